package com.quaderel.news.user.account;

import com.quaderel.news.model.InviteCodeModel;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

public interface InviteCodeContract {

    interface Presenter extends BasePresenter2<View> {
        void submitCode(String code);
    }

    interface View extends MvpView {
        /**
         * The server's answer; errno 0 means the code was taken.
         */
        void onResponseOk(InviteCodeModel model);

        /**
         * The request failed; message is the server's, or empty.
         */
        void onResponseError(String message);
    }
}
