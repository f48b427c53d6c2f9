/*
 * Shows one tab of a match list in a RecyclerView and keeps it current from presenter callbacks
 * and EventBus events. The first refresh, pull-down and reaching the bottom each ask the presenter
 * for matches through request(), with types 0, 1 and 2, after a one-second delay on the main
 * looper. setAdapter replaces the list for type 0, inserts at the top for type 1 and appends for
 * any other type. Live score, status and favorite events change rows in place, and on the "favor"
 * tab they remove rows or reload. Subscribing from a row can open a dialog asking to turn on
 * notifications, and declining opens a reminder dialog; both are kept in fields that the nested
 * listener classes read and replace.
 */
package com.quaderel.news.match.fragment

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quaderel.news.BaseApplication
import com.quaderel.news.R
import com.quaderel.news.config.AppGlobals
import com.quaderel.news.entity.MatchEntity
import com.quaderel.news.match.adapter.MatchListAdapter
import com.quaderel.news.match.contract.MatchRecyclerContract.MatchRecyclerPresenter
import com.quaderel.news.match.contract.MatchRecyclerContract.MatchRecyclerView
import com.quaderel.news.match.event.MatchListHolder
import com.quaderel.news.match.presenter.MatchRecyclerListPresenter
import com.quaderel.news.match.view.xcpulltoloadmorelistview.PullDownToLoadMoreListView
import com.quaderel.news.model.FavModel
import com.quaderel.news.model.UserNotificationModel
import com.quaderel.news.mvp.base.fragment.MvpFragment
import com.quaderel.news.util.CommonUtils
import com.quaderel.news.util.PreferenceUtil
import com.quaderel.news.util.SensorsTracker
import com.quaderel.news.util.StringListChecker
import com.quaderel.news.view.EmptyView
import com.quaderel.news.view.MatchXListView
import com.quaderel.news.view.VideoConfirmDialog
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager
import com.quaderel.news.view.recyclerview.PinnedHeaderItemDecoration
import com.alnodor.news.core.event.FavoriteChangedEvent
import com.alnodor.news.core.event.FavoriteRemovedEvent
import com.alnodor.news.core.scheme.MatchSchemer
import com.facebook.appevents.AppEventsLogger
import com.umeng.analytics.MobclickAgent

import de.greenrobot.event.EventBus

