package com.quaderel.news.user.account;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

/**
 * The debug screen reads everything it shows itself.
 */
public interface DebugContract {

    interface Presenter extends BasePresenter2<View2> {
    }

    interface View2 extends MvpView {
    }
}
