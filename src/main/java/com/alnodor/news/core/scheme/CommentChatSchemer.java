/*
 * Builds and reads the comment_chat link. The main comment's id is the first path segment and is
 * held as an int. The reply to scroll to, the news id and the type come from the query. toIntent
 * writes all four back, and the Builder fills them from text or an int.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alnodor.news.core.AppUri;

/**
 * The chat of replies under one comment: af://comment_chat/<chatId>?sub_id=..&news_id=..&type=..
 * chatId is the main comment's id; sub_id the reply to scroll to.
 */
public class CommentChatSchemer extends BaseScheme {
    public int chatId;
    public int commentId;
    public String newsId;
    public String type;

    @Override
    public String getPath() {
        return "comment_chat";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        CommentChatSchemer s = new CommentChatSchemer();
        // A missing or non-numeric segment gives 0, which toIntent later refuses. So unlike the
        // other id-keyed schemers, this parse never returns null.
        s.chatId = toInt(segment(appUri, 0));
        // sub_id defaults to 0 when it is missing or not a number.
        s.commentId = readInt(appUri, "sub_id", 0);
        s.newsId = readString(appUri, "news_id");
        s.type = readString(appUri, "type");
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        // A chat id of 0 or below means no comment, so no Intent is built.
        if (context == null || chatId <= 0) return null;
        return uriBuilder()
                .addPathSegment(String.valueOf(chatId))
                .addParam("sub_id", commentId)
                .addParam("news_id", newsId)
                .addParam("type", type)
                .build()
                .resolveIntent(context);
    }

    private static int toInt(String value) {
        // isDigitsOnly rules out signs and spaces, so "-5" and " 5" both become 0. The catch still
        // covers digit strings too long for an int, such as "99999999999".
        if (TextUtils.isEmpty(value) || !TextUtils.isDigitsOnly(value)) return 0;
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static final class Builder {
        private final CommentChatSchemer s = new CommentChatSchemer();

        /**
         * The main comment whose chat opens.
         */
        public Builder setCommentId(int commentId) {
            // This sets chatId, not commentId; the reply to scroll to is set through setSubId.
            s.chatId = commentId;
            return this;
        }

        public Builder setChatId(String chatId) {
            s.chatId = toInt(chatId);
            return this;
        }

        /**
         * Like setChatId, text that is not plain digits sets the reply id to 0.
         */
        public Builder setSubId(String subId) {
            s.commentId = toInt(subId);
            return this;
        }

        public Builder setNewsId(String newsId) {
            s.newsId = newsId;
            return this;
        }

        public Builder setType(String type) {
            s.type = type;
            return this;
        }

        public CommentChatSchemer build() {
            return s;
        }
    }
}
