/*
 * Shows one match's line-ups. It loads team and line-up data through a presenter and fills a
 * LineupsView pitch with header views, player tiles and fallback lists for starters, substitutes
 * and sidelined players. The match id comes from the arguments. lazyLoad asks the presenter for
 * data once the view is prepared and the fragment is visible. The presenter answers through
 * onShowTeam, showViews, onEmpty or onError. onShowTeam adds header views tagged "home_formation"
 * and "away_formation", and showViews later finds them by tag to write the formation text, so team
 * data has to arrive first for formations to show. BooleanToggle events from EventBus switch
 * nested scrolling on and off.
 */
package com.quaderel.news.match.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quaderel.news.R
import com.quaderel.news.entity.ErrorEntity
import com.quaderel.news.entity.model.PersonModel
import com.quaderel.news.entity.model.lineup.LineupMatchPersonModel
import com.quaderel.news.entity.model.lineup.LineupPersonModel
import com.quaderel.news.entity.model.lineup.LineupSideLineListModel
import com.quaderel.news.entity.model.lineup.LineupSideLineModel
import com.quaderel.news.entity.model.preview.TeamModel
import com.quaderel.news.managers.AppSchemeHelper
import com.quaderel.news.match.adapter.MatchPlayerAdapter
import com.quaderel.news.match.adapter.TournamentFakeAdapter
import com.quaderel.news.match.contract.LineupContract
import com.quaderel.news.match.presenter.LineupPresenter
import com.quaderel.news.match.view.LineupsItemView
import com.quaderel.news.match.view.LineupsView
import com.quaderel.news.mvp.base.fragment.BaseLazyFragment
import com.quaderel.news.util.CommonUtils
import com.quaderel.news.util.PreferenceUtil
import com.quaderel.news.view.EmptyView
import com.quaderel.news.view.FakeListView
import com.quaderel.news.view.InterceptNestedScrollView
import com.quaderel.news.view.LocaleTextView
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager
import com.alnodor.news.core.event.BooleanToggle
import com.alnodor.news.core.scheme.PersonIntentBuilder
import com.android.volley.VolleyError
import com.umeng.analytics.MobclickAgent

import de.greenrobot.event.EventBus

import kotlin.jvm.JvmStatic

