/*
 * A frame layout that hosts a WebView for an animated live page and switches to a full-screen
 * container when the page asks for a custom view. After inflation it adds a freshly inflated
 * WebView, installs a page client, a chrome client and a JavaScript bridge named Android, and then
 * configures settings and the user agent. Finger lifts and a five-second timer drive the
 * listener's show and auto-close callbacks. The page calls checkNetwork through the bridge, and
 * the view answers by calling the page's playVideo() directly, after a confirm dialog, or not at
 * all. The host forwards lifecycle calls through onResume, onPause, backPressed and destroy.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.quaderel.news.businessbase.R;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.listener.js.BaseJsInterface;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.alnodor.news.core.event.AnimationEvent;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * anim live play view
 */
public class AnimLivingPlayView extends FrameLayout {
    public static final String TAG = "AnimLivingPlayView";
    private WebView mWebView;
    private Handler mHandler = new Handler();
    private OnAnimLivingPlayListener listener;
    private boolean isFullScreen = false;
    private FrameLayout mProcess_layout;
    /**
     * This is the delay in milliseconds before mUpdateRunnable reports auto-close: 5 * 1000 =
     * 5000.
     */
    private static final int UI_SHOW_DELAY = 5 * 1000;
    /**
     * Set by onPause. Once it is set, each later onResume asks the page to resume playback.
     */
    private boolean mIsPause;
    private FrameLayout customViewContainer;
    /**
     * Non-null exactly while a full-screen custom view is shown; backPressed and inCustomView both
     * key off it.
     */
    private View mCustomView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * A single dialog slot shared by the network prompt and the SSL prompt. Each new prompt
     * cancels any earlier one that is still showing.
     */
    private NewConfirmDialog mDialog;

    /**
     * 构造
     */
    public AnimLivingPlayView(Context context) {
        super(context);
    }

