/*
 * Lets the user enter and submit an invite code, pre-filled from the clipboard or from a stored
 * code when either passes CommonUtils.isValidCode. The confirm button sends the trimmed code to
 * the presenter, which calls back onResponseOk or onResponseError. An errno of 0 clears the stored
 * invite-code state and swaps the input layout for the success layout; any other result shows the
 * server message or a generic failure toast. Each callback also records an analytics event for the
 * submit click.
 */
package com.quaderel.news.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.R;
import com.quaderel.news.model.InviteCodeModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.user.account.InviteCodeContract;
import com.quaderel.news.user.login.InviteCodePresenter;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.view.TitleView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

/**
 * 绑定邀请码的页面
 */
public class InviteCodeActivity extends LeftRightActivity<InviteCodeContract.View, InviteCodeContract.Presenter> implements View.OnClickListener, InviteCodeContract.View {

    private TitleView mTitleView;
    private LinearLayout mVerifyLL;
    private LinearLayout mVerifySuccessLL;
    private EditText mCodeEdit;
    private Button mConfirmBtn;
    /**
     * Last code submitted; it is overwritten on each confirm click.
     */
    private String mCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_code;
    }

    @Override
    public InviteCodeContract.Presenter createMvpPresenter() {
        return new InviteCodePresenter(getRequestTag());
    }

    @Override
    protected void initView() {
        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        mTitleView.setTitle(null);
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mCodeEdit = (EditText) findViewById(R.id.code_edit);
        mConfirmBtn = (Button) findViewById(R.id.confirm_btn);
        mVerifyLL = (LinearLayout) findViewById(R.id.verify_ll);
        mVerifySuccessLL = (LinearLayout) findViewById(R.id.verify_success);
    }

    @Override
    protected void setListener() {
        mTitleView.setTitleViewListener(new TitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }
        });
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    public void setupViews() {
        // The clipboard wins over the stored code; if neither is valid the field is left empty.
        String code = CommonUtils.getClipboardText(this);
        if (!CommonUtils.isValidCode(code)) {
            code = PreferenceUtil.getInviteCode(this);
        }
        if (CommonUtils.isValidCode(code)) {
            mCodeEdit.setText(code);
        }
    }

    @Override
    public void onClick(View v) {
        mCode = mCodeEdit.getText().toString().trim();
        // An empty or whitespace-only entry sends nothing and shows no message.
        if (!TextUtils.isEmpty(mCode)) {
            getMvpPresenter().submitCode(mCode);
        }
    }

    @Override
    public void onResponseOk(InviteCodeModel model) {
        String message = "";
        // Only errno 0 counts as bound; a null model or any other errno falls through to the error
        // toast.
        if (model != null && model.errno == 0) {
            // Clears both the required flag and the saved code, so setupViews will no longer
            // pre-fill it from preferences.
            PreferenceUtil.setInviteCodeRequired(this, false);
            PreferenceUtil.setInviteCode(this, "");
            setSuccessfulUI();
        } else {
            if (model != null) {
                message = model.errmsg;
            }
            message = TextUtils.isEmpty(message) ? getString(R.string.request_fail) : message;
            showMessageToast(message);
        }

        // This event records success "1" for every response reaching this callback, including ones
        // with a non-zero errno.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("step", "submit_click");
            jsonObject.put("success", "1");
        } catch (Exception e) {
        }
        SensorsTracker.track(BaseApplication.getCurrentApplication(), "af_share_for_coin", jsonObject);

    }

    @Override
    public void onResponseError(String message) {
        message = TextUtils.isEmpty(message) ? getString(R.string.request_fail) : message;
        CommonUtils.showToast(getApplicationContext(), message);
        // The error path records success "0" through the SDK instance directly, and only if one is
        // returned.
        SensorsDataAPI sensorsDataAPI = SensorsDataAPI.sharedInstance(this);
        if (sensorsDataAPI != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("step", "submit_click");
                jsonObject.put("success", "0");
            } catch (Exception e) {
            }
            sensorsDataAPI.track("af_share_for_coin", jsonObject);
        }
    }

    /**
     * Shows the success layout, hides the input layout and closes the keyboard opened for the code
     * field.
     */
    private void setSuccessfulUI() {
        mVerifySuccessLL.setVisibility(View.VISIBLE);
        mVerifyLL.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mCodeEdit.getWindowToken(), 0);
        }
    }

}
