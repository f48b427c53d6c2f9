/*
 * Hosts the live-match player for one list of MatchLiveModel entries and picks a player for each
 * entry by its android_play_by value: a direct stream player, a web view that may first resolve a
 * stream, an animation replay view, an external app, a browser, or a separate web-view screen. The
 * three in-screen players sit in ViewStubs and are inflated only the first time they are needed,
 * so their fields stay null until then. A selection runs from the title-bar click, through the
 * list dialog and the optional network dialog, into play() or onTitleOnclick(). The current index
 * is kept in position and shared by both paths. Any change to full screen, the title bar, ads or
 * playback is reported to the host through LiveVideoFragmentListener, and exit() removes the
 * fragment.
 */
package com.quaderel.news.match.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.quaderel.news.R
import com.quaderel.news.managers.OtherAppPlayVideoHelper
import com.quaderel.news.match.contract.ObjectPresenterContract
import com.quaderel.news.match.presenter.MatchDetailPresenter
import com.quaderel.news.model.MatchLiveModel
import com.quaderel.news.mvp.base.fragment.MvpFragment
import com.quaderel.news.util.CommonUtils
import com.quaderel.news.util.LogUtils
import com.quaderel.news.util.SensorsTracker
import com.quaderel.news.util.StatusBarUtil
import com.quaderel.news.view.AnimLivingPlayView
import com.quaderel.news.view.LiveVideoListDialog
import com.quaderel.news.view.LiveWebView
import com.quaderel.news.view.NewConfirmDialog
import com.quaderel.news.view.VideoConfirmDialog
import com.alnodor.news.core.event.AnimationEvent
import com.alnodor.news.core.event.BooleanToggle
import com.alnodor.news.core.event.ExitFullScreenEvent
import com.alnodor.news.core.model.MatchModel
import com.alnodor.news.core.scheme.WebViewScheme
import com.umeng.analytics.MobclickAgent
import com.xiao.nicevideoplayer.NiceVideoPlayer
import com.xiao.nicevideoplayer.TxVideoPlayerController
import de.greenrobot.event.EventBus
import java.text.ParseException

/**
 * Clicks on back and on the right button arrive through onClick; the title text has its own
 * listener, which opens the list of entries.
 */
class LiveVideoFragment : MvpFragment<Any, ObjectPresenterContract.Presenter>(), View.OnClickListener {
    // 动画播放器
    private var mAnimLivingPlayView: AnimLivingPlayView? = null
    /**
     * Web-based player, inflated from webLayout on the first "resource" entry; it can hand back a
     * playable stream through onUrlReady.
     */
    private var mLiveWebView: LiveWebView? = null
    /**
     * Entries in display order, indexed by position; they come from the saved state or arguments,
     * or from setUrls.
     */
    private var urls: ArrayList<MatchLiveModel>? = null
    private var mLiveVideoView: NiceVideoPlayer? = null
    /**
     * Index of the entry now playing; -1 until play() assigns it, and onTitleOnclick compares it
     * to skip replaying the same entry.
     */
    private var position = -1
    private var titleTextView: TextView? = null
    /**
     * Only setTitle writes this; it holds the arrow icon size in pixels.
     */
    private var size = 0
    private var videoButton: Button? = null
    /**
     * Starts from the HASAD argument and is rewritten by play() when a web entry loads, then
     * passed to onAdVisibilityChanged.
     */
    private var hasAda = false
    /**
     * Match status last passed to play(); a value of "Played" switches the title to the highlight
     * text, and later replays reuse it.
     */
    private var mMatchStatus: String? = null
    private var mAudioManager: AudioManager? = null
    private var matchModel: MatchModel? = null
    private var listener: LiveVideoFragmentListener? = null

    /**
     * Callbacks to the host: removal of the fragment, entering or leaving full screen, a change in
     * ad visibility, and the start of playback.
     */
    interface LiveVideoFragmentListener {
        fun onFragmentExit()
        fun onFullScreenChanged(isFullScreen: Boolean)
        fun onAdVisibilityChanged(isAdVisible: Boolean)
        fun onPlaybackChanged(isPlaying: Boolean)
    }

