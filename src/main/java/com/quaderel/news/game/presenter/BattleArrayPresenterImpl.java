/*
 * A presenter with no view type and no requests of its own; only the tag reaches BasePresenter.
 */
package com.quaderel.news.game.presenter;

import com.quaderel.news.game.contract.presenter.BattleArrayPresenter;
import com.quaderel.news.mvp.base.presenter.BasePresenter;

public class BattleArrayPresenterImpl extends BasePresenter<Object> implements BattleArrayPresenter {

    public BattleArrayPresenterImpl(String tag) {
        super(tag);
    }
}
