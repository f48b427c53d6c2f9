/*
 * Shows a web page in a bridge-enabled WebView opened from an intent parsed by WebSchemer. It
 * loads either a locally cached template file with the URL's query or fragment appended, or the
 * remote URL itself. onCreate builds the views through setupView, picks the load path, records
 * tracking and read state and wires the title bar; page and chrome callbacks then drive the error
 * view, the title, full-screen video and file uploads. JavaScript bridge callbacks set the title
 * and a share model for the right title button, and start purchases whose outcomes return through
 * BillingUtils and EventBus events.
 */
package com.quaderel.news.news.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.businessbase.R;
import com.quaderel.news.common.contract.WebContract;
import com.quaderel.news.common.presenter.WebPresenter;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.model.AFH5ShareModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.managers.OtherAppPlayVideoHelper;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.ImageSaveUtil;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.ReadStatusManager;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.util.jsbridge.JsBridgeHelper;
import com.quaderel.news.view.AppWebView;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.TitleView;
import com.alnodor.news.core.event.BooleanFlag;
import com.alnodor.news.core.event.ImageSavedEvent;
import com.alnodor.news.core.event.PayResultEvent;
import com.alnodor.news.core.scheme.WebSchemer;
import com.alnodor.news.core.scheme.ShareScheme;
import com.android.billingclient.api.Purchase;
import android.os.AsyncTask;
import com.github.anzewei.parallaxbacklayout.ParallaxHelper;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.mopub.billing.BillListener;
import com.mopub.billing.BillingUtils;
import com.mopub.billing.model.ProductModel;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持全屏播放的web window
 */
public class WebActivity extends LeftRightActivity<WebContract.View, WebContract.Presenter> implements View.OnClickListener, WebContract.View {

    /**
     * Parsed launch intent whose url, id, title, titleColor and templateName drive loading,
     * sharing and the title bar; onCreate treats a null result or an empty url as an error and
     * finishes.
     */
    private WebSchemer webSchemer;
    private FrameLayout customViewContainer = null;
    private BridgeWebView mWebContent;
    /**
     * Non-null only while a full-screen custom view such as HTML5 video is shown; onBackPressed
     * and onShowCustomView use it as the showing flag.
     */
    private View mCustomView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private WebChromeClient chromeClient = null;
    private WebViewChromeClient mWebChromeClient;
    /**
     * Pending upload callback stored by onShowFileChooser, answered and cleared in
     * onActivityResult so the next chooser request starts fresh.
     */
    private ValueCallback<Uri[]> mUploadMessageArray;
    private ValueCallback<Uri> mUploadMessage;
    private Handler mHandler = new Handler();
    /**
     * Set by onReceivedError and cleared only by the retry button; while true, onPageFinished
     * leaves the error view visible.
     */
    private boolean receiverError;
    private EmptyView mEmptyView;
    /**
     * Read and reset in onResume, so a requested reload happens at most once per resume.
     */
    private boolean isNeedRefresh = false;
    private TitleView mTitleView;
    private String receivedTitle;
    private JsBridgeHelper mJsBridgeHelper;
    private AFH5ShareModel h5ShareModel;
    private String mTemplatePath;
    private static final String TAG = "WebActivity";