    private var mBrowserDialog: VideoConfirmDialog? = null
    private var mDialog: NewConfirmDialog? = null
    private var videoLayout: ViewStub? = null
    private var webLayout: ViewStub? = null
    private var anim_layout: ViewStub? = null
    private var titleView: View? = null
    /**
     * True while the animation view is running; playAnim and onResume set it, and pause, release
     * and destroy clear it.
     */
    var isAnimPlaying = false
        private set
    /**
     * Created with the looper of the thread that builds the fragment; it carries the posted
     * external-app launch and the delayed replay in checkRtmpPlayState.
     */
    private val mHandler = Handler()
    override fun createMvpPresenter(): ObjectPresenterContract.Presenter {
        return MatchDetailPresenter(requestTag)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_live_video
    }

    /**
     * Looks up the stubs and title widgets and wires the clicks. It pushes the title bar down by
     * the status bar height, so the bar draws below a translucent status bar.
     */
    override fun initView(view: View) {
        titleView = view.findViewById(R.id.titlebar_layout)
        videoLayout = view.findViewById<View>(R.id.video_layout) as ViewStub
        videoButton = view.findViewById<View>(R.id.right) as Button
        webLayout = view.findViewById<View>(R.id.web_layout) as ViewStub
        anim_layout = view.findViewById<View>(R.id.anim_layout) as ViewStub
        titleTextView = view.findViewById<View>(R.id.view_titlebar_title) as TextView
        view.findViewById<View>(R.id.back).setOnClickListener(this)
        view.findViewById<View>(R.id.right).setOnClickListener(this)
        view.findViewById<View>(R.id.titlebar_layout).setOnClickListener(this)
        titleTextView?.setOnClickListener(onClickListener)
        val params = titleView?.layoutParams as RelativeLayout.LayoutParams
        params.topMargin = CommonUtils.getStatusBarHeight(activity)
        titleView?.layoutParams = params
        mAudioManager = requireActivity().getSystemService(Activity.AUDIO_SERVICE) as AudioManager
    }

    override fun setListener() {}
    /**
     * Saved state wins over arguments, so a recreated fragment reads its list from saved state.
     * newInstance supplies an empty bundle, so urls usually stays unset until setUrls is called.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var arg: Bundle? = savedInstanceState
        if (arg == null) {
            arg = arguments
        }
        if (arg != null) {
            if (arg.containsKey("URLS")) {
                urls = arg.getParcelableArrayList("URLS")
            }
            if (arg.containsKey("HASAD")) {
                hasAda = arg.getBoolean("HASAD")
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Returns null only when the list is unset; the index is used as given.
     */
    private fun getUrlByPosition(clickPosition: Int): MatchLiveModel? {
        return if (urls == null) {
            null
        } else urls!![clickPosition]
    }

