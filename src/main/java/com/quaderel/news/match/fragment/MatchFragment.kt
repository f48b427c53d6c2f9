/*
 * Shows the match screen: a horizontal strip of navigation tabs above a pager of match lists, both
 * built from the shared tab list in AppGlobals.cachedTabs. onCreate makes sure that cached list is
 * filled, and onActivityCreated turns it into NaviModel entries that feed both adapters, so a page
 * and its tab share one index. A page change highlights and centres its tab, mirrored in
 * right-to-left locales, while a tab click moves the pager. Between onResume and onPause a handler
 * runnable asks the presenter to refresh, and page analytics are opened and closed at those same
 * points.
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
import com.quaderel.news.match.adapter.MatchListPagerAdapter
import com.quaderel.news.match.contract.RefreshContract
import com.quaderel.news.match.presenter.PlayingMatchPresenter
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

class MatchFragment : MvpFragment<RefreshContract.RefreshView, RefreshContract.RefreshPresenter>(), ViewPager.OnPageChangeListener, RefreshContract.RefreshView {
    private var mViewPager : RtlViewPager? = null ;
    private var mNaviRecyclerView : RecyclerView? = null
    private var mAdapter : MatchListPagerAdapter? = null
    private var mNavigationAdapter : NaviAdapter? = null
    private var mNaviLayoutManager : TopLayoutManager ? = null
    /**
     * Bound to the main looper, so the periodic refresh runnable runs on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private var tabList : MutableList<NaviModel?>? = null
    private var mSensorTraceHelper : SensorsTracker.SensorsEventBuilder? = null
    companion object{
        /**
         * Shared across instances and reset to 0 in onDestroy.
         */
        var sMainMatchStartTimestamp = 0L
    }

    override fun createMvpPresenter(): RefreshContract.RefreshPresenter {
        // The presenter is created with this fragment's requestTag.
        return PlayingMatchPresenter(requestTag)
    }

    override fun initView(view: View) {
        mViewPager = view.findViewById(R.id.base_tournament_container)
        mNaviRecyclerView = view.findViewById(R.id.recyclerview)
    }

    override fun setListener() {
        mViewPager?.addOnPageChangeListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.base_tournament_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back in order to the menus saved in preferences, then to CommonUtils.initMenus; if
        // the tab list is still null or empty the method returns early and the activity is never
        // attached to ActivityHelper.
        if (AppGlobals.cachedTabs == null || AppGlobals.cachedTabs.isEmpty()) {
            val menuCache = PreferenceUtil.getMenus(activity)
            if (menuCache != null) {
                AppGlobals.cachedTabs = menuCache.match_tab
            }
            if (AppGlobals.cachedTabs == null || AppGlobals.cachedTabs.isEmpty()) {
                CommonUtils.initMenus(activity)
            }
            if (AppGlobals.cachedTabs == null || AppGlobals.cachedTabs.isEmpty()) {
                return
            }
        }
        for (i in 0..AppGlobals.cachedTabs.size - 1) {
            if (AppGlobals.cachedTabs.get(i).type == "favor") {
                break
            }
        }
        ActivityHelper.getInstance().attachActivity(activity)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Keeps one page on each side of the current one alive and starts on the first page.
        mViewPager?.setOffscreenPageLimit(1)
        mViewPager?.setPageMargin(0)
        mViewPager?.currentItem = 0
        mNaviLayoutManager = TopLayoutManager(context)
        mNaviLayoutManager?.setOrientation(LinearLayoutManager.HORIZONTAL)
        val cachedTabs = AppGlobals.cachedTabs ?: return
        tabList = mutableListOf<NaviModel?>()
        for (i in 0..<cachedTabs.size) {
            // Null entries are skipped, yet the selection check below uses the index in
            // cachedTabs, so if the first cached entry is null no tab starts selected.
            val tab = cachedTabs.get(i) ?: continue
            val naviModel = NaviModel()
            naviModel.text = tab.label
            naviModel.tabId = tab.id
            naviModel.api = tab.api
            naviModel.recommend = tab.recommend
            naviModel.type = tab.type
            naviModel.league_id = tab.league_id
            if (i == 0) {
                naviModel.isSelect = true
            }
            tabList?.add(naviModel)
        }
        if (tabList == null) {
            return
        }
        // The pager adapter and the navigation adapter get the same tabList instance, which keeps
        // page index and tab index aligned.
        mAdapter = MatchListPagerAdapter(activity, childFragmentManager, tabList)
        mViewPager?.setAdapter(mAdapter)
        mNaviRecyclerView?.setLayoutManager(mNaviLayoutManager)
        mNavigationAdapter = NaviAdapter(activity, tabList, naviClickListener)
        mNaviRecyclerView?.setAdapter(mNavigationAdapter)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(MatchFragment::class.java.getSimpleName())
        // Posting at once makes a refresh run as soon as the fragment resumes rather than 30
        // seconds later; onPause removes it so nothing is queued while paused.
        mHandler.post(mMatchRunnable)
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The pending sensor event goes out the first time the fragment becomes visible, then is
        // cleared so it is sent only once.
        if (isVisibleToUser && mSensorTraceHelper != null) {
            mSensorTraceHelper!!.send(BaseApplication.getCurrentApplication())
            mSensorTraceHelper = null
        }
    }

    override fun onPause() {
        MobclickAgent.onPageEnd(MatchFragment::class.java.getSimpleName())
        mHandler.removeCallbacks(mMatchRunnable)
        super.onPause()
    }

    override fun onDestroy() {
        // Releases match state through CommonUtils and clears the shared start timestamp before
        // the base teardown.
        CommonUtils.releaseMatch(activity)
        sMainMatchStartTimestamp = 0
        super.onDestroy()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        val count : Int
        if (LocaleUtil.isRtl(activity)) {
            // tabs are laid out mirrored in right-to-left locales
            count = mNavigationAdapter?.getItemCount() ?: 0
            // The page index is mirrored onto the tab strip: with 5 tabs, page 1 selects tab 3.
            mNavigationAdapter?.selectItem(count - 1 - position)
            val txDp = CommonUtils.dip2px(activity, 50.0f)
            // Offset is half the screen width minus 50dp in pixels; on a 1080-pixel-wide screen
            // where 50dp is 150 px it comes to 390.
            val positionTemp = CommonUtils.getScreenSize(activity)[0] / 2 - txDp
            mNaviLayoutManager?.scrollToPositionWithOffset(count - 1 - position, positionTemp)
        } else {
            mNavigationAdapter?.selectItem(position)
            val txDp = CommonUtils.dip2px(activity, 50.0f)
            val positionTemp = CommonUtils.getScreenSize(activity)[0] / 2 - txDp
            mNaviLayoutManager?.scrollToPositionWithOffset(position, positionTemp)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    private val naviClickListener : NaviAdapter.OnItemViewClickListener = NaviAdapter.OnItemViewClickListener { position ->
        mViewPager?.setCurrentItem(position, false)
        MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "live_top_tab_show_" + position)
    }

    // refreshes the match data every 30 seconds while the fragment is resumed
    private val mMatchRunnable : Runnable = object :Runnable {
        override fun run() {
            // Without an activity the loop stops here, because nothing is re-posted.
            if (getActivity() == null) {
                return
            }
            // Removing every pending copy of this runnable before re-posting keeps at most one
            // delayed refresh in the queue.
            mHandler.removeCallbacks(this)
            if (getMvpPresenter() != null) {
                getMvpPresenter()?.refresh()
            }
            mHandler.postDelayed(this,30000)
        }
    }
}
