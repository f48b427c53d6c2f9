/*
 * Declares a Presenter and View2 pair with no members beyond BasePresenter2 and MvpView.
 */
package com.quaderel.news.news.contract;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

public interface EmptyContract {

    interface Presenter extends BasePresenter2<View2> {
    }

    interface View2 extends MvpView {
    }
}
