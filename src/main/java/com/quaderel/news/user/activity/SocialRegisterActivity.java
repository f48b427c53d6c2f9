/*
 * Completes a social sign-in by having the user choose a nickname, password and avatar before the
 * account is created on the server. The launch intent is parsed into a scheme object whose
 * nickname and avatar prefill the form and whose token, platform and open id are sent with the
 * request. Tapping the avatar opens the avatar picker, and its result replaces the scheme's
 * avatar. The register button checks the name and then the password, and only then posts the form
 * to the social_login endpoint. A success saves the returned user, its unread count and its follow
 * flag, posts events and closes the screen, while any failure goes through showError, whose error
 * code chooses which field shows the message.
 */
package com.quaderel.news.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.R;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.model.UserModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.net.RequestManager;
import com.quaderel.news.user.account.SocialRegisterContract;
import com.quaderel.news.user.login.SocialRegisterPresenter;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.view.ProgressDialog;
import com.quaderel.news.view.TitleView;
import com.quaderel.news.view.UnifyImageView;
import com.alnodor.news.core.event.BooleanFlag;
import com.alnodor.news.core.event.FollowFlagEvent;
import com.alnodor.news.core.scheme.AvatarPickScheme;
import com.alnodor.news.core.scheme.SocialRegisterScheme;
import com.android.volley.NetworkResponse;
import com.android.volley2.request.JsonFormRequest;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.android.volley.Response;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设置用户名和密码
 */
public class SocialRegisterActivity extends LeftRightActivity<SocialRegisterContract.SocialRegisterViewOps, SocialRegisterContract.SocialRegisterPresenterOps> implements TextWatcher, View.OnClickListener, SocialRegisterContract.SocialRegisterViewOps {
    /**
     * Tag for the debug log written when the container's bottom edge changes.
     */
    private static final String tag = "ChangeNickNameActivity";
    private EditText mNickName;
    private Button mRegisterBtn;
    private TextView mNicknamelError;
    private TextView mPasswordError;
    private ImageView mNicknameStatus;
    private ImageView mPasswordStatus;
    private UnifyImageView mUserIconView;
    private EditText mPassword;
    private EditText mRePassword;
    private TextView mRePasswordError;
    private ImageView mRePasswordStatus;
    private InputMethodManager imm;
    private LinearLayout containerView;
    private SocialRegisterScheme mSchemer;

