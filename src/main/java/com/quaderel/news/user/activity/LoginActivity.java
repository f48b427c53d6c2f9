/*
 * Shows the login entry screen, where each button hands email login, registration or a Twitter,
 * Facebook or Google sign-in to the presenter from onClick. The screen stays open only when the
 * launch intent parses as a Login scheme. A FacebookLogin helper created in initView reports back
 * through the FacebookLoginListener callbacks, which drive the shared progress dialog.
 * onActivityResult passes returned results to the presenter together with that helper. The
 * activity also closes itself on a BooleanFlag event from EventBus, or when a new intent carries
 * the jump or finish flag.
 */
package com.quaderel.news.user.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.quaderel.news.R;
import com.quaderel.news.entity.QQReturnEntity;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.user.account.LoginContract;
import com.quaderel.news.user.login.LoginPresenterImpl;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.FacebookLogin;
import com.quaderel.news.view.ProgressDialog;
import com.quaderel.news.view.TitleView;
import com.alnodor.news.core.event.BooleanFlag;
import com.alnodor.news.core.scheme.Login;
import com.facebook.appevents.AppEventsLogger;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends LeftRightActivity<LoginContract.LoginView, LoginContract.LoginPresenter> implements View.OnClickListener, LoginContract.LoginView, FacebookLogin.FacebookLoginListener {
    private TitleView mTitleView;

    private ImageButton mFacebookBtn;

    private Button mLoginBtn;

    private Button mRegisterBtn;

    private ImageButton mTwitterBtn;

    private ImageButton mGoogleBtn;

    /**
     * Parsed from the launch intent in onCreate; its jump flag is what the presenter receives
     * through setProgressVisible.
     */
    private Login mSchemer;

    /**
     * Created lazily by showProgressDialog and then reused; dismissProgress and onResume only act
     * on it while it is showing.
     */
    private ProgressDialog progressDialog;

    private FacebookLogin mFaceBookLogin;


    @Override
    public LoginContract.LoginPresenter createMvpPresenter() {
        return new LoginPresenterImpl(getRequestTag());
    }

    @Override
    protected void initView() {
        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        mTitleView.setLeftButton(R.drawable.return_btn_style3); // 设置左边的返回箭头
        mTitleView.setBackgroundColor(Color.TRANSPARENT);
        mLoginBtn = (Button) findViewById(R.id.loginBtn);
        mRegisterBtn = (Button) findViewById(R.id.registerBtn);
        mTwitterBtn = (ImageButton) findViewById(R.id.twitter_login);
        mFacebookBtn = (ImageButton) findViewById(R.id.facebook_login);
        mGoogleBtn = (ImageButton) findViewById(R.id.google_login);
        // On KitKat and later the title area gets top padding equal to the status bar height, so
        // the title sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View titleLayout = findViewById(R.id.title);
            titleLayout.setPadding(0, CommonUtils.getStatusBarHeight(getApplicationContext()), 0, 0);
        }
        // Must exist before setListener runs, since setListener registers this activity as the
        // helper's listener.
        mFaceBookLogin = new FacebookLogin(this);
    }

    @Override
    protected void setListener() {
        mTitleView.setTitleViewListener(new TitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }
        });
        mFaceBookLogin.setListener(this);
        mLoginBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mTwitterBtn.setOnClickListener(this);
        mFacebookBtn.setOnClickListener(this);
        mGoogleBtn.setOnClickListener(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSchemer = (Login) new Login.Builder().build().parseUri(getIntent());
        // super.onCreate is still called before finishing, because Android requires it on every
        // onCreate path; a launch without a parsable Login scheme closes immediately.
        if (mSchemer == null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        // Registration happens only after a successful parse; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        if (mSchemer != null) {
            getMvpPresenter().setProgressVisible(mSchemer.jump);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // A progress dialog still showing when the screen resumes is cancelled, so it does not
        // stay over the login buttons.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Any exception thrown by dismiss is ignored, so a failed dismissal never crashes the
            // login flow.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {

            }
        }
    }


    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void faceBookLogin() {
        mFaceBookLogin.login();
    }

    @Override
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new com.quaderel.news.view.ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // The Handler is bound to the calling thread's looper, so show runs as a later message on
        // that thread rather than inline.
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                progressDialog.show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is forwarded with the FacebookLogin helper; the
        // presenter decides what to do with it.
        getMvpPresenter().onActivityResult(mFaceBookLogin, requestCode, resultCode, data, this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a parsable Login scheme is acted on; any other new intent is ignored and the screen
        // stays open.
        Login schemer = (Login) new Login.Builder().build().parseUri(intent);
        if (schemer == null) {
            return;
        }
        // Either flag closes the screen; jump is checked first and returns, so an intent carrying
        // both finishes only once.
        if (schemer.jump) {
            finish();
            return;
        }
        if (schemer.finish) {
            finish();
        }
    }

    /**
     * EventBus calls this for every posted BooleanFlag, and the screen closes whatever value the
     * flag holds.
     */
    public void onEvent(BooleanFlag event) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each button maps to exactly one presenter call; any other view id is ignored.
        switch (v.getId()) {
            case R.id.registerBtn:
                getMvpPresenter().openRegister(this);
                break;
            case R.id.loginBtn:
                getMvpPresenter().emailLogin(this);
                break;
            case R.id.twitter_login:
                getMvpPresenter().loginWithTwitter(this);
                break;
            case R.id.facebook_login:
                getMvpPresenter().loginWithFacebook(this);
                break;
            case R.id.google_login:
                getMvpPresenter().loginWithGoogle(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void facebookLoginSuccess(QQReturnEntity entity) {
        // The Facebook result entity goes to the presenter's onQQLoginResult handler, after which
        // a success event is logged with the Facebook AppEventsLogger.
        getMvpPresenter().onQQLoginResult(entity,this);
        AppEventsLogger.newLogger(getApplicationContext()).logEvent("login_facebook_success");
    }

    @Override
    public void facebookLoginFail() {
        // The user sees a toast, the progress dialog is closed, and a Umeng event is recorded with
        // a fixed "failed" message and value 0.
        CommonUtils.showToast(getString(R.string.socail_login_fail));
        dismissProgress();
        Map<String, String> map = new HashMap<String, String>();
        map.put("login_facebook_error_message", "failed");
        MobclickAgent.onEventValue(this, "login_facebook_error", map, 0);
    }

    @Override
    public void facebookGetUserinfo() {
        // Progress is shown while the helper fetches the Facebook user info.
        showProgressDialog();
    }
}
