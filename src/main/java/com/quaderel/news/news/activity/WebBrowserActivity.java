/*
 * Shows the URL carried by the launching intent in an embedded web view, under a title bar that
 * shows the URL and has refresh and back controls, with a progress bar. onCreate parses the intent
 * first. If the URL is missing it shows a toast and closes; if the URL points to an apk it hands
 * it to a download and closes. Otherwise it builds the views in setupView, loads the page, then
 * styles the bar by pageType. BrowserChromeClient and fullScreen share mCustomView,
 * customViewContainer and customViewCallback to swap the page for a full-screen landscape view and
 * back again. onBackPressed leaves that view first, then web history, then the activity.
 */
package com.quaderel.news.news.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.common.contract.BrowserContract;
import com.quaderel.news.common.presenter.BrowserPresenter;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.StatusBarTextColorHelper;
import com.quaderel.news.view.AppWebView;
import com.alnodor.news.core.scheme.BrowserSchemer;

import java.util.Map;

public class WebBrowserActivity extends LeftRightActivity<BrowserContract.View, BrowserContract.Presenter> implements View.OnClickListener, BrowserContract.View {
    private static final String TAG = "WebBrowserActivity";
    private ImageView mTitleBack;
    private LinearLayout mLinearLayout;
    private FrameLayout mBackLayout;
    private WebView mWebContent;
    private ImageView mTitleFinish, mRefresh;
    /**
     * Parsed from the intent in onCreate, and its url and pageType are read from then on. When it
     * is null or has an empty url, onCreate finishes before any web view is built.
     */
    private BrowserSchemer webBroswerSchemer;
    private FrameLayout customViewContainer = null;
    /**
     * Non-null exactly while a full-screen view from the page is shown. onBackPressed and
     * onShowCustomView test it to decide what to do.
     */
    private View mCustomView;
    private TextView mTvUrl;
    private RelativeLayout mTitleLayout;
    private ProgressBar mProgressBar;
    /**
     * Stored by onShowCustomView so that onHideCustomView can tell the web view its full-screen
     * view is gone.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private WebChromeClient webChromeClient = null;

    @Override
    public BrowserContract.Presenter createMvpPresenter() {
        return new BrowserPresenter(getRequestTag());
    }


    @Override
    protected void initView() {
        mTitleBack = findViewById(R.id.title_back);
        mTitleFinish = findViewById(R.id.title_finish);
        mRefresh = findViewById(R.id.refresh);
        mBackLayout = findViewById(R.id.back);
        mLinearLayout = findViewById(R.id.linear);
    }

    @Override
    protected void setListener() {
        mRefresh.setOnClickListener(this);
        mTitleFinish.setOnClickListener(this);
        mTitleBack.setOnClickListener(this);
        mBackLayout.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_browser;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds a BrowserSchemer and lets it read its fields from the launching intent. The
        // result is cast because parseIntent's declared type is wider.
        webBroswerSchemer = (BrowserSchemer) new BrowserSchemer.VideoPlaySchemeBuilder().build().parseIntent(getIntent());


        // The early return is needed, because everything below dereferences the schemer and its
        // url.
        if (webBroswerSchemer == null || TextUtils.isEmpty(webBroswerSchemer.url)) {
            CommonUtils.showToast(this, getString(com.quaderel.news.businessbase.R.string.url_err));
            finish();
            return;
        }
        // getUrlType returns the extension without the leading dot
        if (getUrlType(webBroswerSchemer.url).equals("apk")) {
            CommonUtils.downloadApk(getApplicationContext(), webBroswerSchemer.url);
            finish();
            return;
        }
        // Android requires this before any WebView or CookieManager instance exists, so it must
        // stay ahead of setupView and getInstance below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            CookieManager.setAcceptFileSchemeCookies(true);
        }
        //StatusBar
        StatusBarTextColorHelper.apply(this);

        // setupView assigns mWebContent and mTvUrl. loadUrl, the third-party cookie call and the
        // styling below all use them, so it must run first.
        setupView();
        loadUrl();
        CookieManager.getInstance().setAcceptCookie(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Third-party cookies are set per WebView, which is why the created view is passed in.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebContent, true);
        }
        // mTitleBack 返回时webview回退
        // mBackLayout 返回时调用finish，直接结束activity
        if (!TextUtils.isEmpty(webBroswerSchemer.pageType) && webBroswerSchemer.pageType.equals("fake_news")) {
            mTitleBack.setVisibility(View.VISIBLE);
            mBackLayout.setVisibility(View.GONE);
            // For any other or empty pageType, the URL bar also gets a background and the refresh
            // icon gets 12 dp of left padding, converted to pixels.
            mLinearLayout.setBackgroundColor(0xffe3e4e6);
            mRefresh.setImageResource(R.drawable.fake_refresh);
        } else {
            mTitleBack.setVisibility(View.GONE);
            mBackLayout.setVisibility(View.VISIBLE);
            mTvUrl.setBackgroundColor(0xffe3e4e6);
            mLinearLayout.setBackgroundColor(0xfff7f7f7);
            mRefresh.setImageResource(R.drawable.webbroswer_refresh);
            mRefresh.setPadding(CommonUtils.dip2px(this, 12), 0, 0, 0);
        }
        // Starts hidden. In fake_news mode, onPageFinished reveals it once the page has back
        // history.
        mTitleFinish.setVisibility(View.GONE);
    }


    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public void setupView() {

        // The AppWebView wrapper is what goes into the layout. The WebView inside it, taken from
        // getBridgeWebView, is the one every other method drives.
        AppWebView webView = new AppWebView(this, true);
        webView.setWebViewClientListener(new AppWebView.AppWebViewListener() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Makes the page visible again after each load, including when onShowCustomView
                // had set it GONE.
                if (mWebContent.getVisibility() != View.VISIBLE)
                    mWebContent.setVisibility(View.VISIBLE);
                // In fake_news mode the close button appears only once there is history to go back
                // through. This gives a way to leave without stepping back page by page.
                if (!TextUtils.isEmpty(webBroswerSchemer.pageType) && webBroswerSchemer.pageType.equals("fake_news")) {
                    if (mWebContent.canGoBack())
                        mTitleFinish.setVisibility(View.VISIBLE);
                }
            }
        });
        mWebContent = webView.getBridgeWebView();
        // Kept in a field so that onBackPressed can call onHideCustomView on the same client.
        webChromeClient = new BrowserChromeClient();
        mWebContent.setWebChromeClient(webChromeClient);
        mWebContent.setHorizontalScrollBarEnabled(true);
        ((ViewGroup) findViewById(R.id.webview_layout)).addView(webView);


        customViewContainer = findViewById(R.id.customViewContainer);
        mTvUrl = findViewById(R.id.tv_url);
        mProgressBar = findViewById(R.id.progressBar);
        mTitleLayout = findViewById(R.id.title_layout);
        // The top padding equals the status bar height, so the title bar's content sits below the
        // status bar.
        mTitleLayout.setPadding(0, CommonUtils.getStatusBarHeight(this), 0, 0);
        mTvUrl.setText(webBroswerSchemer.url);
    }


    /**
     * The refresh button also uses this. It reloads the URL from the intent rather than the page
     * currently shown.
     */
    public void loadUrl() {
        //判断是否是公司的url，如果是就进行鉴权，加上origin
        if(CommonUtils.isAppUrl(webBroswerSchemer.url)){
            // The Origin header is added to the common request headers and sent only on this
            // branch. Other URLs load without extra headers.
            Map<String, String> header = CommonUtils.getRequestHeaders(this);
            header.put("Origin", ApiHosts.apiHost);
            mWebContent.loadUrl(webBroswerSchemer.url, header);
        }else{
            mWebContent.loadUrl(webBroswerSchemer.url);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebContent != null) mWebContent.onResume();
    }

