/*
 * Shows a video news item: a native player area on top, an article rendered in a JS-bridge web
 * view below it, and a bottom bar with comment, favourite and share controls. onCreate parses the
 * launching intent into a NewsVideo scheme and runs init, which wires the views and builds the web
 * view, then asks the presenter for the video data. newsVideoOk fills in the header and may start
 * a VideoPlayerFragment or load a cached HTML template into the web view. The body HTML arrives
 * through the body callbacks and is injected by JsBridgeHelper whenever both the body and a
 * finished page are present, so whichever comes last does the injection. Page actions come back
 * through the bridge listener, and EventBus events and lifecycle callbacks switch the system UI,
 * release the shared player and post related-news lists on exit.
 */
package com.quaderel.news.news.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.common.fragment.VideoPlayerFragment;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.entity.FavouriteEntity;
import com.quaderel.news.entity.NewsVideoEntity;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.model.AFH5ShareModel;
import com.quaderel.news.model.NewsVideoInfoModel;
import com.quaderel.news.model.ShareFeedbackModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.news.R;
import com.quaderel.news.news.contract.NewsVideoContract;
import com.quaderel.news.news.list.NewsGroup;
import com.quaderel.news.news.presenter.NewsArticlePresenter;
import com.quaderel.news.service.AppService;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.util.ActivityLifecycleHelper;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.ReadStatusManager;
import com.quaderel.news.util.StatusBarUtil;
import com.quaderel.news.util.SwipeDetector;
import com.quaderel.news.util.jsbridge.JsBridgeHelper;
import com.quaderel.news.view.AppWebView;
import com.quaderel.news.view.H5ProgressDialog;
import com.quaderel.news.view.NewConfirmDialog;
import com.quaderel.news.view.TitleView;
import com.quaderel.news.view.UnifyImageView;
import com.quaderel.news.view.VideoConfirmDialog;
import com.quaderel.news.view.WebEmptyView;
import com.alnodor.news.core.event.FavouriteListChangedEvent;
import com.alnodor.news.core.event.NewsListHolder;
import com.alnodor.news.core.event.TextFlagHolder;
import com.alnodor.news.core.scheme.CommentScheme;
import com.alnodor.news.core.scheme.NewsCommentSchemer;
import com.alnodor.news.core.scheme.NewsVideo;
import com.alnodor.news.core.scheme.WebSchemer;
import com.alnodor.news.core.scheme.VideoScheme;
import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.widget.ShareDialog;
import com.github.anzewei.parallaxbacklayout.ParallaxHelper;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

/**
 * Acts as the MVP view for the video contract and as the click listener for its own buttons;
 * presenter callbacks below update the screen from network results.
 */
public class NewsVideoActivity extends LeftRightActivity<NewsVideoContract.View2, NewsVideoContract.Presenter> implements View.OnClickListener, NewsVideoContract.View2 {
    public static final String TAG = "NewsVideoActivity";
    /**
     * Request code for the image chooser opened when the page asks for a file input.
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = 0x1001;
    /**
     * Request code for the comment editor; onActivityResult opens the comment list when that
     * editor returns result code 1.
     */
    public static final int REQUEST_CODE_CREATE_COMMENT = 0x1002;
    public static final int REQUEST_CODE_SCHEME = 0x1003;
    private static final String METHOD_GET = "get";
    private static final String METHOD_POST = "post";
    public static final String STAT_POINT = ApiHosts.statHost + "video_detail?type=";
    public static final String PARAMS_NEWS_KILL_WHEN_EXIT = "news_kill_wehn_exit";
    /**
     * Parsed from the launching intent; its title, url and videoId are changed later in place, by
     * onCreate, newsVideoOk and the NewsIdEvent handler respectively.
     */
    private NewsVideo mSchemer;
    /**
     * Null until newsVideoOk receives data; most readers check for null before using it.
     */
    private NewsVideoEntity mVideoEntity;
    public ArrayList<String> mImageList;
    private WebEmptyView mEmptyView;
    private BridgeWebView mWebContent;
    private AppWebView mAppWebView;
    private TitleView mTitleView;
    private AFH5ShareModel h5ShareModel;
    private View mCustomView;
    private FrameLayout customViewContainer;
    private RelativeLayout mBottomLayout;
    private View mVideoLayout;
    private TextView mEditComment;
    private ImageView mBack;
    private ImageView mFavView;
    private TextView mCommentCount;
    private View mFavLayout;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Body HTML that JsBridgeHelper injects into the template page; it can come from the intent
     * extra, bodyOk or bodyCache, and an empty value makes the body callbacks fall back to load().
     */
    private String mHtmlBody;
    /**
     * Set by onPageFinished; the body callbacks inject only once it is true, otherwise
     * onPageFinished injects the body itself.
     */
    private boolean mIsPageFinish;
    /**
     * Player area height, kept at a 16:9 ratio of the first screen-size value; see init.
     */
    private int mVideoHeight;
    /**
     * Cleared at the start of each load() and set by onReceivedError, so onPageFinished leaves the
     * error view up after a failed load.
     */
    private boolean receiverError;
    private VideoChromeClient mWebChromeClient;
    private JsBridgeHelper mJsBridgeHelper;
    private String mTemplate;
    private String mTemplatePath;
    private NewsVideoInfoModel mVideoInfo;
    private VideoPlayerFragment mVideoFragment;
    /**
     * Pending action for onResume once the user is logged in: -1 means none, 0 opens the comment
     * editor, 1 toggles the favourite; onResume resets it to -1 every time.
     */
    private int jump = -1;

