/*
 * Maps an article's comment-list link to fields and back, with one comment carried alongside as an
 * Intent extra. parseUri reads the news id from the first path segment and the comment, relocate,
 * quote and type values from the query. parseIntent adds the extra to what the base parse returns,
 * and toIntent builds the link and then attaches the extra. Builder fills one instance, and
 * build(Context) goes straight to an Intent.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alnodor.news.core.AppUri;
import com.quaderel.news.entity.CommentEntity;

/**
 * The comments of an article: af://news_comment/<newsId>?comment_id=..&relocate_id=..
 * relocate_id is the comment a push points at; comment_id "0" means there is nothing to show. A
 * comment to show first travels as the extra "comment".
 */
public class NewsCommentSchemer extends BaseScheme {
    public String newsId;
    public String commentId;
    public String relocateId;
    public String quoteId;
    public String type;
    public CommentEntity comment;

    @Override
    public String getPath() {
        return "news_comment";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        String id = segment(appUri, 0);
        // A null or empty first segment rejects the whole link.
        if (TextUtils.isEmpty(id)) return null;
        NewsCommentSchemer s = new NewsCommentSchemer();
        s.newsId = id;
        s.commentId = readString(appUri, "comment_id");
        s.relocateId = readString(appUri, "relocate_id");
        s.quoteId = readString(appUri, "quote_id");
        s.type = readString(appUri, "type");
        return s;
    }

    @Override
    public BaseScheme parseIntent(Intent intent) {
        NewsCommentSchemer s = (NewsCommentSchemer) super.parseIntent(intent);
        // This is read without a hasExtra check. getParcelableExtra gives null when the extra is
        // absent, so comment then stays null.
        if (s != null) s.comment = intent.getParcelableExtra("comment");
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        // The news id is required here as it is in parseUri.
        if (context == null || TextUtils.isEmpty(newsId)) return null;
        Intent intent = uriBuilder()
                .addPathSegment(newsId)
                .addParam("comment_id", commentId)
                .addParam("relocate_id", relocateId)
                .addParam("quote_id", quoteId)
                .addParam("type", type)
                .build()
                .resolveIntent(context);
        // The comment is attached only when resolving gave an Intent and a comment was set.
        // parseIntent reads it back under the same key.
        if (intent != null && comment != null) intent.putExtra("comment", comment);
        return intent;
    }

    public static final class Builder {
        private final NewsCommentSchemer s = new NewsCommentSchemer();

        public Builder setNewsId(String newsId) {
            s.newsId = newsId;
            return this;
        }

        public Builder setNewsId(long newsId) {
            return setNewsId(String.valueOf(newsId));
        }

        public Builder setArticleId(String articleId) {
            return setNewsId(articleId);
        }

        /**
         * setId, setArticleId and the long overload all forward to setNewsId; long ids become
         * decimal text.
         */
        public Builder setId(long id) {
            return setNewsId(String.valueOf(id));
        }

        public Builder setId(String id) {
            return setNewsId(id);
        }

        public Builder setCommentId(String commentId) {
            s.commentId = commentId;
            return this;
        }

        /**
         * An int comment id becomes decimal text, so 0 becomes "0".
         */
        public Builder setCommentId(int commentId) {
            return setCommentId(String.valueOf(commentId));
        }

        /**
         * A comment to show first.
         */
        public Builder setComment(CommentEntity comment) {
            s.comment = comment;
            return this;
        }

        public Builder setRelocateId(String relocateId) {
            s.relocateId = relocateId;
            return this;
        }

        public Builder setQuoteId(String quoteId) {
            s.quoteId = quoteId;
            return this;
        }

        public Builder setType(String type) {
            s.type = type;
            return this;
        }

        /**
         * Changes nothing and returns the builder for chaining.
         */
        public Builder withDefaults() {
            return this;
        }

        public NewsCommentSchemer build() {
            return s;
        }

        /**
         * Shortcut for build().toIntent(context), which is null without a context or a news id.
         */
        public Intent build(Context context) {
            return s.toIntent(context);
        }
    }
}
