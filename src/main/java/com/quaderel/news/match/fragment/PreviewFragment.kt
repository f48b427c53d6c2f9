/*
 * Renders the pre-match preview for one match: a fan vote block with animated percentage bars,
 * plus a stack of optional statistic sections built from the presenter's responses. The presenter
 * from createMvpPresenter is asked for preview and vote data by lazyLoad, by pull-to-refresh and
 * by the error retry button, and it answers through the MatchPreviewView callbacks. Each section
 * callback looks up its section inside mContainerLL by id, or inflates and appends it the first
 * time. Sections therefore stack in the order their data first arrives, and later refreshes refill
 * the same views. Team names and logos inside sections come from mTeamInfo, so a section shows
 * them only if onResponseTeamData ran before it. Vote state moves through mVoteItem and
 * mVoteModel: a click records the option, and onVoteSuccess patches the cached counts and redraws
 * the block.
 */
package com.quaderel.news.match.fragment

import android.animation.ValueAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quaderel.news.R
import com.quaderel.news.entity.ErrorEntity
import com.quaderel.news.entity.model.preview.LastGameItemDataModel
import com.quaderel.news.entity.model.preview.LeagueTableTeamDataModel
import com.quaderel.news.entity.model.preview.LeagueTableTeamModel
import com.quaderel.news.entity.model.preview.MatchFeatureModel
import com.quaderel.news.entity.model.preview.OddsModel
import com.quaderel.news.entity.model.preview.PreviewAbsenteeDataModel
import com.quaderel.news.entity.model.preview.PreviewComprehensiveStrengthModel
import com.quaderel.news.entity.model.preview.PreviewLastGameDataModel
import com.quaderel.news.entity.model.preview.PreviewLeagueDataModel
import com.quaderel.news.entity.model.preview.PreviewLeagueGroupDataModel
import com.quaderel.news.entity.model.preview.PreviewOddsModel
import com.quaderel.news.entity.model.preview.PreviewRecentGameDataModel
import com.quaderel.news.entity.model.preview.PreviewSceneModel
import com.quaderel.news.entity.model.preview.TeamModel
import com.quaderel.news.entity.model.preview.VotesModel
import com.quaderel.news.match.contract.MatchPreviewContract
import com.quaderel.news.match.presenter.MatchPreviewPresenter
import com.quaderel.news.match.view.FeatureMatchView
import com.quaderel.news.match.view.PreviewCornorView
import com.quaderel.news.match.view.PreviewDefenseView
import com.quaderel.news.match.view.PreviewHalfAllView
import com.quaderel.news.match.view.PreviewSceneView
import com.quaderel.news.match.view.PreviewStatisticsView
import com.quaderel.news.match.view.PreviewStrengthPkView
import com.quaderel.news.mvp.base.fragment.BaseLazyFragment
import com.quaderel.news.util.CommonUtils
import com.quaderel.news.util.TimeUtils
import com.quaderel.news.view.EmptyView
import com.quaderel.news.view.LocaleTextView
import com.quaderel.news.view.UnifyImageView
import com.alnodor.news.core.event.TextEvent
import com.alnodor.news.core.scheme.MatchSchemer
import com.alnodor.news.core.scheme.PersonIntentBuilder
import com.android.volley.VolleyError
import de.greenrobot.event.EventBus
import java.math.BigDecimal

/**
 * Create instances through newInstance so that onCreate finds the match id, status and start time
 * in the arguments bundle.
 */
class PreviewFragment : BaseLazyFragment<MatchPreviewContract.MatchPreviewView, MatchPreviewContract.MatchPreviewPresenter>(), MatchPreviewContract.MatchPreviewView {

    /**
     * The spinner is turned off by showConnectError, showEmptyView and onResponseTeamData, not by
     * the section callbacks.
     */
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Passed as is to every presenter load, and used by onVoteSuccess's vote request. It stays
     * null if the fragment was created without arguments.
     */
    private var mMatchId: String? = null
    /**
     * showVotesView compares this with "Cancelled", "Playing" and "Played" to decide whether
     * voting stays closed.
     */
    private var mStatus: String? = null
    /**
     * Only forwarded to FeatureMatchView.setupView together with the featured match list.
     */
    private var mStartPlay: String? = null
    /**
     * Obtained in onCreate, which runs before the view exists, so it is ready before any callback
     * inflates sections or rows. Every inflate passes a null parent, and the view is then added to
     * a container by hand.
     */
    private var mInflater: LayoutInflater? = null
    /**
     * Parent of every dynamically added section; callbacks find their section again through
     * findViewById on this layout.
     */
    private var mContainerLL: LinearLayout? = null
    private var mEmptyView: EmptyView? = null
    private var mVoteLL: LinearLayout? = null
    /**
     * Receives the support_count string together with the total vote count.
     */
    private var mLabelSupportTv: LocaleTextView? = null
    /**
     * Percentage labels for home, draw and away. setVoteAnimator also animates their heights, so
     * they double as the vote bars.
     */
    private var mHomeVoteTv: LocaleTextView? = null
    private var mDrawVoteTv: LocaleTextView? = null
    private var mAwayVoteTv: LocaleTextView? = null
    /**
     * Filled with the team logos in onResponseTeamData, only for the sides that are present.
     */
    private var mVoteLogoHomeIv: UnifyImageView? = null
    private var mVoteLogoAwayTv: UnifyImageView? = null
    /**
     * Option icons, set to half alpha once voting is closed or already used.
     */
    private var mVoteIv1: ImageView? = null
    private var mVoteIv2: ImageView? = null
    private var mVoteIv3: ImageView? = null
    /**
     * Option captions; the one matching the stored vote is replaced with the voted string.
     */
    private var mVoteTv1: TextView? = null
    private var mVoteTv2: TextView? = null
    private var mVoteTv3: TextView? = null
    //记录球队的选择信息
    private var mTeamInfo: TeamModel? = null
    //记录投票的选项主客和、平
    private var mVoteItem = 0
    /**
     * The last vote model shown. onVoteSuccess keeps it so it can patch the counts and redraw
     * without reloading.
     */
    private var mVoteModel: VotesModel? = null
    /**
     * Tap targets for the three options. showVotesView attaches mOnClickListener to them only
     * while voting is open.
     */
    private var mHomeVoteLayout: View? = null
    private var mDrawVoteLayout: View? = null
    private var mAwayVoteLayout: View? = null
    /**
     * Built in setListener and shared by all three options. It must exist before showVotesView
     * attaches it.
     */
    private var mOnClickListener: View.OnClickListener? = null
    /**
     * Reads back the values newInstance stored. If there are no arguments, all three stay null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            mMatchId = arguments.getString(MATCH_ID)
            mStatus = arguments.getString(MATCH_STATUS)
            mStartPlay = arguments.getString(MATCH_START_PLAY)
        }
        mInflater = LayoutInflater.from(context)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * The presenter is tagged with the base class's requestTag.
     */
    override fun createMvpPresenter(): MatchPreviewContract.MatchPreviewPresenter {
        return MatchPreviewPresenter(requestTag)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_preview
    }

