/*
 * Sends a comment with pictures in two steps: uploadPictures posts the picture files as one
 * multipart request and gives the raw answer to the view, and createComment posts the comment form
 * with the attachments' image ids and the source stored by setRequestSource. Both requests go
 * through one HttpRequester built with the presenter's tag. Every callback first checks
 * isViewAttached, so an answer that arrives after the view is detached is dropped.
 */
package com.quaderel.news.ui.mvp.news.comment.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.entity.AttachmentEntity;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;
import com.quaderel.news.ui.common.mvp.base.contract.CreatePresenter;
import com.quaderel.news.ui.common.mvp.base.contract.CreateView;
import com.quaderel.news.ui.mvp.news.comment.contract.CreateCommentContract;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads a comment's pictures to /v2/up_image, then posts the comment with their image ids to
 * /afcomment/articles/create_comment/{id}.
 */
public class CreateCommentPresenter extends CreatePresenter<CreateCommentContract.View> {
    private final HttpRequester mRequester;
    /**
     * Null or empty means no source field is sent.
     */
    private String mSource;

    public CreateCommentPresenter(Context context, CreateView view, String tag) {
        super(context, view, tag);
        mRequester = new HttpRequester(tag);
    }

    public void setRequestSource(String source) {
        mSource = source;
    }

    /**
     * The multipart file parts come from pictureParts for the captured paths; the other request
     * arguments are passed as null.
     */
    public void uploadPictures(final List<String> paths) {
        mRequester.httpMultipartPost(ApiHosts.apiHost + "/v2/up_image", null, null, null, new Http.NetworkCallback<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                if (!isViewAttached()) return;
                getView().onResponseOk(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isViewAttached()) return;
                getView().onResponseError(error);
            }

            @Override
            public Map<String, com.android.volley2.request.MultipartRequest.FilePart> getMultipartParams(com.android.volley2.request.MultipartRequest request) {
                return pictureParts(request, paths);
            }
        });
    }

    /**
     * The uploaded pictures go as image_id "7,9,"; the source the screen was opened from goes along.
     */
    public void createComment(final List<AttachmentEntity> attachments, String newsId, Map<String, String> params) {
        // A caller's map is filled in place, so image_id and source are added to it; a null map is
        // replaced by a fresh one.
        if (params == null) {
            params = new HashMap<>();
        }
        if (attachments != null && !attachments.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (AttachmentEntity attachment : attachments) {
                if (attachment != null) {
                    // Null entries are skipped; every id, the last one included, is followed by a
                    // comma.
                    sb.append(attachment.image_id).append(",");
                }
            }
            params.put("image_id", sb.toString());
        }
        if (!TextUtils.isEmpty(mSource)) {
            params.put("source", mSource);
        }
        mRequester.httpPostStr(ApiHosts.apiHost + "/afcomment/articles/create_comment/" + newsId, params, false, new Http.HttpCallback() {
            @Override
            public void onResponse(String response) {
                if (!isViewAttached()) return;
                // The attachments passed in are handed back together with the raw response.
                getView().onResponseCreateCommentOk(response, attachments);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isViewAttached()) return;
                getView().onResponseCreateCommentError(error);
            }

            // Not-modified and cached answers are ignored; only a network answer or an error
            // reaches the view.
            @Override
            public void onNotModify() {
            }

            @Override
            public void onCache(String response) {
            }
        });
    }
}