class MatchListFragment : MvpFragment<MatchRecyclerView, MatchRecyclerPresenter>(),
    View.OnClickListener, MatchRecyclerView, MatchXListView.OnMatchXListViewListener {

    /**
     * Read from the "type" argument; when it equals "favor", unsubscribing removes rows or reloads
     * instead of only redrawing them.
     */
    var tabType: String? = null

    /**
     * Passed unchanged to every request the fragment makes.
     */
    private var mUrl: String? = null

    /**
     * A value of 0 stops onActivityCreated before any list setup. Otherwise it is only sent with
     * analytics events.
     */
    private var mTabId: Int = 0
    private var mTabPosition: Int = 0
    /**
     * Set when a load-more starts at the bottom and cleared by both the success and the error
     * callback, so a second load-more can't start while one is pending.
     */
    private var isLoading = false

    private var mXcPullToLoadMoreListView: PullDownToLoadMoreListView? = null
    private var mRecyclerView: RecyclerView? = null
    private var adapter: MatchListAdapter? = null
    private var mLayoutManager: BaseLinearLayoutManager? = null

    /**
     * Button that spins and starts a refresh; the spin is stopped from clearRefreshAnimation.
     */
    private var mRefreshIv: ImageView? = null

    private var mGuideVs: ViewStub? = null
    private var mEmptyView: EmptyView? = null

    //订阅成功后询问是否打开通知的弹框
    internal var mTurnDialog: VideoConfirmDialog? = null
    //拒绝打开通知后的提醒弹框
    internal var mRemindDialog: VideoConfirmDialog? = null

    /**
     * Registering here lets the onEventMainThread methods receive events on the main thread;
     * onDestroy unregisters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        var bundle: Bundle? = savedInstanceState
        // Arguments win over saved state, so the saved bundle is used only when the fragment has
        // no arguments.
        if (arguments != null) bundle = arguments
        if (bundle == null) {
            return
        }
        // A missing "tab" key reads as 0, which leaves the fragment with no adapter and no
        // request.
        mTabId = bundle.getInt("tab")
        if (mTabId == 0) {
            return
        }
        mUrl = bundle.getString("url")
        tabType = bundle.getString("type")
        mTabPosition = bundle.getInt("tab_position")

        mLayoutManager = BaseLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // Uses the view found in initView; if it is still null, these safe calls skip, and no
        // layout manager or adapter is attached.
        mRecyclerView?.layoutManager = mLayoutManager

        mRecyclerView?.addItemDecoration(PinnedHeaderItemDecoration())

        // Starts with no items; the first data arrives through setAdapter once the refresh below
        // returns.
        adapter = MatchListAdapter(
            activity,
            null,
            onItemClickListener,
            favClickListener,
            mViewMoreClickListener
        )
        mRecyclerView?.adapter = adapter

        // Starts the first load as a type 0 request, which runs one second later.
        onRefresh()
    }

    override fun createMvpPresenter(): MatchRecyclerPresenter {
        return MatchRecyclerListPresenter(requestTag)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_matchlist
    }

    override fun initView(view: View) {
        mRefreshIv = view.findViewById(R.id.refreshMatch)
        mGuideVs = view.findViewById(R.id.guide_stub)
        mEmptyView = view.findViewById(R.id.view_list_empty_layout)

        mGuideVs = view.findViewById(R.id.guide_stub)

        mXcPullToLoadMoreListView = view.findViewById(R.id.pull_down_view)
        mXcPullToLoadMoreListView?.init(requireActivity())

        mRecyclerView = view.findViewById(R.id.recyclerview)
    }

    override fun setListener() {
        mXcPullToLoadMoreListView?.setOnRefreshListener(object :
            PullDownToLoadMoreListView.OnRefreshListener {
            override fun onRefresh() {
                // Pull-down asks for type 1, which setAdapter inserts at the top of the list.
                request(requireActivity(), 1, mUrl, true)
            }
        })

        // Loads more when scrolling stops with the last row visible and no load is already
        // running.
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (!isLoading) {
                    var bottom = false
                    if (adapter != null) {
                        // Elvis binds tighter than ==, so a missing layout manager compares
                        // against 1. With 20 rows, bottom is true only when the last visible
                        // position is 19.
                        bottom =
                            adapter!!.itemCount - 1 == mLayoutManager?.findLastVisibleItemPosition() ?: 1
                    }
                    if (bottom) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // The flag, the footer state and the redraw come before onLoadMore, so
                            // further scroll events are ignored until a callback clears isLoading.
                            isLoading = true
                            adapter?.footerState = 2
                            adapter?.notifyDataSetChanged()
                            onLoadMore()
                        }
                    }
                }
            }
        })

        mRefreshIv?.setOnClickListener {
            // A linear interpolator keeps the rotation at a steady speed; the refresh itself
            // starts whether or not the animation loaded.
            val mRefreshRoute: Animation? =
                AnimationUtils.loadAnimation(activity, R.anim.refresh_route)
            val lir = LinearInterpolator()
            mRefreshRoute?.setInterpolator(lir)
            if (mRefreshRoute != null) {
                it.startAnimation(mRefreshRoute)
            }
            onRefresh()
            // The offset is the time in milliseconds since MatchBFragment.listStartTime.
            SensorsTracker.SensorsEventBuilder()
                .put("match_list_start", MatchBFragment.listStartTime)
                .put(
                    "match_list_click_offset",
                    System.currentTimeMillis() - MatchBFragment.listStartTime
                )
                .put("match_list_tab_id", mTabId)
                .put("match_list_tab_position", mTabPosition)
                .put("refresh", 1)
                .put("home_team", AppGlobals.majorTeam?.channel_id ?: 0)
                .setEventName("match_refresh_a")
                .send(BaseApplication.getCurrentApplication())
        }
    }

    /**
     * Posts the presenter call to the main looper with a 1000 ms delay. mvpPresenter is read when
     * the post runs, so a null presenter at that time skips the load. The type, url and isThread
     * values are passed on unchanged.
     */
    private fun request(
        activity: Activity?,
        type: Int,
        url: String?,
        isThread: Boolean
    ) {

        Handler(Looper.getMainLooper()).postDelayed({
            mvpPresenter?.loadMatches(
                activity,
                type,
                url,
                isThread
            )
        }, 1000)
    }

    override fun onRefresh() {
        // Type 0 replaces the whole list in setAdapter. This method is also called by the refresh
        // button and by favorite events on the "favor" tab.
        request(activity, 0, mUrl, true)
    }

    override fun onLoadMore() {
        // Type 2 falls into the append branch of setAdapter.
        request(activity, 2, mUrl, true)
    }

    /**
     * Does nothing until onActivityCreated has made the adapter. For types other than 0, matchList
     * must not be null, or the !! throws.
     */
    override fun setAdapter(matchList: MutableList<MatchEntity?>?, type: Int) {
        if (adapter == null) {
            return
        }
        if (type == 0) {
            adapter!!.setItems(matchList)
            adapter!!.notifyDataSetChanged()
            return
        }
        // Reads the list through the view interface, which this fragment answers with the
        // adapter's own items, so the additions below change the shown data.
        var adapterList = mvpView?.adapterData
        if (adapterList == null) {
            adapterList = ArrayList()
        }
        // The size before adding is where appended rows begin. With 10 rows and 5 new ones, the
        // type 2 branch notifies an insert of 5 starting at 10.
        val adapterCount = adapterList.size
        if (type == 1) {
            adapterList.addAll(0, matchList!!)
            adapter!!.notifyItemRangeInserted(0, matchList.size)
        } else {
            adapterList.addAll(matchList!!)
            adapter!!.notifyItemRangeInserted(adapterCount, matchList.size)
        }
    }

    override fun showEmptyView(toggle: Boolean) {
        mEmptyView?.show(toggle)
    }

    override fun onEmpty() {
        mEmptyView?.onEmpty()
    }

    /**
     * For each incoming match, it scans every current row. When an existing top-level row has the
     * same relate_id, its fields are updated in place. If compareMatch reports a change, the row
     * is redrawn. Throws if the holder's matches list is null.
     */
    fun onEventMainThread(matchListHolder: MatchListHolder) {
        if (matchListHolder.matches!!.isNotEmpty() && adapter != null) {
            val matchList = adapter!!.getItems()
            if (matchList == null || matchList.isEmpty()) {
                return
            }
            val count = matchListHolder.matches!!.size
            for (i in 0 until count) {
                val newM = matchListHolder.matches!![i] ?: continue
                val matchListSize = matchList.size
                (0 until matchListSize).forEach {
                    val oldM = matchList[it]
                    if (oldM != null) {
                        // Nested lists are updated for every row, before the relate_id check, and
                        // those updates don't redraw anything by themselves.
                        if (oldM.moreMatchList != null && !oldM.moreMatchList.isNullOrEmpty()) {
                            compareMatchList(newM, oldM.moreMatchList)
                        }
                        if (oldM.relate_id != newM.relate_id) {
                            // Acts as continue: it moves to the next row, not out of the loop.
                            return@forEach
                        }
                        if (compareMatch(newM, oldM)) {
                            var targetPosition = it
                            // Adapter positions are one past list indexes when a header is shown.
                            // For example, list index 3 becomes position 4.
                            if (isShowHeaderView) {
                                targetPosition += 1
                            }
                            if (targetPosition >= 0 && targetPosition < adapter?.getDataCount() ?: 0)
                                adapter?.notifyItemChanged(targetPosition)
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies new values into every nested match with the same relate_id. The boolean from
     * compareMatch is discarded here. The list must not be null, which the caller checks.
     */
    private fun compareMatchList(newMatch: MatchEntity?, oldMatchList: MutableList<MatchEntity>?) {
        if (newMatch == null) return
        (0 until oldMatchList!!.size).forEach {
            val oldMatch = oldMatchList[it]
            if (oldMatch != null && oldMatch.relate_id == newMatch.relate_id) {
                compareMatch(newMatch, oldMatch)
            }
        }
    }

    /**
     * Changes oldMatch in place, the object the adapter holds, and returns true if any field was
     * copied. Both scores, playing_show_time and status are copied only when the new value is
     * non-empty and differs, so an empty new value never clears an old one.
     */
    fun compareMatch(newMatch: MatchEntity, oldMatch: MatchEntity): Boolean {
        var isChanged = false
        if (!TextUtils.isEmpty(newMatch.getFs_A()) && newMatch.getFs_A() != oldMatch.getFs_A()) {
            oldMatch.setFs_A(newMatch.getFs_A())
            isChanged = true
        }
        if (!TextUtils.isEmpty(newMatch.getFs_B()) && newMatch.getFs_B() != oldMatch.getFs_B()) {
            oldMatch.setFs_B(newMatch.getFs_B())
            isChanged = true
        }
        if (!TextUtils.isEmpty(newMatch.playing_show_time) && newMatch.playing_show_time != oldMatch.playing_show_time) {
            oldMatch.playing_show_time = newMatch.playing_show_time
            isChanged = true
        }
        if (!TextUtils.isEmpty(newMatch.getStatus()) && newMatch.getStatus() != oldMatch.getStatus()) {
            oldMatch.setStatus(newMatch.getStatus())
            isChanged = true
        }

        // The new right redirect is copied when it has a title and the old one lacks a title or
        // has a different one.
        if (newMatch.redirect_right != null && newMatch.redirect_right.text != null && !TextUtils.isEmpty(
                newMatch.redirect_right.text.title
            )
            && (oldMatch.redirect_right == null || oldMatch.redirect_right.text == null || TextUtils.isEmpty(
                oldMatch.redirect_right.text.title
            ) || newMatch.redirect_right.text.title != oldMatch.redirect_right.text.title)
        ) {
            oldMatch.redirect_right = newMatch.redirect_right
            isChanged = true
        }

        // The reverse case: the old redirect has a title and the new one lacks it or differs. The
        // new value is copied even when it is null, so an old "x" title with a null new redirect
        // leaves redirect_right null and returns true.
        if (oldMatch.redirect_right != null && oldMatch.redirect_right.text != null && !TextUtils.isEmpty(
                oldMatch.redirect_right.text.title
            )
            && (newMatch.redirect_right == null || newMatch.redirect_right.text == null || TextUtils.isEmpty(
                newMatch.redirect_right.text.title
            ) || oldMatch.redirect_right.text.title != newMatch.redirect_right.text.title)
        ) {
            oldMatch.redirect_right = newMatch.redirect_right
            isChanged = true
        }

        // The middle redirect follows the same two rules as the right one.
        if (newMatch.redirect_middle != null && newMatch.redirect_middle.text != null && !TextUtils.isEmpty(
                newMatch.redirect_middle.text.title
            )
            && (oldMatch.redirect_middle == null || oldMatch.redirect_middle.text == null || TextUtils.isEmpty(
                oldMatch.redirect_middle.text.title
            ) || newMatch.redirect_middle.text.title != oldMatch.redirect_middle.text.title)
        ) {
            oldMatch.redirect_middle = newMatch.redirect_middle
            isChanged = true
        }

        if (oldMatch.redirect_middle != null && oldMatch.redirect_middle.text != null && !TextUtils.isEmpty(
                oldMatch.redirect_middle.text.title
            )
            && (newMatch.redirect_middle == null || newMatch.redirect_middle.text == null || TextUtils.isEmpty(
                newMatch.redirect_middle.text.title
            ) || oldMatch.redirect_middle.text.title != newMatch.redirect_middle.text.title)
        ) {
            oldMatch.redirect_middle = newMatch.redirect_middle
            isChanged = true
        }
        return isChanged
    }


    fun onEventMainThread(event: FavoriteChangedEvent) {
        //fragment 已 detached 时不处理
        if (isDetached) {
            return
        }
        if (adapter == null || adapter?.getItems() == null) {
            return
        }
        val matchList = adapter?.getItems()
        if (matchList == null || matchList.isEmpty()) {
            return
        }
        // Outside the favor tab, only the first row whose relate_id as a string equals the event
        // id is redrawn, at its list index. On the favor tab the set of rows can change, so the
        // list is reloaded.
        if ("favor" != tabType) {
            var targetPosition = 0
            while (targetPosition < adapter?.getItems()?.size ?: 0) {
                val match = adapter?.getItems()?.get(targetPosition)
                if ("${match?.relate_id}" == event.id) {
                    adapter?.notifyItemChanged(targetPosition)
                    break
                }
                ++targetPosition
            }
        } else {
            this.onRefresh()
        }

    }

    /**
     * Finds the first row whose relate_id string equals the event id. On the favor tab the row is
     * removed from the list; on other tabs it is only redrawn. The notified position is shifted by
     * one when a header is shown.
     */
    fun onEventMainThread(matchEvent: FavoriteRemovedEvent) {
        //fragment 已 detached 时不处理
        if (isDetached) {
            return
        }
        if (adapter == null || adapter?.getItems() == null) {
            return
        }
        val matchList = adapter?.getItems()
        if (matchList == null || matchList.isEmpty()) {
            return
        }
        var targetPosition = 0
        while (targetPosition < adapter?.getItems()?.size ?: 0) {
            val match = adapter?.getItems()?.get(targetPosition)
            if ("${match?.relate_id}" == matchEvent.id) {
                val adapterPosition = if (isShowHeaderView) targetPosition + 1 else targetPosition
                if ("favor" == tabType) {
                    adapter?.getItems()?.removeAt(targetPosition)
                    adapter?.notifyItemRemoved(adapterPosition)
                } else {
                    adapter?.notifyItemChanged(adapterPosition)
                }
                break
            }
            ++targetPosition
        }
    }

    /**
     * Only ends the pull-down indicator; a load-more call does nothing here.
     */
    override fun showRefresh(forLoadMore: Boolean) {
        if (!forLoadMore) {
            mXcPullToLoadMoreListView?.onRefreshComplete()
        }
    }

    /**
     * The adapter's itemCount, or 0 when the adapter hasn't been created.
     */
    override val adapterCount: Int
        get() = adapter?.itemCount ?: 0

    override val adapterData: MutableList<MatchEntity?>?
        get() = adapter?.getItems()

    override fun getItemType(position: Int): Int {
        return adapter?.getItemViewType(position) ?: 0
    }

    override fun notifyDataSetChanged() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Scrolls so that the given position sits at the top with no offset.
     */
    override fun redirectPosition(redirectPosition: Int) {
        mLayoutManager?.scrollToPositionWithOffset(redirectPosition, 0)
    }

    /**
     * Decides whether list indexes are shifted by one to get adapter positions.
     */
    override val isShowHeaderView: Boolean
        get() = adapter?.isHeaderEnabled ?: false

    fun getAdapterList(): MutableList<MatchEntity?>? {
        return adapter?.getItems()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {

    }

    override fun clearRefreshAnimation() {
        mRefreshIv?.clearAnimation()
    }

    /**
     * Shows the empty view only when the adapter has no items at all. Clearing isLoading lets
     * reaching the bottom start another load.
     */
    override fun onRequestMatchListError() {
        showMessageToast(R.string.request_fail)
        mvpView?.showRefresh(false)
        if ((adapter == null || adapter!!.itemCount == 0)) {
            mEmptyView?.onEmpty()
        }
        isLoading = false
    }

    override fun onResponseMatchListOk() {
        isLoading = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Opens the match through MatchSchemer when it yields an intent, then sends a click event with
     * the row position and tab details. Null entities are ignored.
     */
    private val onItemClickListener = object : MatchListAdapter.OnItemClickListener {
        override fun onItemClick(entity: MatchEntity?, position: Int) {
            entity ?: return
            val intent = MatchSchemer.Builder()
                .setMatch(MatchEntity.parse(entity))
                .setMatchId(entity.relate_id)
                .setSource(4)
                .build().toIntent(activity)
            if (intent != null) {
                startActivity(intent)
            }
            SensorsTracker.SensorsEventBuilder()
                .put("match_id", entity.match_id)
                .put("match_status", entity.status)
                .put("match_position", position)
                .put("match_list_tab_id", mTabId)
                .put("match_list_tab_position", mTabPosition)
                .put("home_team", AppGlobals.majorTeam?.channel_id ?: 0)
                .setEventName("af_match_click_a")
                .send(context)
        }

    }

    //订阅
    private val favClickListener =
        object : MatchListAdapter.OnFixtureClickListener {
            // Reads the subscription state from StringListChecker and toggles it. For an
            // unsubscribe on the favor tab, the row is removed and the method returns early, which
            // skips the analytics and dialog steps below. When the last row is removed, the list
            // is reloaded.
            override fun onFixtureClick(matchEntity: MatchEntity?, position: Int) {
                matchEntity ?: return
                val model = PreferenceUtil.getUserNotificationModel(activity)
                val fav = StringListChecker.isInList(matchEntity.relate_id.toString())
                if (!PreferenceUtil.isSubscribeToastHidden(activity)) {
                    CommonUtils.showToast(getString(if (fav) R.string.unsubscribed else R.string.subscribed))
                }
                if (fav) {
                    CommonUtils.unsubscribeMatch(activity, matchEntity.relate_id, matchEntity.relate_type)
                    PreferenceUtil.removeSubscribedMatch(
                        activity,
                        matchEntity.relate_id.toString()
                    )
                    if ("favor" == tabType) {
                        if (adapter != null && adapter!!.getItems() != null) {
                            // The position reported by the adapter is used as the list index here.
                            adapter?.getItems()?.removeAt(position)
                            adapter?.notifyDataSetChanged()
                            val matchList = adapter?.getItems()
                            if (matchList != null && matchList.isEmpty()) {
                                this@MatchListFragment.onRefresh()
                            }
                            return
                        }
                    } else {
                        adapter?.notifyDataSetChanged()
                    }
                } else {
                    val favModel = FavModel()
                    favModel.id = matchEntity.relate_id.toString() + ""
                    favModel.type = matchEntity.relate_type
                    CommonUtils.subscribeMatch(activity, matchEntity.relate_id, matchEntity.relate_type)
                    PreferenceUtil.addSubscribedMatch(
                        activity,
                        matchEntity.relate_id.toString()
                    )
                    // The tip is shown only when a notification model exists and its isNotice is
                    // true.
                    if (null != model && model.isNotice) {
                        CommonUtils.showNoticeTip(activity, getString(R.string.match_push))
                    }
                    AppEventsLogger.newLogger(requireContext()).logEvent("favorite_match_successed")
                    adapter?.notifyDataSetChanged()
                }
                //根据订阅人数统计
                MobclickAgent.onEvent(
                    BaseApplication.getCurrentApplication(), "live_subcribe_click"
                )
                AppEventsLogger.newLogger(requireContext()).logEvent(
                    "live_subcribe_click"
                )
                //用户已开启直播提醒, 或者已经订阅了这场比赛, 就不需要再询问用户是否需要打开通知.
                if (null != model && model.isNotice || fav) {
                    return
                }
                //判断是否询问过是否打开通知
                if (!PreferenceUtil.shouldAskTurnOnNotify(activity)) {
                    return
                }
                // Any dialog still showing is cancelled before the field is replaced, so only one
                // ask dialog stays open.
                if (mTurnDialog != null && mTurnDialog!!.isShowing) {
                    mTurnDialog!!.cancel()
                }
                mTurnDialog = VideoConfirmDialog(
                    activity,
                    SubscribeConfirmListener(this@MatchListFragment, model)
                )
                // The texts are set after show().
                mTurnDialog?.show()
                mTurnDialog?.setConfirm(getString(R.string.turn_on))
                mTurnDialog?.setCancel(getString(R.string.cancel))
                mTurnDialog?.setTitle(getString(R.string.subscribed_successfully))
                mTurnDialog?.setContent(getString(R.string.turn_on_notify_for_match))
            }
        }

    private val mViewMoreClickListener =
        object : MatchListAdapter.OnViewMoreListener {
            // Passes the row's moduleProperty to the presenter. Null entities, or no presenter,
            // skip the call.
            override fun onViewMore(matchEntity: MatchEntity?, position: Int) {
                matchEntity ?: return
                val presenter = this@MatchListFragment.mvpPresenter ?: return
                presenter.loadMatchesForDate(matchEntity.moduleProperty)
            }

        }

    /**
     * Holds the fragment so that it can close and replace its dialog fields. Either button stores
     * that the user should not be asked again. Confirm then passes the model to
     * CommonUtils.openNotification. Cancel replaces any open reminder dialog with a new one.
     */
    class SubscribeConfirmListener(
        val fragment: MatchListFragment,
        private val model: UserNotificationModel?
    ) : VideoConfirmDialog.ConfirmDialogListener {
        override fun onCancel(v: View?) {
            if (fragment.activity != null) {
                PreferenceUtil.setAskTurnOnNotify(fragment.activity, false)
            }
            fragment.mTurnDialog?.cancel()
            val remindDialog = fragment.mRemindDialog
            if (remindDialog != null && remindDialog.isShowing) {
                fragment.mRemindDialog?.cancel()
            }
            fragment.mRemindDialog = VideoConfirmDialog(
                fragment.activity,
                RemindDialogListener(
                    fragment
                )
            )
            fragment.mRemindDialog?.show()
            fragment.mRemindDialog?.setConfirm(fragment.getString(R.string.yes))
            fragment.mRemindDialog?.setCancel(fragment.getString(R.string.no))
            fragment.mRemindDialog?.setTitle(fragment.getString(R.string.remind))
            fragment.mRemindDialog?.setContent(fragment.getString(R.string.turn_on_notify_remind))
        }

        override fun onConfirm(v: View?) {
            if (fragment.activity != null) {
                PreferenceUtil.setAskTurnOnNotify(fragment.activity, false)
            }
            fragment.mTurnDialog?.cancel()
            CommonUtils.openNotification(fragment.activity, model)
        }

        /**
         * Declining stores the remind-turn-on-notify preference as false. Both buttons call cancel
         * on the fragment's mTurnDialog.
         */
        class RemindDialogListener(
            val fragment: MatchListFragment
        ) : VideoConfirmDialog.ConfirmDialogListener {

            override fun onCancel(v: View?) {
                fragment.mTurnDialog?.cancel()
                PreferenceUtil.setRemindTurnOnNotify(fragment.activity, false)
            }

            override fun onConfirm(v: View?) {
                fragment.mTurnDialog?.cancel()
            }
        }

    }

    companion object {
        private const val TAG = "MatchListFragment"
        /**
         * Writes the keys that onActivityCreated reads back. A tab value of 0 leaves the fragment
         * without a list.
         */
        fun newInstance(
            mTab: Int, as_text: String?, url: String?, mTabPosition: Int
        ): MatchListFragment {
            val frag = MatchListFragment()
            val args = Bundle()
            args.putInt("tab", mTab)
            args.putString("type", as_text)
            args.putString("url", url)
            args.putInt("tab_position", mTabPosition)
            frag.arguments = args
            return frag
        }
    }
}
