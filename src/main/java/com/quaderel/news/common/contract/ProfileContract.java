/*
 * Contract for the profile screen: the presenter requests a user's profile by id, and the view
 * gets either the parsed ProfileEntity or the Volley error.
 */
package com.quaderel.news.common.contract;

import com.quaderel.news.entity.ProfileEntity;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.android.volley.VolleyError;

public interface ProfileContract {

    interface ProfilePresenter extends BasePresenter2<ProfileView> {
        void requestProfile(String userId);
    }

    interface ProfileView extends MvpView {
        void requestProfileOk(ProfileEntity profileEntity);

        void requestProfileError(VolleyError volleyError);
    }
}