    public AnimLivingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimLivingPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The WebView is inflated on its own and added into webview_layout by hand.
        // process_layout, customViewContainer and webview_layout must exist among this view's
        // inflated children, because webview_layout is dereferenced right away.
        this.mWebView = (WebView) LayoutInflater.from(getContext()).inflate(R.layout.view_webview, null);
        mProcess_layout = (FrameLayout) findViewById(R.id.process_layout);
        customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
        FrameLayout webview_layout = (FrameLayout) findViewById(R.id.webview_layout);
        webview_layout.addView(this.mWebView);
        this.mWebView.setWebChromeClient(new MyWebChromeClient());
        this.mWebView.setWebViewClient(new MyWebviewCient());
        // Exposes JSCallback to page scripts as window.Android. Only methods marked
        // @JavascriptInterface are reachable from the page.
        this.mWebView.addJavascriptInterface(new JSCallback(), "Android");
        WebSettings webSettings = this.mWebView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        String userAgent = this.mWebView.getSettings().getUserAgentString();
        this.mWebView.getSettings().setUserAgentString(userAgent + " Rong/2.0");
        this.mWebView.getSettings().setSupportZoom(false);
        this.mWebView.getSettings().setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Cache directory errors are only logged. Without a usable path, the app cache and
        // database paths keep their defaults.
        try {
            String webViewCacheDir = CommonUtils.getCacheDirPath(getContext());
            if (!TextUtils.isEmpty(webViewCacheDir)) {
                File dir = new File(webViewCacheDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // mkdirs can fail without throwing, so existence is checked again before the path
                // is used.
                if (dir.exists()) {
                    webSettings.setAppCachePath(dir.getAbsolutePath());
                    webSettings.setDatabasePath(dir.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            LogUtils.log(TAG, e.getMessage());
        }
        // This reads the agent again, which by now already ends in " Rong/2.0". The final string
        // is therefore "news/<v> <default> Rong/2.0 NewsApp/<v> NetType/", with <v> taken from
        // AppGlobals.dexOptVersion.
        webSettings.setUserAgentString("news/" + AppGlobals.dexOptVersion + " " + webSettings.getUserAgentString() + " NewsApp/" + AppGlobals.dexOptVersion + " NetType/");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each finger lift shows the UI and restarts the timer. Lifts at 0 s and 3 s give a single
        // onAutoClose at 8 s, because the earlier post is removed before the new one.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (listener != null) {
                listener.onShow(true);
            }
            mHandler.removeCallbacks(this.mUpdateRunnable);
            this.mHandler.postDelayed(this.mUpdateRunnable, UI_SHOW_DELAY);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 播放
     */
    public void play(String url) {
        this.loadUrl(url);
    }

    /**
     * 释放view
     */
    public void release() {
        loadEmpty();
    }

    public void onResume() {
        if (this.mWebView != null && Build.VERSION.SDK_INT >= 11) {
            this.mWebView.onResume();
            // After any earlier onPause, resuming also restarts playback through the page's
            // playVideo() function.
            if (mIsPause) {
                this.mWebView.loadUrl("javascript:playVideo()");
            }
        }
    }

    public void onPause() {
        mIsPause = true;
        if (this.mWebView != null && Build.VERSION.SDK_INT >= 11) {
            this.mWebView.onPause();
        }
    }

    public void loadEmpty() {
        if (this.mWebView != null) {
            this.mWebView.loadUrl("about:blank");
        }
    }

    /**
     * onResume is called after each load so that a WebView paused earlier by onPause still runs
     * the new page.
     */
    public void loadUrl(String url) {
        this.mWebView.loadUrl(url);
        this.mWebView.onResume();
    }

    /**
     * The timer is removed before teardown so that onAutoClose cannot fire for a destroyed view.
     * Children are detached before the WebView itself is destroyed.
     */
    public void destroy() {
        loadEmpty();
        this.mHandler.removeCallbacks(this.mUpdateRunnable);
        if (this.mWebView != null) {
            this.removeAllViews();
            this.mWebView.loadUrl("about:blank");
            this.mWebView.removeAllViews();
            this.mWebView.destroy();
        }
    }

    /**
     * Returns true when a full-screen view exists and its callback has been told it is hidden.
     * Returning false leaves Back handling to the host.
     */
    public boolean backPressed() {
        if (mCustomView == null) {
            return false;
        } else {
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }
            return true;
        }
    }

    public boolean inCustomView() {
        return (mCustomView != null);
    }


    private Runnable mUpdateRunnable = new Runnable() {
        public void run() {
            if (mHandler == null) {
                return;
            }
            if (listener != null) {
                listener.onAutoClose();
            }
        }
    };

    class JSCallback extends BaseJsInterface {

        public JSCallback() {

        }

        @JavascriptInterface
        public void checkNetwork() {
            // Network type 1 asks the user before playing, type 2 only shows a toast and plays
            // nothing, and any other type plays right away.
            if (CommonUtils.getNetworkType(getContext()) == 1) {
                final String content = getContext().getString(R.string.network_notify_live_video);
                // Bridge methods run off the UI thread, so the dialog work and every loadUrl call
                // are posted to the UI thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.cancel();
                        }
                        mDialog = new NewConfirmDialog(getContext(), new NewConfirmDialog.ConfirmDialogListener() {

                            @Override
                            public void onConfirm(View view) {
                                // Confirm resumes the page by calling its playVideo(). Cancel only
                                // closes the dialog and leaves the video unstarted.
                                mWebView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWebView.loadUrl("javascript:playVideo()");
                                    }
                                });
                                mDialog.cancel();
                            }

                            @Override
                            public void onCancel(View view) {
                                mDialog.cancel();
                            }
                        });
                        mDialog.show();
                        mDialog.setConfirm(getContext().getString(R.string.live_video_continue));
                        mDialog.setCancel(getContext().getString(R.string.live_video_exit));
                        mDialog.setContent(content);
                    }
                });
            } else if (CommonUtils.getNetworkType(getContext()) == 2) {
                CommonUtils.showToast(getContext(), getResources().getString(R.string.not_network));
            } else {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:playVideo()");
                    }
                });
            }
        }

    }


    public class MyWebviewCient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Load errors are only logged. No listener callback, such as onError, is made for
            // them.
            LogUtils.log(TAG, "文章请求失败：" + failingUrl + description);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The progress overlay stays visible from onPageStarted until onPageFinished, and
            // bringToFront keeps it above the WebView layer.
            mProcess_layout.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProcess_layout.setVisibility(View.VISIBLE);
            mProcess_layout.bringToFront();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            if (!CommonUtils.shouldPromptSslError(getContext())) {
                // without a prompt the certificate error cannot be accepted by the user
                handler.cancel();
            } else {
                // The primary error picks a specific message, with the generic ssl_error text kept
                // for any other code. The question text is then appended so the user decides
                // whether to continue.
                String message = getContext().getString(R.string.ssl_error);
                switch (error.getPrimaryError()) {
                    case SslError.SSL_EXPIRED:
                        message = getContext().getString(R.string.ssl_expired);
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = getContext().getString(R.string.ssl_mismatch);
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = getContext().getString(R.string.ssl_valid);
                        break;
                    case SslError.SSL_UNTRUSTED:
                        message = getContext().getString(R.string.ssl_not_trusted);
                        break;
                }
                message += getContext().getString(R.string.ssl_want_to_continue);
                if (getContext() == null) {
                    return;
                }
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.cancel();
                }
                mDialog = new NewConfirmDialog(getContext(), new NewConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void onConfirm(View view) {
                        mDialog.cancel();
                        // proceed() runs 500 ms after the dialog closes, and only if the context
                        // is still non-null at that point.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getContext() == null) {
                                    return;
                                }
                                handler.proceed();
                            }
                        }, 500);
                    }

                    @Override
                    public void onCancel(View view) {
                        mDialog.cancel();
                        // Cancelling the handler stops the page load at the certificate error.
                        handler.cancel();
                    }
                });
                mDialog.show();
                mDialog.setConfirm(getContext().getString(R.string.live_video_continue));
                mDialog.setCancel(getContext().getString(R.string.cancel));
                mDialog.setContent(getContext().getString(R.string.ssl_content) + message);
            }
        }
    }


    class MyWebChromeClient extends WebChromeClient {

        private View mVideoProgressView;

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The orientation variant is routed to the two-argument handler, so both paths share
            // one entry point.
            onShowCustomView(view, callback);
        }


        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // A second request while a custom view is already showing is refused by hiding the new
            // view at once.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // AnimationEvent 0 is posted on entering full screen and 1 on leaving it. The listener
            // likewise gets orientation 0 on entering and 1 on leaving.
            EventBus.getDefault().post(new AnimationEvent(0));
            mCustomView = view;
            // The WebView is hidden while the custom view fills customViewContainer.
            mWebView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
            if (listener != null) {
                listener.onRequestedOrientation(0);
            }
            LogUtils.log("a", "-==onShowCustomView");
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated lazily on the first request and reused for every later one.
            if (mVideoProgressView == null) {
                mVideoProgressView = LayoutInflater.from(getContext()).inflate(R.layout.video_progress, null);
            }
            return mVideoProgressView;
        }


        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Returns early when no custom view is shown, so repeated hide calls do nothing.
            if (mCustomView == null)
                return;
            LogUtils.log("a", "-==onHideCustomView");
            EventBus.getDefault().post(new AnimationEvent(1));
            mWebView.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);
            customViewContainer.removeAllViews();
            mCustomView.setVisibility(View.GONE);
            // The callback is told the view is gone before mCustomView is cleared.
            if (customViewCallback != null)
                customViewCallback.onCustomViewHidden();
            mCustomView = null;
            if (listener != null) {
                listener.onRequestedOrientation(1);
            }
            // The page's exitFullscreen() is called last so that its own full-screen state matches
            // the native one.
            mWebView.loadUrl("javascript:exitFullscreen()");
        }

        @Override
        public void onProgressChanged(WebView view, int prog) {

        }
    }

    /**
     * 监听
     */
    public void setLiveAnimViewListener(OnAnimLivingPlayListener listener) {
        // Every callback site checks for null, so passing null turns the callbacks off while the
        // timer keeps running harmlessly.
        this.listener = listener;
    }

    public interface OnAnimLivingPlayListener {
        void onShow(boolean showUI);

        void onAutoClose();

        void onError(int errorCode);

        void onCompletion();

        void onRequestedOrientation(int screenOrientation);
    }

}