    /**
     * Request code that pairs the avatar picker launch in onClick with onActivityResult.
     */
    private final int AVATAR = 10;
    private TitleView mTitleView;
    /**
     * In showError's fallback branch this is the only code that shows the error icon on the
     * confirm field; other codes there hide it.
     */
    private final int PASSWORD_NOT_MATCH = -2;
    private ProgressDialog dialog;
    /**
     * Set to true when a request starts, and cleared on response, on error or on dialog cancel;
     * the cancel listener clears only this flag and does not touch the queued request.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);
    private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (requesting.get()) {
                requesting.set(false);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The avatar picker returns its choice under the "avatar" key; a missing intent or bundle
        // leaves the current avatar as it is.
        if (requestCode == AVATAR) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();

                if (bundle == null) {
                    return;
                }

                // Storing the choice on the scheme makes the next request send this avatar.
                mSchemer.avatar = bundle.getString("avatar");
                mUserIconView.setImageURI(CommonUtils.getImageUri(mSchemer.avatar));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void requestSocialLogin(boolean FLAG) {
        // Clears markers left by the previous attempt before a new one starts.
        hideError();
        requesting.set(true);
        // The dialog is built once and reused on later attempts; touching outside it does not
        // close it, but cancelling it runs onCancelListener.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setOnCancelListener(onCancelListener);
            dialog.setCanceledOnTouchOutside(false);
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }

        JsonFormRequest<UserModel> request = new JsonFormRequest<UserModel>(1,
                ApiHosts.apiHost + "/v2/user/social_login",
                UserModel.class,
                CommonUtils.getRequestHeaders(this),
                new HashMap<String, String>() {
                    {
                        // The map's initializer runs when the request is built, so edits made
                        // after the tap do not change this request; values from the scheme may be
                        // null.
                        put("username", mNickName.getText().toString());
                        put("access_token", mSchemer.accessToken);
                        put("platform", mSchemer.platform);
                        put("open_id", mSchemer.openId);
                        put("avatar", mSchemer.avatar);
                        put("app_id", getResources().getString(R.string.facebook_app_id));
                        put("password", mPassword.getText().toString());
                        put("access_secret", mSchemer.accessSecret);
                    }
                },
                new Response.Listener<UserModel>() {
                    @Override
                    public void onResponse(UserModel response) {
                        requesting.set(false);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // A response without a user is treated as a failure and shown with code 0,
                        // so the message appears under the confirm-password field.
                        UserEntity user = null;
                        if (response != null) {
                            user = response.getUser();
                        }
                        if (user != null) {
                            PreferenceUtil.saveUserNotification(getApplicationContext(), null);
                            // The returned user is merged into the stored one and saved, after the
                            // saved notifications are cleared.
                            UserEntity entity = CommonUtils.getUserInfo(BaseApplication.getCurrentApplication());
                            entity.update(user);
                            PreferenceUtil.saveUser(getApplicationContext(), entity);
                            PreferenceUtil.saveFollowFlag(SocialRegisterActivity.this, entity.isFollow_flag());
                            if (user.isFollow_flag()) {
                                EventBus.getDefault().post(new FollowFlagEvent(user.isFollow_flag()));
                            }
                            if (user.getNotify() != null) {
                                // Follow and message are ints, while mention, quote and up are
                                // parsed from strings; for example follow 2, mention "3", quote
                                // "0", message 1 and up "4" give 10.
                                int un_read_count = user.getNotify().getFollow() + CommonUtils.parseInt(user.getNotify().getMention()) + CommonUtils.parseInt(user.getNotify().getQuote())
                                        + user.getNotify().getMessage() + CommonUtils.parseInt(user.getNotify().getUp());
                                PreferenceUtil.saveUnreadCount(getApplicationContext(), un_read_count);
                            }
                            // Tells subscribers that sign-in succeeded before the screen closes.
                            EventBus.getDefault().post(new BooleanFlag(true));
                            finish();
                        } else {
                            showError(getString(R.string.login_exception), 0);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requesting.set(false);
                if (dialog != null && dialog.isShowing()) {
                    // Cancelling runs onCancelListener, which finds the flag already cleared.
                    dialog.cancel();
                }
                ErrorEntity data;
                // The server's code and message go to showError, and no error body falls back to
                // the generic text with code 0; an exception while reading it is only printed, so
                // no message is shown.
                try {
                    data = CommonUtils.getErrorEntity(error);
                    if (data != null) {
                        showError(data.getMessage(), data.getErrCode());
                    } else {
                        showError(getString(R.string.login_exception), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new JsonFormRequest.ResponseParser() {

            @Override
            public Response parseNetworkResponse(NetworkResponse response) {
                String mString;
                try {
                    // Decodes the body with the charset from the headers and maps the JSON to
                    // UserModel.
                    mString = new String(response.data,
                            com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers));
                    Response mResult = Response.success(JSON.parseObject(
                            mString, UserModel.class), com.android.volley.toolbox.HttpHeaderParser
                            .parseCacheHeaders(response));
                    // A user with a non-empty access token is recorded as the current user, and
                    // its follow flag is saved, before the listener runs.
                    if (mResult.isSuccess() && mResult.result != null
                            && ((UserModel) mResult.result).getUser() != null
                            && ((UserModel) mResult.result).getUser()
                            .getAccess_token() != null
                            && !((UserModel) mResult.result).getUser()
                            .getAccess_token().equals("")) {
                        PreferenceUtil.saveFollowFlag(SocialRegisterActivity.this, ((UserModel) mResult.result).getUser().isFollow_flag());
                        AppGlobals.currentUser = ((UserModel) mResult.result).getUser();

                    }
                    return mResult;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // Encoding and JSON failures become ParseError results and reach the error
                    // listener instead of onResponse.
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    je.printStackTrace();
                    return Response.error(new ParseError(je));
                }
            }
        }

        );
        RequestManager.getInstance().addRequest(request);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scheme holds the nickname, avatar and social credentials passed in the launch
        // intent.
        mSchemer = (SocialRegisterScheme) new SocialRegisterScheme.Builder()
                .build()
                .parse(getIntent());
        // This writes to views that are assigned only in initView, so those must be set by the
        // time super.onCreate returns.
        setUpLocalData();
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initView() {
        mUserIconView = (UnifyImageView) findViewById(R.id.head_img);

        mRePassword = (EditText) findViewById(R.id.re_password);

        mRegisterBtn = (Button) findViewById(R.id.registerBtn);
        mNickName = (EditText) findViewById(R.id.nick_name);
        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        mPassword = (EditText) findViewById(R.id.password);
        mNicknamelError = (TextView) findViewById(R.id.nick_name_error_desc);
        mPasswordError = (TextView) findViewById(R.id.password_error_desc);
        mRePasswordError = (TextView) findViewById(R.id.re_password_error_desc);
        mNicknameStatus = (ImageView) findViewById(R.id.nick_name_status);
        mPasswordStatus = (ImageView) findViewById(R.id.password_status);
        mRePasswordStatus = (ImageView) findViewById(R.id.re_password_status);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        containerView = (LinearLayout) findViewById(R.id.container);
        // The listener tracks the container's bottom edge across layouts and is removed again in
        // finish.
        containerView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(onGlobalLayoutListener);

        mPassword.setTypeface(Typeface.DEFAULT);
        mPassword.setTransformationMethod(new PasswordTransformationMethod());

        mRePassword.setTypeface(Typeface.DEFAULT);
        mRePassword.setTransformationMethod(new PasswordTransformationMethod());
        mTitleView.setTitleWithColor(getString(R.string.regrist_info_ok), "#000000");
        mTitleView.setLeftButton(R.drawable.return_btn_style3);
        mTitleView.setTitleViewListener(mTitleViewListener);
        mTitleView.setBackgroundColor(Color.WHITE);
        mTitleView.getBottomLine().setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        mUserIconView.setOnClickListener(this);
        mNicknameStatus.setOnClickListener(this);
        mPasswordStatus.setOnClickListener(this);
        mRePasswordStatus.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);

        mNickName.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);
        mRePassword.addTextChangedListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.change_nick_name;
    }

    private TitleView.BaseTitleViewListener mTitleViewListener = new TitleView.BaseTitleViewListener() {

        @Override
        public void onLeftClicked() {
            finish();
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The name is checked before the password, and the first failing check shows its own error
        // and stops the request.
        if (id == R.id.registerBtn) {
            if (!checkUserName()) {
                return;
            }
            if (!checkPassword()) {
                return;
            }
            requestSocialLogin(mSchemer.loginFlag);
        } else if (id == R.id.head_img) {
            startActivityForResult(
                    new AvatarPickScheme().buildIntent(this),
                    AVATAR
            );
        } else if (id == R.id.nick_name_status) {
            // Clearing the name also clears its error text and icon.
            mNickName.setText("");
            mNicknamelError.setVisibility(View.GONE);
            mNicknameStatus.setVisibility(View.INVISIBLE);
        }
    }

    private void setUpLocalData() {
        if (mSchemer != null) {
            mNickName.setText(mSchemer.nickName);
            // Makes the name's error label visible with whatever text it holds at this point.
            mNicknamelError.setVisibility(View.VISIBLE);
            mUserIconView.setImageURI(CommonUtils.getImageUri(mSchemer.avatar));
        }
    }

    /**
     * A maxHeight of 0 means no layout pass has been recorded yet.
     */
    private int currentHeight;
    private int maxHeight;

