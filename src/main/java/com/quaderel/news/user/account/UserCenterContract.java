/*
 * Declares the user-centre MVP pair. The presenter refreshes the user, requests the coin count and
 * opens destinations such as settings, wallet, privacy and login, each from the Activity passed
 * in. The view takes the resulting state: logged-in user data or the not-logged-in layout, integer
 * counts for several indicators, and the coin count as a String.
 */
package com.quaderel.news.user.account;

import android.app.Activity;

import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

public interface UserCenterContract {

    interface UserCenterPresenter extends BasePresenter2<UserCenterView> {
        void refreshUser();

        void requestCoinsCount(Activity activity);

        void openSetting(Activity activity);

        /**
         * This is the only presenter method that returns a value, a boolean computed from the
         * given url.
         */
        boolean handleScheme(Activity activity, String url);

        void openTask(Activity activity);

        void openMoney(Activity activity);

        void openSOC(Activity activity);

        void openNotifications(Activity activity);

        void openFeedback(Activity activity);

        void openBookmark(Activity activity);

        void openUserInfo(Activity activity);

        void shareFriend(Activity activity);

        void openInviteCode(Activity activity);

        void openCoinsWallet(Activity activity);

        void openSwitchLanguage(Activity activity);

        void openPrivacy(Activity activity);

        void openTerms(Activity activity);

        void openLogin(Activity activity);
    }

    interface UserCenterView extends MvpView {

        void setMoneyLayout();

        void setSOCLayout();

        void setMoneyTaskLayout();

        void showMoneyRed(int num);

        void showSOCRed(int num);

        void showUserLogin(UserEntity model);

        void showLoginDialog();

        void showCoinsRed(int num);

        void showMainMark();

        void showRed(int total);

        void showUserNotLogin();

        void setLocalLanguage();

        void setHeadImgBkg();

        /**
         * The coin count arrives as a String, so the view shows it without turning it into a
         * number.
         */
        void coinsCountResponseOk(String coinNum);
    }
}