    /**
     * Sends an "af_match_live" play event, then branches on android_play_by. "plugin" hands off to
     * another app, "browser" asks before opening the URL, and any other value plays in place. The
     * in-place branch needs isVideoReady and a new index.
     */
    private fun onTitleOnclick(clickPosition: Int) {
        val urlModel = getUrlByPosition(clickPosition)
        if (matchModel != null && urlModel != null) {
            SensorsTracker.SensorsEventBuilder().put("match_id", if (matchModel!!.match_id != null) matchModel!!.match_id!! else 0L)
                    .put("action", "play")
                    .put("play_by", urlModel.android_play_by)
                    .put("scheme", urlModel.android_scheme)
                    .put("plugin", urlModel.android_plugin)
                    .put("url", urlModel.url)
                    .put("title", urlModel.title)
                    .setEventName("af_match_live").send(context)
        }
        // The fragment exits first. The launch is posted, so it runs after exit() returns, and it
        // uses the context taken before exit().
        if ("plugin" == urlModel?.android_play_by) {
            // The context is read before exit() removes the fragment, because after removal the
            // fragment's own context may be gone when the posted launch runs.
            val launchContext = context
            exit()
            mHandler.post { OtherAppPlayVideoHelper.playVideoInOtherApp(launchContext, urlModel?.android_scheme, urlModel?.android_plugin) }
        } else if ("browser" == urlModel?.android_play_by) {
            if (mBrowserDialog != null && mBrowserDialog!!.isShowing) {
                mBrowserDialog!!.cancel()
            }
            mBrowserDialog = VideoConfirmDialog(activity, object : VideoConfirmDialog.ConfirmDialogListener {
                override fun onConfirm(v: View) {
                    // Exits before opening the URL, so the player is released before the app
                    // leaves; if no activity can open the link, the error is only printed.
                    exit()
                    try {
                        OtherAppPlayVideoHelper.openUrl(context, urlModel?.url)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                    mBrowserDialog?.cancel()
                }

                override fun onCancel(v: View) {
                    mBrowserDialog?.cancel()
                }
            })
            // The texts are set after show(), once the dialog is showing.
            mBrowserDialog?.show()
            mBrowserDialog?.setConfirm(getString(R.string.go_to_video))
            mBrowserDialog?.setCancel(getString(R.string.cancel))
            mBrowserDialog?.setContent(getString(R.string.video_statement_content))
            mBrowserDialog?.setTitle(getString(R.string.video_statement_title))
        } else {
            // Stops before releasing the current player, so an entry that cannot play yet leaves
            // the current stream running.
            if (!isVideoReady(getUrlByPosition(clickPosition))) {
                CommonUtils.showToast(context, getString(R.string.live_video_not_ready))
                return
            }
            // Picking the entry that is already playing does nothing; a different entry releases
            // the shared player before play() restarts it.
            if (position != clickPosition) {
                com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().release()
                play(clickPosition, false, mMatchStatus)
            }
        }
    }

    /**
     * Flips the title arrow up and opens the entry list with the current index marked. Picking an
     * item goes through showConfirmDialog with showTitle set to true, so the choice reaches
     * onTitleOnclick. Dismissing the list calls setTitle, which restores the down arrow and the
     * current entry's title.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private val onClickListener = View.OnClickListener {
        titleTextView?.requestFocus()
        val vDrawable = resources.getDrawable(R.drawable.top_title_arrow_up)
        val size = CommonUtils.dp2px(activity, 12f)
        vDrawable.setBounds(0, 0, size, size)
        titleTextView?.setCompoundDrawables(null, null, vDrawable, null)
        titleTextView?.compoundDrawablePadding = 10
        object : LiveVideoListDialog(activity, urls, position) {
            override fun onItemClicked(v: View, urlModel: MatchLiveModel, clickPosition: Int) {
                showConfirmDialog(true, clickPosition)
            }

            override fun onCancel(dialog: DialogInterface) {
                this@LiveVideoFragment.setTitle(
                        if (this@LiveVideoFragment.urls == null) null
                        else this@LiveVideoFragment.urls!![this@LiveVideoFragment.position]?.title
                )
            }
        }.show()
        // Sends a "click" tracking event; a missing match_id is sent as 0.
        if (matchModel != null) {
            SensorsTracker.SensorsEventBuilder().put("match_id", if (matchModel!!.match_id != null) matchModel!!.match_id!! else 0L).put("action", "click").setEventName("af_match_live").send(context)
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun setTitle(titleString: String?) {
        val vDrawable = resources.getDrawable(R.drawable.top_title_arrow_down)
        size = CommonUtils.dp2px(activity, 12f)
        vDrawable.setBounds(0, 0, size, size)
        titleTextView?.setCompoundDrawables(null, null, vDrawable, null)
        titleTextView?.compoundDrawablePadding = 10
        titleTextView?.text = titleString
        videoButton?.visibility = View.VISIBLE
        titleTextView?.setOnClickListener(onClickListener)
    }

    /**
     * Highlight mode: no arrow, no right button and no click listener, so the list cannot be
     * opened from the title.
     */
    private fun setTitleWithAnimationReply(titleString: String?) {
        titleTextView?.setCompoundDrawables(null, null, null, null)
        titleTextView?.text = titleString
        videoButton?.visibility = View.GONE
        titleTextView?.setOnClickListener(null)
    }

    /**
     * Keeps the screen awake only while the fragment is shown.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * In landscape, back returns to portrait and leaves full screen, and the fragment stays. In
     * portrait it finishes the whole activity.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> {
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // 切换竖屏
                    requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    listener?.onFullScreenChanged(false)
                    val attrs = requireActivity().window.attributes
                    // Clears only the fullscreen bit and keeps the other window flags; for example
                    // flags 0x480 lose 0x400 and become 0x80.
                    attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                    requireActivity().window.attributes = attrs
                    // 全屏模式下应用状态栏的margin值 true显示状态栏,false 隐藏
                    updateTitleMargin(true)
                    // The event is posted only when an animation view exists.
                    if (mAnimLivingPlayView != null) {
                        EventBus.getDefault()
                                .post(AnimationEvent(1))
                    }
                } else {
                    requireActivity().finish()
                }
            }
            R.id.right -> exit()
        }
    }

    /**
     * Tears down in this order: leave full screen, release each player that has been inflated,
     * remove the fragment, then notify. The keep-screen-on flag is cleared last because
     * onHiddenChanged does not run on removal.
     */
    fun exit() {
        if (listener != null) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                listener?.onFullScreenChanged(false)
            }
        }
        if (mLiveVideoView != null) {
            com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().release()
        }
        if (mLiveWebView != null) {
            mLiveWebView!!.release()
        }
        if (mAnimLivingPlayView != null) {
            mAnimLivingPlayView!!.release()
            isAnimPlaying = false
        }
        // The removal is committed, not run at once, so the code after this line still runs while
        // the fragment is attached.
        requireActivity().supportFragmentManager.beginTransaction().remove(this).commit()
        EventBus.getDefault().post(BooleanToggle(false))
        listener?.onFragmentExit()
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        LogUtils.logError(tag, "setUserVisibleHint:$isVisibleToUser")
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Only replaces the list; position is left as it was, and nothing plays until play() is
     * called.
     */
    fun setUrls(urls: ArrayList<MatchLiveModel>?) {
        this.urls = urls
    }