    @Override
    public void finish() {
        // Hides the keyboard and detaches the layout listener before the activity closes.
        CommonUtils.hideSoftInput(SocialRegisterActivity.this, mNickName);

        if (containerView != null && containerView.getViewTreeObserver() != null) {
            // API 16 and later use removeOnGlobalLayoutListener, and older versions use the older
            // method name; both are guarded by isAlive because a dead observer throws when used.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                    && containerView.getViewTreeObserver().isAlive()) {
                containerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            } else if (containerView.getViewTreeObserver().isAlive()) {
                containerView.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
            }
        }
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new LayoutListener(this);

    /**
     * Static, holding the activity only weakly, so the registered observer does not keep a
     * finished activity alive.
     */
    private static class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference<SocialRegisterActivity> activityRef;

        public LayoutListener(SocialRegisterActivity activity) {
            activityRef = new WeakReference<SocialRegisterActivity>(activity);
        }

        @Override
        public void onGlobalLayout() {
            if (activityRef != null && activityRef.get() != null) {
                int bottom = activityRef.get().containerView.getBottom();
                // First pass, for example bottom 1800, sets both heights to 1800; a repeat 1800
                // returns; a later 1100 is logged and becomes currentHeight while maxHeight stays
                // 1800. A first bottom of 0 leaves maxHeight at 0, so the next pass initializes
                // again.
                if (activityRef.get().maxHeight == 0) {
                    activityRef.get().currentHeight = activityRef.get().maxHeight = bottom;
                    return;
                }
                if (activityRef.get().currentHeight == bottom) {
                    return;
                }
                LogUtils.logDebug(tag, bottom + "");
                activityRef.get().currentHeight = bottom;
            }
        }
    }

    @Override
    public SocialRegisterContract.SocialRegisterPresenterOps createMvpPresenter() {
        return new SocialRegisterPresenter(getRequestTag());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 登录前提
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after edits to any of the three fields, and the register button is styled enabled
        // only when all three are non-empty.
        if (mNickName.getText().toString().length() > 0 && mPassword.getText().toString().length() > 0
                && mRePassword.getText().toString().length() > 0) {
            enableLogin();
        } else {
            disenableLogin();
        }
        // An invalid name is checked here too, so typing "a" shows the length error under the name
        // at once; an empty or valid name hides the error.
        if (mNickName.getText().toString().length() == 0 || checkUserName()) {
            mNicknamelError.setVisibility(View.GONE);
        }
    }

    public void enableLogin() {
        mRegisterBtn.setClickable(true);
        mRegisterBtn.setBackgroundResource(R.drawable.login_btn);
    }

    public void disenableLogin() {
        mRegisterBtn.setClickable(false);
        mRegisterBtn.setBackgroundResource(R.drawable.login_btn_unenable);
    }

    public void showError(String message, int code) {
        // An empty message shows nothing and leaves every marker unchanged.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Code 400 marks the name field, and 40000 marks the password field while showing the name
        // as passed; any other code uses the confirm-password field.
        if (code == 400) {
            mNicknamelError.setText(message);
            mNicknamelError.setVisibility(View.VISIBLE);
            setErrorStyle(mNicknameStatus, false);
            mPasswordStatus.setVisibility(View.INVISIBLE);
            mRePasswordStatus.setVisibility(View.INVISIBLE);

        } else if (code == 40000) {
            mPasswordError.setText(message);
            mPasswordError.setVisibility(View.VISIBLE);
            setErrorStyle(mPasswordStatus, false);
            setErrorStyle(mNicknameStatus, true);
            mRePasswordStatus.setVisibility(View.INVISIBLE);
        } else {
            mRePasswordError.setText(message);
            mRePasswordError.setVisibility(View.VISIBLE);
            mNicknameStatus.setVisibility(View.INVISIBLE);
            mPasswordStatus.setVisibility(View.INVISIBLE);
            if (code == PASSWORD_NOT_MATCH) {
                setErrorStyle(mRePasswordStatus, false);
            } else {
                mRePasswordStatus.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void hideError() {
        mNicknamelError.setVisibility(View.GONE);
        mPasswordError.setVisibility(View.GONE);
        // The confirm error is made INVISIBLE instead of GONE, so it keeps its space in the
        // layout.
        mRePasswordError.setVisibility(View.INVISIBLE);
        mNicknameStatus.setVisibility(View.INVISIBLE);
        mPasswordStatus.setVisibility(View.INVISIBLE);
        mRePasswordStatus.setVisibility(View.INVISIBLE);
    }


    private boolean checkPassword() {
        String password = mPassword.getText().toString();
        String rePassword = mRePassword.getText().toString();
        // An empty password reports with code 40000 under the password field; every later failure
        // uses code 0 and shows under the confirm field.
        if (TextUtils.isEmpty(password)) {
            showError(getString(R.string.pwd_no_empty), 40000);
            return false;
        }
        if (TextUtils.isEmpty(rePassword)) {
            showError(getString(R.string.pwd_no_empty), 0);
            return false;
        }
        if (!password.equals(rePassword)) {
            showError(getString(R.string.confirm_twice_pwd_sample), 0);
            return false;
        }
        // The allowed length is 6 to 16 characters; "abc" typed twice passes the match check but
        // fails here.
        if (password.length() < 6) {
            showError(getString(R.string.hint_pwd_limit), 0);
            return false;
        }
        if (password.length() > 16) {
            showError(getString(R.string.hint_pwd_limit), 0);
            return false;
        }

        return true;
    }

    private boolean checkUserName() {
        // The name must be 2 to 20 characters and, after that, contain no whitespace character;
        // both failures use code 400.
        if (mNickName.getText().toString().length() < 2 || mNickName.getText().toString().length() > 20) {
            showError(getString(R.string.nickname_no_longer), 400);
            return false;
        }
        String name = mNickName.getText().toString();
        Pattern pattern = Pattern.compile("(\\s)");
        Matcher matcher = pattern.matcher(name);
        if (matcher.find()) {
            showError(getString(R.string.nickname_has_spaces), 400);
            return false;
        }
        return true;
    }

    public void setErrorStyle(ImageView view, boolean isSuccess) {
        // Picks the success or error icon and always makes it visible.
        if (isSuccess) {
            view.setImageResource(R.drawable.register_suc);
        } else {
            view.setImageResource(R.drawable.register_error);
        }
        view.setVisibility(View.VISIBLE);
    }

}
