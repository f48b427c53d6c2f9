/*
 * Runs the app's main screen. It first shows a splash layer, which may carry a launch ad image and
 * a skip countdown, and then reveals a drawer layout whose bottom bar swaps one content fragment
 * at a time. Startup work happens in three stages: onCreate starts splash handling and background
 * launch reporting, mDelayRunnable runs once for services, analytics and the in-app update check,
 * and the first focused window registers billing, broadcast receivers and the side menu. The
 * fields index and mFragment record the selected tab and the fragment shown for it, and every tab
 * handler and initBottomButton reads and updates them. EventBus handlers react to team, tab,
 * template, download and alert events by refreshing the title bar, the feed icon or the fragments.
 */
package com.quaderel.news;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.SharedElementCallback;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.quaderel.news.common.fragment.WebFragment;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.entity.UpdateEntity;
import com.quaderel.news.feed.fragment.BaseFeedFragment;
import com.quaderel.news.feed.fragment.CupFeedFragment;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.listener.ExpressionPanelController;
import com.quaderel.news.listener.FeedEditListener;
import com.quaderel.news.listener.TitleMarkListener;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.match.fragment.MatchBFragment;
import com.quaderel.news.model.ChatStateModel;
import com.quaderel.news.model.CountryTeamModel;
import com.quaderel.news.model.MopubInnerLoadEvent;
import com.quaderel.news.model.TeamGuideFavoriteAlertModel;
import com.quaderel.news.model.UpdateConfigModel;
import com.quaderel.news.model.gson.MenusGsonModel;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.news.db.ChatMessageDatabase;
import com.quaderel.news.news.fragment.BaseVideoFragment;
import com.quaderel.news.news.fragment.MainNewsFragment;
import com.quaderel.news.news.fragment.NewsLatestFragment;
import com.quaderel.news.presenter.AppInitPresenter;
import com.quaderel.news.net.RequestManager;
import com.quaderel.news.router2.LinkRouter;
import com.quaderel.news.service.AppService;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.stats.fragment.BaseStandingsFragment;
import com.quaderel.news.user.fragment.RightSlidingMenuFragment;
import com.quaderel.news.util.ActivityHelper;
import com.quaderel.news.util.BridgeWebViewManager;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.DisplayUtils;
import com.quaderel.news.util.LocaleUtil;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.util.SlideAnimator;
import com.quaderel.news.util.TeamGuideAnalytics;
import com.quaderel.news.util.timer.CountdownTask;
import com.quaderel.news.util.timer.TimerListener;
import com.quaderel.news.view.TeamFavoriteDialog;
import com.quaderel.news.view.TitleView;
import com.quaderel.news.view.UnifyImageView;
import com.quaderel.news.view.VideoConfirmDialog;
import com.quaderel.news.view.expression.ExpressionSelectView;
import com.alnodor.news.core.event.AppUpdateCheckEvent;
import com.alnodor.news.core.event.BooleanFlag;
import com.alnodor.news.core.event.CountryTeamHolder;
import com.alnodor.news.core.event.DownloadProgressEvent;
import com.alnodor.news.core.event.EmptyEvent;
import com.alnodor.news.core.event.HeaderImageEvent;
import com.alnodor.news.core.event.IntBoolIntHolder;
import com.alnodor.news.core.event.IntPosition;
import com.alnodor.news.core.event.MajorTeamChangedEvent;
import com.alnodor.news.core.event.NewsListHolder;
import com.alnodor.news.core.event.ResetTabEvent;
import com.alnodor.news.core.event.TabsHolder;
import com.alnodor.news.core.event.TeamGuideAlertHolder;
import com.alnodor.news.core.event.TemplateChangedEvent;
import com.alnodor.news.core.model.MajorTeamGsonModel;
import com.alnodor.news.core.scheme.FeedSchemer;
import com.alnodor.news.core.scheme.MainSchemer;
import com.alnodor.news.core.scheme.OfflineNews;
import com.alnodor.news.core.scheme.SearchSchemer;
import com.alnodor.news.core.scheme.WebViewSchemer;
import com.alnodor.news.core.thread.ThreadPool;
import com.android.billingclient.api.Purchase;
import com.ralvador.ads.sdk.AdsStorage;
import com.ralvador.ads.sdk.AdsUtils;
import com.ralvador.ads.sdk.event.AdFreeEvent;
import com.ralvador.ads.sdk.model.AdsFeedbackModel;
import com.ralvador.ads.sdk.model.AdsModel;
import com.ralvador.ads.sdk.model.AdsRequestModel;
import com.ralvador.library.im.sdk.IMClient;
import com.facebook.applinks.AppLinkData;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mopub.billing.BillStateListener;
import com.mopub.billing.BillingUtils;
import com.mopub.billing.model.PayProductEvent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bottom-bar index values used throughout the class: 0 is news, 1 is match, 2 is the feed (or the
 * cup fragment when push is off), 3 is video or a web page depending on mTabType, and 4 is
 * standings. The implemented interfaces let hosted fragments drive the expression panel, the feed
 * edit button, the title mark and shared-element transitions. TimerListener receives the splash
 * skip countdown ticks.
 */
