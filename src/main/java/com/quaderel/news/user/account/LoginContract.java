/*
 * Declares the login screen's MVP pair: a presenter that starts each sign-in route and receives
 * external sign-in results, and a view that shows or dismisses progress and closes the screen.
 * Both extend the project's base MVP contracts.
 */
package com.quaderel.news.user.account;

import android.app.Activity;
import android.content.Intent;

import com.quaderel.news.entity.QQReturnEntity;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.quaderel.news.util.FacebookLogin;

public interface LoginContract {

    interface LoginPresenter extends BasePresenter2<LoginView> {
        /**
         * Gives the presenter the activity result together with the FacebookLogin helper and the
         * Activity, so it can handle the returned Intent.
         */
        void onActivityResult(FacebookLogin facebookLogin, int requestCode, int resultCode, Intent data, Activity activity);

        void onQQLoginResult(QQReturnEntity qqReturnEntity, Activity activity);

        void openRegister(Activity activity);

        void setProgressVisible(boolean visible);

        void loginWithTwitter(Activity activity);

        void loginWithFacebook(Activity activity);

        void loginWithGoogle(Activity activity);

        void emailLogin(Activity activity);
    }

    interface LoginView extends MvpView {

        void faceBookLogin();

        void dismissProgress();

        void showProgressDialog();

        void finishActivity();
    }
}
