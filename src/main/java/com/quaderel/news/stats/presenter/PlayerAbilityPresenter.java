package com.quaderel.news.stats.presenter;

import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.stats.contract.PlayerStarsContract;

/**
 * Presenter of the player's ability page; the page's web view loads its own content.
 */
public class PlayerAbilityPresenter extends BasePresenter<PlayerStarsContract.PlayerStarsView>
        implements PlayerStarsContract.PlayerStarsPresenterContract {

    public PlayerAbilityPresenter(String tag) {
        super(tag);
    }
}
