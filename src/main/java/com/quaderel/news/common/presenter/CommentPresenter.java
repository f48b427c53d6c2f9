package com.quaderel.news.common.presenter;

import android.text.TextUtils;

import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.entity.CommentListEntity;
import com.quaderel.news.model.ExternalInfoModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;
import com.quaderel.news.news.contract.CommentRequestContract;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * An outside post (ExternalInfoActivity) and its comments: the post (/TYPEs/info/ID), a page of
 * comments from the url the screen builds, a like (op 2) or a report (op 3) and a new comment or
 * reply. Every reply checks isViewAttached: the screen may have closed.
 */
public class CommentPresenter extends BasePresenter<CommentRequestContract.View2> implements CommentRequestContract.Presenter {
    private final HttpRequester mHttpRequester;

    public CommentPresenter(String tag) {
        super(tag);
        mHttpRequester = new HttpRequester(tag);
    }

    @Override
    public void requestExternalInfo(String type, String id) {
        mHttpRequester.httpGet(ApiHosts.apiHost + "/" + type + "s/info/" + id, ExternalInfoModel.class, new Http.ResponseCallback<ExternalInfoModel>() {
            @Override
            public void onCache(ExternalInfoModel cache) {
            }

            @Override
            public void onResponse(ExternalInfoModel response) {
                if (isViewAttached()) getView().requestOk(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isViewAttached()) getView().requestError(error);
            }

            @Override
            public void onNotModify() {
            }
        });
    }

    /**
     * relocateCommentId, lastOp and isFirst go back with the page, so the screen knows where it
     * goes.
     */
    @Override
    public void requestComments(String url, final String relocateCommentId, final int lastOp, final boolean isFirst) {
        mHttpRequester.httpGet(url, CommentListEntity.class, new Http.ResponseCallback<CommentListEntity>() {
            @Override
            public void onCache(CommentListEntity cache) {
            }

            @Override
            public void onResponse(CommentListEntity response) {
                if (isViewAttached()) getView().requestCommentsOk(response, relocateCommentId, lastOp, isFirst);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isViewAttached()) getView().requestCommentsError(error, lastOp);
            }

            @Override
            public void onNotModify() {
            }
        });
    }

    /**
     * op 2 likes the comment, op 3 reports it; the answer goes back as text with the op.
     */
    @Override
    public void requestCommentUp(String commentId, final int op) {
        String url = ApiHosts.apiHost + (op == 2 ? "/comments/up/" : "/comments/report/") + commentId;
        mHttpRequester.httpGetStr(url, null, false, new Http.HttpCallback() {
            @Override
            public void onResponse(String response) {
                if (isViewAttached()) getView().requestCommentUpOk(response, op);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isViewAttached()) getView().requestCommentUpError(error);
            }
        });
    }

    /**
     * Posts content on the post type/id; with a comment to reply to, it is quoted.
     */
    @Override
    public void sendComment(String content, String type, String id, CommentEntity replyTo) {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        if (replyTo != null && replyTo.getId() > 0) {
            params.put("quote_id", String.valueOf(replyTo.getId()));
        }
        mHttpRequester.httpPostStr(ApiHosts.apiHost + "/afcomment/" + type + "/create_comment/" + id, params, false, new Http.HttpCallback() {
            @Override
            public void onResponse(String response) {
                if (isViewAttached()) getView().requestSendCommentOk(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isViewAttached()) getView().requestSendCommentError(error);
            }
        });
    }
}