class TournamentNewLineupsFragment : BaseLazyFragment<LineupContract.LineupView, LineupContract.LineupPresenter>(), LineupContract.LineupView {
    private var nestedScrollView: InterceptNestedScrollView? = null
    private var mFakeListStart: FakeListView? = null
    private var mFakeListSub: FakeListView? = null
    private var mFakeLayoutList: LinearLayout? = null
    private var mLineupsView: LineupsView? = null
    private var mEmptyView: EmptyView? = null
    private var mParentView: View? = null
    private var mMatchId: String? = null
    private var mDescLayout: ViewGroup? = null
    private var mLocationTv: TextView? = null
    private var mUmpireTv: TextView? = null
    private var mProdictedView: TextView? = null
    private var mTeamModel: TeamModel? = null
    /**
     * Starts true in onCreate, is flipped by BooleanToggle events, and is pushed to the scroll
     * view when an event arrives or the fragment becomes visible.
     */
    private var isNestedScrollingEnabled = false
    private var mAbsenceFakeView: FakeListView? = null
    private var mAbsenceLineView: View? = null
    private var mAbsenceTitleView: View? = null
    private var mSubStituteTitleView: View? = null
    private var mSubStituteLineView: View? = null
    /**
     * Read from the arguments in onCreate and left at 0 when there are no arguments.
     */
    private var collapsingHeight = 0
    private var mStatisticsRecyclerView: RecyclerView? = null
    private var mBaseLinearLayoutManager: BaseLinearLayoutManager? = null
    private var mStatisticsAdapter: MatchPlayerAdapter? = null
    private var mPersonWholeDataDescView: View? = null
    /**
     * One listener serves every tile and list row and dispatches on the view's tag at click time.
     * A LineupPersonModel that has a person opens the statistics panel if it has statistics, and
     * otherwise opens the person screen by id. LineupSideLineModel and PersonModel tags open the
     * intent built from their scheme. Other tags, and intents that come back null, are ignored.
     */
    private val mOnPlayerClickListener: View.OnClickListener = View.OnClickListener { v ->
        when (val tag = v.tag) {
            is LineupPersonModel -> {
                val lineupPersonModel = tag
                if (lineupPersonModel.person != null) {
                    if (!lineupPersonModel.isStatisticEmpty) {
                        showStatisticsView(lineupPersonModel)
                    } else {
                        val intent = PersonIntentBuilder.Builder().setId(lineupPersonModel.person.id).build().toIntent(context)
                        if (intent != null) {
                            startActivity(intent)
                        }
                    }
                }
            }

            is LineupSideLineModel -> {
                val intent = AppSchemeHelper.createIntentFromScheme(context, tag.scheme)
                if (intent != null) {
                    startActivity(intent)
                }
            }

            is PersonModel -> {
                val intent = AppSchemeHelper.createIntentFromScheme(context, tag.scheme)
                if (intent != null) {
                    startActivity(intent)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so toggle events reach onEventMainThread
        // for the whole life of the fragment, even when no view exists.
        EventBus.getDefault().register(this)
        isNestedScrollingEnabled = true
        val arguments = arguments
        // With no arguments, collapsingHeight becomes 0 and mMatchId stays null. The null id is
        // still passed to the presenter when a load runs.
        collapsingHeight = arguments?.getInt(COLLAPSINGHEIGHT) ?: 0
        mMatchId = arguments?.getString(MATCH_ID)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView sets the same flag and also calls lazyLoad. Each call still needs isVisible, so
        // the request is only sent once the fragment is showing.
        isPrepared = true
        lazyLoad()
    }

    override fun onResume() {
        // Analytics page timing: the start here pairs with the end in onPause, both keyed by the
        // class's simple name.
        MobclickAgent.onPageStart(javaClass.simpleName)
        super.onResume()
    }

    override fun onPause() {
        MobclickAgent.onPageEnd(javaClass.simpleName)
        super.onPause()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun createMvpPresenter(): LineupContract.LineupPresenter {
        return LineupPresenter(requestTag)
    }

    override fun getLayoutId(): Int {
        return R.layout.tournament_lineup
    }

    /**
     * Caches every view that the render methods use. mParentView is later dereferenced with !! to
     * inflate the statistics stub, so this must run before any player click.
     */
    override fun initView(view: View) {
        mParentView = view
        nestedScrollView = view.findViewById(R.id.scrollayout)
        mEmptyView = view.findViewById<View>(R.id.view_list_empty_layout) as EmptyView
        mDescLayout = view.findViewById(R.id.desc_layout)
        mLocationTv = view.findViewById(R.id.line_up_location)
        mUmpireTv = view.findViewById(R.id.line_up_umpire)
        mProdictedView = view.findViewById(R.id.line_up_predicted)
        mLineupsView = view.findViewById(R.id.lineups_view)
        mFakeLayoutList = view.findViewById(R.id.fake_layout3)
        mFakeListStart = view.findViewById(R.id.fake_layout1)
        mFakeListSub = view.findViewById(R.id.fake_layout2)
        mAbsenceFakeView = view.findViewById(R.id.fake_absence)
        mAbsenceLineView = view.findViewById(R.id.absence_line)
        mAbsenceTitleView = view.findViewById(R.id.absence_title)
        mPersonWholeDataDescView = view.findViewById(R.id.person_whole_data_desc)
        mSubStituteTitleView = view.findViewById(R.id.substitute_title)
        mSubStituteLineView = view.findViewById(R.id.substitute_line)
        isPrepared = true
        lazyLoad()
    }

    override fun setListener() {}
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The stored flag is applied only when the fragment becomes visible and its view exists.
        // Becoming hidden leaves the scroll view as it was.
        if (nestedScrollView != null && isVisibleToUser) {
            nestedScrollView!!.isNestedScrollingEnabled = isNestedScrollingEnabled
        }
    }

    override fun lazyLoad() {
        // Both checks must pass. The presenter answers through the LineupView callbacks below.
        if (isVisible && isPrepared) {
            mvpPresenter?.showTeamPage(context, mMatchId)
        }
    }

    /**
     * EventBus calls this on the main thread because of the method name. A true flag turns nested
     * scrolling off. The value is stored even without a view, so setUserVisibleHint can apply it
     * later.
     */
    fun onEventMainThread(toggle: BooleanToggle) {
        isNestedScrollingEnabled = !toggle.flag
        if (nestedScrollView == null) {
            return
        }
        nestedScrollView!!.isNestedScrollingEnabled = isNestedScrollingEnabled
    }

    /**
     * Builds one flat list in a fixed order: the person, then each summary, then the keys list as
     * a single item, then a type string followed by its data list for each detail with a non-empty
     * type and data. For example, 2 summaries, keys and 1 valid detail give 1 + 2 + 1 + 2 = 6
     * items.
     */
    fun showStatisticsView(lineupPersonModel: LineupPersonModel) {
        val modelList = ArrayList<Any?>()
        modelList.add(lineupPersonModel)
        if (lineupPersonModel.statistic.summaries != null && !lineupPersonModel.statistic.summaries.isEmpty()) {
            modelList.addAll(lineupPersonModel.statistic.summaries)
        }
        if (lineupPersonModel.statistic.keys != null && !lineupPersonModel.statistic.keys.isEmpty()) {
            modelList.add(lineupPersonModel.statistic.keys)
        }
        if (lineupPersonModel.statistic.details != null && !lineupPersonModel.statistic.details.isEmpty()) {
            for (detailModel in lineupPersonModel.statistic.details) {
                if (detailModel != null && !TextUtils.isEmpty(detailModel.type) && detailModel.data != null && !detailModel.data.isEmpty()) {
                    modelList.add(detailModel.type)
                    modelList.add(detailModel.data)
                }
            }
        }
        // The stub is inflated only on the first call, because inflating replaces it. Later calls
        // reuse the same RecyclerView and adapter and only swap the items.
        if (mStatisticsRecyclerView == null) {
            mStatisticsRecyclerView = (mParentView!!.findViewById<View>(R.id.statistics_layout) as ViewStub).inflate() as RecyclerView
            mBaseLinearLayoutManager = BaseLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            mStatisticsRecyclerView?.layoutManager = mBaseLinearLayoutManager
            // The Runnable given to the adapter closes the panel. It slides the panel down by its
            // own full height over 500 ms, marks it GONE and clears the adapter's items when the
            // animation ends.
            mStatisticsAdapter = MatchPlayerAdapter(requireContext(), mOnPlayerClickListener, Runnable {
                val translateAnimation = TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f)
                translateAnimation.duration = 500
                translateAnimation.interpolator = DecelerateInterpolator(2f)
                translateAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}
                    override fun onAnimationEnd(animation: Animation) {
                        if (mStatisticsAdapter != null) {
                            mStatisticsAdapter!!.clearItems()
                        }
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
                mStatisticsRecyclerView?.startAnimation(translateAnimation)
                mStatisticsRecyclerView?.setVisibility(View.GONE)
            }, modelList)
            mStatisticsRecyclerView?.adapter = mStatisticsAdapter
        } else {
            mStatisticsAdapter?.setItems(modelList)
            mStatisticsAdapter?.notifyDataSetChanged()
        }
        // INVISIBLE lets the list be laid out without being drawn. post waits for that layout, so
        // the slide-in from one full own height below (1 to 0) uses the measured height.
        mStatisticsRecyclerView?.setVisibility(View.INVISIBLE)
        mStatisticsRecyclerView?.post {
            val translateAnimation = TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f)
            translateAnimation.duration = 500
            translateAnimation.interpolator = DecelerateInterpolator(2f)
            mStatisticsRecyclerView?.startAnimation(translateAnimation)
            mStatisticsRecyclerView?.visibility = View.VISIBLE
        }
    }

    fun hideLoadingView() {
        mEmptyView?.show(false)
    }

    /**
     * Keeps the team model for the player-tile logos and buildLineupList. Adds header views to
     * mLineupsView in this order: home formation, home age/value, away formation, away age/value.
     * Each is added only when its data is present.
     */
    override fun onShowTeam(teamModel: TeamModel?) {
        mTeamModel = teamModel
        if (mTeamModel?.home != null && !TextUtils.isEmpty(mTeamModel!!.home.getName())) {
            // Inflated with no parent, so the XML root layout attributes are dropped and
            // LineupsView supplies default layout params in addView.
            val formationView = LayoutInflater.from(context).inflate(R.layout.view_lineup_formation, null) as LinearLayout
            val iv: ImageView = formationView.findViewById(R.id.iv_team_logo)!!
            formationView.setVisibility(View.VISIBLE)
            iv.setImageURI(CommonUtils.parseUri(mTeamModel!!.home.logo))
            formationView.setTag("home_formation")
            mLineupsView?.addView(formationView)
        }
        // The age/value view appears when either field is non-empty, and each text view stays
        // hidden unless its own field has text.
        if (mTeamModel?.home != null && (!TextUtils.isEmpty(mTeamModel!!.home.getTeam_age()) || !TextUtils.isEmpty(mTeamModel!!.home.getTeam_market_value()))) {
            val teamageView = LayoutInflater.from(context).inflate(R.layout.view_lineup_teamage, null) as LinearLayout
            val ageTextView = teamageView.findViewById<TextView>(R.id.tv_age)!!
            val priceTextView = teamageView.findViewById<TextView>(R.id.tv_value)!!
            teamageView.setVisibility(View.GONE)
            if (!TextUtils.isEmpty(mTeamModel!!.home.getTeam_age()) || !TextUtils.isEmpty(mTeamModel!!.home.getTeam_market_value())) {
                teamageView.setVisibility(View.VISIBLE)
                ageTextView.visibility = View.GONE
                priceTextView.visibility = View.GONE
                if (!TextUtils.isEmpty(mTeamModel!!.home.getTeam_age())) {
                    ageTextView.visibility = View.VISIBLE
                    ageTextView.text = mTeamModel!!.home.getTeam_age()
                }
                if (!TextUtils.isEmpty(mTeamModel!!.home.getTeam_market_value())) {
                    priceTextView.visibility = View.VISIBLE
                    priceTextView.text = mTeamModel!!.home.getTeam_market_value()
                }
            }
            teamageView.tag = "home_teamage"
            mLineupsView?.addView(teamageView)
        }
        if (mTeamModel?.away != null) {
            if (!TextUtils.isEmpty(mTeamModel!!.away.getName())) {
                val formationView = LayoutInflater.from(context).inflate(R.layout.view_lineup_formation, null) as LinearLayout
                val iv: ImageView = formationView.findViewById(R.id.iv_team_logo)!!
                iv.setImageURI(CommonUtils.parseUri(mTeamModel!!.away.logo))
                formationView.setVisibility(View.VISIBLE)
                formationView.tag = "away_formation"
                mLineupsView?.addView(formationView)
            }
            // Returning here only skips the away age/value view, because this is the last block of
            // the method.
            if (TextUtils.isEmpty(mTeamModel!!.away.getTeam_age()) && TextUtils.isEmpty(mTeamModel!!.away.getTeam_market_value())) {
                return
            }
            val teamageView = LayoutInflater.from(context).inflate(R.layout.view_lineup_teamage, null) as LinearLayout
            val ageTextView = teamageView.findViewById<TextView>(R.id.tv_age)!!
            val priceTextView = teamageView.findViewById<TextView>(R.id.tv_value)!!
            teamageView.setVisibility(View.VISIBLE)
            ageTextView.visibility = View.GONE
            priceTextView.visibility = View.GONE
            if (!TextUtils.isEmpty(mTeamModel!!.away.getTeam_age())) {
                ageTextView.visibility = View.VISIBLE
                ageTextView.text = mTeamModel!!.away.getTeam_age()
            }
            if (!TextUtils.isEmpty(mTeamModel!!.away.getTeam_market_value())) {
                priceTextView.visibility = View.VISIBLE
                priceTextView.text = mTeamModel!!.away.getTeam_market_value()
            }
            teamageView.tag = "away_teamage"
            mLineupsView?.addView(teamageView)
        }
    }

    /**
     * Handles three cases. In forecast mode, it shows the predicted label, replaces the umpire
     * text with a fixed confirmation notice without icons, shows the venue if any and ignores the
     * referee. With no venue and no referee, the block is hidden. Otherwise it shows whichever of
     * the two is present. The location and umpire views are only ever made visible here, never
     * hidden.
     */
    private fun showVenue(venue: String, referrer: String, forecast: Boolean) {
        if (forecast) {
            mProdictedView?.visibility = View.VISIBLE
            mUmpireTv?.text = "Line-ups will be confirmed about\n1 hour before the game."
            mUmpireTv?.setCompoundDrawables(null, null, null, null)
            mDescLayout?.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(venue)) {
                mLocationTv?.text = venue
                mLocationTv?.visibility = View.VISIBLE
            }
        } else if (TextUtils.isEmpty(venue) && TextUtils.isEmpty(referrer)) {
            mDescLayout?.visibility = View.GONE
        } else {
            mDescLayout?.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(venue)) {
                mLocationTv?.text = venue
                mLocationTv?.visibility = View.VISIBLE
            }
            if (!TextUtils.isEmpty(referrer)) {
                mUmpireTv?.text = referrer
                mUmpireTv?.visibility = View.VISIBLE
            }
        }
    }

    private fun showStartPlayer(lineupPersonModelList: List<LineupPersonModel>?, logo: String?, kind: String, line: Int) {
        // getMaxLinePerson returns 0 for a formation without dashes or digits, and this guard
        // stops the division by that 0.
        if (lineupPersonModelList == null || line == 0) {
            return
        }
        val screenWidth = CommonUtils.getScreenWidth(context) - CommonUtils.dip2px(context, 24.toFloat())
        val width = screenWidth / line
        val n = lineupPersonModelList.size - 1
        var i = 0
        while (i <= n) {
            val model = lineupPersonModelList[i]
            model.place = kind
            model.team_logo = logo
            val lineupsItemView = LayoutInflater.from(context).inflate(R.layout.item_lineup_player, mLineupsView, false) as LineupsItemView
            lineupsItemView.setData(model)
            lineupsItemView.layoutParams.width = width
            lineupsItemView.layoutParams.height = width
            mLineupsView?.addView(lineupsItemView)
            lineupsItemView.setOnClickListener(mOnPlayerClickListener)
            // The tag is read by mOnPlayerClickListener when clicked, so setting it after the
            // listener is fine.
            lineupsItemView.tag = model
            i++
        }
    }

    /**
     * Main render, called by the presenter with the line-up data. It fills the venue block, the
     * forecast or weather header and the statistics hint. It then writes the formations into the
     * headers from onShowTeam and builds the pitch or the fallback list, then the substitutes and
     * sidelined lists. It clears the loading state at the end unless an empty line-up stops it
     * first.
     */
    override fun showViews(lineupMatchPersonModel: LineupMatchPersonModel?) {
        val data = lineupMatchPersonModel?.data ?: return
        val venue = data.venue
        val referrer = data.referrerName
        val forecast = data.isForecast
        showVenue(venue, referrer, forecast)
        val weather = data.weather
        val temperature = data.temperature
        // In forecast mode, two prediction placeholders tagged "home_prediction" and
        // "away_prediction" are added and no weather view is built. Weather only shows for
        // confirmed line-ups.
        if (data.isForecast) {
            if (mParentView != null) {
                val layout = mParentView!!.findViewById<View>(R.id.lineup_layout)!!
                layout?.setBackgroundColor(Color.parseColor("#353D45"))
            }
            val homePrediction = LayoutInflater.from(context).inflate(R.layout.item_lineup_prediction, mLineupsView, false)
            homePrediction.tag = "home_prediction"
            mLineupsView?.addView(homePrediction)
            val awayPrediction = LayoutInflater.from(context).inflate(R.layout.item_lineup_prediction, mLineupsView, false)
            awayPrediction.tag = "away_prediction"
            mLineupsView?.addView(awayPrediction)
        } else if (!TextUtils.isEmpty(weather) || !TextUtils.isEmpty(temperature)) {
            val weatherView = LayoutInflater.from(context).inflate(R.layout.view_lineup_weather, null) as LinearLayout
            val weatherTextView = weatherView.findViewById<TextView>(R.id.tv_1)!!
            val temperatureTextView = weatherView.findViewById<TextView>(R.id.tv_2)!!
            // Both weather lines are right-aligned inside their LinearLayout by replacing their
            // gravity params.
            val weatherParams = weatherTextView.layoutParams as LinearLayout.LayoutParams
            val temperatureParams = temperatureTextView.layoutParams as LinearLayout.LayoutParams
            weatherParams.gravity = Gravity.RIGHT
            temperatureParams.gravity = Gravity.RIGHT
            weatherTextView.layoutParams = weatherParams
            temperatureTextView.layoutParams = temperatureParams
            if (!TextUtils.isEmpty(weather)) {
                weatherTextView.text = weather
            }
            if (!TextUtils.isEmpty(temperature)) {
                temperatureTextView.text = temperature
            }
            weatherView.visibility = View.VISIBLE
            weatherView.tag = "weather"
            mLineupsView?.addView(weatherView)
        }
        if (data.hasStatistics()) {
            // A counter in preferences limits the statistics hint to the first three renders that
            // have statistics. Each showing adds one, and tapping the hint hides it for the
            // current view only.
            val fullDataHintCount = PreferenceUtil.getInt(context, "af_person_whole_data_times", 0)
            if (fullDataHintCount < 3) {
                mPersonWholeDataDescView?.visibility = View.VISIBLE
                mPersonWholeDataDescView?.setOnClickListener { mPersonWholeDataDescView?.visibility = View.GONE }
                PreferenceUtil.putInt(context, "af_person_whole_data_times", fullDataHintCount + 1)
            }
        }
        val homeFormation = data.getHomeFormation()
        val awayFormation = data.getAwayFormation()
        // Defaults to 4 tiles per row when a side has no formation text. With text, the largest
        // row is used: "4-3-3" gives 4 and "3-5-2" gives 5.
        var homeLine = 4
        var awayLine = 4
        if (!TextUtils.isEmpty(homeFormation)) {
            val formationView = mLineupsView?.findViewWithTag<View>("home_formation")
            if (formationView != null) {
                val value = formationView.findViewById<LocaleTextView>(R.id.tv_2)!!
                value.text = homeFormation
            }
            homeLine = getMaxLinePerson(homeFormation)
        }
        if (!TextUtils.isEmpty(awayFormation)) {
            val formationView = mLineupsView?.findViewWithTag<View>("away_formation")
            if (formationView != null) {
                val value = formationView.findViewById<LocaleTextView>(R.id.tv_2)!!
                value.text = awayFormation
            }
            awayLine = getMaxLinePerson(awayFormation)
        }
        val homeLineupModel = data.home
        val awayLineupModel = data.away
        // Shows "not confirmed" and stops when either side is null, or when both are present but
        // every start and sub list is null or empty.
        if ((homeLineupModel == null || awayLineupModel == null || homeLineupModel != null && (homeLineupModel.sub == null || homeLineupModel.sub.isEmpty()) && (homeLineupModel.start == null || homeLineupModel.start.isEmpty()) && awayLineupModel != null && (awayLineupModel.sub == null || awayLineupModel.sub.isEmpty()) && (awayLineupModel.start == null || awayLineupModel.start.isEmpty()))) {
            mEmptyView?.showNothingData(0, requireContext().getString(R.string.line_up_not_confirmed), null)
            return
        }
        // A null presenter makes hasData null, which the next check treats like false.
        val hasData = mvpPresenter?.checkLineupData(data)
        // Confirmed, valid data draws starters as tiles on the pitch. Otherwise the pitch is
        // hidden and the presenter pairs the home and away starters into rows for the list
        // fallback.
        if (data.isDisplay && hasData == true) {
            mLineupsView?.visibility = View.VISIBLE
            val homeStart = homeLineupModel.start
            showStartPlayer(homeStart, mTeamModel?.home?.logo, "home", homeLine)
            val awayStart = awayLineupModel.start
            showStartPlayer(awayStart, mTeamModel?.away?.logo, "away", awayLine)
        } else {
            mLineupsView?.visibility = View.GONE
            mFakeLayoutList?.visibility = View.VISIBLE
            val lineupModelList = mvpPresenter?.buildLineupList(mTeamModel, homeLineupModel.start, awayLineupModel.start)
            val tpAdapter = TournamentFakeAdapter(requireContext(), mOnPlayerClickListener, lineupModelList)
            mFakeListStart?.setAdapter(tpAdapter)
        }
        // The substitutes list is built if either side has subs. Otherwise its title, divider and
        // list are all hidden.
        if (homeLineupModel.sub != null && !homeLineupModel.sub.isEmpty() || awayLineupModel.sub != null && !awayLineupModel.sub.isEmpty()) {
            val lineupModelList = mvpPresenter?.buildLineupList(mTeamModel, homeLineupModel.sub, awayLineupModel.sub)
            val tpAdapter = TournamentFakeAdapter(requireContext(), mOnPlayerClickListener, lineupModelList)
            mFakeListSub?.setAdapter(tpAdapter)
        } else {
            mSubStituteLineView?.visibility = View.GONE
            mSubStituteTitleView?.visibility = View.GONE
            mFakeListSub?.visibility = View.GONE
        }
        val homeAbnorList = homeLineupModel.side_line
        val awayAbnorList = awayLineupModel.side_line
        if (homeAbnorList != null && !homeAbnorList.isEmpty() || awayAbnorList != null && !awayAbnorList.isEmpty()) {
            // Sidelined rows are paired by index up to the longer list, and a side that is short
            // leaves its slot unset. For example, 3 home and 1 away give 3 rows, with rows 2 and 3
            // holding only a home entry.
            var max = if (homeLineupModel.side_line != null) homeLineupModel.side_line.size else 0
            if (awayLineupModel.side_line != null && awayLineupModel.side_line.size > max) {
                max = awayLineupModel.side_line.size
            }
            if (max > 0) {
                val abnormals = ArrayList<LineupSideLineListModel>()
                var i = 0
                while (i < max) {
                    val model = LineupSideLineListModel()
                    if (homeLineupModel.side_line != null && homeLineupModel.side_line.size > i) {
                        model.mHome = homeLineupModel.side_line[i]
                    }
                    if (awayLineupModel.side_line != null && awayLineupModel.side_line.size > i) {
                        model.mAway = awayLineupModel.side_line[i]
                    }
                    abnormals.add(model)
                    i++
                }
                if (!abnormals.isEmpty()) {
                    // The absence title, divider and list are only made visible here, so without
                    // sidelined players they keep their layout visibility.
                    mAbsenceTitleView?.visibility = View.VISIBLE
                    mAbsenceLineView?.visibility = View.VISIBLE
                    mAbsenceFakeView?.visibility = View.VISIBLE
                    val tpAdapter = TournamentFakeAdapter(requireContext(), mOnPlayerClickListener, abnormals)
                    mAbsenceFakeView?.setAdapter(tpAdapter)
                }
            }
        }
        // Removes the loading state once everything is rendered. The early returns above instead
        // leave the "not confirmed" message showing.
        mEmptyView?.show(false)
    }

    /**
     * Splits the formation on "-", trims each part, parses the parts that are digits only and
     * returns the largest. Text without a dash returns 0, so "11" gives 0 and " 4 - 2-3-1" gives
     * 4.
     */
    private fun getMaxLinePerson(lineup: String): Int {
        var max = 0
        if (lineup.contains("-")) {
            val split = lineup.split("-".toRegex()).toTypedArray()
            for (num in split) {
                if (TextUtils.isEmpty(num)) {
                    continue
                }
                val nval = num.trim { it <= ' ' }
                if (TextUtils.isDigitsOnly(nval)) {
                    val n = nval.toInt()
                    if (n > max) {
                        max = n
                    }
                }
            }
        }
        return max
    }

    /**
     * Same "not confirmed" message as the empty-line-up case in showViews, with no icon and no
     * retry button.
     */
    override fun onEmpty() {
        mEmptyView?.showNothingData(0, requireContext().getString(R.string.line_up_not_confirmed), null)
    }

    /**
     * Prefers the message parsed from the error body. Any exception while parsing is logged and
     * dropped. With no message, it chooses between the network-disabled and request-failed
     * strings.
     */
    override fun onError(error: VolleyError?) {
        var message = ""
        try {
            val entity: ErrorEntity? = CommonUtils.getErrorEntity(error)
            if (entity != null && !TextUtils.isEmpty(entity.message)) {
                message = entity.message
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (TextUtils.isEmpty(message)) {
            message = if (CommonUtils.isNetworkError(error)) {
                getString(R.string.network_disable)
            } else {
                getString(R.string.request_fail)
            }
        }
        mEmptyView?.showNothingData(R.drawable.no_network, message, getString(R.string.refresh_retry))
        // Retry shows the loading state again and repeats the request for the same match id. The
        // presenter then calls back into the same methods.
        mEmptyView?.setOnRefresh {
            mEmptyView?.show(true)
            mvpPresenter?.showTeamPage(context, mMatchId)
        }
    }

    companion object {
        /**
         * Public so other code can read or write the match id argument under the same key.
         */
        const val MATCH_ID = "MATCH_ID"
        private const val COLLAPSINGHEIGHT = "collapsingHeight"

        @JvmStatic
        fun newInstance(matchId: String?, collapsingHeight: Int): TournamentNewLineupsFragment {
            val fragment = TournamentNewLineupsFragment()
            val bundle = Bundle()
            bundle.putInt(COLLAPSINGHEIGHT, collapsingHeight)
            bundle.putString(MATCH_ID, matchId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
