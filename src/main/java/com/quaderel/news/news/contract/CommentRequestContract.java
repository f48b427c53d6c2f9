/*
 * Declares a contract with four presenter requests: external info by type and id, a comment page
 * from a url, a comment like, and sending a comment. View2 has one success and one error callback
 * for each of the four.
 */
package com.quaderel.news.news.contract;

import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.entity.CommentListEntity;
import com.quaderel.news.model.ExternalInfoModel;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.android.volley.VolleyError;

public interface CommentRequestContract {

    interface Presenter extends BasePresenter2<View2> {
        void requestExternalInfo(String type, String id);

        /**
         * relocateCommentId, lastOp and isFirst are passed along with the url of the comment page.
         */
        void requestComments(String url, String relocateCommentId, int lastOp, boolean isFirst);

        void requestCommentUp(String commentId, int op);

        void sendComment(String content, String type, String id, CommentEntity replyTo);
    }

    interface View2 extends MvpView {
        void requestError(VolleyError error);

        void requestOk(ExternalInfoModel model);

        /**
         * The success callback echoes the comments url and adds a position and a load-more flag.
         */
        void requestCommentsOk(CommentListEntity entity, String commentsUrl, int position, boolean isLoadMore);

        void requestCommentsError(VolleyError error, int position);

        void requestCommentUpOk(String id, int position);

        void requestCommentUpError(VolleyError error);

        void requestSendCommentError(VolleyError error);

        void requestSendCommentOk(String returnId);
    }
}
