/*
 * Shows a player page inside a WebView whose URL comes from the fragment arguments. The page is
 * loaded with custom settings, a custom user agent and, for http(s) URLs, extra headers.
 * VideoChromeClient swaps the WebView for a full-screen container while web video is shown. A
 * pre-draw listener tracks the WebView's measured height against the enclosing NestedScrollView.
 * BooleanToggle events switch nested scrolling, and the flag is reapplied whenever the fragment
 * becomes visible. The WebView's empty/loading view is hidden once a page finishes, and onDestroy
 * detaches and destroys the WebView.
 */
package com.quaderel.news.stats.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

import com.quaderel.news.R;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.mvp.base.fragment.MvpFragment;
import com.quaderel.news.stats.contract.PlayerStarsContract;
import com.quaderel.news.stats.presenter.PlayerAbilityPresenter;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.EmptyView;
import com.alnodor.news.core.event.BooleanToggle;

import java.util.Map;

/**
 * 球员-明星
 */
public class PlayerStarsFragment extends MvpFragment<PlayerStarsContract.PlayerStarsView, PlayerStarsContract.PlayerStarsPresenterContract> implements PlayerStarsContract.PlayerStarsView {
    private String mUrl;
    private WebView mWebContent;
    private EmptyView mEmptyView;
    /**
     * This handler is bound to the looper of the thread that constructs the fragment and is used
     * only to post the setHeight script call.
     */
    private Handler mMainHandler = new Handler();

    class VideoChromeClient extends WebChromeClient {

        /**
         * The progress view is inflated once and reused for every video load.
         */
        private View videoProgressView;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The orientation argument is ignored and handling goes through the two-argument
            // overload.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view is shown at a time, so a second request is refused at once
            // through its own callback.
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
            if (videoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                videoProgressView = inflater.inflate(R.layout.video_progress, null);
            }
            return videoProgressView;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Without a custom view showing there is nothing to restore.
            if (mCustomView == null) {
                return;
            }

            mWebContent.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);

            // Hide the custom view.
            mCustomView.setVisibility(View.GONE);

            // Remove the custom view from its container.
            customViewContainer.removeView(mCustomView);
            customViewCallback.onCustomViewHidden();

