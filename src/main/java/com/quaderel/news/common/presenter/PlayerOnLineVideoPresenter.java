/*
 * A presenter for the online video player contract with no behaviour of its own; the constructor
 * only passes the tag to BasePresenter.
 */
package com.quaderel.news.common.presenter;

import com.quaderel.news.common.contract.PlayerOnLineVideoContract;
import com.quaderel.news.mvp.base.presenter.BasePresenter;

public class PlayerOnLineVideoPresenter extends BasePresenter<PlayerOnLineVideoContract.View> implements PlayerOnLineVideoContract.Presenter {

    public PlayerOnLineVideoPresenter(String tag) {
        super(tag);
    }
}
