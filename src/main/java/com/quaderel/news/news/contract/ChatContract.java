/*
 * Defines the chat screen contract. An abstract Presenter built on CreatePresenter declares
 * operations for entering a chat, paging messages, typing and mute state, uploading pictures,
 * sending and reporting comments. View2 receives history, per-request results tagged with a long
 * id, comment-creation outcomes, report success and user-count updates. It also supplies the
 * IMConversation chat listener.
 */
package com.quaderel.news.news.contract;

import android.content.Context;

import com.quaderel.news.entity.AttachmentEntity;
import com.quaderel.news.news.model.CommentChatModel;
import com.quaderel.news.ui.common.mvp.base.contract.CreatePresenter;
import com.quaderel.news.ui.common.mvp.base.contract.CreateView;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.ralvador.library.im.sdk.IMConversation;

import java.util.List;
import java.util.Map;

public interface ChatContract {

    abstract class Presenter extends CreatePresenter<View2> {

        /**
         * The constructor takes the broader CreateView rather than View2 and passes context, view
         * and tab id straight to CreatePresenter. Subclasses must implement every abstract
         * operation below.
         */
        public Presenter(Context context, CreateView view, String tabId) {
            super(context, view, tabId);
        }

        public abstract void reportComment(int commentId);

        public abstract void enterChat(int chatId, int pos, int limit);

        /**
         * The three message-paging calls share the same anchor id and count shape, differing only
         * in direction: before, after or around the anchor.
         */
        public abstract void requestMessagesBefore(long id, int count);

        public abstract void sendTypingState(String chatId, int typing);

        public abstract void uploadPictures(List<String> images, long id);

        /**
         * The trailing long id has the same name as the id in the view's create-comment callbacks,
         * which lets a view pair each outcome with its send.
         */
        public abstract void sendComment(List<AttachmentEntity> images, String quote, String url, Map<String, String> extras, long
            id);

        public abstract void updateMuteState(String chatId, int mute);

        public abstract void requestMessagesAfter(long id, int count);

        public abstract void requestMessagesAround(long id, int count);
    }

    interface View2 extends CreateView {

        void onReceiveHistory(List<CommentChatModel> list);

        void onResponseError(VolleyError error, long id);

        void onResponseOk(NetworkResponse response, long id);

        void onResponseCreateCommentOk(String uri, List<AttachmentEntity> images, long id);

        void onResponseCreateCommentError(VolleyError error, long id);

        /**
         * The view, not the presenter, owns the listener object for the chat conversation.
         */
        IMConversation.ConversationChatListener getConversationChatListener();

        void onReportSuccess();

        void onUserCountUpdate(int count);
    }
}
