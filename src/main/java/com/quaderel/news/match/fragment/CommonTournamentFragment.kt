/*
 * Shows one tab's match list, pages it through the presenter and keeps it current.
 * onActivityCreated reads the arguments, wraps TournamentNewAdapter in the ad adapter the list
 * view uses, registers for bus events and requests the first page as loadType 0; refresh and
 * load-more use loadType 1 and 2 with the prev and next URLs kept from earlier responses. Every
 * presenter callback ends in handleNewsGameList, which reads the isRefresh and newest flags set
 * beforehand, merges the batch, inserts ads, picks a scroll row and toggles the pull controls.
 * Live score events and detail-screen results patch rows in place through compareMatch, and the
 * favorite listener toggles subscriptions and opens the notification dialogs.
 */
package com.quaderel.news.match.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.AdapterView
import android.widget.ImageView
import com.admob.core.positioning.AdPositioning
import com.admob.renderer.AdmobRenderer
import com.quaderel.news.BaseApplication
import com.quaderel.news.R
import com.quaderel.news.adapter.AFMoPubAdAdapter
import com.quaderel.news.config.AppGlobals
import com.quaderel.news.entity.MatchEntity
import com.quaderel.news.entity.MatchListEntity
import com.quaderel.news.match.adapter.TournamentNewAdapter
import com.quaderel.news.match.contract.MatchListContract
import com.quaderel.news.match.event.MatchListHolder
import com.quaderel.news.match.presenter.MatchListPresenter
import com.quaderel.news.model.FavModel
import com.quaderel.news.model.db.TabsDbModel
import com.quaderel.news.mvp.base.fragment.MvpFragment
import com.quaderel.news.util.CommonUtils
import com.quaderel.news.util.LogUtils
import com.quaderel.news.util.PreferenceUtil
import com.quaderel.news.util.SensorsTracker
import com.quaderel.news.util.StringListChecker
import com.quaderel.news.util.TimeUtils
import com.quaderel.news.view.EmptyView
import com.quaderel.news.view.MatchPinnedSectionListView
import com.quaderel.news.view.MatchXListView
import com.quaderel.news.view.VideoConfirmDialog
import com.alnodor.news.core.model.MatchModel
import com.alnodor.news.core.scheme.MatchSchemer
import com.ralvador.ads.sdk.AdsStorage
import com.ralvador.ads.sdk.AdsUtils
import com.ralvador.ads.sdk.event.AdsEvent
import com.ralvador.ads.sdk.model.AdsModel
import com.ralvador.ads.sdk.model.AdsRequestModel
import com.ralvador.ads.sdk.model.AdsResponseModel
import com.facebook.appevents.AppEventsLogger
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.umeng.analytics.MobclickAgent
import de.greenrobot.event.EventBus
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap

/**
 * Acts as its own MatchListView, so the presenter created in createMvpPresenter reports back
 * through responseResult, onResponseCache and onResponseNotModify, and as the list view's pull
 * listener for onRefresh and onLoadMore.
 */
class CommonTournamentFragment : MvpFragment<MatchListContract.MatchListView, MatchListContract.MatchListPresenter>(), View.OnClickListener, AdapterView.OnItemClickListener, MatchListContract.MatchListView, MatchXListView.OnMatchXListViewListener {

