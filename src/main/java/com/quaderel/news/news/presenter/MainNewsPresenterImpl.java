package com.quaderel.news.news.presenter;

import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.news.contract.EmptyContract;

/**
 * Presenter of the news tab host. The tabs load their own lists, so it adds nothing to BasePresenter.
 */
public class MainNewsPresenterImpl extends BasePresenter<EmptyContract.View2> implements EmptyContract.Presenter {

    public MainNewsPresenterImpl(String tag) {
        super(tag);
    }
}
