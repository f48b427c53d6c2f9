/*
 * Maps a comment's reply-list link to fields and back. parseUri takes the comment id from the
 * first path segment and the article id, relocate id and type from the query. toIntent writes them
 * back under the same keys. Builder fills one instance, where the article id lands in sourceId.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alnodor.news.core.AppUri;

/**
 * The replies of a comment: af://news_comment_reply/<commentId>?source_id=<article>&relocate_id=..
 */
public class NewsCommentReplySchemer extends BaseScheme {
    public String commentId;
    public String sourceId;
    public String relocateId;
    public String type;

    @Override
    public String getPath() {
        return "news_comment_reply";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        String id = segment(appUri, 0);
        // Without a comment id there is no scheme: parseUri returns null rather than a half-filled
        // one.
        if (TextUtils.isEmpty(id)) return null;
        NewsCommentReplySchemer s = new NewsCommentReplySchemer();
        s.commentId = id;
        s.sourceId = readString(appUri, "source_id");
        s.relocateId = readString(appUri, "relocate_id");
        s.type = readString(appUri, "type");
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        // Null without a context or a comment id, so a builder that never called setCommentId
        // yields no Intent.
        if (context == null || TextUtils.isEmpty(commentId)) return null;
        return uriBuilder()
                .addPathSegment(commentId)
                .addParam("source_id", sourceId)
                .addParam("relocate_id", relocateId)
                .addParam("type", type)
                .build()
                .resolveIntent(context);
    }

    public static final class Builder {
        private final NewsCommentReplySchemer s = new NewsCommentReplySchemer();

        /**
         * The article is sent as source_id, not as a path segment.
         */
        public Builder setArticleId(String articleId) {
            s.sourceId = articleId;
            return this;
        }

        public Builder setArticleId(long articleId) {
            return setArticleId(String.valueOf(articleId));
        }

        public Builder setCommentId(String commentId) {
            s.commentId = commentId;
            return this;
        }

        /**
         * An int id becomes decimal text, so 42 becomes "42".
         */
        public Builder setCommentId(int commentId) {
            return setCommentId(String.valueOf(commentId));
        }

        public Builder setRelocateId(String relocateId) {
            s.relocateId = relocateId;
            return this;
        }

        public Builder setType(String type) {
            s.type = type;
            return this;
        }

        public NewsCommentReplySchemer build() {
            return s;
        }
    }
}