    /**
     * Binds the vote widgets and the section container. Pull-to-refresh fires the preview load and
     * the votes load together, the same pair that lazyLoad and the error retry use.
     */
    override fun initView(rootView: View) {
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout)
        mSwipeRefreshLayout?.setOnRefreshListener {
            mvpPresenter?.loadPreview(mMatchId)
            mvpPresenter?.loadVotes(mMatchId)
        }
        mContainerLL = rootView.findViewById(R.id.ll_container)
        mEmptyView = rootView.findViewById(R.id.view_list_empty_layout)
        mVoteLL = rootView.findViewById(R.id.ll_vote)
        mLabelSupportTv = rootView.findViewById(R.id.tv_label_support)
        mHomeVoteTv = rootView.findViewById(R.id.tv_home_vote)
        mDrawVoteTv = rootView.findViewById(R.id.tv_draw_vote)
        mAwayVoteTv = rootView.findViewById(R.id.tv_away_vote)
        mVoteIv1 = rootView.findViewById(R.id.iv_vote_1)
        mVoteIv2 = rootView.findViewById(R.id.iv_vote_2)
        mVoteIv3 = rootView.findViewById(R.id.iv_vote_3)
        mVoteTv1 = rootView.findViewById(R.id.tv_vote_1)
        mVoteTv2 = rootView.findViewById(R.id.tv_vote_2)
        mVoteTv3 = rootView.findViewById(R.id.tv_vote_3)
        mHomeVoteLayout = rootView.findViewById(R.id.home_vote)
        mDrawVoteLayout = rootView.findViewById(R.id.draw_vote)
        mAwayVoteLayout = rootView.findViewById(R.id.away_vote)
        mVoteLogoHomeIv = rootView.findViewById(R.id.iv_vote_logo_home)
        mVoteLogoAwayTv = rootView.findViewById(R.id.iv_vote_logo_away)
        // The flag is set only after every view is bound, so the lazyLoad guard lets a load
        // through only once the callbacks have widgets to fill.
        isPrepared = true
        lazyLoad()
    }

    /**
     * One listener serves all three options and maps the clicked view id to 1, 2 or 3. It then
     * makes all three areas unclickable, so a second choice can't be sent before the response
     * arrives. Finally it passes the match id and the option to the presenter's loadPreviewTab.
     * Because setOnClickListener makes a view clickable again, a later showVotesView that finds
     * voting still open re-enables the options.
     */
    override fun setListener() {
        mOnClickListener = View.OnClickListener { v ->
            if (v.id == R.id.home_vote) {
                mVoteItem = 1
            } else if (v.id == R.id.draw_vote) {
                mVoteItem = 2
            } else if (v.id == R.id.away_vote) {
                mVoteItem = 3
            }
            mHomeVoteLayout?.isClickable = false
            mDrawVoteLayout?.isClickable = false
            mAwayVoteLayout?.isClickable = false
            mvpPresenter?.loadPreviewTab(mMatchId, mVoteItem)
        }
    }

    /**
     * 懒加载
     */
    override fun lazyLoad() {
        // Both conditions must hold. If the fragment is not visible when initView calls this,
        // nothing is loaded from here, and the load depends on the next call to lazyLoad.
        if (!isVisible || !(isPrepared)) {
            return
        }
        // The preview and the votes are requested separately, so their callbacks can arrive in
        // either order.
        mvpPresenter?.loadPreview(mMatchId)
        mvpPresenter?.loadVotes(mMatchId)
    }

    /**
     * Picks a message in three steps: first the server's own message parsed from the Volley error,
     * then, if that is missing or empty, network_disable when CommonUtils reports a network error,
     * and otherwise request_fail. For example, a timeout whose body carries no message falls
     * through to one of the two fixed strings.
     */
    override fun showConnectError(error: VolleyError?) {
        var errorEntity: ErrorEntity? = null
        // Any exception from parsing is printed and swallowed, which leaves errorEntity null and
        // sends the method to the fallback strings.
        try {
            errorEntity = CommonUtils.parseError(error)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var message: String?
        if (errorEntity != null && !TextUtils.isEmpty(errorEntity.message)) {
            message = errorEntity.message
        } else {
            message = ""
        }
        if (TextUtils.isEmpty(message)) {
            if (CommonUtils.isNetworkError(error)) {
                message = getString(R.string.network_disable)
            } else {
                message = getString(R.string.request_fail)
            }
        }
        // The empty view shows the no-network image, the chosen message and a retry label.
        mEmptyView?.showNothingData(R.drawable.no_network, message,
                getString(R.string.refresh_retry))
        // Retry calls show(true) on the empty view, then reloads votes and preview. The handler is
        // set again on every error, which replaces the previous one.
        mEmptyView?.setOnRefresh {
            mEmptyView?.show(true)
            mvpPresenter?.loadVotes(mMatchId)
            mvpPresenter?.loadPreview(mMatchId)
        }
        mSwipeRefreshLayout?.setRefreshing(false)
    }

    /**
     * Hands the empty state to EmptyView and stops the refresh spinner.
     */
    override fun showEmptyView() {
        mEmptyView?.onEmpty()
        mSwipeRefreshLayout?.setRefreshing(false)
    }

    /**
     * Stores the team info that later sections read for names and logos. A null argument also
     * clears mTeamInfo, so sections drawn afterwards show no team names. The empty view is hidden
     * even when info is null.
     */
    override fun onResponseTeamData(info: TeamModel?) {
        mSwipeRefreshLayout?.setRefreshing(false)
        mEmptyView?.show(false)
        mSwipeRefreshLayout?.setRefreshing(false)
        mTeamInfo = info
        if (mTeamInfo == null) {
            return
        }
        if (mTeamInfo?.home != null) {
            mVoteLogoHomeIv?.setImageURI(mTeamInfo?.home?.logo)
        }
        if (mTeamInfo?.away != null) {
            mVoteLogoAwayTv?.setImageURI(mTeamInfo?.away?.logo)
        }
    }

    /**
     * A model without data hides the whole vote block. Otherwise the model is cached for
     * onVoteSuccess, and voteTeam picks one of three states. With "voteNone" on a cancelled, live
     * or finished match, the options are dimmed and left without listeners. With "voteNone" on any
     * other status, the listeners are attached. With any other value, the voted option is marked
     * and all options are dimmed.
     */
    override fun showVotesView(votesModel: VotesModel?) {
        val votesDataModel = votesModel?.data
        if (null == votesDataModel) {
            mVoteLL?.setVisibility(View.GONE)
            return
        } else {
            mVoteLL?.setVisibility(View.VISIBLE)
        }
        mVoteModel = votesModel
        val voteTeam = votesDataModel.getVoteTeam()
        if ("voteNone" == voteTeam) {
            if ("Cancelled" == mStatus || "Playing" == mStatus || "Played" == mStatus) {

                mVoteTv1?.setTextColor(getResources().getColor(R.color.color_vote_txt))
                mVoteTv2?.setTextColor(getResources().getColor(R.color.color_vote_txt))
                mVoteTv3?.setTextColor(getResources().getColor(R.color.color_vote_txt))
                mVoteIv1?.setAlpha(0.5f)
                mVoteIv2?.setAlpha(0.5f)
                mVoteIv3?.setAlpha(0.5f)
            } else {
                mHomeVoteLayout?.setOnClickListener(mOnClickListener)
                mAwayVoteLayout?.setOnClickListener(mOnClickListener)
                mDrawVoteLayout?.setOnClickListener(mOnClickListener)
            }
        } else {
            // "voteHome" marks the first caption and "voteDraw" the second. Every other
            // non-"voteNone" value, including null, marks the third.
            if ("voteHome" == voteTeam) {
                mVoteTv1?.setText(getString(R.string.voted))
            } else if ("voteDraw" == voteTeam) {
                mVoteTv2?.setText(getString(R.string.voted))
            } else {
                mVoteTv3?.setText(getString(R.string.voted))
            }
            mVoteTv1?.setTextColor(getResources().getColor(R.color.color_vote_txt))
            mVoteTv2?.setTextColor(getResources().getColor(R.color.color_vote_txt))
            mVoteTv3?.setTextColor(getResources().getColor(R.color.color_vote_txt))
            mVoteIv1?.setAlpha(0.5f)
            mVoteIv2?.setAlpha(0.5f)
            mVoteIv3?.setAlpha(0.5f)
        }

        // The percentages and bar heights come from getVotes in the order home, draw, away,
        // divided by total_num.
        var value = votesDataModel.total_num
        // Despite its name, this is the start height of each bar animation: 50dp in pixels, which
        // is also the final height of a bar with a zero share.
        val maxWidth = CommonUtils.dpToPx(context, 50f)
        mLabelSupportTv?.setText(getString(R.string.support_count), votesDataModel.total_num)
        // A zero total (or a negative one) skips the division. All labels read 0% and no bar is
        // animated, so the bars keep their layout height.
        if (value > 0) {

            val data = votesDataModel.getVotes()
            var valueInt = 0
            // Home is rounded half up. For example, votes 5, 3, 0 give a total of 8, so homeRate
            // is 62.5 and the label reads 63%.
            val homeRate = 100f * data[0] / value
            valueInt = BigDecimal(homeRate.toDouble()).setScale(0,
                    BigDecimal.ROUND_HALF_UP).toInt()
            mHomeVoteTv?.setText("${valueInt}%")
            // Bar height is half of 100dp plus half of 100dp scaled by the share, then truncated
            // to an int. With a home share of 5/8, this is 0.8125 times the pixels of 100dp.
            value = ((0.5f + 0.5f * data[0] / value) * CommonUtils.dpToPx(context,
                    100f)).toInt()
            setVoteAnimator(mHomeVoteTv, maxWidth, value)

            // Draw is truncated when home was rounded up, and rounded half up otherwise. This
            // keeps the three labels from adding up past 100. Continuing 5, 3, 0: draw 37.5
            // becomes 37, and away becomes 100 - 63 - 37 = 0. This line reads total_num because
            // value now holds the home bar height.
            if (homeRate < valueInt) {
                value = (100f * data[1] / votesDataModel.total_num).toInt()
            } else {
                value = BigDecimal((100f * data[1] / votesDataModel.total_num).toDouble()).setScale(0,
                        BigDecimal.ROUND_HALF_UP).toInt()
            }
            mDrawVoteTv?.setText("$value%")
            val drawHeight = ((0.5f + 0.5f * data[1] / votesDataModel.total_num) * CommonUtils.dpToPx(context,
                    100f)).toInt()
            setVoteAnimator(mDrawVoteTv, maxWidth, drawHeight)

            // Away is the remainder, so the three labels always sum to 100. For votes 1, 1, 1 the
            // result is 33%, 33% and 34%.
            valueInt = 100 - valueInt - value
            mAwayVoteTv?.setText("$valueInt%")
            value = ((0.5f + 0.5f * data[2] / votesDataModel.total_num) * CommonUtils.dpToPx(context,
                    100f)).toInt()
            setVoteAnimator(mAwayVoteTv, maxWidth, value)
        } else {
            mHomeVoteTv?.setText("0%")
            mAwayVoteTv?.setText("0%")
            mDrawVoteTv?.setText("0%")
        }

    }

    /**
     * Requires both the data and its match list. The section holds the title, both team names from
     * mTeamInfo, a count of past matches, a win/draw/loss bar and the match rows.
     */
    override fun showPastGamesView(data: PreviewLastGameDataModel?) {
        if (null == data?.data) return
        if (data.data.matches == null) return
        var pastGameLL = mContainerLL?.findViewById<View>(R.id.ll_past_games)
        if (null == pastGameLL) {
            pastGameLL = mInflater?.inflate(R.layout.view_pastgame, null)
            mContainerLL?.addView(pastGameLL)
        }

        val labelTv = pastGameLL!!.findViewById<TextView>(R.id.tv_label_last_game)
        val nameATv = pastGameLL.findViewById<TextView>(R.id.tv_home_name)
        val countTv = pastGameLL.findViewById<LocaleTextView>(R.id.tv_count)
        val nameBTv = pastGameLL.findViewById<TextView>(R.id.tv_away_name)
        val lastGameDataLL = pastGameLL.findViewById<LinearLayout>(R.id.ll_last_game_data)
        val winTv = pastGameLL.findViewById<LocaleTextView>(R.id.tv_home_win)
        val drawTv = pastGameLL.findViewById<LocaleTextView>(R.id.tv_home_draw)
        val loseTv = pastGameLL.findViewById<LocaleTextView>(R.id.tv_away_win)
        val gamesListLL = pastGameLL.findViewById<LinearLayout>(R.id.ll_last_game_list)

        if (!TextUtils.isEmpty(data.title)) {
            labelTv.setText(data.title)
        }
        if (mTeamInfo != null) {
            if (null != mTeamInfo?.home) {
                nameATv.setText(mTeamInfo?.home?.name)
            }

            if (null != mTeamInfo?.away) {
                nameBTv.setText(mTeamInfo?.away?.name)
            }
        }
        // The label is built from the last_games string and the number of matches.
        countTv.setText(getString(R.string.last_games), data.data.matches.size)
        // Without statistics, the win/draw/loss bar is hidden.
        if (data.data.statistic == null) {
            lastGameDataLL.visibility = View.GONE
        } else {
            val win = data.data.statistic.home
            val draw = data.data.statistic.draw
            val lose = data.data.statistic.away

            winTv.setText(getString(R.string.w), win)
            drawTv.setText(getString(R.string.d), draw)
            loseTv.setText(getString(R.string.l), lose)

            // Each label's layout weight equals its count, so the bar splits the row in
            // proportion. For 3 wins, 1 draw and 2 losses the split is 3:1:2. A zero count
            // switches that label to WRAP_CONTENT, so it still shows its text instead of
            // collapsing.
            var lp = winTv.layoutParams as LinearLayout.LayoutParams
            lp?.weight = win.toFloat()
            if (win == 0) {
                lp?.width = LinearLayout.LayoutParams.WRAP_CONTENT
            }
            winTv.layoutParams = lp

            lp = drawTv.layoutParams as LinearLayout.LayoutParams
            lp?.weight = draw.toFloat()
            if (draw == 0) {
                lp?.width = LinearLayout.LayoutParams.WRAP_CONTENT
            }
            drawTv.layoutParams = lp

            lp = loseTv.layoutParams as LinearLayout.LayoutParams
            lp?.weight = lose.toFloat()
            if (lose == 0) {
                lp?.width = LinearLayout.LayoutParams.WRAP_CONTENT
            }
            loseTv.layoutParams = lp
        }
        // An empty list hides the rows; otherwise setGames rebuilds them from scratch.
        if (data.data.matches == null || data.data.matches.size == 0) {
            gamesListLL.visibility = View.GONE
        } else {
            setGames(gamesListLL, data.data.matches)
        }
    }

    /**
     * Skips the section when both teams' absentee lists are null or empty. The rows are rebuilt
     * each time, pairing the home player at index i on the left with the away player at the same
     * index on the right.
     */
    override fun showAbsenteeView(data: PreviewAbsenteeDataModel?) {

        if (null == data?.data) return
        if ((data.data.home == null || data.data.home.size == 0)
                && (data.data.away == null || data.data.away.size == 0)) {
            return
        }
        var absenteeView = mContainerLL?.findViewById<View>(R.id.ll_absentee)
        if (null == absenteeView) {
            absenteeView = mInflater?.inflate(R.layout.view_absentee, null)
            mContainerLL?.addView(absenteeView)
        }
        val labelTv = absenteeView!!.findViewById<TextView>(R.id.tv_label_absentee)
        val logoAIv = absenteeView.findViewById<UnifyImageView>(R.id.iv_logo_a)
        val logoBIv = absenteeView.findViewById<UnifyImageView>(R.id.iv_logo_b)
        val nameATv = absenteeView.findViewById<TextView>(R.id.tv_name_a)
        val nameBTv = absenteeView.findViewById<TextView>(R.id.tv_name_b)
        val listLL = absenteeView.findViewById<LinearLayout>(R.id.ll_absentee_player)
        // Cleared first so that a refresh does not append a second copy of the rows.
        listLL.removeAllViews()
        if (null != mTeamInfo) {
            if (null != mTeamInfo?.home) {
                nameATv.setText(mTeamInfo?.home?.name)
                // Here the logo goes through CommonUtils.toImageUrl, while the league and
                // recent-game sections pass the raw logo value.
                logoAIv.setImageURI(CommonUtils.toImageUrl(mTeamInfo?.home?.logo))
            }

            if (null != mTeamInfo?.away) {
                nameBTv.setText(mTeamInfo?.away?.name)
                logoBIv.setImageURI(CommonUtils.toImageUrl(mTeamInfo?.away?.logo))
            }
        }
        // data.max sets the number of rows, independent of the list sizes. Example: 3 home and 1
        // away absentees with max 3 give three rows, and only the first row makes its away side
        // visible.
        val fillCount = data.data.max
        if (!TextUtils.isEmpty(data.title)) {
            labelTv.setText(data.title)
        }
        val homeDatas = data.data.home
        val awayDatas = data.data.away

        for (i in 0 until fillCount) {
            val rowView = mInflater!!.inflate(R.layout.item_absentee_player, null)
            val absAView = rowView?.findViewById<LinearLayout>(R.id.ll_a)
            val absBView = rowView?.findViewById<LinearLayout>(R.id.ll_b)
            val absNumATv = rowView?.findViewById<TextView>(R.id.tv_num_player_a)
            val absNumBTv = rowView?.findViewById<TextView>(R.id.tv_num_player_b)
            val absNameATv = rowView?.findViewById<TextView>(R.id.tv_name_player_a)
            val absNameBTv = rowView?.findViewById<TextView>(R.id.tv_name_player_b)
            val absIconATv = rowView?.findViewById<UnifyImageView>(R.id.iv_reason_player_a)
            val absIconBTv = rowView?.findViewById<UnifyImageView>(R.id.iv_reason_player_b)
            // A side is made visible only when that team has a player at index i. Otherwise it
            // keeps the state it was inflated with.
            if (homeDatas != null) {
                if (homeDatas.size > 0) {
                    if (i < homeDatas!!.size) {
                        absAView?.visibility = View.VISIBLE
                        val player = homeDatas.get(i)
                        if (null != player) {
                            val personModel = player.person
                            if (null != personModel) {
                                absNameATv?.setText(personModel.name)
                                // Tapping the name builds a person intent from the player's id. It
                                // starts the activity only if an intent came back.
                                absNameATv?.setOnClickListener(View.OnClickListener {
                                    val scheme = PersonIntentBuilder.Builder().setId(
                                            personModel.id).build().createIntent(context)
                                    if (scheme != null) {
                                        startActivity(scheme)
                                    }
                                })

                            }
                            absNumATv?.setText(player.shirt_number)
                            absIconATv?.setImageURI(CommonUtils.toImageUrl(player.logo))
                        }

                    }
                }
            }

            if (awayDatas != null) {
                if (awayDatas.size > 0) {
                    if (i < awayDatas!!.size) {
                        absBView?.visibility = View.VISIBLE
                        val player = awayDatas.get(i)
                        if (null != player) {
                            val personModel = player.person
                            if (null != personModel) {
                                absNameBTv?.setText(personModel.name)
                                absNameBTv?.setOnClickListener(View.OnClickListener {
                                    var scheme = PersonIntentBuilder.Builder().setId(
                                            personModel.id).build().createIntent(context)
                                    if (scheme != null) {
                                        startActivity(scheme)
                                    }
                                })
                            }
                            absNumBTv?.setText(player.shirt_number)
                            absIconBTv?.setImageURI(CommonUtils.toImageUrl(player.logo))
                        }

                    }
                }
            }
            listLL.addView(rowView)
        }
    }

    /**
     * Needs rankings. It fills the two team headers from mTeamInfo, and each side's table is built
     * by setLeague only when that side's data exists.
     */
    override fun showLeagueView(data: PreviewLeagueDataModel?) {
        if (null == data?.data) return
        if (data.data.rankings == null) return
        var leagueView = mContainerLL?.findViewById<View>(R.id.ll_league)
        if (null == leagueView) {
            leagueView = mInflater?.inflate(R.layout.view_league, null)
            mContainerLL?.addView(leagueView)
        }

        val labelTv = leagueView!!.findViewById<TextView>(R.id.tv_label_league)
        val logoAIv = leagueView.findViewById<UnifyImageView>(R.id.iv_league_logo_a)
        val nameATv = leagueView.findViewById<TextView>(R.id.tv_league_name_a)
        val gridALL = leagueView.findViewById<LinearLayout>(R.id.ll_league_list_a)
        val logoBIv = leagueView.findViewById<UnifyImageView>(R.id.iv_league_logo_b)
        val nameBTv = leagueView.findViewById<TextView>(R.id.tv_league_name_b)
        val gridBLL = leagueView.findViewById<LinearLayout>(R.id.ll_league_list_b)
        if (!TextUtils.isEmpty(data.title)) {
            labelTv.setText(data.title)
        }
        if (mTeamInfo != null) {
            if (null != mTeamInfo?.home) {
                nameATv.setText(mTeamInfo?.home?.name)
                logoAIv.setImageURI(mTeamInfo?.home?.logo)
            }
            if (null != mTeamInfo?.away) {
                nameBTv.setText(mTeamInfo?.away?.name)
                logoBIv.setImageURI(mTeamInfo?.away?.logo)
            }
        }
        if (data.data.rankings.home != null) {
            setLeague(gridALL, data.data.rankings.home)
        }
        if (data.data.rankings.away != null) {
            setLeague(gridBLL, data.data.rankings.away)
        }

    }

    /**
     * Rebuilds the group standings one row per ranking entry, after clearing previous rows.
     */
    override fun showGroupView(data: PreviewLeagueGroupDataModel?) {

        if (null == data?.data) return
        if (data.data.rankings == null) return
        var leagueGroup = mContainerLL?.findViewById<View>(R.id.ll_league_group)
        if (null == leagueGroup) {
            leagueGroup = mInflater?.inflate(R.layout.view_league_group, null)
            mContainerLL?.addView(leagueGroup)
        }

        val labelTv = leagueGroup!!.findViewById<TextView>(R.id.tv_label_group)
        val listLL = leagueGroup.findViewById<LinearLayout>(R.id.ll_container)
        listLL.removeAllViews()
        if (!TextUtils.isEmpty(data.title)) {
            labelTv.setText(data.title)
        }
        // The position counter advances only for non-null entries. Rankings A, null, B are
        // therefore numbered 1 and 2.
        var index = 1
        for (item in data.data.rankings) {
            if (item == null) continue
            val rowView = mInflater?.inflate(R.layout.item_league_group, null)!!
            val orderTv = rowView?.findViewById<LocaleTextView>(R.id.tv_order)
            val logoIv = rowView?.findViewById<UnifyImageView>(R.id.iv_logo)
            val nameTv = rowView?.findViewById<TextView>(R.id.tv_name)
            val pTv = rowView?.findViewById<LocaleTextView>(R.id.tv_p)
            val winTv = rowView?.findViewById<LocaleTextView>(R.id.tv_w)
            val drawTv = rowView?.findViewById<LocaleTextView>(R.id.tv_d)
            val lostTv = rowView?.findViewById<LocaleTextView>(R.id.tv_l)
            val fATv = rowView?.findViewById<LocaleTextView>(R.id.tv_f_a)
            val ptsTv = rowView?.findViewById<LocaleTextView>(R.id.tv_pts)
            orderTv?.setText(index.toString())
            if (item.team != null) {
                logoIv?.setImageURI(item?.team?.logo)
                nameTv?.setText(item?.team?.name)
            }
            pTv?.setText(item?.matches_total)
            winTv?.setText(item?.matches_won)
            drawTv?.setText(item?.matches_draw)
            lostTv?.setText(item?.matches_lost)
            // Goals for and against are shown together as "for/against".
            fATv?.setText("${item?.goals_pro}/${item?.goals_against}")
            ptsTv?.setText(item?.points)
            listLL.addView(rowView)
            index++
        }
    }

    /**
     * Shows nothing when the odds list is null or empty. The "more" link posts a TextEvent with
     * "odd" on the default EventBus instead of navigating itself.
     */
    override fun showOddsView(oddsModel: PreviewOddsModel?) {
        if (null == oddsModel?.data) return
        if (oddsModel.data.odds == null || oddsModel.data.odds.size == 0) return
        var odds = mContainerLL?.findViewById<View>(R.id.ll_odds)
        if (null == odds) {
            odds = mInflater?.inflate(R.layout.view_odds, null)
            mContainerLL?.addView(odds)
        }
        val labelTv = odds!!.findViewById<TextView>(R.id.tv_label_odds)
        val moreTv = odds.findViewById<TextView>(R.id.tv_more)
        val containerLL = odds.findViewById<LinearLayout>(R.id.ll_container)
        if (!TextUtils.isEmpty(oddsModel.title)) {
            labelTv.setText(oddsModel.title)
        }
        moreTv.setOnClickListener(View.OnClickListener {
            EventBus.getDefault().post(TextEvent("odd"))
        })
        // Cleared before refilling; each non-null odds group becomes one block built by setOdds.
        containerLL.removeAllViews()
        for (item in oddsModel.data.odds) {
            if (item == null) continue
            setOdds(containerLL, item)
        }
    }

    /**
     * Needs only the data object. Each team's recent games are listed by setGames, and a null or
     * empty side is skipped, which leaves that list as it was.
     */
    override fun showRecentGamesView(data: PreviewRecentGameDataModel?) {
        if (null == data?.data) return

        var recentGameView = mContainerLL?.findViewById<View>(R.id.ll_recent_game)
        if (null == recentGameView) {
            recentGameView = mInflater?.inflate(R.layout.view_recentgame, null)
            mContainerLL?.addView(recentGameView)
        }
        val labelTv = recentGameView!!.findViewById<TextView>(R.id.tv_label_recent)
        val logoAIv = recentGameView.findViewById<UnifyImageView>(R.id.iv_recent_logo_a)
        val nameATv = recentGameView.findViewById<TextView>(R.id.tv_recent_name_a)
        val listALL = recentGameView.findViewById<LinearLayout>(R.id.ll_recent_game_a)
        val logoBIv = recentGameView.findViewById<UnifyImageView>(R.id.iv_recent_logo_b)
        val nameBTv = recentGameView.findViewById<TextView>(R.id.tv_recent_name_b)
        val listBLL = recentGameView.findViewById<LinearLayout>(R.id.ll_recent_game_b)
        if (!TextUtils.isEmpty(data.title)) {
            labelTv.setText(data.title)
        }
        if (null != mTeamInfo) {
            if (null != mTeamInfo?.home) {
                nameATv.setText(mTeamInfo?.home?.name)
                logoAIv.setImageURI(mTeamInfo?.home?.logo)
            }
            if (null != mTeamInfo?.away) {
                nameBTv.setText(mTeamInfo?.away?.name)
                logoBIv.setImageURI(mTeamInfo?.away?.logo)
            }
        }
        if (data.data.home != null && data.data.home.size > 0) {
            setGames(listALL, data.data.home)
        }
        if (data.data.away != null && data.data.away.size > 0) {
            setGames(listBLL, data.data.away)
        }
    }

    /**
     * Shows the two overall strength percentages. The progress bar is filled to team A's
     * percentage, and its drawable is picked by isAWin. The per-item details are handed to
     * PreviewStrengthPkView.
     */
    override fun showStrengthView(data: PreviewComprehensiveStrengthModel?) {
        if (null == data?.data) return
        if (data.data.details == null || data.data.details.size == 0) return
        var strengthView = mContainerLL?.findViewById<View>(R.id.strength_layout)
        if (null == strengthView) {
            strengthView = mInflater?.inflate(R.layout.view_strength, null)
            mContainerLL?.addView(strengthView)
        }
        val labelTv = strengthView!!.findViewById<TextView>(R.id.tv_label_recent)
        val aPercentageLocaleTextView = strengthView.findViewById<LocaleTextView>(R.id.team_a_score)
        val bPercentageLocaleTextView = strengthView.findViewById<LocaleTextView>(R.id.team_b_score)
        val titleScoreProgressBar = strengthView.findViewById<ProgressBar>(R.id.progress_bar_title)
        val strengthPkView = strengthView.findViewById<PreviewStrengthPkView>(R.id.strength_pk)

        labelTv.setText(data.title)
        var v = data.data.getAPercentage()
        titleScoreProgressBar.setProgress(v)
        if (data?.data != null) {
            aPercentageLocaleTextView.setText("$v")
            bPercentageLocaleTextView.setText("${data.data.getBPercentage()}")
            if (data.data.isAWin) {
                titleScoreProgressBar.setProgressDrawable(
                        getResources().getDrawable(R.drawable.lib_progressbar_strength_title_winner_a))
            } else {
                titleScoreProgressBar.setProgressDrawable(
                        getResources().getDrawable(R.drawable.lib_progressbar_strength_title_winner_b))
            }
            val listData = data.data.details
            strengthPkView.setupView(listData)
        }
    }

    /**
     * The same find-or-inflate pattern feeds the scene details to PreviewSceneView.
     */
    override fun showSceneView(data: PreviewSceneModel?) {
        if (null == data?.data) return
        if (data.data.details == null || data.data.details.isEmpty()) return
        var sceneView = mContainerLL?.findViewById<View>(R.id.scene_layout)
        if (null == sceneView) {
            sceneView = mInflater?.inflate(R.layout.view_scene, null)
            mContainerLL?.addView(sceneView)
        }
        // The child ids tv_label_recent and strength_pk repeat across several section layouts.
        // Each lookup is scoped to its own section view, so the ids don't collide.
        val labelTv = sceneView!!.findViewById<TextView>(R.id.tv_label_recent)
        val strengthPkView = sceneView.findViewById<PreviewSceneView>(R.id.strength_pk)
        labelTv.setText(data.title)
        val listData = data.data.details
        strengthPkView.setupView(listData)
    }

    /**
     * Same pattern as the scene section, with the defense layout and PreviewDefenseView.
     */
    override fun showDefenseView(data: PreviewComprehensiveStrengthModel?) {
        if (null == data?.data) return
        if (data.data.details == null || data.data.details.size == 0) return
        var defenseView = mContainerLL?.findViewById<View>(R.id.defense_layout)
        if (null == defenseView) {
            defenseView = mInflater?.inflate(R.layout.view_defense, null)
            mContainerLL?.addView(defenseView)
        }
        val labelTv = defenseView!!.findViewById<TextView>(R.id.tv_label_recent)
        val strengthPkView = defenseView.findViewById<PreviewDefenseView>(R.id.strength_pk)
        labelTv.setText(data.title)
        val listData = data.data.details
        strengthPkView.setupView(listData)
    }

    /**
     * Same pattern, with the corner layout and PreviewCornorView.
     */
    override fun showCornorView(data: PreviewComprehensiveStrengthModel?) {
        if (null == data?.data) return
        if (data.data.details == null || data.data.details.size == 0) return
        var cornorView = mContainerLL?.findViewById<View>(R.id.cornor_layout)
        if (null == cornorView) {
            cornorView = mInflater?.inflate(R.layout.view_cornor, null)
            mContainerLL?.addView(cornorView)
        }
        val labelTv = cornorView!!.findViewById<TextView>(R.id.tv_label_recent)
        val strengthPkView = cornorView.findViewById<PreviewCornorView>(R.id.strength_pk)
        labelTv.setText(data.title)
        val listData = data.data.details
        strengthPkView.setupView(listData)
    }

    /**
     * Same pattern, with the half/full-time layout and PreviewHalfAllView.
     */
    override fun showHalfAllView(data: PreviewComprehensiveStrengthModel?) {
        if (null == data?.data) return
        if (data.data.details == null || data.data.details.size == 0) return
        var halfAllView = mContainerLL?.findViewById<View>(R.id.half_all_layout)
        if (null == halfAllView) {

            halfAllView = mInflater?.inflate(R.layout.view_half_all, null)
            mContainerLL?.addView(halfAllView)
        }
        val labelTv = halfAllView!!.findViewById<TextView>(R.id.tv_label_recent)
        val strengthPkView = halfAllView.findViewById<PreviewHalfAllView>(R.id.strength_pk)
        labelTv.setText(data.title)
        val listData = data.data.details
        strengthPkView.setupView(listData)
    }

    /**
     * Same pattern, with the statistics layout and PreviewStatisticsView.
     */
    override fun showEventtatisticsView(data: PreviewComprehensiveStrengthModel?) {
        if (null == data?.data) return
        if (data.data.details == null || data.data.details.size == 0) return
        var statisticsView = mContainerLL?.findViewById<View>(R.id.statistics_layout)
        if (null == statisticsView) {
            statisticsView = mInflater?.inflate(R.layout.view_statistics, null)
            mContainerLL?.addView(statisticsView)
        }
        val labelTv = statisticsView!!.findViewById<TextView>(R.id.tv_label_recent)
        val strengthPkView = statisticsView.findViewById<PreviewStatisticsView>(R.id.strength_pk)
        labelTv.setText(data.title)
        val listData = data.data.details
        strengthPkView.setupView(listData)

    }

    /**
     * Needs a non-empty list. FeatureMatchView also receives the start time taken from the
     * arguments.
     */
    override fun showFeatureMatchView(data: MatchFeatureModel?) {
        if (null == data?.data) return
        if (data.data.isEmpty()) return
        var featureView = mContainerLL?.findViewById<View>(R.id.feature_match_layout)
        if (null == featureView) {
            featureView = mInflater?.inflate(R.layout.view_feature_match, null)
            mContainerLL?.addView(featureView)
        }
        val labelTv = featureView!!.findViewById<TextView>(R.id.tv_label_recent)
        val strengthPkView = featureView.findViewById<FeatureMatchView>(R.id.strength_pk)
        labelTv.setText(data.title)
        val listData = data.data
        strengthPkView.setupView(listData, mStartPlay)
    }


    /**
     * Updates the cached vote model in place instead of refetching. It records the chosen option,
     * adds one to the total and to that option's entry, then redraws through showVotesView.
     * Example: an away vote (3) bumps entry 2 and the total by one.
     */
    override fun onVoteSuccess() {
        mVoteModel?.data?.select_opt = intArrayOf(mVoteItem)
        mVoteModel?.data?.total_num = if (mVoteModel?.data == null) 0 else (mVoteModel?.data?.total_num!! + 1)
        val teams = mVoteModel?.data?.data
        if (teams != null) {
            val team = teams.get(mVoteItem - 1)
            if (team != null) {
                team.addOne()
            }
        }
        showVotesView(mVoteModel)
    }

    /**
     * Rebuilds the list from scratch and skips null items. The header shows date, the asia_odds
     * text and both team names with their scores. The whole row opens that match through
     * MatchSchemer, and only if an intent is returned.
     */
    private fun setGames(itemsLL: LinearLayout?, datas: List<LastGameItemDataModel?>) {
        if (itemsLL == null) return
        itemsLL.removeAllViews()
        for (data in datas) {
            if (data == null) continue
            val rowView = mInflater?.inflate(R.layout.item_preview_pastgame, null)!!
            val itemLL = rowView?.findViewById<LinearLayout>(R.id.ll_item)
            val dateTv = rowView?.findViewById<TextView>(R.id.tv_date)
            val competitionTv = rowView?.findViewById<LocaleTextView>(R.id.tv_competition)
            val homeATv = rowView?.findViewById<TextView>(R.id.tv_home)
            val resultTv = rowView?.findViewById<LinearLayout>(R.id.result)
            val awayBTv = rowView?.findViewById<TextView>(R.id.tv_away)
            val homeTv = rowView?.findViewById<LocaleTextView>(R.id.tv_home_point)
            val awayTv = rowView?.findViewById<LocaleTextView>(R.id.tv_away_point)
            itemLL?.setOnClickListener {
                val scheme = MatchSchemer.Builder().setId(data.id).build().createIntent(context)
                if (scheme != null) {
                    startActivity(scheme)
                }
            }
            dateTv?.setText(TimeUtils.formatDate(data.start_time))
            competitionTv?.setText(data?.asia_odds)
            // The result colors the asia_odds text: "W" uses the win color, "L" the lose color and
            // "D" the draw color. Any other value leaves the default color.
            if (null != data?.result) {
                when (data?.result) {
                    "W" -> {
                        competitionTv?.setTextColor(
                                getResources().getColor(R.color.color_home_win))
                    }
                    "L" -> {
                        competitionTv?.setTextColor(
                                getResources().getColor(R.color.color_home_lose))
                    }
                    "D" -> {
                        competitionTv?.setTextColor(
                                getResources().getColor(R.color.color_home_draw))
                    }
                }
            }
            if (data?.home_team != null && !TextUtils.isEmpty(data.home_team.name)) {
                homeATv?.setText(data.home_team.name)
            }
            if (data?.away_team != null && !TextUtils.isEmpty(data.away_team.name)) {
                awayBTv?.setText(data.away_team.name)
            }
            homeTv?.setText(data?.home_score)
            awayTv?.setText(data?.away_score)
            // The color field picks the score background: "win" and "draw" have their own colors,
            // and any other value, null included, gets the lose color. The same color is applied
            // to the home name when main_team is "home", and to the away name otherwise.
            val resultBgRes = if ("win" == data?.color) {
                R.color.color_home_win
            } else if ("draw" == data?.color) {
                R.color.color_home_draw
            } else {
                R.color.color_home_lose
            }
            resultTv?.setBackgroundColor(getResources().getColor(resultBgRes))
            if ("home" == data?.main_team) {
                homeATv?.setTextColor(getResources().getColor(resultBgRes))
            } else {
                awayBTv?.setTextColor(getResources().getColor(resultBgRes))
            }
            itemsLL.addView(rowView)
        }
    }

    /**
     * Builds one block per odds group: a title plus one row per non-null bookmaker entry. A row
     * shows the spot type label, the latest home/draw/away prices and the formatted update time,
     * and only when a latest price exists.
     */
    private fun setOdds(listLL: LinearLayout?, data: OddsModel?) {
        if (listLL == null || data == null) return
        val rowView = mInflater?.inflate(R.layout.view_item_odds, null)!!
        val titleTv = rowView?.findViewById<TextView>(R.id.tv_odds_title)
        val listODDLL = rowView?.findViewById<LinearLayout>(R.id.ll_odds_list)
        listODDLL?.removeAllViews()
        titleTv?.setText(data.title)


        for (item in data.odds) {
            if (item == null) continue
            val rowItemView = mInflater?.inflate(R.layout.item_preview_odds, null)!!
            val companyTv = rowItemView?.findViewById<TextView>(R.id.tv_company)
            val typeTv = rowItemView?.findViewById<TextView>(R.id.tv_type)
            val homeTv = rowItemView?.findViewById<LocaleTextView>(R.id.tv_home)
            val hdpTv = rowItemView?.findViewById<LocaleTextView>(R.id.tv_hdp)
            val bTv = rowItemView?.findViewById<LocaleTextView>(R.id.tv_away)
            val timeUpdateTv = rowItemView?.findViewById<TextView>(R.id.tv_time_update)
            if (item.company != null && !TextUtils.isEmpty(item.company.name)) {
                companyTv?.setText(item?.company?.name)
            }
            if (item.odds != null && item?.odds?.last != null) {
                typeTv?.setText(getString(R.string.type_odds_spot))
                homeTv?.setText(item.odds?.last?.home)
                hdpTv?.setText(item?.odds?.last?.draw)
                bTv?.setText(item?.odds?.last?.away)
                timeUpdateTv?.setText(TimeUtils.formatTime(item?.odds?.last?.timestamp))
            }
            listODDLL?.addView(rowItemView)
        }
        listLL.addView(rowView)
    }

    /**
     * Writes up to three rows in the fixed order total, home, away, each labeled with a localized
     * string. A null row is skipped.
     */
    private fun setLeague(gridLL: LinearLayout?, data: LeagueTableTeamModel) {
        if (gridLL == null) return
        gridLL.removeAllViews()
        var rowData: LeagueTableTeamDataModel? = null
        var str: String? = null
        for (i in 0..2) {
            when (i) {
                0 -> {
                    rowData = data.total
                    str = getString(R.string.total)
                }
                1 -> {
                    rowData = data.home
                    str = getString(R.string.home)
                }
                else -> {
                    rowData = data.away
                    str = getString(R.string.away)
                }
            }

            if (rowData != null) {
                // The label is written back into the model itself, so the caller's data object is
                // changed.
                rowData?.name = str
                val rowView = mInflater?.inflate(R.layout.item_preview_league, null)!!
                val formatTv = rowView?.findViewById<TextView>(R.id.tv_format)
                val pTv = rowView?.findViewById<LocaleTextView>(R.id.tv_p)
                val winTv = rowView?.findViewById<LocaleTextView>(R.id.tv_w)
                val drawTv = rowView?.findViewById<LocaleTextView>(R.id.tv_d)
                val loseTv = rowView?.findViewById<LocaleTextView>(R.id.tv_l)
                val moreTv = rowView?.findViewById<LocaleTextView>(R.id.tv_more)
                val mLoseTv = rowView?.findViewById<LocaleTextView>(R.id.tv_lose)
                val ptsTv = rowView?.findViewById<LocaleTextView>(R.id.tv_pts)
                val sortTv = rowView?.findViewById<LocaleTextView>(R.id.tv_rank)
                val wpTv = rowView?.findViewById<LocaleTextView>(R.id.tv_wp)
                // Each field is set only when it is non-empty, so missing values keep whatever
                // text the row layout defines.
                if (!TextUtils.isEmpty(rowData?.name)) {
                    formatTv?.setText(rowData?.name)
                }
                if (!TextUtils.isEmpty(rowData?.matches_total)) {
                    pTv?.setText(rowData?.matches_total)
                }
                if (!TextUtils.isEmpty(rowData?.matches_won)) {
                    winTv?.setText(rowData?.matches_won)
                }
                if (!TextUtils.isEmpty(rowData?.matches_draw)) {
                    drawTv?.setText(rowData?.matches_draw)
                }
                if (!TextUtils.isEmpty(rowData?.matches_lost)) {
                    loseTv?.setText(rowData?.matches_lost)
                }
                if (!TextUtils.isEmpty(rowData?.goals_pro)) {
                    moreTv?.setText(rowData?.goals_pro)
                }
                if (!TextUtils.isEmpty(rowData?.goals_against)) {
                    mLoseTv?.setText(rowData?.goals_against)
                }
                if (!TextUtils.isEmpty(rowData?.points)) {
                    ptsTv?.setText(rowData?.points)
                }
                if (!TextUtils.isEmpty(rowData?.rank)) {
                    sortTv?.setText(rowData?.rank)
                }
                // The win percentage always prints, even when the other fields are empty.
                wpTv?.setText("${rowData?.getWP()}%")
                gridLL.addView(rowView)
            }
        }
    }

    /**
     * 动态拉伸代码逻辑
     *
     * @param view    拉伸view
     * @param orHight 拉伸开始线
     * @param endHight 拉伸结束线
     */
    private fun setVoteAnimator(view: View?, orHight: Int, endHight: Int) {
        // Animates the view's height from orHight to endHight over 100 ms, re-applying the layout
        // params on every frame. The view must be non-null and must sit in a FrameLayout, or the
        // !! or the cast throws.
        val params = view!!.layoutParams as FrameLayout.LayoutParams //取控件textView当前的布局参数
        val va: ValueAnimator = ValueAnimator.ofInt(orHight, endHight)
        va.duration = 100
        va.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation ->
            params.height = animation.animatedValue as Int
            view.layoutParams = params
            view.requestLayout()
        })
        va.start()
    }

    companion object {
        private const val MATCH_ID = "MATCH_ID"
        private const val MATCH_STATUS = "MATCH_STATUS"
        private const val MATCH_START_PLAY = "MATCH_START_PLAY"
        private const val TAG = "PreviewFragment"
        /**
         * Packs the match id, status and start time into the arguments bundle that onCreate reads
         * back. Null values are stored as they are.
         */
        fun newInstance(matchId: String?, status: String?, startPlay: String?): PreviewFragment {
            val fragment = PreviewFragment()
            val args = Bundle()
            args.putString(MATCH_ID, matchId)
            args.putString(MATCH_STATUS, status)
            args.putString(MATCH_START_PLAY, startPlay)
            fragment.arguments = args
            return fragment
        }
    }
}
