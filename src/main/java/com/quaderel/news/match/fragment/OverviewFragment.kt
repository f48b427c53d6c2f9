/*
 * Shows a match overview screen built from several sections: fight report, events, statistics,
 * league table, lineups and top players. Match id and status come from the fragment arguments, and
 * the first load runs once the views exist and the fragment is visible. Each show callback
 * inflates its section into the container the first time, then finds it by its root id and
 * refreshes it on later loads. New sections are appended in the order their callbacks first
 * arrive. Team data stored by onResponseTeamData feeds the statistics header and lineups, and a
 * status of "Playing" makes it schedule a reload every 30 seconds.
 */
package com.quaderel.news.match.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quaderel.news.R
import com.quaderel.news.entity.model.PersonModel
import com.quaderel.news.entity.model.lineup.LineupMatchPersonModel
import com.quaderel.news.entity.model.lineup.LineupPersonModel
import com.quaderel.news.entity.model.lineup.LineupSideLineModel
import com.quaderel.news.entity.model.overview.OverviewEventModel
import com.quaderel.news.entity.model.overview.OverviewFightReportModel
import com.quaderel.news.entity.model.overview.OverviewHighPlayerModel
import com.quaderel.news.entity.model.overview.OverviewMatchModel
import com.quaderel.news.entity.model.overview.OverviewStatisticModel
import com.quaderel.news.entity.model.preview.TeamModel
import com.quaderel.news.managers.AppSchemeHelper
import com.quaderel.news.match.adapter.EventAdapter
import com.quaderel.news.match.adapter.MatchPlayerAdapter
import com.quaderel.news.match.contract.MatchOverviewContract.MatchOverviewPresenter
import com.quaderel.news.match.contract.MatchOverviewContract.MatchOverviewView
import com.quaderel.news.match.event.MatchText
import com.quaderel.news.match.presenter.OverviewPresenter
import com.quaderel.news.match.view.MatchEventView
import com.quaderel.news.match.view.OverviewLineupView
import com.quaderel.news.match.view.PKStatisticsView
import com.quaderel.news.mvp.base.fragment.BaseLazyFragment
import com.quaderel.news.util.CommonUtils
import com.quaderel.news.view.EmptyView
import com.quaderel.news.view.LocaleTextView
import com.quaderel.news.view.UnifyImageView
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager
import com.alnodor.news.core.scheme.NewsSchemer
import com.alnodor.news.core.scheme.PersonIntentBuilder
import com.android.volley.VolleyError
import de.greenrobot.event.EventBus

/**
 * Implements the overview view contract on top of the lazy-loading base fragment, which owns
 * mvpPresenter, isPrepared and the lazyLoad hook.
 */
class OverviewFragment : BaseLazyFragment<MatchOverviewView, MatchOverviewPresenter>(), MatchOverviewView {
    /**
     * Parent of every overview section; findViewById on it decides whether a section is inflated
     * fresh or reused.
     */
    private var mContainerLL: LinearLayout? = null
    private var mInflater: LayoutInflater? = null
    private var mMatchId: String? = null
    private var mEmptyView: EmptyView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Null until onResponseTeamData runs; while null, the statistics header and lineup get no team
     * names or logos from this fragment.
     */
    private var mTeam: TeamModel? = null
    /**
     * Kept from initView so showStatisticsView can later find the ViewStub for the player
     * statistics panel.
     */
    private var mParentView: View? = null
    /**
     * Stays null until the first player tap with statistics inflates the stub; from then on the
     * adapter below is also set.
     */
    private var mStatisticsRecyclerView: RecyclerView? = null
    private var mStatisticsAdapter: MatchPlayerAdapter? = null
    /**
     * Read only in onResponseTeamData; only the exact value "Playing" turns on periodic reloads.
     */
    private var mStatus: String? = null
    /**
     * Without arguments, both id and status stay null, and loadOverview then receives a null id.
     * The inflater made here is used by every section builder.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mMatchId = arguments!!.getString(MATCH_ID)
            mStatus = arguments!!.getString(MATCH_STATUS)
        }
        mInflater = LayoutInflater.from(context)
    }

    /**
     * isPrepared is set only at the end of initView, so a call before the views exist does nothing
     * and the load waits.
     */
    override fun lazyLoad() {
        if (isVisible && isPrepared) {
            mvpPresenter?.loadOverview(mMatchId)
        }
    }

