/*
 * Runs the login screen. The email and register buttons open other screens through scheme intents.
 * Facebook, Twitter and Google logins each put a platform token and open id into a QQReturnEntity
 * and pass it to onQQLoginResult, which posts it to the server's social_login endpoint. A
 * successful reply stores the user in preferences and AppGlobals, posts EventBus events and
 * finishes the view. Error code 40006 instead opens social registration with the same credentials.
 * Twitter and Google sign-in finish in other activities, so the hosting activity must forward its
 * results to onActivityResult, which routes them to the Facebook callback manager, the Twitter
 * client and, for request code 10, Google then Firebase sign-in.
 */
package com.quaderel.news.user.login;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.R;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.entity.QQReturnEntity;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.http.callback.ResponseCallback;
import com.quaderel.news.model.UserModel;
import com.quaderel.news.model.UserNotificationModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.user.account.LoginContract;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.FacebookLogin;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.alnodor.news.core.event.BooleanFlag;
import com.alnodor.news.core.event.FollowFlagEvent;
import com.alnodor.news.core.scheme.LoginInfo;
import com.alnodor.news.core.scheme.RegisterScheme;
import com.alnodor.news.core.scheme.SocialRegisterScheme;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.models.User;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenterImpl extends BasePresenter<LoginContract.LoginView> implements LoginContract.LoginPresenter {
    private final String logTag = "LoginPresenterImpl";
    /**
     * Starts as true and is changed by setProgressVisible. Only the register and email login
     * intents read it; the social registration intent always passes true.
     */
    private boolean progressVisible = true;
    private HttpRequester httpRequester;
    /**
     * Created lazily by getTwitterClient and then reused, so authorize and onActivityResult talk
     * to the same client. Volatile so the double-checked lock publishes a fully built object.
     */
    private volatile TwitterAuthClient twitterAuthClient;
    /**
     * Stays null until the first Firebase sign-in, which is why the server error path checks it
     * before signing out.
     */
    private FirebaseAuth firebaseAuth;

    /**
     * The same tag goes to the base presenter and to the HttpRequester used for the social login
     * post.
     */
    public LoginPresenterImpl(String tag) {
        super(tag);
        httpRequester = new HttpRequester(tag);
    }

    @Override
    public void openRegister(Activity activity) {
        // toIntent can return null, and then nothing is started. The click event is logged either
        // way.
        Intent intent = new RegisterScheme.Builder().setProgressVisible(progressVisible).build().toIntent(activity);
        if (intent != null) {
            activity.startActivity(intent);
        }
        CommonUtils.logEvent("register_button_click");
    }

    @Override
    public void emailLogin(Activity activity) {
        // Same pattern as openRegister: nothing starts on a null intent, and the click is still
        // logged.
        Intent intent = new LoginInfo.Builder().setProgressVisible(progressVisible).build().toIntent(activity);
        if (intent != null) {
            activity.startActivity(intent);
        }
        CommonUtils.logEvent("login_button_click");
    }

    @Override
    public void loginWithTwitter(Activity activity) {
        // Without the Twitter app installed, the method shows a toast and returns before showing
        // progress, so the click event is not logged in that case.
        if (!CommonUtils.isAppInstalled(activity, "com.twitter.android")) {
            CommonUtils.showToast(activity.getString(R.string.not_installed_twitter));
            return;
        }
        if (isViewAttached())
            getView().showProgressDialog();
        twitterLogin(activity);
        CommonUtils.logEvent("login_twitter_click");
    }

    @Override
    public void loginWithFacebook(Activity activity) {
        // Without the Facebook app installed, the method returns early with a toast, and no click
        // event is logged.
        if (!CommonUtils.isAppInstalled(activity, "com.facebook.katana")) {
            CommonUtils.showToast(activity.getString(R.string.not_installed_facebook));
            return;
        }
        // A current Facebook token with a non-null token string skips the Facebook dialog: the
        // token and user id go straight to server login. Otherwise the view runs Facebook login,
        // whose result comes back through the callback manager in onActivityResult.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && accessToken.getToken() != null) {
            if (isViewAttached())
                getView().showProgressDialog();
            QQReturnEntity entity = new QQReturnEntity();
            entity.setAccess_token(accessToken.getToken());
            entity.setPlatform("facebook");
            entity.setOpenid(accessToken.getUserId());
            onQQLoginResult(entity, activity);
        } else {
            if (isViewAttached())
                getView().faceBookLogin();
        }
        CommonUtils.logEvent("login_facebook_click");
    }

    @Override
    public void loginWithGoogle(Activity activity) {
        // Progress is shown before signInWithGoogle runs its Play services check, so it is shown
        // even if that check returns early.
        if (isViewAttached())
            getView().showProgressDialog();
        signInWithGoogle(activity);
        CommonUtils.logEvent("login_google_click");
    }

    /**
     * Double-checked locking on TwitterLoginButton.class. The outer check avoids the lock once the
     * client exists, and the inner check stops two threads that both saw null from each building a
     * client.
     */
    private TwitterAuthClient getTwitterClient() {
        if (twitterAuthClient == null) {
            synchronized (TwitterLoginButton.class) {
                if (twitterAuthClient == null) {
                    twitterAuthClient = new TwitterAuthClient();
                }
            }
        }
        return twitterAuthClient;
    }

    /**
     * Login takes two async steps. authorize yields the token and secret, then verifyCredentials
     * fetches the account, whose numeric id becomes the open id. Only after both succeed is
     * onQQLoginResult called. A failure at either step shows a toast and dismisses progress. A
     * failure at the second step also sends the error message to Umeng as a login_twitter_error
     * event.
     */
    private void twitterLogin(final Activity activity) {
        getTwitterClient().authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> o) {
                if (isViewAttached())
                    getView().showProgressDialog();
                TwitterSession session = o.data;
                TwitterAuthToken authToken = session.getAuthToken();
                String token = authToken.token;
                String secret = authToken.secret;
                LogUtils.logError("twitter name", session.getUserName());
                LogUtils.logError("twitter secret", o.response);
                final QQReturnEntity entity = new QQReturnEntity();
                entity.setAccess_token(token);
                entity.setSecret(secret);
                entity.setPlatform("twitter");
                // The entity is final and is filled in across both callbacks: token, secret and
                // platform here, the open id in the nested success.
                TwitterCore.getInstance().getApiClient().getAccountService().verifyCredentials(false, false,true).enqueue(new Callback<User>() {
                    @Override
                    public void success(Result<User> userResult) {
                        User userEntity = userResult.data;
                        // strName is built only for the log line below; only the id is sent to the
                        // server.
                        String strName = "Name: " + userEntity.name + "\nScreenName: " + userEntity.screenName + "\nProfileImage: " + userEntity.profileImageUrl + "\nBackgroungUrl:" + userEntity.profileBackgroundImageUrl + "\nCreated at:" + userEntity.createdAt + "\nDescription:" + userEntity.description + "\nEmail:" + userEntity.email + "\nFriends Count" + userEntity.friendsCount;
                        String openID = String.valueOf(userEntity.id);
                        String name = userEntity.name;
                        LogUtils.logError("SettingActivity", "twitter:" + strName);

                        entity.setOpenid(openID);
                        onQQLoginResult(entity, activity);
                    }

                    @Override
                    public void failure(TwitterException e) {
                        CommonUtils.showToast(activity.getString(R.string.socail_login_fail));
                        if (isViewAttached())
                            getView().dismissProgress();
                        Map<String, String> maps = new HashMap<>();
                        maps.put("login_twitter_error_message", e.getMessage());
                        MobclickAgent.onEventValue(activity, "login_twitter_error", maps, 0);
                    }
                });
            }

            @Override
            public void failure(TwitterException te) {
                CommonUtils.showToast(activity.getString(R.string.socail_login_fail));
                if (isViewAttached())
                    getView().dismissProgress();
            }
        });
    }

    /**
     * Every platform funnels into this post. The entity fields map to access_token, platform,
     * open_id and access_secret. The secret is set only on the Twitter path. app_id is always the
     * Facebook app id resource, whatever the platform.
     */
    @Override
    public void onQQLoginResult(final QQReturnEntity loginEntity, final Activity loginActivity) {
        String postRequestUrl = ApiHosts.apiHost + "/v2/user/social_login";
        Map<String, String> maps = new HashMap<>();
        maps.put("access_token", loginEntity.getAccess_token());
        maps.put("platform", loginEntity.getPlatform());
        maps.put("open_id", loginEntity.getOpenid());
        maps.put("access_secret", loginEntity.getSecret());
        maps.put("app_id", loginActivity.getResources().getString(R.string.facebook_app_id));
        // Cached replies go to an empty handleCache and not-modified does nothing, so only a live
        // response or an error changes state.
        httpRequester.httpPost(postRequestUrl, UserModel.class, maps, new ResponseCallback() {
            @Override
            public void onCache(Object response) {
                handleCache((UserModel) response);
            }

            @Override
            public void onResponse(Object response) {
                handleLoginResult((UserModel) response);
            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A detached view ends the handling here, so no sign-out, toast or registration
                // screen happens.
                if (!isViewAttached()) {
                    return;
                }
                // On the Google path a failed server login also ends the Firebase session, so the
                // next attempt starts from a fresh Firebase sign-in.
                if ("google".equals(loginEntity.getPlatform()) && firebaseAuth != null) {
                    firebaseAuth.signOut();
                }
                getView().dismissProgress();
                // Three outcomes: a parsed error with code 40006, any other parsed error shown by
                // its server message, and an unparseable error shown as login_server_error.
                ErrorEntity errorEntity = CommonUtils.parseError(error);
                if (errorEntity != null) {
                    if (errorEntity.getErrCode() == 40006) {//need register
                        UserEntity entity = errorEntity.getParams();
                        String nickName = "";
                        String icon = "";
                        if (entity != null) {
                            nickName = errorEntity.getParams().getNickname();
                            icon = errorEntity.getParams().getAvatar();
                        }
                        // Nickname and avatar come from the error's params and stay empty strings
                        // when params is null. The original token, secret, open id and platform
                        // are carried over so registration can link the social account.
                        Intent intent = new SocialRegisterScheme.Builder().setType(3).setProgressVisible(true).setAvatar(icon).setNickname(nickName).setSecret(loginEntity.getSecret()).setAccessToken(loginEntity.getAccess_token()).setAppId(loginActivity.getString(R.string.facebook_app_id)).setOpenId(loginEntity.getOpenid()).setPlatform(loginEntity.getPlatform()).build().toIntent(loginActivity);
                        if (intent != null) {
                            loginActivity.startActivity(intent);
                        }
                    } else {
                        CommonUtils.showToast(loginActivity, errorEntity.getMessage());
                    }
                } else {
                    CommonUtils.showToast(loginActivity, loginActivity.getString(R.string.login_server_error));
                }
            }

            // A null response or a reply without a user only shows login_exception. Otherwise the
            // user is saved to preferences. AppGlobals.currentUser and the first follow-flag save
            // happen only when the access token is non-empty. The follow flag and user id are
            // saved in every case. BooleanFlag(true) is posted and the view is finished.
            public void handleLoginResult(UserModel response) {
                if (isViewAttached())
                    getView().dismissProgress();
                UserEntity currentUser = null;

                if (response != null) {
                    currentUser = response.getUser();
                }
                if (null != currentUser) {
                    if (currentUser.getAccess_token() != null && !currentUser.getAccess_token().equals("")) {
                        PreferenceUtil.saveFollowFlag(loginActivity, response.getUser().isFollow_flag());
                        AppGlobals.currentUser = response.getUser();
                    }
                    PreferenceUtil.saveUserNotification(BaseApplication.getCurrentApplication(), new UserNotificationModel());
                    PreferenceUtil.saveUser(BaseApplication.getCurrentApplication(), currentUser);
                    PreferenceUtil.saveFollowFlag(loginActivity, currentUser.isFollow_flag());
                    PreferenceUtil.saveUserId(loginActivity, "" + currentUser.getId());
                    if (currentUser.isFollow_flag()) {
                        // FollowFlagEvent is posted only when the flag is true, so listeners never
                        // get a false flag from this path.
                        EventBus.getDefault().post(new FollowFlagEvent(currentUser.isFollow_flag()));
                    }
                    if (currentUser.getNotify() != null) {
                        // Sums five counters: follow and message are ints, while mention, quote
                        // and up are parsed strings. Example: follow 2, mention "3", quote "0",
                        // message 1, up "4" gives 10. An empty or missing count is 0.
                        int notify = currentUser.getNotify().getFollow() + CommonUtils.parseInt(currentUser.getNotify().getMention()) + CommonUtils.parseInt(currentUser.getNotify().getQuote()) + currentUser.getNotify().getMessage() + CommonUtils.parseInt(currentUser.getNotify().getUp());
                        PreferenceUtil.saveNotifyCount(BaseApplication.getCurrentApplication(), notify);
                    }
                    // Posted for every non-null user, after the preference writes, so listeners
                    // that read preferences see the new user.
                    EventBus.getDefault().post(new BooleanFlag(true));
                    if (isViewAttached()) {
                        getView().finishActivity();
                    }
                } else {
                    CommonUtils.showToast(loginActivity, loginActivity.getString(R.string.login_exception));
                }
            }

            // Cached login replies are ignored.
            public void handleCache(UserModel response) {
            }

        });
    }

    @Override
    public void setProgressVisible(boolean visible) {
        progressVisible = visible;
    }

    /**
     * Built once on the first Google sign-in and then reused. The options hold the client id read
     * from resources at that time.
     */
    public GoogleSignInOptions googleSignInOptions;
    public GoogleSignInClient googleSignInClient;

    private void signInWithGoogle(Activity activity) {
        // Returns with a toast when Play services does not report SUCCESS, before any client is
        // built.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS) {
            CommonUtils.showToast(activity.getString(R.string.install_google_service));
            return;
        }
        getView().showProgressDialog();

        // Sign-in options based on DEFAULT_SIGN_IN, with the app's Google client id.
        if (googleSignInOptions == null) {
            googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail().requestId().requestIdToken(activity.getResources().getString(R.string.google_client_id)).requestProfile().build();
        }
        // Build a GoogleSignInClient with the options specified above.
        if (googleSignInClient == null) {
            googleSignInClient = GoogleSignIn.getClient(activity, googleSignInOptions);
        }
        // Request code 10 must match the check in onActivityResult, or the Google result is never
        // handled.
        activity.startActivityForResult(googleSignInClient.getSignInIntent(), 10);
    }

    /**
     * Turns the Google account's id token into a Firebase credential. After Firebase accepts it,
     * the method builds a google entity with the display name and Google account id, then fetches
     * an access token on the io scheduler. The login post is made back on the main thread. A
     * Firebase failure shows a toast, dismisses progress and signs out.
     */
    private void firebaseSignIn(final Activity activity,
                                final GoogleSignInAccount account) {
        if (firebaseAuth == null) {
            firebaseAuth = FirebaseAuth.getInstance();
        }
        // The Firebase credential is built from the account's getIdToken() value alone.
        AuthCredential credential = com.google.firebase.auth.GoogleAuthProvider.getCredential(account.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // A view that is detached when Firebase completes stops the handling,
                        // including the progress dismissal.
                        if (!isViewAttached()) {
                            return;
                        }
                        if (task.isSuccessful()) {
                            // Sign in succeeded, log in to the server with the Google account
                            LogUtils.logDebug(logTag, "signInWithCredential:success");
                            getView().showProgressDialog();
                            String name = account.getDisplayName();
                            String email = account.getEmail();
                            String token = account.getIdToken();
                            String id = account.getId();
                            LogUtils.logError("Google", "google name:" + name);
                            LogUtils.logError("Google", "google email:" + email);
                            LogUtils.logError("Google", "google id:" + id);
                            final QQReturnEntity entity = new QQReturnEntity();
                            entity.setPlatform("google");
                            entity.setName(name);
                            entity.setOpenid(id);
                            // Fetch an OAuth token off the main thread, falling back to the account's token
                            Observable.create(new ObservableOnSubscribe<QQReturnEntity>() {
                                @Override
                                public void subscribe(ObservableEmitter<QQReturnEntity> emitter) throws Exception {
                                    // If the view has detached by subscription time, nothing is
                                    // emitted and no server login is made.
                                    if (isViewAttached() && activity != null) {
                                        try {
                                            entity.setAccess_token(GoogleAuthUtil.getToken(
                                                    BaseApplication.getCurrentApplication(), email,
                                                    "oauth2:https://www.googleapis.com/auth/userinfo.email"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // Falls back to the id token captured before the async
                                            // step when GoogleAuthUtil throws.
                                            entity.setAccess_token(token);
                                        }
                                        emitter.onNext(entity);
                                    }
                                }
                            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer() {
                                @Override
                                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                                }

                                @Override
                                public void onNext(Object o) {
                                    // Checked again on the main thread because the view can detach
                                    // during the token fetch.
                                    if (isViewAttached() && activity != null) {
                                        onQQLoginResult((QQReturnEntity) o, activity);
                                    }
                                }

                                // Errors from the observable are ignored. The token fetch catches
                                // its own exceptions, so the fallback token covers that case.
                                @Override
                                public void onError(Throwable t) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                        } else {
                            // If sign in fails, display a message to the user.
                            LogUtils.logWarning(logTag, "signInWithCredential:failure", task.getException());
                            CommonUtils.showToast(activity.getString(R.string.socail_login_fail));
                            getView().dismissProgress();
                            firebaseAuth.signOut();
                        }
                    }
                });
    }

    /**
     * Every result is passed to the Facebook callback manager first, whatever the request code.
     * The Twitter client gets only results carrying its own request code, and a
     * TwitterAuthException there is only printed.
     */
    @Override
    public void onActivityResult(FacebookLogin facebookLogin, int requestCode, int resultCode, Intent data, Activity activity) {
        facebookLogin.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        if (requestCode == getTwitterClient().getRequestCode()) {
            try {
                getTwitterClient().onActivityResult(requestCode, resultCode, data);
            } catch (TwitterAuthException e) {
                e.printStackTrace();
            }
        }

        // Result of the Google sign-in activity
        if (requestCode == 10) {
            // getResult throws ApiException when Google sign-in did not produce an account; that
            // is only logged, so firebaseSignIn is not reached.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseSignIn(activity, account);
            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                LogUtils.logWarning(logTag, "Google sign in failed", e);
            }
        }
    }
}
