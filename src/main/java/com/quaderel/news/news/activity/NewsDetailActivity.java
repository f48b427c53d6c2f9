/*
 * Shows one news article in a bridged WebView, either by reusing a web view preloaded elsewhere,
 * by injecting a server-supplied HTML body into a locally cached template page, or by loading the
 * article URL (or its source URL in quick view). onCreate reads the article scheme and intent
 * extras, resolves the template, builds or adopts the web view and asks the presenter to report
 * the article; presenter callbacks such as onResponseDesc and onResponseBody then fill the title
 * bar, comment count and favourite icon and feed the page. Each finished page starts a ten-second
 * reading timer and, until one returns, two ad requests. The page's reply about its body length
 * comes back through EventBus and decides whether the inline ad is added. The activity also hosts
 * inline and full-screen video, the web file chooser, favourites, sharing and left-swipe
 * navigation to comments, and saves the scroll position for the next visit.
 */
package com.quaderel.news.news.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.common.fragment.VideoPlayerFragment;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.entity.FavouriteEntity;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.managers.OtherAppPlayVideoHelper;
import com.quaderel.news.model.AFH5ShareModel;
import com.quaderel.news.model.MopubInnerLoadEvent;
import com.quaderel.news.model.NewsDescModel;
import com.quaderel.news.model.NewsVideoInfoModel;
import com.quaderel.news.model.ShareFeedbackModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.news.R;
import com.quaderel.news.news.contract.NewsDescContract;
import com.quaderel.news.news.entity.ReadArchiveCoinsDataModel;
import com.quaderel.news.news.list.NewsGroup;
import com.quaderel.news.news.presenter.NewsDetailPresenter;
import com.quaderel.news.service.AppService;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.util.ActivityLifecycleHelper;
import com.quaderel.news.util.BridgeWebViewManager;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LocaleUtil;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.ReadStatusManager;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.util.SwipeDetector;
import com.quaderel.news.util.jsbridge.JsBridgeHelper;
import com.quaderel.news.view.AppWebView;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.H5ProgressDialog;
import com.quaderel.news.view.LocaleTextView;
import com.quaderel.news.view.TitleView;
import com.quaderel.news.view.VideoConfirmDialog;
import com.alnodor.news.core.event.ArticleRefreshEvent;
import com.alnodor.news.core.event.BooleanFlag;
import com.alnodor.news.core.event.CloseVideoEvent;
import com.alnodor.news.core.event.FavouriteListChangedEvent;
import com.alnodor.news.core.event.NewsListHolder;
import com.alnodor.news.core.event.WebViewHolder;
import com.alnodor.news.core.scheme.BrowserSchemer;
import com.alnodor.news.core.scheme.CommentScheme;
import com.alnodor.news.core.scheme.NewsCommentSchemer;
import com.alnodor.news.core.scheme.NewsSchemer;
import com.alnodor.news.core.scheme.WebSchemer;
import com.alnodor.news.core.scheme.VideoScheme;
import com.android.billingclient.api.Purchase;
import com.android.volley.VolleyError;
import com.ralvador.ads.sdk.AdsStorage;
import com.ralvador.ads.sdk.AdsUtils;
import com.ralvador.ads.sdk.event.AdsEvent;
import com.ralvador.ads.sdk.listener.AdsCloseListener;
import com.ralvador.ads.sdk.model.AdsModel;
import com.ralvador.ads.sdk.model.AdsRequestModel;
import com.ralvador.ads.sdk.model.AdsResponseModel;
import com.ralvador.ads.sdk.ui.AdsBigPictureView;
import com.ralvador.ads.sdk.ui.impl.AdsBannerSimpleView;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.github.anzewei.parallaxbacklayout.ParallaxHelper;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.BridgeWebChromeClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.billing.BillListener;
import com.mopub.billing.BillingUtils;
import com.umeng.analytics.MobclickAgent;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

/**
 * Serves as the presenter's view for NewsDescContract.View2 and as the click listener for its own
 * buttons; the presenter is built in createMvpPresenter and reached through getMvpPresenter.
 */
public class NewsDetailActivity extends LeftRightActivity<NewsDescContract.View2, NewsDescContract.Presenter> implements View.OnClickListener, NewsDescContract.View2 {

    private static final String tag = "NewsDetailActivity";
    private DisplayMetrics outMetrics = new DisplayMetrics();
    private FrameLayout mAdsContainerView;
    private VideoPlayerFragment mFrag;
    private View mCustomView;
    private View mScrollWebViewLayout;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout customViewContainer;
    /**
     * Pending web file-chooser callbacks: onShowFileChooser stores the array form, and
     * onActivityResult answers whichever one is set when request code 4097 returns, then drops it.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageArray;
    private EmptyView mEmptyView;
    private boolean isFullScreen = false;
    private BridgeWebView mWebContent;
    /**
     * Both come from intent extras in onCreate and are passed to reportNews; load also appends
     * mReferer to the Referer header it sends for URLs on one fixed host.
     */
    private String mPrevData;
    private String mReferer;
    private ViewGroup mWebviewLayout;
    private VideoConfirmDialog mBroswerDialog;
    private FrameLayout mVideoLayout;
    private Toast mToast;
    /**
     * -1 means nothing is pending; onResume opens the comment screen when it holds 0 and the user
     * is logged in, and resets it to -1 in every case.
     */
    private int jump = -1;
    /**
     * Read once in onResume: when true and the user is logged in the page is reloaded, and it is
     * cleared either way.
     */
    private boolean isNeedRefresh = false;
    private TitleView mTitleView;
    private NewsDescModel mDescModel;
    private JsBridgeHelper mJsBridgeHelper;
    private View mFavLayout;
    private ImageView mFavView;
    private NewsWebChromeClient mWebChromeClient;
    private ProgressBar mProgressBar;
    private SwipeDetector mFlingLeftHelper;
    private boolean mIsFlingEnable = true;
    private View mBottomLayout;
    private ShareFeedbackModel model;
    private String mSrc;
    private String mHtmlBody;
    /**
     * mPreLoad is the "Preloading" intent extra; mIsPreloading records that setupViews actually
     * adopted the shared web view, which clearWebView must then leave alive.
     */
    private boolean mPreLoad;
    private boolean mIsPreloading;
    /**
     * Runs the delayed readNewsTiming task; onDestroy removes every pending callback from it so
     * the task cannot fire after teardown.
     */
    private ActivityHandler mHandler = new ActivityHandler(this);
    /**
     * Set just before the delayed reload in the BooleanFlag handler; onPageFinished clears the
     * history once, so Back does not step onto the about:blank page used for the reset.
     */
    private boolean mClearHistory;
    /**
     * True while the original source URL is shown instead of the app's rendering; toggled by the
     * title-bar button and the empty view's refresh button.
     */
    private boolean mQuickViewChange;
    private TextView mCommentEdit;
    private AFH5ShareModel h5ShareModel;
    /**
     * Intent extra "click_position", forwarded unchanged in the NewsGroup event posted by
     * onResponseDesc.
     */
    private int mClickPosition;
    /**
     * mIsFromBaseSplash makes onDestroy post the related-news list; otherwise finish posts it only
     * when mCanShowDialog is set and the previous activity is MainActivity.
     */
    private boolean mCanShowDialog = false;
    private boolean mIsFromBaseSplash = false;
    private final int TWITTER_REQUEST = 17;
    private final int GOOGLE_REQUEST = 18;
    private final String REFER = "quaderel://v1/main/home/tablist/";

    /**
     * Detaches and destroys only a web view built by initWebView: it is removed from its parent,
     * hidden, blanked with about:blank and destroyed, then the field is nulled. A web view adopted
     * from BridgeWebViewManager is left alone. The bridge helper and its listener are dropped in
     * both cases.
     */
    private void clearWebView() {
        if (mWebContent != null) {
            if (!mIsPreloading) {
                ViewGroup group = (ViewGroup) (mWebContent.getParent());
                if (group != null) {
                    group.removeView(mWebContent);
                }
                mWebContent.setVisibility(View.GONE);
                mWebContent.loadUrl("about:blank");
                mWebContent.removeAllViews();
                mWebContent.requestLayout();
                mWebContent.destroy();
                mWebContent = null;
            }
            mJsBridgeHelper = null;
            mJsBridgeCallback = null;
        }
    }

    /**
     * Sends the article id plus the referer and previous-data extras to the presenter; called once
     * at the end of onCreate.
     */
    private void request() {
        getMvpPresenter().reportNews(mNewsSchemer.articleId, mReferer, mPrevData);
    }

