/*
 * Shows an upgrade or download prompt for a DownloadModel taken from the intent, using a fuller
 * layout when the model marks an upgrade. Confirm picks between a direct download, the store app
 * through market_url, or a viewer activity, based on the action_has_googleplay and
 * action_open_browser extras and the model's market flag. Any download first asks for storage
 * permission and keeps the screen open until onPermissionsResult. onCreate also caps the scroll
 * area's height after layout and passes null to PreferenceUtil.saveUpgradeInfo, and finish resets
 * ActivityHelper's isDownloading flag.
 */
package com.quaderel.news.common.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.common.contract.DownloadContract;
import com.quaderel.news.common.presenter.DownloadPresenter;
import com.quaderel.news.model.DownloadModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.util.ActivityHelper;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.PreferenceUtil;

public class DownloadActivity extends LeftRightActivity<Object, DownloadContract.Presenter> implements View.OnClickListener {
    private Button mConfirm;
    private Button mCancel;
    private TextView mContent;
    private DownloadModel mModel;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * Read from action_open_browser; it applies only in the plain URL branch, where it opens the
     * URL in a viewer instead of downloading.
     */
    private boolean openBrowser = false;
    /** Set once the download asked for storage: the dialog stays until the answer. */
    private boolean mAsking;

    /**
     * Read from action_has_googleplay, default true; when false, confirm skips the store and
     * downloads mModel.url directly.
     */
    private boolean mHasGooglePlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getIntent().hasExtra("download_model")) {
            CommonUtils.showToast(this, getResources().getString(R.string.download_fail));
            finish();
            return;
        }
        mModel = getIntent().getParcelableExtra("download_model");
        // The upgrade flag selects the full activity layout; otherwise the dialog layout is used.
        setContentView((mModel.upgrade) ? R.layout.activity_download : R.layout.dialog_download);
        mContent = (TextView) findViewById(R.id.download_content);
        mContent.setText(mModel.desc);

        TextView tvTitle = (TextView) findViewById(R.id.download_title);
        tvTitle.setText(mModel.title);

        mConfirm = (Button) findViewById(R.id.confirm);
        mCancel = (Button) findViewById(R.id.cancel);

        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        if (!TextUtils.isEmpty(mModel.getConfirm_button())) {
            mConfirm.setText(mModel.getConfirm_button());
        }

        if (!TextUtils.isEmpty(mModel.getCancel_button())) {
            mCancel.setText(mModel.getCancel_button());
        }

        openBrowser = getIntent().getBooleanExtra("action_open_browser", false);
        mHasGooglePlay = getIntent().getBooleanExtra("action_has_googleplay", true);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is 7/9 of the screen width: a 720 px wide screen gives 560 px.
        lp.width = getResources().getDisplayMetrics().widthPixels * 7 / 9;
        getWindow().setAttributes(lp);
        final ScrollView scrollLayout = (ScrollView) findViewById(R.id.scroll_layout);
        // Posted to the decor view so it runs after the first layout pass, when the scroll view
        // has a measured height.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // 如果dialog已经关闭，则直接返回
                if (isFinishing()) {
                    return;
                }

                // findViewById gives null when the chosen layout has no scroll_layout, and the cap
                // is then skipped.
                if (scrollLayout != null) {
                    int mScrollLayoutHeight = scrollLayout.getHeight();
                    // The cap is derived from the screen width: 1080 px gives 720. A 900 px tall
                    // scroll area is cut to 720 px, and a 600 px one is left alone.
                    int mMaxScrollHeight = getResources().getDisplayMetrics().widthPixels * 2 / 3;
                    if (mScrollLayoutHeight > mMaxScrollHeight) {
                        ViewGroup.LayoutParams scrollParams = scrollLayout.getLayoutParams();
                        scrollParams.height = mMaxScrollHeight;
                        scrollLayout.setLayoutParams(scrollParams);
                    }
                }
            }
        });

        // Runs on every create that gets past the model check, before any button is pressed.
        PreferenceUtil.saveUpgradeInfo(DownloadActivity.this, null);
    }


    @Override
    public void onClick(View v) {
        // Order of choice: with no store, download the url; for a market upgrade with market_url,
        // open the store; otherwise a non-empty url goes to a viewer or to a download. Cancel, or
        // confirm with no usable URL, just closes the screen.
        if (v.getId() == R.id.confirm) {
            if (!mHasGooglePlay) {
                if (!TextUtils.isEmpty(mModel.url)) {
                    download();
                }
            } else if (mModel.isMarket_upgrade() && !TextUtils.isEmpty(mModel.market_url)) {
                // 打开googleplay，失败时下载或跳转到浏览器
                try {
                    Uri uri = Uri.parse(mModel.market_url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    // Pinned to the package com.android.vending; if it is not installed,
                    // startActivity throws ActivityNotFoundException and the fallback below runs.
                    it.setPackage("com.android.vending");
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                } catch (ActivityNotFoundException e) {
                    // Store fallback: prefer a direct download of url, else try market_url in any
                    // viewer. If no viewer exists either, the click only closes the screen.
                    if (!TextUtils.isEmpty(mModel.url)) {
                        download();
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(CommonUtils.toUri(mModel.market_url));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e1) {
                        }
                    }
                }
            } else if (!TextUtils.isEmpty(mModel.url)) {
                if (openBrowser) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(CommonUtils.toUri(mModel.url));
                    startActivity(intent);
                } else {
                    download();
                }
            }
        }
        // Finish is held back only after download() was called, so the permission callback can
        // still use mModel.
        if (!mAsking) finish();
    }

    private void download() {
        mAsking = true;
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
    }

    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 17;

    @Override
    public void onPermissionsResult(int requestCode, boolean isPermission) {
        super.onPermissionsResult(requestCode, isPermission);
        if (requestCode == PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (isPermission) {
                // Uses the same url the confirm branches checked as non-empty before calling
                // download().
                CommonUtils.startDownload(this, mModel.url, mModel.notificationTitle, mModel.notificationDesc, mModel.filename);
            } else {
                CommonUtils.showToast(this, getResources().getString(R.string.download_fail));
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Overridden so the isDownloading flag is reset on every close path, including
        // onPermissionsResult and the missing-model exit in onCreate.
        super.finish();
        ActivityHelper.getInstance().isDownloading = false;
    }

    @Override
    public DownloadContract.Presenter createMvpPresenter() {
        return new DownloadPresenter(getRequestTag());
    }
}
