/*
 * Declares the match screen contract. The Presenter requests paged news, match lists, expanded
 * match data, cheers, votes, scores and comment likes, opens and closes two chat conversations,
 * and sends messages. View2 gets match results by response, cache, not-modified or error; paged
 * news by response, cache, not-modified or error; and commit, cheer and comment-like outcomes.
 */
package com.quaderel.news.news.contract;

import android.content.Context;

import com.quaderel.news.model.MessageModel;
import com.quaderel.news.model.NewsExpandMatchListModel;
import com.quaderel.news.model.NewsMatchListModel;
import com.quaderel.news.model.gson.NewsListGsonModel;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.android.volley.VolleyError;
import com.ralvador.library.im.sdk.IMConversation;
import com.ralvador.library.im.sdk.IMConversationListener;
import com.ralvador.library.im.sdk.IMMessagesCallback;
import com.ralvador.library.im.sdk.IMSendMessageCallback;

import java.util.List;
import java.util.Map;

public interface NewsMatchContract {

    interface Presenter extends BasePresenter2<View2> {

        /**
         * This takes a page and page size, and the news callbacks echo the page back.
         */
        void requestNews(Context context, String newsUrl, boolean update, int page, int pageSize);

        void quitChatRoom();

        void closeModule(String url);

        void requestExpandMatch(String url, String matchId, boolean anonymous);

        /**
         * Reports whether the comment chat is open; it is separate from the match chat opened by
         * openChatRoom.
         */
        boolean isCommentChatOpened();

        /**
         * Closes the comment chat conversation; quitChatRoom closes the match chat.
         */
        void releaseChat();

        void requestCheer(String url, String id, int position);

        void requestMatchList(Context context);

        /**
         * The comment chat takes a single ConversationChatListener, while openChatRoom takes a
         * conversation listener plus a messages callback. Both take a room id and a sport type.
         */
        void openCommentChatRoom(Context context, IMConversation.ConversationChatListener conversationListener, int
            roomId, int sportType);

        void openChatRoom(Context context, final IMConversationListener conversation, final
            IMMessagesCallback messagesCallback, int roomId, int sportType);

        void requestCommentUp(Context context, String conversationId);

        /**
         * A vote carries a list of image paths along with the conversation and message ids.
         */
        void requestVote(Context context, String conversationId, String messageId, List<String> imagePaths);

        void requestScore(Context context, String data, String messageId, Map<String, String> extra);

        /**
         * Unlike the other presenter calls, sending returns a String. The outcome is reported
         * through the supplied IMSendMessageCallback.
         */
        String sendMessage(IMSendMessageCallback sendMessageCallback, MessageModel textMessage);

    }

    interface View2 extends MvpView {
        void onResponseMatchOk(NewsMatchListModel model);

        /**
         * The expanded-match callback adds a trace flag to the model.
         */
        void onResponseExpandMatchOk(NewsExpandMatchListModel model, boolean isTrace);

        void onResponseMatchCache(NewsMatchListModel model);

        void onResponseMatchError(VolleyError error);

        void onResponseMatchNotModi();

        void onResponseNews(NewsListGsonModel news, int page);

        void onErrorResponse(VolleyError error, int page);

        void onCacheNews(NewsListGsonModel news, int page);

        void onNotModifyNews(int page);

        void onResponseCommitSuccess(String id, String content);

        /**
         * The failure callback keeps the id so the view can tell which commit failed.
         */
        void onResponseCommitFailed(VolleyError error, String id);

        void onResponseCheer(NewsMatchListModel.DataModel.ExposedMatchModel.CheerInfoModel cheerInfo);

        void onResponseCommentUpOk(String id);

        void onResponseCommentUpFailed(VolleyError error);
    }
}
