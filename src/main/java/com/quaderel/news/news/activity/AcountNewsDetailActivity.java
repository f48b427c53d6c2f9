/*
 * Displays an account-authored news article in a JavaScript-bridge WebView, beneath a collapsing
 * header that shows the account's background, avatar, name and description. onCreate resolves the
 * article from the launching intent and derives the page settings (font, image mode, server,
 * username). It builds the views, then asks the presenter for article data. Presenter callbacks
 * fill mDescModel and mHtmlBody, and handData either loads a cached local template or the remote
 * article URL. The body is injected through JsBridgeHelper by whichever comes second:
 * onPageFinished or the body response. mIsPageFinish and mHtmlBody decide which one that is. A
 * finished page also starts a 10-second reading timer. Calls from page script arrive through
 * NewsJsInterface and the bridge listener. They open galleries, comments, reports, browsers and
 * video. Video plays either in an embedded fragment or in the WebView's full-screen custom view.
 */
package com.quaderel.news.news.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.FloatingTextView;
import android.text.Layout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.common.fragment.VideoPlayerFragment;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.entity.FavouriteEntity;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.listener.js.BaseJsInterface;
import com.quaderel.news.managers.OtherAppPlayVideoHelper;
import com.quaderel.news.model.AFH5ShareModel;
import com.quaderel.news.model.NewsDescModel;
import com.quaderel.news.model.NewsVideoInfoModel;
import com.quaderel.news.model.ShareFeedbackModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.news.R;
import com.quaderel.news.news.contract.NewsDescContract;
import com.quaderel.news.news.entity.ReadArchiveCoinsDataModel;
import com.quaderel.news.news.entity.ReportModel;
import com.quaderel.news.news.presenter.NewsDetailPresenter;
import com.quaderel.news.news.view.NewsReportDialog;
import com.quaderel.news.service.AppService;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.ImageSaveUtil;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.ReadStatusManager;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.util.ShareHelper;
import com.quaderel.news.util.SwipeDetector;
import com.quaderel.news.util.jsbridge.JsBridgeHelper;
import com.quaderel.news.view.AppWebView;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.H5ProgressDialog;
import com.quaderel.news.view.NewConfirmDialog;
import com.quaderel.news.view.TitleView;
import com.quaderel.news.view.UnifyImageView;
import com.quaderel.news.view.VideoConfirmDialog;
import com.alnodor.news.core.event.ArticleRefreshEvent;
import com.alnodor.news.core.event.AudioFocusLossEvent;
import com.alnodor.news.core.event.BooleanFlag;
import com.alnodor.news.core.event.CloseVideoEvent;
import com.alnodor.news.core.event.FavouriteListChangedEvent;
import com.alnodor.news.core.scheme.BrowserSchemer;
import com.alnodor.news.core.scheme.CommentScheme;
import com.alnodor.news.core.scheme.Login;
import com.alnodor.news.core.scheme.NewsCommentSchemer;
import com.alnodor.news.core.scheme.AccountNewsSchemer;
import com.alnodor.news.core.scheme.ShowPicSchemer;
import com.alnodor.news.core.scheme.WebSchemer;
import com.alnodor.news.core.scheme.VideoScheme;
import com.android.volley.VolleyError;
import android.os.AsyncTask;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.widget.ShareDialog;
import com.github.anzewei.parallaxbacklayout.ParallaxHelper;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Presenter-driven detail screen; NewsDescContract.View2 supplies the onResponse/onCache/onError
 * callbacks below, and every click listener in the layout routes to onClick.
 */
