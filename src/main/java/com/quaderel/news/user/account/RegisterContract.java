package com.quaderel.news.user.account;

import android.app.Activity;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

public interface RegisterContract {

    interface RegisterPresenter extends BasePresenter2<RegisterView> {
        /**
         * The register link's progress flag.
         */
        void setSchemeParam(boolean value);

        void register(Activity activity, String email, String username, String password);
    }

    interface RegisterView extends MvpView {
        void dismissDialog();

        /**
         * code is the server's errCode, -1 when it gave none.
         */
        void showError(String error, int code);

        void finishActivity();
    }
}
