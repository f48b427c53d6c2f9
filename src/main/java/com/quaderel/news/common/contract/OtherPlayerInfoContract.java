package com.quaderel.news.common.contract;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

/**
 * A player's info page shows what its arguments carry; nothing is requested.
 */
public interface OtherPlayerInfoContract {

    interface Presenter extends BasePresenter2<View> {
    }

    interface View extends MvpView {
    }
}
