/*
 * Posts the user name and encoded password to /v2/user/login and turns the reply into a signed-in
 * session. A reply holding a user with a non-empty access token is saved to preferences and
 * AppGlobals.currentUser, EventBus listeners are told, and the view finishes; any other reply
 * shows the login-exception text. A network or server error shows the server's message when it has
 * one, else a generic server-error text. The request goes out without the signed-in headers that
 * other presenters add.
 */
package com.quaderel.news.user.login;

import android.app.Activity;
import android.text.TextUtils;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.R;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.model.UserModel;
import com.quaderel.news.model.UserNotificationModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;
import com.quaderel.news.user.account.LoginInfoContract;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.alnodor.news.core.event.BooleanFlag;
import com.alnodor.news.core.event.FollowFlagEvent;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in with user name (or e-mail) and password. On success it stores the user just as
 * register and social login do; a refusal shows the server's message.
 */
public class LoginInfoPresenterImpl extends BasePresenter<LoginInfoContract.LoginInfoView>
        implements LoginInfoContract.LoginInfoPresenter {
    private final HttpRequester mHttpRequester;
    private boolean mJump;

    public LoginInfoPresenterImpl(String tag) {
        super(tag);
        mHttpRequester = new HttpRequester(tag);
    }

    @Override
    public void handleJump(boolean jump) {
        mJump = jump;
    }

    @Override
    public void login(final Activity activity, String username, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        // Encoded as register encodes it.
        params.put("password", CommonUtils.encodePassword(password));
        mHttpRequester.httpPost(ApiHosts.apiHost + "/v2/user/login", UserModel.class, params, new Http.ResponseCallback<UserModel>() {
            @Override
            public void onCache(UserModel cache) {
            }

            @Override
            public void onResponse(UserModel response) {
                // The dialog closes before any check, so it goes away whether or not the reply is
                // usable.
                if (isViewAttached()) getView().dismissDialog();
                UserEntity user = response == null ? null : response.getUser();
                // A reply without a user or an access token counts as failed even though the
                // request succeeded; nothing is saved then.
                if (user == null || TextUtils.isEmpty(user.getAccess_token())) {
                    if (isViewAttached()) getView().showError(activity.getString(R.string.login_exception));
                    return;
                }
                // Notification settings are reset to a fresh model before the new user is saved,
                // so the previous account's settings do not carry over.
                PreferenceUtil.saveUserNotification(BaseApplication.getCurrentApplication(), new UserNotificationModel());
                PreferenceUtil.saveUser(BaseApplication.getCurrentApplication(), user);
                // The id is stored as text, built by concatenating it with an empty string.
                PreferenceUtil.saveUserId(activity, "" + user.getId());
                PreferenceUtil.saveFollowFlag(activity, user.isFollow_flag());
                // FollowFlagEvent is posted only when the flag is true; a false flag is saved but
                // not broadcast.
                if (user.isFollow_flag()) {
                    EventBus.getDefault().post(new FollowFlagEvent(true));
                }
                // Set after the preferences are written and before BooleanFlag(true) is posted, so
                // listeners handling that event already see the new user.
                AppGlobals.currentUser = user;
                EventBus.getDefault().post(new BooleanFlag(true));
                if (isViewAttached()) getView().finishActivity();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isViewAttached()) return;
                getView().dismissDialog();
                ErrorEntity errorEntity = CommonUtils.parseError(error);
                // A missing or empty server message falls back to the login_server_error text.
                getView().showError(errorEntity != null && !TextUtils.isEmpty(errorEntity.getMessage())
                        ? errorEntity.getMessage() : activity.getString(R.string.login_server_error));
            }

            @Override
            public void onNotModify() {
            }
        });
    }
}
