package com.quaderel.news.stats.contract;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

/**
 * One competition's table on its own screen; the table page (CommonDataFragment) loads its own data.
 */
public interface StatsDetailContract {

    interface StatsDetailView extends MvpView {
    }

    interface StatsDetailPresenter extends BasePresenter2<StatsDetailView> {
    }
}