            // Clearing this lets the next onShowCustomView be accepted.
            mCustomView = null;
        }
    }

    private VideoChromeClient mWebChromeClient;
    private NestedScrollView nestedScrollView;
    private FrameLayout customViewContainer;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private boolean isNestedScrollingEnabled;

    @Override
    public PlayerStarsContract.PlayerStarsPresenterContract createMvpPresenter() {
        return new PlayerAbilityPresenter(getRequestTag());
    }

    @Override
    protected void initView(View view) {
        customViewContainer = view.findViewById(R.id.customViewContainer);
        nestedScrollView = view.findViewById(R.id.scrollview);
        initWebView(view);
        // Nested scrolling starts enabled until a BooleanToggle event says otherwise.
        isNestedScrollingEnabled = true;
        isEmpty = false;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_player_stars;
    }

    public static PlayerStarsFragment newInstance(String url) {
        PlayerStarsFragment fragment = new PlayerStarsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUrl = bundle.getString("url");
        }
    }

    private WebViewClient mAppWebViewListener = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            // The page can finish after onDestroy has nulled nothing but the view is gone, so this
            // guard returns when no WebView exists.
            if (mWebContent == null) {
                return;
            }
            super.onPageFinished(view, url);
            // The empty view shown as loading by load is hidden here once the page is done.
            if (mEmptyView != null) {
                if (mEmptyView.getVisibility() == View.VISIBLE) {
                    mEmptyView.show(false);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    };

    private boolean receiverError;//异常
    /**
     * This is the last nonzero measured WebView height seen by the pre-draw listener.
     */
    private int tmpHeight;


    private boolean isEmpty;
    /**
     * This counts consecutive pre-draw passes in which the measured height did not change.
     */
    private int count;
    private ViewTreeObserver.OnPreDrawListener onGlobalLayoutListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // A height of 0 means the WebView is not measured yet, and that pass is skipped.
            int h = mWebContent.getMeasuredHeight();
            if (isEmpty) {
                mWebContent.getViewTreeObserver().removeOnPreDrawListener(onGlobalLayoutListener);
            }
            if (h != 0) {
                if (tmpHeight != h) {
                    tmpHeight = h;
                    count = 0;
                    // Once the content is taller than the scroll view, no adjustment is needed and
                    // the listener removes itself.
                    if (tmpHeight > nestedScrollView.getHeight()) {
                        mWebContent.getViewTreeObserver().removeOnPreDrawListener(onGlobalLayoutListener);
                    }
                } else {
                    count++;
                    //小于nestedScrollView高度，二次处理一下
                    if (count > 10 && mWebContent.getHeight() < nestedScrollView.getHeight()) {
                        final ViewGroup.LayoutParams layoutParams = mWebContent.getLayoutParams();
                        // For example, with a scroll view of 1200, a layout height of 900 gives
                        // 1100 < 1200, so the height becomes 1200. A layout height of 1050 gives
                        // 1250, which is not below 1200, so the height grows to 1250.
                        if (layoutParams.height + 200 < nestedScrollView.getHeight()) {
                            layoutParams.height = nestedScrollView.getHeight();
                        } else {
                            layoutParams.height += 200;
                        }
                        mWebContent.setLayoutParams(layoutParams);
                        mWebContent.getViewTreeObserver().removeOnPreDrawListener(onGlobalLayoutListener);
                        // The script call is posted so that it runs after the current pre-draw
                        // pass instead of inside it.
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mWebContent.loadUrl("javascript:setHeight()");
                            }
                        });
                    }
                }
            }
            // Returning true lets every frame draw whatever branch ran.
            return true;
        }
    };

    private void initWebView(View view) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
        // The WebView is inflated on its own and added to the layout, so onDestroy can detach it
        // from its parent.
        mWebContent = (WebView) mLayoutInflater.inflate(R.layout.view_webview, null);
        ViewGroup mWebViewLayout = view.findViewById(R.id.webview_layout);
        mWebViewLayout.addView(mWebContent);
        customViewContainer = view.findViewById(R.id.customViewContainer);
        // mEmptyView and both clients must be set before load(mUrl) at the end, because load uses
        // the empty view.
        mEmptyView = view.findViewById(R.id.view_list_empty_layout);
        mWebChromeClient = new VideoChromeClient();
        mWebContent.setWebChromeClient(mWebChromeClient);
        mWebContent.setWebViewClient(mAppWebViewListener);
        WebSettings mSetting = mWebContent.getSettings();
        mSetting.setJavaScriptEnabled(true);
        mSetting.setDomStorageEnabled(true);
        mSetting.setAllowFileAccess(true);
        mSetting.setAppCacheEnabled(false);
        mSetting.setPluginState(WebSettings.PluginState.ON);
        mSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        mSetting.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //添加UA
        mSetting.setUserAgentString("news/" + AppGlobals.dexOptVersion + " " + mSetting.getUserAgentString()
                + " NewsApp/" + AppGlobals.dexOptVersion
                + " NetType/");
        mSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        load(mUrl);
    }

    public void load(String url) {
        if (mEmptyView != null) {
            // An empty URL shows the empty state and stops. Otherwise the empty view is shown as
            // loading until onPageFinished hides it.
            if (TextUtils.isEmpty(url)) {
                mEmptyView.onEmpty();
                return;
            }
            mEmptyView.show(true);
        }
        if (mWebContent == null) {
            return;
        }
        url = CommonUtils.formatUrl(url);
        // Only http(s) URLs get the common headers plus an Origin of ApiHosts.apiHost. Other
        // schemes are loaded without headers.
        if (url.startsWith("https://") || url.startsWith("http://")) {
            Map<String, String> headers = CommonUtils.getHeaders(getActivity());
            headers.put("Origin", ApiHosts.apiHost);
            mWebContent.loadUrl(url, headers);
        } else {
            mWebContent.loadUrl(url);
        }
        mWebContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, which happens only on API 17 and below.
                // Newer versions return false and keep the default handling.
                return Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1;
            }
        });
    }

    public void onEventMainThread(BooleanToggle event) {
        // The event's flag disables nested scrolling when true. The value is stored so
        // setUserVisibleHint can reapply it if the view does not exist yet.
        isNestedScrollingEnabled = !event.flag;
        if (nestedScrollView == null) {
            return;
        }
        nestedScrollView.setNestedScrollingEnabled(isNestedScrollingEnabled);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Nested scrolling is reapplied each time the fragment becomes visible, because an event
        // may have arrived while it was hidden.
        if (nestedScrollView != null && isVisibleToUser) {
            nestedScrollView.setNestedScrollingEnabled(isNestedScrollingEnabled);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebContent != null) {
            ViewGroup parentGroup = (ViewGroup) mWebContent.getParent();
            if (parentGroup != null) {
                parentGroup.removeView(mWebContent);
            }
            // The page is replaced with a blank one before child views are removed and the WebView
            // is destroyed.
            mWebContent.loadUrl("about:blank");
            mWebContent.removeAllViews();
            mWebContent.destroy();
        }
    }

    public View getWebView() {
        // This returns null before initView has run.
        return mWebContent;
    }
}
