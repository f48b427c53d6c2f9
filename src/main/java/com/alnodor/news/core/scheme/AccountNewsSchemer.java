/*
 * Builds and reads the account_news link for a news account's post. parseUri takes the id from the
 * first path segment and the url and offline flag from the query. toIntent writes the same three
 * values back and resolves the link to an Intent.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alnodor.news.core.AppUri;

/**
 * A post of a news account: af://account_news/<newsId>?url=..&offline=1
 */
public class AccountNewsSchemer extends BaseScheme {
    public String newsId;
    public String url, sourceUrl, displayUrl, shareText;
    public boolean offline;

    @Override
    public String getPath() {
        return "account_news";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        String id = segment(appUri, 0);
        // A link without an id yields null, so parseIntent and parseString treat it as unreadable.
        if (TextUtils.isEmpty(id)) return null;
        AccountNewsSchemer s = new AccountNewsSchemer();
        s.newsId = id;
        s.url = readString(appUri, "url");
        s.offline = readBoolean(appUri, "offline");
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        // Without a context or an id, no link is built and null is returned, just as when no
        // activity takes the link.
        if (context == null || TextUtils.isEmpty(newsId)) return null;
        return uriBuilder()
                .addPathSegment(newsId)
                .addEncodedParam("url", url, true)
                .addParam("offline", offline)
                .build()
                .resolveIntent(context);
    }

    /**
     * The builder sets only the id, so url stays null and offline stays false.
     */
    public static final class NewsSchemerBuilder {
        private final AccountNewsSchemer s = new AccountNewsSchemer();

        public NewsSchemerBuilder setNewsId(String newsId) {
            s.newsId = newsId;
            return this;
        }

        public AccountNewsSchemer build() {
            return s;
        }
    }
}
