package com.quaderel.news.common.contract;

import com.quaderel.news.mvp.base.contract.BasePresenter2;

/**
 * The download dialog asks nothing of its presenter; the download itself runs in the screen.
 */
public interface DownloadContract {

    interface Presenter extends BasePresenter2<Object> {
    }
}
