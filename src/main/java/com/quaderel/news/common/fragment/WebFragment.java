/*
 * Shows one web page inside a fragment: a BridgeWebView from an AppWebView loads the URL passed to
 * newInstance, with a chrome client for fullscreen custom views and a JsBridgeHelper that routes
 * page actions back here. Load callbacks drive an empty view: network-type errors show a retry
 * screen, while a finished load or a received title hides it unless receiverError is set.
 * receiverError is shared between the page-load listener, the chrome client and the retry handler,
 * and only the retry click clears it. mView and mWebContent are cached, so setup and the first
 * load happen once per fragment instance, and onDestroy detaches and destroys the web view.
 */
package com.quaderel.news.common.fragment;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.quaderel.news.R;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.managers.OtherAppPlayVideoHelper;
import com.quaderel.news.model.AFH5ShareModel;
import com.quaderel.news.presenter.BaseFragment;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.jsbridge.JsBridgeHelper;
import com.quaderel.news.view.AppWebView;
import com.quaderel.news.view.EmptyView;
import com.github.anzewei.parallaxbacklayout.ParallaxHelper;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.util.Map;

public class WebFragment extends BaseFragment {
    private FrameLayout customViewContainer = null;
    private CustomChromeClient mWebChromeClient;
    private WebChromeClient chromeClient = null;
    private BridgeWebView mWebContent;
    private String webUrl;
    /**
     * Set by onReceivedError for any error code; while true, onPageFinished and onReceivedTitle
     * leave the empty view alone. Only the retry click in showEmptyViewWithError resets it.
     */
    private boolean receiverError;
    private boolean mClearHistory;
    /**
     * Non-null exactly while a custom view from onShowCustomView is attached to
     * customViewContainer; the callback saved with it is told when that view goes away.
     */
    private View mCustomView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private EmptyView mEmptyView;
    private View mView;
    private JsBridgeHelper mJsBridgeHelper;

