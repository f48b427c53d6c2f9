package com.quaderel.news.user.account;

import android.app.Activity;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

/**
 * The quiz screen. Joining, answers and leaving are sent by the screen itself; the presenter shares.
 */
public interface RaceContract {

    interface Presenter extends BasePresenter2<View2> {
        /**
         * Opens the share sheet for the race's link.
         */
        void share(Activity activity, String url);
    }

    interface View2 extends MvpView {
    }
}
