package com.quaderel.news.ui.common.mvp.base.contract;

import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.mvp.base.contract.MvpView;

import java.util.List;
import java.util.Map;

/**
 * A screen that writes something (comment, chat message) and sends it with its pictures.
 */
public interface CreateView extends MvpView {
    String getUrl();

    Map<String, String> getRequestParams();

    List<String> getPicturePaths();

    void onUploadProgress(int progress);

    void onUploadError(ErrorEntity error);

    void onUploadResponse(String response);
}
