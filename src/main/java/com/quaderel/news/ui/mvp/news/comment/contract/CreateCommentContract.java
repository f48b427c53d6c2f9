package com.quaderel.news.ui.mvp.news.comment.contract;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.quaderel.news.entity.AttachmentEntity;
import com.quaderel.news.ui.common.mvp.base.contract.CreateView;

import java.util.List;

/**
 * The write-a-comment screen: pictures are uploaded first (onResponseOk / onResponseError), then
 * the comment is created with their attachments.
 */
public interface CreateCommentContract {

    interface View extends CreateView {
        void onResponseOk(NetworkResponse response);

        void onResponseError(VolleyError error);

        void onResponseCreateCommentOk(String json, List<AttachmentEntity> results);

        void onResponseCreateCommentError(VolleyError error);
    }
}
