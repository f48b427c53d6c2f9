/*
 * Wraps one BridgeWebView that fills this frame and routes all of its navigation and page events
 * through the inner AppWebViewClient. The constructor configures the web view and installs that
 * client. The client decides per link whether the WebView loads it or Android opens it, and
 * forwards page start, finish and error events to whatever listener is set at that moment.
 */
package com.quaderel.news.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * Holder of the app's web pages: a BridgeWebView whose page events go to a
 * WebViewClientListener. Links to other apps (any scheme but http and https) open through
 * Android; web links load in this view when loadInside is set (browser screens), otherwise they
 * open in the system browser so that the page itself stays (articles, templates).
 */
public class AppWebView extends FrameLayout {

    private final BridgeWebView mBridgeWebView;
    private final boolean mLoadInside;
    private WebViewClientListener mListener;

    public AppWebView(Context context) {
        this(context, false);
    }

    public AppWebView(Context context, boolean loadInside) {
        this(context, null, loadInside);
    }

    public AppWebView(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    /**
     * Every public constructor ends here, and mLoadInside is fixed for the view's life. The attrs
     * constructor used by layout inflation always passes false, so views declared in XML send web
     * links out to the browser.
     */
    private AppWebView(Context context, AttributeSet attrs, boolean loadInside) {
        super(context, attrs);
        mLoadInside = loadInside;
        mBridgeWebView = new BridgeWebView(context);
        // Wide viewport lets a page's viewport meta tag set its layout width, and overview mode
        // zooms the page out so that width fits the screen.
        WebSettings settings = mBridgeWebView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Only one WebViewClient is active at a time, so a client set later through
        // getBridgeWebView() replaces this one and turns off the link rules and the listener
        // forwarding.
        mBridgeWebView.setWebViewClient(new AppWebViewClient());
        addView(mBridgeWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BridgeWebView getBridgeWebView() {
        return mBridgeWebView;
    }

    /**
     * May be set or replaced at any time; events that fire while it is null are dropped.
     */
    public void setWebViewClientListener(WebViewClientListener listener) {
        mListener = listener;
    }

    public void setOnDestroyListener(BridgeWebView.OnDestroyListener listener) {
        mBridgeWebView.setOnDestroyListener(listener);
    }

    private class AppWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL without a scheme gets a null scheme here, so it counts as non-web and goes to
            // an intent. For example, an https link with mLoadInside true returns false and the
            // WebView loads it, while a mailto link always goes to Android.
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            boolean web = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
            if (web && mLoadInside) {
                return false;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // getContext() need not be an Activity, and starting an activity from a
                // non-Activity context requires this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no app takes the link: it stays unopened
            }
            // True means the WebView does not load the URL itself, so the current page stays even
            // when no app handled the link.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mListener != null) mListener.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mListener != null) mListener.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mListener != null) mListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Page events of the web view.
     */
    public interface WebViewClientListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }

    /**
     * Listener with empty callbacks: override the ones the screen needs.
     */
    public static class AppWebViewListener implements WebViewClientListener {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }
}
