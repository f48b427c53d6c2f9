package com.quaderel.news.common.contract;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

/**
 * The in-app browser loads its page itself; its presenter only holds the screen's request tag.
 */
public interface BrowserContract {

    interface Presenter extends BasePresenter2<View> {
    }

    interface View extends MvpView {
    }
}
