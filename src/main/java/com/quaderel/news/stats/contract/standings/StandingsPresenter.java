package com.quaderel.news.stats.contract.standings;

import com.quaderel.news.mvp.base.contract.BasePresenter2;

/**
 * Presenter of the standings tab. The pages load their own data, so it only holds the view.
 */
public interface StandingsPresenter extends BasePresenter2<Object> {
}
