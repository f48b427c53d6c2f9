/*
 * Declares the download contract's presenter with nothing beyond BasePresenter; its view type
 * parameter is plain Object.
 */
package com.quaderel.news.common.presenter;

import com.quaderel.news.common.contract.DownloadContract;
import com.quaderel.news.mvp.base.presenter.BasePresenter;

public class DownloadPresenter extends BasePresenter<Object> implements DownloadContract.Presenter {

    public DownloadPresenter(String tag) {
        super(tag);
    }
}
