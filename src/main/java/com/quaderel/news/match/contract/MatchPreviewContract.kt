/*
 * Pairs a presenter that loads a whole match preview, a single tab of it, or its votes with a view
 * that has one callback per preview section. Five callbacks share
 * PreviewComprehensiveStrengthModel: strength, showEventtatisticsView, half/all, corner and
 * defense. So the callback that is called, not the model type, tells the view where the data goes.
 * Connection errors go to showConnectError, empty results to showEmptyView, and a successful vote
 * to onVoteSuccess.
 */
package com.quaderel.news.match.contract

import com.quaderel.news.entity.model.preview.MatchFeatureModel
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
import com.android.volley.VolleyError

import com.quaderel.news.mvp.base.contract.BasePresenter2
import com.quaderel.news.mvp.base.contract.MvpView

object MatchPreviewContract {
    /**
     * loadPreviewTab takes a matchId plus an int tab, and loadVotes stands apart from loadPreview.
     * Vote data and vote success are reported through showVotesView and onVoteSuccess.
     */
    interface MatchPreviewPresenter : BasePresenter2<MatchPreviewView>{
        /**
         * 加载预览数据
         */
        fun loadPreview(matchId: String?)

        /**
         * 加载指定Tab的预览数据
         */
        fun loadPreviewTab(matchId: String?, tab: Int)

        /**
         * 加载投票数据
         */
        fun loadVotes(matchId: String?)
    }
    interface MatchPreviewView : MvpView{
        /**
         * 显示球队的具体数据
         */
        fun onResponseTeamData(team: TeamModel?)

        fun showStrengthView(data: PreviewComprehensiveStrengthModel?)

        fun showEmptyView()

        fun showPastGamesView(data: PreviewLastGameDataModel?)

        fun showOddsView(data: PreviewOddsModel?)

        fun showVotesView(data: VotesModel?)

        fun showSceneView(data: PreviewSceneModel?)

        fun showEventtatisticsView(data: PreviewComprehensiveStrengthModel?)

        fun showFeatureMatchView(data: MatchFeatureModel?)

        fun showAbsenteeView(data: PreviewAbsenteeDataModel?)

        fun showGroupView(data: PreviewLeagueGroupDataModel?)

        /**
         * 显示联赛数据
         */
        fun showLeagueView(data: PreviewLeagueDataModel?)

        fun showHalfAllView(data: PreviewComprehensiveStrengthModel?)

        fun showCornorView(data: PreviewComprehensiveStrengthModel?)

        /**
         * This is the only callback that carries an error, and the error may be null. Failures
         * from every preview load share this one callback.
         */
        fun showConnectError(error: VolleyError?)

        /**
         * 显示防守数据
         */
        fun showDefenseView(data: PreviewComprehensiveStrengthModel?)

        /**
         * 显示近期战绩
         */
        fun showRecentGamesView(scores: PreviewRecentGameDataModel?)

        /**
         * 投票成功
         */
        fun onVoteSuccess()
    }
}