    /**
     * When the comment hint is ellipsized on its first line, the text is swapped for the comments
     * string. getLayout is null before the first layout pass, which is why it is checked.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && mCommentEdit != null) {
            Layout layout = mCommentEdit.getLayout();
            if (layout != null) {
                int ellipsisCount = layout.getEllipsisCount(0);
                if (ellipsisCount > 0) {
                    mCommentEdit.setText(getString(R.string.comments));
                }
            }
        }
        if (hasFocus && mIsFirstLoad) {
            mIsFirstLoad = false;
        }
    }

    /**
     * Forces a fresh load of the current page: it blanks the web view, then after 500 ms reloads
     * the saved URL with the request headers, unless the activity is finishing. mClearHistory
     * makes the next onPageFinished clear the history.
     */
    public void onEventMainThread(final BooleanFlag event) {
        if (mWebContent != null) {
            final String url = mWebContent.getUrl();
            mWebContent.loadUrl("about:blank");
            mWebContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    mClearHistory = true;
                    mWebContent.loadUrl(url, CommonUtils.getRequestHeaders(null));
                }
            }, 500L);
        }
    }

    /**
     * The page's JavaScript interface runs off the main thread and posts this event;
     * onEventMainThread brings it back to the UI thread. Because EventBus is global, only a holder
     * carrying this activity's own web view is handled, so replies from other article screens are
     * ignored.
     */
    public void onEventMainThread(final WebViewHolder holder) {
        if (isFinishing()) {
            return;
        }
        if (holder == null) {
            return;
        }
        if (mWebContent != null && mWebContent == holder.webView) {
            onBodyLengthReturn(holder.position);
        }
    }

    /**
     * Any ad event hides both the pop-up ad layout and the inline ad container, checking each one
     * separately.
     */
    public void onEvent(AdsEvent adsEvent) {
        if (mPopAdsFrameLayout != null && mPopAdsFrameLayout.getVisibility() == View.VISIBLE) {
            mPopAdsFrameLayout.setVisibility(View.GONE);
        }

        if (mAdsContainerView != null && mAdsContainerView.getVisibility() == View.VISIBLE) {
            mAdsContainerView.setVisibility(View.GONE);
        }
    }

    /**
     * Brings the progress bar, empty view and title-bar buttons in line with mQuickViewChange. In
     * quick view the empty view gets a refresh button wired to onClick, which toggles back through
     * changeQuickView. The comment total comes from getShowCommentTotal, or is blank before
     * details arrive.
     */
    private void dealQuickView() {
        if (mQuickViewChange) {
            mProgressBar.setVisibility(View.VISIBLE);
            mEmptyView.showNothingData(0, getString(R.string.too_slow), getResources().getString(R.string.quick_view));
            mEmptyView.findViewById(R.id.refresh).setOnClickListener(this);
            if (!mNewsSchemer.noComment) {
                if (mDescModel != null) {
                    mTitleView.setRightButtonForNews(getShowCommentTotal(mDescModel.comments_total));
                } else {
                    mTitleView.setRightButtonForNews("");
                }
                mTitleView.setRight1Button(R.drawable.quick_view);
            }
        } else {
            mProgressBar.setVisibility(View.GONE);
            mEmptyView.show(true);
            if (!mNewsSchemer.noComment) {
                if (mDescModel != null) {
                    mTitleView.setRightButtonForNews(getShowCommentTotal(mDescModel.comments_total));
                } else {
                    mTitleView.setRightButtonForNews("");
                }
                mTitleView.setRight1Button(R.drawable.quick_view_source);
            }
        }
    }

    /**
     * Flips the mode first, so that both dealQuickView and load read the new value; load then
     * picks sourceUrl or the normal article URL from it.
     */
    private void changeQuickView() {
        mQuickViewChange = !mQuickViewChange;
        dealQuickView();
        load();
    }

    /**
     * Does nothing unless AppGlobals.enableCache is set or the template name is empty. A stored
     * path is used only if its file still exists on disk; a missing entry or a missing file both
     * trigger a download, and mTemplatePath stays unset for now.
     */
    private void saveTemplatePath(String template) {
        if(!AppGlobals.enableCache) {
            return;
        }
        if (!TextUtils.isEmpty(template)) {
            Map<String, String> map = PreferenceUtil.getTemplatePaths(this);
            if (map != null && map.containsKey(template)) {
                String path = map.get(template);
                File file = new File(path);
                if (file.exists()) {
                    mTemplatePath = path;
                    LogUtils.logDebug(tag, "template path:" + path);
                } else {
                    downloadTemplate(template);
                }
            } else {
                downloadTemplate(template);
            }
        }
    }

    /**
     * Looks up the stored template URLs and, when an "af" entry exists, asks AppWorker to download
     * it under the name "af"; with no map or no entry nothing happens.
     */
    private void downloadTemplate(String template) {
        Map<String, String> map = PreferenceUtil.getTemplateUrls(this);
        if (map != null) {
            if (map.containsKey("af")) {
                AppWorker.requestTemplateDownload(this, map.get("af"), "af");
            }
        }
    }

    /**
     * The detector is fed from dispatchTouchEvent; its left swipe opens comments through
     * mFlingLeftListener.
     */
    private void initFling() {
        mFlingLeftHelper = new SwipeDetector(this);
        mFlingLeftHelper.setListener(mFlingLeftListener);
    }


    /**
     * mTemplatePath is a local file path; once it is non-empty the article is rendered by loading
     * that file and injecting mHtmlBody, not by loading the article URL.
     */
    private String mSharePath;
    private String mOwner;
    private String mTemplatePath;
    public ArrayList<String> mImageList;
    /**
     * Scroll offset restored from preferences in onCreate and applied once the page is ready; zero
     * means nothing to restore.
     */
    private int mScrollPosition;
    /**
     * URL parameters added by getUrl: mPageFont is "s", "m" or "l" from the font-size setting, and
     * mPageImage is "off" in no-image mode, otherwise empty.
     */
    private String mPageFont = "";
    private String mPageImage = "";
    private View lineView;

    /**
     * Picks the web view first, then binds the remaining views. It must run after saveTemplatePath
     * and after mScrollPosition is read, because the preload test and initWebView both use them.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupViews() {
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        mScrollWebViewLayout = findViewById(R.id.webview_scroll_layout);
        BridgeWebView webView = BridgeWebViewManager.getWebView();
        // The preloaded web view is adopted only if it exists, the template matches
        // AppGlobals.newsTab, a template file is known, the intent asked for preloading, the body
        // is present and not "[]", and the manager reports the page finished and ready. Failing
        // any of these, a new web view is built.
        if (webView != null && !TextUtils.isEmpty(mTemplate) && mTemplate.equals(AppGlobals.newsTab) && !TextUtils.isEmpty(mTemplatePath) && mPreLoad && !TextUtils.isEmpty(mHtmlBody) && !mHtmlBody.equals("[]") && BridgeWebViewManager.isPageFinished() && BridgeWebViewManager.webViewReady.get()) {
            mIsPreloading = true;
            mEmptyView.show(false);
            mWebContent = webView;
            mWebContent.setVisibility(View.VISIBLE);
            ViewGroup parent = (ViewGroup) (mWebContent.getParent());
            if (parent != null) {
                parent.removeView(mWebContent);
            }
            mWebviewLayout = (ViewGroup) findViewById(R.id.webview_layout);
            mWebviewLayout.addView(mWebContent);
            // This constructor call passes no creation time, unlike the one in initWebView.
            mJsBridgeHelper = new JsBridgeHelper(this, mWebContent, mJsBridgeCallback, mNewsSchemer.noComment);
            injectWebView(mHtmlBody);
            if (mScrollPosition > 0) {
                mWebContent.scrollTo(0, mScrollPosition);
            }
            // Marks the shared web view as taken, so the manager does not report it ready for
            // another screen.
            BridgeWebViewManager.webViewReady.set(false);
            // The adopted page is already loaded and no onPageFinished will arrive, so the reading
            // timer starts and mIsPageFinish is set here.
            startTiming();
            mIsPageFinish = true;
        } else {
            mIsPreloading = false;
            initWebView();
        }
        findViewById(R.id.news_detail_edit_comment).setOnClickListener(this);
        findViewById(R.id.guide_layout).setOnClickListener(this);
        findViewById(R.id.news_detail_comment).setOnClickListener(this);
        lineView = findViewById(R.id.line);
        mCommentEdit = (TextView) findViewById(R.id.news_detail_edit_comment);
        mCommentEdit.setText(getString(R.string.publish_edit_comment));
        mBottomLayout = findViewById(R.id.bottom);
        mVideoLayout = (FrameLayout) findViewById(R.id.video);
        int[] screenWH = CommonUtils.getScreenSize(this);
        // Gives the video area a 16:9 height from the first value of getScreenSize; for 1080 that
        // is 1080 * 9 / 16 = 607 with integer division.
        mVideoLayout.getLayoutParams().height = screenWH[0] * 9 / 16;
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Shows the comment guide once per install, only for articles with comments. The reading
        // timer is held back while it is visible, and its click handler restarts the timer.
        if (PreferenceUtil.isShowCommentGuide(this)) {
            if (!mNewsSchemer.noComment) {
                findViewById(R.id.guide_layout).setVisibility(View.VISIBLE);
                PreferenceUtil.setShowCommentGuide(this, false);
                stopTiming();
            }
        }
        line1View = findViewById(R.id.ad_line1);
        line2View = findViewById(R.id.ad_line2);
        // Ad lines and the inline container start hidden; setupAdView shows them only after an ad
        // model has arrived and the page body length is positive.
        line1View.setVisibility(View.GONE);
        line2View.setVisibility(View.GONE);
        mAdsContainerView = (FrameLayout) findViewById(R.id.ads_mopub_layout);
        mAdsContainerView.setVisibility(View.GONE);
        mPopAdsFrameLayout = (FrameLayout) findViewById(R.id.ads_pop_layout);

        mFavView = (ImageView) findViewById(R.id.fav);
        mFavLayout= findViewById(R.id.btn_fav);
    }

    /**
     * Callers check that mJsBridgeHelper is non-null before calling; an empty body or a finishing
     * activity makes this a no-op.
     */
    private void injectWebView(String body) {
        if (!TextUtils.isEmpty(body) && !isFinishing()) {
            mJsBridgeHelper.injectPage(body);
        }
    }

    /**
     * Wraps a new AppWebView in the layout, installs the chrome client and the "Android"
     * JavaScript interface, then starts content. With a template path it loads the local file and
     * requests the body unless one came with the intent; otherwise it calls load when the scheme
     * has a URL. With neither, handData starts loading once details arrive.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        AppWebView webView = new AppWebView(this);
        webView.setWebViewClientListener(mAppWebViewListener);
        mWebContent = webView.getBridgeWebView();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.webview_layout);
        viewGroup.addView(webView, layoutParams);
        customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);

        enterTextSelection();

        mWebChromeClient = new NewsWebChromeClient(mWebContent);
        mWebContent.setWebChromeClient(mWebChromeClient);
        // the page's answer to getBodyContentLength, told to this page as a WebViewHolder event
        mWebContent.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void getBodyContentLength(int length) {
                EventBus.getDefault().post(new WebViewHolder(mWebContent, length));
            }
        }, "Android");

        // mOncreateTime, resolved in onCreate from the scheme's create time, is handed to the
        // bridge helper here.
        mJsBridgeHelper = new JsBridgeHelper(this, mWebContent, mJsBridgeCallback, mNewsSchemer.noComment, mOncreateTime);
        if (!TextUtils.isEmpty(mTemplatePath)) {
            mWebContent.loadUrl("file://" + mTemplatePath, CommonUtils.getRequestHeaders(this));
            if (TextUtils.isEmpty(mHtmlBody)) {
                getMvpPresenter().loadBody(mNewsSchemer.articleId);
            }
        } else if (!TextUtils.isEmpty(mNewsSchemer.url)) {
            load();
        }
    }

    /**
     * Clears the error flag, moves the web view into the second container (hiding the scroll
     * layout), logs an article-show event and loads either the source URL (quick view) or the
     * formatted article URL. Returns at once if the web view is gone.
     */
    public void load() {
        if (mWebContent == null) {
            return;
        }
        receiverError = false;
        String url = getUrl();
        // A view can have only one parent, so the web view is detached from wherever it was before
        // being added to webview_layout_1.
        if (mWebContent.getParent() != null) {
            ((ViewGroup) mWebContent.getParent()).removeView(mWebContent);
        }
        mScrollWebViewLayout.setVisibility(View.GONE);
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.webview_layout_1);
        viewGroup.addView(mWebContent);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(BaseApplication.getCurrentApplication());
        Bundle bundle = new Bundle();
        if (firebaseAnalytics != null) {
            bundle.putString("af_article_id", mNewsSchemer.articleId);
            bundle.putString("af_article_show_type", "normal");
            bundle.putString("af_article_url", url);
        }
        // In quick view with a source URL, that URL is loaded without extra headers and the method
        // returns before the normal path; the analytics bundle also gets the source URL.
        if (mQuickViewChange && !TextUtils.isEmpty(mNewsSchemer.sourceUrl)) {
            mWebContent.loadUrl(mNewsSchemer.sourceUrl);
            if (firebaseAnalytics != null) {
                bundle.putString("af_article_source_url", mNewsSchemer.sourceUrl);
                firebaseAnalytics.logEvent("af_article_show", bundle);
            }
            return;
        } else if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent("af_article_show", bundle);
        }
        LogUtils.logError(tag, "url:" + url);
        // For network type 0, http(s) URLs on the fixed host and its subdomains get the app's
        // request headers plus Origin and a Referer built from mReferer. Every other URL is loaded
        // with no extra headers.
        if (CommonUtils.getNetworkType(getApplicationContext()) == 0) {
            if (url.startsWith("https://") || url.startsWith("http://")) {
                String host = Uri.parse(url).getHost();
                // The host must equal the domain or end with "." plus it, so a host that merely
                // ends with the same letters without the dot does not match.
                if (host != null && (host.equals("alnodor.com") || host.endsWith(".alnodor.com"))) {
                    Map<String, String> map = CommonUtils.getRequestHeaders(getApplicationContext());
                    map.put("Origin", ApiHosts.apiHost);
                    map.put("Referer", "quaderel://v1/main/home/tablist/" + mReferer);
                    mWebContent.loadUrl(CommonUtils.formatUrl(url), map);
                } else {
                    mWebContent.loadUrl(CommonUtils.formatUrl(url));
                }
            } else {
                mWebContent.loadUrl(CommonUtils.formatUrl(url));
            }
        } else {
            // For any other network type the web view prefers its cache and falls back to the
            // network, and always sends the request headers.
            mWebContent.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            mWebContent.loadUrl(CommonUtils.formatUrl(url), CommonUtils.getRequestHeaders(this));
        }
    }


    /**
     * Start time used as the reading start: it is sent to the bridge helper, and onResume reports
     * now minus this value as news_time.
     */
    private long mOncreateTime;
    private String mVideoSize;
    private String mVideoTime;
    private NewsVideoInfoModel mVideoInfo;

    /**
     * Reads the article scheme and extras, resolves the template and scroll position, builds the
     * views and title-bar listener, and finally asks the presenter to report the article. Any path
     * that finishes the activity returns before views or EventBus registration are set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsFirstLoad = true;
        // loginAttempts counts opens up to 3, and the event is posted when 3 - loginAttempts == 1.
        // Tracing from 0: first open 1 (no), second 2 (yes), third 3 (no), later opens stay at 3
        // (no). Night mode posts the event regardless, and an active remove-ads state blocks only
        // the counted case.
        if(AppGlobals.loginAttempts < 3) {
            AppGlobals.loginAttempts ++;
        }

        if ((!AdsStorage.isRemoveAdsActive(getApplicationContext()) && 3 - AppGlobals.loginAttempts == 1) || AppGlobals.isNightMode) {
            Log.d("MOPUBINNER", "onEventMainThread: 发出了插屏请求event");
            EventBus.getDefault().post(new MopubInnerLoadEvent());
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // When the intent does not parse, a widget launch with a NEWS_ID_KEY extra still builds a
        // scheme from that id; anything else closes the screen.
        mNewsSchemer = (NewsSchemer) new NewsSchemer.Builder().build().parse(getIntent());
        if (mNewsSchemer == null) {
            if (getIntent() != null && getIntent().getBooleanExtra("from_widget", false) && !TextUtils.isEmpty(getIntent().getStringExtra("NEWS_ID_KEY"))) {
                mNewsSchemer = new NewsSchemer.Builder().setArticleId(getIntent().getStringExtra("NEWS_ID_KEY")).build();
            } else {
                finish();
                return;
            }
        }
        // An empty id or "0" cannot be loaded, so the user sees a toast and the screen closes.
        if (TextUtils.isEmpty(mNewsSchemer.articleId) || "0".equals(mNewsSchemer.articleId)) {
            CommonUtils.showToast(getString(R.string.news_inexistence));
            finish();
            return;
        }
        // A create time that fails to parse, or parses to 0, falls back to the current time; "abc"
        // throws and lands in the catch.
        try {
            mOncreateTime = Long.parseLong(mNewsSchemer.createTime);
            if (mOncreateTime == 0) {
                mOncreateTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            mOncreateTime = System.currentTimeMillis();
        }
        ReadStatusManager.getInstance().add(this, mNewsSchemer.articleId);
        mQuickViewChange = mNewsSchemer.quickView;
        mReferer = getIntent().getStringExtra("Referer");
        mClickPosition = getIntent().getIntExtra("click_position", 0);
        mOwner = getIntent().getStringExtra("owner");
        LogUtils.logInfo(tag, "Referer:" + mReferer);
        mPreLoad = getIntent().getBooleanExtra("Preloading", false);
        mPrevData = getIntent().getStringExtra("prev_data");
        mTemplate = getIntent().getStringExtra("news_template");
        mHtmlBody = getIntent().getStringExtra("body");
        mVideoInfo = getIntent().getParcelableExtra("video");
        if (mVideoInfo != null) {
            mVideoSize = mVideoInfo.video_size;
            mVideoTime = mVideoInfo.video_duration;
        }
        mCanShowDialog = getIntent().getBooleanExtra("can_show_dialog", false);
        mIsFromBaseSplash = getIntent().getBooleanExtra("is_from_base_splash", false);
        mCommentTotal = getIntent().getStringExtra("comment_total");
        // Must precede setupViews, since the preload check and initWebView both depend on
        // mTemplatePath.
        saveTemplatePath(mTemplate);
        // Font setting maps 75 to "s", 150 to "l" and any other value, such as 100, to "m".
        int fontsize = PreferenceUtil.getFontSize(this);
        if (fontsize == 75) {
            mPageFont = "s";
        } else if (fontsize == 150) {
            mPageFont = "l";
        } else {
            mPageFont = "m";
        }
        mPageImage = CommonUtils.isNoImageMode(this) ? "off" : "";
        if (!TextUtils.isEmpty(mNewsSchemer.articleId)) {
            mScrollPosition = PreferenceUtil.getScrollPosition(this, mNewsSchemer.articleId);
            ReadStatusManager.getInstance().add(getApplicationContext(), mNewsSchemer.articleId);
        }

        setupViews();
        // The bottom comment bar is hidden when the article has no comments or the
        // "hide_bottom_bar" extra is exactly "true".
        String hide_bottom_bar = getIntent().getStringExtra("hide_bottom_bar");
        if (mNewsSchemer.noComment || (hide_bottom_bar != null && hide_bottom_bar.equals("true"))) {
            mBottomLayout.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(mNewsSchemer.shareText)) {
            mNewsSchemer.shareText = getString(R.string.app_share);
        }
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        mImageList = new ArrayList<String>();
        // Registration happens after setupViews; events posted before this point are not delivered
        // to this screen.
        EventBus.getDefault().register(this);
        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        mTitleView.setTitleViewListener(new TitleView.BaseTitleViewListener() {
            @Override
            public void onLeft1Clicked() {
                super.onLeft1Clicked();
                finish();
            }

            @Override
            public void onLeftClicked() {
                // Back in the title bar steps back through pages visited inside the web view
                // before closing the screen.
                if (mWebContent != null && mWebContent.canGoBack()) {
                    mWebContent.goBack();
                } else {
                    finish();
                }
            }

            @Override
            public void onRightClicked() {
                gotoComment();
                new SensorsTracker.SensorsEventBuilder()
                        .put("article_id", mNewsSchemer != null ? mNewsSchemer.articleId : "0")
                        .put("type", "article_top_right_btn")
                        .setEventName("af_comment_stat")
                        .send(BaseApplication.getCurrentApplication());
            }

            @Override
            public void onRight1Clicked() {
                super.onRight1Clicked();
                changeQuickView();
            }
        });

        // Initial quick-view state mirrors dealQuickView. In normal mode the loading view is shown
        // only when the preloaded path was not requested.
        if (mQuickViewChange) {
            mProgressBar.setVisibility(View.VISIBLE);
            mEmptyView.showNothingData(0, getString(R.string.too_slow), getResources().getString(R.string.quick_view));
            mEmptyView.findViewById(R.id.refresh).setOnClickListener(this);
            mTitleView.setTitle(mNewsSchemer.displayUrl, Gravity.CENTER);
            if (!mNewsSchemer.noComment) {
                mTitleView.setRightButtonForNews("");
                mTitleView.setRight1Button(R.drawable.quick_view);
            }
        } else {
            mProgressBar.setVisibility(View.GONE);

            mTitleView.setTitle(null);
            if (!mPreLoad)
                mEmptyView.show(true);
            if (!mNewsSchemer.noComment) {
                mTitleView.setRightButtonForNews("");
            }
        }
        initFling();
        mCommentCountTv = (LocaleTextView) findViewById(R.id.comment_count);

        // A comment total passed by the caller is shown at once; otherwise "0" is shown until
        // onResponseDesc replaces it.
        if (!TextUtils.isEmpty(mCommentTotal)) {
            mCommentCountTv.setText(mCommentTotal);
            mTitleView.setRightButtonForNews(mCommentTotal);
        } else {
            mCommentCountTv.setText("0");
            mTitleView.setRightButtonForNews("0");
        }

        // A non-empty "extra" extra logs "video_read_news", an empty one "article_read_news".
        String extra = getIntent().getStringExtra("extra");
        String news = TextUtils.isEmpty(extra) ? "article" : "video";
        AppEventsLogger appEventsLogger = AppEventsLogger.newLogger(getApplicationContext());
        appEventsLogger.logEvent(news + "_read_news");
        request();
    }

    /**
     * Makes the news_show_time report in onResume happen only on the first resume.
     */
    private boolean mNeedReport = true;

    @Override
    protected void onStart() {
        super.onStart();
        if ((mIsPreloading || mIsPageFinish) && !isRequestReadNewsCoins) {
            startTiming();
        }
    }

    /**
     * Blocks a second comment screen from rapid taps on the bottom comment button; set by
     * gotoComment and reset on every resume.
     */
    private boolean hasGoCreate = false;

    @Override
    @TargetApi(11)
    protected void onResume() {
        super.onResume();
        hasGoCreate = false;
        BillingUtils.getInstance().registerActivity(this);
        if (jump != -1 && CommonUtils.isLogin(NewsDetailActivity.this)) {
            if (jump == 0) {
                Intent intent = new CommentScheme.CommentSchemeBuilder()
                        .setArticleId(mNewsSchemer.articleId)
                        .build()
                        .toIntent(this);
                startActivity(intent);

                Intent mIntent = intent;
                startActivity(mIntent);
                overridePendingTransition(R.anim.activity_up, 0);
            }
        }
        jump = -1;
        if (isFullScreen)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (CommonUtils.isLogin(this)) {
            UserEntity entity = CommonUtils.getUser(NewsDetailActivity.this);
            // An invalid stored user returns early, which also skips the web view's onResume and
            // the reload check below.
            if (!CommonUtils.isValidUser(entity)) {
                return;
            }
            JSONObject object = new JSONObject();
            object.put("username", entity.getUsername());
            mWebContent.callHandler("userLoginned", object, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
            mFavLayout.setVisibility(View.VISIBLE);
        } else {
            mFavLayout.setVisibility(View.GONE);
        }
        mWebContent.onResume();
        if (isNeedRefresh && CommonUtils.isLogin(NewsDetailActivity.this)) {
            load();
        }
        isNeedRefresh = false;
        if (mNeedReport) {
            org.json.JSONObject object = new org.json.JSONObject();
            try {
                object.put("news_time", System.currentTimeMillis() - mOncreateTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SensorsTracker.track(this, "news_show_time", object);
            mNeedReport = false;
        }
    }

    @Override
    @TargetApi(11)
    protected void onPause() {
        // Releases any inline video player; the web view is paused only while the activity is not
        // finishing. FLAG_KEEP_SCREEN_ON is cleared so full-screen video does not keep the screen
        // on in the background, and onResume adds it back when still full screen.
        super.onPause();
        NiceVideoPlayerManager.getInstance().release();
        if (mWebContent != null && !isFinishing()) {
            mWebContent.onPause();
            String newsId = getIntent().getStringExtra("NEWS_ID_KEY");
            if (newsId != null) {
                // Only when the intent's NEWS_ID_KEY is "draw_coupon_login" is the scheme URL
                // reloaded on pause.
                if (newsId.equals("draw_coupon_login")) {
                    mWebContent.loadUrl(mNewsSchemer.url);
                }
            }
        }
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (inCustomView())
            hideCustomView();
        stopTiming();
    }

    @Override
    @SuppressLint("Wakelock")
    protected void onDestroy() {
        LogUtils.logDebug(tag, "onDestroy");
        super.onDestroy();
        if (mIsFromBaseSplash && mDescModel != null) {
            EventBus.getDefault().post(new NewsListHolder(mDescModel.related_data, mDescModel.id + ""));
        }
        if (mBillListener != null) {
            mBillListener = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        clearWebView();
        EventBus.getDefault().unregister(this);


    }

    @Override
    public void finishActivity(int requestCode) {
        super.finishActivity(requestCode);
    }

    /**
     * Does nothing for articles without comments; otherwise opens the comment list, sets
     * hasGoCreate and logs a click event, starting the activity only when the scheme produced an
     * intent.
     */
    private void gotoComment() {
        if (mNewsSchemer.noComment) {
            return;
        }
        Intent intent = new NewsCommentSchemer.Builder().setArticleId(mNewsSchemer.articleId)
                .build()
                .toIntent(this);
        if (intent != null) {
            startActivity(intent);
            hasGoCreate = true;
        }
        CommonUtils.trackEvent("article_comment_click");
    }

    /**
     * True while a full-screen view from the chrome client is showing.
     */
    public boolean inCustomView() {
        return (mCustomView != null);
    }

    public void hideCustomView() {
        mWebChromeClient.onHideCustomView();
    }

    CallbackManager callbackManager;

    /**
     * Forwards results to the callback manager first, then handles file-chooser results (4097),
     * comment-editor results (4098 or 4099 with result code 1, which opens the comment list) and
     * share results (TWITTER_REQUEST).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, intent);
        }
        // Both OK and cancel are handled, so the page's pending upload always gets an answer, null
        // on cancel.
        if (requestCode == 4097 && (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)) {
            if (null == mUploadMessage && null == mUploadMessageArray)
                return;
            // A null intent answers both callbacks with null and clears both, leaving the page
            // free to ask again.
            if (null == intent) {
                if (mUploadMessage != null)
                    mUploadMessage.onReceiveValue(null);
                if (mUploadMessageArray != null)
                    mUploadMessageArray.onReceiveValue(null);
                mUploadMessage = null;
                mUploadMessageArray = null;
            } else {
                // The array callback takes every ClipData item, so picking three images yields a
                // three-element array. Without ClipData it takes the single data Uri through
                // getUriFromIntent, or passes null when there is none.
                if (mUploadMessageArray != null) {
                    ClipData clipData = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        clipData = intent.getClipData();
                    }
                    Uri[] uriArray = null;
                    if (clipData != null) {
                        uriArray = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            Uri uri = item.getUri();
                            uriArray[i] = uri;
                        }
                    } else {
                        Uri uri = intent.getData();
                        if (uri != null) {
                            Uri result = CommonUtils.getUriFromIntent(getApplicationContext(), intent);
                            uriArray = new Uri[]{result};
                        }
                    }
                    mUploadMessageArray.onReceiveValue(uriArray);
                    mUploadMessageArray = null;
                } else if (mUploadMessage != null) {
                    Uri result = intent.getData();
                    if (null != result) {
                        String[] proj = new String[]{MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(
                                result, proj, null, null, null);
                        try {
                            if (cursor != null && cursor.moveToFirst()) {
                                String file = cursor.getString(0);
                                if (!TextUtils.isEmpty(file))
                                    result = Uri.fromFile(new File(file));
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }

                        }

                    }
                    mUploadMessage.onReceiveValue(result);
                }
            }
        } else if (((4098 == requestCode) || (4099 == requestCode)) && 1 == resultCode) {
            gotoComment();
        } else if (requestCode == TWITTER_REQUEST) {
            if(model != null) {
                if(resultCode == Activity.RESULT_OK) {
                    model.status = "succ";
                    AppService.reportShareFeedback(this, model);
                    AppService.saveShareFeedback(this, model);
                } else {
                    model.status = "fail";
                    AppService.reportShareFeedback(this, model);
                    AppService.saveShareFeedback(this, model);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Share and WhatsApp share go through the presenter with the
        // current page and any share data sent by the page. The favourite button asks loadDesc to
        // add when details are missing or not yet collected, and to remove otherwise.
        int id = v.getId();
        if (id == R.id.news_detail_top_share) {
            getMvpPresenter().share(this, mWebContent, mDescModel, h5ShareModel,"");
            MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "article_share_click");
        } else if (id == R.id.news_detail_comment) {
            if (!hasGoCreate) {
                hasGoCreate = true;
                gotoComment();
            }
            new SensorsTracker.SensorsEventBuilder()
                    .put("article_id", mNewsSchemer != null ? mNewsSchemer.articleId : "0")
                    .put("type", "article_bottom_btn")
                    .setEventName("af_comment_stat")
                    .send(BaseApplication.getCurrentApplication());
        } else if (id == R.id.btn_fav) {
            /** 设置收藏和取消收藏 */
            getMvpPresenter().loadDesc(mNewsSchemer.articleId,
                    mDescModel == null || !mDescModel.isCollected());
        } else if (id == R.id.btn_share2) {
            getMvpPresenter().share(this, mWebContent, mDescModel, h5ShareModel,"whatsapp");
        } else if (id == R.id.news_detail_edit_comment) {
            // The editor opens with keyboard shown under request 4098; when it returns result code
            // 1, onActivityResult opens the comment list.
            startActivityForResult(new CommentScheme.CommentSchemeBuilder()
                    .setArticleId(mNewsSchemer.articleId)
                    .setType(1)
                    .setShowKeyboard(true)
                    .build()
                    .toIntent(this), 4098);
            overridePendingTransition(R.anim.activity_up, com.quaderel.news.businessbase.R.anim.activity_no);
        } else if (id == R.id.guide_layout) {
            // Dismissing the guide removes the only view-based block in startTiming, so the timer
            // is started here.
            findViewById(R.id.guide_layout).setVisibility(View.GONE);
            startTiming();
        } else if (id == R.id.refresh) {
            changeQuickView();
        }
    }

    /* Begin the work for text-selection. */
    private void enterTextSelection() {
        // On API level 10 and above this returns immediately. Below that, each reflective call is
        // tried in turn and the method returns on the first that does not throw.
        if (Build.VERSION.SDK_INT >= 10) return;
        try {
            Method m1 = WebView.class.getMethod("selectText");
            m1.invoke(this);
            return;
        } catch (Exception ex) {
        }
        try {
            Method m2 = WebView.class.getMethod("emulateShiftHeld");
            m2.invoke(this);
            return;
        } catch (Exception ex) {
        }
        // We have to send a (simulated) SHIFT press to WebView.
        KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
        shiftPressEvent.describeContents();
    }

    /**
     * 设置全屏模式
     *
     * @param statusBarHide
     */
    private void fullScreen(boolean statusBarHide) {

        // true hides the status bar, keeps the screen on, forces landscape and hides the title bar
        // and its line; false reverses each of these. isFullScreen lets onResume add the keep-on
        // flag back.
        if (statusBarHide) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (statusBarHide) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setRequestedOrientation(statusBarHide ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mTitleView.setVisibility(statusBarHide ? View.GONE : View.VISIBLE);
        lineView.setVisibility(statusBarHide ? View.GONE : View.VISIBLE);
        isFullScreen = statusBarHide;
    }

    private SwipeDetector.SwipeListener mFlingLeftListener = new SwipeDetector.SwipeListener() {
        @Override
        public void onSwipeLeft() {
            // Swipe-to-comment works only in portrait and only when the touch did not start on the
            // video area, which dispatchTouchEvent records in mIsFlingEnable.
            if (mIsFlingEnable && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                gotoComment();
                new SensorsTracker.SensorsEventBuilder()
                        .put("article_id", mNewsSchemer != null ? mNewsSchemer.articleId : "0")
                        .put("type", "article_left_slide")
                        .setEventName("af_comment_stat")
                        .send(BaseApplication.getCurrentApplication());
            }
        }
    };

    @Override
    public void finish() {
        if (!mIsFromBaseSplash) {
            Activity previousActivity = ActivityLifecycleHelper.getInstance().getPreviousActivity();
            boolean back2Home = previousActivity != null && "com.quaderel.news.activity.MainActivity".equals(previousActivity.getClass().getName());
            if (mCanShowDialog && back2Home && mDescModel != null) {
                EventBus.getDefault().post(new NewsListHolder(mDescModel.related_data, mDescModel.id + ""));
            }
        }
        if (mWebContent != null && !mWebContent.canGoBack()) {
            int position = mWebContent.getScrollY();
            if (mNewsSchemer != null && !TextUtils.isEmpty(mNewsSchemer.articleId)) {
                PreferenceUtil.saveScrollPosition(this, mNewsSchemer.articleId, position);
            }
        }
        super.finish();
    }

    /**
     * Applies presenter details to the title bar, comment count, share path, bottom bar and
     * favourite icon. When neither a URL nor a template path was known yet, it also takes URL,
     * quick-view flag, source URL and template from the details and starts loading. A null model
     * still sets the buttons to "0".
     */
    private void handData() {
        if (mDescModel != null) {
            if (!mNewsSchemer.noComment) {
                if (mQuickViewChange && mNewsSchemer.quickView) {
                    mTitleView.setRightButtonForNews(getShowCommentTotal(mDescModel.comments_total));
                    if (mNewsSchemer.quickView) {
                        mTitleView.setRight1Button(R.drawable.quick_view);
                    }
                } else {
                    mTitleView.setRightButtonForNews(getShowCommentTotal(mDescModel.comments_total));
                    if (mNewsSchemer.quickView) {
                        mTitleView.setRight1Button(R.drawable.quick_view_source);
                    }
                }
            }
            mCommentCountTv.setText(getShowCommentTotal(mDescModel.getComments_total()));
            mCommentCountTv.setVisibility(View.VISIBLE);
            mSharePath = mDescModel.share;
            if (mDescModel.hide_bottom_bar != null && mDescModel.hide_bottom_bar.equals("true")) {
                mBottomLayout.setVisibility(View.GONE);
            }
            if(mDescModel.isCollected()) {
                mFavView.setImageResource(R.drawable.fav_collected);
            } else {
                mFavView.setImageResource(R.drawable.fav_collect);
            }
        } else {
            if (!mNewsSchemer.noComment) {
                if (mQuickViewChange && mNewsSchemer.quickView) {
                    mTitleView.setRightButtonForNews("0");
                    if (mNewsSchemer.quickView) {
                        mTitleView.setRight1Button(R.drawable.quick_view);
                    }
                } else {
                    mTitleView.setRightButtonForNews("0");
                    if (mNewsSchemer.quickView) {
                        mTitleView.setRight1Button(R.drawable.quick_view_source);
                    }
                }
            }
        }
        // The details' display URL overrides the scheme's; it becomes the title only when the
        // scheme is not in quick view.
        if (mDescModel != null) {
            mNewsSchemer.displayUrl = mDescModel.display_url;
        }
        if (!mNewsSchemer.quickView && !TextUtils.isEmpty(mNewsSchemer.displayUrl)) {
            mTitleView.setTitle(mNewsSchemer.displayUrl, 15);
        }
        // Runs only for launches that arrived with nothing loadable. saveTemplatePath may set
        // mTemplatePath here, choosing the template branch below over load.
        if (TextUtils.isEmpty(mNewsSchemer.url) && TextUtils.isEmpty(mTemplatePath)) {
            if (mDescModel != null) {
                mNewsSchemer.url = mDescModel.url;
                mQuickViewChange = mDescModel.quickview;
                mNewsSchemer.sourceUrl = mDescModel.source_url;
                mTemplate = mDescModel.template;
                saveTemplatePath(mDescModel.template);
            }
            if (mNewsSchemer.quickView) {
                mProgressBar.setVisibility(View.VISIBLE);
                mEmptyView.showNothingData(0, getString(R.string.too_slow), getResources().getString(R.string.quick_view));
                mEmptyView.findViewById(R.id.refresh).setOnClickListener(this);
                mTitleView.setTitle(mNewsSchemer.displayUrl, Gravity.CENTER);
                if (!mNewsSchemer.noComment) {
                    mTitleView.setRight1Button(R.drawable.quick_view);
                }
            } else {
                mProgressBar.setVisibility(View.GONE);

                mTitleView.setTitle(null);
                mEmptyView.show(true);
            }
            org.json.JSONObject object = new org.json.JSONObject();
            try {
                object.put("template_name", mTemplate);
                object.put("from", "news");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reports is_use_template as 1 when the local template is used and 0 when the article
            // URL is loaded, together with the template name.
            if (!TextUtils.isEmpty(mTemplatePath)) {
                mWebContent.loadUrl("file://" + mTemplatePath, CommonUtils.getRequestHeaders(this));
                if (TextUtils.isEmpty(mHtmlBody)) {
                    getMvpPresenter().loadBody(mNewsSchemer.articleId);
                }
                try {
                    object.put("is_use_template", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                load();
                try {
                    object.put("is_use_template", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            SensorsTracker.track(BaseApplication.getCurrentApplication(), "template", object);
        }
    }

    /**
     * Asks the page to run its own refresh() when the refreshed article is the one on screen; a
     * null id on either side is ignored.
     */
    public void onEventMainThread(ArticleRefreshEvent event) {
        if (event.articleId != null && mNewsSchemer.articleId != null && mNewsSchemer.articleId.equals(event.articleId)) {
            mWebContent.loadUrl("javascript:refresh()");
        }
    }

    /**
     * Uses the scheme URL when it starts with "http", otherwise builds apiHost + "/article/" + id
     * + ".html", then appends _font, _img and, unless the URL text already contains "language",
     * the app language. For id 42, medium font and images on:
     * apiHost/article/42.html?_font=m&_img=&language=<lang>.
     */
    private String getUrl() {
        String url = null;
        if (!TextUtils.isEmpty(mNewsSchemer.url) && mNewsSchemer.url.startsWith("http")) {
            url = mNewsSchemer.url;
        } else {
            url = ApiHosts.apiHost + "/article/" + mNewsSchemer.articleId + ".html";
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (builder != null) {
            builder.appendQueryParameter("_font", mPageFont);
            builder.appendQueryParameter("_img", mPageImage);
            if (!url.contains("language")) {
                builder.appendQueryParameter("language", LocaleUtil.getLanguage(this));
            }

            Uri newUri = builder.build();
            if (newUri != null) {
                LogUtils.logError(tag, "get toString:" + newUri.toString());
                url = newUri.toString();
            }
        }
        return url;
    }

    /**
     * Clears facebookRequested, then starts the inline and pop-up ad requests; both are sent
     * together, and the inline one also triggers the body-length check.
     */
    private void initAdsAndLoad() {
        facebookRequested.set(false);
        requestAds();
        requestPopAds();
    }

    /**
     * Posted to the empty view so it runs on the UI thread after the current error callback.
     */
    private void showEmptyViewWithError() {
        mEmptyView.post(new Runnable() {
            @Override
            public void run() {
                mEmptyView.showNothingData(R.drawable.no_network, getString(R.string.network_not_good), getString(R.string.refresh_retry));
                mEmptyView.setOnRefresh(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mWebContent.clearHistory();
                        // Retry leaves quick view when the failure came from the source page
                        // without a web error; otherwise it reshows the loading view and reloads
                        // the current mode.
                        if(mQuickViewChange && !receiverError) {
                            changeQuickView();
                        } else {
                            mWebContent.clearHistory();
                            mEmptyView.show(true);
                            load();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the video area and replaces its content with a fresh player fragment. After 100 ms it
     * tells the page the video is playing, giving the fragment time to commit first.
     */
    private void initVideo(String vid, String src, String cover, String title) {
        mSrc = src;
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                mVideoLayout.setVisibility(View.VISIBLE);
            }
        });
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFrag = VideoPlayerFragment.newIntance(mSrc, cover, title, false, true, mVideoSize, mVideoTime, mDescModel == null ? "" : mDescModel.title);
        fragmentTransaction.replace(R.id.video, mFrag);
        fragmentTransaction.show(mFrag);
        fragmentTransaction.commit();
        LogUtils.logError(tag, mSrc);
        mVideoLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                callJsFunction(mSrc, true);
            }
        }, 100);
    }

    public void onEvent(CloseVideoEvent video) {
        closeVideo();
    }

    /**
     * No-op when no player was ever created; otherwise it removes the fragment, hides the area,
     * tells the page the video stopped and releases the player.
     */
    private void closeVideo() {
        if (mFrag == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(mFrag);
        fragmentTransaction.commit();
        mVideoLayout.setVisibility(View.GONE);
        callJsFunction(mSrc, false);
        NiceVideoPlayerManager.getInstance().release();
    }

    /**
     * Builds a call such as javascript: videoIsPlaying( {"src":"<url>","status":true}) and runs it
     * in the page.
     */
    private void callJsFunction(String src, boolean status) {
        final org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("src", src);
            object.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsCallback = "javascript: " + "videoIsPlaying( " + object.toString() + ")";
        mWebContent.loadUrl(jsCallback);

    }

    /**
     * A non-empty vid plays inline above the article; without one, the source opens in the
     * separate video screen when its scheme yields an intent.
     */
    public void playVideo(String title, String src, String vid, String cover) {
        AppEventsLogger appEventsLogger = AppEventsLogger.newLogger(getApplicationContext());
        appEventsLogger.logEvent("play_video");
        if (!TextUtils.isEmpty(vid)) {
            initVideo(vid, src, cover, title);
        } else {
            Intent intent = new VideoScheme.VideoSchemeBuilder().setUrl(src).setTitle(title).build().toIntent(this);
            if (intent != null)
                startActivity(intent);
        }
    }

    /**
     * playByBrowser 0 opens the URL in the in-app web screen. Any other value asks for
     * confirmation first and then uses the browser or another app, depending on the
     * play-by-browser preference. The inline video is closed on every path, even while the dialog
     * is still open.
     */
    private void playVideoByBrowser(final String url, int playByBrowser, final String title) {
        if (playByBrowser == 0) {
            startActivity(new WebSchemer.Builder().setUrl(url).setTitle(title).build().toIntent(this));
        } else {
            // A dialog still on screen is cancelled before a new one replaces it, so only one is
            // ever shown.
            if (mBroswerDialog != null && mBroswerDialog.isShowing()) {
                mBroswerDialog.cancel();
            }
            mBroswerDialog = new VideoConfirmDialog(this, new VideoConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(View v) {
                    try {
                        boolean browser = PreferenceUtil.isPlayByBrowser(NewsDetailActivity.this);
                        if (browser) {
                            Intent intent = new BrowserSchemer.VideoPlaySchemeBuilder().setUrl(url).build().toIntent(NewsDetailActivity.this);
                            startActivity(intent);
                        } else {
                            OtherAppPlayVideoHelper.openUrl(NewsDetailActivity.this, url);
                        }
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    mBroswerDialog.cancel();
                }

                @Override
                public void onCancel(View v) {
                    mBroswerDialog.cancel();
                }
            });
            mBroswerDialog.show();
            mBroswerDialog.setConfirm(getString(R.string.go_to_video));
            mBroswerDialog.setCancel(getString(R.string.cancel));
            mBroswerDialog.setContent(getString(R.string.video_statement_content));
            mBroswerDialog.setTitle(getString(R.string.video_statement_title));
        }
        closeVideo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_news_detail_layout;
    }

    /**
     * Set once the page asks to ban sliding; from then on dispatchTouchEvent stops feeding the
     * swipe detector.
     */
    private boolean mBanSlide;
    /**
     * Actions requested by the page through the bridge helper; handlers that are empty ignore the
     * request.
     */
    private JsBridgeHelper.PageActionListener mJsBridgeCallback = new JsBridgeHelper.PageActionListener() {

        @Override
        public void onReplyComment(String objectId, String replyId) {
            Intent intent = new CommentScheme.CommentSchemeBuilder()
                    .setArticleId(mNewsSchemer.articleId)
                    .setType(1)
                    .setObjectId(objectId)
                    .setReplyId(replyId)
                    .setFrom("news_comment")
                    .setShowKeyboard(true)
                    .build()
                    .toIntent(NewsDetailActivity.this);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_up, 0);
            MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "comment_reply_others_click");
        }

        @Override
        public void onShowReport() {

        }

        @Override
        public void onPayMoney(String productId, String price, String currency, String subject) {

        }

        @Override
        public void onHideLoading() {
            if (mEmptyView != null && mEmptyView.isShowing()) {
                mEmptyView.show(false);
            }
        }

        // Network types 0 and 1 proceed to play, type 2 shows a toast, and any other type does
        // nothing.
        @Override
        public void onStartBrowser(String url, String title, int playByBrowser) {

            int networkType = CommonUtils.getNetworkType(getApplicationContext());
            if (networkType == 0 || networkType == 1) {
                playVideoByBrowser(url, playByBrowser, title);
            } else if (networkType == 2) {
                CommonUtils.showToast(NewsDetailActivity.this, getString(R.string.network_disable_exit));
            }
        }

        @Override
        public void onPlay(String title, String src, String vid, String cover) {
            playVideo(title, src, vid, cover);
        }

        // Keeps the page-provided share data; the share buttons pass it to the presenter.
        @Override
        public void onShare(AFH5ShareModel model) {
            h5ShareModel = model;
        }

        @Override
        public void onSetTitle(String title) {
            mTitleView.setTitle(title);
        }

        // Also turns off the parallax swipe-back gesture for this activity.
        @Override
        public void onBanSlide() {
            ParallaxHelper.disableParallaxBack(NewsDetailActivity.this);
            mBanSlide = true;
        }
    };

    /**
     * Landscape skips all swipe handling. In portrait, touches on the video area disable
     * swipe-to-comment, and a swipe the detector consumes is not passed on to the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return super.dispatchTouchEvent(ev);
        }
        if (mVideoLayout != null && CommonUtils.isTouchInView(mVideoLayout, ev)) {
            mIsFlingEnable = false;
        } else {
            mIsFlingEnable = true;
        }
        if (!mBanSlide) {
            if (mFlingLeftHelper != null && mFlingLeftHelper.onTouchEvent(ev)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The video player gets the first chance to consume Back, for example to leave its own full
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (NiceVideoPlayerManager.getInstance().handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Handles full-screen custom views, the page progress bar, file choosing and console reports
     * for the article web view.
     */
    class NewsWebChromeClient extends BridgeWebChromeClient {

        private View videoLoadingView;

        public NewsWebChromeClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        /**
         * The orientation argument is ignored; both variants share one path.
         */
        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // While one custom view is showing, a second request is answered by hiding the new
            // view at once.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // Full screen goes first, then the web view is hidden and the custom view added;
            // onHideCustomView reverses these steps and nulls mCustomView, letting the next view
            // be shown.
            fullScreen(true);

            mCustomView = view;
            mWebContent.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
        }

        /**
         * Inflated once and reused for later videos.
         */
        @Override
        public View getVideoLoadingProgressView() {
            if (videoLoadingView == null) {
                videoLoadingView = LayoutInflater.from(NewsDetailActivity.this).inflate(R.layout.video_progress, null);
            }
            return videoLoadingView;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Returns after the superclass call when no custom view is showing, so repeated hides
            // are harmless.
            if (mCustomView == null)
                return;
            fullScreen(false);
            mWebContent.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);
            mCustomView.setVisibility(View.GONE);
            customViewContainer.removeView(mCustomView);
            customViewCallback.onCustomViewHidden();
            mCustomView = null;
        }

        /**
         * The bar tracks progress only in quick view or after the user has navigated within the
         * web view; it hides at 100.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (mQuickViewChange || view.canGoBack()) {
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setProgress(newProgress);
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Only image types are offered, and the callback is kept until onActivityResult answers
         * request 4097.
         */
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            mUploadMessageArray = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i,
                    getString(R.string.choose_file_title)), 4097);
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            CommonUtils.reportConsoleMessage(BaseApplication.getCurrentApplication(), consoleMessage, "news_normal");
            return super.onConsoleMessage(consoleMessage);
        }
    }

    /**
     * Cached details are stored without updating the UI.
     */
    @Override
    public void onCacheDesc(NewsDescModel descModel) {
        mDescModel = descModel;
    }

    /**
     * Ignores late responses once the activity is finishing or, on API 17 and above, destroyed.
     * Otherwise it applies the details, posts a NewsGroup event when related feed items exist, and
     * prefetches related images.
     */
    @Override
    public void onResponseDesc(NewsDescModel descModel) {
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                return;
            }
        }
        mDescModel = descModel;
        handData();
        if (descModel != null && descModel.related_data_feed != null && !descModel.related_data_feed.isEmpty()) {
            EventBus.getDefault().post(new NewsGroup(descModel.related_data_feed, mOwner, descModel.related_title, descModel.id + "", mClickPosition));
        }
        if (descModel != null) {
            downloadRecommendImage(descModel.related_data);
        }
    }

    /**
     * Starts image loads with a null callback for every image of every related item; a null or
     * empty list and items without images are skipped.
     */
    private void downloadRecommendImage(List<com.quaderel.news.model.gson.NewsGsonModel> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (com.quaderel.news.model.gson.NewsGsonModel model : list) {
            if (model.image_info != null && !model.image_info.isEmpty()) {
                for (com.quaderel.news.model.gson.NewsGsonModel.ImageModel imageModel : model.image_info) {
                    ImageLoaderManager.getInstance().loadIntoCallback(this, imageModel.image_url,null);
                }
            }
        }
    }

    /**
     * Reapplies the details already held in mDescModel.
     */
    @Override
    public void onNotModifyDesc() {
        handData();
    }

    /**
     * Keeps the title and bottom count at "0" when details fail, but only if no comment total came
     * with the intent.
     */
    @Override
    public void onErrorDesc(VolleyError error) {
        if (!mNewsSchemer.noComment && TextUtils.isEmpty(mCommentTotal)) {
            if (mQuickViewChange && mNewsSchemer.quickView) {
                mTitleView.setRightButtonForNews("0");
                if (mNewsSchemer.quickView) {
                    mTitleView.setRight1Button(R.drawable.quick_view);
                }
            } else {
                mTitleView.setRightButtonForNews("0");
                if (mNewsSchemer.quickView) {
                    mTitleView.setRight1Button(R.drawable.quick_view_source);
                }
            }
        }
        if (TextUtils.isEmpty(mCommentTotal)) {
            mCommentCountTv.setText("0");
            mCommentCountTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCacheBody(String html) {

    }

    /**
     * A body other than empty or "[]" is stored, and injected at once if the page is already
     * finished (otherwise onPageFinished injects it). An empty body clears mHtmlBody and falls
     * back to the article URL.
     */
    @Override
    public void onResponseBody(String html) {
        if (!TextUtils.isEmpty(html) && !html.equals("[]")) {
            mHtmlBody = html;
            if (mIsPageFinish && mJsBridgeHelper != null) {
                injectWebView(mHtmlBody);
            }
        } else {
            mHtmlBody = null;
            if (!TextUtils.isEmpty(mNewsSchemer.url)) {
                load();
            }
        }
    }

    /**
     * Uses the stored body the same way as a fresh one; with none, it falls back to the article
     * URL.
     */
    @Override
    public void onNotModifyBody() {
        if (!TextUtils.isEmpty(mHtmlBody) && !mHtmlBody.equals("[]")) {
            if (mIsPageFinish && mJsBridgeHelper != null) {
                injectWebView(mHtmlBody);
            }
        } else {

            if (!TextUtils.isEmpty(mNewsSchemer.url)) {
                load();
            }
        }
    }

    /**
     * Falls back to the article URL when one is known; otherwise the page is left as it is.
     */
    @Override
    public void onErrorBody(VolleyError error) {
        if (!TextUtils.isEmpty(mNewsSchemer.url)) {
            load();
        }
    }

    /**
     * An action of "create" marks the article collected. Otherwise destroy "true" marks it
     * uncollected, and any other value keeps it collected. Every non-null reply posts
     * FavouriteListChangedEvent; a null entity only shows the failure toast.
     */
    @Override
    public void onResponseFavouriteOk(FavouriteEntity entity, String what) {
        if (entity != null) {
            if (what.equals("create")) {
                if (mDescModel != null) {
                    mDescModel.setCollected(true);
                }
                mFavView.setImageResource(R.drawable.fav_collected);
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fav_success));
            } else {
                if (!TextUtils.isEmpty(entity.getDestroy()) && entity.getDestroy().equals("true")) {
                    if (mDescModel != null) {
                        mDescModel.setCollected(false);
                    }
                    mFavView.setImageResource(R.drawable.fav_collect);
                    CommonUtils.showToast(getApplicationContext(), getString(R.string.cancel_success));
                } else {
                    if (mDescModel != null) {
                        mDescModel.setCollected(true);
                    }
                    mFavView.setImageResource(R.drawable.fav_collected);
                }
            }
            EventBus.getDefault().post(new FavouriteListChangedEvent());
        } else {
            CommonUtils.showToast(getApplicationContext(), getString(R.string.request_fail));
        }
    }

    @Override
    public void onResponseFavouriteError(VolleyError error) {
        try {
            ErrorEntity entity = CommonUtils.parseError(error);
            if (entity != null) {
                // Error code 41201 is handled like a successful add: the article is marked
                // collected and the success toast shown. Other errors show the server message or
                // the generic failure text.
                if (entity.getErrCode() == 41201) {
                    if (mDescModel != null) {
                        mDescModel.setCollected(true);
                    }
                    CommonUtils.showToast(getApplicationContext(), getString(R.string.fav_success));
                    return;
                } else if (!TextUtils.isEmpty(entity.getMessage())) {
                    CommonUtils.showToast(getApplicationContext(), entity.getMessage());
                    return;

                }

            }
            CommonUtils.showToast(getApplicationContext(), getString(R.string.request_fail));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponseRepontListOk(String jsonObject) {

    }

    @Override
    public void onResponseRepontListError(VolleyError error) {

    }

    public void onResponseH5Ok(String data, CallBackFunction callback) {

    }

    public void onResponseH5Error(VolleyError error, CallBackFunction callback) {
    }

    /**
     * Wraps one key and value in a JSON object and tracks it; a JSON failure is printed and the
     * event is not sent.
     */
    private void sensorEvent(String event, String key, String value) {
        try {
            org.json.JSONObject object = new org.json.JSONObject();
            object.put(key, value);
            SensorsTracker.track(BaseApplication.getCurrentApplication(), event, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Totals below 10000 are shown in full; larger ones are whole thousands with "k", so 9999
     * gives "9999" and 12345 gives "12k".
     */
    private String getShowCommentTotal(int total) {
        return total < 10000 ? "" + total : total / 1000 + "k";
    }

    /**
     * Builds a custom centered long toast; the description line appears only when the reply has
     * one.
     */
    public void showReadNewsCoinsToast(ReadArchiveCoinsDataModel info) {
        if (info != null && info.success_text != null) {
            View view = LayoutInflater.from(this).inflate(R.layout.toast_coins, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            if (!TextUtils.isEmpty(info.success_text.title)) {
                tvTitle.setText(info.success_text.title);
            }
            if (!TextUtils.isEmpty(info.success_text.desc)) {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(info.success_text.desc);
            }
            mToast = new Toast(this);
            mToast.setView(view);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.show();
        }
    }

    private H5ProgressDialog mH5ProgressDialog;


    /**
     * Showing always cancels a previous dialog first; nothing happens once the activity is
     * finishing.
     */
    @Override
    public void showShareProgress(boolean isShow) {
        if (isFinishing()) {
            return;
        }
        if (isShow) {
            if (mH5ProgressDialog != null) {
                mH5ProgressDialog.cancel();
            }
            mH5ProgressDialog = new H5ProgressDialog(this);
            mH5ProgressDialog.show();
        } else {
            if (mH5ProgressDialog != null) {
                mH5ProgressDialog.cancel();
            }
        }
    }

    @Override
    public NewsDescContract.Presenter createMvpPresenter() {
        return new NewsDetailPresenter(getRequestTag());
    }

    /**
     * Fires 10 s after startTiming. It calls the presenter's unfavourite with the article id, then
     * sets isRequestReadNewsCoins, after which startTiming never schedules it again.
     */
    Runnable readNewsTiming = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            getMvpPresenter().unfavourite(mNewsSchemer.articleId);
            isRequestReadNewsCoins = true;
        }
    };

    private LocaleTextView mCommentCountTv;
    private String mTemplate;
    private NewsSchemer mNewsSchemer;


    @Override
    protected void setListener() {

    }

    private String mCommentTotal;
    private boolean isRequestReadNewsCoins = false;

    /**
     * Skipped while the comment guide is visible and after the timed request has fired. Otherwise
     * any pending run is removed before posting again, so repeated calls restart the 10 s
     * countdown.
     */
    private void startTiming() {
        if (findViewById(R.id.guide_layout).getVisibility() == View.VISIBLE) {
            return;
        }
        if (!isRequestReadNewsCoins) {
            mHandler.removeCallbacks(readNewsTiming);
            mHandler.postDelayed(readNewsTiming, 10000);
        }
    }

    private void stopTiming() {
        mHandler.removeCallbacks(readNewsTiming);
    }

    View line1View;
    View line2View;

    /**
     * Needs both an ad model and the container. It shows the divider lines and container and adds
     * the ad view and a top-right close icon; the icon opens the billing purchase flow rather than
     * just hiding the ad.
     */
    private void setupAdView() {
        if (mAdsModel == null || mAdsContainerView == null) {
            return;
        }
        line1View.setVisibility(View.VISIBLE);
        line2View.setVisibility(View.VISIBLE);
        mAdsContainerView.setVisibility(View.VISIBLE);
        if (mAdsModel != null) {
            final AdsBigPictureView adsBigPictureView = (AdsBigPictureView) LayoutInflater.from(this).inflate(R.layout.ads_big_picture_view, mAdsContainerView, false);
            adsBigPictureView.setupView(mAdsModel, new AdsRequestModel.Builder().type("article").typeId("2").build(), new AdsCloseListener() {
                @Override
                public void onCloseClick() {
                    adsBigPictureView.setVisibility(View.GONE);
                }
            });
            mAdsContainerView.addView(adsBigPictureView);
        }
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.icon_notification_close);
        imageView.setPadding(CommonUtils.dip2px(this, 7.0F),0,CommonUtils.dip2px(this, 7.0F) ,CommonUtils.dip2px(this, 12.0F));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        mAdsContainerView.addView(imageView,params);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingUtils.getInstance().showAndPay(mBillListener);
            }
        });
    }

    /**
     * Handles the page's reply to getBodyContentLength: it logs the length to two analytics
     * services, adds the ad when it is positive, and otherwise asks again after 500 ms, at most
     * three times while mRetryCount stays below 3.
     */
    public void onBodyLengthReturn(int length) {
        if (mWebContent == null) {
            return;
        }
        new SensorsTracker.SensorsEventBuilder().put("af_facebook_ads_type", "news_detail")
                .put("af_facebook_ads_action", "response")
                .put("af_facebook_ads_count", 1).put("af_web_view_body_length", length)
                .put("af_article_id", mNewsSchemer != null ? mNewsSchemer.articleId : "0")
                .setEventName("af_facebook_ads").send(BaseApplication.getCurrentApplication());
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("af_web_view_body_length", length);
            bundle.putString("af_article_id", mNewsSchemer != null ? mNewsSchemer.articleId : "0");
            bundle.putString("af_article_show_type", "template");
            firebaseAnalytics.logEvent("af_article_show", bundle);
        }
        if (length > 0) {
            addAd();
        } else if (mRetryCount < 3){
            mWebContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && mWebContent != null) {
                        getBodyContentLength();
                        mRetryCount++;
                    }
                }
            }, 500);
        }
    }

    int mRetryCount;
    /**
     * Logs an ad response event, then builds the inline ad view.
     */
    private void addAd() {
        new SensorsTracker.SensorsEventBuilder().put("af_facebook_ads_type", "news_detail")
                .put("af_facebook_ads_action", "response")
                .put("af_facebook_ads_count", 1)
                .setEventName("af_facebook_ads").send(BaseApplication.getCurrentApplication());
        setupAdView();
    }

    /**
     * Asks the page for the number of child nodes of the articleMain element, or 0 when it is
     * absent. The answer returns through the "Android" interface as a WebViewHolder event.
     */
    private void getBodyContentLength() {
        mWebContent.loadUrl("javascript:window.Android.getBodyContentLength((document.getElementById('articleMain') && document.getElementById('articleMain').childNodes.length) || 0);");
    }

    /**
     * Reset to false each time ads are requested.
     */
    AtomicBoolean facebookRequested = new AtomicBoolean(false);
    AppWebView.WebViewClientListener mAppWebViewListener = new AppWebView.AppWebViewListener() {

        // Shows the close button on the title bar once the web view has history to go back to. If
        // no scroll offset is pending, it records the web view's current offset.
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            if (mWebContent.canGoBack()) {
                mTitleView.setLeft1Button(com.quaderel.news.businessbase.R.drawable.web_close);
            } else {
                mTitleView.setLeft1Button(0);
            }
            if (mScrollPosition == 0) {
                mScrollPosition = webView.getScrollY();
            }
        }

        // Clears history after a forced reload, hides the loading view unless an error occurred,
        // and injects any body. The first finish without ad results starts the ad requests, a
        // pending scroll offset is applied only on article URLs and then cleared, and the reading
        // timer restarts.
        @Override
        public void onPageFinished(WebView webView, String s) {
            if (mWebContent == null) {
                return;
            }
            if (mClearHistory) {
                mClearHistory = false;
                mWebContent.clearHistory();
            }
            super.onPageFinished(webView, s);
            if (!receiverError) {
                if (mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE) {
                    mEmptyView.show(false);
                }
            }
            mIsPageFinish = true;
            if (!TextUtils.isEmpty(mHtmlBody) && !mHtmlBody.equals("[]") && mJsBridgeHelper != null) {
                injectWebView(mHtmlBody);
            }
            if (!mAdsInit) {
                initAdsAndLoad();
            }
            if(mScrollPosition > 0 && CommonUtils.isArticleUrl(s)) {
                mWebContent.scrollTo(0, mScrollPosition);
                mScrollPosition = 0;
            }
            startTiming();
        }

        // Errors are recorded in receiverError; codes -6, -8, -2 and -5 (connect, timeout, host
        // lookup and proxy authentication in WebViewClient) also show the retry view.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A connect failure is ignored when the web view is in cache-first mode, the failing
            // URL is this article's URL and the article is already marked as read.
            if (errorCode == -6 && view.getSettings().getCacheMode() == WebSettings.LOAD_CACHE_ELSE_NETWORK && getUrl().equals(failingUrl) && ReadStatusManager.getInstance().contains(mNewsSchemer.articleId)) {
                return;
            }
            if (errorCode == -6 || errorCode == -8 || errorCode == -2 || errorCode == -5) {
                showEmptyViewWithError();
                receiverError = true;
            } else {
                receiverError = true;
            }
            LogUtils.logError(tag, "文章请求失败：" + description);
        }
    };
    /**
     * Page and ad state: mIsPageFinish gates body injection, mAdsInit turns true only when the
     * inline ad request returns, and receiverError is reset by load and set by onReceivedError.
     */
    private boolean mIsPageFinish;
    private boolean mIsFirstLoad;
    private AdsModel mAdsModel;
    private boolean mAdsInit;
    private boolean receiverError;
    /**
     * Passed to the billing flow from the ad close buttons; every callback ignores its result.
     */
    BillListener mBillListener = new BillListener() {
        @Override
        public void onBillingFailed() {

        }

        @Override
        public void onBillingSuccess(Purchase purchase) {

        }

        @Override
        public void onBillingConsume(Purchase purchase) {
        }
    };

    private FrameLayout mPopAdsFrameLayout;

    /**
     * Keeps the first ad returned, or none, and on success or failure marks ads as initialized and
     * asks the page for its body length. That reply decides whether setupAdView runs.
     */
    private void requestAds() {
        AdsUtils.requestAds(new AdsUtils.AdsCallback() {
            @Override
            public void onSuccess(AdsResponseModel model) {
                if (model != null) {
                    List<AdsModel> result = model.getAddata();
                    if (result != null && !result.isEmpty()) {
                        mAdsModel = model.getAddata().get(0);
                    }
                }
                mAdsInit = true;

                getBodyContentLength();
            }

            @Override
            public void onFailure() {
                mAdsInit = true;

                getBodyContentLength();
            }
        },getRequestTag(), new AdsRequestModel.Builder().ct_detailId(mNewsSchemer.articleId).type("article").typeId("4").id(1).build());
    }

    /**
     * Adds the first returned pop-up ad; a failure or an empty list leaves the layout hidden.
     */
    private void requestPopAds() {
        AdsUtils.requestAds(new AdsUtils.AdsCallback() {
            @Override
            public void onSuccess(AdsResponseModel model) {
                if (model != null) {
                    List<AdsModel> result = model.getAddata();
                    if (result != null && !result.isEmpty()) {
                        addPopAd(result.get(0));
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        },getRequestTag(), new AdsRequestModel.Builder().ct_detailId(mNewsSchemer.articleId).type("article").typeId("4").id(2).build());
    }

    /**
     * Shows the pop-up layout with a banner inset 12 dp at the sides and 5 dp at the bottom, plus
     * a top-right close icon. Both the banner's close action and the icon open the billing
     * purchase flow.
     */
    private void addPopAd(AdsModel adsModel) {
        if (adsModel == null) {
            return;
        }
        mPopAdsFrameLayout.setVisibility(View.VISIBLE);
        AdsBannerSimpleView adsBigPictureView = (AdsBannerSimpleView) LayoutInflater.from(this).inflate(R.layout.ads_item_type_banner, mPopAdsFrameLayout, false);
        adsBigPictureView.setupView(adsModel, new AdsRequestModel.Builder().type("article").typeId("2").build(), true, new AdsCloseListener() {
            @Override
            public void onCloseClick() {
                BillingUtils.getInstance().showAndPay(mBillListener);
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = CommonUtils.dip2px(this, 12.0F);
        params.leftMargin = CommonUtils.dip2px(this, 12.0F);
        params.bottomMargin = CommonUtils.dip2px(this, 5.0F);
        mPopAdsFrameLayout.addView(adsBigPictureView, params);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.icon_ad_close);
        imageView.setPadding(CommonUtils.dip2px(this, 12.0F),0,CommonUtils.dip2px(this, 12.0F) ,CommonUtils.dip2px(this, 12.0F));
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.RIGHT | Gravity.TOP;
        mPopAdsFrameLayout.addView(imageView, params2);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingUtils.getInstance().showAndPay(mBillListener);
            }
        });
    }

    /**
     * Holds the activity only through a weak reference, so a queued message does not keep a
     * destroyed activity alive. Runnables posted with postDelayed run on their own and never reach
     * handleMessage.
     */
    static class ActivityHandler extends Handler {
        WeakReference<NewsDetailActivity> activityRef;

        ActivityHandler(NewsDetailActivity activity) {
            activityRef = new WeakReference<NewsDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final NewsDetailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            BridgeWebView webView = activity.mWebContent;
        }
    }
}
