package com.quaderel.news.stats.contract;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

/**
 * A player's ability page (a web page the fragment loads itself).
 */
public interface PlayerStarsContract {

    interface PlayerStarsView extends MvpView {
    }

    interface PlayerStarsPresenterContract extends BasePresenter2<PlayerStarsView> {
    }
}