    @Override
    public WebContract.Presenter createMvpPresenter() {
        return new WebPresenter(getRequestTag());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.webbroser;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scheme is parsed before anything else because every later step, including
        // setupView's title color, reads its fields.
        webSchemer = (WebSchemer) new WebSchemer.Builder().build().parse(getIntent());
        if (webSchemer != null && !TextUtils.isEmpty(webSchemer.url)) {

            if (getUrlType(webSchemer.url).equals("apk")) {
                //下载APK包
                CommonUtils.downloadApk(getApplicationContext(), webSchemer.url);
                finish();
                return;
            }
            // Registration comes after the APK branch, so an activity that finishes at once on
            // that path never registers with EventBus.
            EventBus.getDefault().register(this);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                CookieManager.setAcceptFileSchemeCookies(true);
            }
            setupView();
            JSONObject parameter = new JSONObject();
            try {
                parameter.put("template_name", webSchemer.templateName);
                parameter.put("from", "h5");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // saveTemplatePath must run before the check below because it is the only place
            // mTemplatePath is set.
            saveTemplatePath(webSchemer.templateName);
            if (!TextUtils.isEmpty(mTemplatePath)) { //有缓存文件
                String path = "file://" + mTemplatePath;
                if (!TextUtils.isEmpty(webSchemer.url)) {
                    // "?" is checked first and everything from it onward, fragment included, is
                    // appended; a lone "#" is used only when the URL has no query.
                    if(webSchemer.url.contains("?")){
                        path = path + webSchemer.url.substring(webSchemer.url.indexOf("?")) ;
                    } else if(webSchemer.url.contains("#")) {
                        path = path + webSchemer.url.substring(webSchemer.url.indexOf("#")) ;
                    }
                }
                mWebContent.loadUrl(path, CommonUtils.getHeaders(this));
                try{
                    parameter.put("is_use_template", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                loadUrl();
                try{
                    parameter.put("is_use_template", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The tracking event records the template name and whether the cached template (1) or
            // the remote URL (0) was used.
            SensorsTracker.track(BaseApplication.getCurrentApplication(), "template",
                    parameter);
            CookieManager.getInstance().setAcceptCookie(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(mWebContent, true);
            }

            // An id of "0" is treated like a missing id, so no read record is stored for it.
            if (!TextUtils.isEmpty(webSchemer.id) && !webSchemer.id.equals("0")) {
                ReadStatusManager.getInstance().recordRead(getApplicationContext(), webSchemer.id);
            }
            if (!TextUtils.isEmpty(webSchemer.title)) {
                // Long titles get a smaller size: a 30-character title is shown at 16, a
                // 10-character one at 20.
                mTitleView.setTitle(webSchemer.title, webSchemer.title.length() > 22 ? 16 : 20);
            }
            mTitleView.setLeftButton(R.drawable.return_btn_style);
            mTitleView.setTitleViewListener(mTitleViewListener);
        } else {
            CommonUtils.showToast(this, getString(R.string.url_err));
            finish();
        }
    }

    /* 缓存更新 */
    private void saveTemplatePath(String templateName) {
        // With caching off mTemplatePath stays empty, so onCreate always loads the remote URL.
        if(!AppGlobals.enableCache) { //关闭缓存
            return;
        }
        String path = "";
        // When the name is unknown or its file is gone, a download is requested but this launch
        // still uses the remote URL because mTemplatePath is left empty.
        if (!TextUtils.isEmpty(templateName)) {
            Map<String, String> map = PreferenceUtil.getTemplatePaths(this);
            if (map != null && map.containsKey(templateName)) {
                path = map.get(templateName);
                File file = new File(path);
                if (file.exists()) {
                    mTemplatePath = path;
                    LogUtils.logDebug(TAG, "template path:" + path);
                } else {
                    downloadTemplate(templateName);
                }
            } else {
                downloadTemplate(templateName);
            }
        }
    }

    /**
     * Requests the default template stored under key "af" in preferences, whatever name was asked
     * for; nothing happens when that key is absent.
     */
    private void downloadTemplate(String templateName) {
        Map<String, String> defaultTemplates = PreferenceUtil.getDefaultTemplates(this);
        if(defaultTemplates!=null && defaultTemplates.containsKey("af")){
            AppWorker.requestTemplateDownload(this, defaultTemplates.get("af"), "af");
        }
    }

    /**
     * Must run before any use of mWebContent, mTitleView or mEmptyView, since all of them are
     * created or looked up here; the bridge view comes from AppWebView so the chrome client and
     * JsBridgeHelper attach to the same view that was added to the layout.
     */
    public void setupView() {
        AppWebView webView = new AppWebView(this, true);
        webView.setWebViewClientListener(mWebViewClientListener);
        mWebContent = webView.getBridgeWebView();
        ViewGroup webLayout = (ViewGroup) findViewById(R.id.webview_layout);
        webLayout.addView(webView);
        customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
        mWebChromeClient = new WebViewChromeClient(mWebContent);
        mWebContent.setWebChromeClient(mWebChromeClient);
        mJsBridgeHelper = new JsBridgeHelper(this, mWebContent, mJsBridgeCallback, false);
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        if (!TextUtils.isEmpty(webSchemer.titleColor)) {
            // titleColor must be a string Color.parseColor accepts, such as "#FF3300"; otherwise
            // it throws IllegalArgumentException during onCreate.
            mTitleView.setBackgroundColor(Color.parseColor(webSchemer.titleColor));
        }
    }

    public void loadUrl() {
        // Only URLs selected by CommonUtils.needsOriginHeader get the usual headers plus an Origin
        // of the API host; others are loaded without extra headers.
        if (CommonUtils.needsOriginHeader(webSchemer.url)) {
            Map<String, String> headers = CommonUtils.getHeaders(this);
            headers.put("Origin", ApiHosts.API_HOST);
            mWebContent.loadUrl(CommonUtils.normalizeUrl(webSchemer.url), headers);
        } else {
            mWebContent.loadUrl(CommonUtils.normalizeUrl(webSchemer.url));
        }
    }

    private TitleView.BaseTitleViewListener mTitleViewListener = new TitleView.BaseTitleViewListener() {

        // Left1 is the close button that onPageFinished shows when history exists; it leaves the
        // activity even if the page could go back.
        @Override
        public void onLeft1Clicked() {
            super.onLeft1Clicked();
            finish();
        }

        @Override
        public void onLeftClicked() {
            super.onLeftClicked();
            // The plain back button walks WebView history first and closes the activity only when
            // there is none.
            if (mWebContent != null && mWebContent.canGoBack()) {
                mWebContent.goBack();
            } else {
                finish();
            }
        }

        @Override
        public void onRight1Clicked() {
            super.onRight1Clicked();
        }

        @Override
        public void onRightClicked() {
            super.onRightClicked();
            // Nothing happens until the page has sent a share model through onShare.
            if (h5ShareModel == null) {
                return;
            }

            // Share options are tried in order: screenshot of the WebView, then a picture URL,
            // then a base64 picture, then a plain article share intent.
            if (h5ShareModel.screenShot) {
                savePicture(ImageSaveUtil.captureWebView(mWebContent));
            } else if (!TextUtils.isEmpty(h5ShareModel.picture)) {
                getMvpPresenter().shareModel(WebActivity.this, h5ShareModel);

            } else if (!TextUtils.isEmpty(h5ShareModel.pictureBase64)){
                getMvpPresenter().sharePicture(WebActivity.this, h5ShareModel.pictureBase64, null, h5ShareModel.title, h5ShareModel.url);
            } else {
                // Fallback share uses the scheme's id and url with the model's title and
                // description, each replaced by an empty string when missing.
                Intent share = new ShareScheme.Builder().setId(webSchemer.id).setTitle(h5ShareModel != null && !TextUtils.isEmpty(h5ShareModel.title) ? h5ShareModel.title : "").setDescription(!TextUtils.isEmpty(h5ShareModel.description) ? h5ShareModel.description : "").setType("article").setUrl(webSchemer.url).build().createIntent(WebActivity.this);
                startActivity(share);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    };

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    AppWebView.WebViewClientListener mWebViewClientListener = new AppWebView.AppWebViewListener() {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Set by onEventMainThread's delayed reload; clearing here, once that reload finishes,
            // drops the about:blank entry and older pages from back history.
            if (mClearHistory) {
                mClearHistory = false;
                mWebContent.clearHistory();
            }
            super.onPageFinished(view, url);
            // The empty view is hidden only when no error was recorded, so a failed load keeps its
            // retry screen.
            if (!receiverError && mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE) {
                mEmptyView.show(false);
            }
            if (mWebContent.getVisibility() != View.VISIBLE) {
                mWebContent.setVisibility(View.VISIBLE);
            }
            // The close button appears only when there is history to skip; otherwise 0 is passed
            // instead of the close drawable.
            if (mWebContent.canGoBack()) {
                mTitleView.setLeft1Button(R.drawable.web_close);
            } else {
                mTitleView.setLeft1Button(0);
            }
            mJsBridgeHelper.initPage("");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // Connection, timeout, host lookup and proxy authentication errors show the retry
            // screen; any other code only sets the flag, which stops onPageFinished from hiding an
            // empty view that is already visible.
            switch (errorCode) {
                case WebViewClient.ERROR_CONNECT:
                case WebViewClient.ERROR_TIMEOUT:
                case WebViewClient.ERROR_HOST_LOOKUP:
                case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                    showEmptyViewWithError();
                    receiverError = true;
                    break;
                default:
                    receiverError = true;
                    break;
            }
            LogUtils.logError(TAG, "文章请求失败：" + description);
        }
    };

    private JsBridgeHelper.PageActionListener mJsBridgeCallback = new JsBridgeHelper.PageActionListener() {
        @Override
        public void onPlay(String vendor, String vid, String site, String source) {

        }

        @Override
        public void onStartBrowser(String url, String title, int showTitlebar) {
            // Links the page asks to open externally go to OtherAppPlayVideoHelper; the title and
            // showTitlebar arguments are not used.
            OtherAppPlayVideoHelper.openUrl(WebActivity.this, url);
        }

        @Override
        public void onShowReport() {

        }

        @Override
        public void onHideLoading() {
            // Lets the page dismiss the loading view itself once its content is ready.
            if (mEmptyView != null && mEmptyView.isShowing()) {
                mEmptyView.show(false);
            }
        }

        @Override
        public void onReplyComment(String text, String textIn) {

        }

        @Override
        public void onPayMoney(String productId, String payCode, String productName, String price) {
            // payCode is not passed on; the purchase uses only the product id, name and price.
            buy(productId, productName, price);

        }

        @Override
        public void onShare(AFH5ShareModel model) {
            // The model is stored even when shareNow is true, so the right button still shares it
            // if that button was set earlier.
            h5ShareModel = model;
            if (h5ShareModel != null && !h5ShareModel.shareNow) {
                mTitleView.setRightButton(R.drawable.share_button);
            }
        }

        @Override
        public void onSetTitle(String title) {
            mTitleView.setTitle(title);
        }

        @Override
        public void onBanSlide() {
            // Lets the page turn off swipe-back, for content that needs horizontal gestures.
            ParallaxHelper.disableParallaxBack(WebActivity.this);
        }
    };

    public void run(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A reload happens only if both the refresh flag is set and the network is up; the flag is
        // cleared either way.
        if (isNeedRefresh && CommonUtils.isNetworkAvailable(this)) {
            loadUrl();
        }
        isNeedRefresh = false;
        if (mWebContent != null) {
            mWebContent.onResume();
        }
    }

    @Override
    public void onBackPressed() {

        // Back first leaves full-screen video, then walks WebView history, and only then closes
        // the activity.
        if (mCustomView != null) {
            mWebChromeClient.onHideCustomView();
            return;
        }
        if (mWebContent != null && mWebContent.canGoBack()) {
            mWebContent.goBack();
            return;
        }
        if (mCustomView == null) {
            super.onBackPressed();
        } else {
            mWebChromeClient.onHideCustomView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebContent.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent and switched to about:blank before destroy so it
        // no longer sits in the view tree or keeps running the page.
        if (mWebContent != null) {
            ViewGroup parent = (ViewGroup) mWebContent.getParent();
            if (parent != null) {
                parent.removeView(mWebContent);
            }
            mWebContent.loadUrl("about:blank");
            mWebContent.removeAllViews();
            mWebContent.destroy();
        }
        super.onDestroy();
        // Unregistered after super.onDestroy, matching the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
    }

    class WebViewChromeClient extends com.github.lzyzsd.jsbridge.BridgeWebChromeClient {

        public WebViewChromeClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The orientation argument is ignored because fullScreen forces landscape anyway.
            onShowCustomView(view, callback);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // A new window request is answered with a fresh WebView handed back through the
            // transport; sending resultMsg completes the request and returning true tells WebView
            // a window was supplied.
            WebView newView = new WebView(view.getContext());
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            LogUtils.logDebug(TAG, "onShowCustomView");
            // If a custom view is already shown, the new one is dismissed at once through its own
            // callback instead of replacing the current one.
            if (mCustomView != null) {
                customViewCallback.onCustomViewHidden();
                return;
            }
            // Full screen is entered before the view is added so the title bar is hidden and
            // orientation is landscape when the video appears.
            fullScreen(true);
            mCustomView = view;
            mWebContent.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            WebActivity.this.customViewCallback = customViewCallback;
        }

        @Override
        public View getVideoLoadingProgressView() {//视频加载时进程loading

            // Inflated on first request and reused for later videos.
            if (videoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(WebActivity.this);
                videoProgressView = inflater.inflate(R.layout.video_progress, null);
            }
            return videoProgressView;
        }

        private View videoProgressView;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Guards against a hide call when nothing is shown, for example when the page exits
            // full screen after onBackPressed already did.
            if (mCustomView == null)
                return;

            fullScreen(false);
            mWebContent.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);
            mCustomView.setVisibility(View.GONE);
            customViewContainer.removeView(mCustomView);
            // The stored callback is told the view is gone before mCustomView is cleared, which
            // lets onShowCustomView accept the next video.
            customViewCallback.onCustomViewHidden();
            mCustomView = null;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // When CommonUtils.getDeviceType returns 2 the page's own title is discarded and never
            // shown.
            receivedTitle = CommonUtils.getDeviceType(WebActivity.this) == 2 ? "" : title;
            // Any received title is taken as a sign the page has loaded, so the loading view is
            // hidden.
            mEmptyView.show(false);
            if (mTitleView == null) {
                return;
            }
            // Title priority is the scheme title, then the page title, then the raw URL, each
            // sized by the 22-character rule.
            if (!TextUtils.isEmpty(webSchemer.title)) {
                mTitleView.setTitle(webSchemer.title,
                        webSchemer.title.length() > 22 ? 16 : 20);
            } else if (!TextUtils.isEmpty(receivedTitle)) {
                mTitleView.setTitle(receivedTitle,
                            receivedTitle.length() > 22 ? 16 : 20);
            }else {
                mTitleView.setTitle(webSchemer.url,
                        webSchemer.url.length() > 22 ? 16 : 20);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Stores the callback for onActivityResult; fileChooserParams is ignored and the
            // picker always asks for images.
            mUploadMessageArray = filePathCallback;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");

            // 0x1001 is the request code onActivityResult matches to route the result back to the
            // stored callback.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_file_title)), 0x1001);
            return true;
        }
    }

    @Override
    public boolean isFlingEnable() {
        return true;
    }

    /**
     * Cuts the string at the first filter character: "a.apk#x" with "#" gives "a.apk"; without a
     * match it is returned unchanged.
     */
    private String filterString(String url, String filter) {
        if (url.indexOf(filter) != -1) {
            url = url.substring(0, url.indexOf(filter));
        }
        return url;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onRightTrigger() {
        // Swipe gesture navigates forward in WebView history; returning false when there is
        // nothing ahead lets the caller handle the gesture.
        if (mWebContent.canGoForward()) {
            mWebContent.goForward();
            return true;
        }
        return false;
    }

    /**
     * Entering full screen sets the fullscreen and keep-screen-on flags, locks landscape and hides
     * the title bar; leaving clears both flags and locks portrait, whatever orientation was used
     * before.
     */
    private void fullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            // The fullscreen bit is cleared through the window attributes; keep-screen-on is
            // removed separately with clearFlags.
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mTitleView.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        findViewById(R.id.titlebar_layout).setVisibility(fullScreen ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Cancelled picks are also handled, because the upload callback must still receive a value
        // to finish the page's request.
        if (requestCode == 0x1001 && (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)) {

            if (mUploadMessage == null && mUploadMessageArray == null) {
                return;
            }

            // A null intent, as in a cancelled pick, sends null to whichever callbacks are pending
            // and clears both.
            if (intent == null) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                if (mUploadMessageArray != null) {
                    mUploadMessageArray.onReceiveValue(null);
                }
                mUploadMessageArray = null;
                mUploadMessage = null;
                return;
            }

            if (mUploadMessageArray != null) {
                // Multiple selections arrive as ClipData and every item becomes one entry; a
                // single pick falls back to getData.
                ClipData clip = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ? intent.getClipData() : null;
                Uri[] uris = null;
                if (clip != null) {
                    uris = new Uri[clip.getItemCount()];
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        uris[i] = clip.getItemAt(i).getUri();
                    }
                } else if (intent.getData() != null) {
                    uris = new Uri[]{CommonUtils.parseResultUri(getApplicationContext(), intent)};
                }
                // uris stays null when the intent has neither clip data nor data, which the page
                // receives as no files chosen.
                mUploadMessageArray.onReceiveValue(uris);
                mUploadMessageArray = null;
            } else if (mUploadMessage != null) {
                // For the single-Uri callback a content URI is turned into a file URI through the
                // MediaStore DATA column; if the query finds no path the original URI is
                // delivered.
                Uri uri = intent.getData();
                if (uri != null) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            String filePath = cursor.getString(0);
                            if (!TextUtils.isEmpty(filePath)) {
                                uri = Uri.fromFile(new File(filePath));
                            }
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                mUploadMessage.onReceiveValue(uri);
            }
        }
        // super is always called so other request codes still reach the base class.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void showEmptyViewWithError() {
        // Posted to the view's message queue so the error screen is built on the main thread after
        // the WebView callback returns.
        mEmptyView.post(new Runnable() {
            @Override
            public void run() {
                mEmptyView.showNothingData(R.drawable.no_network, getString(R.string.network_not_good), getString(R.string.refresh_retry));
                mEmptyView.setOnRefresh(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry clears history, shows the loading state, resets the error flag so
                        // onPageFinished can hide the view again, and reloads the remote URL.
                        mWebContent.clearHistory();
                        mEmptyView.show(true);
                        receiverError = false;
                        loadUrl();
                    }
                });
            }
        });
    }

    private String getUrlType(String url) {
        url = filterString(url, "#");
        url = filterString(url, "?");
        url = filterString(url, "!");
        int index = url.lastIndexOf(".");
        String type = url.substring(index + 1);

        return type.toLowerCase();
    }

    private void savePicture(final Bitmap bitmap) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The share screen is opened in onPreExecute, before the bitmap is saved, so it
                // appears immediately and must wait for the path.
                Intent share = new ShareScheme.Builder().setTitle(getString(R.string.product_share_title)).setUrl(webSchemer.url).setType("article_pic").build().createIntent(WebActivity.this);
                startActivity(share);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

            @Override
            protected String doInBackground(Void... v) {
                return ImageSaveUtil.saveBitmap(getApplicationContext(), bitmap);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                ImageSavedEvent event = new ImageSavedEvent();
                event.path = s;
                // The saved file path reaches the share screen only through this ImageSavedEvent
                // posted after the background save.
                EventBus.getDefault().post(event);
            }
        }.execute();
    }

