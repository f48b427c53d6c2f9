/*
 * Maps a quiz race room between a link whose one path segment is the room's cid and an intent,
 * with race_id and end_time as query values and a Builder to fill the fields.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alnodor.news.core.AppUri;

/**
 * A quiz race room: af://race/<cid>?race_id=..&end_time=<seconds>
 */
public class RaceSchemer extends BaseScheme {
    public String cid;
    public long raceId;
    public long endTime;

    @Override
    public String getPath() {
        return "race";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        String cid = segment(appUri, 0);
        if (TextUtils.isEmpty(cid)) return null;
        RaceSchemer s = new RaceSchemer();
        s.cid = cid;
        // When race_id or end_time is absent, each takes the default 0 passed to readLong here.
        s.raceId = readLong(appUri, "race_id", 0);
        s.endTime = readLong(appUri, "end_time", 0);
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        // The cid is required, and both numbers are always written, so a room built with cid "42"
        // and no other setter gives race/42 with race_id=0 and end_time=0.
        if (context == null || TextUtils.isEmpty(cid)) return null;
        return uriBuilder()
                .addPathSegment(cid)
                .addParam("race_id", String.valueOf(raceId))
                .addParam("end_time", String.valueOf(endTime))
                .build()
                .resolveIntent(context);
    }

    public static final class Builder {
        private final RaceSchemer s = new RaceSchemer();

        public Builder setCid(String cid) {
            s.cid = cid;
            return this;
        }

        public Builder setRaceId(long raceId) {
            s.raceId = raceId;
            return this;
        }

        public Builder setEndTime(long endTime) {
            s.endTime = endTime;
            return this;
        }

        public RaceSchemer build() {
            return s;
        }
    }
}
