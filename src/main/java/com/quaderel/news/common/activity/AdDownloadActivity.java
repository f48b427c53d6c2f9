/*
 * Shows a prompt for an ad-driven download described by a DownloadModel passed in the intent.
 * onCreate picks one of two layouts depending on whether an introduction picture exists, fills in
 * the title, description, size and download-count text and the button labels, and narrows the
 * window. A confirm click either opens the URL in a viewer activity or asks for storage
 * permission, and then reports the click through AdsUtils when the model is flagged as an ad.
 * onPermissionsResult starts the download or shows a failure toast, and closes the screen in both
 * cases. AppGlobals.isAdShown is raised in onResume and cleared in onDestroy.
 */
package com.quaderel.news.common.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaderel.news.businessbase.R;
import com.quaderel.news.common.contract.DownloadContract;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.model.DownloadModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.util.CommonUtils;
import com.ralvador.ads.sdk.AdsUtils;
import com.ralvador.ads.sdk.model.AdsFeedbackModel;

public class AdDownloadActivity extends LeftRightActivity<Object, DownloadContract.Presenter> implements View.OnClickListener {
    public static final String ACTION_OPEN_BROWSER = "action_open_browser";
    /**
     * Intent extra key for the parcelable DownloadModel; onCreate closes the screen at once with a
     * failure toast when it is absent.
     */
    public static final String PARAMS_DOWNLORD_MODEL = "download_model";
    public static final String EXTRA_DOWN_TYPE = "download_type";
    public static final String DOWN_TYPE_APK = "apk";
    /**
     * Read from the ACTION_OPEN_BROWSER extra, default false; when true, confirm opens mModel.url
     * in a viewer activity instead of downloading.
     */
    private boolean openBrowser = false;
    /** Set once the download asked for storage: the dialog stays until the answer. */
    private boolean mAsking;

