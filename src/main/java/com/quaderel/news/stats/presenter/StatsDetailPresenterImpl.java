/*
 * A stats detail presenter that adds nothing to BasePresenter beyond the contract it implements;
 * its constructor only passes the tag on.
 */
package com.quaderel.news.stats.presenter;

import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.stats.contract.StatsDetailContract;

public class StatsDetailPresenterImpl extends BasePresenter<StatsDetailContract.StatsDetailView> implements StatsDetailContract.StatsDetailPresenter {

    public StatsDetailPresenterImpl(String tag) {
        super(tag);
    }
}
