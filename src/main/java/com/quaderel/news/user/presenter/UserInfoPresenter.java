/*
 * Sends profile changes, social bindings and sign-out to the API with headers read for each
 * request, and reports each answer to the view when one is attached. Updates and bindings post
 * form params and parse a UserModel, then hand the view its user or null. Sign-out posts an empty
 * body and passes the raw response text on. The cache and not-modified callbacks are left empty,
 * so only a network answer or an error reaches the view.
 */
package com.quaderel.news.user.presenter;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.R;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.entity.QQReturnEntity;
import com.quaderel.news.http.callback.HttpCallback;
import com.quaderel.news.model.UserModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;
import com.quaderel.news.user.account.UserInfoContract;
import com.quaderel.news.util.CommonUtils;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's profile: changes of gender, region and avatar, binding a social account
 * ({user} answers) and signing out.
 */
public class UserInfoPresenter extends BasePresenter<UserInfoContract.View> implements UserInfoContract.Presenter {
    private final HttpRequester mHttpRequester;

    public UserInfoPresenter(String tag) {
        super(tag);
        mHttpRequester = new HttpRequester(tag);
    }

    @Override
    public void updateUserInfo(String gender, String location, String avatar) {
        Map<String, String> params = new HashMap<>();
        // Only non-null arguments become params, so a call carrying just an avatar sends nothing
        // for gender or region; location goes out as region_id.
        if (gender != null) params.put("gender", gender);
        if (location != null) params.put("region_id", location);
        if (avatar != null) params.put("avatar", avatar);
        mHttpRequester.httpPost(ApiHosts.apiHost + "/v2/user/update", headers(), params, UserModel.class, new Http.ResponseCallback<UserModel>() {
            @Override
            public void onCache(UserModel cache) {
            }

            @Override
            public void onResponse(UserModel response) {
                // A null response still reaches the view, as a null user, rather than being
                // skipped.
                if (isViewAttached()) getView().requestUpdateOk(response == null ? null : response.getUser());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isViewAttached()) getView().requestUpdateError(error);
            }

            @Override
            public void onNotModify() {
            }
        });
    }

    @Override
    public void bindSocial(final QQReturnEntity entity) {
        Map<String, String> params = new HashMap<>();
        params.put("platform", entity.getPlatform());
        params.put("open_id", entity.getOpenid());
        params.put("access_token", entity.getAccess_token());
        params.put("access_secret", entity.getSecret());
        // The entity's platform, id, token and secret are sent as given, while app_id is always
        // the Facebook app id from resources, whatever the platform.
        params.put("app_id", BaseApplication.getAppContext().getString(R.string.facebook_app_id));
        mHttpRequester.httpPost(ApiHosts.apiHost + "/v2/user/bind_social", headers(), params, UserModel.class, new Http.ResponseCallback<UserModel>() {
            @Override
            public void onCache(UserModel cache) {
            }

            @Override
            public void onResponse(UserModel response) {
                // The entity goes back with the user, so the view can tell which account was
                // bound.
                if (isViewAttached()) getView().requestSocialBindOk(response == null ? null : response.getUser(), entity);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isViewAttached()) getView().requestSocialBindError(error);
            }

            @Override
            public void onNotModify() {
            }
        });
    }

    @Override
    public void logout() {
        // Posted with an empty form; the view gets the raw response string rather than a parsed
        // model.
        mHttpRequester.httpStr(Request.Method.POST, ApiHosts.apiHost + "/afcommon/app/record/logoutApp", new HashMap<String, String>(), headers(), new HttpCallback() {
            @Override
            public void onResponse(String response) {
                if (isViewAttached()) getView().requestLogoutOk(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isViewAttached()) getView().requestLogoutError(error);
            }
        }, false, null);
    }

    /** The signed-in user's token goes with each request. */
    private static Map<String, String> headers() {
        // Built on each call from the application context, so every request uses the headers
        // current at that moment.
        return CommonUtils.getHeaders(BaseApplication.getAppContext());
    }
}
