/*
 * Plays online video by loading a URL, from a VideoScheme parsed from the intent, into a
 * full-screen WebView with JavaScript, DOM storage and app cache turned on. PlayerWebViewClient
 * hides a circular progress indicator once a page finishes and asks the user through
 * NewConfirmDialog before going on past an SSL error. PlayerWebChromeClient feeds load progress to
 * that indicator and swaps the WebView for the page's full-screen custom view and back.
 * mCustomView and customViewCallback are the state shared between that client and the activity's
 * inCustomView and hideCustomView. Lifecycle methods pause and resume the WebView and keep the
 * screen on while it is in front. finish posts an EventBus event and blanks the page, and
 * onDestroy detaches and destroys the WebView.
 */
package com.quaderel.news.common.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.quaderel.news.businessbase.R;
import com.quaderel.news.common.base.BaseActivity;
import com.quaderel.news.common.contract.PlayerOnLineVideoContract;
import com.quaderel.news.common.presenter.PlayerOnLineVideoPresenter;
import com.quaderel.news.listener.js.BaseJsInterface;
import com.quaderel.news.mvp.base.activity.BasePlayerActivity;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.view.CircularProgressDrawable;
import com.quaderel.news.view.NewConfirmDialog;
import com.alnodor.news.core.event.IntBooleanHolder;
import com.alnodor.news.core.scheme.VideoScheme;

