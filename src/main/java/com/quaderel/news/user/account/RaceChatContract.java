package com.quaderel.news.user.account;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

/**
 * The quiz's chat room; its messages travel over the IM client, not through the presenter.
 */
public interface RaceChatContract {

    interface Presenter extends BasePresenter2<View> {
    }

    interface View extends MvpView {
    }
}
