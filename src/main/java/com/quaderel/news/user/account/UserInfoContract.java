/*
 * Profile contract: the presenter changes profile fields, binds a social account and logs out.
 * Each of the three requests answers the view through its own Ok and Error pair.
 */
package com.quaderel.news.user.account;

import com.quaderel.news.entity.QQReturnEntity;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.android.volley.VolleyError;

public interface UserInfoContract {

    interface Presenter extends BasePresenter2<View> {
        /**
         * Only the non-null values are changed; location is the region id.
         */
        void updateUserInfo(String gender, String location, String avatar);

        void bindSocial(QQReturnEntity entity);

        void logout();
    }

    interface View extends MvpView {
        void requestUpdateOk(UserEntity response);

        void requestUpdateError(VolleyError error);

        /**
         * On success, the bound account's entity comes back alongside the updated user.
         */
        void requestSocialBindOk(UserEntity response, QQReturnEntity qqReturnEntity);

        void requestSocialBindError(VolleyError error);

        void requestLogoutOk(String response);

        void requestLogoutError(VolleyError error);
    }
}