    @Override
    protected int getLayoutId() {
        // Returns 0 because the layout is chosen in onCreate from the model, not here.
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    private boolean isApk;
    /**
     * Set in onCreate from the intent; onClick returns early while it is null.
     */
    private DownloadModel mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before reading the model, since every later step dereferences mModel.
        if (!getIntent().hasExtra(PARAMS_DOWNLORD_MODEL)) {
            CommonUtils.showToast(this, getResources().getString(R.string.download_fail) + "！");
            finish();
            return;
        }
        mModel = getIntent().getParcelableExtra(PARAMS_DOWNLORD_MODEL);
        // True only when the type extra equals "apk"; a missing extra gives false.
        isApk = DOWN_TYPE_APK.equals(getIntent().getStringExtra(EXTRA_DOWN_TYPE));
        // With no introduction picture the plain layout is used. Otherwise the picture layout is
        // used, where ll_confirm also confirms and ll_all closes the screen, because onClick
        // finishes for any id.
        if (TextUtils.isEmpty(mModel.introduce_picture)) {
            setContentView(R.layout.dialog_download);
        } else {
            setContentView(R.layout.dialog_download_pop);
            ImageView mIvBg = (ImageView) findViewById(R.id.iv_bg);
            ImageView mIvLogo = (ImageView) findViewById(R.id.ads_logo);
            findViewById(R.id.ll_confirm).setOnClickListener(this);
            findViewById(R.id.ll_all).setOnClickListener(this);
            mIvBg.setImageURI(CommonUtils.toUri(mModel.introduce_picture));
            // The logo is replaced only when an icon URL is given; otherwise the layout's own
            // image stays.
            if (!TextUtils.isEmpty(mModel.icon_picture)) {
                mIvLogo.setImageURI(CommonUtils.toUri(mModel.icon_picture));
            }
        }

        TextView tvTitle = (TextView) findViewById(R.id.download_title);
        TextView tvMsg = (TextView) findViewById(R.id.download_content);
        Button btnConfirm = (Button) findViewById(R.id.confirm);
        Button btnCancel = (Button) findViewById(R.id.cancel);
        tvTitle.setText(mModel.title);
        tvMsg.setText(mModel.desc);
        if (!TextUtils.isEmpty(mModel.title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(mModel.title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        // The description is forced visible only for the picture layout; in the plain layout its
        // visibility is left to setContent and the XML.
        if (!TextUtils.isEmpty(mModel.introduce_picture) && !TextUtils.isEmpty(mModel.desc)) {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(mModel.desc);
        }
        // setContent overwrites the description text with the size and download count whenever
        // either one is present; with both empty, the description set above stays.
        setContent(tvMsg);
        if (!TextUtils.isEmpty(mModel.confirm)) {
            btnConfirm.setText(mModel.confirm);
        }
        if (!TextUtils.isEmpty(mModel.cancel)) {
            btnCancel.setText(mModel.cancel);
        }
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);


        openBrowser = getIntent().getBooleanExtra(ACTION_OPEN_BROWSER, false);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window is seven ninths of the screen width, in integer math: 1080 px gives 1080*7/9
        // = 840 px.
        lp.width = getResources().getDisplayMetrics().widthPixels * 7 / 9;
        getWindow().setAttributes(lp);
    }

    /**
     * Builds "size,   N" plus the alt_download string, with N in red. The separator is added only
     * when both parts exist, so "12M" and "5000" give "12M,   5000…", while the size alone gives
     * just "12M". With both empty the view is left untouched.
     */
    private void setContent(TextView tvMsg) {
        SpannableStringBuilder msg = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(mModel.file_size)) {
            msg.append(mModel.file_size);
            if (!TextUtils.isEmpty(mModel.downloads)) {
                msg.append(",   ");
            }
        }
        if (!TextUtils.isEmpty(mModel.downloads)) {
            msg.append(Html.fromHtml("<font color='#ff0000'>" + mModel.downloads + "</font>" + getString(R.string.alt_download)));
        }
        if (!TextUtils.isEmpty(msg.toString())) {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag stays true while paused, because it is cleared in onDestroy, not onPause.
        AppGlobals.isAdShown = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (mModel == null) {
            return;
        }
        // The button and the picture layout's ll_confirm area both confirm; with an empty URL, a
        // confirm click only closes the screen.
        if ((v.getId() == R.id.confirm || v.getId() == R.id.ll_confirm) && !TextUtils.isEmpty(mModel.url)) {
            if (openBrowser) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(CommonUtils.toUri(mModel.url));
                startActivity(intent);
            } else {
                download();
            }

            //如果是广告下载，上报点击
            if (!TextUtils.isEmpty(mModel.url) && mModel.is_ad) {
                //设置当前页的id和内容id
                AdsFeedbackModel feedbackModel = new AdsFeedbackModel(mModel.pageId, mModel.ct, 100013);
                // Sent whether the URL was opened or the permission request was started.
                AdsUtils.sendFeedback(feedbackModel);
            }
        }
        // While a permission request is pending, the screen stays open so onPermissionsResult can
        // still use mModel and then finish. The transition override runs even when finish is
        // skipped.
        if (!mAsking) finish();
        overridePendingTransition(0, 0);
    }

    private void download() {
        // Set before the request so the finish check in onClick sees it.
        mAsking = true;
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
    }

    /**
     * Request code matched in onPermissionsResult to pick out this request's answer.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 17;

    @Override
    public void onPermissionsResult(int requestCode, boolean isPermission) {
        // Both outcomes end in finish, so the screen closes once the answer arrives.
        super.onPermissionsResult(requestCode, isPermission);
        if (requestCode == PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (isPermission) {
                CommonUtils.startDownload(this, mModel.url, mModel.notificationTitle, mModel.notificationDesc, mModel.filename);
            } else {
                CommonUtils.showToast(this, getResources().getString(com.quaderel.news.R.string.download_fail));
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppGlobals.isAdShown = false;
    }

    @Override
    public DownloadContract.Presenter createMvpPresenter() {
        return null;
    }
}
