/*
 * A presenter for the browser contract with no behaviour of its own; the constructor only passes
 * the tag to BasePresenter.
 */
package com.quaderel.news.common.presenter;

import com.quaderel.news.common.contract.BrowserContract;
import com.quaderel.news.mvp.base.presenter.BasePresenter;

public class BrowserPresenter extends BasePresenter<BrowserContract.View> implements BrowserContract.Presenter {

    public BrowserPresenter(String tag) {
        super(tag);
    }
}
