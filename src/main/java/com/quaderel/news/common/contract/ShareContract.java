package com.quaderel.news.common.contract;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

/**
 * The share sheet shares through ShareHelper itself; its presenter only holds the screen's request tag.
 */
public interface ShareContract {

    interface Presenter extends BasePresenter2<View2> {
    }

    interface View2 extends MvpView {
    }
}
