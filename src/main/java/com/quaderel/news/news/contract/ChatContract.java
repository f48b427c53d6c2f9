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

    /**
     * Unlike the other contracts, this is an abstract class on CreatePresenter. It needs a
     * Context, view and tabId at construction.
     */
    abstract class Presenter extends CreatePresenter<View2> {

        public Presenter(Context context, CreateView view, String tabId) {
            super(context, view, tabId);
        }

        public abstract void loadHistory(int messageId);

        public abstract void loadHistoryPage(int page, int type, int position);

        public abstract void deleteComment(long id, int position);

        public abstract void createComment(String content, int type);

        public abstract void uploadImages(List<String> images, long id);

        /**
         * id also appears in onResponseOk, onResponseError and the create-comment callbacks, so a
         * reply can be matched to its pending message.
         */
        public abstract void sendComment(List<AttachmentEntity> images, String quote, String url, Map<String, String> extras, long
            id);

        public abstract void replyToComment(String commentId, int position);

        public abstract void reportComment(long typePosition, int type);

        public abstract void likeComment(long id, int like);
    }

    /**
     * Extends CreateView, the type the Presenter constructor takes.
     */
    interface View2 extends CreateView {

        void onReceiveHistory(List<CommentChatModel> list);

        void onResponseError(VolleyError error, long id);

        void onResponseOk(NetworkResponse response, long id);

        void onResponseCreateCommentOk(String uri, List<AttachmentEntity> images, long id);

        void onResponseCreateCommentError(VolleyError error, long id);

        IMConversation.ConversationChatListener getConversationChatListener();

        void onReportSuccess();

        void onUserCountUpdate(int count);
    }
}
