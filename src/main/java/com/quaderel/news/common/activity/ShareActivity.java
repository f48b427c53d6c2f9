/*
 * Shows a bottom-anchored, full-width panel of share targets for the item described by the
 * launching intent's ShareScheme, then hands the content to the chosen target and reports the
 * outcome. A tap goes through onClick, which checks the target app is present and records the
 * choice in mCurrentSelect, then startShareContent builds the share for that choice. If the
 * scheme's image is still being saved, a progress dialog is shown instead, and onEventMainThread
 * resumes the share when the ImageSavedEvent arrives. Outcomes are written into the shared
 * ShareFeedbackModel and uploaded, either right away or from the Facebook callback or
 * onActivityResult. Items of type "tweet" skip that upload and are reported through
 * AppWorker.reportShare at click time instead.
 */
package com.quaderel.news.common.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.R;
import com.quaderel.news.common.contract.ShareContract;
import com.quaderel.news.common.presenter.SharePresenter;
import com.quaderel.news.net.RequestManager;
import com.quaderel.news.model.ShareFeedbackModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.service.AppService;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.ShareHelper;
import com.quaderel.news.view.ProgressDialog;
import com.alnodor.news.core.event.ImageSavedEvent;
import com.alnodor.news.core.scheme.ShareScheme;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class ShareActivity extends LeftRightActivity<ShareContract.View2,ShareContract.Presenter> implements View.OnClickListener,ShareContract.View2 {
    private final String tag = "ShareActivity";
    public static final int TWITTER = 1;
    public static final int FACEBOOK = 2;
    public static final int WHATSAPP = 3;
    public static final int GOOGLE = 4;
    public static final int WECHAT = 5;
    public static final int WECHAT_MOMENT = 6;
    public static final int SYSTEM = 7;
    private static final int THUMB_SIZE = 75;
    /**
     * Holds one of the target constants above once a target is tapped; -1 means nothing has been
     * chosen yet, which no case in startShareContent matches.
     */
    private int mCurrentSelect = -1;
    private ShareDialog mFacebookShareDialog;
    private final int TWITTER_REQUEST = 17;
    private final int GOOGLE_REQUEST = 18;
    private CallbackManager callbackManager;
    private ShareScheme mShareSchemer;
    private Handler mHandler = new Handler();
    private ProgressDialog mProgressDialog;
    /**
     * Feedback record shared by every share path; init fills its id, url and type, and each path
     * sets platform and status before it is uploaded.
     */
    private ShareFeedbackModel model;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }
    @Override
    public ShareContract.Presenter createMvpPresenter() {
        return new SharePresenter(getRequestTag());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scheme is parsed from the launching intent; without it there is nothing to share, so
        // the activity closes before any view or listener is set up.
        mShareSchemer = (ShareScheme) new ShareScheme.Builder().build().fromIntent(getIntent());
        if (mShareSchemer == null) {
            finish();
            return;
        }
        // The window sits at the bottom of the screen and is widened to the display width, so the
        // panel spans the screen like a bottom sheet.
        getWindow().setGravity(Gravity.BOTTOM);
        Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();
        getWindow().setAttributes(p);

        // Registering here is paired with the unregister in onDestroy; while registered,
        // onEventMainThread receives ImageSavedEvent.
        EventBus.getDefault().register(this);
        // init must run before the callback below can fire, because the callback writes into
        // model, which init creates.
        init();
        callbackManager = CallbackManager.Factory.create();
        mFacebookShareDialog = new ShareDialog(this);
        // The callback runs only after onActivityResult forwards the result to callbackManager;
        // success and error both upload feedback unless the item type is "tweet".
        mFacebookShareDialog.registerCallback(callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        model.status = "succ";
                        if(!"tweet".equals(model.type)){
                            AppService.uploadShareFeedback(ShareActivity.this,model);
                            AppService.syncShareFeedback(ShareActivity.this,model);
                        }
                    }

                    @Override
                    public void onCancel() {
                        CommonUtils.showToast(getString(R.string.share_cancel));
                    }

                    @Override
                    public void onError(FacebookException error) {
                        CommonUtils.showToast(getString(R.string.share_failed));
                        model.status = "fail";
                        if (!"tweet".equals(model.type)){
                            AppService.uploadShareFeedback(ShareActivity.this,model);
                            AppService.syncShareFeedback(ShareActivity.this,model);
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden each time the panel returns to the foreground.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        // Tapping the backdrop (parent) closes the panel just like the cancel button; both are
        // handled in onClick.
        findViewById(R.id.parent).setOnClickListener(this);
        findViewById(R.id.facebook_layout).setOnClickListener(this);
        findViewById(R.id.twitter_layout).setOnClickListener(this);
        findViewById(R.id.whatsapp_layout).setOnClickListener(this);
        findViewById(R.id.wechat_layout).setOnClickListener(this);
        findViewById(R.id.system_layout).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        model = new ShareFeedbackModel();
        model.id = mShareSchemer.id;
        model.url = mShareSchemer.url;
        model.type = mShareSchemer.type;
        // The wechat and google rows are hidden, and google_layout gets no click listener here, so
        // the GOOGLE and WECHAT branches are not reached from these views.
        findViewById(R.id.wechat_layout).setVisibility(View.GONE);
        findViewById(R.id.google_layout).setVisibility(View.GONE);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public boolean needTitleTransparent() {
        return false;
    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }

    /**
     * Any request queued under this activity's tag is cancelled when it closes, and the default
     * exit animation is replaced with a fade-out.
     */
    @Override
    public void finish() {
        super.finish();
        RequestManager.getInstance().cancelRequests(tag);
        overridePendingTransition(0, R.anim.fade_out);
    }

    /**
     * Each target follows the same steps: check the app is installed, report "tweet" items, record
     * the choice, then either wait for the image or share now. The analytics event is sent only
     * when sharing starts at once; a deferred share resumed from onEventMainThread sends none.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.facebook_layout:
                if (!CommonUtils.isAppInstalled(ShareActivity.this,
                        "com.facebook.katana")) {
                    CommonUtils.showToast(getString(R.string.not_installed_facebook));
                    return;
                }
                if ("tweet".equals(mShareSchemer.type)){
                    AppWorker.reportShare(this, "facebook",mShareSchemer.source,mShareSchemer.id);
                }
                mCurrentSelect = FACEBOOK;
                // While the image is still being saved, the choice is kept in mCurrentSelect and
                // the progress dialog stays up until ImageSavedEvent arrives.
                if (mShareSchemer.imageLoading) {
                    showProgressDialog();
                    return;
                }
                startShareContent();
                MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "share_way_facebook_click_2");
                break;
            case R.id.twitter_layout:
                if (!CommonUtils.isAppInstalled(ShareActivity.this,
                        "com.twitter.android")) {
                    CommonUtils.showToast(getString(R.string.not_installed_twitter));
                    return;
                }

                if ("tweet".equals(mShareSchemer.type)){
                    AppWorker.reportShare(this,"twitter",mShareSchemer.source,mShareSchemer.id);
                }
                mCurrentSelect = TWITTER;
                if (mShareSchemer.imageLoading) {
                    showProgressDialog();
                    return;
                }

                startShareContent();
                MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "share_way_twitter_click_1");
                break;
            case R.id.whatsapp_layout:
                if (!CommonUtils.isAppInstalled(ShareActivity.this,
                        "com.whatsapp")) {
                    CommonUtils.showToast(getString(R.string.not_installed_whatsapp));
                    return;
                }
                if ("tweet".equals(mShareSchemer.type)){
                    AppWorker.reportShare(this,"whatsapp",mShareSchemer.source,mShareSchemer.id);
                }
                mCurrentSelect = WHATSAPP;
                if (mShareSchemer.imageLoading) {
                    showProgressDialog();
                    return;
                }

                startShareContent();
                MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "share_way_whatsapp_click_4");
                break;
            case R.id.google_layout:
                // This target is checked through Google Play Services availability rather than an
                // installed package.
                if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(ShareActivity.this) != ConnectionResult.SUCCESS) {
                    CommonUtils.showToast(getString(R.string.not_installed_google));
                    return;
                }
                mCurrentSelect = GOOGLE;
                if (mShareSchemer.imageLoading) {
                    showProgressDialog();
                    return;
                }
                startShareContent();
                MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "share_way_google_click_3");
                break;
            case R.id.wechat_layout:
                if (!CommonUtils.isAppInstalled(ShareActivity.this,
                        "com.tencent.mm")) {
                    CommonUtils.showToast(getString(R.string.not_installed_wechat));
                    return;
                }
                mCurrentSelect = WECHAT;
                if (mShareSchemer.imageLoading) {
                    showProgressDialog();
                    return;
                }
                startShareContent();
                break;

            // The system target needs no installed-app check. If it has to wait for the image,
            // onEventMainThread does not resume it, since SYSTEM (7) lies outside the
            // TWITTER..GOOGLE range, so the user has to tap again.
            case R.id.system_layout:
                mCurrentSelect = SYSTEM;
                if (mShareSchemer.imageLoading) {
                    showProgressDialog();
                    return;
                }
                startShareContent();
                MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "share_way_whatsapp_click_5");
                break;
            case R.id.parent:
            case R.id.cancel:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches on mCurrentSelect, which onClick or onEventMainThread has set. Most branches set
     * model.platform first, so any feedback uploaded later names the target that was used.
     */
    private void startShareContent() {
        switch (mCurrentSelect) {
            case SYSTEM:
                model.platform = "system";
                // The text and url are joined with a newline into one string for the system share.
                ShareHelper.openUrl(ShareActivity.this,
                        mShareSchemer.content + "\n" + mShareSchemer.url);
                break;

            case GOOGLE:
                model.platform = "google+";
                ShareHelper.shareEmpty(ShareActivity.this,
                        mShareSchemer.content, mShareSchemer.url);
                break;
            case WHATSAPP:
                model.platform = "whatsapp";
                ShareHelper.shareToWhatsApp(ShareActivity.this,
                        mShareSchemer.content, mShareSchemer.url,
                        mShareSchemer.imagePath);
                // This path marks the share as succeeded right after ShareHelper returns, with no
                // result read back, and uploads the feedback immediately.
                model.status = "succ";
                if(!"tweet".equals(model.type)){
                    AppService.uploadShareFeedback(this,model);
                    AppService.syncShareFeedback(this,model);
                }
                break;
            case WECHAT:
                // Nothing is shared for this target and model is left as it was.
                break;
            case FACEBOOK:
                model.platform = "facebook";
                // The install check is repeated here because this method is also reached from
                // onEventMainThread, after time has passed since the tap.
                if (!CommonUtils.isAppInstalled(ShareActivity.this,
                        "com.facebook.katana")) {
                    CommonUtils.showToast(getString(R.string.not_installed_facebook));
                    return;
                }

                SharePhoto photo = null;
                // A photo is built only when imagePath is non-empty and the file exists on disk;
                // in every other case the share falls back to a link.
                if (!TextUtils.isEmpty(mShareSchemer.imagePath)){
                    File file = new File(mShareSchemer.imagePath);
                    if(file.exists()){
                        Bitmap image = BitmapFactory.decodeFile(file.getAbsolutePath());
                        photo = new SharePhoto.Builder().setBitmap(image).setUserGenerated(false).build();
                    }
                }

                try {
                    if (null == photo){
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(mShareSchemer.url + "")).build();
                        // If the dialog cannot show this content type, nothing happens and the
                        // user gets no message.
                        if (ShareDialog.canShow(ShareLinkContent.class)){
                            ShareDialog.show(this, content);
                        }
                    }else{
                        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(
                                photo).build();
                        if (ShareDialog.canShow(SharePhotoContent.class)){
                            ShareDialog.show(this, content);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case TWITTER:
                model.platform = "twitter";
                if (!CommonUtils.isAppInstalled(ShareActivity.this,
                        "com.twitter.android")) {
                    CommonUtils.showToast(getString(R.string.not_installed_twitter));
                    return;
                }
                TweetComposer.Builder builder = new TweetComposer.Builder(this);
                // Empty content leaves the tweet text unset rather than setting an empty string.
                if (!TextUtils.isEmpty(mShareSchemer.content)) {
                    builder.text(mShareSchemer.content);
                }

                try {
                    // A malformed url is only logged, and the tweet goes ahead without a link.
                    builder.url(new URL(mShareSchemer.url));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(mShareSchemer.imagePath)) {
                    File file = new File(mShareSchemer.imagePath);
                    if (file.exists()) {
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(ShareActivity.this,
                                    "com.alnodor.google2.fileProvider",
                                    file);
                        } else {
                            uri = Uri.fromFile(file);
                        }
                        builder.image(uri);
                    }
                }
                Intent intent = builder.createIntent();
                try {
                    // The result comes back in onActivityResult under TWITTER_REQUEST, where
                    // success or failure is recorded.
                    startActivityForResult(intent,TWITTER_REQUEST);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Data already smaller than maxSize is returned unchanged, and so is null. Otherwise the
     * bitmap is re-encoded as JPEG at falling quality until the output is under maxSize.
     */
    private byte[] compressBitmap(final byte[] data, int maxSize) {
        if (data == null || data.length < maxSize)
            return data;
        ByteArrayOutputStream scaled = new ByteArrayOutputStream();
        Bitmap origin = BitmapFactory
                .decodeByteArray(data, 0, data.length);
        boolean success = false;
        int quality = 0;
        int count = 0;
        // Lower the JPEG quality step by step, at most ten times, until the output fits
        while (!success && count < 10) {
            // Quality is 100·0.8^count, truncated: 80, 64, 51, 40, 32 and so on down to 10 on the
            // tenth pass.
            quality = (int) (100.0 * Math.pow(0.8, ++count));
            origin.compress(Bitmap.CompressFormat.JPEG, quality, scaled);
            if (scaled.size() < maxSize) {
                success = true;
            } else {
                // The stream is cleared after each attempt that is too large, so if all ten
                // attempts fail, the result is an empty array rather than the last oversized
                // output.
                scaled.reset();
            }
        }

        byte[] ret = scaled.toByteArray();

        if (!origin.isRecycled()) {
            origin.recycle();
        }
        // An empty result means no quality level fitted maxSize, and it is logged as an error.
        if (ret != null && ret.length <= 0) {
            LogUtils.logError(tag, "### 您的原始图片太大,导致缩略图压缩过后还大于32KB,请将分享到微信的图片进行适当缩小.");
        }
        return ret;
    }

    /**
     * Encodes at full JPEG quality. The bitmap is recycled only after compress has read it, and
     * only if the caller asks for it.
     */
    public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Delivered on the main thread by EventBus. An empty path shows a failure toast and leaves
     * imageLoading set, so later taps keep waiting.
     */
    public void onEventMainThread(ImageSavedEvent event) {
        dismissDialog();
        mShareSchemer.imagePath = event.path;
        if (TextUtils.isEmpty(event.path)) {
            CommonUtils.showToastMessage(getApplicationContext(),
                    getString(R.string.save_image_fail), false);
        } else {
            mShareSchemer.imageLoading = false;
            // Only choices 1 through 4 (TWITTER, FACEBOOK, WHATSAPP, GOOGLE) resume automatically;
            // -1 (nothing tapped) and SYSTEM (7) do not.
            if (mCurrentSelect >= TWITTER && mCurrentSelect <= GOOGLE) {
                startShareContent();
            }
        }
    }

    private void showProgressDialog() {
        // The dialog is created once and reused. Touching outside it does not close it, so it
        // stays up until dismissDialog runs.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    private void dismissDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the Facebook callbackManager first; this is what triggers the
        // onSuccess or onError registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (TWITTER_REQUEST == requestCode){

            // Any result code other than RESULT_OK, including a cancelled tweet, is recorded as
            // "fail".
            if(resultCode == Activity.RESULT_OK){
                model.status = "succ";
                if(!"tweet".equals(model.type)){
                    AppService.uploadShareFeedback(this,model);
                    AppService.syncShareFeedback(this,model);
                }
            }else{
                model.status = "fail";
                if(!"tweet".equals(model.type)){
                    AppService.uploadShareFeedback(this,model);
                    AppService.syncShareFeedback(this,model);
                }
            }
        }
    }
}
