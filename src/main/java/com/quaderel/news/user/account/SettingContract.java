package com.quaderel.news.user.account;

import android.app.Activity;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

public interface SettingContract {

    interface Presenter extends BasePresenter2<View> {
        /**
         * Turns push on or off with the server; the setting is kept only when the server takes it.
         */
        void switchSystemPush(Activity activity);

        void switchMute(Activity activity);

        /**
         * Debug builds: a long press on the line row shows the hosts in use.
         */
        void handleChangeLineLongClick(Activity activity);
    }

    interface View extends MvpView {
        /**
         * Flips the push box back after the server refused the change.
         */
        void setSystemPushCheckbox();
    }
}
