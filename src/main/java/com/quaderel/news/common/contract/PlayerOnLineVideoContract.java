package com.quaderel.news.common.contract;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

/**
 * The web video player plays its page itself; its presenter only holds the screen's request tag.
 */
public interface PlayerOnLineVideoContract {

    interface Presenter extends BasePresenter2<View> {
    }

    interface View extends MvpView {
    }
}