    fun setMatchModel(matchModel: MatchModel?) {
        this.matchModel = matchModel
    }

    /**
     * Restarts the animation only if it is the visible player; the stream player is not resumed
     * here.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(javaClass.simpleName)
        if (mAnimLivingPlayView != null && mAnimLivingPlayView!!.visibility == View.VISIBLE) {
            mAnimLivingPlayView!!.onResume()
            isAnimPlaying = true
        }
    }

    /**
     * One branch runs, in this order: a visible stream player is paused; a visible web player is
     * left alone; otherwise an existing animation view is paused.
     */
    override fun onPause() {
        super.onPause()
        LogUtils.logError(tag, "onPause")
        MobclickAgent.onPageEnd(javaClass.simpleName)
        if (mLiveVideoView != null && mLiveVideoView!!.visibility == View.VISIBLE) {
            com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().pause()
        } else if (mLiveWebView != null && mLiveWebView!!.visibility == View.VISIBLE) {
            // 网页播放时不做处理
        } else if (mAnimLivingPlayView != null) {
            mAnimLivingPlayView!!.onPause()
            isAnimPlaying = false
        }
    }

    /**
     * Uses destroy() on the web and animation views instead of the release() that exit uses, since
     * their views are going away with the fragment's view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (mLiveVideoView != null) {
            com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().release()
        }
        if (mLiveWebView != null) {
            mLiveWebView!!.destroy()
        }
        if (mAnimLivingPlayView != null) {
            isAnimPlaying = false
            mAnimLivingPlayView!!.destroy()
        }
    }

    /**
     * Shows or hides the title bar and sets the status bar color to match.
     */
    fun showTitle(shouldShow: Boolean) {
        if (shouldShow) {
            titleView?.visibility = View.VISIBLE
            StatusBarUtil.setStatusBarColor(activity, mShowTitleColor)
        } else {
            titleView?.visibility = View.GONE
            StatusBarUtil.setStatusBarColor(activity, 0x00000000)
        }
    }

