/*
 * Declares a home-feed Presenter that loads news with a context and can refresh. It is paired with
 * a View2 that declares nothing beyond MvpView.
 */
package com.quaderel.news.news.contract;

import android.content.Context;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

public interface HomeFeedContract {

    interface Presenter extends BasePresenter2<View2> {
        void loadNews(Context context);

        void refresh();
    }

    interface View2 extends MvpView {
    }
}
