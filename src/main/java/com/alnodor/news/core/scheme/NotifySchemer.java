/*
 * Maps the notices link to the tab to open and back. parseUri reads tab, toIntent writes it back
 * under the same key, and Builder sets it on one instance.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;

import com.alnodor.news.core.AppUri;

/**
 * The user's notices: af://notify?tab=<reply|up|system>
 */
public class NotifySchemer extends BaseScheme {
    public String tab;

    @Override
    public String getPath() {
        return "notify";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        NotifySchemer s = new NotifySchemer();
        s.tab = readString(appUri, "tab");
        // Only null falls back to system. Any other value is kept, even one outside reply, up and
        // system.
        if (s.tab == null) s.tab = "system";
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        if (context == null) return null;
        // A scheme made by the builder gets no fallback, so a tab that was never set is passed on
        // as null.
        return uriBuilder().addParam("tab", tab).build().resolveIntent(context);
    }

    public static final class Builder {
        private final NotifySchemer s = new NotifySchemer();

        public Builder setTab(String tab) {
            s.tab = tab;
            return this;
        }

        public NotifySchemer build() {
            return s;
        }
    }
}