public class MainActivity extends LeftRightActivity<LinkRouter.RouterListener, LinkRouter.RouterCallback> implements View.OnTouchListener, LinkRouter.RouterListener, ExpressionPanelController, FeedEditListener, TitleMarkListener, NewsLatestFragment.SharedElementHost, TimerListener {
    private static final String tag = "MainActivity";
    /**
     * Built on the first interstitial load and reused by every later load.
     */
    AdRequest adRequest;
    private TextView dataButton;
    /**
     * Position of the list item whose views were shared when a detail screen opened. exitPosition
     * starts with the same value and onActivityReenter may change it, so a difference between the
     * two means the return transition must target another view.
     */
    private int enterPosition;
    private int exitPosition;
    private FragmentManager fMgr;
    private TextView gameButton;
    /**
     * Currently selected bottom tab. It is written to the bundle under INDEX and to preferences in
     * finish, and dealRightButton and the title listener read it to choose the right-button
     * behaviour.
     */
    private int index;
    /**
     * Web page address for tab 3 when mTabType is 1. It is read from preferences only while empty,
     * so once it is set, later changes to that preference are not picked up by this instance.
     */
    String lotteryUrl;
    private AppUpdateInstallListener mAFInstallStateUpdatedListener;
    private TextView mAdSkipTimeView;
    private AdsModel mAdsModel;
    private AdsRequestModel mAdsRequestModel;
    private LinearLayout mAdsSkipLayout;
    /**
     * Read once in onCreate. It decides whether the title's right button shows and opens search.
     */
    private boolean mAppSearchIsOpen;
    private AppUpdateManager mAppUpdateManager;
    private UnifyImageView mBackgroundImageView;
    private MainNewsFragment mBaseNewsFragment;
    VideoConfirmDialog mBroswerDialog;
    private ConnectionChangeReceiver mConnectionChangeReceiver;
    private CountryTeamModel mCupTeam;
    private CupFeedFragment mCupFragment;
    private ImageView mDefaulIcon;
    private DrawerLayout mDrawerLayout;
    private ExpressionSelectView mExpressionSelectView;
    private View mFeedFollow;
    private BaseFeedFragment mFeedFragment;
    private View mFeedLayout;
    /**
     * Fragment currently shown under fragmentRoot. Every tab switch hides or removes it before
     * putting another fragment in its place.
     */
    private Fragment mFragment;
    private HomeKeyReceiver mHomeBroadcastReceiver;
    private InterstitialAd mInterstitial;
    /**
     * True between onResume and onPause. The TemplateChangedEvent handler uses it to choose
     * between destroying the web view at once and deferring that work.
     */
    private boolean mIsActivityShowing;
    /**
     * Set when a template change arrives while the screen is paused. onResume then destroys the
     * shared web view and clears this flag.
     */
    private boolean mIsTemplateStale;
    private TextView mLabelTextView;
    private LiveData<List<ChatStateModel>> mListLiveData;
    private LinearLayout mLlBottomList;
    /**
     * Subtab type reported through IntBoolIntHolder. The value 1 makes dealRightButton add the
     * offline button on the news tab.
     */
    private int mNewsTabId;
    /**
     * Click target of the current splash ad. When it is empty the splash image gets no click
     * listener.
     */
    private String mRedirectUrl;
    private RightSlidingMenuFragment mRightSlidingMenuFragment;
    private ConstraintLayout mRootView;
    Bundle mSavedInstanceState;
    private ScreenActionReceiver mScreenActionReceiver;
    private ImageView mSmallWorldCup;
    private TeamFavoriteDialog mTeamFavoriteDialog;
    /**
     * Values above zero mean a team title background should be loaded.
     */
    private int mTeamThemeType;
    /**
     * Seconds left on the splash skip countdown. Each onTimer tick decrements it by one.
     */
    private int mTime;
    private Timer mTimer;
    String mTitle;
    /**
     * Image address for the title background, chosen from the cup team or the major team by
     * onResume and dealFeedIcon. A null value makes loadTitleBg fall back to a transparent image.
     */
    private String mTitleBg;
    private TitleView mTitleView;
    private TextView mTvFollow;
    private TextView mUnreadMessageTextView;
    private UnifyImageView majorImageView;
    private MajorTeamGsonModel majorTeamGsonModel;
    private TextView newsButton;
    /**
     * Views offered as shared elements by the last setCallback call. They are cleared once a remap
     * has been done.
     */
    private List<View> sharedViews;
    private TextView threadButton;
    /**
     * Offline download progress, where -1 means no finished download is pending. It is reset to -1
     * on reaching 100, and it is passed as the id when the offline screen is opened.
     */
    private int mProgress = -1;
    /**
     * Created while the activity object is built on the main thread, so its looper is the main
     * one. Posts made from the ThreadPool task therefore run on the main thread, not on the pool
     * thread.
     */
    private Handler mHandler = new Handler();
    /**
     * -1 means the count has not been read yet. initTitleTelegramView loads it from preferences
     * only in that case.
     */
    private int mUnreadMessageCount = -1;
    /**
     * Stays true until the first window focus. onWindowFocusChanged runs its one-time setup under
     * this flag, and onResume skips billing activity registration while it is set, because
     * registerGoogleBilling runs on that first focus instead.
     */
    private boolean mIsFirstLoad = false;
    /**
     * True when the user left the splash through the ad or the skip button, or when a skippable ad
     * loaded. workAfterSplash then suppresses the launch popup.
     */
    private boolean mIsClickFromSplash = false;
    /**
     * Registered with observeForever by startLiveData, so it is not bound to any lifecycle owner.
     * It detaches itself if an update arrives after the activity is no longer alive, and onDestroy
     * also removes it.
     */
    private Observer<List<ChatStateModel>> mListObserver = new Observer<List<ChatStateModel>>() {
        @Override
        public void onChanged(@Nullable List<ChatStateModel> chatStateModels) {
            LogUtils.logDebug(MainActivity.tag, "ListObserver:" + chatStateModels);
            // An update that arrives when the activity is dead is dropped; the observer is removed
            // first if the LiveData reference still exists.
            if (!MainActivity.this.isAlive()) {
                if (MainActivity.this.mListLiveData != null) {
                    MainActivity.this.mListLiveData.removeObserver(this);
                    return;
                }
                return;
            }
            // A null list leaves the previous AppGlobals.chatStates in place.
            if (chatStateModels != null) {
                AppGlobals.chatStates = chatStateModels;
            }
        }
    };
    private final String ADTAG = "MOPUBINNER";
    /**
     * Billing callbacks. A purchase switches ad-free mode on, and a failed purchase switches it
     * off.
     */
    private BillStateListener listener = new BillStateListener() {
        @Override
        public void onPurchase(Purchase purchase) {
            // If ad-free mode is already on, the method returns without posting, so AdFreeEvent
            // goes out only when the flag changes from false to true.
            if (AdsStorage.isAdFree(BaseApplication.getCurrentApplication())) {
                return;
            }
            AdsStorage.setAdFree(BaseApplication.getCurrentApplication(), true);
            EventBus.getDefault().post(new AdFreeEvent());
        }

        @Override
        public void onPurchaseFailed() {
            // A failed purchase clears the flag even when an earlier purchase had set it.
            AdsStorage.setAdFree(BaseApplication.getCurrentApplication(), false);
        }
    };
    /**
     * One-shot deferred startup work. setupBaseSplashWork posts it after the first layout pass and
     * the first window focus posts it again, so mDelayWorkDone turns the second run into a no-op.
     */
    private Runnable mDelayRunnable = new Runnable() {
        @Override
        public void run() {
            // Skip the work if the activity is gone or the work has already run.
            if (!MainActivity.this.isAlive() || MainActivity.this.mDelayWorkDone) {
                return;
            }
            MainActivity.this.mDelayWorkDone = true;
            SensorsTracker.init(BaseApplication.getCurrentApplication());
            MainActivity.this.getMvpPresenter().navigateTo(MainActivity.this);
            MainActivity.this.getMvpPresenter().dismiss();
            AppService.startInitService(MainActivity.this);
            AppService.startNotificationService(MainActivity.this, null);
            AppWorker.initNotification(MainActivity.this);
            // Device details are requested when either launch count or show count is still zero,
            // or when no saved uuid exists and isUuidSaved also returns false.
            if (CommonUtils.getAppLaunchCount(MainActivity.this) == 0 || CommonUtils.getAppShowCount(MainActivity.this) == 0 || (CommonUtils.getSavedUuid(MainActivity.this) == null && !CommonUtils.isUuidSaved(MainActivity.this))) {
                AppWorker.requestDeviceDetail(MainActivity.this);
            }
            AppWorker.initExpressionParser(MainActivity.this.getApplicationContext());
            AppWorker.requestAnalysis(MainActivity.this);
            // The token lookup is wrapped in a Throwable catch so that a failure there cannot
            // abort the rest of this startup work. The team service starts only when the token is
            // non-empty and differs from the stored one.
            try {
                if (FirebaseInstanceId.getInstance() != null) {
                    String fcmToken = FirebaseInstanceId.getInstance().getToken();
                    if (!TextUtils.isEmpty(fcmToken) && !fcmToken.equals(PreferenceUtil.getFcmToken(MainActivity.this))) {
                        AppService.startTeamService(MainActivity.this);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Creates the shared bridge web view early and keeps it hidden so that later pages can
            // reuse it.
            BridgeWebViewManager.getOrCreateWebView(MainActivity.this).setVisibility(View.GONE);
            // Stores the bottom bar's current height in AppGlobals.unreadCount. The value is zero
            // if the bar has not been laid out yet.
            AppGlobals.unreadCount = MainActivity.this.mLlBottomList.getHeight();
            // The installer name is reported once per install. The af_report_app_installer flag
            // stops later launches from sending it again.
            if (!PreferenceUtil.getBoolean(BaseApplication.getCurrentApplication(), "af_report_app_installer", false)) {
                String storeName = MainActivity.this.getPackageManager().getInstallerPackageName("com.alnodor.google2");
                new SensorsTracker.SensorsEventBuilder().put("af_install_from", storeName).setEventName("af_installer").send(BaseApplication.getCurrentApplication());
                PreferenceUtil.putBoolean(BaseApplication.getCurrentApplication(), "af_report_app_installer", true);
            }
            // This is an automatic check (manual is false), so the interval and show-count limits
            // in checkVersionIfCanUpdate apply.
            MainActivity.this.checkVersionIfCanUpdate(false);
            MainActivity.this.checkMMKV();
            MainActivity.this.startReportWifiInfo();
            // Sends one af_uuid event per run with several device identifiers, including a hash of
            // the current device uuid next to the legacy value, so the two can be compared on the
            // analytics side.
            new SensorsTracker.SensorsEventBuilder().put("af_uuid_android_id", CommonUtils.getAndroidIdValue(BaseApplication.getCurrentApplication())).put("af_uuid_serial", Build.SERIAL).put("af_uuid_build", CommonUtils.getBuildTag()).put("af_uuid_old", CommonUtils.getLegacyUuid(BaseApplication.getCurrentApplication())).put("af_uuid_new", CommonUtils.hashString(CommonUtils.getDeviceUuid(BaseApplication.getCurrentApplication()))).setEventName("af_uuid").send(BaseApplication.getCurrentApplication());
        }
    };
    /**
     * When true, the launch image is skipped and startNextActivity always posts with a zero delay.
     */
    private boolean isRapidAccess = false;
    /**
     * Guard that lets mDelayRunnable do its work only once per activity instance.
     */
    private boolean mDelayWorkDone = false;
    boolean isNotifyMsg = false;
    /**
     * A single StartRunnable instance, so that removeCallbacks can cancel any pending splash
     * timeout before a new one is posted.
     */
    private StartRunnable runnable = new StartRunnable();
    /**
     * Last touch position on the splash image. onTouch fills it, and it is sent with the ad click
     * report.
     */
    private Point mPoint = new Point();
    /**
     * Taken when the activity object is constructed. The Splash_session metric measures elapsed
     * time from here.
     */
    private long mStartNanoTime = System.nanoTime();
    /**
     * Title bar listener. The left button opens the drawer, right1 opens the offline screen, and
     * the right button's action depends on the current tab.
     */
    private TitleView.BaseTitleViewListener mTitleViewListener = new TitleView.BaseTitleViewListener() {
        @Override
        public void onLeftClicked() {
            MainActivity.this.mDrawerLayout.openDrawer(GravityCompat.START);
            CommonUtils.trackClick("enter_sidebar_click");
        }

        @Override
        public void onRight1Clicked() {
            super.onRight1Clicked();
            // Passes mProgress as the id, which is -1 when no finished download is pending.
            Intent offlineIntent = new OfflineNews.Builder().setId(MainActivity.this.mProgress).build().toIntent(MainActivity.this);
            MainActivity.this.startActivity(offlineIntent);
        }

        @Override
        public void onRightClicked() {
            super.onRightClicked();
            // Tab 0 opens search when app search is enabled and the offline screen otherwise. Tab
            // 2 opens the team screen if its intent is non-null. Every other tab opens search.
            if (MainActivity.this.index == 0) {
                if (MainActivity.this.mAppSearchIsOpen) {
                    Intent searchIntent = new SearchSchemer.Builder().build().toIntent(MainActivity.this);
                    MainActivity.this.startActivity(searchIntent);
                    return;
                }
                Intent moreActivityIntent = new OfflineNews.Builder().setId(MainActivity.this.mProgress).build().toIntent(MainActivity.this);
                MainActivity.this.startActivity(moreActivityIntent);
            } else if (MainActivity.this.index == 2) {
                Intent intent = new FeedSchemer.TeamSchemeBuilderImpl().build().toIntent(MainActivity.this);
                if (intent != null) {
                    MainActivity.this.startActivity(intent);
                }
            } else {
                Intent searchIntent = new SearchSchemer.Builder().build().toIntent(MainActivity.this);
                MainActivity.this.startActivity(searchIntent);
            }
        }
    };
    /**
     * Time of the last back press that showed the exit toast. A second press within 1500 ms leaves
     * the app.
     */
    private long exitTime = 0;
    /**
     * Tab type read from preferences. The value 1 turns tab 3 into a web page loaded from
     * lotteryUrl with forecast labels; any other value keeps the video fragment.
     */
    private int mTabType = 0;

    static {
        // Runs once when the class is loaded, before any instance exists, so launchTime marks
        // class loading and not each onCreate.
        AppGlobals.launchTime = System.currentTimeMillis();
    }

    /**
     * Schedules a CountdownTask that has this activity as its listener, with a 0 ms initial delay
     * and a 1000 ms period, so the first tick arrives immediately.
     */
    private void initTimer() {
        this.mTimer = new Timer();
        CountdownTask countdownTask = new CountdownTask(this);
        this.mTimer.schedule(countdownTask, 0L, 1000L);
    }

    /**
     * Starts splash handling. On the main thread it shows the launch image (unless rapid access is
     * on) and queues mDelayRunnable once the decor view is attached. On a pool thread it
     * initialises ads, arms the 3 s splash timeout and handles channel, device-info and launch
     * reporting.
     */
    private void setupBaseSplashWork() {
        if (!this.isRapidAccess) {
            showLaunchImage();
        }
        // decorView.post waits until the view hierarchy is attached. Posting again through
        // mHandler then puts the deferred work behind the messages already queued on the main
        // thread.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.mHandler.post(MainActivity.this.mDelayRunnable);
            }
        });
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                BaseApplication.initAds(MainActivity.this);
                MainActivity.this.getMvpPresenter().finishActivity(MainActivity.this);
                // Arms the default 3000 ms splash timeout. mHandler still delivers it on the main
                // thread even though this code runs on a pool thread.
                MainActivity.this.startNextActivity(3000);
                // A stored channel value is copied to AppGlobals.pendingUrl. When nothing is
                // stored, the current channel name is saved for the next launch.
                String pendingUrl = PreferenceUtil.getChannel(MainActivity.this);
                if (TextUtils.isEmpty(pendingUrl)) {
                    String channelName = LocaleUtil.getChannelName(MainActivity.this);
                    PreferenceUtil.saveChannel(MainActivity.this, channelName);
                } else {
                    AppGlobals.pendingUrl = pendingUrl;
                }
                // On a first run whose saved version code matches the current one, device info is
                // uploaded only when the legacy uuid is non-empty and differs from the new hashed
                // uuid, and the last advertise id is empty or different. In every other case it is
                // uploaded on each launch.
                if (PreferenceUtil.isFirstRun(BaseApplication.getCurrentApplication()) && PreferenceUtil.getSavedVersionCode(BaseApplication.getCurrentApplication()) == CommonUtils.getVersionCode()) {
                    String uuid = CommonUtils.getLegacyUuid(BaseApplication.getCurrentApplication());
                    if (!TextUtils.isEmpty(uuid)) {
                        String newUuid = CommonUtils.hashString(CommonUtils.getDeviceUuid(BaseApplication.getCurrentApplication()));
                        if (!uuid.equals(newUuid)) {
                            String adtype = PreferenceUtil.getLastAdvertiseId(BaseApplication.getCurrentApplication());
                            if (TextUtils.isEmpty(adtype) || !adtype.equals(newUuid)) {
                                // isFirstRun was true in the branch test, so this passes a null
                                // channel unless that preference changed in between.
                                AppWorker.uploadDeviceInfo(BaseApplication.getCurrentApplication(), PreferenceUtil.isFirstRun(BaseApplication.getCurrentApplication()) ? null : LocaleUtil.getChannelName(BaseApplication.getCurrentApplication()), "");
                            }
                        }
                    }
                } else {
                    String channel = PreferenceUtil.isFirstRun(BaseApplication.getCurrentApplication()) ? null : LocaleUtil.getChannelName(BaseApplication.getCurrentApplication());
                    AppWorker.uploadDeviceInfo(BaseApplication.getCurrentApplication(), channel, "");
                }
                PreferenceUtil.recordLaunch(BaseApplication.getCurrentApplication());
                PreferenceUtil.recordSession(BaseApplication.getCurrentApplication());
                long lastInterval = PreferenceUtil.getLastReportTime(BaseApplication.getCurrentApplication());
                long reportInterval = PreferenceUtil.getReportInterval(BaseApplication.getCurrentApplication());
                int reportCount = PreferenceUtil.getReportCount(BaseApplication.getCurrentApplication());
                int maxReportCount = PreferenceUtil.getMaxReportCount(BaseApplication.getCurrentApplication());
                // The time service starts only when the report interval has passed since the last
                // report and the count is below the maximum. For example, a report 5 h ago with a
                // 4 h interval and a count of 2 out of 3 starts it, while a count of 3 out of 3
                // does not.
                if (System.currentTimeMillis() - lastInterval >= reportInterval && reportCount < maxReportCount) {
                    AppService.startTimeService(BaseApplication.getCurrentApplication());
                }
                // The launch service starts on every run of this task.
                AppService.startLaunchService(BaseApplication.getCurrentApplication());
            }
        });
    }

    /**
     * Requests fresh launch images for later runs. A stored launch ad is shown now only when
     * launch ads are not disabled and its ad_type is af_app_loading.
     */
    private void showLaunchImage() {
        AppWorker.requestLaunchImages(getRequestTag(), this);
        if (AdsStorage.isLaunchAdDisabled(BaseApplication.getCurrentApplication())) {
            return;
        }
        AdsModel launchAd = AdsStorage.getLaunchAd(BaseApplication.getCurrentApplication());
        if (launchAd != null && "af_app_loading".equals(launchAd.ad_type)) {
            this.mAdsModel = launchAd;
            showAds();
        }
    }

    private void initAdsRequestModel() {
        // Request descriptor whose id and type id are sent with the skip feedback report.
        this.mAdsRequestModel = new AdsRequestModel.Builder().type("tab").typeId("3").build();
    }

    /**
     * Reschedules the splash timeout. Any pending StartRunnable is removed first, so only the
     * latest delay counts, and rapid access forces the delay to 0 ms.
     */
    private void startNextActivity(int delay) {
        this.mHandler.removeCallbacks(this.runnable);
        int effectiveDelay = delay;
        if (this.isRapidAccess) {
            effectiveDelay = 0;
        }
        this.mHandler.postDelayed(this.runnable, effectiveDelay);
    }

    /**
     * Returns true only when the intent is non-null, resolves to an activity and has been started.
     * Push launches get the referer and isNotify extras first. The current activity is not
     * finished by this method.
     */
    private boolean startActivityAndFinish(Intent intent, boolean fromPush) {
        if (intent == null) {
            return false;
        }
        if (intent.resolveActivity(getPackageManager()) != null) {
            if (fromPush) {
                intent.putExtra("Referer", "http://app.newsapp.example/navite?push");
                intent.putExtra("isNotify", true);
            }
            startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Runs setupBaseSplashWork on the main looper unless the activity is already finishing.
     */
    public void setupMainThread() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.this != null && !MainActivity.this.isFinishing()) {
                    MainActivity.this.setupBaseSplashWork();
                }
            }
        });
    }

    /**
     * Replaces the splash layer with the drawer layout. workAfterSplash runs only on the first
     * switch, while the drawer is still hidden, so repeated calls from the timer, the timeout and
     * the skip button do not repeat it.
     */
    private void showMainLayout() {
        if (this.mDrawerLayout.getVisibility() != View.VISIBLE) {
            workAfterSplash();
        }
        this.mRootView.setVisibility(View.GONE);
        this.mDrawerLayout.setVisibility(View.VISIBLE);
    }

    private void showAds() {
        setupSplash(this.mAdsModel);
    }

    /**
     * Picks one image from the ad source. When an address is found, it hides the skip UI, sets a 3
     * s countdown, arms a 3000 ms timeout and loads the image. With no image the method returns
     * early and the timeout armed in setupBaseSplashWork stays in force.
     */
    private void setupSplash(AdsModel adsModel) {
        this.mRootView.setBackground(null);
        String adsImageUrl = null;
        if (adsModel != null && adsModel.ad_source != null) {
            AdsModel.AdSourceModel adSource = adsModel.ad_source;
            this.mRedirectUrl = adSource.android_link;
            if (adSource.image != null && !adSource.image.isEmpty()) {
                List<AdsModel.AdSourceModel.ImageModel> images = adSource.image;
                // The screen bucket is computed once and cached in AppGlobals.noneValue, where -1
                // means it is not known yet.
                if (AppGlobals.noneValue == -1) {
                    AppGlobals.noneValue = CommonUtils.getScreenBucket(this);
                }
                AdsModel.AdSourceModel.ImageModel imageModel;
                // Bucket 0 takes the second image and bucket 2 the third, but only when the list
                // is long enough; every other case takes the first. For example, bucket 2 with two
                // images falls back to index 0.
                if (AppGlobals.noneValue == 0 && images.size() > 1) {
                    imageModel = images.get(1);
                } else if (AppGlobals.noneValue == 2 && images.size() > 2) {
                    imageModel = images.get(2);
                } else {
                    imageModel = images.get(0);
                }
                if (imageModel != null && !TextUtils.isEmpty(imageModel.pic)) {
                    adsImageUrl = imageModel.pic;
                }
            }
        }
        if (TextUtils.isEmpty(adsImageUrl)) {
            return;
        }
        this.mAdsSkipLayout.setVisibility(View.GONE);
        this.mLabelTextView.setVisibility(View.GONE);
        this.mTime = 3;
        startNextActivity(3000);
        // Without an image view, the 3 s timeout just armed still ends the splash.
        if (this.mBackgroundImageView == null) {
            return;
        }
        showSplashPicView(adsModel, adsImageUrl);
    }

    /**
     * Loads the ad image into the splash view. On success, and only while the drawer is still
     * hidden, it sets up skip, label, impression, click routing and the fade-in, then rearms the
     * timeout for the ad's show_time.
     */
    private void showSplashPicView(final AdsModel adsModel, String adsImageUrl) {
        try {
            this.mAdsSkipLayout.setVisibility(View.GONE);
            this.mLabelTextView.setVisibility(View.GONE);
            ImageLoaderManager.getInstance().loadIntoView(this, adsImageUrl, this.mBackgroundImageView, true, new ImageLoaderManager.LoadCallback() {
                @Override
                public void onSuccess(Drawable drawable, boolean isGif) {
                    // A load that completes after the main layout is already showing is ignored.
                    if (MainActivity.this.mBackgroundImageView != null && MainActivity.this.mDrawerLayout.getVisibility() != View.VISIBLE) {
                        if (adsModel != null && adsModel.ad_source != null) {
                            AdsModel.AdSourceModel adSource = adsModel.ad_source;
                            // button_pass turns on the skip countdown. show_time in milliseconds
                            // becomes whole seconds by integer division, so 5500 becomes 5.
                            if (adSource.button_pass) {
                                MainActivity.this.mTime = adSource.show_time / 1000;
                                MainActivity.this.showAdSkipView();
                                MainActivity.this.mIsClickFromSplash = true;
                            }
                            if (!TextUtils.isEmpty(adSource.label)) {
                                MainActivity.this.mLabelTextView.setText(adSource.label);
                                MainActivity.this.mLabelTextView.setVisibility(View.VISIBLE);
                            } else {
                                MainActivity.this.mLabelTextView.setVisibility(View.GONE);
                            }
                            // The impression is reported only after the image has actually loaded.
                            AdsUtils.reportImpression(adsModel);
                            if (!TextUtils.isEmpty(MainActivity.this.mRedirectUrl)) {
                                MainActivity.this.mBackgroundImageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancels the splash timeout first so that it cannot also
                                        // show the main layout while the click navigation runs.
                                        MainActivity.this.mHandler.removeCallbacks(MainActivity.this.runnable);
                                        // Home intent for the main_news page. Each branch below
                                        // starts it alongside the ad target or instead of it.
                                        Intent homeIntent = new MainSchemer.Builder().setPage("main_news").build().toIntent(MainActivity.this);
                                        if (TextUtils.isEmpty(MainActivity.this.mRedirectUrl)) {
                                            MainActivity.this.runnable.setIntent(null);
                                            MainActivity.this.mHandler.removeCallbacks(MainActivity.this.runnable);
                                            MainActivity.this.startActivity(homeIntent);
                                            return;
                                        }
                                        new SensorsTracker.SensorsEventBuilder().put("scheme", MainActivity.this.mRedirectUrl).put("action", "click").setEventName("af_splash_image_stat").send(MainActivity.this);
                                        AdsUtils.reportClick(MainActivity.this.mAdsModel, MainActivity.this.mPoint);
                                        // Builds an in-app intent from the ad link. A null result
                                        // sends the link to a web view, which is started on top of
                                        // the home page.
                                        Intent startIntent = AppSchemeHelper.createIntentFull(MainActivity.this.getApplicationContext(), MainActivity.this.mRedirectUrl, null, true);
                                        if (startIntent == null) {
                                            MainActivity.this.mIsClickFromSplash = true;
                                            MainActivity.this.startActivity(homeIntent);
                                            Intent webviewIntent = new WebViewSchemer.Builder().setUrl(MainActivity.this.mRedirectUrl).build().toIntent(MainActivity.this);
                                            MainActivity.this.startActivity(webviewIntent);
                                        } else {
                                            // For news links, the article id is the second segment
                                            // of the address after its first 11 characters are
                                            // dropped. With fewer than two segments the whole link
                                            // is logged as the id.
                                            if ("news".equals(AppSchemeHelper.getSchemeTarget(MainActivity.this.mRedirectUrl))) {
                                                String[] segments = CommonUtils.splitUrl(MainActivity.this.mRedirectUrl.substring(11).trim());
                                                String articleId = MainActivity.this.mRedirectUrl;
                                                if (segments != null && segments.length > 1) {
                                                    articleId = segments[1];
                                                }
                                                new SensorsTracker.SensorsEventBuilder().put("article_id", articleId).put("statistics_type", "af_native_startup").setEventName("af_article_stat").send(MainActivity.this);
                                            }
                                            // If the target resolves to the same component as the
                                            // home intent, it is started once with
                                            // is_from_base_splash. Otherwise home is started first
                                            // and the target is placed on top of it.
                                            if (startIntent.getComponent() != null && homeIntent.getComponent() != null && startIntent.getComponent().compareTo(homeIntent.getComponent()) == 0) {
                                                startIntent.putExtra("is_from_base_splash", true);
                                                MainActivity.this.startActivity(startIntent);
                                            } else {
                                                MainActivity.this.mIsClickFromSplash = true;
                                                MainActivity.this.startActivity(homeIntent);
                                                startIntent.putExtra("is_from_base_splash", true);
                                                MainActivity.this.startActivity(startIntent);
                                            }
                                        }
                                        MainActivity.this.runnable.setIntent(null);
                                        MainActivity.this.mHandler.removeCallbacks(MainActivity.this.runnable);
                                    }
                                });
                            }
                            // A show_time of zero or less falls back to 1000 ms, so -1 gives a 1 s
                            // splash.
                            int delay = adSource.show_time;
                            if (delay <= 0) {
                                delay = 1000;
                            }
                            // Fades the image in from 10 % to full opacity over 900 ms.
                            AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
                            alphaAnimation.setDuration(900L);
                            MainActivity.this.mBackgroundImageView.startAnimation(alphaAnimation);
                            MainActivity.this.startNextActivity(delay);
                        } else {
                            // An ad model without a source ends the splash after 1 s.
                            MainActivity.this.startNextActivity(1000);
                        }
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // Elapsed nanoseconds since the activity was constructed, converted to
                            // seconds; for example, 2,500,000,000 ns is logged as 2.5.
                            jsonObject.put("Splash_session", (System.nanoTime() - MainActivity.this.mStartNanoTime) / 1.0E9d);
                            SensorsTracker.trackEvent(BaseApplication.getCurrentApplication(), "Splash_page", jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFail() {
                    // The timeout is rearmed to 1 s here only when the drawer is already visible.
                    // While the splash is still up, the timeout armed earlier stays in force.
                    if (MainActivity.this.mDrawerLayout.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    MainActivity.this.startNextActivity(1000);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the skip button and the label and starts the one-second countdown. The button is
     * placed a status-bar height plus 20 dp from the top, and the label is pinned to the
     * bottom-start corner of the splash layout.
     */
    private void showAdSkipView() {
        this.mAdsSkipLayout.setVisibility(View.VISIBLE);
        this.mLabelTextView.setVisibility(View.VISIBLE);
        initTimer();
        ConstraintLayout.LayoutParams skipLayoutParams = (ConstraintLayout.LayoutParams) this.mAdsSkipLayout.getLayoutParams();
        if (skipLayoutParams == null) {
            skipLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        }
        skipLayoutParams.topMargin = CommonUtils.getStatusBarHeight(this) + CommonUtils.dpToPx(this, 20.0f);
        this.mAdsSkipLayout.setLayoutParams(skipLayoutParams);
        this.mAdsSkipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip cancels the timeout, marks the exit as user-initiated so no launch popup
                // follows, and shows the main layout. It then logs the skip and, if an ad model
                // exists, sends feedback code 100006 with the request id and type id.
                MainActivity.this.mHandler.removeCallbacks(MainActivity.this.runnable);
                MainActivity.this.mIsClickFromSplash = true;
                MainActivity.this.runnable.setIntent(null);
                MainActivity.this.showMainLayout();
                new SensorsTracker.SensorsEventBuilder().put("scheme", MainActivity.this.mRedirectUrl).put("action", "skip").setEventName("af_splash_image_stat").send(MainActivity.this);
                if (MainActivity.this.mAdsModel == null) {
                    return;
                }
                AdsUtils.reportFeedback(new AdsFeedbackModel(AdsUtils.getRequestId(MainActivity.this.mAdsRequestModel), AdsUtils.getRequestTypeId(MainActivity.this.mAdsRequestModel), 100006));
            }
        });
        ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) this.mLabelTextView.getLayoutParams();
        constraintParams.leftToLeft = R.id.splash_layout;
        constraintParams.startToStart = R.id.splash_layout;
        constraintParams.bottomToBottom = R.id.splash_layout;
        constraintParams.horizontalBias = 0.0f;
        constraintParams.bottomMargin = CommonUtils.dpToPx(this, 20.0f);
        this.mAdsSkipLayout.setBackground(getResources().getDrawable(R.drawable.shape_bg_ads_skip));
        // -1 is the ARGB int for opaque white.
        this.mLabelTextView.setTextColor(-1);
        this.mLabelTextView.setLayoutParams(constraintParams);
    }

    /**
     * If the user clicked through the splash, this only turns showOnLaunch off. Otherwise the
     * launch popup is shown 500 ms later, provided the activity is still alive.
     */
    private void workAfterSplash() {
        if (this.mIsClickFromSplash) {
            ActivityHelper.getInstance().showOnLaunch = false;
            return;
        }
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!MainActivity.this.isAlive()) {
                    return;
                }
                ActivityHelper.getInstance().showPopup(MainActivity.this);
            }
        }, 500L);
    }

    /**
     * Records the touch position for the ad click report. It returns false so the image's click
     * listener still receives the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event != null) {
            this.mPoint.x = (int) event.getX();
            this.mPoint.y = (int) event.getY();
        }
        LogUtils.logDebug("TAG", "&&& onTouch = " + this.mPoint.x);
        return false;
    }

    /**
     * Timer callbacks arrive on the timer thread, so the UI work is moved to the main thread. Each
     * tick shows the current seconds and then decrements. Starting at 3, the ticks show 3, 2, 1
     * and 0, and on the fourth tick mTime drops to -1, the timer is cancelled and the main layout
     * appears.
     */
    @Override
    public void onTimer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int seconds = MainActivity.this.mTime;
                MainActivity.this.mAdSkipTimeView.setText(MainActivity.this.getResources().getString(R.string.skip_seconds, String.valueOf(seconds)));
                MainActivity.this.mTime--;
                if (MainActivity.this.mTime < 0) {
                    MainActivity.this.mTimer.cancel();
                    MainActivity.this.showMainLayout();
                }
            }
        });
    }

    /**
     * Order matters here. Splash work starts before the title and tabs are built, so the views
     * bound in initView must already exist. The rapid-access flag is read before
     * setupBaseSplashWork, which depends on it. The EventBus registration made here is undone
     * first thing in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mIsFirstLoad = true;
        FirebaseApp.initializeApp(this);
        this.isRapidAccess = PreferenceUtil.isRapidAccessEnabled(this);
        setupBaseSplashWork();
        initAdsRequestModel();
        EventBus.getDefault().register(this);
        Locale locale = LocaleUtil.getLocale(this);
        String language = locale.getLanguage();
        String country = locale.getCountry();
        AdsUtils.setLanguageAndCountry(LocaleUtil.formatLocaleCode(language), LocaleUtil.formatLocaleCode(country));
        this.mSavedInstanceState = savedInstanceState;
        Intent intent = getIntent();
        // A non-null bundle means the activity was recreated, and the event records the saved tab
        // index. Otherwise, only a launch coming from BaseSplashActivity is logged.
        if (savedInstanceState != null) {
            try {
                JSONObject recreateObject = new JSONObject();
                recreateObject.put("index", savedInstanceState.getInt("INDEX", 0));
                SensorsTracker.trackEvent(BaseApplication.getCurrentApplication(), "main_recreate", recreateObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(intent.getStringExtra("Launch_Activity"), "BaseSplashActivity")) {
            try {
                JSONObject splashObject = new JSONObject();
                splashObject.put("type", "create");
                SensorsDataAPI sensorsDataAPI = SensorsDataAPI.sharedInstance(BaseApplication.getCurrentApplication());
                if (sensorsDataAPI != null) {
                    sensorsDataAPI.track("main_from_splash", splashObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.mWithAnim = false;
        // Handles a deferred deep link. Addresses starting with quaderel are opened as in-app
        // intents, any other address is handed to AppWorker.executeTask, and both cases are logged
        // to Firebase Analytics as af_deep_link.
        AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                if (appLinkData != null && appLinkData.getTargetUri() != null) {
                    String url = appLinkData.getTargetUri().toString();
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    if (url.startsWith("quaderel")) {
                        Intent intent = AppSchemeHelper.createIntentFull(MainActivity.this, appLinkData.getTargetUri().toString(), null, false);
                        if (intent != null) {
                            MainActivity.this.startActivity(intent);
                        }
                    } else {
                        AppWorker.executeTask(MainActivity.this.getApplicationContext(), url, null);
                    }
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this.getApplicationContext());
                    if (firebaseAnalytics != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("af_url", url);
                        firebaseAnalytics.logEvent("af_deep_link", bundle);
                    }
                }
            }
        });
        this.fMgr = getSupportFragmentManager();
        // Loads the saved major team into AppGlobals and keeps the same reference for the feed
        // icon and the title background.
        AppGlobals.majorTeam = PreferenceUtil.getMajorTeam(this);
        this.majorTeamGsonModel = AppGlobals.majorTeam;
        // On API 26 and above, the drawer follows the locale's layout direction.
        if (Build.VERSION.SDK_INT >= 26) {
            this.mDrawerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        }
        this.mTitleView.setTitleViewListener(this.mTitleViewListener);
        this.mTitleView.initMainTitleView();
        if (PreferenceUtil.isTelegramEnabled(getApplicationContext())) {
            initTitleTelegramView();
        }
        this.mTitleView.setHeaderImage();
        this.mAppSearchIsOpen = PreferenceUtil.isAppSearchOpen(this);
        // Starts the target carried by the push extras, if any, on top of this screen.
        startPushActivity();
        // A launch that came from a splash click turns the launch popup off. Otherwise the popup
        // is shown after 500 ms, but only if BaseApplication.getCounter() returns 1 at that
        // moment.
        if (intent.getBooleanExtra("click_from_base_splash", false)) {
            ActivityHelper.getInstance().showOnLaunch = false;
        } else {
            this.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (BaseApplication.getCounter() != 1) {
                        return;
                    }
                    ActivityHelper.getInstance().showPopup(MainActivity.this);
                }
            }, 500L);
        }
        // The bottom tabs and the first fragment are built last, after the title and the globals
        // above have been set.
        setup();
    }

    /**
     * Loads one interstitial and keeps it in mInterstitial. Any load failure or dismissal clears
     * the field, so onRestart can only show an ad that has freshly loaded.
     */
    private void initMopubInner() {
        if (this.adRequest == null) {
            this.adRequest = new AdRequest.Builder().build();
        }
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", this.adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                MainActivity.this.mInterstitial = interstitialAd;
                MainActivity.this.mInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        MainActivity.this.mInterstitial = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        // hasNewMsg stays true while the ad is on screen, which stops onRestart
                        // from showing it again.
                        AppGlobals.hasNewMsg = true;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        MainActivity.this.mInterstitial = null;
                        AppGlobals.hasNewMsg = false;
                    }
                });
                LogUtils.logInfo("admob", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                LogUtils.logInfo("admob", adError.getMessage());
                MainActivity.this.mInterstitial = null;
            }
        });
    }

    /**
     * Methods named onEventMainThread are EventBus handlers that run on the main thread. This one
     * starts an interstitial load.
     */
    public void onEventMainThread(MopubInnerLoadEvent event) {
        LogUtils.logDebug("MOPUBINNER", "onEventMainThread: 收到了插屏请求event");
        initMopubInner();
        LogUtils.logDebug("MOPUBINNER", "onEventMainThread: 发起请求插屏广告");
    }

    /**
     * Forwards a paid product's callback address, id, signature and payload to the server. Events
     * without a product are ignored.
     */
    public void onEventMainThread(PayProductEvent event) {
        if (event == null || event.p == null) {
            return;
        }
        AppWorker.postPayNotify(this, event.p.getCallbackUrl(), event.p.getTrainId(), event.p.getSign(), event.p.getJson(), "");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Recomputes the title background on every resume. In cup mode, a country team that has an
     * icon wins, and its background stays unchanged if it has no images. Otherwise the major
     * team's theme is used, or null when there is none.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.mIsActivityShowing = true;
        // Skipped on the first resume, because the first window focus registers billing instead.
        if (!this.mIsFirstLoad) {
            BillingUtils.getInstance().registerActivity(this);
        }
        MobclickAgent.onResume(this);
        // One-shot flag: it opens the drawer on this resume and then clears itself.
        if (AppGlobals.debugMode) {
            AppGlobals.debugMode = false;
            this.mDrawerLayout.openDrawer(GravityCompat.START);
        }
        this.mTeamThemeType = PreferenceUtil.getTeamThemeType(this);
        CountryTeamModel countryTeam = PreferenceUtil.getCountryTeam(this);
        if (AppGlobals.needRefresh) {
            if (countryTeam != null && !TextUtils.isEmpty(countryTeam.team_icon)) {
                if (countryTeam.images != null) {
                    this.mTitleBg = countryTeam.images.team;
                }
            } else {
                MajorTeamGsonModel majorTeamGsonModel = this.majorTeamGsonModel;
                if (majorTeamGsonModel != null && majorTeamGsonModel.team_theme != null && !TextUtils.isEmpty(this.majorTeamGsonModel.team_theme.team)) {
                    this.mTitleBg = this.majorTeamGsonModel.team_theme.team;
                } else {
                    this.mTitleBg = null;
                }
            }
        } else {
            MajorTeamGsonModel teamModel = this.majorTeamGsonModel;
            if (teamModel != null && teamModel.team_theme != null && !TextUtils.isEmpty(this.majorTeamGsonModel.team_theme.team)) {
                this.mTitleBg = this.majorTeamGsonModel.team_theme.team;
            } else {
                this.mTitleBg = null;
            }
        }
        // The background is loaded only when team themes are enabled and the title has a
        // background view.
        if (this.mTitleView != null && this.mTeamThemeType > 0 && this.mTitleView.getTitleBackgroundView() != null) {
            loadTitleBg(this.mTitleBg);
        }
        // Applies a template change that arrived while the screen was paused.
        if (this.mIsTemplateStale) {
            BridgeWebViewManager.destroyWebView();
            this.mIsTemplateStale = false;
        }
        BridgeWebViewManager.getOrCreateWebView(this).setVisibility(View.GONE);
        // Once the web view reports ready, the refresh below is skipped. Otherwise, 200 ms later
        // it is resumed, kept hidden, given zero padding and sent pageUnload, unless the activity
        // is finishing.
        if (BridgeWebViewManager.webViewReady.get()) {
            return;
        }
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.this.isFinishing()) {
                    return;
                }
                BridgeWebView webView = BridgeWebViewManager.getOrCreateWebView(MainActivity.this);
                webView.setVisibility(View.GONE);
                webView.onResume();
                CommonUtils.setWebViewPadding(MainActivity.this, webView, 0);
                webView.callHandler("pageUnload", null, new CallBackFunction() {
                    @Override
                    public void onCallBack(String s) {
                    }
                });
            }
        }, 200L);
    }

    /**
     * One-time setup on the first focused window: billing, the right side menu, the screen,
     * connectivity and home-key receivers, the deferred startup work, chat-state observation and
     * the app-state report.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (this.mIsFirstLoad && hasFocus) {
            this.mIsFirstLoad = false;
            BillingUtils.getInstance().registerGoogleBilling(this, this.listener);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            this.mRightSlidingMenuFragment = new RightSlidingMenuFragment();
            ViewGroup.LayoutParams params = ((FrameLayout) findViewById(R.id.slide_frame)).getLayoutParams();
            // The side menu frame takes 85 % of the screen width, so a 1080 px screen gives 918
            // px.
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85d);
            transaction.replace(R.id.slide_frame, this.mRightSlidingMenuFragment);
            transaction.commit();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.SCREEN_ON");
            intentFilter.addAction("android.intent.action.SCREEN_OFF");
            this.mScreenActionReceiver = new ScreenActionReceiver();
            registerReceiver(this.mScreenActionReceiver, intentFilter);
            DisplayUtils.iconHeightLimit = (int) getResources().getDimension(R.dimen.icon_limit_height);
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            if (this.mConnectionChangeReceiver == null) {
                this.mConnectionChangeReceiver = new ConnectionChangeReceiver();
                registerReceiver(this.mConnectionChangeReceiver, filter);
            }
            if (this.mHomeBroadcastReceiver == null) {
                this.mHomeBroadcastReceiver = new HomeKeyReceiver();
                registerReceiver(this.mHomeBroadcastReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
            }
            // Second posting of mDelayRunnable; mDelayWorkDone keeps its body from running twice.
            this.mHandler.post(this.mDelayRunnable);
            startLiveData();
            AppWorker.requestAppState(this, 0);
            ActivityHelper.getInstance().show(this, this.index);
        }
    }

    /**
     * Pausing hides an open expression panel and pauses the video player.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.mIsActivityShowing = false;
        MobclickAgent.onPause(this);
        CommonUtils.updateTitleBar(this, this.mTitleView);
        ExpressionSelectView expressionSelectView = this.mExpressionSelectView;
        if (expressionSelectView != null && expressionSelectView.getVisibility() != View.GONE) {
            this.mExpressionSelectView.setVisibility(View.GONE);
        }
        com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Unregisters from EventBus first so that no handler runs during teardown. Receivers are
     * unregistered only when non-null, which covers the case where the first focus never came and
     * they were never registered.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        AppWorker.requestLogDeletion(getApplicationContext(), false);
        BillingUtils.getInstance().unRegisterActivity();
        AppUpdateManager appUpdateManager = this.mAppUpdateManager;
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(this.mAFInstallStateUpdatedListener);
        }
        if (this.mScreenActionReceiver != null) {
            unregisterReceiver(this.mScreenActionReceiver);
        }
        // commitAllowingStateLoss is used because state may already have been saved at this point,
        // and a plain commit would then throw.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (transaction != null) {
            if (this.mRightSlidingMenuFragment != null) {
                transaction.detach(this.mRightSlidingMenuFragment);
                this.mRightSlidingMenuFragment = null;
            }
            if (this.mFragment != null) {
                transaction.detach(this.mFragment);
                this.mFragment = null;
            }
            transaction.commitAllowingStateLoss();
        }
        CommonUtils.clearWebData(this);
        BaseApplication.clearCaches(this);
        if (RequestManager.getInstance() != null && RequestManager.getInstance().getClient() != null && RequestManager.getInstance().getClient().getProvider() != null) {
            RequestManager.getInstance().getClient().getProvider().removeCallback(AppGlobals.offlineArchivesUrl);
        }
        com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().release();
        System.gc();
        ActivityHelper.getInstance().release();
        if (this.mConnectionChangeReceiver != null) {
            unregisterReceiver(this.mConnectionChangeReceiver);
        }
        this.mConnectionChangeReceiver = null;
        if (this.mHomeBroadcastReceiver != null) {
            unregisterReceiver(this.mHomeBroadcastReceiver);
        }
        this.mHomeBroadcastReceiver = null;
        com.danikula.videocache.VideoCacheProxy.shutdown();
        MMKV.onExit();
        LiveData<List<ChatStateModel>> liveData = this.mListLiveData;
        if (liveData != null) {
            liveData.removeObserver(this.mListObserver);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Only RESULT_OK (-1) with data updates exitPosition. A missing extra keeps enterPosition,
        // and the returned position is capped at 8, so 12 becomes 8.
        if (resultCode == -1 && data != null) {
            this.exitPosition = data.getIntExtra("exit_position", this.enterPosition);
            if (this.exitPosition > 8) {
                this.exitPosition = 8;
            }
        }
    }

    /**
     * Clears the image loader's memory cache when the screen turns off.
     */
    private class ScreenActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                ImageLoaderManager.getInstance().clearMemory(context);
            }
        }
    }

    /** Switches from the splash view to the main layout when the splash delay ends. */
    private class StartRunnable implements Runnable {
        private Intent intent;

        public void setIntent(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {
            // Removes any other queued copy of this runnable before switching, so a rearmed
            // timeout cannot fire a second time.
            MainActivity.this.mHandler.removeCallbacks(this);
            MainActivity.this.runnable.setIntent(null);
            MainActivity.this.showMainLayout();
        }
    }

    private void setup() {
        setupTab();
    }

    /**
     * Picks the starting tab and the push mode, then builds the first fragment. A pending tab
     * reset is consumed here, so it applies to one launch only.
     */
    private void setupTab() {
        this.mTabType = PreferenceUtil.getTabType(getApplication());
        boolean isReset = PreferenceUtil.isTabResetPending(this);
        if (isReset) {
            PreferenceUtil.setTabResetPending(this, false);
        }
        int tab = PreferenceUtil.getSavedTabIndex(this);
        // Uses the default index when isTabIndexSaved is true and no reset is pending; otherwise
        // the saved index is kept.
        if (PreferenceUtil.isTabIndexSaved(this) && !isReset) {
            tab = PreferenceUtil.getDefaultTabIndex(this);
        }
        // Language mode 2 derives the push flag from the channel name. Any other mode enables push
        // only when the mode is 0.
        if (PreferenceUtil.getLanguageMode(this) == 2) {
            AppGlobals.enablePush = LocaleUtil.parseBooleanFlag(LocaleUtil.getChannelName(this));
        } else {
            AppGlobals.enablePush = PreferenceUtil.getLanguageMode(this) == 0;
        }
        AppGlobals.needRefresh = PreferenceUtil.isCupMode(this);
        // With push off, the news and video buttons are hidden, so tabs 0 and 3 fall back to tab
        // 1; a saved tab 3, for example, opens the match tab.
        if (!AppGlobals.enablePush) {
            this.newsButton.setVisibility(View.GONE);
            this.threadButton.setVisibility(View.GONE);
            this.mFeedLayout.setVisibility(View.VISIBLE);
            if (tab == 0 || tab == 3) {
                tab = 1;
            }
        }
        initFragment(tab);
    }

    /**
     * The presenter is built with this screen's request tag so that its requests are tied to this
     * activity.
     */
    @Override
    public LinkRouter.RouterCallback createMvpPresenter() {
        return new AppInitPresenter(getRequestTag());
    }

    private View getContentView() {
        return ((ViewGroup) ((ViewGroup) getWindow().getDecorView()).findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Binds the splash views and the main views. The drawer starts hidden and is revealed by
     * showMainLayout. The splash image gets a new id and this activity as its touch listener so
     * that click coordinates can be recorded.
     */
    @Override
    protected void initView() {
        this.mAdSkipTimeView = (TextView) findViewById(R.id.ad_skip_time);
        this.mAdsSkipLayout = (LinearLayout) findViewById(R.id.ad_skip_layout);
        this.mLabelTextView = (TextView) findViewById(R.id.ad_label);
        this.mRootView = (ConstraintLayout) findViewById(R.id.splash_layout);
        getMvpPresenter().applyWindow(getWindow());
        this.mBackgroundImageView = (UnifyImageView) findViewById(com.facebook.R.id.image);
        this.mBackgroundImageView.setId(R.id.base_splash_image);
        this.mBackgroundImageView.setOnTouchListener(this);
        this.mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        this.mTvFollow = (TextView) findViewById(R.id.follow);
        this.mDefaulIcon = (ImageView) findViewById(R.id.default_icon);
        this.mFeedFollow = findViewById(R.id.follow_layout);
        this.mFeedLayout = findViewById(R.id.feed_layout);
        this.majorImageView = (UnifyImageView) findViewById(R.id.subscription);
        this.mSmallWorldCup = (ImageView) findViewById(R.id.small_worldcup);
        this.mLlBottomList = (LinearLayout) findViewById(R.id.ll_bottom);
        this.mTitleView = (TitleView) findViewById(com.urbanairship.R.id.titlebar_layout);
        this.newsButton = (TextView) findViewById(R.id.news);
        this.gameButton = (TextView) findViewById(R.id.game);
        this.threadButton = (TextView) findViewById(R.id.thread);
        this.dataButton = (TextView) findViewById(R.id.data);
        this.mDrawerLayout.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        // Closing the drawer records it as closed and refreshes the side menu's mark.
        this.mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View view) {
            }

            @Override
            public void onDrawerClosed(View view) {
                PreferenceUtil.setSidebarOpened(MainActivity.this.getApplicationContext(), false);
                if (MainActivity.this.mRightSlidingMenuFragment != null) {
                    MainActivity.this.mRightSlidingMenuFragment.showMainMark();
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }
        });
        this.newsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.onNewsClicked();
            }
        });
        this.gameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.onGameClicked();
            }
        });
        this.mFeedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.onFeedClicked();
            }
        });
        this.threadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.onVideoClicked();
            }
        });
        this.dataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.onDataClicked();
            }
        });
    }

    /**
     * Turns push extras into a target intent. It tries msg_extras (or flag_extra_external_message)
     * as a scheme first, then msg_id with msg_type, then new_msg_type. If none of these applies,
     * the variable still holds the launch intent, and that intent is the one started below.
     */
    private void startPushActivity() {
        Intent intent = getIntent();
        boolean firstLaunch = intent.getBooleanExtra("isNotify", false);
        String title = getMvpPresenter().getQueryParam(intent, "msg_title");
        String url = getMvpPresenter().getQueryParam(intent, "msg_extras");
        if (TextUtils.isEmpty(url)) {
            if (getMvpPresenter().hasQueryParam(intent, "flag_extra_external_message")) {
                url = getMvpPresenter().getQueryParam(intent, "flag_extra_external_message");
            }
        }
        if (!TextUtils.isEmpty(url)) {
            intent = AppSchemeHelper.createIntentFull(getApplicationContext(), url, title, false);
        } else if (getMvpPresenter().hasQueryParam(intent, "msg_id") && getMvpPresenter().hasQueryParam(intent, "msg_type")) {
            String msgType = getMvpPresenter().getQueryParam(intent, "msg_type");
            String msgId = getMvpPresenter().getQueryParam(intent, "msg_id");
            String msgUrl = getMvpPresenter().getQueryParam(intent, "msg_sub_id");
            intent = AppSchemeHelper.buildIntent(getApplicationContext(), null, msgType, msgId, msgUrl, title, false);
        } else if (getMvpPresenter().hasQueryParam(intent, "new_msg_type")) {
            intent = AppSchemeHelper.createIntentFull(getApplicationContext(), getMvpPresenter().getQueryParam(intent, "new_msg_type"), title, false);
        }
        if (intent != null) {
            // isNotify on the launch intent marks a push launch; it is copied to the target
            // together with the referer.
            if (firstLaunch) {
                intent.putExtra("isNotify", true);
                intent.putExtra("Referer", "http://app.newsapp.example/navite?push");
            }
            intent.putExtra("can_show_dialog", true);
            startActivity(intent);
        }
    }

    /**
     * Cleanup runs after super.finish(). It clears the offline flag, saves the current tab for the
     * next launch, closes IM, destroys the shared web view while ignoring errors, flushes
     * analytics and reports app state 1.
     */
    @Override
    public void finish() {
        super.finish();
        PreferenceUtil.setOfflineRunning(this, false);
        PreferenceUtil.saveTabIndex(this, this.index);
        IMClient.close();
        try {
            BridgeWebViewManager.destroyWebView();
        } catch (Exception e) {
        }
        SensorsTracker.flush(this);
        AppWorker.requestAppState(this, 1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtils.logDebug(tag, "onSaveInstanceState");
        // The saved index is read back by the recreate logging in onCreate and by initFragment
        // when restoring.
        outState.putInt("INDEX", this.index);
        super.onSaveInstanceState(outState);
    }

    /**
     * A result code equal to AppGlobals.flagLightMode closes the drawer and clears the menus. If
     * any of the four global tab lists is null or empty, the menus are reset to an empty model.
     * Globals are then refreshed and the activity is recreated.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logError(tag, "request:" + requestCode + " result:" + resultCode);
        if (resultCode == AppGlobals.flagLightMode) {
            if (this.mDrawerLayout.isDrawerVisible(GravityCompat.START)) {
                this.mDrawerLayout.closeDrawer(GravityCompat.START);
            }
            PreferenceUtil.clearMenus(getApplicationContext());
            if (AppGlobals.mainTabs == null || AppGlobals.mainTabs.size() == 0 || AppGlobals.rankings == null || AppGlobals.rankings.size() == 0 || AppGlobals.cachedTabs == null || AppGlobals.cachedTabs.size() == 0 || AppGlobals.subTabs == null || AppGlobals.subTabs.size() == 0) {
                PreferenceUtil.saveMenus(this, new MenusGsonModel());
                CommonUtils.resetMenus(getApplicationContext());
            }
            PreferenceUtil.refreshGlobals(this);
            recreate();
        }
    }

    /**
     * Creates the fragment for an index without committing it; an index outside 0 to 4 leaves
     * mFragment unchanged. Tab 1 also starts the match service, and tabs 0 and 2 keep typed
     * references so the fragments can be reused later.
     */
    private void initFragmentWithIndex(int index) {
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    if (index != 3) {
                        if (index == 4) {
                            this.mFragment = new BaseStandingsFragment();
                        }
                    } else if (this.mTabType == 1) {
                        if (TextUtils.isEmpty(this.lotteryUrl)) {
                            this.lotteryUrl = PreferenceUtil.getLotteryUrl(BaseApplication.getCurrentApplication());
                        }
                        this.mFragment = WebFragment.newInstance(this.lotteryUrl);
                    } else {
                        this.mFragment = new BaseVideoFragment();
                    }
                } else if (!AppGlobals.enablePush) {
                    // without push the feed tab is the World Cup hub
                    this.mCupFragment = CupFeedFragment.newInstance();
                    this.mFragment = this.mCupFragment;
                } else {
                    BaseFeedFragment newInstance = BaseFeedFragment.newInstance(this.majorTeamGsonModel);
                    this.mFeedFragment = newInstance;
                    this.mFragment = newInstance;
                }
            } else {
                this.mFragment = new MatchBFragment();
                AppService.startMatchService(getApplicationContext());
            }
        } else {
            MainNewsFragment mainNewsFragment = new MainNewsFragment();
            this.mBaseNewsFragment = mainNewsFragment;
            this.mFragment = mainNewsFragment;
        }
    }

    /**
     * Follows one of three paths. Without saved state, the tab's fragment is built fresh. With
     * saved state and existing fragments, the one matching the index is re-adopted and the rest
     * are removed. With saved state but no fragments, it falls back to the news tab.
     */
    private void initFragment(int index) {
        Bundle bundle = this.mSavedInstanceState;
        if (bundle == null) {
            FragmentTransaction transaction = this.fMgr.beginTransaction();
            this.index = index;
            initFragmentWithIndex(index);
            initBottomButton();
            transaction.replace(R.id.fragmentRoot, this.mFragment);
            transaction.commit();
            return;
        }
        List<Fragment> fragments = this.fMgr.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            // With push off, the caller's index wins because tabs 0 and 3 may have been remapped.
            // With push on, the saved INDEX is used.
            if (!AppGlobals.enablePush) {
                this.index = index;
            } else {
                this.index = bundle.getInt("INDEX");
            }
            initBottomButton();
            FragmentTransaction restoreTransaction = this.fMgr.beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    if ((fragment instanceof MainNewsFragment) && this.index == 0) {
                        MainNewsFragment mainNewsFragment = (MainNewsFragment) fragment;
                        this.mBaseNewsFragment = mainNewsFragment;
                        this.mFragment = mainNewsFragment;
                    } else if ((fragment instanceof MatchBFragment) && this.index == 1) {
                        this.mFragment = fragment;
                    } else if (this.index == 2 && (fragment instanceof BaseFeedFragment)) {
                        BaseFeedFragment baseFeedFragment = (BaseFeedFragment) fragment;
                        this.mFeedFragment = baseFeedFragment;
                        this.mFragment = baseFeedFragment;
                    } else if ((fragment instanceof BaseVideoFragment) && this.index == 3) {
                        this.mFragment = fragment;
                    } else if ((fragment instanceof BaseStandingsFragment) && this.index == 4) {
                        this.mFragment = fragment;
                    } else if (!(fragment instanceof RightSlidingMenuFragment)) {
                        restoreTransaction.remove(fragment);
                    }
                }
            }
            Fragment currentFragment = this.mFragment;
            // If no restored fragment matched, a new one is created for the caller's index and
            // replaces the container's content.
            if (currentFragment != null) {
                restoreTransaction.show(currentFragment);
            } else {
                if (!AppGlobals.enablePush) {
                    this.index = index;
                }
                initFragmentWithIndex(index);
                restoreTransaction.replace(R.id.fragmentRoot, this.mFragment);
            }
            LogUtils.logDebug(tag, "mFragment:" + this.mFragment);
            restoreTransaction.commit();
            return;
        }
        // Saved state exists but there are no fragments, so the screen defaults to the news tab.
        this.index = 0;
        initBottomButton();
        FragmentTransaction newsTransaction = this.fMgr.beginTransaction();
        MainNewsFragment mainNewsFragment = new MainNewsFragment();
        this.mBaseNewsFragment = mainNewsFragment;
        this.mFragment = mainNewsFragment;
        newsTransaction.replace(R.id.fragmentRoot, this.mFragment);
        newsTransaction.commit();
    }

    /**
     * Resets every tab button to its normal look and refreshes the feed icon and the title's right
     * button. It then highlights the button for index and sets the title; index 0 clears the
     * title. The third button's icon and label follow mTabType.
     */
    private void initBottomButton() {
        this.newsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab1_normal, 0, 0);
        this.newsButton.setTextColor(getResources().getColor(com.urbanairship.R.color.calendar_header));
        this.newsButton.setBackground(getResources().getDrawable(R.drawable.selector_main_tab_bg_normal));
        this.gameButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab2_normal, 0, 0);
        this.gameButton.setTextColor(getResources().getColor(com.urbanairship.R.color.calendar_header));
        this.gameButton.setBackground(getResources().getDrawable(R.drawable.selector_main_tab_bg_normal));
        if (this.mTabType == 1) {
            this.threadButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab3_vi_normal, 0, 0);
            this.threadButton.setTextColor(getResources().getColor(com.urbanairship.R.color.calendar_header));
            this.threadButton.setBackground(getResources().getDrawable(R.drawable.selector_main_tab_bg_normal));
            this.threadButton.setText(getString(com.urbanairship.R.string.main_forecast));
        } else {
            this.threadButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab3_normal, 0, 0);
            this.threadButton.setTextColor(getResources().getColor(com.urbanairship.R.color.calendar_header));
            this.threadButton.setBackground(getResources().getDrawable(R.drawable.selector_main_tab_bg_normal));
            this.threadButton.setText(getString(R.string.main_video));
        }
        this.dataButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab4_normal, 0, 0);
        this.dataButton.setTextColor(getResources().getColor(com.urbanairship.R.color.calendar_header));
        this.dataButton.setBackground(getResources().getDrawable(R.drawable.selector_main_tab_bg_normal));
        this.mTvFollow.setBackground(getResources().getDrawable(R.drawable.selector_main_tab_bg_normal));
        this.mDefaulIcon.setBackground(getResources().getDrawable(R.drawable.selector_main_tab_bg_normal));
        this.mTvFollow.setTextColor(getResources().getColor(com.urbanairship.R.color.calendar_header));
        this.mDefaulIcon.setImageResource(R.drawable.tab_center_normal);
        this.mFeedFollow.setBackground(getResources().getDrawable(R.drawable.selector_main_tab_bg_normal));
        this.mFeedLayout.setBackground(getResources().getDrawable(R.drawable.selector_main_tab_bg_normal));
        this.mCupTeam = PreferenceUtil.getCountryTeam(this);
        dealFeedIcon();
        dealRightButton();
        int currentIndex = this.index;
        if (currentIndex != 0) {
            if (currentIndex != 1) {
                if (currentIndex != 2) {
                    if (currentIndex != 3) {
                        if (currentIndex == 4) {
                            this.mTitleView.setTitle(getString(R.string.tabbtn_data));
                            this.dataButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab4_selected, 0, 0);
                            this.dataButton.setTextColor(getResources().getColor(com.urbanairship.R.color.title));
                            this.dataButton.setBackground(getResources().getDrawable(R.drawable.selector_main_tab_bg_selecter));
                            return;
                        }
                        return;
                    }
                    if (this.mTabType == 1) {
                        this.mTitleView.setTitle(getString(com.urbanairship.R.string.main_forecast));
                        this.threadButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab3_vi_selected, 0, 0);
                    } else {
                        this.mTitleView.setTitle(getString(R.string.main_video));
                        this.threadButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab3_selected, 0, 0);
                    }
                    this.threadButton.setTextColor(getResources().getColor(com.urbanairship.R.color.title));
                    this.threadButton.setBackground(getResources().getDrawable(R.drawable.selector_main_tab_bg_selecter));
                    return;
                }
                if (!AppGlobals.enablePush) {
                    this.mTitleView.setTitle(getString(R.string.world_cup));
                } else {
                    this.mTitleView.setTitle(getString(R.string.main_feed_follow));
                }
                this.mDefaulIcon.setBackground(getResources().getDrawable(R.drawable.selector_main_tab_bg_selecter));
                this.mFeedFollow.setBackground(getResources().getDrawable(R.drawable.selector_main_tab_bg_selecter));
                this.mFeedLayout.setBackground(getResources().getDrawable(R.drawable.selector_main_tab_bg_selecter));
                this.mTvFollow.setBackground(getResources().getDrawable(R.drawable.selector_main_tab_bg_selecter));
                this.mTvFollow.setTextColor(getResources().getColor(com.urbanairship.R.color.title));
                this.mDefaulIcon.setImageResource(R.drawable.tab_center_selected);
                return;
            }
            this.mTitleView.setTitle(getString(R.string.top_toolbar_small_online));
            this.gameButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab2_selected, 0, 0);
            this.gameButton.setTextColor(getResources().getColor(com.urbanairship.R.color.title));
            this.gameButton.setBackground(getResources().getDrawable(R.drawable.selector_main_tab_bg_selecter));
            return;
        }
        this.mTitleView.setTitle(null);
        this.newsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab1_selected, 0, 0);
        this.newsButton.setTextColor(getResources().getColor(com.urbanairship.R.color.title));
        this.newsButton.setBackground(getResources().getDrawable(R.drawable.selector_main_tab_bg_selecter));
    }

    /**
     * Tapping the news tab again posts IntPosition(0) to its fragment. Otherwise the feed fragment
     * is hidden or any other fragment removed, and then the cached news fragment is shown again or
     * a new one is added.
     */
    private void onNewsClicked() {
        Fragment fragment = this.mFragment;
        if (fragment instanceof MainNewsFragment) {
            EventBus.getDefault().post(new IntPosition(0));
        } else {
            FragmentTransaction transaction = this.fMgr.beginTransaction();
            if (this.index == 2) {
                transaction.hide(this.mFragment);
            } else if (fragment != null) {
                transaction.remove(fragment);
            }
            MainNewsFragment mainNewsFragment = this.mBaseNewsFragment;
            if (mainNewsFragment == null) {
                MainNewsFragment newsFragment = new MainNewsFragment();
                this.mBaseNewsFragment = newsFragment;
                this.mFragment = newsFragment;
                transaction.add(R.id.fragmentRoot, this.mFragment);
            } else {
                this.mFragment = mainNewsFragment;
                transaction.show(this.mFragment);
            }
            transaction.commit();
            this.index = 0;
            initBottomButton();
        }
        CommonUtils.trackClick("bottom_tab_show_1");
        // Switching or re-tapping a tab always releases the video player.
        com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().release();
    }

    /**
     * The match tab always builds a new MatchBFragment. The news and feed fragments are hidden so
     * they keep their state; any other fragment is removed. The match service starts on every tap.
     */
    private void onGameClicked() {
        this.mTitleView.setRightButton(null);
        if (!(this.mFragment instanceof MatchBFragment)) {
            FragmentTransaction transaction = this.fMgr.beginTransaction();
            Fragment fragment = this.mFragment;
            if ((fragment instanceof MainNewsFragment) || this.index == 2) {
                transaction.hide(this.mFragment);
            } else if (fragment != null) {
                transaction.remove(fragment);
            }
            this.mFragment = new MatchBFragment();
            transaction.add(R.id.fragmentRoot, this.mFragment);
            transaction.commit();
            this.index = 1;
            initBottomButton();
        }
        CommonUtils.trackClick("bottom_tab_show_2");
        com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().release();
        AppService.startMatchService(getApplicationContext());
    }

    /**
     * Tapping the feed tab again posts IntPosition(2). Otherwise the cup fragment is used when
     * push is off and the team feed fragment when it is on, each reused if it already exists. The
     * commit and the index change happen only when that fragment exists.
     */
    private void onFeedClicked() {
        Fragment fragment = this.mFragment;
        if (this.index == 2) {
            EventBus.getDefault().post(new IntPosition(2));
        } else {
            FragmentTransaction transaction = this.fMgr.beginTransaction();
            if (fragment instanceof MainNewsFragment) {
                transaction.hide(fragment);
            } else if (fragment != null) {
                transaction.remove(fragment);
            }
            BaseFeedFragment baseFeedFragment = this.mFeedFragment;
            if (!AppGlobals.enablePush) {
                // without push the feed tab is the World Cup hub
                if (this.mCupFragment == null) {
                    this.mCupFragment = CupFeedFragment.newInstance();
                    transaction.add(R.id.fragmentRoot, this.mCupFragment);
                } else {
                    transaction.show(this.mCupFragment);
                }
            } else if (baseFeedFragment == null) {
                this.mFeedFragment = BaseFeedFragment.newInstance(this.majorTeamGsonModel);
                transaction.add(R.id.fragmentRoot, this.mFeedFragment);
            } else {
                transaction.show(baseFeedFragment);
            }
            this.mFragment = AppGlobals.enablePush ? this.mFeedFragment : this.mCupFragment;
            if (this.mFragment != null) {
                transaction.commit();
                this.index = 2;
                initBottomButton();
            }
        }
        CommonUtils.trackClick("bottom_tab_show_3");
        com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().release();
    }

    /**
     * When mTabType is 1 the tab shows a WebFragment for lotteryUrl. The instanceof check above
     * does not match a WebFragment, so each tap on that tab builds a new one.
     */
    private void onVideoClicked() {
        this.mTitleView.setRightButton(null);
        if (!(this.mFragment instanceof BaseVideoFragment)) {
            FragmentTransaction transaction = this.fMgr.beginTransaction();
            Fragment fragment = this.mFragment;
            if ((fragment instanceof MainNewsFragment) || this.index == 2) {
                transaction.hide(this.mFragment);
            } else if (fragment != null) {
                transaction.remove(fragment);
            }
            if (TextUtils.isEmpty(this.lotteryUrl)) {
                this.lotteryUrl = PreferenceUtil.getLotteryUrl(BaseApplication.getCurrentApplication());
            }
            this.mFragment = this.mTabType == 1 ? WebFragment.newInstance(this.lotteryUrl) : new BaseVideoFragment();
            transaction.add(R.id.fragmentRoot, this.mFragment);
            transaction.commit();
            this.index = 3;
            initBottomButton();
        }
        CommonUtils.trackClick("bottom_tab_show_4");
        com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().release();
    }

    /**
     * Tapping the standings tab again posts IntPosition(4). Otherwise a new standings fragment
     * replaces the current one, using the same hide-or-remove rule as the match tab.
     */
    private void onDataClicked() {
        this.mTitleView.setRightButton(null);
        if (this.mFragment instanceof BaseStandingsFragment) {
            EventBus.getDefault().post(new IntPosition(4));
        } else {
            FragmentTransaction transaction = this.fMgr.beginTransaction();
            Fragment fragment = this.mFragment;
            if ((fragment instanceof MainNewsFragment) || this.index == 2) {
                transaction.hide(this.mFragment);
            } else if (fragment != null) {
                transaction.remove(fragment);
            }
            this.mFragment = new BaseStandingsFragment();
            transaction.add(R.id.fragmentRoot, this.mFragment);
            transaction.commit();
            this.index = 4;
            initBottomButton();
        }
        CommonUtils.trackClick("bottom_tab_show_5");
        com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().release();
    }

    /**
     * Back is consumed in this order: by the video player, the expression panel, the standings
     * inner view and the drawer. Only after these does the double-press rule apply; presses 1 s
     * apart exit, while presses 2 s apart show the toast again.
     */
    @Override
    public void onBackPressed() {
        if (com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().handleBackPress()) {
            return;
        }
        ExpressionSelectView expressionSelectView = this.mExpressionSelectView;
        if (expressionSelectView != null && expressionSelectView.getVisibility() == View.VISIBLE) {
            this.mExpressionSelectView.setVisibility(View.GONE);
            return;
        }
        Fragment fragment = this.mFragment;
        if ((fragment instanceof BaseStandingsFragment) && ((BaseStandingsFragment) fragment).isStandingsViewShow()) {
            ((BaseStandingsFragment) this.mFragment).intoCurrentPagerView();
        } else if (this.mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (System.currentTimeMillis() - this.exitTime > 1500) {
            CommonUtils.showToast(this, getString(R.string.exit_message));
            this.exitTime = System.currentTimeMillis();
        } else {
            SensorsDataAPI sensorsDataAPI = SensorsDataAPI.sharedInstance(BaseApplication.getCurrentApplication());
            if (sensorsDataAPI != null) {
                sensorsDataAPI.track("main_back_click");
            }
            finish();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The interstitial is shown on restart only when one is loaded, none is already on screen,
        // loginAttempts is at least 3 and tab mode is off.
        if (!AppGlobals.hasNewMsg && this.mInterstitial != null && AppGlobals.loginAttempts >= 3 && !AppGlobals.isTabMode) {
            this.mInterstitial.show(this);
        }
    }

    /**
     * Routes a new intent's page id to a tab. Unknown ids leave page at -1 and nothing happens.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest launch.
        setIntent(intent);
        MainSchemer mainSchemer = (MainSchemer) new MainSchemer.Builder().build().parse(intent);
        if (mainSchemer == null) {
            return;
        }
        if (TextUtils.isEmpty(mainSchemer.pageId)) {
            return;
        }
        this.mDrawerLayout.closeDrawers();
        String pageId = mainSchemer.pageId;
        int page = -1;
        switch (pageId) {
            case "main_feed":
                page = 2;
                break;
            case "main_news":
                page = 0;
                break;
            case "main_tips":
                page = 4;
                break;
            case "main_match":
                page = 1;
                break;
            case "main_stats":
                page = 5;
                break;
            case "main_video":
                page = 3;
                break;
            default:
                break;
        }
        // Without push, a main_news request while on tab 0, 2 or 3 opens the match tab instead,
        // because the news button is hidden in that mode.
        if (page == 0) {
            if (!AppGlobals.enablePush) {
                int currentIndex = this.index;
                if (currentIndex == 0 || currentIndex == 2 || currentIndex == 3) {
                    onGameClicked();
                    return;
                }
            }
            onNewsClicked();
            // ResetTabEvent is posted only after the news and feed switches.
            EventBus.getDefault().post(new ResetTabEvent());
        } else if (page == 1) {
            onGameClicked();
        } else if (page == 2) {
            onFeedClicked();
            EventBus.getDefault().post(new ResetTabEvent());
        } else if (page == 3) {
            // main_video acts only when mTabType is not 1, and main_tips only when it is 1; both
            // open tab 3.
            if (this.mTabType != 1) {
                onVideoClicked();
            }
        } else if (page == 4) {
            if (this.mTabType == 1) {
                onVideoClicked();
            }
        } else if (page == 5) {
            // main_stats maps to page 5, which opens the standings tab at index 4.
            onDataClicked();
        }
    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }

    public boolean isMainActivity() {
        return true;
    }

    /**
     * Without push, the title mark is always hidden, whatever value is passed in.
     */
    @Override
    public void showMark(boolean shown) {
        if (!AppGlobals.enablePush) {
            this.mTitleView.showMark(false);
        } else {
            this.mTitleView.showMark(shown);
        }
    }

    @Override
    public boolean needTitleTransparent() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 82 is KeyEvent.KEYCODE_MENU. It toggles the drawer, and the event is still passed on to
        // super.
        if (keyCode == 82) {
            if (this.mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                this.mDrawerLayout.closeDrawers();
            } else {
                this.mDrawerLayout.openDrawer(GravityCompat.START);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds the unread badge view. A count of zero or less hides the badge, and counts above 99 are
     * shown as 99+, so 150 appears as 99+.
     */
    private void initTitleTelegramView() {
        ViewGroup helpView = this.mTitleView.setRightUnreadMessageView(R.layout.item_title_right_telegram);
        if (helpView != null) {
            this.mUnreadMessageTextView = (TextView) helpView.findViewById(R.id.textView);
            if (this.mUnreadMessageCount == -1) {
                this.mUnreadMessageCount = PreferenceUtil.getUnreadMessageCount(this);
            }
            if (this.mUnreadMessageCount <= 0) {
                this.mUnreadMessageTextView.setVisibility(View.GONE);
                return;
            }
            this.mUnreadMessageTextView.setVisibility(View.VISIBLE);
            TextView textView = this.mUnreadMessageTextView;
            int count = this.mUnreadMessageCount;
            textView.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }

    /**
     * Right-button rules. On the news tab, the search and offline buttons follow mAppSearchIsOpen
     * and whether mNewsTabId is 1. On the feed tab, an Edit label appears when the feed has items.
     * Every other tab shows search or nothing.
     */
    private void dealRightButton() {
        if (this.index == 0) {
            TitleView titleView = this.mTitleView;
            if (titleView != null) {
                if (this.mAppSearchIsOpen && this.mNewsTabId == 1) {
                    titleView.setRightButton(R.drawable.icon_title_search);
                    this.mTitleView.setRight1Button(R.drawable.offline);
                    return;
                } else if (this.mAppSearchIsOpen) {
                    titleView.setRightButton(R.drawable.icon_title_search);
                    return;
                } else if (this.mNewsTabId == 1) {
                    titleView.setRightButton(R.drawable.offline);
                    return;
                } else {
                    titleView.setRightButton(null);
                    return;
                }
            }
        }
        if (this.index == 2) {
            BaseFeedFragment baseFeedFragment = this.mFeedFragment;
            if (baseFeedFragment != null && this.mTitleView != null && baseFeedFragment.getAdapterCount() > 0) {
                this.mTitleView.setRightButton(getString(com.urbanairship.R.string.edit));
                return;
            }
        }
        // A feed tab without items falls through to the last line, which clears the button.
        if (this.index != 2) {
            TitleView titleView = this.mTitleView;
            if (titleView != null) {
                if (this.mAppSearchIsOpen) {
                    titleView.setRightButton(R.drawable.icon_title_search);
                } else {
                    titleView.setRightButton(null);
                }
                return;
            }
        }
        this.mTitleView.setRightButton(null);
    }

    /**
     * Feed item count callback. It changes the title only while the feed tab is selected.
     */
    @Override
    public void onChanged(int count) {
        if (this.index == 2 && this.mTitleView != null) {
            if (count > 0) {
                this.mTitleView.setRightButton(getString(com.urbanairship.R.string.edit));
            } else {
                this.mTitleView.setRightButton(null);
            }
        }
    }

    /**
     * Chooses the feed tab's icon and the title background. In cup mode, the cup team's icon wins,
     * and the major team's avatar is used only if the team also has a theme. Outside cup mode, any
     * major team avatar is used. With no icon at all, cup mode shows the big cup image and
     * otherwise the follow layout.
     */
    private void dealFeedIcon() {
        String teamIcon = null;
        if (AppGlobals.needRefresh) {
            CountryTeamModel countryTeamModel = this.mCupTeam;
            if (countryTeamModel != null && !TextUtils.isEmpty(countryTeamModel.team_icon)) {
                teamIcon = this.mCupTeam.team_icon;
                if (this.mCupTeam.images != null) {
                    this.mTitleBg = this.mCupTeam.images.team;
                }
            } else {
                MajorTeamGsonModel majorTeamGsonModel = this.majorTeamGsonModel;
                if (majorTeamGsonModel != null && !TextUtils.isEmpty(majorTeamGsonModel.avatar) && this.majorTeamGsonModel.team_theme != null && !TextUtils.isEmpty(this.majorTeamGsonModel.team_theme.team)) {
                    teamIcon = this.majorTeamGsonModel.avatar;
                    this.mTitleBg = this.majorTeamGsonModel.team_theme.team;
                } else {
                    this.mTitleBg = null;
                }
            }
        } else {
            MajorTeamGsonModel teamModel = this.majorTeamGsonModel;
            if (teamModel != null && !TextUtils.isEmpty(teamModel.avatar)) {
                teamIcon = this.majorTeamGsonModel.avatar;
                if (this.majorTeamGsonModel.team_theme != null && !TextUtils.isEmpty(this.majorTeamGsonModel.team_theme.team)) {
                    this.mTitleBg = this.majorTeamGsonModel.team_theme.team;
                } else {
                    this.mTitleBg = null;
                }
            } else {
                this.mTitleBg = null;
            }
        }
        if (TextUtils.isEmpty(teamIcon)) {
            if (AppGlobals.needRefresh) {
                this.majorImageView.setImageURI(R.drawable.big_worldcup);
                this.mFeedFollow.setVisibility(View.GONE);
                this.majorImageView.setVisibility(View.VISIBLE);
            } else {
                this.mFeedFollow.setVisibility(View.VISIBLE);
                this.majorImageView.setVisibility(View.GONE);
            }
            this.mSmallWorldCup.setVisibility(View.GONE);
            return;
        }
        if (AppGlobals.needRefresh) {
            this.mSmallWorldCup.setVisibility(View.VISIBLE);
        } else {
            this.mSmallWorldCup.setVisibility(View.GONE);
        }
        this.majorImageView.setVisibility(View.VISIBLE);
        ImageLoaderManager.getInstance().loadIntoView(BaseApplication.getCurrentApplication(), teamIcon, this.majorImageView, false, null);
        this.mFeedFollow.setVisibility(View.GONE);
    }

    /**
     * Applies a changed major team to the feed icon and the title. The side menu's header
     * background is refreshed only when a themed background is loaded.
     */
    public void onEventMainThread(MajorTeamChangedEvent event) {
        this.majorTeamGsonModel = event.majorTeam;
        this.mTeamThemeType = PreferenceUtil.getTeamThemeType(this);
        dealFeedIcon();
        if (this.majorTeamGsonModel != null) {
            if (this.mTeamThemeType > 0 && this.mTitleView != null && !TextUtils.isEmpty(this.mTitleBg)) {
                loadTitleBg(this.mTitleBg);
                // mRightSlidingMenuFragment is created on the first window focus, so this call
                // depends on that focus having already happened.
                this.mRightSlidingMenuFragment.setHeadImgBkg();
                return;
            }
            if (this.mTitleView != null) {
                loadTitleBg(null);
            }
            return;
        }
        if (this.mTitleView != null) {
            loadTitleBg(null);
        }
    }

    /**
     * A new tab list rebuilds the news fragment. The old one is removed and a new one added,
     * visible only when news is the current tab and hidden otherwise.
     */
    public void onEventMainThread(TabsHolder holder) {
        if (holder.tabs != null && !holder.tabs.isEmpty()) {
            FragmentTransaction transaction = this.fMgr.beginTransaction();
            MainNewsFragment mainNewsFragment = this.mBaseNewsFragment;
            if (mainNewsFragment != null) {
                transaction.remove(mainNewsFragment);
            }
            this.mBaseNewsFragment = new MainNewsFragment();
            if (this.index == 0) {
                this.mFragment = this.mBaseNewsFragment;
                transaction.add(R.id.fragmentRoot, this.mFragment);
                transaction.commit();
                return;
            }
            transaction.add(R.id.fragmentRoot, this.mBaseNewsFragment);
            transaction.hide(this.mBaseNewsFragment);
            transaction.commit();
        }
    }

    /**
     * Destroys the shared web view immediately when the screen is showing; otherwise the
     * destruction is deferred to onResume.
     */
    public void onEventMainThread(TemplateChangedEvent event) {
        if (this.mIsActivityShowing) {
            BridgeWebViewManager.destroyWebView();
        } else {
            this.mIsTemplateStale = true;
        }
    }

    /**
     * Works like the MajorTeamChangedEvent handler but also replaces the cup team.
     */
    public void onEventMainThread(CountryTeamHolder holder) {
        this.majorTeamGsonModel = holder.majorTeam;
        this.mCupTeam = holder.country;
        this.mTeamThemeType = PreferenceUtil.getTeamThemeType(this);
        dealFeedIcon();
        if (this.majorTeamGsonModel != null) {
            if (this.mTeamThemeType > 0 && this.mTitleView != null && !TextUtils.isEmpty(this.mTitleBg)) {
                loadTitleBg(this.mTitleBg);
                this.mRightSlidingMenuFragment.setHeadImgBkg();
                return;
            }
            if (this.mTitleView != null) {
                loadTitleBg(null);
            }
            return;
        }
        if (this.mTitleView != null) {
            loadTitleBg(null);
        }
    }

    public void onEventMainThread(BooleanFlag event) {
        TitleView titleView = this.mTitleView;
        if (titleView != null) {
            titleView.setHeaderImage();
        }
    }

    public void onEventMainThread(HeaderImageEvent event) {
        TitleView titleView = this.mTitleView;
        if (titleView != null) {
            titleView.setHeaderImage();
        }
    }

    /**
     * A non-negative value on the news tab updates the subtab id. The right button is recomputed
     * in every case.
     */
    public void onEventMainThread(IntBoolIntHolder holder) {
        if (holder.value >= 0 && this.index == 0) {
            this.mNewsTabId = holder.type;
        }
        dealRightButton();
    }

    public void onEventMainThread(EmptyEvent event) {
    }

    /**
     * Progress is recorded only while offline downloading is active. At 100 it resets to -1, shows
     * either the "no more news" toast or the count, and marks offline as finished.
     */
    public void onEventMainThread(DownloadProgressEvent event) {
        if (PreferenceUtil.isOfflineDownloading(this)) {
            this.mProgress = event.progress;
        }
        if (this.mProgress == 100) {
            this.mProgress = -1;
            if (event.count == 0) {
                CommonUtils.showToast(getString(R.string.offline_no_more_news));
            } else {
                CommonUtils.showToast(this, getString(R.string.offline_complete, String.valueOf(event.count)));
            }
            CommonUtils.trackClick("offline_success_count");
            PreferenceUtil.setOfflineRunning(this, false);
            PreferenceUtil.setOfflineComplete(this, true);
        }
    }

    /**
     * Only alerts for position 1 that have a data block and a non-zero is_pop are handled. Type 1
     * opens the team guide; other types show the follow dialog.
     */
    public void onEventMainThread(TeamGuideAlertHolder holder) {
        if (holder.position != 1) {
            return;
        }
        if (holder.alert == null) {
            return;
        }
        final TeamGuideFavoriteAlertModel.DataDTO data = holder.alert.getData();
        if (data == null) {
            return;
        }
        if (data.getIs_pop() == 0) {
            return;
        }
        if (data.getType() == 1) {
            ActivityHelper.getInstance().showTeamGuide(this);
            TeamGuideAnalytics.logTeamGuideWelcomeShow(this);
            return;
        }
        if (this.mTeamFavoriteDialog == null) {
            this.mTeamFavoriteDialog = new TeamFavoriteDialog(this, data, new TeamFavoriteDialog.ConfirmDialogListener() {
                @Override
                public void onFollow(View v) {
                    String id = String.valueOf(data.getChannel_id());
                    // Object type 1 passes null as the second follow argument, and type 2 passes
                    // the id in both places. Any other type only closes the dialog.
                    if (data.getObject_type() == 1) {
                        AppWorker.requestFollowTeam(MainActivity.this, id, null);
                        TeamGuideAnalytics.logDialogFollowPlayerDone(MainActivity.this, id, data.getObject_name());
                    } else if (data.getObject_type() == 2) {
                        AppWorker.requestFollowTeam(MainActivity.this, id, id);
                        TeamGuideAnalytics.logDialogFollowTeamDone(MainActivity.this, id, data.getObject_name());
                    }
                    MainActivity.this.mTeamFavoriteDialog.dismiss();
                }

                @Override
                public void onSelf(View v) {
                    ActivityHelper.getInstance().showTeamGuide(MainActivity.this);
                    MainActivity.this.mTeamFavoriteDialog.dismiss();
                }
            });
        }
        this.mTeamFavoriteDialog.show();
    }

    /**
     * The system sends CLOSE_SYSTEM_DIALOGS when, for example, the home key dismisses dialogs.
     * This receiver then requests an "out" local notification.
     */
    private class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(intent.getAction())) {
                AppWorker.requestLocalNotification(MainActivity.this, "out");
            }
        }
    }

    /**
     * Lets hosted fragments show or hide the bottom tab bar.
     */
    public void bottomVisiable(boolean visiable) {
        if (visiable) {
            this.mLlBottomList.setVisibility(View.VISIBLE);
        } else {
            this.mLlBottomList.setVisibility(View.GONE);
        }
    }

    void complain(String message) {
        Log.e(tag, "**** TrivialDrive Error: " + message);
    }

    private void loadTitleBg(String teamBkGround) {
        // A null address falls back to the transparent placeholder and error colours, which clears
        // the title background.
        ImageLoaderManager.getInstance().loadImageBasic(this, teamBkGround, com.urbanairship.R.color.transparent, com.urbanairship.R.color.transparent, this.mTitleView.getTitleBackgroundView(), false, 0.0f, 6, false);
    }

    public void onEventMainThread(NewsListHolder content) {
        showAssociatedArticales(content.news, content.title);
    }

    /**
     * Posts to the main queue and checks isAlive there, so an event that arrives during teardown
     * shows nothing.
     */
    private void showAssociatedArticales(final List<NewsGsonModel> newsList, final String title) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!MainActivity.this.isAlive()) {
                    return;
                }
                ActivityHelper.getInstance().showAssociated(MainActivity.this, newsList, title);
            }
        });
    }

    /**
     * Stores the opened item's position and views and installs an exit callback. When the detail
     * screen returns another position, the callback maps the shared element to that view and then
     * removes itself.
     */
    @Override
    @TargetApi(21)
    public void setCallback(final List<View> sharedViews, final int position) {
        this.enterPosition = position;
        this.exitPosition = position;
        this.sharedViews = sharedViews;
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // The remap needs views, an in-range exitPosition that differs from the original
                // position, and a non-empty name list. For example, opening at 2 and returning at
                // 5 with 8 views remaps to view 5.
                if (MainActivity.this.sharedViews != null && MainActivity.this.exitPosition < MainActivity.this.sharedViews.size() && MainActivity.this.exitPosition != position && names.size() > 0 && MainActivity.this.exitPosition < MainActivity.this.sharedViews.size()) {
                    names.clear();
                    sharedElements.clear();
                    View view = MainActivity.this.sharedViews.get(MainActivity.this.exitPosition);
                    names.add(view.getTransitionName());
                    sharedElements.put(view.getTransitionName(), view);
                    MainActivity.this.setExitSharedElementCallback((SharedElementCallback) null);
                    MainActivity.this.sharedViews = null;
                }
            }
        });
    }

    /**
     * Logs each install state change. Status 11 (InstallStatus.DOWNLOADED in Play Core) offers the
     * restart snackbar.
     */
    private class AppUpdateInstallListener implements InstallStateUpdatedListener {
        @Override
        public void onStateUpdate(InstallState state) {
            LogUtils.logDebug(MainActivity.tag, "onStateUpdate" + state);
            new SensorsTracker.SensorsEventBuilder().put("af_app_update_install_status", state.installStatus()).put("af_app_update_install_error_code", state.installErrorCode()).put("af_app_update_action", "download").setEventName("af_app_update").send(BaseApplication.getCurrentApplication());
            if (MainActivity.this.mAppUpdateManager != null && state.installStatus() == 11) {
                MainActivity.this.notifyAppUpdate();
            }
        }
    }

    /**
     * Inflates the panel from its ViewStub once, and later calls reuse it. It starts INVISIBLE so
     * it is laid out and has a height before show() slides it in. The return value is whatever
     * initExpressionPackages returns.
     */
    @Override
    public boolean init(ExpressionSelectView.OnExpressionClickListener listener) {
        if (this.mExpressionSelectView == null) {
            this.mExpressionSelectView = (ExpressionSelectView) ((ViewStub) findViewById(com.urbanairship.R.id.expression_view)).inflate();
        }
        this.mExpressionSelectView.setOnExpressionClickListener(listener);
        this.mExpressionSelectView.setVisibility(View.INVISIBLE);
        return this.mExpressionSelectView.initExpressionPackages(true);
    }

    /**
     * Does nothing until init has inflated the panel.
     */
    @Override
    public void show() {
        ExpressionSelectView expressionSelectView = this.mExpressionSelectView;
        if (expressionSelectView == null) {
            return;
        }
        SlideAnimator.slideIn(expressionSelectView, expressionSelectView.getHeight());
        this.mExpressionSelectView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        ExpressionSelectView expressionSelectView = this.mExpressionSelectView;
        if (expressionSelectView == null) {
            return;
        }
        SlideAnimator.slideOut(expressionSelectView, expressionSelectView.getHeight());
        this.mExpressionSelectView.setVisibility(View.GONE);
    }

    @Override
    public boolean isShowing() {
        ExpressionSelectView expressionSelectView = this.mExpressionSelectView;
        return expressionSelectView != null && expressionSelectView.getVisibility() == View.VISIBLE;
    }

    @Override
    public int getViewHeight() {
        ExpressionSelectView expressionSelectView = this.mExpressionSelectView;
        if (expressionSelectView != null) {
            return expressionSelectView.getHeight();
        }
        return 0;
    }

    /**
     * onEvent handlers run on the posting thread. A manual check ignores the interval and
     * show-count limits.
     */
    public void onEvent(AppUpdateCheckEvent event) {
        checkVersionIfCanUpdate(true);
    }

    /**
     * Registers the install listener once, then asks Play for update info. A flexible update is
     * offered when one is available and the check is manual, forced, or the configured interval
     * has passed with prompts left. A download that has already finished only gets the restart
     * prompt.
     */
    private void checkVersionIfCanUpdate(final boolean manual) {
        if (this.mAppUpdateManager == null) {
            this.mAppUpdateManager = AppUpdateManagerFactory.create(this);
            this.mAFInstallStateUpdatedListener = new AppUpdateInstallListener();
            this.mAppUpdateManager.registerListener(this.mAFInstallStateUpdatedListener);
        }
        try {
            final UpdateConfigModel updateConfig = PreferenceUtil.getUpdateConfig(BaseApplication.getCurrentApplication());
            boolean canUpdate = true;
            if (updateConfig != null) {
                // Converts the interval from hours to milliseconds; 24 hours gives 86,400,000.
                AppGlobals.cacheExpireMillis = updateConfig.getUpdate_interval() * 3600000;
                // Once show_count reaches update_count, automatic prompts stop; 3 shown out of 3,
                // for example, blocks further prompts.
                if (updateConfig.getShow_count() >= updateConfig.getUpdate_count()) {
                    canUpdate = false;
                }
            }
            if (updateConfig != null) Log.d("UpdateCheck", updateConfig.getShow_count() + "---" + updateConfig.getUpdate_count() + "----" + canUpdate + "---" + canUpdate);
            final boolean canShow = canUpdate;
            this.mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public void onSuccess(AppUpdateInfo appUpdateInfo) {
                    long diff = System.currentTimeMillis() - PreferenceUtil.getLastUpdateTime(BaseApplication.getCurrentApplication());
                    boolean isForce = PreferenceUtil.isForcedUpgrade(BaseApplication.getCurrentApplication());
                    new SensorsTracker.SensorsEventBuilder().put("af_app_update_availability", appUpdateInfo.updateAvailability()).put("af_app_update_flexible", appUpdateInfo.isUpdateTypeAllowed(0)).put("af_app_update_install_status", appUpdateInfo.installStatus()).put("af_app_update_diff", diff).put("af_app_update_forced_upgrade", isForce).put("af_app_update_action", "success").setEventName("af_app_update").send(BaseApplication.getCurrentApplication());
                    // Availability 3 is DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS and status 11 is
                    // DOWNLOADED, meaning an earlier download is waiting to be installed.
                    if (appUpdateInfo.updateAvailability() == 3 && appUpdateInfo.installStatus() == 11) {
                        MainActivity.this.notifyAppUpdate();
                    } else if (manual || isForce || (diff >= AppGlobals.cacheExpireMillis && canShow)) {
                        int availability = appUpdateInfo.updateAvailability();
                        boolean isFlexibleUpdateAllowed = appUpdateInfo.isUpdateTypeAllowed(0);
                        // 2 is UPDATE_AVAILABLE and type 0 is FLEXIBLE. After the flow starts, the
                        // show count goes up by one and the update time is stored, which restarts
                        // the interval.
                        if (availability == 2 && isFlexibleUpdateAllowed) {
                            try {
                                MainActivity.this.mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, 0, MainActivity.this, 0);
                                if (updateConfig != null) {
                                    updateConfig.setShow_count(updateConfig.getShow_count() + 1);
                                    PreferenceUtil.saveUpdateConfig(BaseApplication.getCurrentApplication(), updateConfig);
                                }
                                PreferenceUtil.setUpdateTime(BaseApplication.getCurrentApplication(), System.currentTimeMillis());
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    LogUtils.logDebug(MainActivity.tag, "onFailure:" + e);
                    new SensorsTracker.SensorsEventBuilder().put("af_app_update_action", "failed").put("af_app_update_forced_upgrade", PreferenceUtil.isForcedUpgrade(BaseApplication.getCurrentApplication())).put("af_app_update_exc", e.getMessage()).setEventName("af_app_update").send(BaseApplication.getCurrentApplication());
                    // On failure, a saved update config JSON is shown in the app's own update
                    // dialog. Without one, only a manual check falls back to starting the update
                    // service.
                    String jsonBody = PreferenceUtil.getUpdateConfigJson(MainActivity.this);
                    if (!TextUtils.isEmpty(jsonBody)) {
                        try {
                            UpdateEntity updateBody = JSON.parseObject(jsonBody, UpdateEntity.class);
                            if (updateBody != null) {
                                ActivityHelper.getInstance().showUpdateDialog(MainActivity.this, updateBody);
                                return;
                            }
                        } catch (com.alibaba.fastjson.JSONException e2) {
                            e2.printStackTrace();
                        }
                    }
                    if (manual) {
                        AppService.startUpdateService(MainActivity.this, true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Indefinite snackbar whose action calls completeUpdate to install the downloaded update.
     */
    private void notifyAppUpdate() {
        Snackbar snackbar = Snackbar.make(this.mDrawerLayout, BaseApplication.getCurrentApplication().getString(R.string.app_update_finish_desc), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(getResources().getString(R.string.app_update_restart), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.mAppUpdateManager.completeUpdate();
                new SensorsTracker.SensorsEventBuilder().put("af_app_update_install_action", "click").put("af_app_update_action", "install").setEventName("af_app_update").send(BaseApplication.getCurrentApplication());
            }
        });
        snackbar.setActionTextColor(getResources().getColor(com.urbanairship.R.color.title));
        snackbar.show();
    }

    /** Compares the "check_mmkv" flag across SharedPreferences, MMKV and the database and reports mismatches. */
    private void checkMMKV() {
        // Runs on the RxJava io scheduler. A mismatch means the SharedPreferences value is false
        // while the getBooleanPref value is true. After the check, a true getBooleanPref value
        // sets the flag to false in all three stores, so later runs compare false values.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                SharedPreferences preferences = MainActivity.this.getSharedPreferences("quaderel", Context.MODE_MULTI_PROCESS);
                boolean spFlag = preferences.getBoolean("check_mmkv", true);
                boolean mmkvFlag = PreferenceUtil.getBooleanPref(MainActivity.this, "check_mmkv", true);
                boolean dbFlag = PreferenceUtil.getBoolean("check_mmkv", true);
                if (!spFlag && mmkvFlag) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("mmkv_value", String.valueOf(mmkvFlag));
                        jsonObject.put("sp_value", String.valueOf(spFlag));
                        jsonObject.put("dateBase", String.valueOf(dbFlag));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    SensorsTracker.trackEvent(BaseApplication.getCurrentApplication(), "mmkv_fail", jsonObject);
                    CommonUtils.trackClick("mmkv_fail");
                } else {
                    SensorsTracker.trackEvent(BaseApplication.getCurrentApplication(), "mmkv");
                    CommonUtils.trackClick("mmkv");
                }
                if (mmkvFlag) {
                    PreferenceUtil.putBooleanPref(MainActivity.this, "check_mmkv", false);
                    PreferenceUtil.putBooleanMmkv("check_mmkv", false);
                    preferences.edit().putBoolean("check_mmkv", false).commit();
                }
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * Fetches the chat-state LiveData once and observes it forever. The observer check prevents a
     * second registration on repeated calls.
     */
    private void startLiveData() {
        if (this.mListLiveData == null) {
            this.mListLiveData = ChatMessageDatabase.getInstance(this).getChatStateDao().loadAllStates();
        }
        if (this.mListLiveData.hasObservers() || this.mListLiveData.hasActiveObservers()) {
            return;
        }
        this.mListLiveData.observeForever(this.mListObserver);
    }

    /**
     * Reports each new Wi-Fi SSID once per install. Seen SSIDs are kept in a preference set, and
     * an unseen one is added to the set and sent with its BSSID and MAC address.
     */
    private void startReportWifiInfo() {
        if (BaseApplication.getCurrentApplication() == null) {
            return;
        }
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService("wifi");
        if (wm == null) {
            return;
        }
        WifiInfo wifiInfo = wm.getConnectionInfo();
        if (wifiInfo == null) {
            return;
        }
        String ssid = wifiInfo.getSSID();
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        Set<String> wifiSsidSet = PreferenceUtil.getStringSet(BaseApplication.getCurrentApplication(), "af_wifi_ssid");
        if (wifiSsidSet != null && wifiSsidSet.size() > 0 && wifiSsidSet.contains(ssid)) {
            return;
        }
        if (wifiSsidSet == null) {
            wifiSsidSet = new HashSet<>();
        }
        wifiSsidSet.add(ssid);
        PreferenceUtil.putStringSet(BaseApplication.getCurrentApplication(), "af_wifi_ssid", wifiSsidSet);
        new SensorsTracker.SensorsEventBuilder().put("af_wifi_ssid", ssid).put("af_wifi_bssid", wifiInfo.getBSSID()).put("af_wifi_mac_address", wifiInfo.getMacAddress()).setEventName("af_wifi_info").send(BaseApplication.getCurrentApplication());
    }

    /**
     * Forwards the player library's network type to the video manager. Type 0 also runs the Wi-Fi
     * report, and any value other than 0, 1 or 2 is ignored.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (com.xiao.nicevideoplayer.PlayerUtils.getNetworkType(context)) {
                case 0:
                    com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().notifyStateChanged(0);
                    MainActivity.this.startReportWifiInfo();
                    return;
                case 1:
                    com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().notifyStateChanged(1);
                    return;
                case 2:
                    com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().notifyStateChanged(2);
                    return;
                default:
                    return;
            }
        }
    }
}
