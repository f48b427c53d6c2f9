/*
 * Registers an account by email. register posts the email, username and encoded password to the
 * register endpoint. A reply carrying a user with a non-empty access token logs a Facebook app
 * event, saves the user and a fresh notification model, posts EventBus events, sets AppGlobals and
 * finishes the view. An HTTP error, or a reply without that token, shows an error on the view and
 * sends the username, email and message to Umeng as a register_error event.
 */
package com.quaderel.news.user.login;

import android.app.Activity;
import android.text.TextUtils;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.R;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.http.callback.ResponseCallback;
import com.quaderel.news.model.UserModel;
import com.quaderel.news.model.UserNotificationModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.user.account.RegisterContract;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.alnodor.news.core.event.BooleanFlag;
import com.alnodor.news.core.event.FollowFlagEvent;
import com.android.volley.VolleyError;
import com.facebook.appevents.AppEventsLogger;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class RegisterPresenterImpl extends BasePresenter<RegisterContract.RegisterView> implements RegisterContract.RegisterPresenter {
    private boolean flag;
    private HttpRequester httpRequester;
    public RegisterPresenterImpl(String logTag) {
        super(logTag);
        // The tag goes to both the base presenter and the request helper.
        httpRequester = new HttpRequester(logTag);
    }

    @Override
    public void setSchemeParam(boolean flag) {
        this.flag = flag;
    }

    @Override
    public void register(Activity activity, String email, String username, String password) {
        Math.random();
        Map<String, String> maps = new HashMap<>();
        maps.put("email", email);
        maps.put("username", username);
        // Only the encoded form of the password is sent; email and username go as given.
        maps.put("password", CommonUtils.encodePassword(password));
        String postRequestUrl = ApiHosts.apiHost + "/v2/user/register";
        httpRequester.httpPost(postRequestUrl, UserModel.class, maps, new ResponseCallback() {
            @Override
            public void onCache(Object response) {
                handleCache((UserModel) response);
            }

            @Override
            public void onResponse(Object response) {
                handleRegisterResult((UserModel) response);
            }

            @Override
            public void onNotModify() {

            }

            // A parsed error with a non-empty message is shown with its server error code.
            // Anything else shows request_fail with code -1. The same message then goes into the
            // Umeng event.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isViewAttached())
                    getView().dismissDialog();
                ErrorEntity errorEntity = CommonUtils.parseError(error);

                String errorMessage = "";
                if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getMessage())) {
                    errorMessage = errorEntity.getMessage();
                    if (isViewAttached())
                        getView().showError(errorMessage, errorEntity.getErrCode());
                } else {
                    errorMessage = activity.getString(R.string.request_fail);
                    if (isViewAttached()) {
                        getView().showError(errorMessage, -1);
                    }
                }

                Map<String, String> maps = new HashMap<>();
                maps.put("register_error_message", "username:" + username + " - email:" + email + " - message:" + errorMessage);
                MobclickAgent.onEventValue(activity, "register_error", maps, 0);
            }

            // A null response only dismisses the dialog and shows nothing. Success needs a
            // non-null user with a non-empty access token.
            public void handleRegisterResult(UserModel response) {
                if (isViewAttached()) {
                    getView().dismissDialog();
                }
                if (response != null) {
                    UserEntity user = response.getUser();
                    String errorMessage = "";
                    if (user != null && !TextUtils.isEmpty(user.getAccess_token())) {
                        AppEventsLogger logger = AppEventsLogger.newLogger(BaseApplication.getCurrentApplication());
                        logger.logEvent("register_successed");
                        PreferenceUtil.saveUserNotification(BaseApplication.getCurrentApplication(), new UserNotificationModel());
                        PreferenceUtil.saveUser(BaseApplication.getCurrentApplication(), user);
                        PreferenceUtil.saveFollowFlag(activity, user.isFollow_flag());
                        if (user.isFollow_flag()) {
                            // FollowFlagEvent is posted only when the flag is true.
                            EventBus.getDefault().post(new FollowFlagEvent(user.isFollow_flag()));
                        }
                        // Posted after the user is saved. AppGlobals.currentUser is set only after
                        // this event and FollowFlagEvent.
                        EventBus.getDefault().post(new BooleanFlag(true));
                        AppGlobals.currentUser = user;
                        if (isViewAttached())
                            getView().finishActivity();
                    } else {
                        // Prefers the error embedded in the user object, with its code. Otherwise
                        // it falls back to request_fail with -1, as on the HTTP error path.
                        if (user != null && user.getError() != null && !TextUtils.isEmpty(user.getError().getMessage())) {
                            errorMessage = user.getError().getMessage();
                            if (isViewAttached())
                                getView().showError(errorMessage, user.getError().getErrCode());
                        } else {
                            errorMessage = activity.getString(R.string.request_fail);
                            if (isViewAttached()) {
                                getView().showError(errorMessage, -1);
                            }
                        }

                        Map<String, String> maps = new HashMap<>();
                        maps.put("register_error_message", "username:" + username + " - email:" + email + " - message:" + errorMessage);
                        MobclickAgent.onEventValue(activity, "register_error", maps, 0);
                    }
                }
            }

            // Cached registration replies are ignored.
            public void handleCache(UserModel response) {
            }

        });
    }
}
