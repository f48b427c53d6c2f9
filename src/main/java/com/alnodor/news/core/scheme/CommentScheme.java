/*
 * Turns the write-a-comment link into a CommentScheme and back. parseUri reads the news id from
 * the first path segment and the other settings from query values. toIntent writes the same
 * settings back under the same keys and resolves the link to an Intent. CommentSchemeBuilder fills
 * one shared instance through setters, several of which only forward to another setter, and build
 * hands that instance out.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alnodor.news.core.AppUri;

/**
 * The write-a-comment screen: af://create_comment/<newsId>?quote_id=..&at_user=..&tool_type=..
 * quote_id is the comment replied to, at_user its author; tool_type picks the editor's tools
 * (0 none, 1 photo and camera, 2 battle only); detail opens the comment list once posted.
 */
public class CommentScheme extends BaseScheme {
    /**
     * Required. parseUri refuses a link without it, and toIntent returns null while it is empty.
     */
    public String newsId;
    public String quoteId;
    public String objectId;
    public String atUserName;
    public String source;
    public int toolType;
    public int uploadPictureLimit;
    public int mode;
    public boolean detail;
    public boolean showKeyboard;
    public boolean fromTweet;

    @Override
    public String getPath() {
        return "create_comment";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        // The news id is the first path segment. A null or empty segment makes parseUri return
        // null instead of a half-filled scheme.
        String id = segment(appUri, 0);
        if (TextUtils.isEmpty(id)) return null;
        // A fresh instance is filled, so the receiver itself is left unchanged.
        CommentScheme s = new CommentScheme();
        s.newsId = id;
        // These query keys must match the ones written in toIntent, or a value sent through a link
        // is lost when it is read back.
        s.quoteId = readString(appUri, "quote_id");
        s.objectId = readString(appUri, "object_id");
        s.atUserName = readString(appUri, "at_user");
        s.source = readString(appUri, "source");
        // Missing int values fall back to 0 through readInt's third argument; for tool_type that
        // gives an editor with no tools.
        s.toolType = readInt(appUri, "tool_type", 0);
        s.uploadPictureLimit = readInt(appUri, "picture_limit", 0);
        s.mode = readInt(appUri, "mode", 0);
        s.detail = readBoolean(appUri, "detail");
        s.showKeyboard = readBoolean(appUri, "show_keyboard");
        s.fromTweet = readBoolean(appUri, "from_tweet");
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        // This mirrors parseUri's rule: with no context or no news id the result is null, so
        // callers must handle a null Intent.
        if (context == null || TextUtils.isEmpty(newsId)) return null;
        // The free-text values at_user and source go through addEncodedParam with true, while ids,
        // numbers and flags use addParam. The news id is the only path segment.
        return uriBuilder()
                .addPathSegment(newsId)
                .addParam("quote_id", quoteId)
                .addParam("object_id", objectId)
                .addEncodedParam("at_user", atUserName, true)
                .addEncodedParam("source", source, true)
                .addParam("tool_type", toolType)
                .addParam("picture_limit", uploadPictureLimit)
                .addParam("mode", mode)
                .addParam("detail", detail)
                .addParam("show_keyboard", showKeyboard)
                .addParam("from_tweet", fromTweet)
                .build()
                .resolveIntent(context);
    }

    public static class CommentSchemeBuilder {
        /**
         * Each builder has one instance. It is protected so the Builder subclass reaches the same
         * object. Every setter writes into it, and build returns it.
         */
        protected final CommentScheme s = new CommentScheme();

        public CommentSchemeBuilder setNewsId(String newsId) {
            s.newsId = newsId;
            return this;
        }

        public CommentSchemeBuilder setNewsId(long newsId) {
            return setNewsId(String.valueOf(newsId));
        }

        /**
         * The id is stored as the news id, as setNewsId and setArticleId do.
         */
        public CommentSchemeBuilder setId(long id) {
            return setNewsId(String.valueOf(id));
        }

        public CommentSchemeBuilder setArticleId(String articleId) {
            return setNewsId(articleId);
        }

        public CommentSchemeBuilder setArticleId(long articleId) {
            return setNewsId(String.valueOf(articleId));
        }

        /**
         * The editor's tools: 1 photo and camera, 2 battle only.
         */
        public CommentSchemeBuilder setType(int toolType) {
            s.toolType = toolType;
            return this;
        }

        /**
         * The comment id is stored as quoteId and sent as quote_id.
         */
        public CommentSchemeBuilder setCommentId(String commentId) {
            return setReplyId(commentId);
        }

        public CommentSchemeBuilder setReplyId(String replyId) {
            s.quoteId = replyId;
            return this;
        }

        /**
         * This stores its argument as quoteId through setReplyId, not as objectId.
         */
        public CommentSchemeBuilder setObjId(String replyId) {
            return setReplyId(replyId);
        }

        /**
         * This stores its argument as objectId through setObjectId.
         */
        public CommentSchemeBuilder setObjType(String objectId) {
            return setObjectId(objectId);
        }

        public CommentSchemeBuilder setObjectId(String objectId) {
            s.objectId = objectId;
            return this;
        }

        public CommentSchemeBuilder setUserName(String userName) {
            s.atUserName = userName;
            return this;
        }

        public CommentSchemeBuilder setReplyName(String userName) {
            return setUserName(userName);
        }

        public CommentSchemeBuilder setReplyUserName(String userName) {
            return setUserName(userName);
        }

        public CommentSchemeBuilder setSource(String source) {
            s.source = source;
            return this;
        }

        /**
         * A numeric source is sent as its decimal text, so 3 becomes "3".
         */
        public CommentSchemeBuilder setSource(int source) {
            return setSource(String.valueOf(source));
        }

        public CommentSchemeBuilder setFrom(String from) {
            return setSource(from);
        }

        public CommentSchemeBuilder setMode(int mode) {
            s.mode = mode;
            return this;
        }

        public CommentSchemeBuilder setDetail(boolean detail) {
            s.detail = detail;
            return this;
        }

        public CommentSchemeBuilder setShowKeyboard(boolean showKeyboard) {
            s.showKeyboard = showKeyboard;
            return this;
        }

        /**
         * setShowInput and setEditMode both set the showKeyboard flag.
         */
        public CommentSchemeBuilder setShowInput(boolean showInput) {
            return setShowKeyboard(showInput);
        }

        public CommentSchemeBuilder setEditMode(boolean editMode) {
            return setShowKeyboard(editMode);
        }

        public CommentSchemeBuilder setFromTweet(boolean fromTweet) {
            s.fromTweet = fromTweet;
            return this;
        }

        /**
         * This returns the same instance as build without changing any field, so unset values keep
         * their Java defaults of null, 0 and false.
         */
        public CommentScheme withDefaults() {
            return s;
        }

        /**
         * No checks are made here; an empty news id only shows up later as a null Intent from
         * toIntent. Repeated calls return the same object, so later setter calls also change a
         * scheme already handed out.
         */
        public CommentScheme build() {
            return s;
        }
    }

    /**
     * Adds nothing: the same setters under a shorter name.
     */
    public static class Builder extends CommentSchemeBuilder {
    }
}
