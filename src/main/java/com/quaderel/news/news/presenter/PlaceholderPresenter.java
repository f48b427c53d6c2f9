/*
 * Presenter with an untyped Object view that declares no members and only passes its tag to
 * BasePresenter.
 */
package com.quaderel.news.news.presenter;

import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.news.contract.ObjectContract;

public class PlaceholderPresenter extends BasePresenter<Object> implements ObjectContract.Presenter {

    public PlaceholderPresenter(String tag) {
        super(tag);
    }
}
