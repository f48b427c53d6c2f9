/*
 * Expects the inflated children customViewContainer and webview_layout. onFinishInflate builds the
 * WebView, enables JavaScript, DOM storage and autoplay without a user gesture, and exposes
 * JSCallback to pages. For fullscreen, LiveChromeClient swaps the WebView for the page's video
 * view in the container, and hideCustomView reverses the swap; both report to the listener.
 * loadUrl can set a one-shot flag that the next history update consumes. release leaves fullscreen
 * and blanks the page, and destroy also removes and destroys the WebView.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.quaderel.news.R;

/**
 * Plays a live source's page. The page may hand back the stream it resolved (onUrlReady) and may
 * switch its video to fullscreen (onFullScreen).
 */
public class LiveWebView extends FrameLayout {
    private WebView mWebView;
    private FrameLayout mCustomViewContainer;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private LiveWebViewListener mListener;
    private boolean mClearHistory;

    public interface LiveWebViewListener {
        void onFullScreen(boolean isFullScreen);

        void onUrlReady(String url);
    }

    public LiveWebView(Context context) {
        super(context);
    }

    public LiveWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated without a parent and added to webview_layout by hand below.
        mWebView = (WebView) LayoutInflater.from(getContext()).inflate(R.layout.view_webview, null);
        mCustomViewContainer = findViewById(R.id.customViewContainer);
        ((FrameLayout) findViewById(R.id.webview_layout)).addView(mWebView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // The flag is cleared on the first history update after loadUrl, so only that one
                // load wipes the history. Clearing after the new page is recorded leaves it as the
                // only entry.
                if (mClearHistory) {
                    mClearHistory = false;
                    view.clearHistory();
                }
            }
        });
        mWebView.setWebChromeClient(new LiveChromeClient());
        // Pages reach JSCallback as the global object Android, which can call only its
        // @JavascriptInterface methods.
        mWebView.addJavascriptInterface(new JSCallback(), "Android");
    }

    public void setLiveWebViewListener(LiveWebViewListener listener) {
        mListener = listener;
    }

    /**
     * clearHistory: the page starts a new history, so back leaves it instead of stepping back.
     */
    public void loadUrl(String url, boolean clearHistory) {
        if (mWebView == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The flag is set before loading, so the history update caused by this load sees it.
        mClearHistory = clearHistory;
        mWebView.loadUrl(url);
        // WebView.onResume runs after each load, reversing any earlier onPause of the WebView.
        mWebView.onResume();
    }

    public void release() {
        // Fullscreen is left first, so the listener gets onFullScreen(false) before the page is
        // blanked.
        backPressed();
        if (mWebView != null) {
            mWebView.loadUrl("about:blank");
        }
    }

    public void destroy() {
        release();
        if (mWebView != null) {
            // Removes this layout's children, containers included, before destroying the WebView.
            // The null then makes later loadUrl calls return early.
            removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Leaves the page's fullscreen video; false when it was not in fullscreen.
     */
    public boolean backPressed() {
        if (mCustomView == null) {
            return false;
        }
        if (mCustomViewCallback != null) {
            // The page is told its fullscreen ended before the views are restored. hideCustomView
            // itself never calls the callback, so when the page ends fullscreen through
            // onHideCustomView, it is not called back.
            mCustomViewCallback.onCustomViewHidden();
        }
        hideCustomView();
        return true;
    }

    private void hideCustomView() {
        if (mCustomView == null) {
            return;
        }
        mCustomViewContainer.removeView(mCustomView);
        mCustomViewContainer.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        mCustomView = null;
        mCustomViewCallback = null;
        if (mListener != null) {
            mListener.onFullScreen(false);
        }
    }

    class JSCallback {
        @JavascriptInterface
        public void onUrlReady(final String url) {
            // JavascriptInterface methods run on a WebView background thread, so post() moves the
            // callback onto the UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null && !TextUtils.isEmpty(url)) {
                        mListener.onUrlReady(url);
                    }
                }
            });
        }
    }

    class LiveChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second fullscreen request while one is showing is refused at once through its own
            // callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            mCustomViewCallback = callback;
            mWebView.setVisibility(View.GONE);
            mCustomViewContainer.setVisibility(View.VISIBLE);
            mCustomViewContainer.addView(view);
            if (mListener != null) {
                mListener.onFullScreen(true);
            }
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }
    }
}
