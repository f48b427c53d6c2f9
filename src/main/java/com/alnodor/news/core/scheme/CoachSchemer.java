/*
 * Builds and reads the coach link. The coach id rides in the first path segment. The PersonInfo
 * already known about the coach rides beside the link as a Serializable extra, so parseIntent adds
 * it after the base class has read the link, and toIntent puts it on the Intent once the Intent is
 * resolved.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alnodor.news.core.AppUri;

import java.io.Serializable;

/**
 * A coach page: af://coach/<coachId>. What is already known of the coach may travel as the extra
 * "coach_info" so that the page shows it before its data arrives.
 */
public class CoachSchemer extends BaseScheme {
    public String coachId;
    public PersonIntentBuilder.PersonInfo coachInfo;

    @Override
    public String getPath() {
        return "coach";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        String id = segment(appUri, 0);
        if (TextUtils.isEmpty(id)) return null;
        CoachSchemer s = new CoachSchemer();
        s.coachId = id;
        return s;
    }

    @Override
    public BaseScheme parseIntent(Intent intent) {
        // The cast holds because the base parseIntent ends in this class's parseUri. A null result
        // means the intent or the id was missing, and then the extra is not read.
        CoachSchemer s = (CoachSchemer) super.parseIntent(intent);
        if (s != null) {
            Serializable info = intent.getSerializableExtra("coach_info");
            // instanceof also rejects a missing extra, which leaves coachInfo null. A link read
            // with parseString never has coachInfo, since only an Intent carries it.
            if (info instanceof PersonIntentBuilder.PersonInfo) {
                s.coachInfo = (PersonIntentBuilder.PersonInfo) info;
            }
        }
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        if (context == null || TextUtils.isEmpty(coachId)) return null;
        Intent intent = uriBuilder().addPathSegment(coachId).build().resolveIntent(context);
        // The extra is added only when an activity took the link and there is info to send.
        if (intent != null && coachInfo != null) intent.putExtra("coach_info", coachInfo);
        return intent;
    }

    public static final class SchemeParserBuilder {
        private final CoachSchemer s = new CoachSchemer();

        public SchemeParserBuilder setCoachId(String coachId) {
            s.coachId = coachId;
            return this;
        }

        public CoachSchemer build() {
            return s;
        }
    }
}
