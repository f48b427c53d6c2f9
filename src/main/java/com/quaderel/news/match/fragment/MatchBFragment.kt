/*
 * Shows the match section as a row of tournament tabs over a pager, one page per entry in
 * AppGlobals.cachedTabs, and keeps the tab row and the pager in step. onCreate makes sure a tab
 * list exists, onActivityCreated builds both adapters from it, and onPageSelected moves the tab
 * highlight and scrolls the row whenever the page changes. While resumed, a main-thread runnable
 * asks PollingMatchPresenter to reload every 30 seconds, and onPause stops it. The creation time
 * sits in the companion object, so every instance shares it, and the analytics events and
 * listStartTime both read it.
 */
package com.quaderel.news.match.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.quaderel.news.BaseApplication
import com.quaderel.news.R
import com.quaderel.news.adapter.NaviAdapter
import com.quaderel.news.config.AppGlobals
import com.quaderel.news.match.adapter.TournamentPagerAdapter
import com.quaderel.news.match.contract.ContextContract
import com.quaderel.news.match.presenter.PollingMatchPresenter
import com.quaderel.news.model.NaviModel
import com.quaderel.news.mvp.base.fragment.MvpFragment
import com.quaderel.news.util.ActivityHelper
import com.quaderel.news.util.CommonUtils
import com.quaderel.news.util.LocaleUtil
import com.quaderel.news.util.PreferenceUtil
import com.quaderel.news.util.SensorsTracker
import com.quaderel.news.view.RtlViewPager
import com.quaderel.news.view.recyclerview.TopLayoutManager
import com.umeng.analytics.MobclickAgent