    /**
     * A network type other than 1 skips the dialog and goes straight to onTitleOnclick. On type 1
     * the user must confirm; cancelling exits the fragment.
     */
    fun showConfirmDialog(showTitle: Boolean, clickPosition: Int) {
        if (CommonUtils.getNetworkType(activity) != 1) {
            onTitleOnclick(clickPosition)
            return
        }
        val content = getString(R.string.network_notify_live_video)
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog!!.cancel()
        }
        mDialog = NewConfirmDialog(activity, object : NewConfirmDialog.ConfirmDialogListener {
            override fun onConfirm(v: View) {
                mDialog?.cancel()
                // When showTitle is false, as when play() is called with needShowDialog,
                // confirming only closes the dialog.
                if (showTitle) {
                    onTitleOnclick(clickPosition)
                }
            }

            override fun onCancel(v: View) {
                mDialog?.cancel()
                exit()
            }
        })
        mDialog?.show()
        mDialog?.setConfirm(getString(R.string.live_video_continue))
        mDialog?.setCancel(getString(R.string.live_video_exit))
        mDialog?.setContent(content)
    }

    /**
     * Stores the status first, so a dialog-first call still records it. It then sets position,
     * picks the title style and runs the branch for the entry's android_play_by: "resource" plays
     * in place, "webview" opens a separate screen, and values that match "top_webview" play the
     * animation.
     */
    fun play(position: Int, needShowDialog: Boolean, matchStatus: String?) {
        mMatchStatus = matchStatus
        if (needShowDialog) {
            showConfirmDialog(false, position)
            return
        }
        this.position = position
        // An unset list or an index past its end closes the fragment; for example a list of 3
        // entries with position 3 exits.
        if (urls == null || position >= urls!!.size) {
            exit()
            return
        }
        val urlModel = getUrlByPosition(position)
        val plugin = "resource" == urlModel?.android_play_by
        val webview = "webview" == urlModel?.android_play_by
        val hyperlight = ("top_webview".contains(urlModel?.android_play_by ?: ""))
        // A finished match shows the highlight title with no list access; every other case shows
        // the entry's own title.
        if ((hyperlight || plugin) && !TextUtils.isEmpty(mMatchStatus) && "Played" == mMatchStatus) {
            val string = getString(R.string.news_match_hightlight)
            setTitleWithAnimationReply(string)
        } else {
            setTitle(urlModel?.title)
        }
        // The web player and stream player are inflated together the first time, and any running
        // animation is stopped and hidden, so only one player is active.
        if (plugin) {
            if (mLiveWebView == null) {
                mLiveWebView = webLayout?.inflate() as LiveWebView
                mLiveWebView?.setLiveWebViewListener(liveWebViewListener)
            }
            if (mLiveVideoView == null) {
                mLiveVideoView = videoLayout?.inflate() as NiceVideoPlayer
            }
            if (mAnimLivingPlayView != null) {
                mAnimLivingPlayView!!.release()
                mAnimLivingPlayView!!.visibility = View.GONE
                isAnimPlaying = false
            }
            // An entry with a stream address plays it directly. Without one, the web view loads
            // the page, and onUrlReady may later supply the stream.
            if (!TextUtils.isEmpty(urlModel?.resource) && plugin) {
                readyPlay(urlModel)
            } else {
                // 使用webview播放 需要广告页全屏播放
                mLiveWebView?.visibility = View.VISIBLE
                mLiveWebView?.release()
                // Click or h5 entries count as ads: the stream player is hidden, the title stays
                // visible, and hasAda becomes true.
                val isH5Video = urlModel?.click == true || urlModel?.h5 == true
                mLiveWebView?.loadUrl(urlModel?.url, true)
                if (isH5Video) {
                    hasAda = true
                    mLiveVideoView?.visibility = View.GONE
                    titleView?.visibility = View.VISIBLE
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        StatusBarUtil.setStatusBarColor(
                                activity,
                                mShowTitleColor
                        )
                    }
                } else {
                    hasAda = false
                    mLiveVideoView?.visibility = View.VISIBLE
                }
                listener?.onAdVisibilityChanged(hasAda)
            }
        } else if (webview) {
            // Exits, then opens the URL in a separate web-view screen, using the URL as its own
            // fallback.
            exit()
            startActivity(WebViewScheme.Builder().setUrl(urlModel?.url).setFallbackUrl(urlModel?.url).build().open(activity))
        } else if (hyperlight) { // 动画回放
            // Hides the title bar 4000 ms after the animation starts.
            titleView?.postDelayed(Runnable {
                titleView?.visibility = View.GONE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    StatusBarUtil.setStatusBarColor(activity, Color.TRANSPARENT)
                }
            }, 4000)
            playAnim(urlModel)
        }
    }

    /**
     * Mirrors the web player's full-screen state into window flags, orientation, title visibility
     * and status bar color. On entering full screen it also keeps the screen on; on leaving, it
     * clears that flag.
     */
    private val liveWebViewListener: LiveWebView.LiveWebViewListener = object : LiveWebView.LiveWebViewListener {
        override fun onFullScreen(isFullScreen: Boolean) {
            if (isFullScreen) {
                requireActivity().window?.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                requireActivity().window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                val attrs = requireActivity().window?.attributes
                attrs?.flags = (attrs?.flags ?: 0) and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                requireActivity().window?.attributes = attrs
                requireActivity().window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
            if (isFullScreen) {
                requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            titleView?.visibility = if (isFullScreen) View.GONE else View.VISIBLE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (isFullScreen) {
                    StatusBarUtil.setStatusBarColor(
                            activity,
                            Color.TRANSPARENT
                    )
                } else {
                    StatusBarUtil.setStatusBarColor(
                            activity,
                            mShowTitleColor
                    )
                }
            }
        }

        // Writes the resolved stream into the current entry and marks it with fromServer false, so
        // later reads of this entry find the resource and readyPlay can be reached.
        override fun onUrlReady(url: String) {
            LogUtils.logError(tag, "onUrlReady:$url")
            getUrlByPosition(position)?.resource = url
            getUrlByPosition(position)?.fromServer = false
            readyPlay(getUrlByPosition(position))
        }
    }
    /**
     * Completion and errors are ignored. The orientation and tap callbacks keep the title bar,
     * window flags and host listener in step with the animation view.
     */
    private val liveAnimViewListener: AnimLivingPlayView.OnAnimLivingPlayListener = object : AnimLivingPlayView.OnAnimLivingPlayListener {
        override fun onCompletion() {}
        override fun onError(code: Int) {}
        override fun onRequestedOrientation(requestedOrientation: Int) {
            // The host learns of the change before the window flags change.
            listener?.onFullScreenChanged(requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                requireActivity().window?.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                // In landscape the title loses its status bar margin, since the status bar is
                // hidden.
                updateTitleMargin(false)
            } else { // 切换竖屏
                val attrs = requireActivity().window?.attributes
                attrs?.flags = (attrs?.flags ?: 0) and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                requireActivity().window?.attributes = attrs
                requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                updateTitleMargin(true)
                if (mAnimLivingPlayView != null) {
                    EventBus.getDefault()
                            .post(AnimationEvent(1))
                }
            }
        }

        // Each tap toggles the title bar. A hidden or removed fragment, or a gone animation view,
        // ignores it.
        override fun onShow(isLandScape: Boolean) {
            if (titleView == null || isHidden || isRemoving) {
                return
            }
            if (mAnimLivingPlayView != null && mAnimLivingPlayView!!.visibility == View.GONE) {
                return
            }
            titleView!!.visibility = if (titleView!!.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (titleView!!.visibility == View.VISIBLE) {
                    StatusBarUtil.setStatusBarColor(
                            activity,
                            mShowTitleColor
                    )
                    // 延时再次设置状态栏颜色
                    val handler = Handler()
                    handler.postDelayed(
                            Runnable {
                                StatusBarUtil.setStatusBarColor(
                                        activity,
                                        mShowTitleColor
                                )
                            }, 1000)
                } else {
                    StatusBarUtil.setStatusBarColor(activity, Color.TRANSPARENT)
                }
            }
        }

        // Hides the title and clears the status bar color when the animation view closes the
        // overlay by itself.
        override fun onAutoClose() {
            if (titleView == null) {
                return
            }
            titleView?.visibility = View.GONE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarUtil.setStatusBarColor(activity, Color.TRANSPARENT)
            }
        }
    }

    /**
     * 播放动画回复
     */
    private fun playAnim(urlModel: MatchLiveModel?) {
        // Leaves landscape first, if needed, then stops the web and stream players, so the
        // animation is the only player. The animation view is inflated once and keeps its listener
        // after that.
        if (listener != null) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 切换竖屏
                listener?.onFullScreenChanged(false)
                val attrs = requireActivity().window.attributes
                attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                requireActivity().window.attributes = attrs
                requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                EventBus.getDefault().post(ExitFullScreenEvent())
            }
        }
        if (mLiveWebView != null) {
            mLiveWebView!!.release()
            mLiveWebView!!.visibility = View.GONE
        }
        if (mLiveVideoView != null) {
            com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().release()
        }
        if (mAnimLivingPlayView == null) {
            mAnimLivingPlayView = anim_layout?.inflate() as AnimLivingPlayView
            mAnimLivingPlayView?.setLiveAnimViewListener(liveAnimViewListener)
        }
        listener?.onPlaybackChanged(true)
        mAnimLivingPlayView?.visibility = View.VISIBLE
        mAnimLivingPlayView?.play(urlModel?.url)
        isAnimPlaying = true
    }

    /**
     * 判断是否为可播放状态
     */
    private fun isVideoReady(urlModel: MatchLiveModel?): Boolean {
        // Without a match there is no status to check, so nothing plays. A status of "Playing"
        // always passes. Only entries flagged before_start are limited by time; all others pass.
        if (matchModel == null) {
            return false
        }
        if ("Playing" == matchModel!!.status) {
            return true
        }
        // 有些直播地址仅仅5分钟之内才能看
        if (urlModel != null && urlModel.before_start == true) {
            try {
                val start = CommonUtils.timeUntil(matchModel!!.start_play)
                // With the threshold of 300000, a result of 240000 returns true and 360000 returns
                // false; a parse failure also returns false.
                return if (start > 5 * 60 * 1000) { // 距离开场 5分钟
                    false
                } else true
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return false
        }
        return true
    }

    /**
     * Hides the web player and builds a fresh controller for each call. Then it sets up the
     * resource and starts playback at once.
     */
    private fun readyPlay(urlModel: MatchLiveModel?) {
        mLiveWebView?.visibility = View.GONE
        if (mLiveVideoView == null
                || mLiveVideoView!!.visibility != View.VISIBLE) {
            mLiveVideoView?.visibility = View.VISIBLE
        }
        val controller = LayoutInflater.from(context).inflate(com.xiao.nicevideoplayer.R.layout.tx_video_palyer_controller, mLiveVideoView, false) as TxVideoPlayerController
        controller.setTitle(urlModel?.title)
        // The title bar follows the controller, showing and hiding with it.
        controller.setOnControllerVisibillityChange { isVisibility -> titleView?.visibility = if (isVisibility) View.VISIBLE else View.GONE }
        mLiveVideoView?.setController(controller)
        mLiveVideoView?.setUp(urlModel?.resource, null)
        controller.autoPlay()
        listener?.onPlaybackChanged(true)
    }

    fun setLiveVideoFragmentListener(listener: LiveVideoFragmentListener?) {
        this.listener = listener
    }

    /**
     * True only when the stream player exists and is visible; web and animation playback do not
     * count.
     */
    val isLiveVideoVisible: Boolean
        get() = mLiveVideoView != null && mLiveVideoView!!.visibility == View.VISIBLE

    /**
     * Restores the title, its status bar margin and the status bar color before telling the web
     * and animation players that back was pressed.
     */
    fun onBackWebFullscreen() {
        titleView?.visibility = View.VISIBLE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setStatusBarColor(activity, mShowTitleColor)
        }

        updateTitleMargin(true)
        if (mLiveWebView != null) {
            mLiveWebView!!.backPressed()
        }
        if (mAnimLivingPlayView != null) {
            mAnimLivingPlayView!!.backPressed()
        }
    }

    /**
     * Acts only when the fragment is visible and added, mobile data is disconnected and Wi-Fi is
     * connected. It then releases the stream and plays the current entry again.
     */
    fun checkRtmpPlayState() {
        val connMgr = requireActivity().getSystemService(Activity.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mobNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        val wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        if (mobNetInfo != null && !mobNetInfo.isConnected
                && wifiInfo != null && wifiInfo.isConnected
                && isVisible()) {
            if (!isDetached() && isAdded()) {
                if (mLiveVideoView != null) {
                    com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().release()
                    // After one second, playback re-enters play() with needShowDialog false, so it
                    // plays the current entry directly.
                    mHandler.postDelayed(Runnable { play(position, false, mMatchStatus) }, 1000)
                }
            }
        }
    }

    /**
     * 设置全屏模式下 状态栏的展示
     *
     * @param show ture显示,false 隐藏
     */
    fun updateTitleMargin(show: Boolean) {
        // On API 21 and higher, sets the title's top margin to the status bar height when shown
        // and to 0 when hidden; on older versions it does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val params = titleView?.layoutParams as RelativeLayout.LayoutParams
            params.topMargin = if (show) CommonUtils.getStatusBarHeight(activity) else 0
            titleView?.layoutParams = params
        }
    }

    /**
     * Holds the log tag, the title status bar color and the factory.
     */
    companion object {
        private const val tag = "LiveVideoFragment"
        const val mShowTitleColor = -0x34000000
        /**
         * The arguments bundle is empty, so the list must be supplied by setUrls before play().
         */
        fun newInstance(): LiveVideoFragment {
            val fragment = LiveVideoFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
