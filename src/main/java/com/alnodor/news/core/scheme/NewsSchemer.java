/*
 * Maps an article link to fields and back, and tells whether an Intent opens an article. parseUri
 * reads the article id from the first path segment and the links, title, time and flags from the
 * query. toIntent writes the same keys back, passing the free-text values through addEncodedParam.
 * isNewsIntent looks only at the Intent's data, after running it through AppUri.normalize. Builder
 * fills one instance for build to return.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alnodor.news.core.AppUri;

/**
 * An article page: af://news/<articleId>?url=..&title=..&source_url=..&display_url=..
 * &quick_view=1&no_comment=1&offline=1 ...
 */
public class NewsSchemer extends BaseScheme {
    /**
     * Used both as the path this scheme answers to and as the host isNewsIntent compares against,
     * so the two stay in step.
     */
    public static final String HOST = "news";

    public String articleId;
    public String url, title, sourceUrl, displayUrl, shareText, createTime;
    public boolean quickView, noComment, offline, localData, fromOffline, fromFeed, skipCheck,
            replaceStack, flag;

    /**
     * Whether the intent opens an article page.
     */
    public static boolean isNewsIntent(Context context, Intent intent) {
        // An Intent without data gives false before any parsing is done.
        if (intent == null || intent.getData() == null) return false;
        // The data string goes through AppUri.normalize first, and the result is then parsed with
        // android.net.Uri.
        Uri data = Uri.parse(AppUri.normalize(intent.getData().toString()));
        // Both comparisons are exact and case-sensitive: the scheme must be af and the host must
        // equal HOST. The path and query are not checked.
        return "af".equals(data.getScheme()) && HOST.equals(data.getHost());
    }

    @Override
    public String getPath() {
        return HOST;
    }

    /**
     * Null when the first segment is not a non-empty id.
     */
    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        String id = segment(appUri, 0);
        // Without a non-empty first segment there is no scheme.
        if (TextUtils.isEmpty(id)) return null;
        NewsSchemer s = new NewsSchemer();
        s.articleId = id;
        // These query keys must match the ones in toIntent. For example, create_time is read here
        // and written there, so renaming only one side loses the value.
        s.url = readString(appUri, "url");
        s.title = readString(appUri, "title");
        s.sourceUrl = readString(appUri, "source_url");
        s.displayUrl = readString(appUri, "display_url");
        s.createTime = readString(appUri, "create_time");
        s.quickView = readBoolean(appUri, "quick_view");
        s.noComment = readBoolean(appUri, "no_comment");
        s.offline = readBoolean(appUri, "offline");
        s.localData = readBoolean(appUri, "local_data");
        s.fromOffline = readBoolean(appUri, "from_offline");
        s.fromFeed = readBoolean(appUri, "from_feed");
        s.skipCheck = readBoolean(appUri, "skip_check");
        s.replaceStack = readBoolean(appUri, "replace_stack");
        s.flag = readBoolean(appUri, "flag");
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        // Null without a context or an article id, which matches parseUri's rule.
        if (context == null || TextUtils.isEmpty(articleId)) return null;
        // url, title, source_url and display_url go through addEncodedParam with true, while
        // create_time and the flags use addParam.
        return uriBuilder()
                .addPathSegment(articleId)
                .addEncodedParam("url", url, true)
                .addEncodedParam("title", title, true)
                .addEncodedParam("source_url", sourceUrl, true)
                .addEncodedParam("display_url", displayUrl, true)
                .addParam("create_time", createTime)
                .addParam("quick_view", quickView)
                .addParam("no_comment", noComment)
                .addParam("offline", offline)
                .addParam("local_data", localData)
                .addParam("from_offline", fromOffline)
                .addParam("from_feed", fromFeed)
                .addParam("skip_check", skipCheck)
                .addParam("replace_stack", replaceStack)
                .addParam("flag", flag)
                .build()
                .resolveIntent(context);
    }

    public static final class Builder {
        private final NewsSchemer s = new NewsSchemer();

        public Builder setArticleId(String articleId) {
            s.articleId = articleId;
            return this;
        }

        public Builder setNewsId(String newsId) {
            return setArticleId(newsId);
        }

        /**
         * A long id becomes decimal text, so 123 becomes "123".
         */
        public Builder setId(long id) {
            return setArticleId(String.valueOf(id));
        }

        public Builder setUrl(String url) {
            s.url = url;
            return this;
        }

        public Builder setTitle(String title) {
            s.title = title;
            return this;
        }

        public Builder setSourceUrl(String sourceUrl) {
            s.sourceUrl = sourceUrl;
            return this;
        }

        public Builder setDisplayUrl(String displayUrl) {
            s.displayUrl = displayUrl;
            return this;
        }

        public Builder setQuickView(boolean quickView) {
            s.quickView = quickView;
            return this;
        }

        /**
         * Same as setQuickView.
         */
        public Builder setQuickview(boolean quickView) {
            return setQuickView(quickView);
        }

        public Builder setNoComment(boolean noComment) {
            s.noComment = noComment;
            return this;
        }

        public Builder setOffline(boolean offline) {
            s.offline = offline;
            return this;
        }

        public Builder setLocalData(boolean localData) {
            s.localData = localData;
            return this;
        }

        /**
         * When the page was opened; the article page counts its load time from it.
         */
        public Builder setTimestamp(String createTime) {
            // Stored as createTime and sent as create_time.
            s.createTime = createTime;
            return this;
        }

        public Builder setFromFeed(boolean fromFeed) {
            s.fromFeed = fromFeed;
            return this;
        }

        public Builder setSkipCheck(boolean skipCheck) {
            s.skipCheck = skipCheck;
            return this;
        }

        public Builder setReplaceStack(boolean replaceStack) {
            s.replaceStack = replaceStack;
            return this;
        }

        public Builder setFlag(boolean flag) {
            s.flag = flag;
            return this;
        }

        /**
         * This returns the single instance. Fields never set stay null or false, and a missing
         * article id makes toIntent return null.
         */
        public NewsSchemer build() {
            return s;
        }
    }
}