    private boolean mClearHistory;

    /**
     * A BooleanFlag event reloads the current page: about:blank first, then after 500 ms the saved
     * URL with mClearHistory set so the finished reload clears history.
     */
    public void onEventMainThread(BooleanFlag e) {
        if (mWebContent != null) {
            final String url = mWebContent.getUrl();
            mWebContent.loadUrl("about:blank");
            mWebContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed reload is skipped when the activity is already finishing.
                    if(!isFinishing()) {
                        mClearHistory = true;
                        mWebContent.loadUrl(url, CommonUtils.getHeaders(null));
                    }
                }
            }, 500);
        }
    }

    private void buy(String productId, String productName, String price) {
        ProductModel product = new ProductModel(productId, productName, price);
        BillingUtils.getInstance().showAndPay(new BillListener() {
            @Override
            public void onBillingSuccess(Purchase purchase) {

            }

            @Override
            public void onBillingFailed() {
                // A failed purchase reloads the remote URL so the page shows its state again.
                loadUrl();
            }

            @Override
            public void onBillingConsume(Purchase purchase) {
                // A consumed purchase is remembered so the later PayResultEvent shows its message
                // in this activity.
                mPurchase = purchase;
            }
        }, product);
    }

    private Purchase mPurchase;

    public void onEventMainThread(PayResultEvent event) {
        // The message is shown only after a purchase consumed here, and mPurchase is cleared so a
        // repeated event shows nothing.
        if (mPurchase != null) {
            if (!TextUtils.isEmpty(event.message)) {
                CommonUtils.showToast(event.message);
            }
            mPurchase = null;
        }
    }
}
