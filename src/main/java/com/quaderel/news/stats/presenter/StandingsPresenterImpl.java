/*
 * A standings presenter that adds nothing to BasePresenter; its view type is Object and only the
 * tag is passed on.
 */
package com.quaderel.news.stats.presenter;

import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.stats.contract.standings.StandingsPresenter;

public class StandingsPresenterImpl extends BasePresenter<Object> implements StandingsPresenter {

    public StandingsPresenterImpl(String tag) {
        super(tag);
    }
}
