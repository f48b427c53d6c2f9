package com.quaderel.news.news.contract;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

/**
 * A module's "more" list: the list fragment loads the news, so view and presenter declare nothing.
 */
public interface NewsModuleContract {

    interface Presenter extends BasePresenter2<View> {
    }

    interface View extends MvpView {
    }
}