import de.greenrobot.event.EventBus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PlayerOnLineVideoActivity extends BasePlayerActivity<PlayerOnLineVideoContract.View, PlayerOnLineVideoContract.Presenter> implements PlayerOnLineVideoContract.View {
    private static final String TAG = "PlayerOnLineVideoActivity";

    private WebView mWebContent;
    private PlayerWebViewClient mWebViewClient;
    private PlayerWebChromeClient mWebChromeClient;
    private FrameLayout customViewContainer;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private DisplayMetrics outMetrics = new DisplayMetrics();
    private ImageView progressView;
    private CircularProgressDrawable progressDrawable;
    private View progressLayout;
    private ImageButton btnBack;
    /**
     * At most one SSL dialog is kept: one still showing is cancelled before a new one replaces it.
     */
    private NewConfirmDialog mDialog;
    /**
     * Parsed in onCreate; its url is the page loaded into the WebView.
     */
    private VideoScheme mSchemer;

    @Override
    public PlayerOnLineVideoContract.Presenter createMvpPresenter() {
        return new PlayerOnLineVideoPresenter(getRequestTag());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.player_on_line_video;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        VideoScheme.VideoSchemeBuilder builder = new VideoScheme.VideoSchemeBuilder();
        mSchemer = (VideoScheme) builder.build().parse(getIntent());
        // super.onCreate is still called before finish, because an activity must call through to
        // it even when it closes at once.
        if (mSchemer == null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        CommonUtils.initWindow(this);
        initWebView();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        progressView = (ImageView) findViewById(R.id.progress);
        progressDrawable = CommonUtils.createProgressDrawable(this);
        progressView.setImageDrawable(progressDrawable);
        progressLayout = findViewById(R.id.progress_layout);
        //返回工具条
        btnBack = (ImageButton) findViewById(R.id.titlebar_layout);
        //设置跳转
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Immersive sticky mode with hidden navigation: the system bars come back on a swipe and
        // hide again afterwards.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        mWebContent = (WebView) findViewById(R.id.news_detail_content);
        customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
        mWebViewClient = new PlayerWebViewClient();
        mWebContent.setWebViewClient(mWebViewClient);
        mWebChromeClient = new PlayerWebChromeClient();
        // Exposed to page scripts under the name Android. JsBridge adds no members, so only what
        // BaseJsInterface exposes is reachable.
        mWebContent.addJavascriptInterface(new JsBridge(), "Android");
        mWebContent.setWebChromeClient(mWebChromeClient);
        WebSettings settings = mWebContent.getSettings();
        //支持Javascript
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 设置缓存模式
        // 开启 Application Caches 功能
        String cacheDirPath = CommonUtils.getAppCachePath(this);
        settings.setAppCachePath(cacheDirPath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Loading starts before progressDrawable is assigned in onCreate; onProgressChanged checks
        // it for null.
        mWebContent.loadUrl(mSchemer.url);

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onResume() {
        super.onResume();
        // The screen is kept on only while the activity is in front; onPause clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        callHiddenWebViewMethod("onResume");
    }

    @Override
    public void finishActivity(int requestCode) {
        super.finishActivity(requestCode);
    }

    /**
     * True while the page's full-screen view is shown in customViewContainer.
     */
    public boolean inCustomView() {
        return (mCustomView != null);
    }

    public void hideCustomView() {
        mWebChromeClient.onHideCustomView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen drops out of full screen, so the WebView is visible again on return.
        if (inCustomView()) {
            hideCustomView();
        }
    }


    /**
     * Looks up a public no-argument WebView method by name and calls it. A missing method, an
     * access failure or an exception thrown inside the call is logged and swallowed.
     */
    private void callHiddenWebViewMethod(String name) {
        if (mWebContent != null) {
            try {
                Method method = WebView.class.getMethod(name);
                method.invoke(mWebContent);
            } catch (NoSuchMethodException e) {
                LogUtils.logInfo("No such method: " + name, e.toString());
            } catch (IllegalAccessException e) {
                LogUtils.logInfo("Illegal Access: " + name, e.toString());
            } catch (InvocationTargetException e) {
                LogUtils.logDebug("Invocation Target Exception: " + name, e.toString());
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onPause() {
        super.onPause();
        mWebContent.onPause();
        callHiddenWebViewMethod("onPause");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @SuppressLint("Wakelock")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebContent != null) {
            // The WebView is detached from its parent first. Loading about:blank then replaces the
            // video page before removeAllViews and destroy.
            ViewGroup vg = (ViewGroup) (mWebContent.getParent());
            if (vg != null) {
                vg.removeView(mWebContent);
            }
            mWebContent.loadUrl("about:blank");
            mWebContent.removeAllViews();
            mWebContent.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly without calling super, also while the custom view is
        // shown.
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (resultCode == BaseActivity.SOCIAL_RESULT) {
                if (progressView != null && progressView.getVisibility() != View.GONE) {
                    progressView.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    class JsBridge extends BaseJsInterface {

    }

    /**
     * Only onPageFinished and onReceivedSslError change behaviour; the other overrides call
     * straight through to WebViewClient.
     */
    class PlayerWebViewClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Has effect only once: after hiding, the view is GONE so later page loads skip this,
            // and the null drawable stops onProgressChanged from updating it.
            if (progressView != null && progressView.getVisibility() == View.VISIBLE) {
                progressView.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                progressDrawable = null;
                progressView.setImageDrawable(null);
            }

        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // With the warning setting off, the default WebViewClient handling applies, which
            // cancels the load.
            if (!CommonUtils.isSslWarningEnabled(PlayerOnLineVideoActivity.this)) {
                super.onReceivedSslError(view, handler, error);
                return;
            }
            String message = getString(R.string.ssl_error);
            // Each of the four known primary errors picks a specific message; any other keeps the
            // generic ssl_error text. The question text is then appended to whichever was chosen.
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = getString(R.string.ssl_not_trusted);
                    break;
                case SslError.SSL_EXPIRED:
                    message = getString(R.string.ssl_expired);
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = getString(R.string.ssl_mismatch);
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = getString(R.string.ssl_valid);
                    break;
            }
            message += getString(R.string.ssl_want_to_continue);
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.cancel();
            }
            mDialog = new NewConfirmDialog(PlayerOnLineVideoActivity.this, new NewConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(View v) {
                    mDialog.cancel();
                    // proceed runs 500 ms after the dialog closes, and is skipped if the activity
                    // is finishing by then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (PlayerOnLineVideoActivity.this != null && PlayerOnLineVideoActivity.this.isFinishing()) {
                                return;
                            }
                            handler.proceed();
                        }
                    }, 500);

                }

                @Override
                public void onCancel(View v) {
                    mDialog.cancel();
                    // Cancelling the handler stops loading of the resource that failed the check.
                    handler.cancel();
                }
            });
            mDialog.show();
            mDialog.setConfirm(getString(R.string.live_video_continue));
            mDialog.setCancel(getString(R.string.cancel));
            mDialog.setContent(getString(R.string.ssl_content) + message);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * Handles the full-screen swap and feeds the progress indicator; loadingView is its only state
     * of its own.
     */
    class PlayerWebChromeClient extends WebChromeClient {
        private View loadingView;

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The orientation hint is dropped, so both overloads share one path.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view at a time: a second request is refused at once through its own
            // callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            mWebContent.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
        }

        @Override
        public View getVideoLoadingProgressView() {
            if (loadingView == null) {
                LayoutInflater inflater = LayoutInflater.from(PlayerOnLineVideoActivity.this);
                // Inflated on first use and reused for later calls.
                loadingView = inflater.inflate(R.layout.video_progress, null);
            }
            return loadingView;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (mCustomView == null)
                return;

            mWebContent.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);

            mCustomView.setVisibility(View.GONE);
            customViewContainer.removeView(mCustomView);
            // The callback is told the view is gone before mCustomView is cleared, after which
            // inCustomView returns false.
            customViewCallback.onCustomViewHidden();
            mCustomView = null;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressDrawable != null) {
                // Maps 0–100 to 0–1: a progress of 45 gives 0.45.
                progressDrawable.setProgress((newProgress * 1f / 100f));
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Posted on every finish call, including the back button, the title bar and the parse
        // failure in onCreate, where mWebContent is still null.
        EventBus.getDefault().post(new IntBooleanHolder(1, true));
        LogUtils.logDebug(TAG, "onDestroy");
        // 加载一个空白页面
        if (mWebContent != null) {
            // The page is blanked at finish, ahead of onDestroy, which blanks it again before
            // destroying the WebView.
            mWebContent.loadUrl("about:blank");
        }
    }

}
