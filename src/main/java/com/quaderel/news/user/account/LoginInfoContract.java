/*
 * Login contract: the presenter signs in with a user name and password and acts on the jump flag,
 * while the view can show a failure reason, dismiss its dialog or finish.
 */
package com.quaderel.news.user.account;

import android.app.Activity;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

public interface LoginInfoContract {

    interface LoginInfoPresenter extends BasePresenter2<LoginInfoView> {
        void login(Activity activity, String username, String password);

        /**
         * The login_info link's jump flag.
         */
        void handleJump(boolean jump);
    }

    interface LoginInfoView extends MvpView {
        void showError(String reason);

        void dismissDialog();

        void finishActivity();
    }
}
