/*
 * Shows the logged-in user's profile (avatar, region, gender, name) and lets the user change it,
 * bind Facebook, Twitter or Google accounts, or log out. onResume reloads the cached user and
 * sends the user to login if there is no session. onClick opens a picker, a dialog or a
 * third-party sign-in. Sign-in results arrive in onActivityResult or in SDK callbacks and are
 * packed into a QQReturnEntity for the presenter's bindSocial. The presenter answers through the
 * requestUpdate, requestSocialBind and requestLogout Ok/Error callbacks, which update the shared
 * `user` field and save it through PreferenceUtil. `dialog` covers profile updates and logout,
 * while `progressDialog` covers social binding.
 */
package com.quaderel.news.user.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.R;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.entity.QQReturnEntity;
import com.quaderel.news.entity.SocialsEntity;
import com.quaderel.news.entity.SocialsListEntity;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.model.UserNotificationModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.service.AppService;
import com.quaderel.news.user.account.UserInfoContract;
import com.quaderel.news.user.model.Albu;
import com.quaderel.news.user.presenter.UserInfoPresenter;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.FacebookLogin;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.Placeholder;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.view.GenderSettingDialog;
import com.quaderel.news.view.LocationSettingDialog;
import com.quaderel.news.view.ProgressDialog;
import com.quaderel.news.view.TitleView;
import com.quaderel.news.view.UnifyImageView;
import com.alnodor.news.core.event.BooleanFlag;
import com.alnodor.news.core.event.FollowFlagEvent;
import com.alnodor.news.core.scheme.AvatarPickScheme;
import com.alnodor.news.core.scheme.EmailVerifySchemer;
import com.alnodor.news.core.scheme.Login;
import com.android.volley.VolleyError;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Acts as the presenter's view and as the Facebook login listener, so every server and SDK result
 * comes back into this activity.
 */
