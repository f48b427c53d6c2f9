/*
 * Builds a diagnostic screen that lists screen, device and OS details, the FCM token and two
 * values read from PreferenceUtil, and offers to share the log file. initView looks up the views
 * and then fills them in setupViews, and setListener wires the share button, the back button and
 * the token row to onClick. Tapping the token, or any row that addText adds, copies the value to
 * the clipboard and vibrates as feedback. Sharing sends LogPaths.logFile to one named component
 * through a chooser, using a content URI on newer platform levels.
 */
package com.quaderel.news.user.activity;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.quaderel.news.R;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.user.account.DebugContract;
import com.quaderel.news.user.login.DebugPresenter;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogPaths;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.view.TitleView;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;

/**
 * Acts as its own click listener, so every click wired in setListener arrives at the one onClick
 * switch.
 */
public class DebugActivity extends LeftRightActivity<DebugContract.View2, DebugContract.Presenter> implements View.OnClickListener, DebugContract.View2 {


    private TitleView mTitleView;
    private TextView textView;
    private TextView mTvFcmToken;
    /**
     * Holds the rows created at runtime by addText, below the static description text.
     */
    private LinearLayout mLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public DebugContract.Presenter createMvpPresenter() {
        // The presenter gets this screen's request tag.
        return new DebugPresenter(getRequestTag());
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_debug;
    }

    @Override
    protected void initView() {
        // All four fields must be assigned before setupViews runs, because it writes to each of
        // them and addText appends to mLinear.
        mLinear = (LinearLayout) findViewById(R.id.linear);
        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        textView = (TextView) findViewById(R.id.desc);
        mTvFcmToken = (TextView) findViewById(R.id.fcm_token);
        setupViews();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.share).setOnClickListener(this);
        // Only the back button is handled here; the default listener runs first and then the
        // activity closes.
        mTitleView.setTitleViewListener(new TitleView.BaseTitleViewListener(){
            @Override
            public void onLeftClicked() {
                super.onLeftClicked();
                DebugActivity.this.finish();
            }
        });
        mTvFcmToken.setOnClickListener(this);
    }

    /**
     * The row shows the label and the value together but copies only the value: addText("A:", "7")
     * displays "A:7" and puts "7" on the clipboard.
     */
    private void addText(String desc, final String content) {
        TextView textView = new TextView(this);
        textView.setText(desc+content);
        textView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                copy(content);
            }
        });
        mLinear.addView(textView);
    }

    /**
     * Shared by every addText row; the 300 ms vibration confirms the copy, because nothing else on
     * screen changes.
     */
    private void copy(String content) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(content);
        Vibrator vibrator = (Vibrator) getSystemService(android.content.Context.VIBRATOR_SERVICE);
        vibrator.vibrate(300);
    }

    private void setupViews() {
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setTitle("Debug");
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        // The metrics come from the default display, so they give that display's pixel size and
        // density.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        StringBuffer stringBuffer = new StringBuffer();
        // Each entry ends with "\n\r\n\r", which leaves a blank line between entries in the
        // description text.
        stringBuffer.append("分辨率:" + displayMetrics.widthPixels+"x"+displayMetrics.heightPixels).append("\n\r\n\r");
        stringBuffer.append("品牌:" + Build.BRAND + " 型号:" + Build.MODEL + " 厂商:" + Build.MANUFACTURER).append("\n\r\n\r");
        stringBuffer.append("SDK:" + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")" + " ").append("\n\r\n\r");
        stringBuffer.append("density:" + displayMetrics.density + " densityDPI:" + displayMetrics.densityDpi).append("\n\r\n\r");
        stringBuffer.append("appName:3.5.5(294) versionTime:2022.05.11 19:08").append("\n\r\n\r");
        stringBuffer.append("--------------app数据--------------------");
        textView.setText(stringBuffer.toString());
        // If getToken returns null, string concatenation shows the literal text "null" after the
        // label.
        if (FirebaseInstanceId.getInstance() != null) {
            mTvFcmToken.setText("FCM Token:" + FirebaseInstanceId.getInstance().getToken());
        }
        addText("当前模板版本:",PreferenceUtil.getTemplateVersion(this));
        // The recent operations appear in whatever form their toString produces.
        addText("最近的mmkv操作:",PreferenceUtil.getRecentMmkvOps(this).toString());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share:
                // If the log file is missing, the click is only logged and nothing is shared.
                final File file = new File(LogPaths.logFile);
                if (!file.exists()) {
                    CommonUtils.log("file dont exists");
                    return;
                }

                // 构造intent
                ComponentName componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");

                Uri contentUri;
                Intent intent = new Intent();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    contentUri = FileProvider.getUriForFile(this, "com.alnodor.google2.fileProvider", file);
                } else {
                    contentUri = Uri.fromFile(file);
                }
                intent.setComponent(componentName);
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                intent.setType("*/*");
                startActivity(Intent.createChooser(intent, "log"));
                break;
            case R.id.fcm_token:
                // Copies the token in the same way as copy, but with a longer 500 ms vibration.
                if (FirebaseInstanceId.getInstance() != null) {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(FirebaseInstanceId.getInstance().getToken());
                    Vibrator vibrator = (Vibrator) getSystemService(android.content.Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                }
                break;
        }
    }
}