    companion object {
        private const val TAG = "CommonTournamentFragment"
        private const val EXTRA_NAME = "TOURNAMENT_FRAGMENT_EXTRA_NAME"

        /**
         * The keys written here are read back in getBundleFromIntent; a non-zero matchId makes the
         * first refresh scroll to that match instead of to the live or next fixture.
         */
        fun newInstance(tab: TabsDbModel?, matchId: Long, position: Int): CommonTournamentFragment {
            val fragment = CommonTournamentFragment()
            val bundle = Bundle()
            bundle.putParcelable("tab", tab)
            bundle.putLong("matchId", matchId)
            bundle.putInt("tab_position", position)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set in onActivityCreated so that the first network result clears whatever cached rows were
     * already shown before merging; onResponseNotModify also clears it, without clearing the rows.
     */
    private var isFirst: Boolean = false
    /**
     * Checked by onRefresh and onLoadMore before they request; handleNewsGameList resets it after
     * every non-cache result, as does onResponseNotModify.
     */
    private var requestFlag: Boolean = false
    private var refreshMatch: FloatingActionButton? = null

    private var mGuideIcon: ImageView? = null
    private var mEmptyView: EmptyView? = null
    private var listview: MatchPinnedSectionListView? = null
    private var mTab: TabsDbModel? = null
    private lateinit var mNewAdapter: TournamentNewAdapter
    /**
     * Match to scroll to on the first refresh; 0 means none and switches handleNewsGameList to its
     * live or fixture search.
     */
    private var jumpMatchId: Long = 0
    /**
     * Parses start times after TimeUtils.convertToLocal, so each parsed value is compared against
     * the device clock.
     */
    private val mSimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Last cached batch, replayed by onResponseNotModify when the server reports no change.
     */
    private var mCacheMatchListEntity: MatchListEntity? = null
    /**
     * Fresh list handed to the adapter constructor; all later reads and edits go through
     * mNewAdapter.matchList.
     */
    private var matchList: MutableList<MatchEntity>? = null
    /**
     * Paging URLs from the last response: preUrl feeds refresh (loadType 1), nextUrl feeds
     * load-more (loadType 2); an empty value disables that direction.
     */
    private var preUrl: String? = null
    private var nextUrl: String? = null
    private val mMainHandler = Handler(Looper.getMainLooper())
    /**
     * Set by requestNewGameList before the presenter call; true for loadType 0 and 1, and decides
     * in handleNewsGameList whether a batch is prepended or appended.
     */
    private var isRefresh: Boolean = false
    /**
     * While true, the next refresh result replaces the list and gets ads inserted; cleared after
     * the first non-cache refresh and set again by the refresh button and by unfavoriting in the
     * favor tab.
     */
    private var newest: Boolean = true
    /**
     * Match id of the row near the chosen scroll position, updated by each branch of the scroll
     * search.
     */
    private var mAdInsertListMatchId: Long = 0

    var mRemindDialog: VideoConfirmDialog? = null
    var mTurnDialog: VideoConfirmDialog? = null
    var isVisibleToUser: Boolean = false
    private var mTabPosition: Int = 0
    var mMoPubAdAdapter: AFMoPubAdAdapter? = null //双向广告适配器
    var revisePositionsIds: HashMap<Int, String>? = null //记录修改后的广告位置
    private var mAdsId: String? = ""
    var mPositionId: HashMap<Int, String>? = null // 服务端返回的广告位置
    /**
     * Stays at Integer.MAX_VALUE until an ad setting supplies an interval, so no repeating slots
     * are spaced before then.
     */
    var mAdsInterval: Int = Integer.MAX_VALUE
    var mAdsStartPosition: Int = 0
    private var mAdResponse: AdsResponseModel? = null
    /**
     * Set in onCreate and zeroed once a timing report is sent.
     */
    private var mMatchStartTimestamp: Long = 0
    /**
     * Time from the start point to onResume; handleNewsGameList subtracts it so request_time
     * counts only the wait after the page appeared.
     */
    private var mPageConsumeTime: Long = 0
    /**
     * Row whose detail screen was last opened; onActivityResult patches it with the returned
     * score.
     */
    private var mOpenedEntity: MatchEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fallback start point for the page-time metrics when MatchBFragment.startTimestamp is 0.
        mMatchStartTimestamp = System.currentTimeMillis()
    }

    /**
     * Order matters: the arguments must be read before initListView passes mTab to the adapter,
     * and mNewAdapter (lateinit) must exist before request and any bus event touch it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isFirst = true
        getBundleFromIntent(savedInstanceState)
        initListView()
        EventBus.getDefault().register(this)
        request()
    }

    /**
     * Records page time as the gap from the shared MatchBFragment start, or from this fragment's
     * onCreate when that shared value is 0.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(this.javaClass.simpleName)
        // 计算页面渲染时间点
        mPageConsumeTime = if (MatchBFragment.startTimestamp != 0L) {
            System.currentTimeMillis() - MatchBFragment.startTimestamp
        } else {
            System.currentTimeMillis() - mMatchStartTimestamp
        }
    }

    override fun onPause() {
        MobclickAgent.onPageEnd(this.javaClass.simpleName)
        super.onPause()
    }

    /**
     * Empties the adapter rows and refreshes before tearing down the ad adapter; unregistering
     * pairs with the register call in onActivityCreated.
     */
    override fun onDestroyView() {
        if (mNewAdapter.matchList != null) {
            mNewAdapter.matchList?.clear()
            mNewAdapter.notifyDataSetChanged()
        }
        mMoPubAdAdapter?.destroy()
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun createMvpPresenter(): MatchListContract.MatchListPresenter {
        // The request tag lets the presenter's calls be grouped with this fragment; the same tag
        // is used for ad requests in requestAds.
        return MatchListPresenter(this.getRequestTag())
    }

    override fun initView(v: View) {
        mGuideIcon = v.findViewById<View>(com.quaderel.news.R.id.guide_icon) as ImageView?
        listview = v.findViewById<View>(com.quaderel.news.R.id.new_tourname_list) as MatchPinnedSectionListView
        mEmptyView = v.findViewById<View>(com.quaderel.news.R.id.view_list_empty_layout) as EmptyView
        // The empty view replaces the list when it has no rows and later shows the messages set
        // through onEmpty.
        listview!!.setEmptyView(mEmptyView)
        listview!!.setPullLoadEnable(2)
        listview!!.setFooterReady(true)
        listview!!.visibility = View.VISIBLE
        refreshMatch = v.findViewById<View>(com.quaderel.news.R.id.refreshMatch) as FloatingActionButton?
    }

    override fun setListener() {
        listview?.setXListViewListener(this)
        listview?.onItemClickListener = this

        // The refresh button spins until a result arrives, since handleNewsGameList and
        // onResponseNotModify clear its animation; resetting newest and the URLs makes the next
        // result replace the list rather than prepend to it.
        refreshMatch?.setOnClickListener { v ->
            val animation = AnimationUtils.loadAnimation(activity, com.quaderel.news.R.anim.refresh_route)
            val lin = LinearInterpolator()
            if (animation != null) {
                animation.interpolator = lin
            }
            v.startAnimation(animation)
            newest = true
            initDate()
            request()
            val tab = mTab
            SensorsTracker.SensorsEventBuilder()
                    .put("match_list_start", MatchBFragment.listStartTime)
                    .put("match_list_click_offset", System.currentTimeMillis() - MatchBFragment.listStartTime)
                    .put("match_list_tab_id", tab?.id ?: 0)
                    .put("match_list_tab_position", mTabPosition)
                    .put("refresh", 1)
                    .setEventName("match_refresh_b")
                    .send(BaseApplication.getCurrentApplication())
        }
    }

    /**
     * Always the initial load, built from the tab's api rather than from a stored URL.
     */
    private fun request() {
        this.requestNewGameList(this.activity, 0)
    }

    override fun getLayoutId(): Int {
        return com.quaderel.news.R.layout.tournament_common_list_layout
    }

    /**
     * Arguments win over saved state; saved state holds only the tab, so matchId and tab_position
     * come from arguments alone and are read only when a tab is present.
     */
    private fun getBundleFromIntent(bundle: Bundle?) {
        var args: Bundle? = bundle
        if (this.arguments != null) {
            args = this.arguments
        }

        if (args != null) {
            mTab = args.getParcelable("tab")
            if (mTab != null) {
                // A null tab type is replaced by an empty string before any comparison with
                // "favor" or "program".
                if (mTab!!.type == null) {
                    mTab?.type = ""
                }
                this.jumpMatchId = if (this.arguments != null) arguments!!.getLong("matchId") else 0
                this.mTabPosition = if (this.arguments != null) arguments!!.getInt("tab_position") else 0
            }
        }
    }

    /**
     * The list view's adapter is the ad adapter wrapping mNewAdapter, so list positions include ad
     * slots and onItemClick must map them back with getOriginalPosition.
     */
    private fun initListView() {
        matchList = ArrayList()
        mNewAdapter = TournamentNewAdapter(requireActivity(), matchList, favClickListener, mTab, listview!!)
        val positioning = AdPositioning()
        mMoPubAdAdapter = AFMoPubAdAdapter(requireActivity(), mNewAdapter, positioning)
        mMoPubAdAdapter?.registerRenderer(AdmobRenderer(R.layout.ads_admonb_match))
        listview!!.setRecyclerListener(mNewAdapter)
        listview!!.adapter = mMoPubAdAdapter
        if (mTab?.type == "program") {
            listview!!.setMessage(getString(com.quaderel.news.R.string.xlistview_footer_hint_notdata))
        }
    }

    /**
     * Only the tab is saved; getBundleFromIntent falls back to it when no arguments exist.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("tab", this.mTab)
        super.onSaveInstanceState(outState)
    }

    /**
     * Clears both paging URLs; if a refresh or load-more runs before the next result,
     * requestNewGameList finds an empty URL and only resets the pull controls.
     */
    private fun initDate() {
        this.preUrl = ""
        this.nextUrl = ""
    }

    public override fun setUserVisibleHint(visibleToUser: Boolean) {
        super.setUserVisibleHint(visibleToUser)
        isVisibleToUser = visibleToUser
    }

    /**
     * The detail screen returns a MatchModel under EXTRA_NAME; a partial MatchEntity carries its
     * score and minute into the row that was opened.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && data.hasExtra(EXTRA_NAME)) {
            val model = data.getParcelableExtra<MatchModel?>(EXTRA_NAME)
            val matchEntity = MatchEntity()
            matchEntity.setMatch_id(model?.match_id ?: 0)
            matchEntity.setFs_A(model?.fs_A.toString() + kotlin.String())
            matchEntity.setFs_B(model?.fs_B.toString() + "")
            matchEntity.setPlaying_time(model?.minute.toString() + "")
            val list = object : ArrayList<MatchEntity?>() {
                init {
                    add(matchEntity)
                }
            }
            val opened = mOpenedEntity
            // The result carries no redirects or events; the opened row keeps its own.
            if (opened != null) {
                // Copying the opened row's redirects makes compareMatch see them as equal;
                // otherwise its else branches would overwrite the row's redirects with the empty
                // ones from this partial entity.
                matchEntity.redirect_right = opened.redirect_right
                matchEntity.redirect_middle = opened.redirect_middle
                matchEntity.redirect_top = opened.redirect_top
            }
            // compareMatch writes changes straight into the opened entity, so a redraw is needed
            // only when it reports a change.
            if (opened != null && compareMatch(matchEntity, opened)) {
                mNewAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Maps a tap to the adapter's own row and opens the detail screen for rows that have a
     * relate_type other than "head" or "ad", expecting a result back in onActivityResult.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        var position = position
        if (this.mNewAdapter.count <= 0) {
            return
        }
        // Position 0 is treated as 1, and one is subtracted before mapping through the ad adapter;
        // for example a tap at position 3 asks getOriginalPosition for 2.
        if (position == 0) {
            position = 1
        }
        val originalPosition = if (mMoPubAdAdapter == null) { 0 } else mMoPubAdAdapter!!.getOriginalPosition(position - 1)
        // Rejects ad slots (negative original positions) and indexes beyond either the adapter
        // count or the list size.
        if (originalPosition < 0 || originalPosition >= mNewAdapter.count || mNewAdapter.matchList == null || originalPosition >= (mNewAdapter.matchList?.size ?: 0)) {
            return
        }
        val entity = mNewAdapter.matchList?.get(originalPosition)
        if (!TextUtils.isEmpty(entity?.relate_type) && entity?.relate_type != "head" && entity?.relate_type != "ad") {
            val matchSchemer: MatchSchemer = MatchSchemer.Builder().setMatchModel(MatchEntity.parse(entity)).setRelateId(entity?.relate_id ?: 0L).setType(4).setResultExtraName("TOURNAMENT_FRAGMENT_EXTRA_NAME").build()
            val intent = matchSchemer.buildIntent(activity)
            if (intent != null) {
                // Remembered only when an intent was built, so a later result always patches the
                // row that was actually opened.
                mOpenedEntity = entity
                startActivityForResult(intent, 0)
            }
            val tab = mTab
            SensorsTracker.SensorsEventBuilder()
                    .put("match_id", entity?.match_id ?: 0L)
                    .put("match_status", entity?.status)
                    .put("match_position", position)
                    .put("match_list_start", MatchBFragment.listStartTime)
                    .put("match_list_click_offset", System.currentTimeMillis() - MatchBFragment.listStartTime)
                    .put("match_list_tab_id", tab?.id ?: 0)
                    .put("match_list_tab_position", mTabPosition)
                    .put("home_team", AppGlobals.homeTeam?.channel_id ?: 0)
                    .setEventName("af_match_click_b")
                    .send(context)
        }

        // Counted for every tap that reached a valid row, openable or not.
        CommonUtils.trackEvent("live_match_click")
    }

    override fun onClick(v: View) {

    }

    /**
     * Refresh reloads from preUrl as loadType 1; the event is tracked even when the request is
     * skipped.
     */
    override fun onRefresh() {
        if (!this.requestFlag) {
            this.requestNewGameList(this.activity, 1)
        }

        CommonUtils.trackEvent("live_match_main_refresh")
    }

    /**
     * Load-more reads nextUrl as loadType 2 and appends the batch at the end of the list.
     */
    override fun onLoadMore() {
        if (!this.requestFlag) {
            this.requestNewGameList(this.activity, 2)
        }

        CommonUtils.trackEvent("live_match_main_loadmore")
    }

    /**
     * Merges one batch into the list; a cached batch is dropped when rows already exist so it
     * cannot overwrite newer data. loadType 0 updates both paging URLs, 1 only the previous one
     * and 2 only the next one.
     */
    fun handleNewsGameList(entity: MatchListEntity?, loadType: Int, isCache: Boolean) {
        var selection: Int
        if (this.activity == null) {
            return
        }

        if (this.mNewAdapter.count > 0 && isCache) {
            return
        }

        if (mGuideIcon != null) mGuideIcon!!.visibility = View.GONE
        if (loadType == 0 || loadType == 1) {
            this.preUrl = entity?.prev
        }

        if (loadType == 0 || loadType == 2) {
            this.nextUrl = entity?.next
        }

        // Only a non-empty batch is merged; an empty one either shows the favor-tab empty state or
        // just stops the spinners.
        if (entity?.matchList != null && !entity.matchList.isEmpty()) {
            selection = 0

            // On a newest refresh the default target is the end of the new batch, with the last
            // non-zero match id recorded for the ad logic.
            if (this.isRefresh && this.newest) {
                var index = entity.matchList.size - 1
                while (index >= 0) {
                    val item = entity.matchList[index]
                    if (item != null && item.getMatch_id() != 0L) {
                        mAdInsertListMatchId = item.getMatch_id()
                        break
                    }
                    --index
                }
                selection = entity.matchList.size
            }

            if (this.listview != null) {
                listview!!.visibility = View.VISIBLE
                var current: Int
                var item: MatchEntity?
                if (this.isRefresh) {
                    // Without a jump target, scans forward for the first Playing or Fixture row
                    // whose start lies less than four hours back.
                    if (this.jumpMatchId == 0L) {
                        // Scroll to the first live match, or to a couple of results before the next fixture
                        val now = System.currentTimeMillis()
                        val lastIndex = entity.matchList.size - 1
                        current = 0

                        while (current <= lastIndex) {
                            item = entity.matchList[current]
                            if (item != null) {
                                val startTime: Long
                                // An empty or unparsable start gives 0, which puts the elapsed
                                // hours far above 4, so that row is never chosen.
                                startTime = if (!TextUtils.isEmpty(item.getStart_play())) {
                                    try {
                                        mSimpleDateFormat.parse(TimeUtils.convertToLocal(item.getStart_play())).time
                                    } catch (e: ParseException) {
                                        e.printStackTrace()
                                        0L
                                    }

                                } else {
                                    0
                                }

                                // Elapsed hours use integer division, so 3 h 59 min counts as 3
                                // and qualifies; matches still in the future give a negative value
                                // and qualify as well.
                                if (((now - startTime) / 60L / 60L / 1000L).toInt() < 4) {
                                    if ("Playing" == item.getStatus()) {
                                        mAdInsertListMatchId = item.getMatch_id()
                                        // When the row just before a Playing match has no status,
                                        // that row is selected so it stays visible above the
                                        // match.
                                        if (current > 0 && entity.matchList[current - 1]?.getStatus() == null) {
                                            selection = current - 1
                                        } else {
                                            selection = current
                                        }
                                        break
                                    }

                                    // For a fixture, walks back to include up to two earlier rows
                                    // that have a status. Example: current 5 with statuses at rows
                                    // 4 and 3 stops at offset 2; if row 2 has an empty status the
                                    // offset grows to 3, so selection is 3 or 2.
                                    if ("Fixture" == item.getStatus()) {
                                        mAdInsertListMatchId = item.getMatch_id()
                                        var found = 0
                                        var offset = 1

                                        while (current - offset > 0) {
                                            if (entity.matchList[current - offset]?.getStatus() != null) {
                                                mAdInsertListMatchId = entity.matchList[current - offset]?.getMatch_id() ?: 0L
                                                ++found
                                                if (found == 2) {
                                                    break
                                                }
                                            }

                                            ++offset
                                        }

                                        // Reaching the top of the batch while walking back selects
                                        // the first row.
                                        if (current - offset <= 0) {
                                            selection = 0
                                            break
                                        }

                                        if (current - offset - 1 >= 0 && entity.matchList[current - offset - 1] != null && TextUtils.isEmpty(entity.matchList[current - offset - 1]?.getStatus())) {
                                            ++offset
                                        }

                                        selection = current - offset
                                        break
                                    }
                                }
                            }

                            ++current
                        }
                    } else {
                        // Jump mode: a linear search for jumpMatchId; a match at index 4 selects 5
                        // when row 5 exists, else 4, and a match at index 0 selects 0.
                        current = entity.matchList.size - 1
                        if (current >= 0) {
                            var next = 0

                            while (true) {
                                ++next
                                item = entity.matchList[next - 1]
                                if (item != null && item.getMatch_id() == this!!.jumpMatchId) {
                                    mAdInsertListMatchId = item.getMatch_id()
                                    if (next - 1 == 0) {
                                        selection = 0
                                        break
                                    }

                                    if (next < entity.matchList.size && entity.matchList[next] != null) {
                                        selection = next
                                    } else {
                                        selection = next - 1
                                    }
                                    break
                                }

                                // Stops once the last index has been checked, leaving the default
                                // selection when the id is absent.
                                if (next > current) {
                                    break
                                }
                            }
                        }
                    }
                }
            }

            // A newest refresh from the network empties the list first; ads go into the incoming
            // batch starting at the selection, and the batch is prepended. A later refresh
            // prepends older rows and sets selection to the batch size so the rows already in view
            // stay in place.
            if (this.isRefresh) {
                if (this.newest) {
                    if (!isCache) {
                        if (mNewAdapter.matchList != null) {
                            mNewAdapter.matchList?.clear()
                        }

                        refreshMatch?.clearAnimation()
                        this.newest = false
                    }

                    addAds(entity.matchList, selection)
                    mNewAdapter.matchList?.addAll(0, entity.matchList)
                    setSpecialPositions(selection)
                } else {
                    selection = entity.matchList.size
                    mNewAdapter.matchList?.addAll(0, entity.matchList)
                    setSpecialPositions(selection)
                }
            } else {
                // Load-more appends; selection stays 0 from above, so the list does not jump.
                mNewAdapter.matchList?.addAll(entity.matchList)
                setSpecialPositions(selection)
            }

            this.mNewAdapter.notifyDataSetChanged()
            // A selection of 0 never scrolls; with more than 100 rows the scroll is posted to the
            // main handler, running after the current pass, and the 28 dp top offset keeps the
            // target row off the top edge.
            if (selection != 0 && this!!.activity != null) {
                if (mNewAdapter.count > 100) {
                    mMainHandler.post {
                        if (activity != null && listview != null) {
                            listview!!.setSelectionFromTop(selection, CommonUtils.dip2px(activity as Context, 28f))
                        }
                    }
                } else {
                    listview?.setSelectionFromTop(selection, CommonUtils.dip2px(activity as Context, 28f))
                }
            }

            // Cached batches leave the pull spinners running, since a network result is still
            // expected.
            if (this.listview != null && !isCache) {
                if (this.isRefresh) {
                    listview!!.stopRefresh()
                } else {
                    listview!!.stopLoadMore()
                }
            }
        } else if (mTab?.type == "favor") {
            mNewAdapter.matchList?.clear()
            mNewAdapter.notifyDataSetChanged()
            mEmptyView?.onEmpty(getString(com.quaderel.news.R.string.attent_emptyview))
            if (AppGlobals.showFavoriteGuide) {
                mGuideIcon?.visibility = View.VISIBLE
            }

            listview?.visibility = View.INVISIBLE
        } else if (this.listview != null && !isCache) {
            if (mNewAdapter.matchList != null && !mNewAdapter.matchList!!.isEmpty()) {
                if (this.isRefresh) {
                    listview?.stopRefresh()
                    this.newest = false
                } else {
                    listview?.stopLoadMore()
                }
            } else {
                mEmptyView?.onEmpty(this.resources.getString(com.quaderel.news.R.string.no_data))
                if (this.isRefresh) {
                    this.newest = false
                }
            }
        }

        // After a network result, pull-to-refresh is enabled only while a previous URL exists and
        // the footer mode follows whether a next URL exists.
        if (!isCache) {
            this.requestFlag = false
            if (TextUtils.isEmpty(this.preUrl)) {
                listview?.setPullRefreshEnable(false)
            } else {
                listview?.setPullRefreshEnable(true)
            }

            if (TextUtils.isEmpty(this.nextUrl)) {
                listview?.setPullLoadEnable(3)
            } else {
                listview?.setPullLoadEnable(1)
            }

            refreshMatch?.clearAnimation()
        }

        // 计算页面请求总时间
        if (MatchBFragment.startTimestamp != 0L) {
            // request_time is the total wait minus page time; with the start at 0, onResume at 300
            // ms and the result at 1000 ms it is 700. The shared start is zeroed after this
            // report, so only the first fragment to report uses af_init "1".
            val requestTime: Long = System.currentTimeMillis() - MatchBFragment.startTimestamp - mPageConsumeTime
            val tab = mTab
            SensorsTracker.SensorsEventBuilder()
                    .put("page_time", mPageConsumeTime.toString())
                    .put("request_time", requestTime.toString())
                    .put("type", "match_page")
                    .put("tab_id", tab?.id.toString())
                    .put("af_init", "1")
                    .setEventName("af_apm_pages_time")
                    .send(BaseApplication.getCurrentApplication())
            MatchBFragment.startTimestamp = 0L
            mMatchStartTimestamp = 0
        } else {
            val requestTime: Long = System.currentTimeMillis() - mMatchStartTimestamp - mPageConsumeTime
            val tab = mTab
            SensorsTracker.SensorsEventBuilder()
                    .put("page_time", mPageConsumeTime.toString())
                    .put("request_time", requestTime.toString())
                    .put("type", "match_page")
                    .put("tab_id", tab?.id.toString())
                    .put("af_init", "0")
                    .setEventName("af_apm_pages_time")
                    .send(BaseApplication.getCurrentApplication())
            mMatchStartTimestamp = 0
        }
    }

    /**
     * Rebuilds revisePositionsIds from mPositionId, moving each ad slot forward past positions
     * listed in array, then hands the result to the ad adapter.
     */
    private fun revisePositions(array: ArrayList<Int>) {
        if (revisePositionsIds == null) {
            revisePositionsIds = HashMap()
        } else {
            revisePositionsIds?.clear()
        }
        if (mPositionId != null) {
            val keys: Set<Int> = mPositionId!!.keys
            for (key in keys) {
                resetSinglePosition(key, array, mPositionId!![key])
            }
        }
        mMoPubAdAdapter?.addPositionId(revisePositionsIds)
    }

    /**
     * Recurses one step at a time until a position is not in array; for key 5 with array [5, 6]
     * the ad id is stored at 7.
     */
    private fun resetSinglePosition(position: Int, array: ArrayList<Int>, adId: String?) {
        if (array.contains(position)) {
            resetSinglePosition(position + 1, array, adId)
        } else {
            revisePositionsIds!![position] = adId!!
        }
    }

    /**
     * Resolves the URL for the load type; for 0 it appends init=1 and start to the tab api with
     * "&" when a query already exists, otherwise "?", so "/list" becomes "/list?init=1&start=…".
     * An empty URL only resets the pull controls, with no request.
     */
    private fun requestNewGameList(activity: Activity?, loadType: Int) {
        var params: String? = ""
        when (loadType) {
            0 -> params = if (!TextUtils.isEmpty(mTab?.api)) {
                if (mTab?.api?.contains("?") == true) {
                    mTab?.api + "&init=1&start=" + TimeUtils.getOffsetDate(-1)
                } else {
                    mTab?.api + "?init=1&start=" + TimeUtils.getOffsetDate(-1)
                }
            } else {
                ""
            }
            1 -> params = preUrl
            2 -> params = nextUrl
        }
        if (TextUtils.isEmpty(params)) {
            if (loadType == 0 || loadType == 1) {
                listview?.stopRefresh()
                listview?.setPullRefreshEnable(false)
            } else {
                listview?.setMessage(getString(com.quaderel.news.R.string.xlistview_footer_hint_notdata))
                listview?.setPullLoadEnable(3)
            }
        } else {
            if (loadType == 0 || loadType == 1) {
                listview?.setPullRefreshEnable(true)
            }
            // Asks for the newest data when the list is empty or a replacing refresh is pending;
            // isRefresh must be set before the presenter call because the result handler reads it.
            val isNewest = mNewAdapter.count <= 0 || this.newest
            this.isRefresh = loadType == 0 || loadType == 1
            mvpPresenter?.loadMatches(activity, params, loadType, isNewest)
            if (mGuideIcon != null) mGuideIcon!!.visibility = View.GONE
        }

    }

    /**
     * Bus callback on the main thread carrying live match updates, applied in place by
     * updateMatchInfo.
     */
    fun onEventMainThread(event: MatchListHolder) {
        this.updateMatchInfo(event.matches)
    }

    /**
     * The first network result clears rows shown from cache, so the page contents come only from
     * the server once it answers.
     */
    override fun responseResult(entity: MatchListEntity?, loadType: Int) {
        if (isFirst) {
            isFirst = false
            if (mNewAdapter.matchList != null) {
                mNewAdapter.matchList?.clear()
            }
        }
        this.handleNewsGameList(entity, loadType, false)
        val action = if (this.isRefresh) "refresh" else "loadmore"
        if (mTab != null) {
            AppEventsLogger.newLogger(requireContext()).logEvent("data_tab_" + mTab?.label + "_show_" + action)
        }
    }

    /**
     * Keeps the cached batch so onResponseNotModify can replay it later.
     */
    override fun onResponseCache(entity: MatchListEntity?, loadType: Int, isCache: Boolean) {
        this.mCacheMatchListEntity = entity
        this.handleNewsGameList(entity, loadType, isCache)
    }

    /**
     * Resets the request and spinner state itself, then replays the cached batch with the caller's
     * cache flag.
     */
    override fun onResponseNotModify(entity: MatchListEntity?, loadType: Int, isCache: Boolean) {
        requestFlag = false
        isFirst = false
        listview?.setPullLoadEnable(1)
        refreshMatch?.clearAnimation()
        this.handleNewsGameList(mCacheMatchListEntity, loadType, isCache)
    }

    /**
     * Bus callback for ad events: drops all ads from the ad adapter and redraws.
     */
    fun onEvent(event: AdsEvent?) {
        LogUtils.log("removeEvent", "isRemoveAds:CommonTour" + AdsStorage.isRemoveAdsActive(context))
        mMoPubAdAdapter?.clearAds()
        mMoPubAdAdapter?.notifyDataSetChanged()
    }

    /**
     * Compares every incoming match with every row sharing its relate_id, also checking each row's
     * moreMatchList; the list is redrawn once, and only when a top-level row changed.
     */
    private fun updateMatchInfo(matches: List<MatchEntity?>?) {
        if (matches == null || matches.isEmpty()) {
            return
        }
        val currentList = mNewAdapter.matchList ?: return

        if (currentList.isNotEmpty()) {
            var changed = false
            val iterator = matches.iterator()

            while (iterator.hasNext()) {
                val newEntity: MatchEntity? = iterator.next()
                val currentIterator: MutableIterator<*> = currentList.iterator()

                while (currentIterator.hasNext()) {
                    val oldEntity: MatchEntity? = currentIterator.next() as MatchEntity?
                    if (oldEntity == null) {
                        continue
                    }
                    if (oldEntity.moreMatchList != null) {
                        val moreMatchList = oldEntity.moreMatchList
                        compareMatchList(newEntity, moreMatchList)
                    }
                    if (oldEntity.relate_id == newEntity!!.relate_id && compareMatch(newEntity, oldEntity)) {
                        changed = true
                    }
                }
            }
            if (changed) {
                mNewAdapter.notifyDataSetChanged()
            }
        }

    }

    /**
     * Applies the incoming match to each nested entry with the same relate_id, ignoring
     * compareMatch's result.
     */
    private fun compareMatchList(match1: MatchEntity?, list: List<MatchEntity>?) {
        if (match1 == null) {
            return
        }

        for (v in list!!) {
            if (v != null && v.relate_id == match1.relate_id) {
                compareMatch(match1, v)
            }
        }
    }

    /**
     * Copies differences from the new entity into the old one and reports whether anything
     * changed. Empty scores, time or status never clear old values; a redirect is replaced when
     * either side has a title the other lacks or the titles differ; events are replaced when old
     * ones are missing and new ones exist, or when the sizes differ, so a 3-event list is replaced
     * by 4 but kept against 3 different events.
     */
    private fun compareMatch(newEntity: MatchEntity, oldEntity: MatchEntity): Boolean {
        var changed = false
        if (!TextUtils.isEmpty(newEntity.getFs_A()) && newEntity.getFs_A() != oldEntity.getFs_A()) {
            oldEntity.setFs_A(newEntity.getFs_A())
            changed = true
        }

        if (!TextUtils.isEmpty(newEntity.getFs_B()) && newEntity.getFs_B() != oldEntity.getFs_B()) {
            oldEntity.setFs_B(newEntity.getFs_B())
            changed = true
        }

        if (!TextUtils.isEmpty(newEntity.playing_show_time) && newEntity.playing_show_time != oldEntity.playing_show_time) {
            oldEntity.playing_show_time = newEntity.playing_show_time
            changed = true
        }

        if (!TextUtils.isEmpty(newEntity.getStatus()) && newEntity.getStatus() != oldEntity.getStatus()) {
            oldEntity.setStatus(newEntity.getStatus())
            changed = true
        }

        if (newEntity.redirect_right != null && newEntity.redirect_right!!.text != null && !TextUtils.isEmpty(newEntity.redirect_right!!.text!!.title) && (oldEntity.redirect_right == null || oldEntity.redirect_right!!.text == null || TextUtils.isEmpty(oldEntity.redirect_right!!.text!!.title) || newEntity.redirect_right!!.text!!.title != oldEntity.redirect_right!!.text!!.title)) {
            oldEntity.redirect_right = newEntity.redirect_right
            changed = true
        } else if (oldEntity.redirect_right != null && oldEntity.redirect_right!!.text != null && !TextUtils.isEmpty(oldEntity.redirect_right!!.text!!.title) && (newEntity.redirect_right == null || newEntity.redirect_right!!.text == null || TextUtils.isEmpty(newEntity.redirect_right!!.text!!.title) || oldEntity.redirect_right!!.text!!.title != newEntity.redirect_right!!.text!!.title)) {
            oldEntity.redirect_right = newEntity.redirect_right
            changed = true
        }

        if (newEntity.redirect_middle != null && newEntity.redirect_middle!!.text != null && !TextUtils.isEmpty(newEntity.redirect_middle!!.text!!.title) && (oldEntity.redirect_middle == null || oldEntity.redirect_middle!!.text == null || TextUtils.isEmpty(oldEntity.redirect_middle!!.text!!.title) || newEntity.redirect_middle!!.text!!.title != oldEntity.redirect_middle!!.text!!.title)) {
            oldEntity.redirect_middle = newEntity.redirect_middle
            changed = true
        } else if (oldEntity.redirect_middle != null && oldEntity.redirect_middle!!.text != null && !TextUtils.isEmpty(oldEntity.redirect_middle!!.text!!.title) && (newEntity.redirect_middle == null || newEntity.redirect_middle!!.text == null || TextUtils.isEmpty(newEntity.redirect_middle!!.text!!.title) || oldEntity.redirect_middle!!.text!!.title != newEntity.redirect_middle!!.text!!.title)) {
            oldEntity.redirect_middle = newEntity.redirect_middle
            changed = true
        }

        if (newEntity.redirect_top != null && newEntity.redirect_top!!.text != null && !TextUtils.isEmpty(newEntity.redirect_top!!.text!!.title) && (oldEntity.redirect_top == null || oldEntity.redirect_top!!.text == null || TextUtils.isEmpty(oldEntity.redirect_top!!.text!!.title) || newEntity.redirect_top!!.text!!.title != oldEntity.redirect_top!!.text!!.title)) {
            oldEntity.redirect_top = newEntity.redirect_top
            changed = true
        } else if (oldEntity.redirect_top != null && oldEntity.redirect_top!!.text != null && !TextUtils.isEmpty(oldEntity.redirect_top!!.text!!.title) && (newEntity.redirect_top == null || newEntity.redirect_top!!.text == null || TextUtils.isEmpty(newEntity.redirect_top!!.text!!.title) || oldEntity.redirect_top!!.text!!.title != newEntity.redirect_top!!.text!!.title)) {
            oldEntity.redirect_top = newEntity.redirect_top
            changed = true
        }

        if ((oldEntity.events == null || oldEntity.events!!.isEmpty()) && newEntity.events != null && !newEntity.events!!.isEmpty()) {
            oldEntity.events = newEntity.events
            changed = true
        } else if (oldEntity.events != null && newEntity.events != null && oldEntity.events!!.size != newEntity.events!!.size) {
            oldEntity.events = newEntity.events
            changed = true
        }

        return changed
    }

    private fun setSpecialPositions(position: Int) {
    }

    /**
     * Toggles the subscription for the tapped row's relate_id, showing a toast unless disabled,
     * and after a new subscription with notifications off may show the turn-on dialog handled by
     * TurnConfirmListener.
     */
    var favClickListener: TournamentNewAdapter.OnFavClickListener = object : TournamentNewAdapter.OnFavClickListener {
        override fun onFavClick(entity: MatchEntity?, position: Int) {
            if (entity == null) {
                return
            }

            if (!CommonUtils.isNetworkConnected(activity)) {
                CommonUtils.showToast(activity, getString(com.quaderel.news.R.string.please_connect_network))
                return
            }

            val notificationModel = PreferenceUtil.getUserNotification(activity)

            // Subscription state is read from StringListChecker using the relate_id as a string.
            val subscribed = StringListChecker.isInList(entity.relate_id.toString() + "")
            if (!PreferenceUtil.isSubscribeToastDisabled(activity)) {
                CommonUtils.showGlobalToast(getString(if (subscribed) com.quaderel.news.R.string.unsubscribed else com.quaderel.news.R.string.subscribed))
            }

            if (subscribed) {
                CommonUtils.unsubscribe(activity, entity.relate_id, entity.relate_type)
                PreferenceUtil.removeSubscribedId(activity, (entity.relate_id).toString() + "")
                // In the favor tab the unsubscribed row is removed, along with any "head" row left
                // directly before another "head" or at the end. Example: [head A, m1, head B, m2]
                // minus m1 becomes [head B, m2]; [head A, m1] minus m1 becomes empty.
                if (mTab?.type == "favor") {
                    if (mNewAdapter.matchList != null && mNewAdapter.matchList!!.size > 0) {
                        var i = 0
                        val lastIndex = mNewAdapter.matchList!!.size - 1
                        if (i <= lastIndex) {
                            do {
                                val item = mNewAdapter.matchList!![i]
                                if (item?.relate_id != entity.relate_id) {
                                    ++i
                                    if (i <= lastIndex) {
                                        continue
                                    }
                                    break
                                }

                                mNewAdapter.matchList!!.removeAt(i)
                                val index = i - 1
                                if (index >= 0 && i < mNewAdapter.matchList!!.size && mNewAdapter.matchList!![index]?.relate_type == "head" && mNewAdapter.matchList!![i]?.relate_type == "head") {
                                    mNewAdapter.matchList!!.removeAt(index)
                                }

                                if (index == mNewAdapter.matchList!!.size - 1 && mNewAdapter.matchList!![index]?.relate_type == "head") {
                                    mNewAdapter.matchList!!.removeAt(index)
                                }

                                newest = true
                                if (mNewAdapter.matchList!!.size == 1) {
                                    mNewAdapter.matchList!!.removeAt(0)
                                }

                                mNewAdapter.notifyDataSetChanged()
                                break
                            } while (true)
                        }

                        // An emptied favor list triggers a fresh initial request so the empty
                        // state comes from the server.
                        if (mNewAdapter.matchList!!.size == 0) {
                            newest = true
                            request()
                        }
                    }
                } else if (mNewAdapter.matchList != null && !mNewAdapter.matchList!!.isEmpty()) {
                    mNewAdapter.notifyDataSetChanged()
                }
            } else {
                val favModel = FavModel()
                favModel.id = "" + entity.relate_id
                favModel.type = entity.relate_type
                CommonUtils.subscribe(activity, entity.relate_id, entity.relate_type)
                PreferenceUtil.addSubscribedId(activity, (entity.relate_id).toString() + "")
                // The program tab always gets its push tip; other tabs only when the user's
                // notification setting is on.
                if (mTab?.type == "program") {
                    CommonUtils.showPushTip(activity, activity?.getString(com.quaderel.news.R.string.push_program))
                } else if (notificationModel != null && notificationModel.isNotice) {
                    CommonUtils.showPushTip(activity, activity?.resources?.getString(com.quaderel.news.R.string.match_push))
                }

                AppEventsLogger.newLogger(requireContext()).logEvent("favorite_match_successed")
                mNewAdapter.notifyDataSetChanged()
            }

            MobclickAgent.onEvent(BaseApplication.getCurrentApplication(), "live_subcribe_click")
            AppEventsLogger.newLogger(requireContext()).logEvent("live_subcribe_click")
            // The turn-on dialog appears only for a new subscription while notifications are off
            // and the guide preference is still enabled; an earlier dialog still showing is
            // cancelled first.
            if ((notificationModel == null || !notificationModel.isNotice) && !subscribed) {
                if (PreferenceUtil.isNotifyGuideEnabled(activity)) {
                    if (mTurnDialog != null && mTurnDialog!!.isShowing) {
                        mTurnDialog?.cancel()
                    }

                    mTurnDialog = VideoConfirmDialog(activity, TurnConfirmListener(this@CommonTournamentFragment, notificationModel))
                    mTurnDialog?.show()
                    mTurnDialog?.setConfirm(getString(com.quaderel.news.R.string.turn_on))
                    mTurnDialog?.setCancel(getString(com.quaderel.news.R.string.cancel))
                    mTurnDialog?.setTitle(getString(com.quaderel.news.R.string.subscribed_successfully))
                    mTurnDialog?.setContent(getString(com.quaderel.news.R.string.turn_on_notify_for_match))
                }
            }
        }
    }

    /**
     * Stores the ad response under "match_" plus the tab id; addAds reads that key, so a fetched
     * response takes effect on the next insertion, and failures change nothing.
     */
    private var mAdsListener: AdsUtils.AdsCallback = object : AdsUtils.AdsCallback {
        override fun onSuccess(response: AdsResponseModel?) {
            AdsStorage.setAdmobList(BaseApplication.getCurrentApplication(), "match_" + mTab?.id.toString(), response)
        }

        override fun onFailure() {
        }
    }

    private fun requestAds() {
        AdsUtils.requestAds(mAdsListener, this.requestTag, AdsRequestModel.Builder().id(mTab?.id ?: 0).type("tab").typeId("3").build())
    }

    /**
     * Inserts ads into a batch starting at startPosition, using the last stored response and
     * fetching a new one for next time. Admob ads become slots in mPositionId for the ad adapter;
     * other ads become MatchEntity rows in the list. Returns the largest inserted row position, or
     * 0.
     */
    private fun addAds(list: MutableList<MatchEntity?>?, startPosition: Int): Int {
        if (AdsStorage.isRemoveAdsActive(context)) {
            return 0
        }
        var maxPosition = 0
        val cachedResponse = AdsStorage.getAdmobList(BaseApplication.getCurrentApplication(), "match_" + mTab?.id.toString())
        if (cachedResponse != null) {
            mAdResponse = cachedResponse
        }
        requestAds()

        var setting: AdsResponseModel.SettingDTO? = null
        if (mAdResponse != null) {
            setting = mAdResponse!!.setting
        }

        if (setting != null) {
            mAdsId = setting.sdk_id
            mAdsInterval = setting.interval
        }

        var adList: List<AdsModel?>? = null
        if (mAdResponse != null) {
            adList = mAdResponse!!.addata
        }

        if (adList != null && adList.isNotEmpty() && list != null && !list.isEmpty()) {
            val customAd = adList[adList.size - 1]
            if (customAd != null) {
                // The repeating ad start is the last ad's position plus the start and one
                // interval, moved forward once for every header or null row counted below.
                mAdsStartPosition = customAd.position + startPosition + mAdsInterval
            }
            if (mPositionId == null) {
                mPositionId = HashMap()
            } else {
                mPositionId!!.clear()
            }

            val array = ArrayList<Int>()
            var decator = 0    // number of ads placed so far
            for (b in adList.indices) {
                val adModel = adList[b]
                // Ads whose position falls past the end of the batch are skipped.
                if (adModel != null && adModel.position + startPosition < list.size) {
                    // Each null or "head" row up to the ad's position pushes the ad down one; with
                    // start 0, ad position 3 and one head among rows 0..3, the ad lands at 4.
                    // decator widens the scan because earlier inserted ads shift later rows.
                    val lastIndex = Math.min(adModel.position + startPosition + decator, list.size - 1)
                    var offset = 0
                    for (i in startPosition..lastIndex) {
                        val item = list[i]
                        if ((item == null || item.relate_type == "head")) {
                            ++offset
                            ++mAdsStartPosition
                        }
                    }

                    if ("admob" == adModel.origin) {
                        mPositionId!![adModel.position + startPosition + offset] = adModel.sdk_id
                        array.add(adModel.position + startPosition + offset)
                        ++decator
                    } else {
                        val adEntity = MatchEntity()
                        adEntity.adsModel = adModel
                        val position = adModel.position + startPosition + offset
                        list.add(position, adEntity)
                        if (maxPosition < adModel.position + startPosition + offset) {
                            maxPosition = position
                        }

                        LogUtils.log("Taylor", "match-position--$position")
                        ++decator
                    }
                }
            }

            // 双端广告处理逻辑
            if (mMoPubAdAdapter != null) {
                // With admob slots the ad adapter gets their explicit positions, otherwise the
                // computed start and interval; ads load only when a non-empty sdk id exists and
                // loading is not skipped.
                if (array.size != 0) {
                    mMoPubAdAdapter?.resetAdPosition(array, mAdsInterval)
                } else {
                    mMoPubAdAdapter?.resetAdPosition(mAdsStartPosition, mAdsInterval)
                }
                if (!TextUtils.isEmpty(mAdsId)) {
                    if (!CommonUtils.shouldSkipAdLoad(context)) {
                        var id: String? = mAdsId
                        mMoPubAdAdapter?.loadAds(id!!)
                    }
                }
            }
            return maxPosition
        }
        return 0
    }

}
