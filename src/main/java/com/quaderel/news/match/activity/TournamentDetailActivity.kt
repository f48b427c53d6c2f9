/*
 * Shows one match's detail page: a header that can play live video, replays or animations and
 * toggle a subscription, above a swipeable pager of commentary, chat, overview, lineups, an
 * optional betting page and odds. onCreate parses the launch link into a match id, a starting tab
 * and an optional cached match. It builds the pager right away only when that cached match carries
 * all three sub-page URLs; otherwise the first detail response builds it. Presenter responses
 * arrive through onResponseMatchDetail and onResponseMatchData, which pick the starting tab, fill
 * the header and hand live sources to the embedded video fragment. EventBus events from child
 * fragments switch tabs, show or hide the header, open or close players and move audio focus,
 * while a handler loop refreshes match data near kick-off.
 */
package com.quaderel.news.match.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.quaderel.news.BaseApplication
import com.quaderel.news.R
import com.quaderel.news.common.fragment.VideoPlayerFragment
import com.quaderel.news.config.AppGlobals
import com.quaderel.news.entity.model.preview.TeamInfoModel
import com.quaderel.news.imageloader.util.ImageLoaderManager
import com.quaderel.news.managers.OtherAppPlayVideoHelper
import com.quaderel.news.match.contract.MatchDetailContract
import com.quaderel.news.match.event.MatchText
import com.quaderel.news.match.fragment.LiveVideoFragment
import com.quaderel.news.match.fragment.MatchLiveChatFragment
import com.quaderel.news.match.fragment.MatchTournamentDetailFragment
import com.quaderel.news.match.fragment.MatchTournamentLotteryFragment
import com.quaderel.news.match.fragment.OddsFragment
import com.quaderel.news.match.fragment.TournamentNewLineupsFragment
import com.quaderel.news.match.fragment.TournamentTextLiveFragment
import com.quaderel.news.match.fragment.TournamentVideoFragment
import com.quaderel.news.match.presenter.TournamentDetailPresenter
import com.quaderel.news.model.ChatRoomStateModel
import com.quaderel.news.model.FavModel
import com.quaderel.news.model.MatchDetailModel
import com.quaderel.news.model.MatchLiveModel
import com.quaderel.news.mvp.base.activity.LeftRightActivity
import com.quaderel.news.util.CommonUtils
import com.quaderel.news.util.LogUtils
import com.quaderel.news.util.PreferenceUtil
import com.quaderel.news.util.SensorsTracker
import com.quaderel.news.util.StatusBarUtil
import com.quaderel.news.util.StringListChecker
import com.quaderel.news.util.TimeUtils
import com.quaderel.news.view.EmptyView
import com.quaderel.news.view.LiveVideoListDialog
import com.quaderel.news.view.LiveVideoPlayedTitleView
import com.quaderel.news.view.NewConfirmDialog
import com.quaderel.news.view.RtlFragmentStatePagerAdapter
import com.quaderel.news.view.RtlViewPager
import com.quaderel.news.view.TabItemLayout
import com.quaderel.news.view.VideoConfirmDialog
import com.alnodor.news.core.event.AnimationEvent
import com.alnodor.news.core.event.AudioFocusLossEvent
import com.alnodor.news.core.event.AudioFocusRequestEvent
import com.alnodor.news.core.event.BooleanState
import com.alnodor.news.core.event.BooleanToggle
import com.alnodor.news.core.event.CloseVideoEvent
import com.alnodor.news.core.event.FavouriteChangedEvent
import com.alnodor.news.core.event.TabSelectEvent
import com.alnodor.news.core.event.TextEvent
import com.alnodor.news.core.event.TopLayoutVisibilityEvent
import com.alnodor.news.core.event.VideoStreamEvent
import com.alnodor.news.core.utils.applyVisibility
import com.alnodor.news.core.model.MatchModel
import com.alnodor.news.core.scheme.MatchSchemer
import com.facebook.appevents.AppEventsLogger
import com.github.anzewei.parallaxbacklayout.ParallaxHelper
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.mopub.billing.BillingUtils
import com.umeng.analytics.MobclickAgent
import de.greenrobot.event.EventBus
import java.lang.ref.WeakReference
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicBoolean

class TournamentDetailActivity : LeftRightActivity<MatchDetailContract.MatchDetailView, MatchDetailContract.MatchDetailPresenter>(), View.OnClickListener, MatchDetailContract.MatchDetailView {
    /**
     * Gap in pixels between the toolbar's bottom and the tab row's top, measured by
     * resetCollapsingHeight and passed to page fragments when they are created. It stays 0 until a
     * layout pass yields a non-negative gap.
     */
    private var collapsingHeight = 0
    /**
     * Distance from the toolbar's bottom to the tab row's bottom, set together with
     * collapsingHeight and passed to the commentary and chat fragments.
     */
    private var listRectTop = 0
    /**
     * Page fragments are created in TabPagerAdapter's init and kept here so the activity can call
     * into them directly. They stay null while mType is 3, because the adapter builds no pages for
     * that type.
     */
    private var tournamentTextLiveFragment: TournamentTextLiveFragment? = null
    private var tournamentNewLineupsFragment: TournamentNewLineupsFragment? = null
    private var mTournamentDetailFragment: MatchTournamentDetailFragment? = null
    private var matchLiveChatFragment: MatchLiveChatFragment? = null
    private var matchTournamentLotteryFragment: MatchTournamentLotteryFragment? = null
    private var mOddsFragment: OddsFragment? = null
    /**
     * Created once by initViewPager. onPageSelected and onBackPressed read its fragment array to
     * reach a page by position.
     */
    private var mAdapter: TabPagerAdapter? = null

    /**
     * Pager position that was requested or is currently shown; -1 means none, which lets changeTab
     * choose a tab from the match status. It is saved across recreation under the key "index".
     */
    private var mIndex = -1
    /**
     * Betting-page sub-tab asked for by the "intelligence" (0) or "tips" (1) link, or -1 for none.
     * TabPagerAdapter consumes it and resets it to -1.
     */
    private var mTipsIndex = -1
    /**
     * Set in onCreate to a third and a quarter of the display width, e.g. 360 and 270 on a screen
     * 1080 pixels wide.
     */
    private var mOutLimitX = 0
    private var mOutLimitY = 0
    private var isAnimation = false
    /**
     * Player fragment added by initVideo and removed by closeVideo; closeVideo does nothing while
     * it is null.
     */
    private var mFrag: VideoPlayerFragment? = null
    /**
     * Index into liveData that the header play button opens. setMatchData sets it to 0 when a
     * replay is offered.
     */
    private var mAutoIndex = 0
    /**
     * These flags ask the overview page to open on its overview (sub-tab 1) or its preview
     * (sub-tab 0). The adapter reads them when it creates MatchTournamentDetailFragment, which
     * covers the case where changeTab runs before that fragment exists; if both are set, preview
     * wins.
     */
    private var mSelectOverView = false
    private var mSelectPreview = false
    /**
     * Decided once in onCreate from preferences and read by setupViews and the adapter to decide
     * whether a betting tab exists and which sub-page it opens on.
     */
    private var mShowLottery = false
    private var mShowSOC = false

    /**
     * Main-thread handler for the refresh loop, deferred tab clicks, the delayed BooleanToggle
     * post and layout measurement; refresh(false) removes only the refresh runnable.
     */
    val mHandler = Handler(Looper.getMainLooper())

    /**
     * Current match, first taken from the launch link and later replaced by matchSample from each
     * detail response. Many branches return early while it is null.
     */
    private var match: MatchModel? = null
    private var mLotteryUrl: String? = null
    private var mSOCLotteryUrl: String? = null
    /**
     * Parses start times as UTC. onResume sets the zone before parsing because SimpleDateFormat
     * otherwise uses the device's default zone.
     */
    @SuppressLint("SimpleDateFormat")
    private val mUtcFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private var outMetrics = DisplayMetrics()
    /**
     * AppBarLayout behavior, cached on first use by fling and setAppBarLayoutDrag. If the app
     * bar's layout params carry no behavior it stays null, and both methods return without effect.
     */
    private var behavior: AppBarLayout.Behavior? = null
    private var mChatRoomStateModel: ChatRoomStateModel? = null
    private var mMatchDetailModel: MatchDetailModel? = null

    /**
     * Makes sure initViewPager runs once, either from onCreate or from the first detail response.
     */
    private var isInitViewPager = false

    /**
     * Numeric match id parsed from the link; it stays 0 when the link has no id or an id that
     * doesn't parse.
     */
    var relateId: Long = 0
    /**
     * Page type read from the "mType" intent extra. Type 3 switches the header to the online-show
     * layout, measures against mOnlineLayout and leaves the pager without pages.
     */
    var mType = 0

    /**
     * Parsed kick-off time that changeTab uses to pick the first tab for fixtures; changeTab
     * parses it again if onCreate could not.
     */
    private var mGmsDate: Date? = null
    /**
     * Each dialog field holds at most one instance: before a new dialog is built, a previous one
     * that is still showing is cancelled.
     */
    var mTurnDialog: NewConfirmDialog? = null
    private var mRemindDialog: NewConfirmDialog? = null
    var mDialog: NewConfirmDialog? = null
    /**
     * Delay in milliseconds between refreshes. The default of 60000 is replaced in onCreate by the
     * stored interval in seconds times 1000.
     */
    var refreshRate = 60 * 1000

