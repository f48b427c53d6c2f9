/*
 * Maps the line-up editor link to one flag and back. parseUri reads from_comment, and toIntent
 * writes it back and resolves the link. The nested builder fills one instance, and build(Context)
 * goes straight to an Intent.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;

import com.alnodor.news.core.AppUri;

/**
 * The line-up (battle array) editor: af://lineup_manager?from_comment=1
 * from_comment makes the editor hand the picture back to the comment being written.
 */
public class LineUpManagerSchemer extends BaseScheme {
    public boolean isFromComment;

    @Override
    public String getPath() {
        return "lineup_manager";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        LineUpManagerSchemer s = new LineUpManagerSchemer();
        s.isFromComment = readBoolean(appUri, "from_comment");
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        if (context == null) return null;
        return uriBuilder().addParam("from_comment", isFromComment).build().resolveIntent(context);
    }

    /**
     * Same as toIntent, including null for a null context.
     */
    public Intent create(Context context) {
        return toIntent(context);
    }

    public static final class AtUserSchemeBuilder {
        private final LineUpManagerSchemer s = new LineUpManagerSchemer();

        /**
         * setSelectable and setMultiple both write isFromComment, so whichever is called last
         * wins.
         */
        public AtUserSchemeBuilder setSelectable(boolean selectable) {
            s.isFromComment = selectable;
            return this;
        }

        public AtUserSchemeBuilder setMultiple(boolean multiple) {
            s.isFromComment = multiple;
            return this;
        }

        /**
         * Changes nothing and returns the builder for chaining.
         */
        public AtUserSchemeBuilder withDefaults() {
            return this;
        }

        public LineUpManagerSchemer build() {
            return s;
        }

        /**
         * Shortcut for build().toIntent(context), which is null for a null context.
         */
        public Intent build(Context context) {
            return s.toIntent(context);
        }
    }
}