    private FrameLayout mContainer;
    private LinearLayout mVideoFailedLayout;//视频获取失败
    private ImageView mPlayButton;//播放按钮
    private UnifyImageView mVideoThumb;
    private TextView mVideoDuration;
    private String mVideoSize;
    private String mVideoTime;
    /**
     * Starts true; set false whenever a player fragment is started and in onPause, and onResume
     * hides the play button only while it is false.
     */
    private boolean mHasVideoCompleted = true;
    private String tag = TAG;
    /**
     * Prefix of the Referer header sent by load(); the scheme's referer value is appended to it.
     */
    private final String REFER = "quaderel://v1/main/home/tablist/";
    /**
     * Written only by fullScreen(); onResume re-adds the keep-screen-on flag while it is true, and
     * TextFlagHolder events are ignored.
     */
    private boolean isFullScreen = false;
    /**
     * One-shot flag that onResume consumes: it reloads the page if the user is logged in, then
     * always clears it.
     */
    private boolean isNeedRefresh = false;
    /**
     * Request code checked in onActivityResult to report the result of a share through the
     * feedback model.
     */
    private final int TWITTER_REQUEST = 17;
    private final int GOOGLE_REQUEST = 18;
    /**
     * Feedback record for the share in progress; shareWhatsapp and shareFacebook create a new one
     * each time, and the result handlers set status to "succ" or "fail" before sending and saving
     * it.
     */
    private ShareFeedbackModel model;
    /**
     * Posts runnables to the main thread; it holds the activity only weakly, and onDestroy removes
     * its pending messages.
     */
    private ActivityHandler mHandler = new ActivityHandler(this);
    private ShareDialog mFacebookShareDialog;
    private CallbackManager callbackManager;
    private SwipeDetector mFlingLeftHelper;
    /**
     * Recomputed on every touch in dispatchTouchEvent; false while the touch is inside the video
     * area, so a left swipe there does not open the comments.
     */
    private boolean mIsFlingEnable = true;
    private NewConfirmDialog mDialog;
    private VideoConfirmDialog mBroswerDialog;
    private H5ProgressDialog mH5ProgressDialog;
    /**
     * Page settings built in init and sent as the _font and _img query parameters by getUrl and in
     * getConfigJSON.
     */
    private String mPageFont = "";
    private String mPageServer = "";
    private String mPageImage = "";
    private String mPageUsername = "";
    /**
     * Set by the page through onBanSlide; once true, dispatchTouchEvent stops feeding touches to
     * the swipe detector.
     */
    private boolean mBanSlide;
    /**
     * Intent flag; finish posts the related-news list only when it is true.
     */
    private boolean mCanShowDialog = false;
    /**
     * Address of the clip currently handed to a player fragment; TextFlagHolder events for any
     * other address are ignored.
     */
    private String mPlayingUrl;
    /**
     * Chooses where the related-news list is posted on exit: in onDestroy when true, in finish
     * when false.
     */
    private boolean mIsFromBaseSplash = false;
    /**
     * When true, newsVideoOk posts a NewsGroup event built from the related feed, mOwner and
     * mClickPosition.
     */
    private boolean isFromHeadline;
    private int mClickPosition;
    private String mOwner;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_video;
    }

    /**
     * Left empty because view lookups and listeners are set in init(), which onCreate calls after
     * the scheme has been parsed.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public NewsVideoContract.Presenter createMvpPresenter() {
        // The presenter gets this activity's request tag from the base class.
        return new NewsArticlePresenter(getRequestTag());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsing yields null when the intent does not carry a usable scheme; the activity then
        // closes before any view or EventBus setup.
        mSchemer = (NewsVideo) new NewsVideo.Builder().build().parse(getIntent());
        if (mSchemer == null) {
            finish();
            return;
        }
        ReadStatusManager.getInstance().markRead(this, mSchemer.videoId);
        StatusBarUtil.setColor(this, Color.TRANSPARENT);
        // Lets the content draw under the transparent status bar; init adds the status bar height
        // to the back button padding to make up for it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Registered here and unregistered in onDestroy; the onEvent methods below receive
        // NewsIdEvent and TextFlagHolder.
        EventBus.getDefault().register(this);
        mTemplate = getIntent().getStringExtra("news_template");
        mHtmlBody = getIntent().getStringExtra("body");
        mVideoInfo = getIntent().getParcelableExtra("video");
        mCanShowDialog = getIntent().getBooleanExtra("can_show_dialog", false);
        mIsFromBaseSplash = getIntent().getBooleanExtra("is_from_base_splash", false);
        isFromHeadline = getIntent().getBooleanExtra("headline", false);
        mClickPosition = getIntent().getIntExtra("click_position",0);
        mOwner = getIntent().getStringExtra("owner");
        // Resolved before init, so initWebView can load a template file that is already on disk;
        // when none is found, a download is requested instead.
        saveTemplatePath(mTemplate);
        if (TextUtils.isEmpty(mSchemer.title)) {
            mSchemer.title = getString(R.string.app_share);
        }
        // init finishes the activity when the video id is empty, so the views used by the
        // following steps would not be set; hence the isFinishing check.
        init();//加载数据
        if (isFinishing()) {
            return;
        }
        initFling();
        // Offline items hide the bottom bar with the comment and favourite controls.
        if (mSchemer.offline) {
            mBottomLayout.setVisibility(View.GONE);
        }
        if (mVideoInfo != null) {
            mVideoSize = mVideoInfo.video_size;
            mVideoTime = mVideoInfo.video_duration;
            // A new fragment with auto=true is started only when the intent carries a real video
            // address and the shared player manager holds a paused player.
            if (!TextUtils.isEmpty(mVideoInfo.real_video_url)) {
                if (com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().getCurrentPlayer() != null
                        && com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().getCurrentPlayer().isPaused()) {
                    play(mVideoInfo.real_video_url, null, getIntent().getStringExtra("title"), mVideoSize, mVideoTime, true);
                }
            }
        }
    }

    @Override
    public void newsVideoOk(NewsVideoEntity videoEntity) {
        // Network results may arrive after the user has left; the finishing and destroyed checks
        // (isDestroyed exists from API 17) stop view updates on a dead activity.
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
            return;
        }
        this.mVideoEntity = videoEntity;
        // The related feed is posted for headline launches so the list that opened this item can
        // use it, keyed by the entity id and the original click position.
        if(isFromHeadline){
            if(mVideoEntity != null && mVideoEntity.related_data_feed != null){
                EventBus.getDefault().post(new NewsGroup(mVideoEntity.related_data_feed,mOwner,mVideoEntity.related_title, String.valueOf(mVideoEntity.id), mClickPosition));
            }
        }
        if (mVideoEntity != null) {
            // Server values replace the intent's size and duration only when they are non-empty.
            if (!TextUtils.isEmpty(mVideoEntity.getVideo_duration())) {
                mVideoTime = mVideoEntity.getVideo_duration();
            }
            if (!TextUtils.isEmpty(mVideoEntity.getVideo_size())) {
                mVideoSize = mVideoEntity.getVideo_size();
            }
            mVideoThumb.setImageURI(CommonUtils.formatImageUrl(mVideoEntity.getVideo_thumb()));
            mVideoDuration.setText(TextUtils.isEmpty(mVideoEntity.getVideo_time()) ? "" : mVideoEntity.getVideo_time());
            // Autoplay is considered only for network type 0: an empty mode or "player" mode
            // starts a fragment unless one already exists, while any other mode removes the
            // fragment and shows the thumbnail with the play button. For other network types
            // nothing starts here, and playback waits for the play button.
            if (CommonUtils.getNetworkType(this) == 0) {
                if (TextUtils.isEmpty(videoEntity.getVideo_mode()) || "player".equals(videoEntity.getVideo_mode())) {
                    if (mVideoFragment == null) {
                        play(videoEntity.getVideo_src(), videoEntity.getVideo_site(),
                                videoEntity.getTitle(), mVideoSize, mVideoTime,false);
                    }
                } else {
                    if (mVideoFragment != null) {
                        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
                        tran.remove(mVideoFragment);
                        tran.commit();
                        mVideoFragment = null;
                    }
                    mPlayButton.setVisibility(View.VISIBLE);
                    mVideoDuration.setVisibility(View.VISIBLE);
                    mVideoThumb.setVisibility(View.VISIBLE);
                }
            }
            mCommentCount.setText(TextUtils.isEmpty(mVideoEntity.getComments_total()) ? "0" : mVideoEntity.getComments_total());
            mCommentCount.setVisibility(View.VISIBLE);
            // Runs only when onCreate had neither a URL nor a template: it takes the URL from the
            // entity, resets the empty view and tries the entity's template. An existing template
            // file is loaded, otherwise load() opens the URL directly.
            if (TextUtils.isEmpty(mSchemer.url) && TextUtils.isEmpty(mTemplatePath)) {
                if (mVideoEntity != null) {
                    mSchemer.url = mVideoEntity.getUrl();
                }
                mEmptyView.showNetworkNotGoodStatus(false);
                saveTemplatePath(mVideoEntity.getTemplate());
                if (!TextUtils.isEmpty(mTemplatePath)) {
                    mWebContent.loadUrl("file://" + mTemplatePath);//使用模版
                    if (TextUtils.isEmpty(mHtmlBody)) {
                        // Called only when no body is held yet; when a body is already held,
                        // onPageFinished injects it instead.
                        getMvpPresenter().favourite(mSchemer.videoId);
                    }
                } else {
                    load();//无模版情况下直接加载正文
                }
            }
            // The icon follows the server's collected state; favouriteOk changes it after a
            // toggle.
            if (mVideoEntity.isCollected()) {
                mFavView.setImageResource(R.drawable.fav_collected);
            } else {
                mFavView.setImageResource(R.drawable.fav_collect);
            }
        } else {//数据加载失败,显示失败界面
            mVideoFailedLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void newsVideoError(VolleyError error) {
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
            return;
        }
        // Only a 404 changes the screen: it shows the server's message if one can be parsed, or a
        // generic failure, and then the failed layout. Other errors leave the screen as it is.
        if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
            ErrorEntity entity = CommonUtils.parseError(error);
            if (entity != null && !TextUtils.isEmpty(entity.getMessage())) {
                CommonUtils.showToast(this, entity.getMessage());
            } else {
                CommonUtils.showToast(this, getString(R.string.request_fail));
            }
            mVideoFailedLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bodyOk(String htmlBody) {
        // The literal "[]" counts as no body. In that case the stored body is dropped and the page
        // falls back to loading the article URL, if there is one.
        if (!TextUtils.isEmpty(htmlBody) && !htmlBody.equals("[]")) {
            mHtmlBody = htmlBody;
            // If the page has not finished yet, the body is only stored, and onPageFinished
            // injects it later.
            if (mIsPageFinish) {
                if (mJsBridgeHelper != null) {
                    mJsBridgeHelper.injectPage(mHtmlBody);
                }
            }
        } else {
            mHtmlBody = null;
            if (!TextUtils.isEmpty(mSchemer.url)) {
                load();
            }
        }
    }

    @Override
    public void bodyCache(String mHtmlBody) {
        // Stores the cached body without injecting; onPageFinished or bodyNotModify injects it.
        this.mHtmlBody = mHtmlBody;
    }

    @Override
    public void bodyNotModify() {
        // "Not modified" means the held cached body is current: it is injected once the page has
        // finished, and with no held body the URL is loaded instead.
        if (TextUtils.isEmpty(mHtmlBody)) {
            if (!TextUtils.isEmpty(mSchemer.url)) {
                load();
            }
        } else {
            if (mIsPageFinish) {
                if (mJsBridgeHelper != null) {
                    mJsBridgeHelper.injectPage(mHtmlBody);
                }
            }
        }
    }

    @Override
    public void bodyError(VolleyError error) {
        // Any body failure falls back to loading the full article URL, if the scheme has one.
        if (!TextUtils.isEmpty(mSchemer.url)) {
            load();
        }
    }

    @Override
    public void favouriteOk(FavouriteEntity entity, String status) {
        if (entity != null) {
            // "create" means the item was just collected. Any other status is read through
            // getDestroy(): "true" means it was removed, and anything else leaves it collected.
            if (status.equals("create")) {
                mVideoEntity.setCollected(true);
                mFavView.setImageResource(R.drawable.fav_collected);
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fav_success));
            } else {
                if (entity.getDestroy().equals("true")) {
                    mVideoEntity.setCollected(false);
                    CommonUtils.showToast(getApplicationContext(), getString(R.string.cancel_success));
                    mFavView.setImageResource(R.drawable.fav_collect);
                } else {
                    mVideoEntity.setCollected(true);
                    mFavView.setImageResource(R.drawable.fav_collected);
                }
            }
            // Lets favourite lists elsewhere refresh after any successful toggle.
            EventBus.getDefault().post(new FavouriteListChangedEvent());
        } else {
            CommonUtils.showToast(getApplicationContext(), getString(R.string.request_fail));
        }
    }

    @Override
    public void favouriteError(VolleyError error) {
        ErrorEntity entity = CommonUtils.parseError(error);
        if (entity != null) {
            // Error code 41201 is handled as a successful collect: the entity is marked collected
            // and the success toast is shown.
            if (entity.getErrCode() == 41201) {
                mVideoEntity.setCollected(true);
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fav_success));
                return;
            }
            if (!TextUtils.isEmpty(entity.getMessage())) {
                CommonUtils.showToast(getApplicationContext(), entity.getMessage());
                return;
            }
        }
        CommonUtils.showToast(getApplicationContext(), getString(R.string.request_fail));
    }

    @Override
    public void showShareProgress(boolean show) {
        if (isFinishing()) {
            return;
        }
        // Any dialog already held is cancelled before a new one is shown, so this field never
        // leaves two progress dialogs showing.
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
    public boolean needTitleTransparent() {
        return false;
    }

    public void byH5Error(VolleyError error, com.github.lzyzsd.jsbridge.CallBackFunction callBack) {
    }

    public void byH5Ok(String body, com.github.lzyzsd.jsbridge.CallBackFunction callBack) {
    }

    /**
     * Holds the activity through a WeakReference so that queued runnables do not keep it alive;
     * handleMessage does nothing, and the handler only runs posted runnables such as the one in
     * showEmptyViewWithError.
     */
    static class ActivityHandler extends Handler {
        WeakReference<NewsVideoActivity> activityRef;

        ActivityHandler(NewsVideoActivity webNewsActivity) {
            activityRef = new WeakReference<>(webNewsActivity);
        }

        @Override
        public void handleMessage(Message msg) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes an action that was deferred until after login: 0 opens the comment editor, and 1
        // asks for the opposite of the current collected state, as the favourite button does. jump
        // is reset afterwards either way, so each action runs at most once.
        if (jump != -1 && CommonUtils.isLogin(this)) {
            if (jump == 0) {
                startActivity(new CommentScheme.CommentSchemeBuilder()
                        .setNewsId(mSchemer.videoId)
                        .build().toIntent(NewsVideoActivity.this));
                overridePendingTransition(R.anim.activity_up, 0);
            } else if (jump == 1) {
                if (mVideoEntity != null) {
                    getMvpPresenter().loadVideoDetail(mSchemer.videoId, !mVideoEntity.isCollected());//确证已登录
                }
            }
        }
        jump = -1;
        // The play button is hidden again only when a fragment exists, the network type is not 2
        // and playback has not been marked completed.
        if (mVideoFragment != null && CommonUtils.getNetworkType(this) != 2
                && !mHasVideoCompleted) {
            mPlayButton.setVisibility(View.GONE);
        }
        // Favouriting is offered only to logged-in users, and this is checked again on every
        // resume since login can change while the activity is away.
        if (CommonUtils.isLogin(this)) {
            mFavLayout.setVisibility(View.VISIBLE);
        } else {
            mFavLayout.setVisibility(View.GONE);
        }
        mWebContent.onResume();
        if (isFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Reloads once after returning, for a refresh that needs a logged-in user.
        if (isNeedRefresh && CommonUtils.isLogin(this)) {
            load();
        }
        isNeedRefresh = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebContent.onPause();
        // When launched with NEWS_ID_KEY set to "draw_coupon_login", the scheme URL is reloaded
        // each time the activity pauses.
        String expId = getIntent().getStringExtra("NEWS_ID_KEY");
        if (expId != null && expId.equals("draw_coupon_login")) {
            mWebContent.loadUrl(mSchemer.url);
        }
        mHasVideoCompleted = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The shared player is released on pause and again on stop, so no clip keeps playing while
        // the activity is in the background.
        com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().release();
    }

    @Override
    public void finish() {
        // Splash launches post their list in onDestroy instead; here the related list is posted
        // only when the dialog flag is set, the entity has loaded and the previous activity is the
        // main activity, which is matched by its class name string.
        if (!mIsFromBaseSplash) {
            Activity currentActivity = ActivityLifecycleHelper.getInstance().getPreviousActivity();
            boolean isMainActivity = currentActivity != null && "com.quaderel.news.activity.MainActivity".equals(currentActivity.getClass().getName());
            if (mCanShowDialog && isMainActivity && mVideoEntity != null) {
                EventBus.getDefault().post(new NewsListHolder(mVideoEntity.related_data, mVideoEntity.id + ""));
            }
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mIsFromBaseSplash && mVideoEntity != null) {
            EventBus.getDefault().post(new NewsListHolder(mVideoEntity.related_data, mVideoEntity.id + ""));
        }
        // The web view is removed from its parent and switched to about:blank before destroy(),
        // and only then destroyed.
        if (mWebContent != null) {
            //destroy
            ViewGroup parent = ((ViewGroup) mWebContent.getParent());
            if (parent != null) {
                parent.removeView(mWebContent);
            }
            mWebContent.loadUrl("about:blank");
            mWebContent.removeAllViews();
            mWebContent.destroy();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            //清空所有消息
        }
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        // Without a video id nothing can be loaded, so the user gets a toast and the activity
        // closes before any view is looked up.
        if (TextUtils.isEmpty(mSchemer.videoId)) {
            CommonUtils.showToast(this, getString(R.string.news_inexistence));
            finish();
            return;
        }
        mTitleView = findViewById(R.id.titlebar_layout);
        ReadStatusManager.getInstance().markRead(this, mSchemer.videoId);
        mVideoLayout = findViewById(R.id.video_layout);
        // Height is 9/16 of the first screen-size value, with integer division: a value of 1080
        // gives 1080*9/16 = 607.
        mVideoHeight = CommonUtils.getScreenSize(this)[0] * 9 / 16;
        ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
        layoutParams.height = mVideoHeight;
        mBottomLayout = findViewById(R.id.view_relativelayout);
        mEditComment = findViewById(R.id.news_detail_edit_comment);
        mBack = findViewById(R.id.back);
        mCommentCount = findViewById(R.id.comment_count);
        mContainer = findViewById(R.id.video_container);
        findViewById(R.id.news_detail_comment).setOnClickListener(this);
        mVideoFailedLayout = findViewById(R.id.video_failed_layout);
        mPlayButton = (ImageView) findViewById(R.id.play_btn);
        mVideoThumb = (UnifyImageView) findViewById(R.id.thumb);
        mVideoDuration = (TextView) findViewById(R.id.duration);
        mEmptyView = findViewById(R.id.view_web_empty_layout);
        mPlayButton.setOnClickListener(this);
        mEditComment.setHint(getString(R.string.publish_edit_comment));
        mEditComment.setOnClickListener(this);
        mBack.setOnClickListener(mBackListener);
        // 12dp on each side, plus the status bar height on top, because the window is laid out
        // under the status bar.
        mBack.setPadding(CommonUtils.dip2px(this, 12), CommonUtils.getStatusBarHeight(this) + CommonUtils.dip2px(this, 12), CommonUtils.dip2px(this, 12), CommonUtils.dip2px(this, 12));
        mFavView = findViewById(R.id.fav);
        mFavLayout = findViewById(R.id.btn_fav);
        int font = PreferenceUtil.getFontSize(this);
        // Font size 75 maps to "s", 150 to "l", and any other value to "m".
        mPageFont = font == 75 ? "s" : font == 150 ? "l" : "m";
        mPageImage = CommonUtils.isNoImageMode(this) ? "off" : "";
        mPageServer = ApiHosts.apiHost.startsWith("https://") ? ApiHosts.apiHost.substring(8, ApiHosts.apiHost.length()) : ApiHosts.apiHost.substring(7, ApiHosts.apiHost.length());
        UserEntity user = CommonUtils.getUser(this);
        if (CommonUtils.isUserValid(user)) {
            mPageUsername = user.getUsername();
        }
        int statusBarH = CommonUtils.getStatusBarHeight(this);
        paddingTitle(statusBarH);
        // The web view is built before loadVideo, so newsVideoOk always finds mWebContent ready to
        // load a template or URL.
        initWebView();
        getMvpPresenter().loadVideo(mSchemer.videoId);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        AppWebView layout = new AppWebView(this);
        // The transition name, used for shared-element transitions, exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            layout.setTransitionName("SHOW_TEXT_VIEW");
        }
        layout.setWebViewClientListener(mAppWebViewListener);
        mWebContent = layout.getBridgeWebView();
        mAppWebView = layout;
        ViewGroup parent = (ViewGroup) findViewById(R.id.webview_layout);
        parent.addView(layout);
        customViewContainer = findViewById(R.id.customViewContainer);

        enterTextSelection();
        mImageList = new ArrayList<>();

        mWebChromeClient = new VideoChromeClient(mWebContent);
        mWebContent.setWebChromeClient(mWebChromeClient);
        // A known template file wins over the URL; with neither, nothing loads yet and newsVideoOk
        // decides once the data arrives.
        if (!TextUtils.isEmpty(mTemplatePath)) {
            mWebContent.loadUrl("file://" + mTemplatePath);
            if (TextUtils.isEmpty(mHtmlBody)) {
                getMvpPresenter().favourite(mSchemer.videoId);
            }
        } else if (!TextUtils.isEmpty(mSchemer.url)) {
            load();
        }
        mWebContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // On API 17 and lower the long press is consumed, which suppresses the web view's
                // own handling; newer versions return false and keep the default behaviour.
                if (Build.VERSION.SDK_INT <= 17) {
                    return true;
                }
                return false;
            }
        });
        // Created after the first loadUrl; onPageFinished and the body callbacks null-check it for
        // that reason.
        mJsBridgeHelper = new JsBridgeHelper(this, mWebContent, mJsBridgeCallback, mSchemer.offline);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The line layout exists only after layout, so the check runs on focus: if the first line
        // of the comment hint is ellipsized, it is replaced by the shorter comments label.
        if (hasFocus) {
            if (mEditComment != null) {
                Layout l = mEditComment.getLayout();
                if (l != null) {
                    if (l.getEllipsisCount(0) > 0) {
                        mEditComment.setText(getString(R.string.comments));
                    }
                }
            }
        }
    }

    public void load() {
        // Cleared at the start of every load, so one earlier failure does not block the next
        // successful onPageFinished from hiding the empty view.
        receiverError = false;
        String url = getUrl();
        LogUtils.logError(tag, "url:" + url);
        int connectType = CommonUtils.getNetworkType(getApplicationContext());
        // For any network type other than 0, the page may be served from cache before the network
        // is used. For type 0, http(s) pages on the fixed domain, exact host or a host ending in
        // "." plus that domain, get the app headers plus Origin and Referer. A host that only ends
        // in the same letters, without the dot, gets a plain load.
        if (connectType != 0) {
            mWebContent.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            mWebContent.loadUrl(CommonUtils.formatUrl(url));
        } else {
            String host = Uri.parse(url).getHost();
            if ((url.startsWith("https://") || url.startsWith("http://")) && host != null
                    && (host.equals("alnodor.com") || host.endsWith(".alnodor.com"))) {
                Map<String, String> extraHeaders = CommonUtils.getRequestHeaders(getApplicationContext());
                extraHeaders.put("Origin", ApiHosts.apiHost);
                extraHeaders.put("Referer", REFER + mSchemer.referer);
                mWebContent.loadUrl(CommonUtils.formatUrl(url), extraHeaders);
            } else {
                mWebContent.loadUrl(CommonUtils.formatUrl(url));
            }
        }
    }

    AppWebView.WebViewClientListener mAppWebViewListener = new AppWebView.AppWebViewListener() {

        @Override
        public void onPageFinished(WebView webview, String url) {
            LogUtils.logError(tag, "onPageFinished:" + url);
            // The empty view is hidden only if this load reported no error, so a page that
            // finishes after a failure keeps the error screen.
            if (!receiverError && mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE) {
                mEmptyView.show(false);
            }
            mIsPageFinish = true;
            if (!TextUtils.isEmpty(mHtmlBody)) {
                if (mJsBridgeHelper != null) {
                    mJsBridgeHelper.injectPage(mHtmlBody);
                }
            }
        }

        @Override
        public void onReceivedError(WebView webview, int errorCode, String s, String failingUrl) {
            super.onReceivedError(webview, errorCode, s, failingUrl);
            // A connection failure in cache-then-network mode on this item's own URL is ignored
            // when the item was read before, so the page already shown stays up. getUrl() is
            // rebuilt here, so the comparison uses the current font and image settings.
            if (errorCode == WebViewClient.ERROR_CONNECT && webview.getSettings().getCacheMode() == WebSettings.LOAD_CACHE_ELSE_NETWORK) {
                if (getUrl().equals(failingUrl)) {
                    if (ReadStatusManager.getInstance().isRead(mSchemer.videoId)) {
                        return;
                    }
                }
            }
            // Only connection, timeout, host lookup and proxy auth errors show the retry screen;
            // every other error code still sets receiverError.
            if (errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT
                    || errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION) {

                showEmptyViewWithError();
                receiverError = true;
            } else {
                receiverError = true;
            }
        }
    };

    private void initFling() {
        mFlingLeftHelper = new SwipeDetector(this);
        mFlingLeftHelper.setListener(mFlingLeftListener);
    }

    private JSONObject getConfigJSON() {
        JSONObject json = new JSONObject();
        json.put("_server", mPageServer);
        json.put("_font", mPageFont);
        json.put("_img", mPageImage);
        return json;
    }

    /**
     * The hour_clock_12 value is "1" when the device uses a 12-hour clock and empty for 24-hour.
     */
    private JSONObject getInfoJSON() {
        JSONObject json = new JSONObject();
        json.put("platform", "Android");
        json.put("version", 294);
        json.put("username", mPageUsername);
        json.put("hour_clock_12", CommonUtils.is24HourFormat(this) ? "" : "1");
        return json;
    }

    private void saveTemplatePath(String template) {
        // Templates are used only when caching is enabled. A stored path is used only if that file
        // still exists; otherwise a download is requested and mTemplatePath stays as it was.
        if (!AppGlobals.enableCache) {
            return;
        }
        if (!TextUtils.isEmpty(template)) {
            Map<String, Object> templates = PreferenceUtil.getTemplatePaths(this);
            if (templates != null && templates.containsKey(template)) {
                String templatePath = (String) templates.get(template);
                if (new File(templatePath).exists()) {
                    mTemplatePath = templatePath;
                    LogUtils.logError(tag, "template path:" + templatePath);
                } else {
                    downloadTemplate(template);
                }
            } else {
                downloadTemplate(template);
            }
        }
    }

    private void downloadTemplate(String template) {
        Map<String, String> templates = PreferenceUtil.getTemplateUrls(this);
        // Requests the download of the template URL stored under "af" through AppWorker. Nothing
        // waits for it, so this launch keeps going without a template file.
        if (templates != null && templates.containsKey("af")) {
            AppWorker.requestTemplateDownload(this, templates.get("af"), "af");
        }
    }

    private String getUrl() {
        String url;
        // Only an http(s) scheme URL is used as it stands; otherwise the article path is built
        // from apiHost and the id, ending in "/article/<id>.html".
        if (!TextUtils.isEmpty(mSchemer.url) && mSchemer.url.startsWith("http")) {
            url = mSchemer.url;
        } else {
            url = ApiHosts.apiHost + "/article/" + mSchemer.videoId + ".html";
        }
        String config = "_font=" + mPageFont + "&_img=" + mPageImage;
        // The settings are added with "&" when a query already exists, or with "?" otherwise:
        // "/article/7.html" becomes "/article/7.html?_font=m&_img=" for the default font with
        // images on.
        if (url.contains("?")) {
            url += "&" + config;
        } else {
            url += "?" + config;
        }
        LogUtils.logError(tag, "getUrl:" + url);
        return url;
    }

    private View.OnClickListener mBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private SwipeDetector.SwipeListener mFlingLeftListener = new SwipeDetector.SwipeListener() {
        @Override
        public void onSwipeLeft() {
            // A left swipe opens the comments only in portrait, and only when the touch did not
            // fall inside the video area.
            if (mIsFlingEnable && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                gotoComment();
            }
        }
    };

    private void enterTextSelection() {
        // On API 10 (GINGERBREAD_MR1) and later this returns at once. Below that it tries
        // selectText and then emulateShiftHeld by reflection, and last builds a shift key-down
        // event.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return;
        }
        try {
            java.lang.reflect.Method method = WebView.class.getMethod("selectText");
            method.invoke(this);
        } catch (Exception ex1) {
            try {
                java.lang.reflect.Method method = WebView.class.getMethod("emulateShiftHeld");
                method.invoke(this);
            } catch (Exception ex2) {
                KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_SHIFT_LEFT, 0,
                        0);
                shiftPressEvent.describeContents();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The comment editor's result code 1 leads on to the comment list.
        if (requestCode == REQUEST_CODE_CREATE_COMMENT) {
            if (resultCode == 1) {
                gotoComment();
            }
        }
        // Passes every result to the Facebook CallbackManager, so the share dialog's callbacks in
        // shareFacebook are called.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // For this share request, RESULT_OK is reported as "succ" and any other result as "fail";
        // both are sent and saved.
        if (requestCode == TWITTER_REQUEST) {
            if (model != null) {
                if (resultCode == RESULT_OK) {
                    model.status = "succ";
                    AppService.sendShareFeedback(this, model);
                    AppService.saveShareFeedback(this, model);
                } else {
                    model.status = "fail";
                    AppService.sendShareFeedback(this, model);
                    AppService.saveShareFeedback(this, model);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The player manager gets the back press first; when it handles it, the activity stays
        // open.
        if (com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Event carrying another item's id; the handler below switches this activity to that item.
     */
    public static class NewsIdEvent {
        String newsId;
    }

    public void onEvent(NewsIdEvent event) {
        // Switches in place: the id is replaced, the current web view is detached and destroyed,
        // and init builds a fresh web view and requests the new video.
        mSchemer.videoId = event.newsId;
        if (mAppWebView != null) {
            ViewGroup oldParent = (ViewGroup) mAppWebView.getParent();
            if (oldParent != null) {
                oldParent.removeView(mAppWebView);
            }
            mWebContent.loadUrl("about:blank");
            mWebContent.removeAllViews();
            mWebContent.destroy();
        }
        init();
    }

    public void onEvent(TextFlagHolder holder) {
        // While the web player is full screen, fullScreen() owns the window flags, so these events
        // are ignored.
        if (isFullScreen) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 16) {
            // Acts only for the clip currently playing here. A true flag keeps just the
            // layout-fullscreen flag, so the status bar shows; false also sets
            // SYSTEM_UI_FLAG_FULLSCREEN to hide it.
            if (!TextUtils.isEmpty(holder.text) && holder.text.equals(mPlayingUrl)) {
                View decorView = getWindow().getDecorView();
                int uiOptions = holder.flag ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
                if (decorView != null) {
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.news_detail_comment) {
            gotoComment();
        } else if (i == R.id.refresh) {
            mWebContent.clearHistory();
            mWebContent.clearHistory();
            mEmptyView.showNetworkNotGoodStatus(false);
            load();
        } else if (i == R.id.news_detail_edit_comment) {
            // Opened for result, so the editor can send this activity on to the comment list
            // through REQUEST_CODE_CREATE_COMMENT.
            startActivityForResult(new CommentScheme.CommentSchemeBuilder()
                    .setNewsId(mSchemer.videoId)
                    .setType(1)
                    .setShowKeyboard(true)
                    .build().toIntent(NewsVideoActivity.this), REQUEST_CODE_CREATE_COMMENT);
            overridePendingTransition(R.anim.activity_up, com.quaderel.news.businessbase.R.anim.activity_no);
        }
        //分享
        else if (i == R.id.news_detail_top_share) {
            // Both share buttons go through the presenter; the empty channel string lets it
            // choose, and "whatsapp" asks for that app directly.
            getMvpPresenter().share(this, mWebContent, mVideoEntity, h5ShareModel, "");
            MobclickAgent.onEvent(BaseApplication.getCurrentApplication(),
                    "article_share_click");
        } else if (i == R.id.btn_fav) {
            // An entity that has not loaded counts as not collected, so the request asks to
            // collect.
            getMvpPresenter().loadVideoDetail(mSchemer.videoId, mVideoEntity == null || !mVideoEntity.isCollected());
        } else if (i == R.id.btn_share2) {
            getMvpPresenter().share(this, mWebContent, mVideoEntity, h5ShareModel, "whatsapp");
        } else if (i == R.id.play_btn) {
            // Browser mode opens the source externally (showIndentify 1); any other mode is
            // handled by localPlay.
            if (mVideoEntity != null && mVideoEntity.getVideo_mode() != null && "browser".equals(mVideoEntity.getVideo_mode())) {
                playVideoByBrowser(mVideoEntity.getVideo_src(), 1, null);
            } else {
                localPlay();
            }
        }
    }

    private void gotoComment() {
        Intent intent = new NewsCommentSchemer.Builder()
                .setNewsId(mSchemer.videoId)
                .build().toIntent(NewsVideoActivity.this);
        // The intent is started only when the builder produces one, but the click is logged either
        // way.
        if (intent != null) {
            startActivity(intent);
        }
        MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "article_comment_click");
    }

    public void localPlay() {
        if (mVideoEntity != null) {
            // Mode "h5" opens the source in the in-app web page and "browser" opens it externally;
            // any other mode replaces video_container with a player fragment. The fragment's top
            // inset is the status bar height from KitKat on, and 0 before that.
            if ("h5".equals(mVideoEntity.getVideo_mode())) {
                startActivity(new WebSchemer.Builder()
                        .setUrl(mVideoEntity.getVideo_src())
                        .setSourceUrl(mVideoEntity.getVideo_src()).build()
                        .toIntent(NewsVideoActivity.this));
            } else if ("browser".equals(mVideoEntity.getVideo_mode())) {
                if (!TextUtils.isEmpty(mVideoEntity.getVideo_src())) {
                    playVideoByBrowser(mVideoEntity.getVideo_src(), 1, null);
                }
            } else {
                mPlayButton.setVisibility(View.GONE);
                mVideoDuration.setVisibility(View.GONE);
                mVideoThumb.setVisibility(View.GONE);
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction tran = manager.beginTransaction();
                int tHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? CommonUtils.getStatusBarHeight(BaseApplication.getCurrentApplication()) : 0;
                mVideoFragment = VideoPlayerFragment.newInstance(mVideoEntity.getVideo_src(), null, mVideoEntity.getVideo_site(), tHeight, false, false,
                        false, TAG, 1,mVideoSize,mVideoTime,mVideoEntity.getTitle(),false);
                mPlayingUrl = mVideoEntity.getVideo_src();
                tran.replace(R.id.video_container, mVideoFragment);
                tran.show(mVideoFragment);
                tran.commit();
                mHasVideoCompleted = false;
            }
        } else {
            CommonUtils.showToast(getString(R.string.request_fail));
        }
    }

    private void fullScreen(boolean enable) {
        // Entering sets FLAG_FULLSCREEN and keep-screen-on, switches to landscape and hides the
        // title bar; leaving clears both flags, returns to portrait and shows the title.
        // isFullScreen records the state for onResume and the TextFlagHolder handler.
        if (enable) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setRequestedOrientation(enable ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (mTitleView != null) {
            mTitleView.setVisibility(enable ? View.GONE : View.VISIBLE);
        }
        isFullScreen = enable;
    }

    /**
     * Shows the page's own full-screen video in customViewContainer in place of the web view, and
     * forwards load progress to the empty view.
     */
    private class VideoChromeClient extends com.github.lzyzsd.jsbridge.BridgeWebChromeClient {
        private View loadingView;
        public VideoChromeClient(BridgeWebView webView) {
            super(webView);
        }
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onShowCustomView(View view,int requestedOrientation,CustomViewCallback callback){
            // The variant with an orientation argument ignores it and uses the two-argument path.
            onShowCustomView(view,callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view at a time: if one is already showing, the new one is refused by
            // calling its hidden callback straight away.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            fullScreen(true);
            mCustomView = view;
            mWebContent.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated on first use and reused after that.
            if (loadingView == null) {
                LayoutInflater inflater = LayoutInflater.from(NewsVideoActivity.this);
                loadingView = inflater.inflate(R.layout.video_progress, null);
            }
            return loadingView;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Does nothing when no custom view is showing. Otherwise it undoes onShowCustomView,
            // then tells the page through the stored callback and clears mCustomView so a new view
            // can be shown.
            if (mCustomView == null) {
                return;
            }
            fullScreen(false);
            mWebContent.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);
            mCustomView.setVisibility(View.GONE);
            customViewContainer.removeView(mCustomView);
            customViewCallback.onCustomViewHidden();
            mCustomView = null;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Only increases are forwarded, so the bar never moves back: after 60, a report of 40
            // is ignored.
            if (mEmptyView != null && mEmptyView.getProgress() < newProgress) {
                mEmptyView.onProgressChanged(newProgress);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Opens a chooser for images only; returning true means this client takes over the
            // file request.
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(i,
                            getString(R.string.choose_file_title)),
                    REQUEST_CODE_FILE_CHOOSER);
            return true;
        }
    }

    private JsBridgeHelper.PageActionListener mJsBridgeCallback = new JsBridgeHelper.PageActionListener() {

        @Override
        public void onPlay(String url,String source,String src,String site){
            playVideo(url,source,src,site);
        }

        @Override
        public void onStartBrowser(String url, String source, int showIndentify) {
            int connectType = CommonUtils.getNetworkType(getApplicationContext());
            // Network types 0 and 1 open the link; type 2 shows a toast instead; any other value
            // does nothing.
            switch (connectType) {
                case 0:
                    playVideoByBrowser(url, showIndentify, source);
                    break;
                case 1:
                    playVideoByBrowser(url, showIndentify, source);
                    break;
                case 2:
                    CommonUtils.showToast(NewsVideoActivity.this, getString(R.string.network_disable_exit));
                    break;
            }
        }

        @Override
        public void onHideLoading() {
            if (mEmptyView != null && mEmptyView.isShowing()) {
                mEmptyView.show(false);
            }
        }
        @Override
        public void onPayMoney(String money, String webcontent, String orderId,
                               String productId) {
        }

        @Override
        public void onReplyComment(String commentId, String user) {
            // Opens the composer aimed at one comment and its author, with the keyboard shown.
            Intent intent = new CommentScheme.CommentSchemeBuilder()
                    .setNewsId(mSchemer.videoId)
                    .setType(1).setCommentId(commentId).setUserName(user)
                    .setSource("news_comment").setShowKeyboard(true)
                    .build().toIntent(NewsVideoActivity.this);

            startActivity(intent);
            overridePendingTransition(R.anim.activity_up, 0);
            MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "comment_reply_others_click");
        }

        @Override
        public void onShowReport() {

        }

        @Override
        public void onShare(AFH5ShareModel h5ShareModel) {
            // Stored for the share buttons, which pass it to the presenter's share call.
            NewsVideoActivity.this.h5ShareModel = h5ShareModel;
        }

        @Override
        public void onSetTitle(String title) {
            mTitleView.setTitle(title);
        }

        @Override
        public void onBanSlide() {
            // Turns off the parallax back gesture, and mBanSlide also stops the left-swipe
            // detection in dispatchTouchEvent.
            ParallaxHelper.disableParallaxBack(NewsVideoActivity.this);
            mBanSlide = true;
        }
    };

    public void shareWhatsapp() {
        // Requires a loaded entity with share text; the message is the title followed directly by
        // the share text, sent only to the WhatsApp package.
        if (mVideoEntity != null && !TextUtils.isEmpty(mVideoEntity.getShare())) {
            model = new ShareFeedbackModel();
            model.type = "article";
            model.id = mSchemer.videoId;
            model.platform = "whatsapp";
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.setPackage("com.whatsapp");
            sendIntent.putExtra(Intent.EXTRA_TEXT, mVideoEntity.getTitle() + mVideoEntity.getShare());
            try {
                startActivity(sendIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                CommonUtils.showToast(getString(R.string.not_installed_whatsapp));
            }
            MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "share_way_whatsapp_click_4_out");
        } else {
            CommonUtils.showToast(getString(R.string.share_failed));
        }
    }

    public void shareFacebook() {
        if (mVideoEntity != null && !TextUtils.isEmpty(mVideoEntity.getShare())) {
            model = new ShareFeedbackModel();
            model.type = "article";
            model.id = mSchemer.videoId;
            model.platform = "facebook";
            // The callback manager and dialog are created once and reused. The callbacks read the
            // model field when they run, so they report the model from the latest share.
            if (callbackManager == null) {
                callbackManager = CallbackManager.Factory.create();
            }
            if (mFacebookShareDialog == null) {
                mFacebookShareDialog = new ShareDialog(this);
                mFacebookShareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        if (model != null) {
                            model.status = "succ";
                            AppService.sendShareFeedback(NewsVideoActivity.this, model);
                            AppService.saveShareFeedback(NewsVideoActivity.this, model);
                        }
                    }

                    @Override
                    public void onCancel() {
                        CommonUtils.showToast(getString(R.string.share_cancel));
                    }

                    @Override
                    public void onError(FacebookException error) {
                        CommonUtils.showToast(getString(R.string.share_failed));
                        if (model != null) {
                            model.status = "fail";
                            AppService.sendShareFeedback(NewsVideoActivity.this, model);
                            AppService.saveShareFeedback(NewsVideoActivity.this, model);
                        }
                    }
                });
            }
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse("" + mVideoEntity.getShare()))
                    .build();
            // The dialog is shown only when it can show link content; otherwise nothing opens, but
            // the click is still logged.
            if (mFacebookShareDialog.canShow(ShareLinkContent.class)) {
                mFacebookShareDialog.show(NewsVideoActivity.this, content);
            }
            MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "share_way_facebook_click_2_out");
        } else {
            CommonUtils.showToast(getString(R.string.share_failed));
        }
    }

    /**
     * Replaces whatever is in video_container with a new player fragment and hides the thumbnail,
     * duration and play button; auto is passed through to the fragment.
     */
    private void play(String url, String source, String title, String size, String time, boolean auto) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction tran = manager.beginTransaction();
        int tHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? CommonUtils.getStatusBarHeight(BaseApplication.getCurrentApplication()) : 0;
        mVideoFragment = VideoPlayerFragment.newInstance(url, null, source, tHeight, false, false, false,
                TAG, 1,size,time,title,auto);
        mPlayingUrl = url;
        tran.replace(R.id.video_container, mVideoFragment);
        tran.show(mVideoFragment);
        tran.commit();
        mHasVideoCompleted = false;
        mPlayButton.setVisibility(View.GONE);
        mVideoDuration.setVisibility(View.GONE);
        mVideoThumb.setVisibility(View.GONE);
    }

    private void showEmptyViewWithError(){
        // Posted so the view change happens on the main thread; the weak reference and finishing
        // checks skip it once the activity is gone or closing.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mHandler != null && mHandler.activityRef != null && mHandler.activityRef.get() != null) {
                    if (!mHandler.activityRef.get().isFinishing()) {
                        if (mEmptyView != null) {
                            mEmptyView.showNetworkNotGoodStatus(true);
                            // The refresh view gets its click listener only once the error state
                            // is shown; onClick then reloads.
                            NewsVideoActivity.this.findViewById(R.id.refresh).setOnClickListener(NewsVideoActivity.this);
                        }
                    }
                }
            }
        });
    }

    private void playVideoByBrowser(String source, int showIndentify, String packageName){
        // showIndentify 0 opens the link in the in-app web page, with packageName passed as the
        // source URL; any other value hands it to the external browser.
        if(showIndentify==0){
            Intent intent = new WebSchemer.Builder()
                    .setUrl(source).setSourceUrl(packageName)
                    .build().toIntent(NewsVideoActivity.this);
            startActivity(intent);
        }else{
            CommonUtils.openBrowser(this, source);
        }
    }

    public void playVideo(String url, String source, String title,String site){
        // A non-empty third argument (title) is given to the player as its address with site "af",
        // while source is recorded as mPlayingUrl. With an empty title, the video scheme opens
        // with source as the video and url as the page.
        if (!TextUtils.isEmpty(title)) {
            mPlayButton.setVisibility(View.GONE);
            mVideoDuration.setVisibility(View.GONE);
            mVideoThumb.setVisibility(View.GONE);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction tran = manager.beginTransaction();
            int tHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                    CommonUtils.getStatusBarHeight(BaseApplication.getCurrentApplication()) : 0;
            mVideoFragment = VideoPlayerFragment.newInstance(title, null, "af", tHeight, false, false,
                    false, TAG, 1,mVideoSize,mVideoTime,mVideoEntity == null ? "" : mVideoEntity.getTitle(),false);
            mPlayingUrl = source;
            tran.replace(R.id.video_container, mVideoFragment);
            tran.show(mVideoFragment);
            tran.commit();
            mHasVideoCompleted = false;
        } else {
            Intent intent = new VideoScheme.VideoSchemeBuilder().setVideoUrl(source).setPageUrl(url).build().toIntent(NewsVideoActivity.this);
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // In landscape, touches go straight to the views and swipe detection is skipped.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return super.dispatchTouchEvent(ev);
        }
        // Recomputed on every event, so whether a swipe may open the comments depends on where the
        // latest touch event falls.
        if (mVideoLayout != null && CommonUtils.isTouchInView(mVideoLayout, ev)) {
            mIsFlingEnable = false;
        } else {
            mIsFlingEnable = true;
        }
        // The swipe detector may consume the event; page-banned sliding and a detector not yet
        // created both bypass it.
        if (!mBanSlide && mFlingLeftHelper!=null && mFlingLeftHelper.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void paddingTitle(int top){
    }

}
