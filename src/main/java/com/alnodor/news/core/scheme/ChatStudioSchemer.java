/*
 * Builds and reads the chat_studio link for a live event. The event's request path travels as the
 * query value "path", not as a path segment. parseUri accepts a missing value, while toIntent
 * refuses an empty one.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alnodor.news.core.AppUri;

/**
 * A live event's chat studio: af://chat_studio?path=<request path of the event>
 */
public class ChatStudioSchemer extends BaseScheme {
    public String requestPath;

    @Override
    public String getPath() {
        return "chat_studio";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        ChatStudioSchemer s = new ChatStudioSchemer();
        s.requestPath = readString(appUri, "path");
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        // With no request path there is no event to open, so null is returned.
        if (context == null || TextUtils.isEmpty(requestPath)) return null;
        return uriBuilder()
                .addEncodedParam("path", requestPath, true)
                .build()
                .resolveIntent(context);
    }

    /**
     * build hands back the one instance the builder holds, so setting the path again after build
     * changes the schemer already returned.
     */
    public static final class ChatStudioBuilder {
        private final ChatStudioSchemer s = new ChatStudioSchemer();

        public ChatStudioBuilder setRequestPath(String requestPath) {
            s.requestPath = requestPath;
            return this;
        }

        public ChatStudioSchemer build() {
            return s;
        }
    }
}
