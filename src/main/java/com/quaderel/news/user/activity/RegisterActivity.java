/*
 * Runs a sign-up form with nickname, password, confirm-password and email fields. Each field has
 * an error label and a status icon. A text watcher turns the register button on once the nickname
 * and both password fields are non-empty, and checks the nickname again on every edit. A register
 * click validates the nickname, then the passwords, then the network, and shows a progress dialog.
 * It then sends the presenter a generated email address built from the device id, together with
 * the trimmed nickname and the password. The presenter reports back through showError,
 * dismissDialog and finishActivity. The requesting flag links a dialog cancel to cancelRequest,
 * and a layout listener watches the container's bottom edge for size changes.
 */
package com.quaderel.news.user.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.codec.EncodeUtils;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.user.account.RegisterContract;
import com.quaderel.news.user.login.RegisterPresenterImpl;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.view.ProgressDialog;
import com.quaderel.news.view.TitleView;
import com.alnodor.news.core.scheme.RegisterScheme;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends LeftRightActivity<RegisterContract.RegisterView, RegisterContract.RegisterPresenter> implements DialogInterface.OnCancelListener, TextWatcher, View.OnClickListener, RegisterContract.RegisterView {
    /**
     * This is true from the moment a register call is sent until dismissDialog or a cancel clears
     * it. onCancel reads it to decide whether an in-flight request has to be cancelled.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);
    private static final String tag = "RegisterActivity";

    private RegisterScheme mSchemer;

    public static final String MATCHER_STR = "^([A-Z]|[a-z]|[0-9]|_-){2,20}$";

    private LinearLayout containerView;

    /**
     * The observer holds this listener through a weak reference to the activity. It is registered
     * in setListener and removed in onDestroy.
     */
    private WeakKeyboardListener mOnGlobalLayoutListener = new WeakKeyboardListener(this);

    private TitleView mTitleView;

    private Button mRegisterBtn;

    private EditText mEmail;

    private TextView mEmailError;

    private ImageView mEmailStatus;

    private EditText mNickName;

    private TextView mNicknamelError;

    private ImageView mNicknameStatus;

    private EditText mPassword;

    private TextView mPasswordError;

    private ImageView mPasswordStatus;

    private EditText mRePassword;

    private TextView mRePasswordError;

    private ImageView mRePasswordStatus;

    private InputMethodManager imm;

    /**
     * currentHeight and maxHeight are the container bottom values that WeakKeyboardListener
     * tracks. A maxHeight of 0 means no layout pass has been recorded yet.
     */
    private int currentHeight;

    private int maxHeight;

    private ProgressDialog dialog;

    @Override
    protected void initView() {
        mRePassword = (EditText) findViewById(R.id.re_password);

        mRegisterBtn = (Button) findViewById(R.id.registerBtn);
        mNickName = (EditText) findViewById(R.id.nick_name);
        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        mPassword = (EditText) findViewById(R.id.password);
        mEmail = (EditText) findViewById(R.id.email);

        mEmailError = (TextView) findViewById(R.id.email_error_desc);
        mNicknamelError = (TextView) findViewById(R.id.nick_name_error_desc);
        mPasswordError = (TextView) findViewById(R.id.password_error_desc);
        mRePasswordError = (TextView) findViewById(R.id.re_password_error_desc);
        mEmailStatus = (ImageView) findViewById(R.id.email_status);
        mNicknameStatus = (ImageView) findViewById(R.id.nick_name_status);
        mPasswordStatus = (ImageView) findViewById(R.id.password_status);
        mRePasswordStatus = (ImageView) findViewById(R.id.re_password_status);
        containerView = (LinearLayout) this.findViewById(R.id.container);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The button starts unclickable and greyed. afterTextChanged is the only place that turns
        // it on.
        disenbleLogin();
        mTitleView.setTitleWithColor(getString(R.string.regist), "#000000");
        mTitleView.setLeftButton(R.drawable.return_btn_style3);
        mTitleView.setBackgroundColor(Color.WHITE);
        mTitleView.getBottomLine().setVisibility(View.VISIBLE);
        mPassword.setTypeface(Typeface.DEFAULT);
        // Both password fields mask their input but keep the default typeface, so the hint text
        // matches the other fields.
        mPassword.setTransformationMethod(new PasswordTransformationMethod());
        mRePassword.setTypeface(Typeface.DEFAULT);
        mRePassword.setTransformationMethod(new PasswordTransformationMethod());

    }

    @Override
    protected void setListener() {
        mEmailStatus.setOnClickListener(this);
        mNicknameStatus.setOnClickListener(this);
        mPasswordStatus.setOnClickListener(this);
        mRePasswordStatus.setOnClickListener(this);

        mRegisterBtn.setOnClickListener(this);
        disenbleLogin();
        // Every layout pass of the container runs WeakKeyboardListener.onGlobalLayout.
        containerView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        mNickName.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);
        mRePassword.addTextChangedListener(this);
        mEmail.addTextChangedListener(this);
        mTitleView.setTitleViewListener(mTitleViewListener);
    }

    @Override
    public RegisterContract.RegisterPresenter createMvpPresenter() {
        return new RegisterPresenterImpl(getRequestTag());
    }


    @Override
    protected int getLayoutId() {
        return R.layout.register;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        LogUtils.logError(tag, "onCancelListener" + requesting.get());
        // A cancel only aborts the request while one is outstanding, and then clears the flag so a
        // second cancel does nothing.
        if (requesting.get()) {
            cancelRequest();
            requesting.set(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.registerBtn) {
            clickRegister();
        } else if (id == R.id.email_status) {
            // Each status icon works as a clear button for its field. It empties the text, which
            // fires afterTextChanged and may disable the register button again, and hides that
            // field's error label and icon.
            mEmail.setText("");
            mEmailError.setVisibility(View.GONE);
            mEmailStatus.setVisibility(View.GONE);
        } else if (id == R.id.nick_name_status) {
            mNickName.setText("");
            mNicknamelError.setVisibility(View.GONE);
            mNicknameStatus.setVisibility(View.GONE);
        } else if (id == R.id.password_status) {
            mPassword.setText("");
            mPasswordError.setVisibility(View.GONE);
            mPasswordStatus.setVisibility(View.GONE);
        } else if (id == R.id.re_password_status) {
            mRePassword.setText("");
            mRePasswordStatus.setVisibility(View.GONE);
            mRePasswordError.setVisibility(View.GONE);

        }
    }

    @Override
    public void dismissDialog() {
        // The flag is cleared first, so a dialog cancel that comes after the reply cannot cancel a
        // finished request.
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
        // The nickname field serves as the anchor for hiding the soft keyboard before the activity
        // closes.
        CommonUtils.hideSoftInput(this, mNickName);
        super.finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The scheme is parsed before super.onCreate. Its value reaches the presenter only when
        // parsing succeeds, and a null scheme leaves the form usable without that parameter.
        mSchemer = new RegisterScheme.Builder().build().parseUri(getIntent());
        super.onCreate(savedInstanceState);
        if (mSchemer != null) {
            getMvpPresenter().setSchemeParam(mSchemer.value);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        CommonUtils.hideSoftInput(this, mNickName);
        // The listener is removed with the API-16 method on newer systems and the older spelling
        // below that. The isAlive check is needed because a dead ViewTreeObserver throws
        // IllegalStateException on removal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (containerView.getViewTreeObserver().isAlive()) {
                containerView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
            }
        } else {
            if (containerView.getViewTreeObserver().isAlive()) {
                containerView.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
            }

        }
        super.onDestroy();
    }

    /**
     * 检查密码
     */
    private boolean checkPassword() {
        // The checks run in a fixed order, and the first failure wins. An empty first field gives
        // code 40000, which marks the password row. An empty second field, a mismatch, or a length
        // outside 8 to 16 each give code 0, which shows the text on the confirm row. For example,
        // two matching 7-character passwords get the length message, while "abcdefgh" and
        // "abcdefgx" get the mismatch message.
        String idiograph_first = mPassword.getText().toString();
        String idiograph_second = mRePassword.getText().toString();
        // 密码为空
        if (TextUtils.isEmpty(idiograph_first)) {
            showError(getString(R.string.pwd_no_empty), 40000);
            return false;
        }
        if (TextUtils.isEmpty(idiograph_second)) {
            showError(getString(R.string.pwd_no_empty), 0);
            return false;
        }
        // 密码不一致
        if (!idiograph_first.equals(idiograph_second)) {
            showError(getString(R.string.confirm_twice_pwd_sample), 0);
            return false;
        }
        // 密码少于8个字符
        if (idiograph_first.length() < 8) {
            showError(getString(R.string.hint_pwd_limit), 0);
            return false;
        }
        if (idiograph_first.length() > 16) {
            showError(getString(R.string.hint_pwd_limit), 0);
            return false;
        }
        return true;
    }

    /**
     * 检查用户名是否合法
     */
    private boolean checkUserName() {
        // The nickname must be 2 to 20 characters long, inclusive. For example, "a" fails here
        // with code 400, which shows the message on the nickname row.
        if (mNickName.getText().toString().length() < 2 || mNickName.getText().toString().length() > 20) {
            showError(getString(R.string.nickname_no_longer), 400);
            return false;
        }
        String userString = mNickName.getText().toString();
        /*
        * 空格验证
        * */
        final Pattern p = Pattern.compile("(\\s)");
        // Any whitespace character anywhere in the nickname rejects it. For example, "ab c" passes
        // the length check but fails this one.
        Matcher m = p.matcher(userString);
        if (m.find()) {
            showError(getString(R.string.nickname_has_spaces), 400);
            return false;
        }
        return true;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The email field is not part of this condition, so the button turns on with just the
        // nickname and both passwords filled in.
        if (mNickName.getText().toString().length() > 0 && mPassword.getText().toString().length() > 0 && mRePassword.getText().toString().length() > 0) {
            enbleLogin();
        } else {
            disenbleLogin();
        }
        if (mNickName.getText().toString().length() != 0) {
            // A non-empty nickname is validated on every keystroke, so a length or space error
            // shows up as the user types. A valid nickname hides only its error label, not its
            // status icon.
            if (checkUserName()) {
                mNicknamelError.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /*
     * 注册
     */
    private void clickRegister() {
        if (!checkUserName()) {
            return;
        }
        if (!checkPassword()) {
            return;
        }
        // All earlier labels and icons are cleared before the network check, so an offline message
        // is the only error left on screen.
        hideError();
        if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
            // Code -1 goes to the last branch of showError. The text appears on the
            // confirm-password row, and every status icon is hidden because -1 is not -2.
            showError(getString(R.string.network_disable), -1);
            return;
        }
        requesting.set(true);
        // The dialog is created once and reused on later clicks. Touching outside it does not
        // cancel it, so onCancel runs only through the dialog's other cancel paths.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setOnCancelListener(this);
            dialog.setCanceledOnTouchOutside(false);
        }
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        String email = mEmail.getText().toString().trim();
        // 用户名
        String username = mNickName.getText().toString().trim();
        // 密码
        String password = mPassword.getText().toString();
        // Math.random() returns a value in [0, 1), so this is 0 to 99. For example, 0.537 gives
        // 53, and the string "53" is appended to the device id.
        int randomInt = (int) (Math.random() * 100);
        String murmurEmail = (CommonUtils.getDeviceId(this) + String.valueOf(randomInt));
        byte[] emailBinary = murmurEmail.getBytes();
        // 用设备标识生成注册所需的邮箱
        String result = EncodeUtils.encode(emailBinary) + "@Quaderel.com";
        getMvpPresenter().register(this, result, username, password);
        CommonUtils.logEvent("register_done_click");

    }

    public void enbleLogin() {
        mRegisterBtn.setClickable(true);
        mRegisterBtn.setBackgroundResource(R.drawable.login_btn);
    }

    public void disenbleLogin() {
        mRegisterBtn.setClickable(false);
        mRegisterBtn.setBackgroundResource(R.drawable.login_btn_unenable);
    }

    @Override
    public void showError(String error, int stuasCode) {
        // An empty message is ignored, so no label or icon changes.
        if (TextUtils.isEmpty(error)) {
            return;
        }
        // 邮箱已经存在
        if (stuasCode == 41202) {
            mEmailError.setText(error);
            mEmailError.setVisibility(View.VISIBLE);
            setErrorStyle(mEmailStatus, false);
            mNicknameStatus.setVisibility(View.GONE);
            mPasswordStatus.setVisibility(View.GONE);
            mRePasswordStatus.setVisibility(View.GONE);
        }
        // 昵称不合法
        else if (stuasCode == 400) {
            mNicknamelError.setText(error);
            mNicknamelError.setVisibility(View.VISIBLE);
            setErrorStyle(mNicknameStatus, false);
            setErrorStyle(mEmailStatus, true);
            mPasswordStatus.setVisibility(View.GONE);
            mRePasswordStatus.setVisibility(View.GONE);
        }
        // 密码不符合规范
        else if (stuasCode == 40000) {
            mPasswordError.setText(error);
            mPasswordError.setVisibility(View.VISIBLE);
            setErrorStyle(mPasswordStatus, false);
            setErrorStyle(mEmailStatus, true);
            setErrorStyle(mNicknameStatus, true);
            mRePasswordStatus.setVisibility(View.GONE);
        } else {
            mRePasswordError.setText(error);
            mRePasswordError.setVisibility(View.VISIBLE);
            mEmailStatus.setVisibility(View.GONE);
            mNicknameStatus.setVisibility(View.GONE);
            mPasswordStatus.setVisibility(View.GONE);
            if (stuasCode == -2) {
                setErrorStyle(mRePasswordStatus, false);
            } else {
                mRePasswordStatus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This sets either the success or the error drawable and always makes the icon visible.
     */
    public void setErrorStyle(ImageView img, boolean isRight) {
        if (isRight) {
            img.setImageResource(R.drawable.register_suc);
        } else {
            img.setImageResource(R.drawable.register_error);
        }
        img.setVisibility(View.VISIBLE);
    }

    public void hideError() {

        mEmailError.setVisibility(View.GONE);
        mNicknamelError.setVisibility(View.GONE);
        mPasswordError.setVisibility(View.GONE);
        mRePasswordError.setVisibility(View.GONE);

        mEmailStatus.setVisibility(View.GONE);
        mNicknameStatus.setVisibility(View.GONE);
        mPasswordStatus.setVisibility(View.GONE);
        mRePasswordStatus.setVisibility(View.GONE);

    }

    /**
     * Being static and holding only a weak reference, the listener does not keep the activity
     * alive through the view tree. It reads the activity's private fields directly.
     */
    private static class WeakKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private WeakReference<RegisterActivity> activityRef;


        public WeakKeyboardListener(RegisterActivity context) {
            this.activityRef = new WeakReference<>(context);
        }

        @Override
        public void onGlobalLayout() {
            if (activityRef != null && activityRef.get() != null) {
                int bottom = activityRef.get().containerView.getBottom();
                // The first pass only records the starting bottom edge. Example: bottom 1800 sets
                // maxHeight and currentHeight to 1800. A later pass at 1000 calls
                // showTitleContainer(false) and stores 1000, and a return to 1800 calls
                // showTitleContainer(true).
                if (activityRef.get().maxHeight == 0) {
                    activityRef.get().maxHeight = bottom;
                    activityRef.get().currentHeight = bottom;
                    return;
                }
                // Layout passes that leave the bottom edge unchanged are skipped, so the callback
                // runs only when the size actually changes.
                if (activityRef.get().currentHeight == bottom) {
                    return;
                }
                activityRef.get().showTitleContainer(activityRef.get().maxHeight == bottom);
                activityRef.get().currentHeight = bottom;
            }
        }
    }

    private void showTitleContainer(boolean isShow) {
    }

    /**
     * The title bar's left button closes the form through finishActivity, which hides the keyboard
     * in finish.
     */
    private TitleView.BaseTitleViewListener mTitleViewListener = new TitleView.BaseTitleViewListener() {
        @Override
        public void onLeftClicked() {
            finishActivity();
        }
    };
}