public class UserInfoEditActivity extends LeftRightActivity<UserInfoContract.View, UserInfoContract.Presenter> implements View.OnClickListener,
        UserInfoContract.View, FacebookLogin.FacebookLoginListener {

    private static final String tag = "UserInfoEditActivity";

    private static final int ID1 = 0;
    private static final int ID2 = 1;
    private static final int ID3 = 2;

    /**
     * Shared by requestUpdate and requestLogout and created by whichever runs first. If a profile
     * update created it, logout reuses that instance instead of building its own non-cancelable
     * one.
     */
    private ProgressDialog dialog;

    UnifyImageView mHeadImg;
    TextView mLocation;
    TextView mUsername;
    Button mLoginOut;

    /**----------------------------------------Social Account Binding------------------------------------------**/
    private TextView mBindEmail;
    private TextView mBindFacebook;
    private TextView mBindTwitter;
    private TextView mBindGoogle;
    private View mEmailArrawView;
    /**
     * Shown by showPorgress during social sign-in and binding, and closed by dismissProgress on
     * success, failure or bind error.
     */
    private ProgressDialog progressDialog;
    /**
     * Re-read on every onResume. requestUpdateOk and the updateUserFor methods change it in place
     * and then save it.
     */
    private UserEntity user;
    /**
     * Created lazily by getTwitterAuthClient; volatile so the double-checked null test sees a
     * fully built instance.
     */
    volatile TwitterAuthClient authClient;

    private FacebookLogin faceBookLogin;
    private FirebaseAuth mAuth;

    public GoogleSignInOptions gso;
    public GoogleSignInClient mGoogleSignInClient;
    /**
     * Avatar value taken from the avatar picker result; it is shown at once and sent to the
     * server.
     */
    private String mAvater;
    /**
     * Region label chosen in the location dialog and held until the server answers.
     * requestUpdateOk shows it and then clears it, and requestUpdateError only clears it.
     */
    private String mRegion;


    private TextView mGenderView;

    private Albu albu;

    /**
     * Request code for the avatar picker; onActivityResult matches on 108.
     */
    private final int AVATAR = 108;

    private Placeholder function;

    /**
     * Request code for the Google sign-in intent; onActivityResult matches on 10.
     */
    public final int RequestCode = 10;

    QQReturnEntity qqReturn = null;
    private TitleView mTitleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_edit;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Looks up the views and sends every clickable row to onClick. The location text and its
        // row both open the same dialog.
        super.onCreate(savedInstanceState);
        mLoginOut = (Button) findViewById(R.id.bt_logout);
        mHeadImg = (UnifyImageView) findViewById(R.id.head_img);
        mLocation = (TextView) findViewById(R.id.location);
        mUsername = (TextView) findViewById(R.id.username);
        mBindEmail = (TextView) findViewById(R.id.bind_email);
        mBindFacebook = (TextView) findViewById(R.id.bind_facebook);
        mBindTwitter = (TextView) findViewById(R.id.bind_twitter);
        mBindGoogle = (TextView) findViewById(R.id.bind_google);
        mEmailArrawView = findViewById(R.id.image);

        mGenderView = (TextView) findViewById(R.id.tv_gender);
        mHeadImg.setOnClickListener(this);
        mLocation.setOnClickListener(this);
        findViewById(R.id.bt_logout).setOnClickListener(this);
        findViewById(R.id.location_layout).setOnClickListener(this);
        findViewById(R.id.ll_gender).setOnClickListener(this);
        findViewById(R.id.email_layout).setOnClickListener(this);
        findViewById(R.id.facebook_layout).setOnClickListener(this);
        findViewById(R.id.twitter_layout).setOnClickListener(this);
        findViewById(R.id.google_layout).setOnClickListener(this);

        // Built once per activity. Its callback manager must receive every activity result, which
        // onActivityResult does first.
        faceBookLogin = new FacebookLogin(this);
        faceBookLogin.setListener(this);

        mTitleView = findViewById(R.id.titlebar_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume so the screen matches the stored user whenever it comes back to
        // the foreground.
        user = CommonUtils.getUser(getApplicationContext());
        // Without a valid session, shows a toast, opens login with setJump(false) and returns
        // early, so nothing below runs without a user.
        if (!CommonUtils.isLogin(user)) {
            CommonUtils.showToast(getApplicationContext(), getString(R.string.re_login));
            Intent mIntent = new Login.Builder().setJump(false).build().toIntent(this);
            if (mIntent != null)
                startActivity(mIntent);
            return;
        }
        // Region may be absent; updateLocation shows the unknown-location text for an empty
        // phrase.
        if (user.getRegion() != null)
            updateLocation(user.getRegion().phrase);
        // Called on each resume; this method neither waits for nor uses its outcome.
        AppService.refreshUser(getApplicationContext());
        mTitleView.setTitle(getString(R.string.user_info_edit));
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(new TitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }
        });

        // setCurrentGender returns without changes for a null user.
        setCurrentGender(user);

        if (user != null) {
            mUsername.setText(user.getUsername());
            mHeadImg.setImageURI(user.getAvatar());
        }

        // A platform label switches to the bound text and color only when that platform's entry
        // exists with a non-empty nickname. This method only moves labels into the bound state and
        // never back.
        SocialsListEntity socialListEntity = user.getSocials();
        if (socialListEntity != null && socialListEntity.getFacebook() != null && !TextUtils
                .isEmpty(socialListEntity.getFacebook().getNickname())) {
            mBindFacebook.setText(getString(R.string.binded_facebook));
            setBindedStatus(mBindFacebook);
        }
        if (socialListEntity != null && socialListEntity.getTwitter() != null && !TextUtils
                .isEmpty(socialListEntity.getTwitter().getNickname())) {
            mBindTwitter.setText(getString(R.string.binded_twitter));
            setBindedStatus(mBindTwitter);
        }
        if (socialListEntity != null && socialListEntity.getGoogle() != null && !TextUtils
                .isEmpty(socialListEntity.getGoogle().getNickname())) {
            mBindGoogle.setText(getString(R.string.binded_google));
            setBindedStatus(mBindGoogle);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 清除WebView的全部cookie
     */
    public static void logoutSina(Context context) {
        // createInstance must run before getInstance, which throws if no instance exists. The
        // WebView cookies are then removed.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance()
                .removeAllCookie();
    }




    /**
     * 初始化事件
     */
    @Override
    protected void setListener() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook callback manager gets every result, whatever the request code. The branches
        // then route by request code: Twitter's own code, Google's 10, or the avatar picker's 108.
        faceBookLogin.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        if (requestCode == getTwitterAuthClient().getRequestCode()) {
            getTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == RequestCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed or was cancelled. That case is
                // only logged, with no toast.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                handleSignInResult(account);
            } catch (ApiException e) {
                LogUtils.logWarning(tag, "Google sign in failed", e);
            }
        } else if (requestCode == AVATAR) {
            // The picker returns the new avatar under the extras key "avatar". It is shown at once
            // and then sent as the only non-null argument of requestUpdate.
            if (data != null) {
                Bundle mBundle = data.getExtras();
                if (mBundle != null) {
                    mAvater = mBundle.getString("avatar");
                    mHeadImg.setImageURI(mAvater);
                    requestUpdate(null, null, mAvater);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.head_img) {
            // The result comes back in onActivityResult under AVATAR.
            Intent mIntent = new AvatarPickScheme().toIntent(this);
            startActivityForResult(mIntent, AVATAR);
        } else if (id == R.id.location || id == R.id.location_layout) {
            // The region label is kept in mRegion for display on success, while the numeric region
            // id goes to the server as the location argument.
            new LocationSettingDialog(this, PreferenceUtil.getRegionList(this)) {
                @Override
                public void onConfirm(String location, int regionId) {
                    mRegion = location;
                    requestUpdate(null, String.valueOf(regionId), null);
                }

            }.show();
        } else if (id == R.id.ll_gender) {
            String[] genders = this.getResources().getStringArray(R.array.gender);
            new GenderSettingDialog(this, genders) {
                @Override
                public void onConfirm(int type) {
                    // Dialog index 0 maps to "male", 1 to "female" and any other value to
                    // "secret". setCurrentGender maps these back to array entries 0, 1 and 2.
                    requestUpdate(
                            type == 0 ? "male" : type == 1 ? "female" : "secret", null, null);
                }
            }.show();
        } else if (id == R.id.email_layout) {
            // The email row acts only when no email is set. It opens email verification in bind
            // mode with from set to 2.
            if (TextUtils.isEmpty(user.getEmail())) {
                Intent intent = new EmailVerifySchemer.Builder().setBind(true).setFrom(2).build().toIntent(this);
                startActivity(intent);
            }
        } else if (id == R.id.facebook_layout) {
            // Each social row starts sign-in only when that platform is not yet bound. Google
            // shows its progress inside loginGoogle, after the Play services check.
            if (!user.isFacebookSocialBinding()) {
                faceBookLogin.login();
                showPorgress();
            }
        } else if (id == R.id.twitter_layout) {
            if (!user.isTwitterSocialBinding()) {
                loginTwitter();
                showPorgress();
            }
        } else if (id == R.id.google_layout) {
            if (!user.isGoogleSocialBinding())
                loginGoogle();
        } else if (id == R.id.bt_logout) {
            requestLogout();
        }
    }

    private void updateLocation(String location) {
        mLocation.setText(TextUtils.isEmpty(location) ? getString(R.string.location_unknow) : location);
    }

    /**
     * 图片裁剪意图
     *
     * @param inPicUri  要剪切图片的位置
     * @param outPicUri 剪切后图片保存的位置
     */
    private Intent getCropImageIntent(Uri inPicUri, Uri outPicUri) {
        // Builds a crop request for the platform camera crop action that writes the result to
        // outPicUri instead of returning a bitmap.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(inPicUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);// 输出图片大小
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false); // 是否将数据保留在Bitmap中返回
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPicUri);// 图片的输出路径
        return intent;
    }



    /**
     * 请求更新用户信息
     */
    private void requestUpdate(String gender, String location, String avatar) {
        // Each call here passes exactly one non-null field, so one change is sent per request. The
        // request goes out before the dialog is shown, and requestUpdateOk or requestUpdateError
        // closes it.
        getMvpPresenter().updateUserInfo(gender, location, avatar);
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        dialog.show();
    }

    /**
     * Changes only the text color; callers set the bound text themselves.
     */
    private void setBindedStatus(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.user_binded));
    }

    /**
     * Builds the Facebook entry from the server response's avatar and username. The entry goes
     * into the existing socials list, or into a new list that holds only this entry, and the user
     * is then saved.
     */
    public void updateUserForFacebook(UserEntity user) {
        SocialsListEntity sle = new SocialsListEntity();
        SocialsEntity entity = new SocialsEntity();
        entity.setAvatar(user.getAvatar());
        entity.setNickname(user.getUsername());

        sle.setFacebook(entity);

        if (this.user.getSocials() != null) {
            this.user.getSocials().setFacebook(entity);
        } else {
            this.user.setSocials(sle);
        }
        PreferenceUtil.saveUser(BaseApplication.getCurrentApplication(), this.user);
    }

    /**
     * Same as updateUserForFacebook, but fills the Twitter slot.
     */
    public void updateUserForTwitter(UserEntity user) {
        SocialsListEntity sle = new SocialsListEntity();
        SocialsEntity entity = new SocialsEntity();
        entity.setAvatar(user.getAvatar());
        entity.setNickname(user.getUsername());

        sle.setTwitter(entity);

        if (this.user.getSocials() != null) {
            this.user.getSocials().setTwitter(entity);
        } else {
            this.user.setSocials(sle);
        }
        PreferenceUtil.saveUser(BaseApplication.getCurrentApplication(), this.user);
    }

    /**
     * Same as updateUserForFacebook, but fills the Google slot.
     */
    public void updateUserForGoogle(UserEntity user) {
        SocialsListEntity sle = new SocialsListEntity();
        SocialsEntity entity = new SocialsEntity();
        entity.setAvatar(user.getAvatar());
        entity.setNickname(user.getUsername());

        sle.setGoogle(entity);

        if (this.user.getSocials() != null) {
            this.user.getSocials().setGoogle(entity);
        } else {
            this.user.setSocials(sle);
        }
        PreferenceUtil.saveUser(BaseApplication.getCurrentApplication(), this.user);

    }

    /**
     * 请求退出登录
     */
    private void requestLogout() {
        // The dialog is shown before the presenter call; requestLogoutOk or requestLogoutError
        // cancels it.
        if (dialog == null) {
            dialog = new ProgressDialog(this, false);
        }
        dialog.show();
        getMvpPresenter().logout();
    }

    protected void dismissProgress() {
        // Any exception thrown by dismiss is ignored, so closing the progress view cannot abort
        // the caller.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    private void showPorgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // show is posted to the current thread's looper, so it runs after the current callback
        // returns. Several steps of one sign-in flow call this method, and they all share the same
        // dialog instance.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                progressDialog.show();
            }
        });
    }

    private void loginGoogle() {
        // 0 is ConnectionResult.SUCCESS; any other status shows an install prompt and stops.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != 0) {
            CommonUtils.showToast(getString(R.string.install_google_service));
        } else {
            showPorgress();
            // Options and client are built once. requestIdToken uses the client id from resources
            // so that handleSignInResult receives an ID token to exchange with Firebase.
            if (gso == null) {
                gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestId()
                        .requestIdToken(getResources().getString(R.string.google_client_id))
                        .requestProfile()
                        .build();
            }
            if (mGoogleSignInClient == null) {
                mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
            }

            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RequestCode);
        }
    }

    private void handleSignInResult(final GoogleSignInAccount signInAccount) {
        // Exchanges the Google ID token for a Firebase credential. The completion listener is tied
        // to this activity.
        if (mAuth == null) {
            mAuth = FirebaseAuth.getInstance();
        }
        AuthCredential credential = GoogleAuthProvider.getCredential(signInAccount.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success
                            LogUtils.logDebug(tag, "signInWithCredential:success");
                            showPorgress();
                            final String accountName = signInAccount.getDisplayName();
                            final String account = signInAccount.getEmail();
                            final String token = signInAccount.getIdToken();
                            final String openId = signInAccount.getId();
                            // Carries the platform "google", the display name and the Google
                            // account id as openid. The access token is filled in below.
                            final QQReturnEntity entity = new QQReturnEntity();
                            entity.setPlatform("google");
                            entity.setName(accountName);


                            entity.setOpenid(openId);

                            // GoogleAuthUtil.getToken blocks, so it runs on the IO scheduler and
                            // the result is delivered on the main thread. If fetching the
                            // email-scope OAuth token throws, the Google ID token is used as
                            // access_token instead.
                            Observable.create(new ObservableOnSubscribe<QQReturnEntity>() {
                                @Override
                                public void subscribe(ObservableEmitter<QQReturnEntity> emitter) throws Exception {
                                    // Once the activity is gone, returns without emitting, so the
                                    // observer receives nothing and no bind request is sent.
                                    if (!isAlive()) return;

                                    try {

                                        String accessToken = GoogleAuthUtil.getToken(
                                                BaseApplication.getCurrentApplication(),
                                                account,
                                                "oauth2:https://www.googleapis.com/auth/userinfo.email");

                                        entity.setAccess_token(accessToken);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        entity.setAccess_token(token);
                                    }

                                    // Only onNext is emitted, so the observer's onComplete is not
                                    // called from here. An exception escaping subscribe reaches
                                    // the empty onError.
                                    emitter.onNext(entity);
                                }
                            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Object t) {
                                    submitSocialLogin((QQReturnEntity) t);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }

                                public void submitSocialLogin(QQReturnEntity entity) {
                                    // Checks liveness again after the thread hop before asking the
                                    // presenter to bind the account.
                                    if (!isAlive()) return;
                                    getMvpPresenter().bindSocial(entity);
                                }
                            });
                        } else {
                            // Sign in fails
                            LogUtils.logWarning(tag, "signInWithCredential:failure", task.getException());
                            CommonUtils.showToast(getString(R.string.socail_login_fail));
                            dismissProgress();
                        }
                    }
                });
    }

    private void loginTwitter() {
        // authorize opens Twitter sign-in. On success, the session token and secret go into the
        // entity. verifyCredentials(includeEntities, skipStatus, includeEmail) then fetches the
        // account so its numeric id can serve as openid.
        getTwitterAuthClient().authorize(this, new Callback<TwitterSession>() {
            @Override
            public void success(final Result<TwitterSession> result) {
                showPorgress();
                TwitterAuthToken authToken = result.data.getAuthToken();
                String token = authToken.token;
                String secret = authToken.secret;

                LogUtils.logError("twitter name", result.data.getUserName());
                LogUtils.logError("twitter secret", result.response);

                final QQReturnEntity entity = new QQReturnEntity();
                entity.setAccess_token(token);
                entity.setSecret(secret);
                entity.setPlatform("twitter");

                AccountService ac = com.twitter.sdk.android.core.TwitterCore.getInstance().getApiClient().getAccountService();
                Boolean flag = false;
                ac.verifyCredentials(flag, flag, true).enqueue(new Callback<User>() {
                    @Override
                    public void success(Result<User> userResult) {
                        // This text is built only for the log line below.
                        String twitterName = "Name: " + userResult.data.name + "\nScreenName: " + userResult.data.screenName + "\nProfileImage: " + userResult.data.profileImageUrl + "\nBackgroungUrl:" + userResult.data.profileBackgroundImageUrl + "\nCreated at:" + userResult.data.createdAt + "\nDescription:" + userResult.data.description + "\nEmail:" + userResult.data.email + "\nFriends Count" + userResult.data.friendsCount;
                        System.out.println(userResult.data.profileImageUrl);
                        String twitterId = String.valueOf(userResult.data.id);
                        String twitterUserName = userResult.data.name;

                        LogUtils.logError(
                                "SettingActivity",
                                "twitter:" + twitterName);
                        entity.setOpenid(twitterId);

                        getMvpPresenter().bindSocial(entity);
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        System.out.println(exception.getMessage());
                        exception.printStackTrace();
                        CommonUtils.showToast(getString(R.string.socail_login_fail));
                        dismissProgress();
                    }
                });
            }

            @Override
            public void failure(TwitterException exception) {
                CommonUtils.showToast(getString(R.string.socail_login_fail));
                exception.printStackTrace();
                dismissProgress();
            }
        });
    }

    private TwitterAuthClient getTwitterAuthClient() {
        // Returns one TwitterAuthClient per activity instance. onActivityResult and loginTwitter
        // must share it so that the client's request code matches.
        if (authClient == null) {
            synchronized (TwitterLoginButton.class) {
                if (authClient == null) {
                    authClient = new TwitterAuthClient();
                }
            }
        }
        return authClient;
    }

    @Override
    public void facebookLoginSuccess(QQReturnEntity entity) {
        // The entity from FacebookLogin goes straight to the presenter. The progress dialog is
        // already showing, from the click and from facebookGetUserinfo.
        getMvpPresenter().bindSocial(entity);
    }

    @Override
    public void facebookLoginFail() {
        CommonUtils.showToast(getString(R.string.socail_login_fail));
        dismissProgress();
    }

    @Override
    public void facebookGetUserinfo() {
        showPorgress();
    }

    @Override
    public UserInfoContract.Presenter createMvpPresenter() {
        // The presenter is built with this screen's request tag.
        return new UserInfoPresenter(getRequestTag());
    }


    @Override
    public void requestUpdateOk(UserEntity response) {
        // Closes the update dialog, shows any pending region label and clears it, merges the
        // response into the cached user, and saves it. It then refreshes gender and avatar. For
        // example, choosing a region labelled "North" with id 5 sends location "5", and on success
        // the label shows "North", taken from mRegion rather than from the response.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        if (user != null && response != null) {

            if (!TextUtils.isEmpty(mRegion)) {
                updateLocation(mRegion);
                mRegion = null;
            }
            user.update(response);
            PreferenceUtil.saveUser(this, user);
            setCurrentGender(user);
            mHeadImg.setImageURI(user.getAvatar());

            CommonUtils.showToast(this, getString(R.string.user_info_change_success));
        }
    }

    @Override
    public void requestUpdateError(VolleyError error) {
        // Clearing the pending label stops a later successful gender or avatar update from showing
        // a region that was never saved.
        mRegion = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        CommonUtils.showToast(this, getString(R.string.user_info_change_failed));
    }


    @Override
    public void requestSocialBindOk(UserEntity response, QQReturnEntity qqReturnEntity) {
        // The platform string of the entity that was sent picks which label to update. It must be
        // non-null and equal to "facebook", "twitter" or "google"; any other value updates only
        // the avatar.
        dismissProgress();
        if (response != null) {
            mHeadImg.setImageURI(response.getAvatar());
            if (qqReturnEntity.getPlatform().equals("facebook")) {
                mBindFacebook.setText(getString(R.string.binded_facebook));
                setBindedStatus(mBindFacebook);
                updateUserForFacebook(response);
            } else if (qqReturnEntity.getPlatform().equals("twitter")) {
                mBindTwitter.setText(getString(R.string.binded_twitter));
                setBindedStatus(mBindTwitter);
                updateUserForTwitter(response);
            } else if (qqReturnEntity.getPlatform().equals("google")) {
                mBindGoogle.setText(getString(R.string.binded_google));
                setBindedStatus(mBindGoogle);
                updateUserForGoogle(response);
            }
        }
    }

    @Override
    public void requestSocialBindError(VolleyError error) {
        dismissProgress();
        // A toast appears only when an ErrorEntity can be parsed from the error; otherwise the
        // failure passes silently.
        ErrorEntity errorInfo = CommonUtils.getErrorEntity(error);
        if (errorInfo != null) {
            CommonUtils.showToast(getApplicationContext(), "" + errorInfo.getMessage());
        }
    }


    /**
     * Local login state and notification settings are cleared first. hasFollowData is checked
     * before clearUserData runs, so FollowFlagEvent is still posted when follow data existed.
     * BooleanFlag(false) is posted last, right before the screen closes.
     */
    @Override
    public void requestLogoutOk(String response) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }

        CommonUtils.clearLoginInfo(this);

        PreferenceUtil.saveUserNotification(getApplicationContext(), new UserNotificationModel());
        PreferenceUtil.resetNotification(this);

        // The in-memory current user is cleared alongside the stored login data.
        AppGlobals.currentUser = null;
        if (PreferenceUtil.hasFollowData(this)) {
            EventBus.getDefault().post(new FollowFlagEvent(false));
        }
        PreferenceUtil.clearUserData(getApplicationContext());
        EventBus.getDefault().post(new BooleanFlag(false));
        finish();
    }

    @Override
    public void requestLogoutError(VolleyError error) {
        // Shows the server's message when it is non-empty and the generic logout-failed text
        // otherwise. No local session data is touched.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        ErrorEntity errorInfo = CommonUtils.getErrorEntity(error);
        if (errorInfo != null && !TextUtils.isEmpty(errorInfo.getMessage())) {
            CommonUtils.showToast(getApplicationContext(), errorInfo.getMessage());
        } else {
            CommonUtils.showToast(getApplicationContext(), getString(R.string.logout_failed));
        }
    }

    private void setCurrentGender(UserEntity user) {
        // A null user leaves the label unchanged. Any gender other than "male" or "female",
        // including null, shows the third entry, so the gender array needs at least three items.
        if (user == null)
            return;
        String[] genders = this.getResources().getStringArray(R.array.gender);
        if ("male".equals(user.getGender())) {
            mGenderView.setText(genders[0]);
        } else if ("female".equals(user.getGender())) {
            mGenderView.setText(genders[1]);
        } else {

            mGenderView.setText(genders[2]);
        }
    }

}
