/*
 * Loads one user's profile with the app's common headers and passes the parsed ProfileEntity, or
 * the error, to the attached view. It reads API_HOST, the upper-case copy of apiHost, so the url
 * follows a change of host only after ApiHosts.syncAliases has run. Cached and not-modified
 * replies are dropped.
 */
package com.quaderel.news.common.presenter;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.common.contract.ProfileContract;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.entity.ProfileEntity;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;
import com.quaderel.news.util.CommonUtils;
import com.android.volley.VolleyError;

/**
 * Another user's profile (/users/{id}).
 */
public class ProfilePresenterImpl extends BasePresenter<ProfileContract.ProfileView> implements ProfileContract.ProfilePresenter {
    private final HttpRequester mHttpRequester;

    public ProfilePresenterImpl(String tag) {
        super(tag);
        mHttpRequester = new HttpRequester(tag);
    }

    @Override
    public void requestProfile(String userId) {
        // userId goes into the path unchanged, so "7" gives API_HOST + "/users/7". The headers are
        // built for each call from the application context.
        mHttpRequester.httpGet(ApiHosts.API_HOST + "/users/" + userId, ProfileEntity.class,
                CommonUtils.getHeaders(BaseApplication.getAppContext()), false, new Http.ResponseCallback<ProfileEntity>() {
                    @Override
                    public void onCache(ProfileEntity cache) {
                    }

                    @Override
                    public void onResponse(ProfileEntity response) {
                        if (isViewAttached()) getView().requestProfileOk(response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isViewAttached()) getView().requestProfileError(error);
                    }

                    @Override
                    public void onNotModify() {
                    }
                });
    }
}
