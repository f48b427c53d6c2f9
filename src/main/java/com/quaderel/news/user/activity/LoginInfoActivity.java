/*
 * Lets the user log in with a nickname and password. Both EditTexts feed afterTextChanged, which
 * switches the login button between its enabled and disabled looks. A tap on the button or Enter
 * in the password field runs clickLogin, which validates input, shows a cancellable progress
 * dialog and calls the presenter's login. The requesting flag is shared by clickLogin, the
 * dialog's cancel callback and dismissDialog, so cancelRequest is only invoked while a login is in
 * flight. Errors go to an inline text view through showError, and finish hides the keyboard first.
 */
package com.quaderel.news.user.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.R;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.user.account.LoginInfoContract;
import com.quaderel.news.user.login.LoginInfoPresenterImpl;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.ProgressDialog;
import com.quaderel.news.view.TitleView;
import com.alnodor.news.core.scheme.LoginInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.atomic.AtomicBoolean;

public class LoginInfoActivity extends LeftRightActivity<LoginInfoContract.LoginInfoView, LoginInfoContract.LoginInfoPresenter> implements DialogInterface.OnCancelListener, TextWatcher, View.OnClickListener, View.OnKeyListener, LoginInfoContract.LoginInfoView {
    private static final String tag = "LoginInfoActivity";

    private TitleView mTitleView;

    private EditText mNickNameView;

    private EditText mPassWordView;

    private TextView mError;

    private Button mLogin;

    private ProgressDialog dialog;

    /**
     * True from the moment clickLogin sends a login until dismissDialog or a dialog cancel clears
     * it.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);

    private TextView mFindPWDTextView;

    private LinearLayout containerView;

    private int maxHeight;

    private Button mLoginBtn;

    private LoginInfo mSchemer;

    @Override
    public LoginInfoContract.LoginInfoPresenter createMvpPresenter() {
        return new LoginInfoPresenterImpl(getRequestTag());
    }

    @Override
    protected void initView() {
        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        mTitleView.setTitleWithColor(getString(R.string.login), "#000000");
        mTitleView.setLeftButton(R.drawable.return_btn_style3); // 设置左边的返回箭头
        mTitleView.setBackgroundColor(Color.WHITE);
        mTitleView.getBottomLine().setVisibility(View.VISIBLE);
        mLogin = (Button) findViewById(R.id.loginBtn);
        // The button starts disabled because both fields are still empty at this point.
        disenbleLogin();
        mFindPWDTextView = (TextView) findViewById(R.id.findPwdBtn);
        mPassWordView = (EditText) findViewById(R.id.password);
        mNickNameView = (EditText) findViewById(R.id.nick_name);
        mError = (TextView) findViewById(R.id.error_desc);
        containerView = (LinearLayout) findViewById(R.id.container);
        // Resolves the same R.id.loginBtn view as mLogin.
        mLoginBtn = (Button) findViewById(R.id.loginBtn);
    }

    @Override
    protected void setListener() {
        mTitleView.setTitleViewListener(new TitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                // Goes through the overridden finish, so the keyboard is hidden on back.
                finishActivity();
            }
        });
        mFindPWDTextView.setOnClickListener(this);
        mPassWordView.setOnKeyListener(this);
        mNickNameView.addTextChangedListener(this);
        mPassWordView.addTextChangedListener(this);
        mLoginBtn.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_info;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // A dialog cancel stops the pending request only if one is running; a cancel after
        // dismissDialog has cleared the flag does nothing.
        if (requesting.get()) {
            cancelRequest();
            requesting.set(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.findPwdBtn:
                // Password recovery only shows a toast and records a Umeng click event.
                CommonUtils.showToast(this, getString(R.string.find_password));
                MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "login_forget_click");
                break;
            case R.id.loginBtn:
                clickLogin();
                break;
        }
    }

    private void clickLogin() {
        String nickName = mNickNameView.getText().toString();
        String password = mPassWordView.getText().toString();
        // Checks run in order and stop at the first failure, whose message replaces any earlier
        // one; with the network up and both fields empty, only the nickname message appears. These
        // checks also guard the Enter key path, which bypasses the button's clickable state.
        hideError();
        if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
            showError(getString(R.string.network_disable));
            return;
        }
        if (TextUtils.isEmpty(nickName)) {
            showError(getString(R.string.username_no_empty));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showError(getString(R.string.pwd_no_empty));
            return;
        }
        // Set before the dialog appears, so a cancel from now on reaches cancelRequest.
        requesting.set(true);
        // Built once and reused; the cancel listener and outside-touch setting are applied only at
        // creation.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setOnCancelListener(this);
            dialog.setCanceledOnTouchOutside(false);
        }
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        getMvpPresenter().login(this, nickName, password);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter submits and is consumed; key-up and every other key fall
        // through to default handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 处理事件
            clickLogin();
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsed after super.onCreate; the presenter receives the jump flag only when the intent
        // holds a LoginInfo scheme.
        mSchemer = (LoginInfo) new LoginInfo.Builder().build().parseUri(getIntent());
        if (mSchemer != null) {
            getMvpPresenter().handleJump(mSchemer.jump);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void showError(String reason) {
        mError.setText(reason);
        mError.setVisibility(View.VISIBLE);
    }

    public void hideError() {
        // INVISIBLE rather than GONE keeps the error line's space, so the layout does not shift
        // when errors appear.
        mError.setVisibility(View.INVISIBLE);
    }

    @Override
    public void dismissDialog() {
        // Cleared first, so a later dialog cancel does not call cancelRequest for a request that
        // has already ended.
        requesting.set(false);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void finish() {
        // Every exit through finish hides the soft keyboard attached to the nickname field first.
        CommonUtils.hideKeyboard(this, mNickNameView);
        super.finish();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads both fields rather than the changed Editable, so an edit in either field
        // re-evaluates the pair; nickname "a" with an empty password stays disabled.
        if (mNickNameView.getText().toString().length() > 0 && mPassWordView.getText().toString().length() > 0) {
            enbleLogin();
        } else {
            disenbleLogin();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    public void enbleLogin() {
        // Enabling changes both clickability and the background drawable; disenbleLogin reverses
        // both.
        mLogin.setClickable(true);
        mLogin.setBackgroundResource(R.drawable.login_btn);
    }

    public void disenbleLogin() {
        mLogin.setClickable(false);
        mLogin.setBackgroundResource(R.drawable.login_btn_unenable);
    }


    @Override
    protected void onDestroy() {
        CommonUtils.hideKeyboard(this, mNickNameView);
        // A dialog still showing is dismissed before the activity is destroyed, so it does not
        // outlive its window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