    private val favModel = FavModel()
    /**
     * While true, onFavouriteClick shows a "requesting" toast and does nothing else.
     */
    private val subscribing = AtomicBoolean(false)
    /**
     * Copy of the detail response's living list. showConfirmDialog, play and the list dialog index
     * into it; it stays null until a response with a living list arrives.
     */
    private var liveData: ArrayList<MatchLiveModel>? = null

    /**
     * Connectivity receiver registered at the end of onCreate and unregistered in onDestroy.
     */
    private var mReceiver: BroadcastReceiver? = null
    /**
     * Header height at a 16:9 ratio from the first value returned by getScreenSize, e.g. 1080 * 9
     * / 16 = 607 after integer division. It is used when an animation returns from full screen.
     */
    private var mTopHeight = 0
    /**
     * Video fragment added hidden to mVideoFrameLayout in onCreate; play and startPlay show it and
     * pass it the chosen source index.
     */
    private var liveVideoFragment: LiveVideoFragment? = null
    private var mEmptyView: EmptyView? = null
    private var mLiveVideoListDialog: LiveVideoListDialog? = null
    private var mBrowserDialog: VideoConfirmDialog? = null

    /**
     * Parsed launch link; when it is null, onCreate finishes right away.
     */
    private var mSchemer: MatchSchemer? = null
    /**
     * Lets onWindowFocusChanged start the detail load on the first focus gain only.
     */
    private var mIsFirstLoad = true
    private var mPlayedTitleView: LiveVideoPlayedTitleView? = null
    /**
     * Maps each tab key to the pager position built in setupViews. With the betting tab shown,
     * text is 0, chat 1, preview 2, lineup 3, bet 4 and odd 5; without it, odd is 4. TextEvent
     * handling looks positions up here.
     */
    private val mTabIndex: MutableMap<String, Int> = HashMap()
    private var mSkUrl: String? = null
    private var mOddUrl: String? = null
    private var mAnalysisUrl: String? = null
    /**
     * Obtained on the first window focus; requestAudioFocus and abandonAudioFocus do nothing while
     * it is null.
     */
    private var mAudioManager: AudioManager? = null


    /**
     * Registered on the toolbar's observer in onCreate. It is removed either by itself, once a
     * valid height is measured, or in onDestroy.
     */
    private val mOnGlobalLayoutListener = ParentLayoutListener(this)

    // Blocks dragging the app bar while a video is shown
    private val mDragCallback: AppBarLayout.Behavior.DragCallback = object : AppBarLayout.Behavior.DragCallback() {
        override fun canDrag(appBarLayout: AppBarLayout): Boolean = false
    }
    /**
     * Shared by the toolbar's video text view and the title view's video button, so both open the
     * same source-choosing flow.
     */
    private val mVideoButtonOnClickListener = View.OnClickListener { playVideo() }

    // Periodically refreshes the match while the page is in the foreground
    private val mRefreshRunnable: Runnable by lazy {
        object : Runnable {
            override fun run() {
                mvpPresenter?.loadMatchData(relateId, mType)
                // Reposting itself makes a single post start an endless loop that only
                // removeCallbacks in refresh(false) stops. With a stored interval of 30 seconds,
                // loadMatchData runs every 30000 ms.
                mHandler.postDelayed(this, refreshRate.toLong())
            }
        }
    }

    private val mOnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        // Keeps the tab row, EventBus listeners and mIndex in step with the visible page. If the
        // current item is 1 and that page is the chat fragment, the chat is told to scrollOut. The
        // swipe-back edge mode is 0 only on page 0 when fullSlide() returns true, and 1 in every
        // other case.
        override fun onPageSelected(position: Int) {
            val mTabItemLayout = findViewById<View>(R.id.mTabItemLayout)
            (mTabItemLayout as TabItemLayout).setRtlItemSelected(position)
            EventBus.getDefault().post(TabSelectEvent(position))
            val fragments: Array<Fragment?>? = mAdapter?.fragments
            val mViewPager = findViewById<RtlViewPager?>(R.id.mViewpager)
            if (mViewPager != null) {
                if (mViewPager.getCurrentItem() == 1) {
                    if (fragments != null) {
                        if (fragments[1] is MatchLiveChatFragment) {
                            (fragments[1] as MatchLiveChatFragment).scrollOut()
                        }
                    }
                }
            }
            // The analytics event name carries the position, e.g. "match_tab_show_2" for the third
            // page.
            MobclickAgent.onEvent(BaseApplication.getCurrentApplication(),
                    "match_tab_show_$position")
            mIndex = position
            if (position == 0) {
                if (fullSlide()) {
                    ParallaxHelper.getParallaxBackLayout(this@TournamentDetailActivity, true)
                            .setEdgeMode(0)
                } else {
                    ParallaxHelper.getParallaxBackLayout(this@TournamentDetailActivity, true)
                            .setEdgeMode(1)
                }
            } else {
                ParallaxHelper.getParallaxBackLayout(this@TournamentDetailActivity, true)
                        .setEdgeMode(1)
            }
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    /**
     * Measures the collapsing height on every layout pass and unregisters itself once
     * resetCollapsingHeight reports a non-negative gap. Holding the activity through a weak
     * reference stops the toolbar's observer from keeping a destroyed activity alive.
     */
    private class ParentLayoutListener(activity: TournamentDetailActivity?) : ViewTreeObserver.OnGlobalLayoutListener {
        private val activityRef: WeakReference<TournamentDetailActivity?>

        override fun onGlobalLayout() {
            val activity = activityRef.get()
            if (activity != null && activity.resetCollapsingHeight()) { // 到正确的高度
                val activity1 = activityRef.get()
                if (activity1 != null) {
                    val toolbar = activity1.findViewById<Toolbar?>(R.id.mToolbar)
                    if (toolbar != null) {
                        val viewTreeObserver = toolbar.getViewTreeObserver()
                        // Removal is attempted only while the observer is alive, because calling
                        // into a dead ViewTreeObserver throws.
                        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                            val activity2 = activityRef.get()
                            if (activity2 != null) {
                                val toolbar2 = activity2.findViewById<Toolbar?>(R.id.mToolbar)
                                toolbar2?.getViewTreeObserver()?.removeGlobalOnLayoutListener(this)
                            }
                        }
                    }
                }
            }
        }

        init {
            activityRef = WeakReference<TournamentDetailActivity?>(activity)
        }
    }

    /**
     * Runs when a tab is tapped: it animates the pager to that tab, marks the tab selected and
     * stores it in mIndex. onPageSelected then fires for the same position and repeats the
     * bookkeeping.
     */
    private val tabItemLayoutListener: TabItemLayout.TabItemLayoutListener = TabItemLayout.TabItemLayoutListener { position ->
        val rtlViewPager = findViewById<RtlViewPager?>(R.id.mViewpager)
        rtlViewPager?.setCurrentItem(position, true)
        (findViewById<View?>(R.id.mTabItemLayout) as TabItemLayout).setItemSelected(position)
        mIndex = position
    }

