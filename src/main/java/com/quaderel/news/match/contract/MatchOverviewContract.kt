/*
 * Pairs a presenter with a single entry point, loadOverview for a match id, with a view that shows
 * each part of a match overview through its own callback. These parts are match info, the
 * highlighted player, the fight report, lineups, events, statistics and team data. Loading, empty
 * and network-error states also have their own callbacks.
 */
package com.quaderel.news.match.contract

import com.quaderel.news.entity.model.lineup.LineupMatchPersonModel
import com.quaderel.news.entity.model.overview.OverviewEventModel
import com.quaderel.news.entity.model.overview.OverviewFightReportModel
import com.quaderel.news.entity.model.overview.OverviewHighPlayerModel
import com.quaderel.news.entity.model.overview.OverviewMatchModel
import com.quaderel.news.entity.model.overview.OverviewStatisticModel
import com.quaderel.news.entity.model.preview.TeamModel
import com.android.volley.VolleyError

import com.quaderel.news.mvp.base.contract.BasePresenter2
import com.quaderel.news.mvp.base.contract.MvpView

object MatchOverviewContract {
    interface MatchOverviewPresenter : BasePresenter2<MatchOverviewView>{
        /**
         * 加载数据
         */
        fun loadOverview(matchId: String?)
    }

    interface MatchOverviewView : MvpView{
        /**
         * 显示比赛
         */
        fun showMatch(matchModel: OverviewMatchModel?)

        fun showHighPlayer(highlightModel: OverviewHighPlayerModel?)

        fun showFightReportViews(reportModel: OverviewFightReportModel?)


        /**
         * Receives the Volley error, which may be null, while hideLoadingView and showEmptyView
         * take no data.
         */
        fun showNetErrorView(volleyError: VolleyError?)

        fun hideLoadingView()

        fun showEmptyView()

        fun showLineups(model: LineupMatchPersonModel?)

        fun showEventViews(model: OverviewEventModel?)

        fun showStatisticViews(model: OverviewStatisticModel?)

        /**
         * 显示Team的具体数据
         */
        fun onResponseTeamData(team: TeamModel?)
    }
}
