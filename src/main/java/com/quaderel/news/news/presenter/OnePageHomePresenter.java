/*
 * Presenter with no requests of its own; it only passes the tag to BasePresenter for its view
 * contract.
 */
package com.quaderel.news.news.presenter;

import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.news.contract.ReservedContract;

public class OnePageHomePresenter extends BasePresenter<ReservedContract.View2> implements ReservedContract.Presenter{
    public OnePageHomePresenter(String tag) {
        super(tag);
    }
}