class MatchBFragment : MvpFragment<ContextContract.ContextView, ContextContract.ContextPresenter>(), ViewPager.OnPageChangeListener, ContextContract.ContextView {
    private var mNaviRecyclerView: RecyclerView? = null
    private var mAdapter: TournamentPagerAdapter? = null
    private var mViewContainer: RtlViewPager? = null
    private var mNaviLayoutManager: TopLayoutManager? = null
    private var mNavigationAdapter: NaviAdapter? = null
    /**
     * Read from the matchId argument and handed to the pager adapter; stays 0 when no arguments
     * are set or onCreate returns early.
     */
    private var mMatchId: Long = 0
    private var tabList: MutableList<NaviModel>? = null
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Polling loop: each run reloads once and schedules itself 30 s later, so data refreshes every
     * 30 s from onResume until onPause removes it. Removing pending copies first keeps a single
     * chain even if the runnable was posted twice, and the activity check ends the loop once the
     * fragment is detached.
     */
    private val mMatchRunnable: Runnable = object : Runnable {
        override fun run() {
            if (activity == null) {
                return
            }
            mHandler.removeCallbacks(this)
            mvpPresenter?.loadData(context)
            mHandler.postDelayed(this, 30000L)
        }
    }
    /**
     * Tapping a tab jumps the pager without animation. The page change then reaches
     * onPageSelected, which moves the highlight and logs analytics, while this listener also logs
     * the tapped position to Umeng.
     */
    private val naviClickListener = NaviAdapter.OnItemViewClickListener { position ->
        mViewContainer?.setCurrentItem(position, false)
        MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "live_top_tab_show_$position")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tabs are sought in order: the in-memory cache, then the match_tab list of the stored
        // menus, then whatever CommonUtils.initMenus leaves in the cache. If all three yield
        // nothing, onCreate returns early and leaves the match id, activity registration and
        // creation time unset.
        if (AppGlobals.cachedTabs == null || AppGlobals.cachedTabs!!.isEmpty()) {
            val config = PreferenceUtil.getMenus(activity)
            if (config != null) {
                AppGlobals.cachedTabs = config.match_tab
            }
            if (AppGlobals.cachedTabs == null || AppGlobals.cachedTabs!!.isEmpty()) {
                CommonUtils.initMenus(activity)
            }
            if (AppGlobals.cachedTabs == null || AppGlobals.cachedTabs!!.isEmpty()) {
                return
            }
        }
        if (arguments != null) {
            mMatchId = arguments?.getLong("matchId") ?: 0L
        }
        ActivityHelper.getInstance().register(activity)
        // Overwrites the shared companion timestamp, so the most recently created instance wins.
        mCreateTimestamp = System.currentTimeMillis()
        // Initial selection event: position 0 and a click offset of about 0 ms, because both
        // timestamps are taken back to back.
        SensorsTracker.SensorsEventBuilder().put("match_tab_position", 0)
                .put("match_list_start", mCreateTimestamp)
                .put("match_list_click_offset", System.currentTimeMillis() - mCreateTimestamp)
                .put("home_team", if (AppGlobals.majorTeam != null) AppGlobals.majorTeam!!.channel_id else 0)
                .setEventName("match_page_select_b")
                .send(BaseApplication.getCurrentApplication())
    }

    override fun setListener() {
        mViewContainer?.addOnPageChangeListener(this)
    }

    override fun createMvpPresenter(): ContextContract.ContextPresenter {
        return PollingMatchPresenter(requestTag)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // An empty but non-null list still passes this check and gives a pager and tab row with no
        // items.
        if (AppGlobals.cachedTabs == null) {
            return
        }
        mAdapter = TournamentPagerAdapter(activity, childFragmentManager, AppGlobals.cachedTabs, mMatchId)
        // Only one page on each side of the current one is kept alive.
        mViewContainer?.offscreenPageLimit = 1
        mViewContainer?.pageMargin = 0
        mViewContainer?.adapter = mAdapter
        mNaviLayoutManager = TopLayoutManager(context)
        mNaviLayoutManager?.setOrientation(LinearLayoutManager.HORIZONTAL)
        tabList = ArrayList()
        // Null entries are skipped here, so tab positions match pager positions only while
        // cachedTabs holds no nulls.
        for ((index, model) in AppGlobals.cachedTabs!!.withIndex()) {
            if (model == null) {
                continue
            }
            val tabModel = NaviModel()
            tabModel.text = model.label
            tabModel.tabId = model.id
            tabModel.api = model.api
            tabModel.recommend = model.recommend
            tabModel.type = model.type
            tabModel.league_id = model.league_id
            // The first tab starts highlighted to match the pager's initial page.
            if (index == 0) {
                tabModel.isSelect = true
            }
            tabList?.add(tabModel)
        }
        if (tabList == null) {
            return
        }
        mNaviRecyclerView?.layoutManager = mNaviLayoutManager
        mNavigationAdapter = NaviAdapter(activity, tabList, naviClickListener)
        mNaviRecyclerView?.adapter = mNavigationAdapter
        // Deferred until the pager has been laid out, and skipped if the activity is gone or
        // finishing by then.
        mViewContainer?.post {
            if (activity == null || requireActivity().isFinishing) {
                return@post
            }
            mViewContainer?.setCurrentItem(0)
        }
    }

    override fun initView(rootView: View) {
        mNaviRecyclerView = rootView.findViewById(R.id.recyclerview)
        mViewContainer = rootView.findViewById(R.id.base_tournament_container)
    }

    override fun getLayoutId(): Int {
        return R.layout.base_b_tournament_layout
    }

    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        if (mNavigationAdapter == null || activity == null || requireActivity().isFinishing) {
            return
        }
        var finalPos = 0
        if (LocaleUtil.isRtl(activity)) {
            // mirror the tab index for right-to-left layouts
            finalPos = (mNavigationAdapter?.itemCount ?: 0) - 1 - position
            mNavigationAdapter?.selectItem(finalPos)
            // The offset puts the selected tab's start at half a screen minus 50 dp from the row's
            // start. On a 1080 px screen where 50 dp is 150 px, that is 540 - 150 = 390 px.
            val spaceFromEdge: Int = CommonUtils.dip2px(activity, 50f)
            val offset: Int = CommonUtils.getScreenSize(activity)[0] / 2 - spaceFromEdge
            mNaviLayoutManager?.scrollToPositionWithOffset(finalPos, offset)
        } else {
            finalPos = position
            mNavigationAdapter?.selectItem(finalPos)
            val spaceFromEdge: Int = CommonUtils.dip2px(activity, 50f)
            val offset: Int = CommonUtils.getScreenSize(activity)[0] / 2 - spaceFromEdge
            mNaviLayoutManager?.scrollToPositionWithOffset(finalPos, offset)
        }
        // Logs the tab index after mirroring, so analytics see the visible tab rather than the
        // pager page.
        SensorsTracker.SensorsEventBuilder().put("match_tab_position", finalPos)
                .put("match_list_start", mCreateTimestamp)
                .put("match_list_click_offset", System.currentTimeMillis() - mCreateTimestamp)
                .put("home_team", if (AppGlobals.majorTeam != null) AppGlobals.majorTeam!!.channel_id else 0)
                .setEventName("match_page_select_b")
                .send(BaseApplication.getCurrentApplication())
        MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "live_top_tab_show_$finalPos")
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(this.javaClass.simpleName)
        // Starts polling at once; the first load runs on the next main-thread pass.
        mHandler.post(mMatchRunnable)
    }

    override fun onPause() {
        MobclickAgent.onPageEnd(this.javaClass.simpleName)
        // Stops polling so that no reloads run while the fragment is out of the foreground.
        mHandler.removeCallbacks(mMatchRunnable)
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mAdapter != null) {
            mAdapter?.clearTabs()
        }
        // startTimestamp lives in the companion, so this resets it for every instance.
        startTimestamp = 0L
        mViewContainer?.removeOnPageChangeListener(this)
    }

    companion object {
        /**
         * Shared by all instances; listStartTime and getCreateTimestamp both return it.
         */
        private var mCreateTimestamp: Long = 0
        var startTimestamp: Long = 0

        val listStartTime: Long get() = mCreateTimestamp

        fun getCreateTimestamp(): Long {
            return mCreateTimestamp
        }
    }
}
