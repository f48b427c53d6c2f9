/*
 * Builds and reads the columns link for a column of articles. The column id is the first path
 * segment, and the query flag from_headline is held as forceRefresh. The Builder fills the same
 * two fields, taking the id as text or as a number.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alnodor.news.core.AppUri;

/**
 * A column (a set of articles under one cover): af://columns/<columnId>?from_headline=1
 * A column opened from the headline tab reloads it from the server.
 */
public class ColumnsSchemer extends BaseScheme {
    public String columnId;
    public boolean forceRefresh;

    @Override
    public String getPath() {
        return "columns";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        String id = segment(appUri, 0);
        // A link without a column id gives null, so it counts as unreadable.
        if (TextUtils.isEmpty(id)) return null;
        ColumnsSchemer s = new ColumnsSchemer();
        s.columnId = id;
        // A value of "1" or "true" (in any case) sets forceRefresh; a missing or other value
        // clears it.
        s.forceRefresh = readBoolean(appUri, "from_headline");
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        if (context == null || TextUtils.isEmpty(columnId)) return null;
        return uriBuilder()
                .addPathSegment(columnId)
                .addParam("from_headline", forceRefresh)
                .build()
                .resolveIntent(context);
    }

    public static final class Builder {
        private final ColumnsSchemer s = new ColumnsSchemer();

        public Builder setId(String id) {
            s.columnId = id;
            return this;
        }

        /**
         * A numeric id is turned into its decimal text, so 42 becomes "42".
         */
        public Builder setId(long id) {
            return setId(String.valueOf(id));
        }

        public Builder setHeadline(boolean headline) {
            s.forceRefresh = headline;
            return this;
        }

        /**
         * setFromHeadline and setHeadline both set forceRefresh.
         */
        public Builder setFromHeadline(boolean headline) {
            return setHeadline(headline);
        }

        /**
         * The builder returns its single instance, so later setter calls also change schemers
         * already built.
         */
        public ColumnsSchemer build() {
            return s;
        }
    }
}