    override fun createMvpPresenter(): MatchOverviewPresenter {
        return OverviewPresenter(requestTag)
    }

    /**
     * isPrepared must be set before lazyLoad is called here, or the first load would be skipped
     * until another lazyLoad call.
     */
    override fun initView(contentView: View) {
        mParentView = contentView
        mSwipeRefreshLayout = contentView.findViewById<View>(R.id.swipe_refresh_layout) as SwipeRefreshLayout?
        mSwipeRefreshLayout?.setOnRefreshListener { mvpPresenter?.loadOverview(mMatchId) }
        mContainerLL = contentView.findViewById<View>(R.id.ll_container) as LinearLayout?
        mEmptyView = contentView.findViewById<View>(R.id.view_list_empty_layout) as EmptyView?
        isPrepared = true
        lazyLoad()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_overview
    }

    override fun showEmptyView() {
        // Stops the refresh spinner as well, so an empty result does not leave it spinning.
        mEmptyView?.showNothingData(0, getString(R.string.no_data), null)
        mSwipeRefreshLayout?.isRefreshing = false
    }

    /**
     * Picks the error text in order: a non-empty message parsed from the error, else
     * network_disable for a network error, else request_fail. A parse exception is printed and
     * falls through to the generic text. For example, a server error with no readable message and
     * no network fault shows request_fail.
     */
    override fun showNetErrorView(error: VolleyError?) {
        var netErrorString: String? = ""
        mSwipeRefreshLayout?.isRefreshing = false
        try {
            val errorEntity = CommonUtils.getErrorEntity(error)
            if (errorEntity != null && !TextUtils.isEmpty(errorEntity.message)) {
                netErrorString = errorEntity.message
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (TextUtils.isEmpty(netErrorString)) {
            netErrorString = if (CommonUtils.isNetworkError(error)) {
                getString(R.string.network_disable)
            } else {
                getString(R.string.request_fail)
            }
        }
        mEmptyView?.showNothingData(R.drawable.no_network, netErrorString, getString(R.string.refresh_retry))
        // Replaces the retry action on every error; retry puts the empty view back into its
        // loading state and reloads the same match.
        mEmptyView?.setOnRefresh {
            mEmptyView?.show(true)
            mvpPresenter?.loadOverview(mMatchId)
        }
    }

    override fun hideLoadingView() {
        mEmptyView?.show(false)
        mSwipeRefreshLayout?.isRefreshing = false
    }

    /**
     * A new delayed reload is posted each time team data arrives for a playing match. If each
     * reload again delivers team data, the result is a loop with one refresh every 30 seconds.
     */
    override fun onResponseTeamData(model: TeamModel?) {
        mTeam = model
        if (!TextUtils.isEmpty(mStatus) && mStatus == "Playing") {
            mHandler.postDelayed(refreshData, REFRESH_TIME.toLong())
        }
    }

    /**
     * Bound to the main looper, so refreshData runs on the UI thread where the presenter call and
     * view updates happen.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Reloads the overview after the delay. It skips the load when the activity is gone or
     * finishing. removeCallbacks(this) drops any other pending copies, so several queued posts
     * collapse into this single load.
     */
    private val refreshData = object : Runnable {
        override fun run() {
            val activity = activity
            if (activity == null || activity.isFinishing) return
            mHandler.removeCallbacks(this)
            mvpPresenter?.loadOverview(mMatchId)
        }
    }
    /**
     * Does nothing when the report or its data is null. The inflated layout's root must carry the
     * id ll_report, or every reload would append another copy. Label, image and title are only
     * overwritten when the new value is non-empty, so a reused section keeps old text otherwise.
     */
    override fun showFightReportViews(report: OverviewFightReportModel?) {
        if (report == null || report.data == null) {
            return
        }
        val reportLayout: LinearLayout
        if (mContainerLL?.findViewById<View?>(R.id.ll_report) == null) {
            reportLayout = mInflater?.inflate(R.layout.view_overview_report, null) as LinearLayout
            mContainerLL?.addView(reportLayout)
        } else {
            reportLayout = mContainerLL!!.findViewById<View>(R.id.ll_report) as LinearLayout
        }
        val itemLayout = reportLayout.findViewById<RelativeLayout>(R.id.rl_item)!!
        val labelView = reportLayout.findViewById<TextView>(R.id.tv_report_label)!!
        val imageView = reportLayout.findViewById<UnifyImageView>(R.id.iv_img)!!
        val titleView = reportLayout.findViewById<TextView>(R.id.tv_title)!!
        val commentLayout = reportLayout.findViewById<LinearLayout>(R.id.ll_comment)!!
        val commentCountView = reportLayout.findViewById<LocaleTextView>(R.id.tv_comment_count)!!
        if (!TextUtils.isEmpty(report.title)) {
            labelView.text = report.title
        }
        if (!TextUtils.isEmpty(report.data.litpic)) {
            imageView.setImageURI(report.data.litpic)
        }
        if (!TextUtils.isEmpty(report.data.title)) {
            titleView.text = report.data.title
            // Runs after layout, so lineCount reflects the real wrapped title. With four or more
            // lines the comment row moves below the title instead of aligning to its bottom, and
            // the bottom padding drops to 10dp. This method never undoes the change for a later,
            // shorter title.
            titleView.post {
                if (titleView.lineCount >= 4) {
                    val params = commentLayout.layoutParams as RelativeLayout.LayoutParams
                    params.addRule(RelativeLayout.BELOW, R.id.tv_title)
                    // A value of 0 for ALIGN_BOTTOM removes that rule from the comment row.
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, 0)
                    params.topMargin = CommonUtils.dp2px(context, 4f)
                    params.bottomMargin = CommonUtils.dp2px(context, 0f)
                    commentLayout.layoutParams = params
                    itemLayout.setPadding(CommonUtils.dp2px(context, 15f), CommonUtils.dp2px(context, 15f), CommonUtils.dp2px(context, 15f),
                            CommonUtils.dp2px(context, 10f))
                }
            }
        }
        // The comment count row is shown only when a count string is present, and it is hidden
        // again on a reload without one.
        if (!TextUtils.isEmpty(report.data.comments_total)) {
            commentLayout.visibility = View.VISIBLE
            commentCountView.setText(report.data.comments_total)
        } else {
            commentLayout.visibility = View.GONE
        }
        // Opens the article through a news scheme intent built from the report id; a null intent
        // means nothing happens.
        reportLayout.setOnClickListener {
            val builder = NewsSchemer.Builder()
            builder.setId(report.data.id)
            val intent = builder.build().toIntent(context)
            if (intent != null) {
                startActivity(intent)
            }
        }
    }

    /**
     * Skipped when there is no events list or it is empty. Otherwise the whole list and the match
     * id go to MatchEventView, which renders the rows.
     */
    override fun showEventViews(model: OverviewEventModel?) {
        if (model == null || model.data == null || model.data.events == null || model.data.events.size == 0) {
            return
        }
        val lv: LinearLayout
        if (mContainerLL?.findViewById<View?>(R.id.ll_events) == null) {
            lv = mInflater?.inflate(R.layout.view_overview_event, null) as LinearLayout
            mContainerLL?.addView(lv)
        } else {
            lv = mContainerLL!!.findViewById<View>(R.id.ll_events) as LinearLayout
        }
        val labelTV = lv.findViewById<TextView>(R.id.tv_event_label)!!
        val llListView = lv.findViewById<MatchEventView>(R.id.ll_event_list)!!
        if (!TextUtils.isEmpty(model.title)) {
            labelTV.text = model.title
        }
        llListView.setupViews(model.data.events, mMatchId)
    }

    /**
     * Skipped when there are no statistics. The home and away header comes from mTeam, so if team
     * data has not arrived yet, the header keeps whatever it showed before. The comparison rows
     * themselves are drawn by PKStatisticsView.
     */
    override fun showStatisticViews(model: OverviewStatisticModel?) {
        if (model == null || model.data == null || model.data.statistics == null || model.data.statistics.size == 0) {
            return
        }
        var statLayout: LinearLayout? = null
        if (mContainerLL?.findViewById<View?>(R.id.ll_stat) == null) {
            statLayout = mInflater?.inflate(R.layout.view_overview_stat, null) as LinearLayout
            mContainerLL?.addView(statLayout)
        } else {
            statLayout = mContainerLL!!.findViewById<View>(R.id.ll_stat) as LinearLayout
        }
        val labelView = statLayout?.findViewById<TextView>(R.id.tv_stat_label)
        val homeNameView = statLayout?.findViewById<TextView>(R.id.tv_stat_name_a)
        val awayNameView = statLayout?.findViewById<TextView>(R.id.tv_stat_name_b)
        val homeLogoView = statLayout?.findViewById<UnifyImageView>(R.id.iv_stat_logo_a)
        val awayLogoView = statLayout?.findViewById<UnifyImageView>(R.id.iv_stat_logo_b)
        val statisticsView = statLayout?.findViewById<PKStatisticsView>(R.id.statistics_layout)
        if (!TextUtils.isEmpty(model.title)) {
            labelView!!.text = model.title
        }
        // A name is only written when non-empty, but a logo is set whenever that side exists, even
        // if the logo value is null.
        if (mTeam != null) {
            if (mTeam?.home != null) {
                if (!TextUtils.isEmpty(mTeam?.home?.name)) {
                    homeNameView!!.text = mTeam?.home?.name
                }
                homeLogoView!!.setImageURI(mTeam?.home?.logo)
            }
            if (mTeam?.away != null) {
                if (!TextUtils.isEmpty(mTeam?.away?.name)) {
                    awayNameView!!.text = mTeam?.away?.name
                }
                awayLogoView!!.setImageURI(mTeam?.away?.logo)
            }
        }
        statisticsView!!.setupView(model.data.statistics)
    }

    /**
     * Renders the league table from rankings; a null rankings list skips the whole section. The
     * rows container is cleared before each fill, so reloads replace rows instead of appending,
     * and null entries are skipped.
     */
    override fun showMatch(model: OverviewMatchModel?) {
        if (model == null || model.data == null || model.data.rankings == null) {
            return
        }
        val lv: LinearLayout
        if (mContainerLL?.findViewById<View?>(R.id.ll_overview_match) == null) {
            lv = mInflater?.inflate(R.layout.view_overview_match, null) as LinearLayout
            mContainerLL?.addView(lv)
        } else {
            lv = mContainerLL!!.findViewById<View>(R.id.ll_overview_match) as LinearLayout
        }
        val labelView = lv.findViewById<TextView>(R.id.tv_match_label)!!
        val rowsLayout = lv.findViewById<LinearLayout>(R.id.ll_container)!!
        rowsLayout!!.removeAllViews()
        if (!TextUtils.isEmpty(model.title)) {
            labelView!!.text = model.title
        }
        for (item in model.data.rankings) {
            if (item == null) {
                continue
            }
            // Each row is inflated without a parent, then added to the rows container at the end
            // of the loop.
            val itemView = mInflater!!.inflate(R.layout.item_league_group, null)
            val rowLayout = itemView?.findViewById<LinearLayout>(R.id.ll_item)
            val orderView = itemView?.findViewById<LocaleTextView>(R.id.tv_order)
            val logoView = itemView?.findViewById<UnifyImageView>(R.id.iv_logo)
            val nameView = itemView?.findViewById<TextView>(R.id.tv_name)
            val playedView = itemView?.findViewById<LocaleTextView>(R.id.tv_p)
            val wonView = itemView?.findViewById<LocaleTextView>(R.id.tv_w)
            val drawnView = itemView?.findViewById<LocaleTextView>(R.id.tv_d)
            val lostView = itemView?.findViewById<LocaleTextView>(R.id.tv_l)
            val goalsView = itemView?.findViewById<LocaleTextView>(R.id.tv_f_a)
            val pointsView = itemView?.findViewById<LocaleTextView>(R.id.tv_pts)
            orderView?.setText(item.rank)
            // Only rankings with cur_team equal to 1 get the grey row background.
            if (item.cur_team == 1) {
                itemView?.setBackgroundColor(Color.parseColor("#e2e4e6"))
            }
            if (item.team != null) {
                logoView!!.setImageURI(item.team.logo)
                nameView!!.text = item.team.name
                // Tapping the team name opens that team's scheme with a title; a null intent is
                // ignored.
                nameView.setOnClickListener {
                    val intent = AppSchemeHelper.createIntentWithTitle(context, item.team.scheme, null, true)
                    if (intent != null) {
                        startActivity(intent)
                    }
                }
            }
            playedView?.setText(item.matches_total)
            wonView?.setText(item.matches_won)
            drawnView?.setText(item.matches_draw)
            lostView?.setText(item.matches_lost)
            // Goals for and against are joined with a slash; for example, 12 and 5 display as
            // "12/5".
            goalsView?.setText(item.goals_pro + "/" + item.goals_against)
            pointsView?.setText(item.points)
            rowsLayout.addView(itemView)
        }
    }

    /**
     * With && binding tighter than ||, the section is skipped when the model or data is null, when
     * both sides are null, or when both sides exist and each has empty start and sub lists. For
     * example, home null with away present but empty still falls through and is shown.
     */
    override fun showLineups(model: LineupMatchPersonModel?) {
        if (model == null || model.data == null || model.data.home == null && model.data.away == null || model.data.home != null && (model.data.home.sub == null || model.data.home.sub.isEmpty()) && (model.data.home.start == null || model.data.home.start.isEmpty()) && model.data.away != null && (model.data.away.sub == null || model.data.away.sub.isEmpty()) && (model.data.away.start == null || model.data.away.start.isEmpty())) {
            return
        }
        val lineupLayout: OverviewLineupView
        if (mContainerLL?.findViewById<View?>(R.id.lineup_layout) == null) {
            lineupLayout = mInflater?.inflate(R.layout.item_overview_lineup, null) as OverviewLineupView
            mContainerLL?.addView(lineupLayout)
        } else {
            lineupLayout = mContainerLL!!.findViewById<View>(R.id.lineup_layout) as OverviewLineupView
        }
        // The lineup view gets the shared player click listener and the current team, which is
        // null if team data has not arrived.
        lineupLayout.setupView(mOnPlayerClickListener, mTeam, model)
    }

    /**
     * Skipped only when both home and away lists are empty; a section with one side filled is
     * still shown.
     */
    override fun showHighPlayer(model: OverviewHighPlayerModel?) {
        if (model == null || model.data == null || CommonUtils.isEmpty(model.data.away) && CommonUtils.isEmpty(model.data.home)) return
        var lineupLayout: View? = null
        if (mContainerLL?.findViewById<View?>(R.id.high_player_layout) == null) {
            lineupLayout = mInflater?.inflate(R.layout.item_overview_high_player, null)
            mContainerLL?.addView(lineupLayout)
        } else {
            lineupLayout = mContainerLL?.findViewById(R.id.high_player_layout)
        }
        setHighPLayerView(lineupLayout!!, model)
    }

    @SuppressLint("SetTextI18n")
    private fun setHighPLayerView(lineupLayout: View, model: OverviewHighPlayerModel?) {
        val title = lineupLayout.findViewById<View>(R.id.title) as TextView
        title.text = model?.title
        val tvMore = lineupLayout.findViewById<TextView>(R.id.tv_more)!!
        tvMore.text = "${getString(R.string.more)} >"
        // "More" posts a MatchText carrying a tab scheme on the default EventBus; the subscribers
        // of that event act on it.
        tvMore.setOnClickListener{
            EventBus.getDefault().post(MatchText().apply {
                text ="tab://match_detail_formation"
            })
        }
        val home = model?.data?.home
        val away = model?.data?.away
        if (!CommonUtils.isEmpty(home)) {
            val leftContainer = lineupLayout.findViewById<ConstraintLayout>(R.id.con_left)!!
            val leftHeader = lineupLayout.findViewById<UnifyImageView>(R.id.iv_left_header)!!
            val leftName = lineupLayout.findViewById<TextView>(R.id.tv_left_name)!!
            val leftScore = lineupLayout.findViewById<TextView>(R.id.tv_left_score)!!
            val leftEvents = lineupLayout.findViewById<RecyclerView>(R.id.rv_event_left)!!
            val homePlayer = home?.get(0)
            val leftPerson = homePlayer?.person
            if (leftPerson != null) {
                leftHeader.setImageURI(leftPerson.logo)
                leftName.text = leftPerson.name
                leftScore.text = leftPerson.rate
            }
            // Each side's event icons scroll horizontally, and its adapter receives that player's
            // events list.
            leftEvents.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            leftEvents.adapter = EventAdapter(homePlayer?.events)
            leftContainer.setOnClickListener {
                val intent = AppSchemeHelper.createIntentWithTitle(context, homePlayer?.person?.scheme, null, true)
                // The context check makes a tap after the fragment is detached do nothing instead
                // of letting requireContext throw.
                if (intent != null && context != null) {
                    requireContext().startActivity(intent)
                }
            }
        }

        if (!CommonUtils.isEmpty(away)) {
            val rightContainer = lineupLayout.findViewById<ConstraintLayout>(R.id.con_right)!!
            val rightHeader = lineupLayout.findViewById<UnifyImageView>(R.id.iv_right_header)!!
            val rightName = lineupLayout.findViewById<TextView>(R.id.tv_right_name)!!
            val rightScore = lineupLayout.findViewById<TextView>(R.id.tv_right_score)!!
            val rightEvents = lineupLayout.findViewById<RecyclerView>(R.id.rv_event_right)!!
            val awayPlayer = away?.get(0)
            val rightPerson = awayPlayer?.person
            if (rightPerson != null) {
                rightHeader.setImageURI(rightPerson.logo)
                rightName.text = rightPerson.name
                rightScore.text = rightPerson.rate
            }
            rightEvents.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            rightEvents.adapter = EventAdapter(awayPlayer?.events)
            rightContainer.setOnClickListener {
                val intent = AppSchemeHelper.createIntentWithTitle(context, awayPlayer?.person?.scheme, null, true)
                if (intent != null && context != null) {
                    requireContext().startActivity(intent)
                }
            }
        }
    }

    /**
     * Shared by the lineup view and the statistics panel, this routes taps by the view's tag type.
     * A lineup player with statistics opens the panel, and one without opens the person page by
     * id. Sideline and plain person tags open their scheme, and any other tag is ignored.
     */
    private val mOnPlayerClickListener = View.OnClickListener { v ->
        val tag = v.tag
        if (tag is LineupPersonModel) {
            // A lineup tag without a person is ignored entirely, even if it carries statistics.
            if (tag.person == null) return@OnClickListener
            if (!tag.isStatisticEmpty) {
                showStatisticsView(tag)
            } else {
                val intent = PersonIntentBuilder.Builder().setPersonId(tag.person.id).build().toIntent(context)
                if (intent != null) {
                    startActivity(intent)
                }
            }
        } else if (tag is LineupSideLineModel) {
            val sideLineModel = tag
            val intent = AppSchemeHelper.createIntentFromScheme(context, sideLineModel.scheme)
            if (intent != null) {
                startActivity(intent)
            }
        } else if (tag is PersonModel) {
            val personModel = tag
            val intent = AppSchemeHelper.createIntentFromScheme(context, personModel.scheme)
            if (intent != null) {
                startActivity(intent)
            }
        }
    }

    /**
     * Builds one mixed list for the panel: the player first, then each summary, then the keys list
     * as a single item, then a type string followed by its data list for each valid detail. For
     * example, two summaries, keys and one detail give 1+2+1+2 = 6 items. The adapter is created
     * on the first tap and reused afterward.
     */
    private fun showStatisticsView(model: LineupPersonModel) {
        val dataList: MutableList<Any?> = ArrayList()
        dataList.add(model)
        if (model.statistic.summaries != null && model.statistic.summaries.isNotEmpty()) {
            dataList.addAll(model.statistic.summaries)
        }
        if (model.statistic.keys != null && model.statistic.keys.isNotEmpty()) {
            dataList.add(model.statistic.keys)
        }
        if (model.statistic.details != null && model.statistic.details.isNotEmpty()) {
            for (detailsModel in model.statistic.details) {
                if (detailsModel != null && !TextUtils.isEmpty(detailsModel.type) && detailsModel.data != null && detailsModel.data.isNotEmpty()) {
                    dataList.add(detailsModel.type)
                    dataList.add(detailsModel.data)
                }
            }
        }
        if (mStatisticsRecyclerView == null) {
            // The stub can be inflated only once, which is why this branch runs only while
            // mStatisticsRecyclerView is null.
            val stub = mParentView!!.findViewById<ViewStub>(R.id.statistics_view_stub)!!
            val inflated = stub.inflate()
            mStatisticsRecyclerView = inflated as RecyclerView
            mStatisticsRecyclerView!!.layoutManager = BaseLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            // The runnable passed to the adapter closes the panel by sliding it down its full
            // height over 500 ms. Items are cleared only when that animation ends.
            mStatisticsAdapter = MatchPlayerAdapter(requireContext(), mOnPlayerClickListener, Runnable {
                val animation = TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 1f
                )
                animation.duration = 500
                animation.interpolator = DecelerateInterpolator(2f)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}
                    override fun onAnimationEnd(animation: Animation) {
                        mStatisticsAdapter?.clearItems()
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
                mStatisticsRecyclerView?.startAnimation(animation)
                mStatisticsRecyclerView?.visibility = View.GONE
            }, dataList)
            mStatisticsRecyclerView!!.adapter = mStatisticsAdapter
        } else {
            // On later taps the existing adapter gets the new list and a full refresh instead of a
            // new adapter.
            mStatisticsAdapter?.setItems(dataList)
            mStatisticsAdapter?.notifyDataSetChanged()
        }
        // INVISIBLE keeps the panel in layout, so the posted block runs after it has a measured
        // height. The animation then slides it up from one full height below to its place over 500
        // ms.
        mStatisticsRecyclerView?.visibility = View.INVISIBLE
        mStatisticsRecyclerView?.post {
            val animation = TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f
            )
            animation.duration = 500
            animation.interpolator = DecelerateInterpolator(2f)
            mStatisticsRecyclerView?.startAnimation(animation)
            mStatisticsRecyclerView?.visibility = View.VISIBLE
        }
    }

    /**
     * No listeners are needed here; the pull-to-refresh listener is set in initView instead.
     */
    override fun setListener() {}

    companion object {
        private const val TAG = "OverviewFragment"
        private const val MATCH_ID = "MATCH_ID"
        private const val MATCH_STATUS = "MATCH_STATUS"
        /**
         * Delay between automatic reloads for a playing match, in milliseconds.
         */
        private const val REFRESH_TIME = 30 * 1000 // 30秒

        /**
         * Both values may be null and are stored under the same keys that onCreate reads back.
         */
        fun newInstance(matchId: String?, status: String?): OverviewFragment {
            val fragment = OverviewFragment()
            val args = Bundle()
            args.putString(MATCH_ID, matchId)
            args.putString(MATCH_STATUS, status)
            fragment.arguments = args
            return fragment
        }
    }
}