public class AcountNewsDetailActivity extends LeftRightActivity<NewsDescContract.View2, NewsDescContract.Presenter> implements
        View.OnClickListener, NewsDescContract.View2 {

    public static final String EXTRA_URL = "URL";

    /**
     * Log tag passed to every LogUtils call in this class.
     */
    private static final String tag = "NewsDetailActivity";

    private DisplayMetrics outMetrics = new DisplayMetrics();

    // ----===============全屏视频播放相关===============----
    /**
     * 是否全屏了
     */
    private boolean isFullScreen = false;
    /**
     * Pending action to run after login; onResume opens the comment editor only when it is 0 and
     * the user is logged in, and resets it to -1 on every resume.
     */
    private int jump = -1;

    /**
     * When true, the next onResume reloads the page if the user is logged in; onResume clears it
     * either way.
     */
    private boolean isNeedRefresh = false;

    // 用于监听左划进入评论
    private SwipeDetector mFlingLeftHelper;
    /**
     * Recomputed on every touch in dispatchTouchEvent; false while the finger is inside the video
     * area, which stops onSwipeLeft from opening comments.
     */
    private boolean mIsFlingEnable = true;

    /**
     * True while the embedded video fragment replaces the app bar; both header listeners return
     * early while it is set, so they do not change the title.
     */
    private boolean mIsVideoViewShow = false;
    // 用于设置网页不可以拖动退出
    boolean mBanSlide;

    /**
     * Main-thread handler holding only a weak reference to the activity; it runs
     * JavaScript-interface work on the UI thread and the reading timer, and onDestroy clears all
     * its callbacks.
     */
    private NewsHandler mHandler = new NewsHandler(this);

    private static final String METHOD_GET = "get";
    private static final String METHOD_POST = "post";

    private TitleView mTitleView;
    private EmptyView mEmptyView;
    private TextView mEditComment;
    private View lineView;
    private TextView mCommentEdit;

    private VideoConfirmDialog mBroswerDialog;
    private NewConfirmDialog mDialog;
    private AudioManager mAudioManager;
    private int mScrollPosition;
    private View mBottomLayout;

    private TextView mCommentCount;

    /**
     * Parsed from the launching intent in onCreate; its url field is later overwritten by
     * handData, jumpInnerPage and connectBridgeForReload, so getUrl always reflects the latest
     * target.
     */
    private AccountNewsSchemer mNewsSchemer;

    /**
     * Reset at the start of each load() and set by onReceivedError; onPageFinished hides the empty
     * view only while it is false, so an error screen is not hidden by the finish callback that
     * follows it.
     */
    private boolean receiverError;

    private ImageView mFavView;

    /**
     * Images announced by the page through setGalleries; gallery(index) opens the viewer over this
     * list, and entries accumulate across calls.
     */
    public ArrayList<String> mImageList;

    private VideoPlayerFragment mFrag;
    private FrameLayout mVideoLayout;

    /**
     * Non-null only while the WebView's full-screen custom view is attached to
     * customViewContainer; inCustomView and the chrome client test it.
     */
    private View mCustomView;

    private FrameLayout customViewContainer;

    private WebChromeClient.CustomViewCallback customViewCallback;

    private NewsChromeClient mWebChromeClient;

    /**
     * Source of the embedded video, reported to the page through videoIsPlaying when the fragment
     * opens and when closeVideo runs.
     */
    private String mSrc;

    private H5ProgressDialog mH5ProgressDialog;

    CoordinatorLayout mCoordinatorLayout;
    private AppBarLayout mAppBarLayout;
    FloatingTextView floatTextView;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private UnifyImageView mAcountBg;
    private UnifyImageView mAcountLogo;
    private TextView mAcountTitle;
    private TextView mAcountContent;

    private Toolbar toolbar;

    private BridgeWebView mWebContent;
    /**
     * Pending file-chooser callbacks for the single-URI and URI-array forms; onActivityResult
     * completes whichever is set for request 4097 and then clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageArray;
    /**
     * Share payload supplied by the page through the bridge onShare callback, passed to the
     * presenter when a share button is tapped.
     */
    private AFH5ShareModel h5ShareModel;
    private ShareFeedbackModel model;
    private ShareDialog mFacebookShareDialog;
    private String mImageFilePath;
    private String mSharePath;

    public AcountNewsDetailActivity() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters: the schemer and the template path must be known before
        // setupViews, because initWebView reads both to choose between the local template and the
        // URL.
        super.onCreate(savedInstanceState);

        // fromIntent yields null when the intent does not carry a usable article scheme; that case
        // falls through to the widget fallback below.
        mNewsSchemer = (AccountNewsSchemer) new AccountNewsSchemer.NewsSchemerBuilder().build().fromIntent(getIntent());

        if (mNewsSchemer == null) {
            // A widget launch may pass only "from_widget" and "NEWS_ID_KEY" extras; in that case a
            // schemer is built from the id alone, and any other intent closes the screen.
            if (getIntent() != null && getIntent().getBooleanExtra("from_widget", false)
                    && !TextUtils.isEmpty(getIntent().getStringExtra("NEWS_ID_KEY"))) {
                mNewsSchemer = new AccountNewsSchemer.NewsSchemerBuilder().setNewsId(getIntent().getStringExtra("NEWS_ID_KEY")).build();
            } else {
                finish();
                return;
            }
        }

        // An empty id or the literal "0" cannot be requested, so a toast is shown and the activity
        // finishes before any view is built.
        if (TextUtils.isEmpty(mNewsSchemer.newsId) || "0".equals(mNewsSchemer.newsId)) {
            CommonUtils.showGlobalToast(getString(R.string.news_inexistence));
            finish();
            return;
        }

        mReferer = getIntent().getStringExtra("Referer");
        mTemplate = getIntent().getStringExtra("news_template");
        mHtmlBody = getIntent().getStringExtra("body");
        mVideoInfo = getIntent().getParcelableExtra("video");
        // The video size and duration are kept so initVideo can pass them to the player fragment.
        if (mVideoInfo != null) {
            mVideoSize = mVideoInfo.video_size;
            mVideoTime = mVideoInfo.video_duration;
        }
        saveTemplatePath(mTemplate);

        // The stored font size maps to the page's size code: 75 gives "s", 150 gives "l", and
        // anything else (for example 100) gives "m".
        int size = PreferenceUtil.getFontSize(this);
        mPageFont = (size == 75) ?
                "s" : (size == 150) ? "l" : "m";
        mPageImage = CommonUtils.isNoImageMode(this) ? "off" : "";
        mPageServer = ApiHosts.apiHost.startsWith("https://")
                ? ApiHosts.apiHost.substring(8, ApiHosts.apiHost.length()) : ApiHosts.apiHost.substring(7, ApiHosts.apiHost.length());

        // The username stays "" for a missing or invalid user, and getInfoJSON sends it to the
        // page as-is.
        UserEntity userEntity = CommonUtils.getUser(this);
        if (CommonUtils.isUserValid(userEntity)) {
            mPageUsername = userEntity.getUsername();
        }
        setupViews();
        // 根据参数隐藏底边栏
        String param = getIntent().getStringExtra("hide_bottom_bar");
        // The bottom bar is hidden for offline articles or when the intent extra is exactly
        // "true"; handData can also hide it later from mDescModel.hide_bottom_bar.
        if (mNewsSchemer.offline || (param != null && param.equals("true"))) {
            mBottomLayout.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(mNewsSchemer.shareText)) {
            mNewsSchemer.shareText = getString(R.string.app_share);
        }

        mImageList = new ArrayList<>();

        // Registration is needed for the BooleanFlag, ArticleRefreshEvent and CloseVideoEvent
        // handlers; onDestroy unregisters.
        EventBus.getDefault().register(this);

        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        // 设置标题和backgroud
        mTitleView.setLeftButton(R.drawable.return_btn_style);
        // Left closes the screen, right opens the comments, and the extra right button redraws the
        // comment count and reloads the page.
        mTitleView.setTitleViewListener(new TitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }
            @Override
            public void onRightClicked() {// 直达评论
                gotoComment();
                sensorEvent("news_comment_click", "top", "top");
            }

            @Override
            public void onRight1Clicked() {
                super.onRight1Clicked();
                changeQuickView();
            }
        });
        mTitleView.hideTitle();
        mEmptyView.show(true);
        // The loading view's minimum height is the second value from getScreenSize minus 120dp;
        // for example, 1920 px at density 3 gives 1920 - 360 = 1560 px.
        int height = CommonUtils.getScreenSize(this)[1] - CommonUtils.dip2px(this, 120.0F);
        mEmptyView.setMinimumHeight(height);
        // 设置titlebar透明
        mTitleView.setBackgroundColor(Color.TRANSPARENT);
        mFavView = (ImageView) findViewById(R.id.fav);

        // Sends the article id and referer to the presenter's reportNews; request() at the end of
        // onCreate makes the same call.
        getMvpPresenter().reportNews(mNewsSchemer.newsId, mReferer, null);

        // 获取音频服务
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The saved scroll offset comes from finish(); onPageFinished scrolls back to it when it
        // is greater than 0, and markRead lets onReceivedError tolerate cache misses for this
        // article.
        if (!TextUtils.isEmpty(mNewsSchemer.newsId)) {
            mScrollPosition = PreferenceUtil.getScrollPosition(this, mNewsSchemer.newsId);
            // 把新闻添加到已读列表中
            ReadStatusManager.getInstance().markRead(getApplicationContext(), mNewsSchemer.newsId);
        }
        initFling();
        mCommentCount = (TextView) findViewById(R.id.comment_count);
        mCommentCount.setVisibility(View.INVISIBLE);

        // The event name is "video_read_news" when the intent has a non-empty "extra" string,
        // otherwise "article_read_news".
        String type = TextUtils.isEmpty(getIntent().getStringExtra("extra")) ? "article" : "video";
        AppEventsLogger.newLogger(getApplicationContext()).logEvent(type + "_read_news");

        // On Lollipop and later, content is laid out under a transparent status bar, with the tint
        // manager painting the title color behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // Change status bar color.
            com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(com.quaderel.news.businessbase.R.color.title);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //透明状态栏
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);

            com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setStatusBarTintColor(Color.TRANSPARENT);
        }

        // Between JELLY_BEAN_MR1 and KitKat, the video container is padded by the status bar
        // height so the player does not sit beneath the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mVideoLayout.setPadding(0, CommonUtils.getStatusBarHeight(this), 0, 0);
        }

        // setSystemUiVisibility replaces the whole flag set, so after this line only
        // LAYOUT_FULLSCREEN remains on every version.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        request();
    }

    private void request() {
        getMvpPresenter().reportNews(mNewsSchemer.newsId, mReferer, null);
    }

    /**
     * Pushes the video container down by the status bar height through its CoordinatorLayout
     * params.
     */
    private void setVideoViewMargin() {
        int statusBarHeight = CommonUtils.getStatusBarHeight(this);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mVideoLayout.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        mVideoLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The text layout exists only after a layout pass, so the ellipsis check waits for focus;
        // if the first line of the comment hint is cut, the shorter "comments" string replaces it.
        if (hasFocus) {
            if (mCommentEdit != null) {
                Layout layout = mCommentEdit.getLayout();
                if (layout != null) {
                    int ellipsisCount = layout.getEllipsisCount(0);
                    if (ellipsisCount > 0) {
                        mCommentEdit.setText(getString(R.string.comments));
                    }
                }
            }
        }
    }


    // ///////////////////////eventbus///////////////////////
    /**
     * 刷新网页
     * @param event
     */
    public void onEventMainThread(BooleanFlag event) {
        // Any BooleanFlag event reloads the page; the event's value is not read.
        if (mWebContent != null) {
            mWebContent.reload();
        }
    }

    // ///////////////////////eventbus///////////////////////

    /**
     * 切换新闻详情页样式
     */
    private void dealQuickView() {
        // Shows the loading view again and redraws the comment-count button, with an empty label
        // when no description has arrived yet.
        mEmptyView.show(true);
        if (!mNewsSchemer.offline) {
            if (mDescModel != null) {
                mTitleView.setRightButtonForAcountNews(getShowCommentTotal(mDescModel.comments_total));
            } else {
                mTitleView.setRightButtonForAcountNews("");
            }
        }
    }

    /**
     * 重新加载数据
     */
    private void changeQuickView() {
        // Triggered by the title bar's extra right button; load() rebuilds the URL from the
        // current page settings.
        dealQuickView();
        load();
    }

    private void saveTemplatePath(String key) {
        // Template caching is skipped entirely when AppGlobals.enableCache is off, so
        // mTemplatePath stays null and the URL path is used.
        if (!AppGlobals.enableCache) {
            return;
        }
        if (!TextUtils.isEmpty(key)) {
            Map<String, String> templatesMap = PreferenceUtil.getTemplatePaths(this);
            if (templatesMap != null && templatesMap.containsKey(key)) {
                String path = templatesMap.get(key);
                // A stored path counts only if the file still exists; otherwise a download is
                // requested and mTemplatePath is left unchanged, so this open falls back to the
                // URL.
                boolean exist = (new File(path)).exists();
                if (exist) {
                    mTemplatePath = path;
                    LogUtils.logDebug(tag, "template path:" + path);
                } else {
                    // 重新下载模板
                    downloadTemplate(key);
                }
            } else {
                //重新下载模板
                downloadTemplate(key);
            }
        }
    }

    private void downloadTemplate(String key) {
        // Requests the download of the URL stored under "af" in the template URL map, if that
        // entry exists; this method does not set mTemplatePath itself.
        Map<String, String> templatesUrlMap = PreferenceUtil.getTemplateUrls(this);
        if (templatesUrlMap != null && templatesUrlMap.containsKey("af")) {
            String url = templatesUrlMap.get("af");
            AppWorker.requestTemplateDownload(this, url, "af");
        }
    }

    private void initFling() {
        // The detector is fed from dispatchTouchEvent, and its left-swipe callback opens the
        // comments.
        mFlingLeftHelper = new SwipeDetector(this);
        mFlingLeftHelper.setListener(mFlingLeftListener);
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void setupViews() {
        // initWebView runs first, and it may already start loading the template or URL before the
        // rest of the views are looked up.
        initWebView();
        findViewById(R.id.news_detail_edit_comment).setOnClickListener(this);
        findViewById(R.id.news_detail_comment).setOnClickListener(this);
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        lineView = findViewById(R.id.line);
        mCommentEdit = (TextView) findViewById(R.id.news_detail_edit_comment);
        mCommentEdit.setText(getString(R.string.publish_edit_comment));
        mBottomLayout = findViewById(R.id.bottom);

        mVideoLayout = findViewById(R.id.video);
        // The player height is 9/16 of the first value returned by getScreenSize, with integer
        // division: 1080 gives 9720 / 16 = 607.
        int heightPixels = CommonUtils.getScreenSize(this)[0];
        int singleVideoHeight = heightPixels * 9 / 16;
        mVideoLayout.getLayoutParams().height = singleVideoHeight;
    }

    // --------===============webview===============--------
    private Toast mToast;
    /**
     * The page settings are sent to the page through getConfigJSON and appended to the URL in
     * getUrl.
     */
    private String mPageFont = "";
    private String mPageServer = "";
    private String mPageImage = "";
    private String mPageUsername = "";

    private String mReceiveTitle;
    private JsBridgeHelper mJsBridgeHelper;
    private boolean mIsPageFinish;

    private NewsDescModel mDescModel;
    private String mHtmlBody;
    private String mTemplate;
    private String mTemplatePath;
    private NewsVideoInfoModel mVideoInfo;
    private String mVideoSize;
    private String mVideoTime;
    private String mReferer;
    /**
     * Request code checked in onActivityResult to record the share result for the model field.
     */
    private final int TWITTER_REQUEST = 17;
    private final int GOOGLE_REQUEST = 18;
    /**
     * Prefix of the Referer header; load() appends mReferer to it for requests to the checked
     * host.
     */
    private final String REFER = "quaderel://v1/main/home/tablist/";

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        // AppWebView wraps the BridgeWebView, and its page finish and error callbacks go to
        // mAppWebViewListener.
        AppWebView appWebView = new AppWebView(this);
        appWebView.setWebViewClientListener(mAppWebViewListener);
        mWebContent = appWebView.getBridgeWebView();
        ((ViewGroup) findViewById(R.id.webview_layout)).addView(appWebView);

        customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);

        enterTextSelection();

        mWebChromeClient = new NewsChromeClient(mWebContent);
        mWebContent.setWebChromeClient(mWebChromeClient);
        // Exposes NewsJsInterface to page script as the global "Android" object; JsBridgeHelper
        // handles the bridge-style messages and is told whether the article is offline.
        mWebContent.addJavascriptInterface(new NewsJsInterface(), "Android");
        mJsBridgeHelper = new JsBridgeHelper(this, mWebContent, mJsBridgeCallback, mNewsSchemer.offline);

        // With a cached template, the local file is loaded and the body is fetched separately
        // unless the intent already supplied it; with only a URL, it is loaded directly; with
        // neither, nothing loads until handData runs.
        if (!TextUtils.isEmpty(mTemplatePath)) {
            mWebContent.loadUrl("file://" + mTemplatePath, CommonUtils.getRequestHeaders(this));
            if (TextUtils.isEmpty(mHtmlBody)) {
                getMvpPresenter().loadBody(mNewsSchemer.newsId);
            }
        } else if (!TextUtils.isEmpty(mNewsSchemer.url)) {
            load();
        }
    }

    public void load() {
        if (mWebContent == null) {
            return;
        }
        // Clearing the error flag here lets the next onPageFinished hide the loading view again.
        receiverError = false;
        String url = getUrl();
        LogUtils.logError(tag, "url:" + url);
        // In network state 0, headers are attached only for http(s) URLs; in any other state, the
        // WebView switches to LOAD_CACHE_ELSE_NETWORK and always sends the common headers.
        if (CommonUtils.getNetworkState(getApplicationContext()) == 0) {//连接wifi状态
            if (url.startsWith("https://") || url.startsWith("http://")) {
                String host = Uri.parse(url).getHost();
                // The host must equal the checked domain or end with "." plus it, so a host like
                // "xalnodor.com" gets no extra headers while "m.alnodor.com" does.
                if (host != null && (host.equals("alnodor.com") || host.endsWith(".alnodor.com"))) {
                    Map<String, String> headers = CommonUtils.getRequestHeaders(getApplicationContext());
                    headers.put("Origin", ApiHosts.apiHost);
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(REFER).append(mReferer);
                    headers.put("Referer", stringBuilder.toString());
                    mWebContent.loadUrl(CommonUtils.formatUrl(url), headers);
                } else {
                    mWebContent.loadUrl(CommonUtils.formatUrl(url));
                }
            } else {
                mWebContent.loadUrl(CommonUtils.formatUrl(url));
            }
        } else {
            // load() never resets the cache mode, so once it is set here it stays in effect for
            // later loads in this WebView.
            mWebContent.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//非wifi时优先加载缓存中的数据
            mWebContent.loadUrl(CommonUtils.formatUrl(url), CommonUtils.getRequestHeaders(this));
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onResume() {
        super.onResume();
        // Clearing hasGoCreate lets the bottom comment button open the comment screen again after
        // returning from it.
        hasGoCreate = false;
        if (jump != -1 && CommonUtils.isLogin(this)) {// 判断登录
            if (jump == 0) {// 判断是否是评论
                Intent intent = new CommentScheme.CommentSchemeBuilder()
                        .setNewsId(mNewsSchemer.newsId)
                        .build().toIntent(this);
                startActivity(intent);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_up, 0);
            }
        }
        jump = -1;
        if (isFullScreen) {
            //视频全屏时禁止屏幕熄灭
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // On every resume, a logged-in user's name is pushed to the page through the
        // "userLoginned" bridge handler.
        if (CommonUtils.isLogin(this)) {
            final UserEntity userEntity = CommonUtils.getUser(this);
            // A logged-in state with no stored user returns here, which also skips
            // mWebContent.onResume and the refresh below.
            if(userEntity == null){
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", userEntity.getUsername());
            mWebContent.callHandler("userLoginned", jsonObject, new com.github.lzyzsd.jsbridge.CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
        }
        mWebContent.onResume();
        // The reload happens only when a refresh was requested and the user is now logged in; the
        // flag is cleared either way.
        if (isNeedRefresh && CommonUtils.isLogin(this)) {
            load();
        }
        isNeedRefresh = false;
    }

    @Override
    public void finishActivity(int requestCode) {
        super.finishActivity(requestCode);
    }

    private void gotoComment() {
        // Offline articles have no comment screen.
        if (mNewsSchemer.offline) {
            return;
        }
        Intent intent = new NewsCommentSchemer.Builder()
                .setNewsId(mNewsSchemer.newsId)
                .build().toIntent(this);
        if (intent != null) {
            startActivity(intent);
            // hasGoCreate blocks further taps on the bottom comment button until onResume clears
            // it.
            hasGoCreate = true;
        }
        CommonUtils.reportEvent("article_comment_click");
    }

    public boolean inCustomView() {
        return (mCustomView != null);
    }

    public void hideCustomView() {
        mWebChromeClient.onHideCustomView();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The reading timer restarts only if the page had already finished and the reward request
        // has not been sent yet.
        if (mIsPageFinish && !isRequestReadNewsCoins) {
            startTiming();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving full-screen web video here restores the portrait layout before the activity
        // stops.
        if (inCustomView()) {
            hideCustomView();
        }
        // Stopping removes the pending timer, so the next onStart waits the full 10 seconds again.
        stopTiming();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onPause() {
        super.onPause();
        // The WebView is paused and the shared video player released whenever the activity loses
        // the foreground.
        mWebContent.onPause();
        com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().release();
        String loginControl = getIntent().getStringExtra("NEWS_ID_KEY");
        // When the intent's "NEWS_ID_KEY" extra equals "draw_coupon_login", the schemer URL is
        // reloaded on pause.
        if (loginControl != null && loginControl.equals("draw_coupon_login")) {
            mWebContent.loadUrl(mNewsSchemer.url);
        }

        // 取消全屏视频的防熄灭
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().release();
    }

    @SuppressLint("Wakelock")
    @Override
    protected void onDestroy() {
        LogUtils.logDebug(tag, "onDestroy");
        super.onDestroy();
        // The WebView is detached, navigated to a blank page, stripped of child views and
        // destroyed, in that order, before the bridge helper reference is dropped.
        if (mWebContent != null) {
            ViewGroup viewGroup = (ViewGroup) mWebContent.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mWebContent);
            }
            mWebContent.loadUrl("about:blank");
            mWebContent.removeAllViews();
            mWebContent.destroy();
            mJsBridgeHelper = null;
        }
        if (mHandler != null) {
            // Passing null removes every pending runnable, including readNewsTiming and any posted
            // video or reload work.
            mHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    CallbackManager callbackManager;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Forwarded first so the share SDK sees every result when a callback manager is set.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, intent);
        }

        // 4097 is the file-chooser request started in onShowFileChooser; both OK and cancel are
        // answered so the page's callback is never left pending.
        if (requestCode == 4097) {// 文件选择
            if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                if (mUploadMessage == null && mUploadMessageArray == null) {
                    return;
                }
                // Without an intent, null is delivered to both callbacks and both are cleared; the
                // WebView does not offer the chooser again until its pending callback gets a
                // value.
                if (intent == null) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    if (mUploadMessageArray != null) {
                        mUploadMessageArray.onReceiveValue(null);
                    }
                    mUploadMessage = null;
                    mUploadMessageArray = null;
                    return;
                }
                // For the array form, a multi-select ClipData yields one URI per item; otherwise
                // the single data URI is resolved through getPickedImageUri; with neither, null is
                // delivered.
                if (mUploadMessageArray != null) {
                    ClipData clipData = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        clipData = intent.getClipData();
                    }
                    Uri[] datas = null;
                    if (clipData != null) {
                        datas = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            Uri uri = item.getUri();
                            datas[i] = uri;
                        }
                    } else if (intent.getData() != null) {
                        Uri uri = CommonUtils.getPickedImageUri(getApplicationContext(), intent);
                        datas = new Uri[] { uri };
                    }
                    mUploadMessageArray.onReceiveValue(datas);
                    mUploadMessageArray = null;
                } else if (mUploadMessage != null) {
                    // For the single-URI form, the MediaStore DATA column is looked up and turned
                    // into a file URI when a path is found; otherwise the original content URI is
                    // delivered.
                    Uri result = intent.getData();
                    if (result != null) {
                        Cursor cursor = null;
                        try {
                            String[] proj = { MediaStore.Images.Media.DATA };
                            cursor = getContentResolver().query(result, proj, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                String path = cursor.getString(0);
                                if (!TextUtils.isEmpty(path)) {
                                    File file = new File(path);
                                    result = Uri.fromFile(file);
                                }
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
        } else if (4098 == requestCode || 4099 == requestCode) {
            if (1 == resultCode) {
                gotoComment();
            }
        } else if (requestCode == TWITTER_REQUEST) {
            // The share result is saved and posted with status "succ" for RESULT_OK and "fail" for
            // anything else, but only when a model exists.
            if (model != null) {
                if (resultCode == Activity.RESULT_OK) {
                    model.status = "succ";
                    AppService.saveShareFeedback(this, model);
                    AppService.postShareFeedback(this, model);
                } else {
                    model.status = "fail";
                    AppService.saveShareFeedback(this, model);
                    AppService.postShareFeedback(this, model);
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
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.news_detail_top_share) {
            // The empty last argument lets the presenter choose the share target; btn_share2
            // passes "whatsapp" instead.
            getMvpPresenter().share(this, mWebContent, mDescModel, h5ShareModel, "");
            MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "article_share_click");
        } else if (id == R.id.news_detail_comment) {
            // hasGoCreate guards against opening the comment screen twice from quick repeated
            // taps; the tracking event is sent every time.
            if (!hasGoCreate) {
                hasGoCreate = true;
                gotoComment();
            }
            sensorEvent("news_comment_click", "bottom", "bottom");
        } else if (id == R.id.btn_fav) {
            // The second argument is true when the article is not collected or no description is
            // loaded yet, so one tap asks to toggle the current state.
            getMvpPresenter().loadDesc(mNewsSchemer.newsId, !(mDescModel != null && mDescModel.isCollected()));
        } else if (id == R.id.btn_share2) {
            getMvpPresenter().share(this, mWebContent, mDescModel, h5ShareModel, "whatsapp");
        } else if (id == R.id.news_detail_edit_comment) {
            Intent intent = new CommentScheme.CommentSchemeBuilder()
                    .setNewsId(mNewsSchemer.newsId)
                    .setType(1).setEditMode(true).build().toIntent(this);
            // Started for result so onActivityResult can open the comment list when the editor
            // returns code 1.
            startActivityForResult(intent, 4098);
            this.overridePendingTransition(R.anim.activity_up, com.quaderel.news.businessbase.R.anim.activity_no);
        }
    }

    /**
     * 利用代码实现文本选择功能，仅在旧版本系统上执行.
     */
    private void enterTextSelection() {
        // Returns at once on API 10 and above; only older systems reach the reflection fallbacks
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) return;

        try {
            WebView.class.getMethod("selectText").invoke(this);
        } catch (Exception e1) {
            try {
                WebView.class.getMethod("emulateShiftHeld").invoke(this);
            } catch (Exception e2) {
                KeyEvent shiftPressEvent = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
                shiftPressEvent.describeContents();
            }
        }
    }

    /**
     * 设置全屏模式
     *
     * @param enable
     */
    private void fullScreen(boolean enable) {

        // Full screen also keeps the screen on; leaving it clears the fullscreen bit through the
        // window attributes and removes the keep-on flag.
        if (enable) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The orientation follows the mode; onSwipeLeft and dispatchTouchEvent use the requested
        // orientation to tell the two modes apart.
        setRequestedOrientation(enable ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mTitleView.setVisibility(enable ? View.GONE : View.VISIBLE);
        lineView.setVisibility(enable ? View.GONE : View.VISIBLE);

        // Read by onResume to restore the keep-screen-on flag after returning to a full-screen
        // video.
        isFullScreen = enable;
    }



    @Override
    public void finish() {
        if (mWebContent != null) {
            // The vertical scroll offset is saved per article id before finishing, and onCreate
            // reads it back on the next open.
            int y = mWebContent.getScrollY();
            if (mNewsSchemer != null && !TextUtils.isEmpty(mNewsSchemer.newsId)) {
                PreferenceUtil.saveScrollPosition(this, mNewsSchemer.newsId, y);
            }
        }
        // Cancels the reading-reward toast so it does not remain on screen after the activity is
        // gone.
        if (mToast != null) {
            mToast.cancel();
        }
        super.finish();
    }

    private void handData() {
        if (mDescModel != null) {
            // Offline articles get no comment-count button; the bottom count shows totals above
            // 9999 in thousands through getShowCommentTotal.
            if (!mNewsSchemer.offline) {
                mTitleView.setRightButtonForAcountNews(getShowCommentTotal(mDescModel.comments_total));
            }
            mCommentCount.setText(getShowCommentTotal(mDescModel.getComments_total()));
            mCommentCount.setVisibility(View.VISIBLE);
            mSharePath = mDescModel.share;

            // 隐藏底边栏
            if (mDescModel.hide_bottom_bar != null && mDescModel.hide_bottom_bar.equals("true")) {
                mBottomLayout.setVisibility(View.GONE);
            }

            // The collapsing header is filled only when the account info block is present.
            if(mDescModel.afh_info != null){
                mAcountBg.setImageURI(CommonUtils.parseUri(mDescModel.afh_info.bg_img));
                mAcountLogo.setImageURI(CommonUtils.parseUri(mDescModel.afh_info.avatar));
                mAcountTitle.setText(mDescModel.afh_info.name);
                mAcountContent.setText(mDescModel.afh_info.desc);
            }

            if (mDescModel.isCollected()) {
                mFavView.setImageResource(R.drawable.fav_collected);
            } else {
                mFavView.setImageResource(R.drawable.fav_collect);
            }
        } else {
            // Without a description, the title button shows "0" comments.
            if (!mNewsSchemer.offline) {
                // 重新刷新头部
                mTitleView.setRightButtonForAcountNews("0");
            }
        }

        if (mDescModel != null) {
            mNewsSchemer.displayUrl = mDescModel.display_url;
        }

        // This branch runs only when nothing was loaded at start (no URL and no template); it
        // takes the URL from the description and retries the template lookup with the
        // description's template name.
        if (TextUtils.isEmpty(mNewsSchemer.url) && TextUtils.isEmpty(mTemplatePath)) {
            if (mDescModel != null) {
                mNewsSchemer.url = mDescModel.url;
                mNewsSchemer.sourceUrl = mDescModel.source_url;
            }
            mEmptyView.show(true);
            org.json.JSONObject json = new org.json.JSONObject();
            try {
                json.put("template_name", mTemplate);
                json.put("from", "news");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // A null template name makes saveTemplatePath return without changes, so load() below
            // uses the description URL.
            saveTemplatePath(mDescModel == null ? null : mDescModel.template);
            if (!TextUtils.isEmpty(mTemplatePath)) {
                mWebContent.loadUrl("file://" + mTemplatePath, CommonUtils.getRequestHeaders(this));
                if (TextUtils.isEmpty(mHtmlBody)) {
                    getMvpPresenter().loadBody(mNewsSchemer.newsId);
                }
                try {
                    // is_use_template records 1 for the local-template path and 0 for the URL path
                    // in the "template" tracking event.
                    json.put("is_use_template", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                load();
                try {
                    json.put("is_use_template", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            SensorsTracker.track(BaseApplication.getCurrentApplication(), "template", json);
        }
        // Sends the author info to the page every time data is handled, including on a
        // not-modified response.
        callHandler();
    }

    public void onEventMainThread(ArticleRefreshEvent event) {
        // Only an event for this article's id calls the page's refresh() function; other ids and
        // null ids are ignored.
        if (event.newsId != null && mNewsSchemer.newsId != null && mNewsSchemer.newsId.equals(event.newsId)) {
            // 在文章存在的情况下刷新文章页面
            mWebContent.loadUrl("javascript:refresh()");
        }
    }

    private String getUrl() {
        String url;
        // A schemer URL that does not start with "http" is replaced by the API host plus
        // "/article/<id>.html".
        if (!TextUtils.isEmpty(mNewsSchemer.url) && mNewsSchemer.url.startsWith("http")) {
            url = mNewsSchemer.url;
        } else {
            url = ApiHosts.apiHost + "/article/" + mNewsSchemer.newsId + ".html";
        }
        String param = "_font=" + mPageFont + "&_img=" + mPageImage;
        StringBuilder stringBuilder = new StringBuilder();
        // The settings go into the fragment: with no "#" yet, ".../article/42.html" becomes
        // ".../article/42.html#_font=m&_img=", and an existing fragment gets "&_font=..." appended
        // instead.
        if (url.contains("#")) {
            stringBuilder.append(url).append("&").append(param);
        } else {
            stringBuilder.append(url).append("#").append(param);
        }
        LogUtils.logError(tag, "getUrl:" + stringBuilder.toString());
        return stringBuilder.toString();
    }

    private void showEmptyViewWithError() {
        // Posted to the view so the error screen is built on the UI thread; its retry button
        // clears history, shows loading and calls load().
        mEmptyView.post(new Runnable() {
            @Override
            public void run() {
                mEmptyView.showNothingData(R.drawable.no_network, getString(R.string.network_not_good), getString(R.string.refresh_retry));
                mEmptyView.setOnRefresh(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mWebContent.clearHistory();
                        mWebContent.clearHistory();
                        mEmptyView.show(true);
                        load();
                    }
                });
            }
        });
    }

    /**
     * Expanded header versus collapsed bar: collapsed means -verticalOffset plus the title height
     * reaches the app bar height, for example 450 + 150 >= 600.
     */
    private AppBarLayout.OnOffsetChangedListener onOffsetChangListner = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if(mTitleView.getHeight() < 0){
                return;
            }
            if(mIsVideoViewShow){
                return;
            }
            // When collapsed, the scrim takes the title color and the account name becomes the
            // title; otherwise the status-bar color is used and the title is hidden.
            if ((-verticalOffset + mTitleView.getHeight()) >= appBarLayout.getHeight()) {
                mCollapsingToolbarLayout.setContentScrimResource(R.color.title);
                mCollapsingToolbarLayout.setStatusBarScrimColor(getResources().getColor(R.color.title));
                if(mDescModel != null && mDescModel.afh_info != null && !TextUtils.isEmpty(mDescModel.afh_info.name)){
                    mTitleView.setTitle(mDescModel.afh_info.name);
                }
            } else {
                mCollapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.system_statusbar));
                mCollapsingToolbarLayout.setStatusBarScrimColor(getResources().getColor(R.color.system_statusbar));
                mTitleView.hideTitle();
            }
        }
    };

    /**
     * Used instead of the offset listener below KitKat; only title visibility changes are acted
     * on.
     */
    private FloatingTextView.FloatingTextViewListener mOnFloatingTextViewListener = new FloatingTextView.FloatingTextViewListener() {
        @Override
        public void onTitleVisibleChanged(boolean visible) {
            if(mIsVideoViewShow){
                return;
            }
            if (visible) {
                if(mDescModel != null && mDescModel.afh_info != null && !TextUtils.isEmpty(mDescModel.afh_info.name)){
                    mTitleView.setTitle(mDescModel.afh_info.name);
                }
            } else {
                mTitleView.hideTitle();
            }
        }

        @Override
        public void onButtonVisibleChanged(boolean visible) {

        }

        @Override
        public void onPaddingChanged(int padding) {

        }
    };

    private void initVideo(final String p1, final String src, final String title, final String type) {
        // A visible container means a video is already showing, so a second request is ignored
        // until closeVideo sets it back to GONE.
        if (mVideoLayout.getVisibility() != View.GONE) {
            return;
        }
        mSrc = src;
        // The visibility swap is posted so it takes effect on a later UI pass; the app bar is
        // hidden while the player is shown.
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                mVideoLayout.setVisibility(View.VISIBLE);
                mAppBarLayout.setVisibility(View.GONE);
                mIsVideoViewShow = true;

            }
        });

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        String localSize = mVideoSize;
        String localDuration = mVideoTime;
        String localTitle = mDescModel == null ? "" : mDescModel.title;
        // The player gets the intent's size and duration plus the description title, or "" for the
        // title when none has loaded.
        mFrag = VideoPlayerFragment.newIntance(src, title, type, false, true, localSize, localDuration, localTitle);
        transaction.replace(R.id.video, mFrag);
        transaction.show(mFrag);
        transaction.commit();

        LogUtils.logError("NewsDetailActivity", mSrc);
        // After 100 ms, the page is told that mSrc is playing, so it can update its own video
        // state.
        mVideoLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                callJsFunction(mSrc, true);
            }
        }, 100);
    }

    public int getStatusHeight(Context context) {
        // Reads the status bar dimension through reflection on the internal resource class; any
        // failure leaves -1, and any result of 0 or below returns 50.
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (statusHeight <= 0) {
            return 50;
        }
        return statusHeight;
    }

    public void onEvent(CloseVideoEvent event) {
        // Lets other components close the embedded player through EventBus.
        closeVideo();
    }

    // 关闭视频
    private void closeVideo() {
        // Without a fragment there is nothing to close, so the page is not notified either.
        if (mFrag == null) {
            return;
        }
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(mFrag);
        transaction.commit();
        mVideoLayout.setVisibility(View.GONE);
        mAppBarLayout.setVisibility(View.VISIBLE);
        // Restoring the app bar and clearing mIsVideoViewShow re-enables the header listeners; the
        // page is then told the video stopped, audio focus is abandoned and the shared player
        // released.
        mIsVideoViewShow = false;
        callJsFunction(mSrc, false);
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusListener);
        }
        com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().release();
    }

    private void callJsFunction(final String src, final boolean status) {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("src", src);
            object.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Produces a call such as videoIsPlaying( {"src":"...","status":true}) in the page.
        String url = "javascript: videoIsPlaying( " + object.toString() + ")";
        mWebContent.loadUrl(url);
    }

    public void playVideo(final String type, final String src, String stream, final String title) {
        AppEventsLogger.newLogger(getApplicationContext()).logEvent("play_video");
        // A non-empty stream URL plays in the embedded fragment; otherwise a separate video screen
        // is opened if the scheme builds an intent.
        if (!TextUtils.isEmpty(stream)) {// 原生播放
            initVideo(stream, src, title, type);
        } else {
            Intent intent = new VideoScheme.VideoSchemeBuilder().setSrc(src).setType(type).build().toIntent(this);
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    private void playVideoByBrowser(final String url, final int type, String title) {
        // Type 0 opens the URL in the in-app web screen; any other type first shows a confirm
        // dialog, and confirming opens either the in-app player or another app, depending on the
        // play-in-app preference.
        if (type == 0) {
            Intent intent = new WebSchemer.Builder().setUrl(url).setTitle(title).build().toIntent(this);
            startActivity(intent);
        } else {
            // Any dialog still showing is cancelled before a new one replaces the field, so only
            // one is tracked.
            if (mBroswerDialog != null && mBroswerDialog.isShowing()) {
                mBroswerDialog.cancel();
            }
            mBroswerDialog = new VideoConfirmDialog(this, new VideoConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(View v) {
                    try {
                        if (PreferenceUtil.isPlayInApp(AcountNewsDetailActivity.this)) {
                            Intent intent = new BrowserSchemer.VideoPlaySchemeBuilder().setUrl(url).build().toIntent(AcountNewsDetailActivity.this);
                            startActivity(intent);
                        } else {
                            OtherAppPlayVideoHelper.openUrl(AcountNewsDetailActivity.this, url);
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
        // Runs on both paths, so the embedded video always closes when a browser or web view is
        // opened.
        closeVideo();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // In landscape, touches go straight to the normal dispatch, with no swipe detection.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return super.dispatchTouchEvent(event);
        }
        // 触摸视频区域时不响应左滑
        if (mVideoLayout != null && CommonUtils.isTouchInView(mVideoLayout, event)) {
            mIsFlingEnable = false;
        } else {
            mIsFlingEnable = true;
        }
        // After the page calls onBanSlide, swipes are no longer checked; otherwise a swipe the
        // detector consumes returns true and never reaches the views.
        if (!mBanSlide) {
            if (mFlingLeftHelper != null && mFlingLeftHelper.onTouchEvent(event)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void callHandler() {
        setAuthor();
    }

    /**
     * Needs both the description and its account info; the author is sent through the bridge
     * helper.
     */
    private void setAuthor() {
        if(mDescModel != null && mDescModel.afh_info != null){
            mJsBridgeHelper.sendAuthorInfo(mDescModel.afh_info);
        }
    }

    // ////////////////////////计时阅读金币///////////////////
    private boolean hasGoCreate = false;
    /**
     * Set once the reading timer fires; after that, startTiming and onStart never schedule it
     * again for this activity.
     */
    private boolean isRequestReadNewsCoins = false;

    private void startTiming() {
        if (!isRequestReadNewsCoins){
            // Removing before posting keeps at most one pending timer, even when several page
            // finishes arrive.
            mHandler.removeCallbacks(readNewsTiming);
            mHandler.postDelayed(readNewsTiming, 10000);
        }
    }

    private void stopTiming() {
        mHandler.removeCallbacks(readNewsTiming);
    }

    private void sensorEvent(String model, String key, String value) {
        // Sends a tracking event with a single key/value property; a JSON failure is only printed.
        try {
            org.json.JSONObject eventObj = new org.json.JSONObject();
            eventObj.put(key, value);
            SensorsTracker.track(BaseApplication.getCurrentApplication(), model, eventObj);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }

    private String getShowCommentTotal(int total) {
        // Totals below 10000 are shown as-is; larger totals are truncated to thousands, so 9999
        // gives "9999" and 12345 gives "12k".
        if (total < 10000) {
            return total + "";
        } else {
            return (total / 1000) + "k";
        }

    }

    private Runnable readNewsTiming = new Runnable() {

        @Override
        public void run() {
            // Skips the request if the activity is already finishing when the 10-second delay
            // ends.
            if (isFinishing()) {
                return;
            }
            // Calls the presenter's unfavourite with the article id and marks the timer as used.
            getMvpPresenter().unfavourite(mNewsSchemer.newsId);
            isRequestReadNewsCoins = true;
        }
    };

    @Override
    public void onResponseDesc(NewsDescModel model) {
        mDescModel = model;
        handData();
    }

    public void onResponseH5Ok(String url, com.github.lzyzsd.jsbridge.CallBackFunction callback) {

    }

    public void onResponseH5Error(VolleyError error, com.github.lzyzsd.jsbridge.CallBackFunction callback) {

    }

    @Override
    public void onCacheDesc(NewsDescModel model) {
        // A cached description is only stored; the UI is filled when onNotModifyDesc then calls
        // handData.
        mDescModel = model;
    }

    @Override
    public void onNotModifyDesc() {
        handData();
    }

    @Override
    public void onErrorDesc(VolleyError error) {
        // Logs the time taken by the failed info request, then shows "0" comments both in the
        // title and at the bottom.
        mEnd = System.currentTimeMillis();
        CommonUtils.logRequestTime(this, mStart, mEnd, ApiHosts.apiHost + "/articles/info/" + mNewsSchemer.newsId);
        if (!mNewsSchemer.offline) {
            mTitleView.setRightButtonForAcountNews("0");
        }
        mCommentCount.setText("0");
        mCommentCount.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponseBody(String body) {
        // An empty body or the literal "[]" counts as no body; the URL is then loaded if one is
        // known.
        if (!TextUtils.isEmpty(body) && !body.equals("[]")) {
            mHtmlBody = body;
            // Injected now only if the page already finished; otherwise onPageFinished injects the
            // stored body.
            if (mIsPageFinish && mJsBridgeHelper != null) {
                mJsBridgeHelper.injectPage(mHtmlBody, true);
                callHandler();
            }
        } else {
            mHtmlBody = null;
            if (!TextUtils.isEmpty(mNewsSchemer.url)) {
                load();
            }
        }
    }

    @Override
    public void onCacheBody(String body) {
        // A cached body is stored without injection; onNotModifyBody or onPageFinished uses it.
        mHtmlBody = body;
    }

    @Override
    public void onNotModifyBody() {
        // A not-modified reply reuses the cached body, falling back to the URL when no cached body
        // exists.
        if (TextUtils.isEmpty(mHtmlBody)) {
            if (!TextUtils.isEmpty(mNewsSchemer.url)) {
                load();
            }
        } else if (mIsPageFinish && mJsBridgeHelper != null) {
            mJsBridgeHelper.injectPage(mHtmlBody, true);
            callHandler();
        }
    }

    @Override
    public void onErrorBody(VolleyError error) {
        // A failed body request falls back to loading the URL page, if there is one.
        if (!TextUtils.isEmpty(mNewsSchemer.url)) {
            load();
        }
    }

    @Override
    public void onResponseFavouriteOk(FavouriteEntity entity, String type) {
        if (entity != null) {
            // "create" marks the article collected; a destroy flag of "true" marks it uncollected;
            // any other reply is treated as collected without a toast.
            if (type.equals("create")) {
                if (mDescModel != null) {
                    mDescModel.setCollected(true);
                }
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fav_success));
                mFavView.setImageResource(R.drawable.fav_collected);
            } else if (!TextUtils.isEmpty(entity.getDestroy()) && entity.getDestroy().equals("true")) {
                if (mDescModel != null) {
                    mDescModel.setCollected(false);
                }
                CommonUtils.showToast(getApplicationContext(), getString(R.string.cancel_success));
                mFavView.setImageResource(R.drawable.fav_collect);
            } else {
                if (mDescModel != null) {
                    mDescModel.setCollected(true);
                }
                mFavView.setImageResource(R.drawable.fav_collected);
            }
            // Other screens are told that the favourites list changed after any non-null reply.
            EventBus.getDefault().post(new FavouriteListChangedEvent());
        } else {
            CommonUtils.showToast(getApplicationContext(), getString(R.string.request_fail));
        }
    }

    @Override
    public void onResponseFavouriteError(VolleyError error) {
        try {
            ErrorEntity newError = CommonUtils.parseError(error);
            if (newError != null) {
                // Error code 41201 is treated as a successful collect, and the success toast is
                // shown.
                if (newError.getErrCode() == 41201) {
                    mDescModel.setCollected(true);
                    CommonUtils.showToast(getApplicationContext(), getString(R.string.fav_success));
                    return;
                } else if (!TextUtils.isEmpty(newError.getMessage())) {
                    CommonUtils.showToast(getApplicationContext(), newError.getMessage());
                    return;
                }
            }
            CommonUtils.showToast(getApplicationContext(), getString(R.string.request_fail));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponseRepontListOk(String json) {
        // The fetched report reasons are cached as raw JSON, so later report requests skip the
        // network.
        PreferenceUtil.saveReportList(this, json);
        showReportDialog();
    }

    @Override
    public void onResponseRepontListError(VolleyError error) {
        CommonUtils.showGlobalToast(getString(R.string.request_fail));
    }

    public void showReadNewsCoinsToast(ReadArchiveCoinsDataModel readArchiveCoins) {
        // Nothing is shown without success text; the description line appears only when it is
        // non-empty.
        if (readArchiveCoins == null || readArchiveCoins.success_text == null) {
            return;
        }
        View toastRoot = LayoutInflater.from(this).inflate(R.layout.toast_coins, null);
        TextView tv_title = (TextView) toastRoot.findViewById(R.id.tv_title);
        TextView tv_tips = (TextView) toastRoot.findViewById(R.id.tv_desc);
        if (!TextUtils.isEmpty(readArchiveCoins.success_text.title)) {
            tv_title.setText(readArchiveCoins.success_text.title);
        }
        if (!TextUtils.isEmpty(readArchiveCoins.success_text.desc)) {
            tv_tips.setVisibility(View.VISIBLE);
            tv_tips.setText(readArchiveCoins.success_text.desc);
        }
        // Kept in a field so finish() can cancel it.
        mToast = new Toast(this);
        mToast.setView(toastRoot);

        mToast.setGravity(Gravity.CENTER, 0, 0);//setGravity用来设置Toast显示的位置
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.show();
    }

    @Override
    public void showShareProgress(boolean show) {
        if(isFinishing()){
            return;
        }
        // Showing always replaces any previous dialog; hiding cancels the current one if present.
        if (show) {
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
        // The request tag from the base class lets the presenter tag its requests for this screen.
        return new NewsDetailPresenter(getRequestTag());
    }

    @Override
    protected void initView() {
        // Looks up the collapsing-header views that handData fills and the header listeners read.
        mCoordinatorLayout =  findViewById(R.id.parent);
        mAppBarLayout = findViewById(R.id.view_appbar);
        mCollapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        mAcountBg = findViewById(R.id.iv_feed_bg_normal);
        mAcountLogo = findViewById(R.id.iv_feed_logo_normal);
        mAcountTitle = findViewById(R.id.acount_title);
        mAcountContent = findViewById(R.id.acount_content);

        floatTextView = (FloatingTextView) findViewById(R.id.view_floating_textview);
    }

    @Override
    protected void setListener() {
        // KitKat and later follow the app bar offset; older versions use the floating text view
        // listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAppBarLayout.addOnOffsetChangedListener(onOffsetChangListner);
        } else {
            floatTextView.setListener(mOnFloatingTextViewListener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_acount_news_detail;
    }

    AppWebView.WebViewClientListener mAppWebViewListener = new AppWebView.AppWebViewListener() {

        @Override
        public void onPageFinished(WebView webView, String s) {
            LogUtils.logError(tag, "onPageFinished:" + s);
            // The loading view is hidden on finish only when no error was recorded for this load.
            if (!receiverError && (mEmptyView != null) && (mEmptyView.getVisibility() == View.VISIBLE)) {
                mEmptyView.show(false);
            }

            // From here on, body responses inject immediately instead of waiting for this
            // callback.
            mIsPageFinish = true;
            if (!TextUtils.isEmpty(mHtmlBody) && mJsBridgeHelper != null) {
                mJsBridgeHelper.injectPage(mHtmlBody, true);
                callHandler();
            }
            // A saved offset of 0 or less is ignored, so first visits start at the top.
            if (mScrollPosition > 0) {
                mWebContent.scrollTo(0, mScrollPosition);
            }
            // Every finished page load (re)starts the 10-second reading timer unless the reward
            // was already requested.
            startTiming();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Error -6 is ignored for an already-read article when loading from cache, the URL
            // matches and the article is marked read; -6, -8, -2 and -5 show the retry screen;
            // every other code only sets receiverError.
            super.onReceivedError(view, errorCode, description, failingUrl);
            // 已读文章从缓存加载失败时不显示错误页
            if (errorCode == -6 && view.getSettings().getCacheMode() == WebSettings.LOAD_CACHE_ELSE_NETWORK &&
                    getUrl().equals(failingUrl) && ReadStatusManager.getInstance().isRead(mNewsSchemer.newsId)) {
                return;
            } else if (errorCode == -6 || errorCode == -8 || errorCode == -2 || errorCode == -5) {
                showEmptyViewWithError();
                receiverError = true;
            } else {
                receiverError = true;
            }
        }

    };

    /**
     * Chrome client that handles full-screen web video, the page title, the video loading view and
     * file uploads, on top of the bridge's own handling.
     */
    private class NewsChromeClient extends com.github.lzyzsd.jsbridge.BridgeWebChromeClient {
        // -------------用作视频网页播放时候loading界面----------------
        private View progressView;

        public NewsChromeClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            mReceiveTitle = title;
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The orientation hint is dropped; both overloads share one code path.
            onShowCustomView( view,  callback);
        }

        /**
         * 播放网络视频时全屏会被调用的方法
         *
         * @param view
         * @param callback
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view can be shown at a time; a second request is hidden immediately
            // through its own callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // Full-screen mode switches to landscape, and the WebView is hidden while the video
            // view fills customViewContainer.
            fullScreen(true);
            mCustomView = view;
            mWebContent.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
        }

        /**
         * 视频加载时进程loading
         *
         * @return
         */
        @Override
        public View getVideoLoadingProgressView() {
            // Inflated once and reused for every later video load.
            if (progressView == null) {
                LayoutInflater inflater = LayoutInflater.from(AcountNewsDetailActivity.this);
                progressView = inflater.inflate(R.layout.video_progress, null);
            }
            return progressView;
        }

        /**
         * 视频播放退出全屏会被调用的
         */
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Nothing to undo when no custom view is showing.
            if (mCustomView == null) {
                return;
            }
            fullScreen(false);
            mWebContent.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);
            mCustomView.setVisibility(View.GONE);
            // Remove the custom view from its container.
            customViewContainer.removeView(mCustomView);
            // The WebView is told the view was hidden only after it is removed, and the field is
            // cleared last so inCustomView turns false.
            customViewCallback.onCustomViewHidden();
            mCustomView = null;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * 处理网页<input type=file>的响应。打开文件选择器
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Stores the callback for onActivityResult and opens an image chooser with request
            // code 4097; returning true means this activity will deliver the result.
            mUploadMessageArray = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_file_title)), 4097);
            return true;
        }

    }

    private JsBridgeHelper.PageActionListener mJsBridgeCallback = new JsBridgeHelper.PageActionListener() {
        @Override
        public void onPayMoney(String price, String currency, String category, String p4) {

        }

        @Override
        public void onPlay(String url, String screenKey, String thumbnail, String title) {
            // The bridge's url, screenKey and thumbnail are passed positionally as playVideo's
            // type, src and stream.
            playVideo(url, screenKey, thumbnail, title);
        }

        @Override
        public void onStartBrowser(String url, String title, int type) {
            // Network states 0 and 1 both proceed to the browser; state 2 shows a toast; any other
            // state does nothing.
            int status = CommonUtils.getNetworkState(getApplicationContext());
            if (status == 0) {
                playVideoByBrowser(url, type, title);
            } else if (status == 1) {
                playVideoByBrowser(url, type, title);
            } else if (status == 2) {
                CommonUtils.showToast(AcountNewsDetailActivity.this, getString(R.string.network_disable_exit));
            }
        }

        @Override
        public void onHideLoading() {
            if (mEmptyView != null && mEmptyView.isShowing()) {
                mEmptyView.show(false);
            }
        }

        @Override
        public void onReplyComment(String objType, String objId) {
            Intent intent = new CommentScheme.CommentSchemeBuilder()
                    .setNewsId(mNewsSchemer.newsId)
                    .setType(1).setObjType(objType).setObjId(objId).setFrom("news_comment")
                    .setEditMode(true).build().toIntent(AcountNewsDetailActivity.this);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_up, 0);
            MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "comment_reply_others_click");
        }

        @Override
        public void onShare(AFH5ShareModel model) {
            // Stored for the next tap on a share button.
            h5ShareModel = model;
        }

        @Override
        public void onShowReport() {
            // With no cached reason list, the presenter's refresh2 is called;
            // onResponseRepontListOk caches the reply and shows the dialog.
            if(TextUtils.isEmpty(PreferenceUtil.getReportList(AcountNewsDetailActivity.this))){
                getMvpPresenter().refresh2();
            }else {
                showReportDialog();
            }
        }

        @Override
        public void onSetTitle(String s) {
            mTitleView.setTitle(s);
        }

        @Override
        public void onBanSlide() {
            // Turns off the parallax swipe-back, and mBanSlide stops dispatchTouchEvent from
            // feeding the swipe detector.
            ParallaxHelper.disableParallaxBack(AcountNewsDetailActivity.this);
            mBanSlide = true;
        }
    };

    private void showReportDialog() {
        // The cached JSON is parsed with fastjson; a parse failure or a missing data list shows
        // nothing.
        String cache = PreferenceUtil.getReportList(this);
        if (!TextUtils.isEmpty(cache)) {
            try {
                ReportModel reportModel = JSON.parseObject(cache, ReportModel.class);
                if (reportModel != null && reportModel.data != null) {
                    NewsReportDialog dialog = new NewsReportDialog(this);
                    dialog.show();
                    dialog.setData(reportModel.data);
                    dialog.setReportCallback(new NewsReportDialog.ReportCallback() {
                        @Override
                        public void onSubmit(String tag) {
                            // The chosen reason tag is passed with the article id to the
                            // presenter's favourite method.
                            getMvpPresenter().favourite(mNewsSchemer.newsId, tag);
                        }
                    });
                }
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 左滑进入评论页
     */
    private SwipeDetector.SwipeListener mFlingLeftListener = new SwipeDetector.SwipeListener() {

        @Override
        public void onSwipeLeft() {
            // Swipes count only in portrait and outside the video area.
            if (mIsFlingEnable && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                gotoComment();
                sensorEvent("news_comment_click", "slide", "slide");
            }
        }
    };

    // =========================== 音频焦点 ===========================
    public AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only a permanent loss is broadcast as AudioFocusLossEvent; the transient cases and
            // gains are ignored.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    EventBus.getDefault().post(new AudioFocusLossEvent());
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The video player gets the back key first; the activity closes only when the player does
        // not handle it.
        if (com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    public void setImmersionType(Activity act) {
        // Makes the given activity draw under a transparent status bar; the KitKat branch applies
        // only when the API level is exactly KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = act.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(act.getResources().getColor(R.color.transparent));

            // Change status bar color.
            com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(act);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.transparent);

        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            Window window = act.getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
            com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(act);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            // 设置颜色
            tintManager.setStatusBarTintColor(act.getResources().getColor(R.color.transparent));
        }
    }


    // -------------------------- 使用jsCallback返回对应的json格式 --------------------------

    private JSONObject getConfigJSON() {
        // Page settings object with the server, font code and image mode computed in onCreate.
        JSONObject configJSON = new JSONObject();
        configJSON.put("_server", mPageServer);
        configJSON.put("_font", mPageFont);
        configJSON.put("_img", mPageImage);

        return configJSON;
    }

    private JSONObject getInfoJSON() {
        JSONObject infoJSON = new JSONObject();
        infoJSON.put("platform", "Android");
        infoJSON.put("version", 294);
        infoJSON.put("username", mPageUsername);
        // offline is 1 for offline articles and "" otherwise; hour_clock_12 is "1" only when the
        // device uses the 12-hour format.
        infoJSON.put("offline", mNewsSchemer.offline ? 1 : "");
        boolean is24 = CommonUtils.is24HourFormat(this);
        infoJSON.put("hour_clock_12", !is24 ? "1" : "");
        return infoJSON;
    }


    /**
     * JavaScript interface exposed as "Android"; the WebView calls these methods off the UI
     * thread, which is why view changes are posted to a handler or view.
     */
    class NewsJsInterface extends BaseJsInterface {
        /**
         * 用系统浏览器打开链接
         *
         * @param url
         */
        @JavascriptInterface
        @Override
        public void openBrowser(String url) {
            // Opens the URL with ACTION_VIEW, letting the system pick an app.
            Intent intent = new Intent(Intent.ACTION_VIEW, CommonUtils.parseUri(url));
            startActivity(intent);
        }

        // ////////////////////////jsbrige///////////////////////
        @JavascriptInterface
        @Override
        public void singleGallery(String image) {
            // Expects a JSON object with "img_arr" and an optional "index" (default 0); img_arr is
            // read with getString and re-parsed, so it may be a JSON array or a string holding
            // one.
            try {
                org.json.JSONObject object = new org.json.JSONObject(image);
                if (object.has("img_arr")) {
                    JSONArray jsonArray = new JSONArray(object.getString("img_arr"));
                    ArrayList<String> list =new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        list.add(jsonArray.getString(i));
                    }
                    int index = 0;
                    if(object.has("index")){
                        index = object.getInt("index");
                    }
                    Intent intent = new ShowPicSchemer.Builder().setImages(list).setIndex(index).build().toIntent(AcountNewsDetailActivity.this);
                    if (intent != null) {
                        startActivity(intent);
                        overridePendingTransition(R.anim.show_picture_anim_in, 0);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        @Override
        public void hideLoading() {
            LogUtils.logError(tag, "hideLoading");
            // The hide is posted to the view, so it runs on the UI thread.
            if (mEmptyView != null && mEmptyView.isShowing()) {
                mEmptyView.post(new Runnable() {
                    @Override
                    public void run() {
                        mEmptyView.show(false);
                    }
                });
            }
        }

        @JavascriptInterface
        @Override
        public void setGalleries(String image) {
            // Appends the "images" entries to mImageList without clearing it, so repeated calls
            // keep the earlier images and duplicates.
            try {
                org.json.JSONObject object = new org.json.JSONObject(image);
                JSONArray jsonArray = object.getJSONArray("images");
                for (int i = 0; i < jsonArray.length(); i++) {
                    mImageList.add(jsonArray.getString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        @Override
        public void gallery(String image) {
            try {
                org.json.JSONObject object = new org.json.JSONObject(image);
                // A missing "index" throws, which is caught; the viewer opens only when at least
                // one image was announced.
                int index = object.getInt("index");
                if (mImageList != null && mImageList.size() > 0) {
                    Intent intent = new ShowPicSchemer.Builder().setImages(mImageList).setIndex(index).build().toIntent(AcountNewsDetailActivity.this);
                    if (intent != null) {
                        startActivity(intent);
                        overridePendingTransition(R.anim.show_picture_anim_in, 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        @Override
        public void play(final String type, final String src, final String streamUrl) {
            // Delegates to the four-argument form with a null title.
            play(type, src, streamUrl, null);

        }

        @JavascriptInterface
        @Override
        public void play(final String type, final String src, String streamUrl, final String title) {
            LogUtils.logError(tag, "type  =  " + type + "  src  =" + src + "  stream  = " + streamUrl);
            String url = streamUrl;
            // A stream value that is not an http URL is treated as an id under the API host's
            // "/video/play/" path; replaceAll then rewrites every "https" in the resulting string
            // to "http".
            if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
                url = ApiHosts.apiHost + "/video/play/" + url;
                if(url.startsWith("https")){
                    url = url.replaceAll("https", "http");
                }
            }
            final String playUrl = url;
            // Posted to the main thread: state 0 plays at once, state 1 asks for confirmation
            // first, and state 2 only shows a toast.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    int status = CommonUtils.getNetworkState(getApplicationContext());
                    if (status == 0) {
                        playVideo(type, src, playUrl, title);
                    } else if (status == 1) {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.cancel();
                        }
                        mDialog = new NewConfirmDialog(AcountNewsDetailActivity.this, new NewConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm(View v) {
                                mDialog.cancel();
                                playVideo(type, src, playUrl, title);
                            }

                            @Override
                            public void onCancel(View v) {
                                mDialog.cancel();
                            }
                        });
                        mDialog.show();
                        mDialog.setConfirm(getString(R.string.live_video_continue));
                        mDialog.setCancel(getString(R.string.live_video_exit));
                        mDialog.setContent(getString(R.string.network_notify_live_video));
                    } else if (status == 2) {
                        CommonUtils.showToast(AcountNewsDetailActivity.this, getString(R.string.network_disable_exit));
                    }
                }
            });
        }

        @JavascriptInterface
        @Override
        public void startBrowser(final String url, final int type, final String title) {
            // An empty URL is ignored; otherwise it takes the same network-state rules as
            // onStartBrowser, on the main thread.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    int status = CommonUtils.getNetworkState(getApplicationContext());
                    if (status == 0) {
                        playVideoByBrowser(url, type, title);
                    } else if (status == 1) {
                        playVideoByBrowser(url, type, title);
                    } else if (status == 2) {
                        CommonUtils.showToast(AcountNewsDetailActivity.this, getString(R.string.network_disable_exit));
                    }
                }
            });
        }

        @JavascriptInterface
        @Override
        public void jumpInnerPage(final String url) {
            // Replaces the schemer URL on the UI thread and reloads, so getUrl builds from the new
            // address.
            mWebContent.post(new Runnable() {
                @Override
                public void run() {
                    mNewsSchemer.url = url;
                    load();
                }
            });
        }

        @Override
        @JavascriptInterface
        public void showToast(String message) {
            if (!TextUtils.isEmpty(message)) {
                CommonUtils.showGlobalToast(message);
            }
        }

        /**
         * 处理h5中连接失败，点击刷新时需要重新加载当前的html到webview
         *
         * @param url
         */
        @JavascriptInterface
        @Override
        public void connectBridgeForReload(final String url) {
            // An empty URL is ignored; otherwise it becomes the schemer URL, the loading view is
            // shown and the page is rebuilt through load().
            if (!TextUtils.isEmpty(url)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mNewsSchemer.url = url;
                        mEmptyView.show(true);
                        mEmptyView.onLoading();
                        load();
                    }
                });
            }
        }

        /**
         * 无网时只需要直接刷新网页即可
         */
        @JavascriptInterface
        @Override
        public void connectBridgeForReload() {
            // Reloads the current page as-is, without rebuilding the URL or headers.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mEmptyView.show(true);
                    mEmptyView.onLoading();
                    mWebContent.reload();
                }
            });
        }


        @JavascriptInterface
        @Override
        public void onWebRendingEnd() {
        }


        // ------------------跳转到登录界面--------------------------

        @JavascriptInterface
        @Override
        public void goUserLogin() {
            // Opens the login screen only when no user is logged in.
            if (!CommonUtils.isLogin(AcountNewsDetailActivity.this)) {
                Intent intent = new Login.Builder().build().toIntent(AcountNewsDetailActivity.this);
                if (intent != null) {
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Saves the bitmap on a background thread while a progress dialog shows, then shares the saved
     * file path according to shareType.
     */
    private void savePicture(Context context, final String shareType, final Bitmap bitmap) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (mH5ProgressDialog != null) {
                    mH5ProgressDialog.cancel();
                }
                mH5ProgressDialog = new H5ProgressDialog(AcountNewsDetailActivity.this);
                mH5ProgressDialog.show();
            }

            @Override
            protected String doInBackground(Void... arg0) {
                return ImageSaveUtil.saveBitmap(context.getApplicationContext(), bitmap);
            }

            @Override
            protected void onPostExecute(String path) {
                super.onPostExecute(path);
                if (mH5ProgressDialog != null) {
                    mH5ProgressDialog.cancel();
                }
                mImageFilePath = path;
                // Only "facebook" and "whatsapp" share; any other type just keeps the saved path
                // in mImageFilePath.
                switch (shareType) {
                    case "facebook":
                        ShareHelper.shareToFacebook(AcountNewsDetailActivity.this, mImageFilePath, mDescModel.getShare());
                        break;
                    case "whatsapp":
                        ShareHelper.shareToWhatsApp(AcountNewsDetailActivity.this, mDescModel.getTitle(), mDescModel.getShare(), mImageFilePath);
                        break;
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * Start and end times passed to logRequestTime when the description request fails.
     */
    private long mStart;
    private long mEnd;

    @Override
    public boolean needTitleTransparent() {
        // Tells the base activity not to make the title bar transparent.
        return false;
    }

    /**
     * Holds the activity weakly, so queued messages and runnables do not keep a finished activity
     * in memory.
     */
    static class NewsHandler extends Handler {
        WeakReference<AcountNewsDetailActivity> activityRef;

        NewsHandler(AcountNewsDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AcountNewsDetailActivity activity = activityRef.get();
            if (activity != null) {
                BridgeWebView webview = activity.mWebContent;
            }
        }
    }

}
