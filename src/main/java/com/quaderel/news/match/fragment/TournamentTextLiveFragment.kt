/*
 * Shows a match's live text commentary in a pull-to-refresh list and keeps it current by polling.
 * After the view is created, the match id, status and kick-off time are read from the arguments,
 * and the presenter's loadTextLive is called. The main-thread handler re-runs a request runnable
 * every ten seconds. Each response either stops that polling (match played) or schedules the next
 * request. For a fixture, polling begins only once kick-off is within five minutes, which a
 * one-second countdown timer waits for when kick-off is further away.
 */
package com.quaderel.news.match.fragment

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quaderel.news.BaseApplication
import com.quaderel.news.R
import com.quaderel.news.entity.model.TextLiveGoalModel
import com.quaderel.news.entity.model.preview.TeamInfoModel
import com.quaderel.news.match.adapter.TextLiveGoalAdapter
import com.quaderel.news.match.contract.TextLiveContract.TextLivePresenter
import com.quaderel.news.match.contract.TextLiveContract.TextLiveView
import com.quaderel.news.match.presenter.CommentaryPresenter
import com.quaderel.news.mvp.base.fragment.BaseLazyFragment
import com.quaderel.news.util.PreferenceUtil
import com.quaderel.news.view.EmptyView
import com.quaderel.news.view.MyRecyclerView
import com.quaderel.news.view.XListView
import com.quaderel.news.view.chat.IChatGraphicViewListener
import com.quaderel.news.view.recyclerview.ScrollSpeedLinearLayoutManger
import com.alnodor.news.core.scheme.ShowPicSchemer
import com.android.volley.VolleyError
import java.lang.ref.WeakReference
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class TournamentTextLiveFragment : BaseLazyFragment<TextLiveView, TextLivePresenter>(), TextLiveView, XListView.OnXListViewListener {
    private var myRecyclerView: MyRecyclerView? = null
    private var mMatchId = -1L
    private var mAdapter: TextLiveGoalAdapter? = null
    private var mEmptyView: EmptyView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var mTeamInfoModelA: TeamInfoModel? = null
    private var mTeamInfoModelB: TeamInfoModel? = null
    private var isNestedScrollingEnabled = false
    private var mTime: Long = 0
    private var mCountDownTimer: CountdownTimer? = null
    private var mEnd: Long = 0
    private var mMatchStatus: String? = null
    private var mStartDate: Date? = null // 开始时间
    private var mStartPlay: String? = null
    private var collapsingHeight = 0
    private var listRectTop = 0 // list布局再屏幕的top值
    private val mRect = Rect()

    /**
     * Counts down to kick-off; each tick stores the remaining whole seconds in mTime and, once at
     * most START_REFRESH seconds remain, cancels itself through mHandle and posts the polling
     * runnable.
     */
    inner class CountdownTimer(f: TournamentTextLiveFragment?, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        // 使用弱引用对象
        private var fragmentRef: WeakReference<TournamentTextLiveFragment?>

        init {
            fragmentRef = WeakReference(f)
        }

        override fun onTick(millisUntilFinished: Long) {
            // When the fragment is gone or its activity is finishing, the only action is
            // cancelling the timer.
            if (fragmentRef.get() != null && fragmentRef.get()!!.activity != null && !fragmentRef.get()!!.requireActivity().isFinishing) {
                mTime = millisUntilFinished / 1000
                if (mTime <= START_REFRESH) {
                    // Message 0 makes mHandle cancel the timer, so the runnable is posted once
                    // rather than on every later tick.
                    mHandle.sendEmptyMessage(0)
                    mHandle.post(mRunnable)
                }
            } else {
                mHandle.sendEmptyMessage(0)
            }
        }

        override fun onFinish() {}
    }

    /**
     * Runs on the main looper; every message it receives cancels the countdown timer, and it also
     * carries the polling runnable and the delayed rect capture.
     */
    private val mHandle: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            mCountDownTimer?.cancel()
        }
    }

    public override fun createMvpPresenter(): TextLivePresenter {
        return CommentaryPresenter(requestTag)
    }

    fun setTeamInfo(team0: TeamInfoModel?, team1: TeamInfoModel?) {
        mTeamInfoModelA = team0
        mTeamInfoModelB = team1
        mAdapter?.setTeams(mTeamInfoModelA, mTeamInfoModelB)
    }

    override fun initView(view: View) {
        myRecyclerView = view.findViewById<View>(R.id.listview) as MyRecyclerView
        mEmptyView = view.findViewById<View>(R.id.view_list_empty_layout) as EmptyView
        mAdapter = TextLiveGoalAdapter(requireActivity(), null, mListener)
        mAdapter?.setTeams(mTeamInfoModelA, mTeamInfoModelB)
        layoutManager = ScrollSpeedLinearLayoutManger(getActivity(), RecyclerView.VERTICAL, false)
        myRecyclerView?.layoutManager = layoutManager
        myRecyclerView?.adapter = mAdapter
        val itemAnimator = myRecyclerView?.itemAnimator
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.setSupportsChangeAnimations(false)
        }
        // The list's on-screen rect is captured after one second, once layout has settled, so the
        // scroll listener has a top value to compare.
        mHandle.postDelayed({ myRecyclerView?.getGlobalVisibleRect(mRect) }, 1000)
        swipeRefreshLayout = view.findViewById<View>(R.id.refresh) as SwipeRefreshLayout
        myRecyclerView?.requestFocus()
        isNestedScrollingEnabled = true
        swipeRefreshLayout?.isRefreshing = true
    }

    override fun setListener() {
        myRecyclerView?.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Pull-to-refresh is enabled only when the first item is fully visible and the
                // list's top is at or below listRectTop; every other scroll state disables it.
                if (layoutManager?.findFirstCompletelyVisibleItemPosition() == 0) {
                    myRecyclerView?.getGlobalVisibleRect(mRect)
                    if (listRectTop <= mRect.top) {
                        swipeRefreshLayout?.isEnabled = true
                        return
                    }

                }
                swipeRefreshLayout?.isEnabled = false
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        swipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                this@TournamentTextLiveFragment.onRefresh()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_textlive
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // isPrepared is set and the arguments are read before lazyLoad, so request sees the real
        // match id instead of -1.
        isPrepared = true
        getParams()
        lazyLoad()
    }

    private fun getParams() {
        val bundle = arguments
        if (bundle != null) {
            // The keys here must match the ones newInstance writes.
            mMatchId = bundle.getLong("id", -1)
            collapsingHeight = bundle.getInt("collapsingHeight")
            listRectTop = bundle.getInt("listRectTop")
            mMatchStatus = bundle.getString("status")
            mStartPlay = bundle.getString("start_play")
            // start_play is parsed as a UTC timestamp.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            // Only a "Fixture" with a start time gets a countdown; other statuses leave mTime at
            // 0.
            if (!mStartPlay.isNullOrEmpty() && !mMatchStatus.isNullOrEmpty() && "Fixture" == mMatchStatus) { // 未开赛
                try {
                    mStartDate = sdf.parse(mStartPlay)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                mStartDate?.let {
                    // milliseconds until kick-off
                    mTime = it.time - System.currentTimeMillis()
                    if (mTime / 1000 > START_REFRESH) {
                        mCountDownTimer = CountdownTimer(this@TournamentTextLiveFragment, mTime, DateUtils.SECOND_IN_MILLIS)
                        mCountDownTimer?.start()
                    } else {
                        mTime /= 1000
                    }
                }
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // The nested-scrolling flag set in initView is applied only when the page becomes
            // visible.
            myRecyclerView?.setNestedScrollingEnabled(isNestedScrollingEnabled)
        }
    }

    override fun lazyLoad() {
        if (isVisible && isPrepared) {
            request(this@TournamentTextLiveFragment)
        }
    }

    private fun request(f: TournamentTextLiveFragment?) {
        // A detached fragment or a missing match id skips the load and stops the refresh spinner.
        if (f != null && f.activity != null && mMatchId != -1L) {
            getMvpPresenter()?.loadTextLive(mMatchId)
        } else {
            swipeRefreshLayout?.isRefreshing = false
        }
    }

    override fun onLoadMore() {}
    override fun onRefresh() {
        swipeRefreshLayout?.isRefreshing = true
        // Posting the runnable requests at once and restarts the ten-second cycle.
        mHandle.post(mRunnable)
    }

    fun changePadding(verticalOffset: Int) {
        if (mEmptyView != null && mEmptyView?.getVisibility() == View.VISIBLE) {
            // The bottom padding is collapsingHeight plus the header offset, so the empty message
            // stays in the visible part of the list.
            mEmptyView?.setPadding(0, 0, 0, collapsingHeight + verticalOffset)
        }
    }

    fun setCollapsingHeight(collapsingHeight: Int, listRectTop: Int) {
        this.collapsingHeight = collapsingHeight
        changePadding(0)
        this.listRectTop = listRectTop
    }

    override fun onDestroy() {
        mHandle.removeCallbacks(mRunnable)
        // The stored text-live data is cleared to an empty string when the fragment is destroyed.
        PreferenceUtil.setTextLiveData(BaseApplication.getCurrentApplication(), "")
        super.onDestroy()
    }

    override fun onHttpResponse(response: List<TextLiveGoalModel?>?) {
        mEmptyView?.show(false)
        swipeRefreshLayout?.isRefreshing = false
        if (getActivity() == null) {
            mHandle.removeCallbacks(mRunnable)
            return
        }
        // For "Played" the pending poll is removed, so no further requests are made.
        if (!mMatchStatus.isNullOrEmpty() && "Played" == mMatchStatus) { // 比赛结束
            mHandle.removeCallbacks(mRunnable)
        } else if (!mMatchStatus.isNullOrEmpty() && "Fixture" == mMatchStatus) { // 未开赛
            // For a fixture, the next poll is scheduled only while mTime is between 1 and 299
            // seconds. A kick-off already passed gives a negative mTime and schedules nothing
            // here.
            if (1 <= mTime && mTime < START_REFRESH) {
                mHandle.postDelayed(mRunnable, DELAY.toLong())
            }
        } else {
            // Any other status keeps polling every DELAY ms. If this duplicates the runnable's own
            // repost, the next run removes the extra copy.
            mHandle.postDelayed(mRunnable, DELAY.toLong())
        }
        // A non-empty list replaces the adapter's goals. Otherwise the empty view says the match
        // has not started for a fixture, or that there is no data.
        if (response != null && response.isNotEmpty()) {
            mAdapter?.setGoals(response)
        } else {
            if ("Fixture" == mMatchStatus) {
                mEmptyView?.onEmpty(requireActivity().getString(R.string.match_dont_start))
            } else {
                mEmptyView?.onEmpty(requireActivity().getString(R.string.no_data_for_this_match))
            }
        }
    }

    override fun onHttpError(error: VolleyError?) {
        swipeRefreshLayout?.isRefreshing = false
        val count = mAdapter?.itemCount
        // With items already shown, an error only produces a toast; with none, the empty view
        // shows the no-data message.
        if (count ?: 0 > 0) {
            showMessageToast(com.android.volley2.error.VolleyErrorHelper.getMessage(error, getActivity()))
        } else {
            mEmptyView?.onEmpty(requireActivity().getString(R.string.no_data_for_this_match))
        }
        mEnd = System.currentTimeMillis()
    }

    private val mRunnable: Runnable = object : Runnable {
        override fun run() {
            request(this@TournamentTextLiveFragment)
            // Pending copies are removed before reposting, so at most one poll stays queued
            // however often the runnable is posted.
            mHandle.removeCallbacks(this)
            mHandle.postDelayed(this, 10000)
        }
    }
    /**
     * Tapping an image in the list opens it through a ShowPicSchemer intent and stops polling.
     */
    private val mListener: IChatGraphicViewListener = IChatGraphicViewListener { _, url ->
        if (!TextUtils.isEmpty(url) && null != getActivity()) {
            val intent: Intent? = ShowPicSchemer.Builder()
                    .setUrl(url)
                    .build()
                    .toIntent(getActivity())
            if (null != intent) {
                requireActivity().startActivity(intent)
                requireActivity().overridePendingTransition(R.anim.show_picture_anim_in, 0)
            }
            mHandle.removeCallbacks(mRunnable)
        }
    }
    private var layoutManager: ScrollSpeedLinearLayoutManger? = null

    companion object {
        @JvmStatic
        fun newInstance(id: Long, collapsingHeight: Int, listRectTop: Int, status: String?, start_play: String?): TournamentTextLiveFragment {
            val f = TournamentTextLiveFragment()
            val b = Bundle()
            b.putLong("id", id)
            b.putInt("collapsingHeight", collapsingHeight)
            b.putInt("listRectTop", listRectTop)
            b.putString("status", status)
            b.putString("start_play", start_play)
            f.arguments = b
            return f
        }

        /**
         * Ten-second polling interval in milliseconds.
         */
        private const val DELAY = 10 * 1000
        /**
         * Five minutes in seconds, compared against mTime once mTime holds seconds.
         */
        private const val START_REFRESH = 5 * 60 // 开始刷新数据的时间范围
    }
}