    @Override
    public void onBackPressed() {
        // Order of priority: close a full-screen view, else step back in web history, else fall
        // through to the default back behaviour.
        if (mCustomView != null) {
            webChromeClient.onHideCustomView();
            return;
        }
        if (mWebContent != null && mWebContent.canGoBack()) {
            mWebContent.goBack();
            return;
        }
        if (mCustomView == null)
            super.onBackPressed();
        else
            webChromeClient.onHideCustomView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebContent.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebContent != null) {
            // The web view is detached from its parent and its page replaced with about:blank
            // before destroy() is called. mWebContent is null here when onCreate returned early.
            ViewGroup parent = ((ViewGroup)mWebContent.getParent());
            if(parent != null){
                parent.removeView(mWebContent);
            }
            mWebContent.loadUrl("about:blank");
            mWebContent.removeAllViews();
            mWebContent.destroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Cuts the URL at the first occurrence of the given text, or returns it unchanged when the
     * text is absent. Example: ("a.apk?x=1", "?") gives "a.apk".
     */
    private String filterString(String url, String string) {
        if (url.indexOf(string) != -1) {
            return url.substring(0, url.indexOf(string));
        } else {
            return url;
        }
    }

    @Override
    public boolean onRightTrigger() {
        // Steps forward in web history, and returns true only when a forward page existed.
        if (mWebContent.canGoForward()) {
            mWebContent.goForward();
            return true;
        }
        return false;
    }

    /**
     * Handles popup windows, full-screen views and load progress for mWebContent. It reads and
     * writes the activity's custom-view fields.
     */
    class BrowserChromeClient extends WebChromeClient {
        private View progressView;

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture,
                                      Message resultMsg) {
            // A popup gets a fresh WebView that is never added to a layout here. Handing it back
            // through the transport and sending the message completes the request, and returning
            // true reports that a window was created.
            WebView newWebView = new WebView(view.getContext());
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The requested orientation is dropped, because fullScreen always forces landscape.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            LogUtils.logDebug(TAG, "onShowCustomView");
            // A second request while one view is showing is refused by reporting it hidden at
            // once.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The callback is stored last so that onHideCustomView can notify the web view when
            // the view is closed.
            fullScreen(true);
            mCustomView = view;
            mWebContent.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated on the first request and reused after that.
            if (progressView == null) {
                LayoutInflater inflater = LayoutInflater.from(WebBrowserActivity.this);
                progressView = inflater.inflate(R.layout.video_progress, null);
            }
            return progressView;
        }


        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            // Progress runs from 0 to 100. At 100 the bar is hidden; any lower value updates and
            // shows it.
            if (progress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                mProgressBar.setProgress(progress);
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // When nothing is shown this returns at once, so repeated calls do nothing.
            if (mCustomView == null)
                return;

            fullScreen(false);
            mWebContent.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);

            mCustomView.setVisibility(View.GONE);
            customViewContainer.removeView(mCustomView);
            // The web view is notified before mCustomView is cleared. After clearing, back presses
            // and the next onShowCustomView see that no view is showing.
            customViewCallback.onCustomViewHidden();

            mCustomView = null;
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        /**
         * 收到一个js alert()事件 result.confirm()恢复 默认返回false则弹js框，返回true由自己处理弹框。
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    /**
     * Toggles FLAG_FULLSCREEN. Clearing it goes through the window attributes mask.
     */
    private void fullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
        }
        // true gives landscape with the title layout and back layout GONE; false gives portrait
        // with both visible.
        setRequestedOrientation(isFullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        findViewById(R.id.title_layout).setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        findViewById(R.id.back).setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // refresh reloads the intent URL, back and title_finish close the activity, and title_back
        // steps back in history or closes when there is none.
        int i = view.getId();
        if (i == R.id.refresh) {

            loadUrl();

        } else if (i == R.id.back) {

            finish();

        } else if (i == R.id.title_back) {

            if (mWebContent != null && mWebContent.canGoBack()) {
                mWebContent.goBack();
            } else {
                finish();
            }

        } else if (i == R.id.title_finish) {

            finish();

        }
    }

    /**
     * @param url url
     * @return 动态判断url类型
     */
    private String getUrlType(String url) {
        url = filterString(url, "#");
        url = filterString(url, "?");
        url = filterString(url, "!");
        int cutidx = url.lastIndexOf(".");
        return url.substring(cutidx + 1).toLowerCase();
    }

    @Override
    public boolean isFlingEnable() {
        return true;
    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }

}