    /**
     * When the video fragment exits, its frame is hidden so the header shows again; the other
     * callbacks are ignored.
     */
    private val liveVideoFragmentListener: LiveVideoFragment.LiveVideoFragmentListener = object : LiveVideoFragment.LiveVideoFragmentListener {
        override fun onFragmentExit() {
            findViewById<FrameLayout>(R.id.mVideoFrameLayout).applyVisibility(false)
        }

        override fun onFullScreenChanged(isFullScreen: Boolean) {}
        override fun onPlaybackChanged(isPlaying: Boolean) {}
        override fun onAdVisibilityChanged(visible: Boolean) {}
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        mIsFirstLoad = true
        BillingUtils.instance.registerActivity(this)
        // Registers for EventBus events such as MatchText, TextEvent, BooleanState and the video
        // events; onDestroy unregisters. The billing registration above is undone at the end of
        // onDestroy.
        EventBus.getDefault().register(this)
        mSchemer = MatchSchemer.Builder().build().parse(getIntent())
        if (mSchemer != null) {

            // Without a cached match model, the link must carry a non-empty, digits-only match id;
            // otherwise the page closes right away. A link with a model is accepted even without
            // an id.
            if (mSchemer!!.matchModel == null) {
                if (TextUtils.isEmpty(mSchemer!!.matchId)) {
                    finish()
                    return
                }
                if (!TextUtils.isDigitsOnly(mSchemer!!.matchId)) {
                    finish()
                    return
                }
            }
            match = mSchemer!!.matchModel
            try {
                // With a model but no id, relateId becomes 0. A digits-only id too large for a
                // Long throws NumberFormatException, which is logged and also leaves 0.
                this.relateId = mSchemer!!.matchId?.toLong() ?: 0L
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
            // A saved index from recreation is applied first, and a tab named in the link then
            // overrides it.
            if (bundle != null) {
                mIndex = bundle.getInt("index")
            }
            // Maps the link's tab to a pager position. For example, "tips" opens position 4 with
            // betting sub-tab 1, and "overview" opens position 2 on its overview sub-tab; unknown
            // values leave mIndex unchanged.
            if (!TextUtils.isEmpty(mSchemer!!.tab)) {
                val state: String = mSchemer!!.tab ?: ""
                when (state) {
                    TAB_CHAT -> mIndex = 1
                    TAB_TEXT -> mIndex = 0
                    TAB_PREVIEW -> {
                        mIndex = 2
                        mSelectPreview = true
                    }
                    TAB_LINEUP -> mIndex = 3
                    TAB_BET -> mIndex = 4
                    "intelligence" -> {
                        mIndex = 4
                        mTipsIndex = 0
                    }
                    "tips" -> {
                        mIndex = 4
                        mTipsIndex = 1
                    }
                    "overview" -> {
                        mIndex = 2
                        mSelectOverView = true
                    }
                    TAB_ODD -> mIndex = 5
                    else -> {}
                }
            }
            val context = this
            // A bet type of 1 enables both lottery and SOC. Otherwise each is enabled only when
            // its stored flag is the exact string "true".
            if (PreferenceUtil.getBetType(BaseApplication.getCurrentApplication()) == 1) {
                mShowLottery = true
                mShowSOC = true
            } else {
                val lotteryEnabled: String? = PreferenceUtil.getLotteryEnabled(context)
                if (!TextUtils.isEmpty(lotteryEnabled)) {
                    if (lotteryEnabled == "true") {
                        mShowLottery = true
                    }
                }
                val socEnabled: String? = PreferenceUtil.getSocEnabled(context)
                if (!TextUtils.isEmpty(socEnabled)) {
                    if (socEnabled == "true") {
                        mShowSOC = true
                    }
                }
            }
            // setupViews must run after the flags above are set, because they decide whether the
            // betting tab icon is added.
            setupViews()
            windowManager.defaultDisplay.getMetrics(outMetrics)
            val width = windowManager.defaultDisplay.width
            mOutLimitX = width / 3
            mOutLimitY = width / 4
            // The stored interval is in seconds, e.g. 45 becomes 45000 ms.
            refreshRate = PreferenceUtil.getRefreshInterval(applicationContext) * 1000
            findViewById<FrameLayout>(R.id.mVideoFrameLayout).applyVisibility(false)
            liveVideoFragment = LiveVideoFragment.newInstance()
            // The video fragment is added hidden so play can later show it with a simple show
            // transaction.
            supportFragmentManager.beginTransaction().add(R.id.mVideoFrameLayout, (liveVideoFragment)!!).hide((liveVideoFragment)!!).commit()
            liveVideoFragment?.setLiveVideoFragmentListener(liveVideoFragmentListener)
            mEmptyView = findViewById<EmptyView?>(R.id.view_list_empty_layout)
            // From API 21 the play button is padded by the status bar height, and the title layout
            // below is padded at the top by the same amount.
            if (Build.VERSION.SDK_INT >= 21) {
                findViewById<ImageView>(R.id.mPlayView).setPadding(0, 0, 0, CommonUtils.getStatusBarHeight(this))
            }
            findViewById<ImageView>(R.id.mPlayView).setOnClickListener(this)
            // Tapping the title area calls fling(false), which resets the app bar offset and lets
            // the user drag it again.
            findViewById<RelativeLayout>(R.id.mTitleLayout).setOnClickListener {
                fling(false)
            }
            findViewById<RelativeLayout>(R.id.mTitleLayout).setPadding(0, CommonUtils.getStatusBarHeight(this@TournamentDetailActivity), 0, 0)
            // The kick-off time is parsed up front for changeTab; a parse failure is logged and
            // leaves mGmsDate null.
            if (match != null) {
                favModel.id = "" + relateId
                favModel.type = match?.relate_type
                try {
                    mGmsDate = TimeUtils.parseDate(match?.getStart_play())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            mType = intent.getIntExtra("mType", 0)
            // Inflating the stub here means showTitlePlayedViews normally finds mPlayedTitleView
            // already set and skips its own inflate.
            mPlayedTitleView = findViewById<ViewStub>(R.id.mPlayedTitleViewStub).inflate() as LiveVideoPlayedTitleView
            mPlayedTitleView?.setVideoButtonOnClickListener(mVideoButtonOnClickListener)
            mPlayedTitleView?.setFavouriteBtnOnClickListener(favouriteOnClickListener)
            // The cached model's ext_info and redirect_middle are cleared. The pager is built now
            // only if the model has non-empty skill, odds and analysis URLs; otherwise
            // onResponseMatchDetail builds it when data arrives.
            if (match != null) {
                match?.ext_info = null
                match?.redirect_middle = null
                mLotteryUrl = match?.lottery_url
                mSOCLotteryUrl = match?.soc_url
                if (match?.matchSK != null && !TextUtils.isEmpty(match?.matchSK?.url)) {
                    if (match?.matchOdds != null && !TextUtils.isEmpty(match?.matchOdds?.url)) {
                        if (match?.matchAnalysis != null && !TextUtils.isEmpty(match?.matchAnalysis?.url)) {
                            mSkUrl = match?.matchSK?.url
                            mOddUrl = match?.matchOdds?.url
                            mAnalysisUrl = match?.matchAnalysis?.url
                            initViewPager()
                            init()
                        }
                    }
                }
            }
            mPlayedTitleView?.setType(mType)
            mPlayedTitleView?.setupFavouriteButton(relateId)
            setFavouriteImgRes()
            // The layout listener keeps measuring until the tab row lies at or below the toolbar,
            // then unregisters.
            findViewById<Toolbar>(R.id.mToolbar).getViewTreeObserver()
                    .addOnGlobalLayoutListener(mOnGlobalLayoutListener)
            mTopHeight = CommonUtils.getScreenSize(context)[0] * 9 / 16
            // On every connectivity change, the receiver re-checks the network for live video and
            // asks the video fragment to re-check its RTMP playback.
            mReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    checkNetwork()
                    if (liveVideoFragment != null) {
                        liveVideoFragment?.checkRtmpPlayState()
                    }
                }
            }
            val filter = IntentFilter()
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            registerReceiver(mReceiver, filter)
        } else {
            finish()
        }
    }

    /**
     * Shows or hides the live-video entry point: the toolbar text view for type 3, and the title
     * view's live button for every other type.
     */
    private fun toolBarAtRightState(isPlay: Boolean) {
        if (mType == 3) {
            val mVideoView = findViewById<TextView>(R.id.mVideoView)
            mVideoView.applyVisibility(isPlay)
        } else {
            mPlayedTitleView?.setLiveingBtnVisiable(isPlay)
        }
    }

    /**
     * Starts the refresh loop only for matches not yet "Played" whose UTC start time is less than
     * an hour away or already past. For example, a start 40 minutes ahead gives 2,400,000 ms,
     * which is below 3,600,000, so refresh begins; a start three hours ahead does not.
     */
    override fun onResume() {
        super.onResume()
        if (match != null) {
            if (!TextUtils.isEmpty(match?.getStart_play())) {
                try {
                    mUtcFormat.setTimeZone(TimeZone.getTimeZone("UTC"))
                    val ggs = match?.getStart_play() ?: ""
                    val gmsDate = mUtcFormat.parse(ggs)
                    if ("Played" != match?.status) {
                        val gmsTime = gmsDate.time - System.currentTimeMillis()
                        if (gmsTime < 60 * 60 * 1000L) {
                            refresh(true)
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The detail load waits for the first window focus, so it starts once the page is on screen.
     * The audio manager is fetched here too, which means audio focus calls before this point do
     * nothing.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && mIsFirstLoad) {
            mIsFirstLoad = false
            mvpPresenter?.loadMatchDetail(this, mType, relateId)
            mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
    }

    /**
     * Leaving the foreground stops the refresh loop and releases audio focus; onResume restarts
     * the loop only near kick-off.
     */
    override fun onPause() {
        LogUtils.logError(TAG, "onPause")
        refresh(false)
        super.onPause()
        abandonAudioFocus()
    }

    /**
     * Stops refreshing and unregisters from EventBus before views go away. The toolbar listener is
     * removed only from a live observer, and the receiver is unregistered inside a try because
     * unregistering can throw.
     */
    override fun onDestroy() {
        refresh(false)
        EventBus.getDefault().unregister(this)
        val toolBar = findViewById<Toolbar>(R.id.mToolbar)
        if (toolBar.getViewTreeObserver() != null && toolBar.getViewTreeObserver().isAlive()) {
            findViewById<Toolbar>(R.id.mToolbar).getViewTreeObserver()
                    .removeGlobalOnLayoutListener(mOnGlobalLayoutListener)
        }
        com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().release()
        super.onDestroy()
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        LogUtils.logError(TAG, "OnDestroy")
        BillingUtils.instance.unRegisterActivity()
    }

    /**
     * The current position is stored so onCreate can reopen it unless the link names a tab.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("index", mIndex)
        super.onSaveInstanceState(outState)
    }

    /**
     * Hides the keyboard before closing. If the link named a result key and a match is loaded, the
     * match is returned under that key with RESULT_OK. During onCreate's early finish calls match
     * is still null, so no result is set then.
     */
    override fun finish() {
        CommonUtils.hideKeyboard(this@TournamentDetailActivity, findViewById<Toolbar?>(R.id.mToolbar))
        if (match != null && mSchemer != null) {
            if (!TextUtils.isEmpty(mSchemer!!.resultKey)) {
                val intent = Intent()
                intent.putExtra(mSchemer!!.resultKey, match as Parcelable?)
                setResult(Activity.RESULT_OK, intent)
            }
        }
        super.finish()
    }

    /**
     * Releases the shared player on every stop, not only on destroy.
     */
    override fun onStop() {
        com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().release()
        super.onStop()
    }

    /**
     * The adapter's init creates all page fragments from the current match, flags and measured
     * heights. An offscreen limit of 6 keeps up to six pages alive and replaces the 5 set in
     * setupViews.
     */
    private fun initViewPager() {
        mAdapter = TabPagerAdapter(this, supportFragmentManager)
        findViewById<RtlViewPager>(R.id.mViewpager).setAdapter(mAdapter)
        findViewById<RtlViewPager>(R.id.mViewpager).setPageMargin(5)
        findViewById<RtlViewPager>(R.id.mViewpager).setOffscreenPageLimit(6)
        isInitViewPager = true
    }

    private fun init() {
        setupView(true)
    }

    /**
     * Posting runs the first load on the next main-loop turn, and the runnable reposts itself from
     * then on. Each refresh(true) queues another copy, and removeCallbacks clears every queued
     * copy.
     */
    private fun refresh(refresh: Boolean) {
        if (refresh) {
            mHandler.post(mRefreshRunnable)
        } else {
            mHandler.removeCallbacks(mRefreshRunnable)
        }
    }

    /**
     * Resets the app bar's top-and-bottom offset to 1. isOpen true blocks dragging while video
     * shows; false allows dragging again. Opening also posts BooleanToggle(true) to EventBus after
     * 100 ms.
     */
    private fun fling(isOpen: Boolean) {
        if (behavior == null) {
            val appBar = findViewById<AppBarLayout>(R.id.mAppBarLayout)
            val layoutParams = appBar.getLayoutParams()
            val params = layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior
            this.behavior = behavior as AppBarLayout.Behavior?
        }
        if (behavior == null) {
            return
        }
        behavior?.setTopAndBottomOffset(1)
        setAppBarLayoutDrag(!isOpen)
        if (isOpen) {
            mHandler.postDelayed({ EventBus.getDefault().post(BooleanToggle(true)) }, 100)
        }
    }

    /**
     * Passing null as the drag callback restores AppBarLayout's default dragging; mDragCallback
     * refuses every drag.
     */
    private fun setAppBarLayoutDrag(can: Boolean) {
        if (behavior == null) {
            val appBar = findViewById<AppBarLayout>(R.id.mAppBarLayout)
            val layoutParams = appBar.getLayoutParams()
            val params = layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior
            this.behavior = behavior as AppBarLayout.Behavior?
        }
        if (behavior == null) {
            return
        }
        behavior?.setDragCallback(if (can) null else mDragCallback)
    }

    /**
     * Builds the tab row icons in pager order and records each key's position in mTabIndex before
     * the icon is added, so a key's value equals its index. The order must match the fragment
     * array that TabPagerAdapter builds.
     */
    private fun setupViews() {
        findViewById<RtlViewPager>(R.id.mViewpager).setPageMargin(5)
        findViewById<RtlViewPager>(R.id.mViewpager).setOffscreenPageLimit(5)
        findViewById<RtlViewPager>(R.id.mViewpager).setOnPageChangeListener(mOnPageChangeListener)
        val tabItemLayout = findViewById<View?>(R.id.mTabItemLayout) as TabItemLayout
        tabItemLayout.setTabItemLayoutListener(tabItemLayoutListener)
        val normal = ArrayList<Int>()
        val selected = ArrayList<Int>()
        mTabIndex[TAB_TEXT] = normal.size
        normal.add(R.drawable.match_commentary_normal)
        selected.add(R.drawable.match_commentary_selected)
        mTabIndex[TAB_CHAT] = normal.size
        normal.add(R.drawable.match_chat_normal)
        selected.add(R.drawable.match_chat_selected)
        mTabIndex[TAB_PREVIEW] = normal.size
        normal.add(R.drawable.match_match_normal)
        selected.add(R.drawable.match_match_selected)
        mTabIndex[TAB_LINEUP] = normal.size
        normal.add(R.drawable.match_lineup_normal)
        selected.add(R.drawable.match_lineup_selected)
        // The betting tab exists only when push is enabled and lottery or SOC is allowed. Its
        // icons depend on the bet type, and its position is read back as the size minus one after
        // adding.
        if (AppGlobals.enablePush) {
            if (mShowLottery || mShowSOC) {
                if (PreferenceUtil.getBetType(applicationContext) == 1) {
                    normal.add(R.drawable.match_professor_normal)
                    selected.add(R.drawable.match_professor_selected)
                } else {
                    normal.add(R.drawable.match_lottery_normal)
                    selected.add(R.drawable.match_lottery_selected)
                }
                mTabIndex[TAB_BET] = normal.size - 1
            }
        }
        mTabIndex[TAB_ODD] = normal.size
        normal.add(R.drawable.match_odds_normal)
        selected.add(R.drawable.match_odds_selected)
        tabItemLayout.setupData(normal, selected, 0, 1)
        findViewById<ImageView>(R.id.mToolbarFavouriteImageView).setOnClickListener(favouriteOnClickListener)
        findViewById<TextView>(R.id.mVideoView).setOnClickListener(mVideoButtonOnClickListener)
        findViewById<ImageView>(R.id.mTournamentDetailBackView).setOnClickListener(this)

    }

    /**
     * Picks the starting tab, refreshes the title view and loads the competition background. The
     * isAlive check stops a late image callback from touching a page that is already gone.
     */
    private fun setupView(isFirst: Boolean) {
        changeTab(isFirst)
        mPlayedTitleView?.setupViews(match)
        if (match != null) {
            if (!TextUtils.isEmpty(match?.competition_bk_logo)) {
                ImageLoaderManager.getInstance().loadIntoCallback(this, match?.competition_bk_logo, object : ImageLoaderManager.LoadCallback() {
                    override fun onSuccess(drawable: Drawable?, gif: Boolean) {
                        super.onSuccess(drawable, gif)
                        if (isAlive && drawable != null) {
                            findViewById<ConstraintLayout>(R.id.mTopLayout).background = drawable
                        }
                    }
                })
            }
        }
    }

    fun onEvent(matchText: MatchText) {
        changeTab(matchText.text)
    }

    private fun changeTab(type: String?) {
        if (TextUtils.isEmpty(type)) {
            return
        }
        when (type) {
            "tab://match_detail_live" -> findViewById<RtlViewPager>(R.id.mViewpager).setCurrentItem(0, false)
            "tab://match_detail_chat" -> findViewById<RtlViewPager>(R.id.mViewpager).setCurrentItem(1, false)
            "tab://match_detail_situation" -> findViewById<RtlViewPager>(R.id.mViewpager).setCurrentItem(2, false)
            "tab://match_detail_formation" -> findViewById<RtlViewPager>(R.id.mViewpager).setCurrentItem(3, false)
            "tab://match_detail_odds" -> findViewById<RtlViewPager>(R.id.mViewpager).setCurrentItem(4, false)
            else -> {}
        }
    }

    /**
     * Chooses the starting page. Once mIndex holds a position from the link, saved state or a page
     * change, that position is reused. Otherwise the match status decides: Played opens page 2 on
     * sub-tab 1; Fixture opens page 2 or page 1 depending on kick-off; Playing opens chat or
     * commentary; Suspended opens page 2 on sub-tab 1; Postponed, Cancelled and Uncertain open
     * page 2 on sub-tab 0. A null match or status leaves the pager unchanged.
     */
    private fun changeTab(isFirstEnter: Boolean) {
        if (isFirstEnter && mIndex > -1) {
            if (mIndex == findViewById<RtlViewPager>(R.id.mViewpager).currentItem) return
            findViewById<RtlViewPager>(R.id.mViewpager).setCurrentItem(mIndex, false)
        } else if (isFirstEnter) {
            if (match == null) return
            if (match!!.status == null) return
            if ("Played" == match?.status && mType != 3) {
                findViewById<RtlViewPager>(R.id.mViewpager).setCurrentItem(2, false)
                EventBus.getDefault().post(TabSelectEvent(1))

                if (mTournamentDetailFragment != null) {
                    // The sub-tab click is deferred past the pending layout and one more main-loop
                    // turn so the fragment has its views. If the fragment doesn't exist yet, the
                    // flag makes the adapter pick the sub-tab when it creates it.
                    this.window.decorView.post { mHandler.post { mTournamentDetailFragment?.tabClick(1) } }
                } else {
                    mSelectOverView = true
                }
            } else if ("Fixture" == match?.status) {
                if (mGmsDate == null) {
                    try {
                        mGmsDate = TimeUtils.parseDate(match?.getStart_play())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (mGmsDate == null) return
                // A kick-off at least an hour away opens page 2, e.g. 3 hours ahead is 10,800,000
                // ms. A closer or already passed kick-off, e.g. 20 minutes ahead, opens chat at
                // page 1. Type 3 changes nothing.
                if (mGmsDate!!.time - System.currentTimeMillis() >= 1 * 60 * 60 * 1000L && mType != 3) {
                    findViewById<RtlViewPager>(R.id.mViewpager).setCurrentItem(2, false)
                } else {
                    val gmsTime = (mGmsDate?.time?.minus(System.currentTimeMillis()) ?: 0)
                    if (gmsTime < 60 * 60 * 1000L && mType != 3) {
                        findViewById<RtlViewPager>(R.id.mViewpager).setCurrentItem(1, false)
                    }
                }
            } else if ("Playing" == match?.status) {
                // mHasChatRoom starts true and follows BooleanState events, so chat opens unless a
                // fragment has reported that there is no room.
                if (mHasChatRoom) {
                    findViewById<RtlViewPager>(R.id.mViewpager).setCurrentItem(1, false)
                } else {
                    findViewById<RtlViewPager>(R.id.mViewpager).setCurrentItem(0, false)
                }
            } else if ("Suspended" == match?.status) {
                findViewById<RtlViewPager>(R.id.mViewpager).setCurrentItem(2, false)
                if (mTournamentDetailFragment != null) {
                    this.window.decorView.post { mHandler.post { mTournamentDetailFragment?.tabClick(1) } }
                } else {
                    mSelectOverView = true
                }
            } else if ("Postponed" == match?.status ||
                    "Cancelled" == match?.status
            ) {
                findViewById<RtlViewPager>(R.id.mViewpager).setCurrentItem(2, false)
                if (mTournamentDetailFragment != null) {
                    this.window.decorView.post { mHandler.post { mTournamentDetailFragment?.tabClick(0) } }
                } else {
                    mSelectPreview = true
                }
            } else if ("Uncertain" == match?.status) {
                findViewById<RtlViewPager>(R.id.mViewpager).setCurrentItem(2, false)
                if (mTournamentDetailFragment != null) {
                    this.window.decorView.post { mHandler.post { mTournamentDetailFragment?.tabClick(0) } }
                    return
                }
                mSelectPreview = true
            }
        }
    }

    /**
     * Type 1 hides both the header and the tab row; any other type shows them.
     */
    fun onEvent(event: TopLayoutVisibilityEvent) {
        if (event.type == 1) {
            findViewById<ConstraintLayout>(R.id.mTopLayout).applyVisibility(false)
            findViewById<View>(R.id.mTabItemLayout).applyVisibility(false)
        } else {
            findViewById<ConstraintLayout>(R.id.mTopLayout).applyVisibility(true)
            findViewById<View>(R.id.mTabItemLayout).applyVisibility(true)
        }
    }

    /**
     * Switches the pager by tab key, e.g. "odd". An unknown key leaves the index at -1 and nothing
     * happens. The move also requires an adapter and an index below the number of child views the
     * pager currently holds.
     */
    fun onEvent(event: TextEvent?) {
        if (event == null) return
        if (TextUtils.isEmpty(event.text)) return
        var index = -1
        if (mTabIndex.containsKey(event.text)) {
            val i: Int? = mTabIndex[event.text]
            index = i ?: 0
        }
        val mViewPager = findViewById<RtlViewPager>(R.id.mViewpager)
        if (mViewPager.adapter != null && index >= 0 && mViewPager.childCount > index) {
            mViewPager.setCurrentItem(index, true)
        }
    }

    /**
     * With Wi-Fi connected, only checkAgain has an effect: it goes on to the source list. Without
     * Wi-Fi, and only when checkAgain is set or the video fragment is visible and added, mobile
     * data brings up a continue-or-exit dialog, and no mobile connection brings up a toast and
     * closes the video.
     */
    private fun checkNetwork(checkAgain: Boolean) {
        val context = this
        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mobNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        val wifiNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        if (wifiNetInfo == null || !wifiNetInfo.isConnected) { //Mobile
            if (checkAgain
                    || (liveVideoFragment != null && liveVideoFragment!!.isVisible
                            && liveVideoFragment!!.isAdded
                            )
            ) {
                if (mobNetInfo != null && mobNetInfo.isConnected) {
                    val message = context.getString(R.string.network_notify_live_video)
                    if (null != mDialog) {
                        if (mDialog!!.isShowing()) {
                            mDialog?.cancel()
                        }
                    }
                    // Exit closes a visible, attached video fragment. Continue goes on to the
                    // source list only when checkAgain is set; otherwise playback is left as it
                    // is.
                    mDialog = NewConfirmDialog(context, object : NewConfirmDialog.ConfirmDialogListener {
                        override fun onCancel(v: View) {
                            mDialog?.cancel()
                            if (liveVideoFragment != null) {
                                if (liveVideoFragment!!.isVisible && !liveVideoFragment!!.isDetached) {
                                    liveVideoFragment?.exit()
                                }
                            }
                        }

                        override fun onConfirm(v: View) {
                            mDialog?.cancel()
                            if (checkAgain) {
                                showVideoListConfirm()
                            }
                        }
                    })
                    mDialog?.show()
                    mDialog?.setConfirm(getString(R.string.live_video_continue))
                    mDialog?.setCancel(getString(R.string.live_video_exit))
                    mDialog?.setContent(message)
                } else {
                    val message = context.getString(R.string.network_disable_notify_live_video)
                    CommonUtils.showToast(context, message)
                    if (liveVideoFragment != null) {
                        if (liveVideoFragment!!.isVisible && !liveVideoFragment!!.isDetached) {
                            liveVideoFragment?.exit()
                        }
                    }
                }
            }
        } else {
            if (checkAgain) {
                showVideoListConfirm()
            }
        }
    }

    /**
     * Called from the connectivity receiver. It is skipped while the video fragment reports an
     * animation playing, and checkAgain is always false here.
     */
    private fun checkNetwork() {
        if (liveVideoFragment != null) {
            if (!liveVideoFragment!!.isAnimPlaying) {
                checkNetwork(false)
            }
        } else {
            checkNetwork(false)
        }
    }

    /**
     * Browser sources skip the network check because play shows its own browser dialog. For other
     * sources, network type 1 asks before playing, type 2 shows the no-network toast and closes
     * the video, and any other type plays at once. Cancelling the dialog closes the video only
     * when it was started from the header play button.
     */
    fun showConfirmDialog(index: Int, isAnimaButton: Boolean) {
        var model: MatchLiveModel? = null

        // An index beyond liveData leaves model null, so the network checks apply.
        if (liveData != null && liveData?.size ?: 0 > index) {
            model = liveData?.get(index)
        }
        if (model != null && "browser" == model.android_play_by) {
            play(index)
        } else {
            val context = this
            if (CommonUtils.getNetworkType(context) == 1) {
                val message = getString(R.string.network_notify_live_video)
                if (null != mDialog) {
                    if (mDialog!!.isShowing()) {
                        mDialog?.cancel()
                    }
                }
                mDialog = NewConfirmDialog(context, object : NewConfirmDialog.ConfirmDialogListener {
                    override fun onConfirm(v: View) {
                        mDialog?.cancel()
                        play(index)
                    }

                    override fun onCancel(v: View) {
                        mDialog?.cancel()
                        if (isAnimaButton) {
                            liveVideoFragment?.exit()
                        }
                    }
                })
                mDialog?.show()
                mDialog?.setConfirm(getString(R.string.live_video_continue))
                mDialog?.setCancel(getString(R.string.live_video_exit))
                mDialog?.setContent(message)
            } else if (CommonUtils.getNetworkType(context) == 2) {
                CommonUtils.showToast(context, resources.getString(R.string.not_network))
                if (liveVideoFragment != null) {
                    liveVideoFragment?.exit()
                }
            } else {
                play(index)
            }
        }
    }

    /**
     * With exactly one source, the list is skipped and index 0 goes straight to the confirm step.
     * Otherwise one list dialog is created once, reused, and given the current list each time.
     */
    private fun showVideoListConfirm() {
        CommonUtils.hideKeyboard(this@TournamentDetailActivity, findViewById<Toolbar?>(R.id.mToolbar))
        if (liveData != null && liveData?.size == 1) {
            showConfirmDialog(0, false)
            return
        }
        if (mLiveVideoListDialog == null) {
            mLiveVideoListDialog = LiveVideoListConfirmDialog(this, liveData ?: ArrayList())
        }
        mLiveVideoListDialog?.setData(liveData)
        mLiveVideoListDialog?.show()
    }

    /**
     * Logs the play event with the match id (0 if missing) and the source's fields, then
     * dispatches on android_play_by. "plugin" hands off to another app; "browser" asks before
     * opening the URL; every other kind plays in the header frame once isVideoReady allows it.
     * "top_webview" also logs an animation-click event first.
     */
    fun play(index: Int) {
        val model = liveData?.get(index)
        model?.let {
            val id = if (match?.match_id != null) match?.match_id!! else 0L
            SensorsTracker.SensorsEventBuilder()
                    .put("match_id", id)
                    .put("action", "play")
                    .put("play_by", it.android_play_by)
                    .put("scheme", it.android_scheme)
                    .put("plugin", it.android_plugin)
                    .put("url", it.url)
                    .put("title", it.title)
                    .setEventName("af_match_live")
                    .send(applicationContext)
        }

        if ("plugin" == model?.android_play_by) {
            OtherAppPlayVideoHelper.playVideoInOtherApp(this, model!!.android_scheme, model.android_plugin)
            return
        } else if ("browser" == model?.android_play_by) {
            if (mBrowserDialog != null) {
                if (mBrowserDialog!!.isShowing()) {
                    mBrowserDialog?.cancel()
                }
            }
            mBrowserDialog = VideoConfirmDialog(this, object : VideoConfirmDialog.ConfirmDialogListener {
                override fun onConfirm(v: View) {
                    OtherAppPlayVideoHelper.openUrl(this@TournamentDetailActivity.applicationContext, model!!.url)
                    mBrowserDialog?.cancel()
                }

                override fun onCancel(v: View) {
                    mBrowserDialog?.cancel()
                }
            })
            mBrowserDialog?.show()
            mBrowserDialog?.setConfirm(getString(R.string.go_to_video))
            mBrowserDialog?.setCancel(getString(R.string.cancel))
            mBrowserDialog?.setContent(getString(R.string.video_statement_content))
            mBrowserDialog?.setTitle(getString(R.string.video_statement_title))
            return
        } else if ("top_webview" == model?.android_play_by) {
            MobclickAgent.onEvent(BaseApplication.getCurrentApplication(),
                    "Match_animaton_click")
        }
        if (!isVideoReady(liveData?.get(index))) {
            CommonUtils.showToast(this@TournamentDetailActivity,
                    getString(R.string.live_video_not_ready))
            return
        }
        // The video frame takes the header's current height so the player covers it exactly.
        var layoutParams = findViewById<FrameLayout>(R.id.mVideoFrameLayout).getLayoutParams()
        if (layoutParams != null) {
            layoutParams.height = findViewById<ConstraintLayout>(R.id.mTopLayout).getHeight()
        }
        findViewById<FrameLayout>(R.id.mVideoFrameLayout).setLayoutParams(layoutParams)
        findViewById<FrameLayout>(R.id.mVideoFrameLayout).applyVisibility(true)

        supportFragmentManager.beginTransaction().show((liveVideoFragment)!!).commit()
        val status = match?.status
        liveVideoFragment?.play(index, false, status)
        StatusBarUtil.setStatusBarColor(this, -0x34000000)

        // Every kind except "webview" collapses the app bar and locks dragging through
        // fling(true).
        if ("webview" != model?.android_play_by) {
            fling(true)
        }
        abandonAudioFocus()
    }

    /**
     * Shows the video fragment over the header for the given index without the source checks,
     * event logging, status bar change or app bar fling that play does. setMatchData uses it to
     * auto-start animation replays.
     */
    fun startPlay(index: Int) {
        var layoutParams = findViewById<FrameLayout>(R.id.mVideoFrameLayout).getLayoutParams()
        if (layoutParams != null) {
            layoutParams.height = findViewById<ConstraintLayout>(R.id.mTopLayout).getHeight()
        }
        findViewById<FrameLayout>(R.id.mVideoFrameLayout).setLayoutParams(layoutParams)
        findViewById<FrameLayout>(R.id.mVideoFrameLayout).applyVisibility(true)

        supportFragmentManager.beginTransaction().show((liveVideoFragment)!!).commit()
        val status = match?.status
        liveVideoFragment?.play(index, false, status)
        abandonAudioFocus()
    }

    /**
     * A match that is "Playing" is always ready. A source flagged before_start is ready only when
     * getTimeDiff for the start time is at most 5 minutes (300000 ms), and a parse failure counts
     * as not ready. Any other source is ready, and no match means not ready.
     */
    private fun isVideoReady(model: MatchLiveModel?): Boolean {
        if (match == null) {
            return false
        }
        if ("Playing" == match!!.status) {
            return true
        } else if (model != null && model.before_start) {
            try {
                val timeDiff = CommonUtils.getTimeDiff(match?.getStart_play())
                if (timeDiff <= 5 * 60 * 1000L) return true
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return false
        }
        return true
    }

    /**
     * Runs on the main thread by this EventBus's naming rule. Type 3 with an attached title view
     * refreshes that view's button; every other case updates the toolbar icon.
     */
    fun onEventMainThread(favChanged: FavouriteChangedEvent?) {
        if (mPlayedTitleView == null || mPlayedTitleView!!.getParent() == null) {
            setFavouriteImgRes()
        } else {
            if (mType != 3) {
                setFavouriteImgRes()
            } else {
                mPlayedTitleView?.setupShowFavouriteButton(relateId)
            }
        }
    }

    private val favouriteOnClickListener = View.OnClickListener { onFavouriteClick() }

    private var mAudioFocusListener = AudioManager.OnAudioFocusChangeListener { focusChange -> onAudioFocusChange(focusChange) }

    /**
     * Toggles the subscription by whether the id is already in the favourites list. Only new
     * subscriptions, made while notifications are off and while shouldShowRemindDialog allows it,
     * go on to the turn-on dialog. Declining that opens a second dialog, where "no" saves the
     * remind-dialog info as true.
     */
    private fun onFavouriteClick() {
        if (subscribing.get()) {
            CommonUtils.showToast(this, getString(R.string.requsting))
            return
        }
        if (match == null) return
        if (!CommonUtils.isNetworkAvailable(applicationContext)) {
            CommonUtils.showToast(applicationContext, getString(R.string.please_connect_network))
            return
        }
        val isFavorite = StringListChecker.isInList(relateId.toString())
        val context = this
        if (!PreferenceUtil.hasShownSubscribeTip(context)) {
            // The toast naming the new state shows only until the subscribe tip has been shown
            // once.
            CommonUtils.showToast(getString(if ((isFavorite)) R.string.unsubscribed else R.string.subscribed))
        }
        if (isFavorite) {
            CommonUtils.cancelSubscribe(context, relateId, match?.relate_type)
            PreferenceUtil.removeFavourite(context, relateId.toString())
        } else {
            val model = FavModel()
            model.id = "" + relateId
            model.type = match?.relate_type
            CommonUtils.subscribe(context, relateId, match?.relate_type)
            PreferenceUtil.addFavourite(context, model.id.toString())
            CommonUtils.showPushHint(context,
                    resources.getString(R.string.match_push))
            AppEventsLogger.newLogger(this.applicationContext).logEvent("favorite_match_successed")
        }
        setFavouriteImgRes()
        MobclickAgent.onEvent(BaseApplication.getCurrentApplication(),
                "match_subcribe_click")
        val notificationModel = PreferenceUtil.getUserNotification(context)
        // Parsed as (model present and notifications on) or isFavorite, so an unsubscribe always
        // returns here.
        if (notificationModel != null && notificationModel.isNotice || isFavorite) {
            return
        }
        val confirm = getString(R.string.turn_on)
        val cancel = getString(R.string.cancel)
        val content = getString(R.string.turn_on_notify_for_match)
        if (!PreferenceUtil.shouldShowRemindDialog(context)) return
        if (mTurnDialog != null) {
            if (mTurnDialog!!.isShowing()) {
                mTurnDialog?.cancel()
            }
        }
        mTurnDialog = NewConfirmDialog(context, object : NewConfirmDialog.ConfirmDialogListener {
            override fun onConfirm(v: View) {
                mTurnDialog?.cancel()
                CommonUtils.subscribeWithRemind(this@TournamentDetailActivity,
                        notificationModel)
            }

            override fun onCancel(v: View) {
                mTurnDialog?.cancel()
                if (mRemindDialog != null) {
                    if (mRemindDialog!!.isShowing()) {
                        mRemindDialog?.cancel()
                    }
                }
                mRemindDialog = NewConfirmDialog(context, object : NewConfirmDialog.ConfirmDialogListener {
                    override fun onCancel(v: View) {
                        mRemindDialog?.cancel()
                        PreferenceUtil.saveRemindDialogInfo(context,
                                true)
                    }

                    override fun onConfirm(v: View) {
                        mRemindDialog?.cancel()
                        MobclickAgent.onEvent(BaseApplication.getCurrentApplication(),
                                "notice_turn_off")
                    }
                })
                mRemindDialog?.show()
                mRemindDialog?.setConfirm(getString(R.string.yes))
                mRemindDialog?.setCancel(getString(R.string.no))
                mRemindDialog?.setContent(getString(R.string.turn_on_notify_remind))
            }
        })
        mTurnDialog?.show()
        mTurnDialog?.setConfirm(confirm)
        mTurnDialog?.setCancel(cancel)
        mTurnDialog?.setContent(content)
    }

    /**
     * The icon reflects the favourites list, not favModel, so it stays correct after subscribe
     * changes elsewhere.
     */
    private fun setFavouriteImgRes() {
        findViewById<ImageView>(R.id.mToolbarFavouriteImageView).setImageResource(if ((StringListChecker.isInList(relateId.toString()))) R.drawable.match_focus else R.drawable.match_unfocus_white)
    }

    /**
     * Used for type 3. A non-empty living list enables the live button, gives the sources to the
     * video fragment and refreshes the title views; an empty or null list changes nothing.
     */
    private fun setShowData(model: MatchDetailModel) {
        if (model.living != null) {
            liveData = ArrayList<MatchLiveModel>(model.living)
            if (liveData?.size ?: 0 > 0) {
                toolBarAtRightState(true)
                liveVideoFragment?.setUrls(liveData)
                if (model.sample != null) liveVideoFragment?.setMatchModel(model.sample)
                showTitleViews()
            }
        }
    }

    /**
     * Used for every type except 3, and it does nothing without live sources. For a "Played"
     * match, a first source of "resource" or "browser" turns the header into a replay card with a
     * play button. A first source of "top_webview" or "animation" auto-starts playback at index 0.
     * Any other case shows the title views.
     */
    private fun setMatchData(model: MatchDetailModel) {
        var isShow = true
        if (model.living != null && !model.living.isEmpty()) {
            toolBarAtRightState(true)
            liveData = ArrayList<MatchLiveModel>(model.living)
            liveVideoFragment?.setUrls(liveData)
            liveVideoFragment?.setMatchModel(model.matchSample)
            if (match != null && !TextUtils.isEmpty(match?.status)) {
                if ("Played" == match?.status && (model.living.size - 1) >= 0) {
                    val data = model.living[0]
                    if (data != null && !TextUtils.isEmpty(data.android_play_by)) {
                        if (data.android_play_by == "resource" || data
                                        .android_play_by == "browser") {
                            findViewById<ImageView>(R.id.mPlayView).applyVisibility(true)
                            findViewById<RelativeLayout?>(R.id.mTitleLayout).setBackgroundColor(0)
                            findViewById<ImageView>(R.id.mToolbarFavouriteImageView).applyVisibility(
                                    false)
                            mAutoIndex = 0
                            if (mPlayedTitleView != null) {
                                mPlayedTitleView?.applyVisibility(false)
                            }
                            findViewById<ConstraintLayout>(R.id.mTopLayout).setBackgroundResource(
                                    R.drawable.tourdetail_replay_bg)
                            if (Build.VERSION.SDK_INT >=
                                    Build.VERSION_CODES.LOLLIPOP) {
                                StatusBarUtil.setStatusBarColor(this@TournamentDetailActivity,
                                        -0x34000000)
                            }
                            MobclickAgent.onEvent(BaseApplication.getCurrentApplication(),
                                    "Match_replay_click")
                            isShow = false
                        } else if (data.android_play_by == "top_webview" || data
                                        .android_play_by == "animation"
                        ) {
                            startPlay(0)
                            MobclickAgent.onEvent(BaseApplication.getCurrentApplication(),
                                    "Match_replay_click")
                            if (Build.VERSION.SDK_INT >=
                                    Build.VERSION_CODES.LOLLIPOP) {
                                StatusBarUtil.setStatusBarColor(this@TournamentDetailActivity,
                                        -0x34000000)
                            }
                            isShow = false
                        }
                    }
                }
            }
            // Replays that took over the header skip the title views.
            if (isShow) {
                showTitleViews()
            }
        }
    }

    private fun showTitleViews() {
        showTitlePlayedViews()
    }

    /**
     * Compares global visible rects. For example, a toolbar bottom of 200, a tab top of 650 and a
     * tab bottom of 760 give collapsingHeight 450 and listRectTop 560. A negative gap, such as
     * before layout settles, keeps listRectTop unchanged and returns false.
     */
    private fun resetCollapsingHeight(): Boolean {
        var isChanged = false
        val toolbar = findViewById<Toolbar?>(R.id.mToolbar)
        val toolbarLoc = Rect()
        toolbar.getGlobalVisibleRect(toolbarLoc)
        val tabLoc = Rect()
        if (mType == 3) {
            val layout = findViewById<RelativeLayout?>(R.id.mOnlineLayout)
            layout.getGlobalVisibleRect(tabLoc)
        } else {
            val layout = findViewById<View?>(R.id.mTabItemLayout)
            layout.getGlobalVisibleRect(tabLoc)
        }
        collapsingHeight = tabLoc.top - toolbarLoc.bottom
        if (collapsingHeight >= 0) {
            isChanged = true
            listRectTop = tabLoc.bottom - toolbarLoc.bottom
        }
        return isChanged
    }

    /**
     * Inflates the title stub only if onCreate hasn't, then gives it the sources and the match.
     */
    private fun showTitlePlayedViews() {
        toolBarAtRightState(true)
        if (mPlayedTitleView == null) {
            val viewStub = findViewById<ViewStub>(R.id.mPlayedTitleViewStub)
            mPlayedTitleView = viewStub.inflate() as LiveVideoPlayedTitleView
        }
        mPlayedTitleView?.setLiving(liveData)
        mPlayedTitleView?.setupViews(match)
    }

    /**
     * Returns only for a known empty list. A null list still goes on to showVideoListConfirm.
     */
    private fun playVideo() {
        if (liveData != null && liveData!!.isEmpty()) return
        showVideoListConfirm()
    }

    /**
     * Shows the root player area on the next layout pass, replaces any player in mVideoLayout with
     * a new fragment and requests transient audio focus; closeVideo undoes all three.
     */
    private fun initVideo(title: String?, subTitle: String?, showUrl: String?, type: String?) {
        findViewById<RelativeLayout>(R.id.mRootLayout).post {
            findViewById<RelativeLayout>(R.id.mRootLayout).applyVisibility(true)
        }
        val lns = supportFragmentManager.beginTransaction()
        mFrag = VideoPlayerFragment.newIntance(subTitle, showUrl, type, false, true, "", "", "")
        lns.replace(R.id.mVideoLayout, mFrag!!)
        lns.show(mFrag!!).commit()
        requestAudioFocus()
    }

    /**
     * A value of 1, which as a requestedOrientation is portrait, restores the 16:9 header height,
     * leaves full screen, shows the title and re-enables app bar dragging. Any other value fills
     * the screen and hides the title.
     */
    private fun setAnimaFullScreen(isFullScreen: Int) {
        val layoutParams: ViewGroup.LayoutParams
        if (isFullScreen == 1) {
            layoutParams = CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTopHeight)
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            findViewById<FrameLayout>(R.id.mVideoFrameLayout).setLayoutParams(layoutParams)
            liveVideoFragment?.showTitle(true)
            fling(false)
        } else {
            layoutParams = CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            findViewById<FrameLayout>(R.id.mVideoFrameLayout).setLayoutParams(layoutParams)
            liveVideoFragment?.showTitle(false)
        }
    }

    /**
     * Asks for transient focus on the music stream; onAudioFocusChange receives the outcome.
     */
    private fun requestAudioFocus() {
        if (mAudioManager != null) mAudioManager!!.requestAudioFocus(mAudioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
    }

    private fun abandonAudioFocus() {
        if (mAudioManager != null) mAudioManager!!.abandonAudioFocus(mAudioFocusListener)
    }

    fun onEvent(event: AudioFocusRequestEvent?) {
        requestAudioFocus()
    }

    /**
     * The event's stream and src are passed as title and subTitle, in that order.
     */
    fun onEvent(v: VideoStreamEvent) {
        val showUrl = v.stream
        val sourceUrl = v.src
        val type = v.type
        initVideo(showUrl, sourceUrl, null, type)
    }

    /**
     * The same orientation value drives both the layout and the activity's requested orientation.
     */
    fun onEvent(flipline: AnimationEvent) {
        isAnimation = true
        setAnimaFullScreen(flipline.orientation)
        requestedOrientation = flipline.orientation
    }

    fun onEvent(n: CloseVideoEvent?) {
        closeVideo()
    }

    /**
     * Without a player fragment there is nothing to close, so the root area stays as it is.
     */
    private fun closeVideo() {
        if (mFrag == null) {
            return
        }
        val lns = supportFragmentManager.beginTransaction()
        lns.remove(mFrag!!).commit()
        findViewById<RelativeLayout?>(R.id.mRootLayout).applyVisibility(false)
        if (mAudioManager != null) mAudioManager!!.abandonAudioFocus(mAudioFocusListener)
    }

    /**
     * The play button opens the source at mAutoIndex and logs a click event with the match id, or
     * 0 when the id is missing.
     */
    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            R.id.mTournamentDetailBackView -> this@TournamentDetailActivity.finish()
            R.id.mPlayView -> {
                showConfirmDialog(mAutoIndex, true)
                if (match != null) {
                    val matchId = if (match?.match_id != null) match?.match_id!! else 0L
                    SensorsTracker.SensorsEventBuilder()
                            .put("match_id", matchId)
                            .put("action", "click")
                            .setEventName("af_match_live")
                            .send(applicationContext)
                }
            }
            else -> {}
        }
    }

    fun onEvent(event: BooleanState) {
        mHasChatRoom = event.state
    }

    /**
     * Defaults to true, so a live match opens on chat until a BooleanState event reports
     * otherwise.
     */
    private var mHasChatRoom = true

    /**
     * Forwards results to the overview fragment, which may have started the request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mTournamentDetailFragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Builds the page fragments in the same order as the tab icons from setupViews: commentary,
     * chat, overview, lineups, optional betting, odds. The array is built once in init; getCount
     * is 0 when mType is 3 because no array is built then.
     */
    inner class TabPagerAdapter(context: Context?, fm: FragmentManager?) : RtlFragmentStatePagerAdapter(
            context, fm) {
        var fragments: Array<Fragment?>? = null

        override fun getRtlItem(position: Int): Fragment? {
            return fragments?.get(position)
        }

        override fun getCount(): Int {
            return if (fragments == null) 0 else fragments!!.size
        }

        /**
         * The adapter neither saves nor restores page state, so after recreation pages come from
         * the freshly built array.
         */
        override fun restoreState(p: Parcelable?, loader: ClassLoader?) {}
        override fun saveState(): Parcelable? {
            return null
        }

        init {
            if (mType != 3) {
                if (match == null) {
                    tournamentTextLiveFragment = TournamentTextLiveFragment.newInstance(
                            relateId,
                            collapsingHeight, listRectTop, "", "")
                } else {
                    tournamentTextLiveFragment = TournamentTextLiveFragment.newInstance(
                            relateId,
                            collapsingHeight, listRectTop, match?.status, match?.start_play)
                    val teamAInfoModel = TeamInfoModel()
                    teamAInfoModel.logo = match?.team_A_logo
                    teamAInfoModel.id = match?.team_A_id.toString()
                    teamAInfoModel.name = match?.team_A_name
                    val teamBInfoModel = TeamInfoModel()
                    teamBInfoModel.logo = match?.team_B_logo
                    teamBInfoModel.id = match?.team_B_id.toString()
                    teamBInfoModel.name = match?.team_B_name
                    tournamentTextLiveFragment?.setTeamInfo(teamAInfoModel, teamBInfoModel)
                }
                matchLiveChatFragment = MatchLiveChatFragment.newInstance(relateId.toString(),
                        collapsingHeight, listRectTop, if (mType == 3) "program" else "match", mChatRoomStateModel)
                tournamentNewLineupsFragment = TournamentNewLineupsFragment.newInstance(
                        relateId.toString(), collapsingHeight)
                // Sub-tab 1 is chosen for Playing or Played matches and 0 otherwise. The overview
                // link forces 1 and the preview link forces 0. For example, a Played match opened
                // with the preview link starts on 0.
                var bSel = false
                if (match != null) {
                    bSel = ("Playing" == match?.status
                            || "Played" == match?.status)
                }
                if (mSelectOverView) {
                    bSel = true
                }
                if (mSelectPreview) {
                    bSel = false
                }

                mTournamentDetailFragment = MatchTournamentDetailFragment.newInstance(if (bSel) 1 else 0,
                        relateId.toString(),
                        if (match == null) "" else match?.status,
                        if (match == null) "" else match?.start_play)
                mOddsFragment = OddsFragment.newInstance(relateId.toString())
                if (AppGlobals.enablePush) {
                    if (mShowLottery || mShowSOC) {
                        // Opens the betting page on its SOC sub-page (1) only when the stored
                        // channel is "soc" and SOC is allowed, and bet type 1 forces 0. A tips or
                        // intelligence link overrides both and is then cleared.
                        var soc = false
                        val lotteryChannel: String? = PreferenceUtil.getLotteryChannel(this@TournamentDetailActivity)
                        if (!TextUtils.isEmpty(lotteryChannel)) {
                            if (lotteryChannel == "soc") {
                                if (mShowSOC == true) {
                                    soc = true
                                }
                            }
                        }
                        if (PreferenceUtil.getBetType(BaseApplication.getCurrentApplication()) == 1) soc = false
                        var index = if (soc == true) 1 else 0
                        if (mTipsIndex != -1) {
                            index = mTipsIndex
                        }
                        matchTournamentLotteryFragment = MatchTournamentLotteryFragment.newInstance(
                                mLotteryUrl, mSOCLotteryUrl, index, relateId.toString())
                        fragments = arrayOf(tournamentTextLiveFragment,
                                matchLiveChatFragment,
                                mTournamentDetailFragment, tournamentNewLineupsFragment,
                                matchTournamentLotteryFragment, mOddsFragment)
                        mTipsIndex = -1
                    } else {
                        fragments = arrayOf(tournamentTextLiveFragment,
                                matchLiveChatFragment,
                                mTournamentDetailFragment, tournamentNewLineupsFragment, mOddsFragment)
                    }
                } else {
                    fragments = arrayOf(tournamentTextLiveFragment,
                            matchLiveChatFragment,
                            mTournamentDetailFragment, tournamentNewLineupsFragment, mOddsFragment)
                }
            }
        }
    }

    /**
     * Only a permanent loss posts AudioFocusLossEvent so players can stop; gains and transient
     * losses are only logged.
     */
    private fun onAudioFocusChange(focusChange: Int) {
        LogUtils.logError("Test", "AudioFocus: code:$focusChange")
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> LogUtils.logError(TAG,
                    "AudioFocus: received AUDIOFOCUS_GAIN")
            AudioManager.AUDIOFOCUS_LOSS -> {
                EventBus.getDefault().post(AudioFocusLossEvent())
                LogUtils.logError(TAG, "AudioFocus: received AUDIOFOCUS_LOSS")
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> LogUtils.logError(TAG,
                    "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT")
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> LogUtils.logError(TAG,
                    "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK")
            else -> LogUtils.logError(TAG, "AudioFocus: Unknown audio focus change code")
        }
    }

    /**
     * Back is consumed, in order, by the shared player, by a video fragment on page 2, by the chat
     * fragment's onBack when page 0 is current, and by a visible video in landscape. Only then
     * does the page close, and not if it is already finishing.
     */
    override fun onBackPressed() {
        if (com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().handleBackPress()) {
            return
        }
        val fragments: Array<Fragment?>? = mAdapter?.fragments
        if (findViewById<RtlViewPager>(R.id.mViewpager).currentItem == 2) {
            if (fragments != null && fragments[2] != null) {
                if (fragments[2] is TournamentVideoFragment) {
                    if ((fragments[2] as TournamentVideoFragment).back()) {
                        return
                    }
                }
            }
        }
        if (findViewById<RtlViewPager>(R.id.mViewpager).currentItem == 0) {
            if (matchLiveChatFragment != null) {
                if (matchLiveChatFragment!!.onBack()) {
                    return
                }
            }
        }
        if (this@TournamentDetailActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (liveVideoFragment != null) {
                if (liveVideoFragment!!.isVisible) {
                    return
                }
            }
        }
        if (!this@TournamentDetailActivity.isFinishing) {
            super.onBackPressed()
        }
    }

    /**
     * Periodic refresh results update the title view, plus the online count for type 3; a null
     * response is ignored and any exception is logged.
     */
    override fun onResponseMatchData(response: MatchModel?, isFromCache: Boolean) {
        if (response != null) {
            try {
                if (3 == mType) {
                    findViewById<TextView>(R.id.mOnlineCountView).text = response.online_num
                    if (mPlayedTitleView != null) {
                        mPlayedTitleView?.setupViews(response)
                    }
                } else {
                    if (mPlayedTitleView != null) {
                        mPlayedTitleView?.setupViews(response)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Stores the detail and replaces the match with matchSample when one is present. The pager is
     * built on the first response only; its URLs are taken only when all three sub-models exist.
     * After updating chat, tips and the empty view, a still-null match stops here; otherwise the
     * starting tab, header and video data follow, and the heights are re-measured after the next
     * layout.
     */
    override fun onResponseMatchDetail(matchDetailResult: MatchDetailModel?) {
        if (matchDetailResult != null) {
            mMatchDetailModel = matchDetailResult
            mChatRoomStateModel = mMatchDetailModel?.room
            if (mMatchDetailModel?.matchSample != null) {
                match = mMatchDetailModel?.matchSample
                if (3 == mType) {
                    mPlayedTitleView?.setupViews(match)
                } else {
                    mPlayedTitleView?.setupViews(match)
                }
            }

            //init ViewPager
            if (!isInitViewPager) {
                mLotteryUrl = mMatchDetailModel?.lottery_url
                mSOCLotteryUrl = mMatchDetailModel?.soc_url
                if (mMatchDetailModel?.matchSK != null && mMatchDetailModel?.matchOdds != null
                        && mMatchDetailModel?.matchAnalysis != null) {
                    mSkUrl = mMatchDetailModel?.matchSK?.url
                    mOddUrl = mMatchDetailModel?.matchOdds?.url
                    mAnalysisUrl = mMatchDetailModel?.matchAnalysis?.url
                }
                initViewPager()
            }
            //room
            matchLiveChatFragment?.handRoom(mChatRoomStateModel)
            mTournamentDetailFragment?.setTips(matchDetailResult.tips)
            mEmptyView?.show(false)
            // Without a match, changeTab, the header and video setup would have nothing to work
            // with.
            if (match == null) {
                return
            }
            init()
            if (mType != 3) {
                setMatchData(matchDetailResult)
            } else {
                setShowData(matchDetailResult)
            }
            // Posting lets the header changes above lay out before the heights are measured.
            mHandler.post(Runnable { resetCollapsingHeight() })
            if (tournamentTextLiveFragment != null) {
                val teamAInfoModel = TeamInfoModel()
                teamAInfoModel.logo = match?.team_A_logo
                teamAInfoModel.id = match?.team_A_id.toString()
                teamAInfoModel.name = match?.team_A_name
                val teamBInfoModel = TeamInfoModel()
                teamBInfoModel.logo = match?.team_B_logo
                teamBInfoModel.id = match?.team_B_id.toString()
                teamBInfoModel.name = match?.team_B_name
                tournamentTextLiveFragment?.setTeamInfo(teamAInfoModel, teamBInfoModel)
            }
        } else {
            // A null result shows a retry screen when offline, and a failure toast otherwise.
            val context = this
            if (!CommonUtils.isNetworkAvailable(context)) {
                mEmptyView?.showNothingData(R.drawable.no_network, getString(R.string.network_disable), getString(R.string.refresh_retry))
                mEmptyView?.setOnRefresh(View.OnClickListener {
                    retryLoad()
                })
            } else {
                CommonUtils.showToast(applicationContext, getString(R.string.request_match_info_failed))
            }
        }
    }

    /**
     * Shows the loading state again and repeats the same detail request as the first window focus.
     */
    private fun retryLoad() {
        mEmptyView?.show(true)
        mvpPresenter?.loadMatchDetail(this, mType, relateId)
    }

    /**
     * Besides the offline retry screen or failure toast, resets the stored last-request time to 0
     * and records the match status with all-zero values.
     */
    override fun onErrorMatchDetail() {
        val context: Context = this
        if (!CommonUtils.isNetworkAvailable(context)) {
            mEmptyView?.showNothingData(R.drawable.no_network, getString(R.string.network_disable), getString(R.string.refresh_retry))
            mEmptyView?.setOnRefresh(View.OnClickListener {
                retryLoad()
            })
        } else {
            CommonUtils.showToast(applicationContext, getString(R.string.request_match_info_failed))
        }
        PreferenceUtil.saveLastRequestTime(context,
                0L)
        CommonUtils.trackMatchStatus(context, "" + relateId, 0, 0L, 0L, 0L, 0L, 0)
    }

    override fun createMvpPresenter(): MatchDetailContract.MatchDetailPresenter? {
        return TournamentDetailPresenter(requestTag)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tournament_detail_layout
    }

    override fun initView() {
    }

    override fun setListener() {
    }

    /**
     * The tab keys are shared by link parsing in onCreate, mTabIndex in setupViews and TextEvent
     * lookups.
     */
    companion object {
        private val TAG = TournamentDetailActivity::class.java.simpleName
        private const val TAB_TEXT = "text"
        private const val TAB_PREVIEW = "preview"
        private const val TAB_LINEUP = "lineup"
        const val TAB_ODD = "odd"
        private const val TAB_BET = "bet"
        private const val TAB_CHAT = "chat"
    }
}
