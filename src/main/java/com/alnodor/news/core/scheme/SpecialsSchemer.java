/*
 * Maps a special topic page between a link whose one path segment is the topic id and an intent,
 * with two flags as query values.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alnodor.news.core.AppUri;

/**
 * A special topic: af://specials/<id>?from_headline=1&show_float=1
 */
public class SpecialsSchemer extends BaseScheme {
    public String id;
    public boolean fromHeadline;
    /**
     * Holds the show_float query value.
     */
    public boolean showFlag;

    @Override
    public String getPath() {
        return "specials";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        String id = segment(appUri, 0);
        // A link without an id segment is not a topic link, so it yields null.
        if (TextUtils.isEmpty(id)) return null;
        SpecialsSchemer s = new SpecialsSchemer();
        s.id = id;
        s.fromHeadline = readBoolean(appUri, "from_headline");
        s.showFlag = readBoolean(appUri, "show_float");
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        // The id is required and both flags are written whether true or false; id "9" with only
        // fromHeadline set gives specials/9 with from_headline true and show_float false.
        if (context == null || TextUtils.isEmpty(id)) return null;
        return uriBuilder()
                .addPathSegment(id)
                .addParam("from_headline", fromHeadline)
                .addParam("show_float", showFlag)
                .build()
                .resolveIntent(context);
    }

    public static final class Builder {
        private final SpecialsSchemer s = new SpecialsSchemer();

        public Builder setId(String id) {
            s.id = id;
            return this;
        }

        /**
         * A numeric id becomes its decimal text, so 9L gives "9".
         */
        public Builder setId(long id) {
            return setId(String.valueOf(id));
        }

        public Builder setHeadline(boolean headline) {
            s.fromHeadline = headline;
            return this;
        }

        /**
         * Same as setHeadline; both set fromHeadline.
         */
        public Builder setFromHeadline(boolean headline) {
            return setHeadline(headline);
        }

        public Builder setShowFlag(boolean showFlag) {
            s.showFlag = showFlag;
            return this;
        }

        public SpecialsSchemer build() {
            return s;
        }
    }
}