    /**
     * The URL is stored under the "url" key, which onViewCreated reads back, so the fragment must
     * be created through this method.
     */
    public static WebFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated once and cached, so a later onCreateView returns the same
        // hierarchy, with the web view and its loaded page still in it.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_web, null);
        }
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is only set by newInstance; a fragment built any other way has no
        // arguments here.
        webUrl = getArguments().getString("url");
        // Because mWebContent survives view recreation, setupView and the first load run only once
        // per fragment instance.
        if (mWebContent == null) {
            setupView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is hidden or shown through a fragment transaction, the web view is
        // paused or resumed to match.
        if(hidden){
            if(mWebContent!=null) {
                mWebContent.onPause();
            }
        }else{
            if(mWebContent!=null){
                mWebContent.onResume();
            }
        }
    }

    @Override
    public void onDestroy() {
        if(mWebContent!=null){
            // The web view is taken out of its parent and switched to a blank page before
            // destroy(), so nothing still draws or runs it when it is torn down.
            ViewGroup parent = (ViewGroup) mWebContent.getParent();
            if(parent!=null) {
                parent.removeView(mWebContent);
            }
            mWebContent.loadUrl("about:blank");
            mWebContent.removeAllViews();
            mWebContent.destroy();
        }
        super.onDestroy();
    }

    /**
     * Order matters: the chrome client, the JS bridge helper and mEmptyView must all be set before
     * loadUrl, because the first load's callbacks use them. Cookie acceptance is set right after
     * the load is started, and third-party cookies only on API 21 and above, where that call
     * exists.
     */
    private void setupView() {
        AppWebView appWebView = new AppWebView(getActivity(),false);
        appWebView.setWebViewClientListener(mWebViewClientListener);
        mWebContent = appWebView.getBridgeWebView();
        ViewGroup webContainer = mView.findViewById(R.id.webview_layout);
        webContainer.addView(appWebView);

        customViewContainer = mView.findViewById(R.id.customViewContainer);
        mWebChromeClient = new CustomChromeClient(mWebContent);
        mWebContent.setWebChromeClient(mWebChromeClient);
        mJsBridgeHelper = new JsBridgeHelper(getActivity(),mWebContent,mJsBridgeCallback,false);

        mEmptyView = mView.findViewById(R.id.view_list_empty_layout);
        loadUrl();
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebContent, true);
        }
    }

    /**
     * Receives page-load events from the AppWebView. A finished load hides the empty view only if
     * no error was reported, then starts the JS bridge page.
     */
    AppWebView.WebViewClientListener mWebViewClientListener = new AppWebView.AppWebViewListener() {


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if(!receiverError) {
                if(mEmptyView!=null && mEmptyView.getVisibility() == View.VISIBLE) {
                    mEmptyView.show(false);
                }
            }
            // The web content is made visible on every finished load, whether or not an error was
            // reported.
            if (mWebContent.getVisibility() != View.VISIBLE) {
                mWebContent.setVisibility(View.VISIBLE);
            }
            mJsBridgeHelper.initPage("");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,  String description, String failingUrl) {
            // Only timeout, host lookup, connect and proxy authentication errors bring up the
            // retry screen. For example, ERROR_HOST_LOOKUP while offline shows it, but
            // ERROR_FILE_NOT_FOUND only sets receiverError, so the screen stays as it was and is
            // not hidden by later callbacks.
            if (errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION) {
                showEmptyViewWithError();
            }
            receiverError = true;
        }
    };

    class CustomChromeClient extends com.github.lzyzsd.jsbridge.BridgeWebChromeClient {

        public CustomChromeClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The variant with a requested orientation ignores the orientation and forwards to the
            // two-argument version.
            onShowCustomView(view, callback);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // A new WebView is handed back through the message's transport and the message is
            // sent, which completes the window request; returning true reports that a window was
            // provided.
            WebView childView = new WebView(view.getContext());
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(childView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view is shown at a time; a second request is dismissed at once
            // through its own callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            // The web content is hidden and the container shown, so the custom view takes over the
            // fragment's area.
            mWebContent.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // The progress view is inflated on first request and reused after that.
            if (progressView == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                progressView = inflater.inflate(R.layout.video_progress, null);
            }
            return progressView;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // super runs first; if no custom view is showing, nothing else is undone.
            if (mCustomView == null) {
                return;
            }

            mWebContent.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);

            // Hide the custom view.
            mCustomView.setVisibility(View.GONE);

            // Remove the custom view from its container.
            customViewContainer.removeView(mCustomView);
            // The saved callback is told the view is gone, and mCustomView is cleared so the next
            // onShowCustomView is accepted.
            customViewCallback.onCustomViewHidden();

            mCustomView = null;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Unless an error was reported, a received title means the page has content, so the
            // empty view is hidden.
            if (!receiverError) {
                mEmptyView.show(false);
            }
        }

        /**
         * Lazily inflated by getVideoLoadingProgressView and kept for reuse.
         */
        private View progressView;

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

            return true;
        }
    }

    /**
     * Handles actions sent from page JavaScript through JsBridgeHelper. Only onStartBrowser,
     * onHideLoading and onBanSlide do anything; the other callbacks are empty.
     */
    private JsBridgeHelper.PageActionListener mJsBridgeCallback = new JsBridgeHelper.PageActionListener() {

        @Override
        public void onPlay(String pid, String eid, String tid, String refer) {

        }

        @Override
        public void onStartBrowser(String url, String source, int type) {
            // Only the URL is passed on; source and type are not used.
            OtherAppPlayVideoHelper.openUrl(getActivity(), url);
        }

        @Override
        public void onPayMoney(String url, String token, String productId, String price) {

        }

        @Override
        public void onShowReport() {

        }

        @Override
        public void onSetTitle(String title) {

        }

        @Override
        public void onHideLoading() {
            // The page can report that its loading is done, which hides a visible empty view even
            // before onPageFinished fires.
            if(mEmptyView!=null && mEmptyView.isShowing()) {
                mEmptyView.show(false);
            }
        }

        @Override
        public void onBanSlide() {
            // Turns off the parallax swipe-back of the hosting activity.
            ParallaxHelper.disableParallaxBack(getActivity());
        }

        @Override
        public void onShare(AFH5ShareModel model) {

        }

        @Override
        public void onReplyComment(String parentID, String content) {

        }

    };

    /**
     * Posted to the empty view's queue, so the UI work runs on the main thread after the current
     * callback returns. It shows the no-network image with the retry text and sets the click that
     * reloads.
     */
    private void showEmptyViewWithError() {
        mEmptyView.post(new Runnable() {
            @Override
            public void run() {
                mEmptyView.showNothingData(com.quaderel.news.businessbase.R.drawable.no_network,
                        getString(com.quaderel.news.businessbase.R.string.network_not_good),
                        getString(com.quaderel.news.businessbase.R.string.refresh_retry));
                mEmptyView.setOnRefresh(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // receiverError is reset before loadUrl so that the reload's
                        // onPageFinished and onReceivedTitle can hide the empty view again;
                        // show(true) puts the empty view up in the meantime.
                        mWebContent.clearHistory();
                        mEmptyView.show(true);
                        receiverError = false;
                        loadUrl();
                    }
                });
            }
        });

    }

    /**
     * Needs setupView to have run, because it uses mWebContent. Both branches load the URL from
     * normalizeUrl; when needsHeaders is true, the headers from buildHeaders plus an Origin set to
     * ApiHosts.API_HOST go along with the request.
     */
    public void loadUrl() {
        if (CommonUtils.needsHeaders(webUrl)) {
            Map<String, String> map = CommonUtils.buildHeaders(getActivity());
            map.put("Origin", ApiHosts.API_HOST);
            mWebContent.loadUrl(CommonUtils.normalizeUrl(webUrl), map);
        } else {
            mWebContent.loadUrl(CommonUtils.normalizeUrl(webUrl));
        }
    }
}
