/*
 * Splits lineup work between a presenter and a view. The presenter checks lineup data, turns a
 * team plus home and away player lists into adapter rows, and opens a team page. The view shows
 * the team, the lineup list, an empty state or a Volley error. buildLineupList and checkLineupData
 * return their results to the caller, not through the view.
 */
package com.quaderel.news.match.contract

import android.content.Context

import com.quaderel.news.entity.model.lineup.LineupListEntity
import com.quaderel.news.entity.model.lineup.LineupMatchPersonDataModel
import com.quaderel.news.entity.model.lineup.LineupMatchPersonModel
import com.quaderel.news.entity.model.lineup.LineupPersonModel
import com.quaderel.news.entity.model.preview.TeamModel
import com.android.volley.VolleyError

import com.quaderel.news.mvp.base.contract.BasePresenter2
import com.quaderel.news.mvp.base.contract.MvpView

object LineupContract {
    interface LineupPresenter : BasePresenter2<LineupView>{
        /**
         * 生成Adapter对应的数据集
         */
        fun buildLineupList(team: TeamModel?, home: List<LineupPersonModel>?, away: List<LineupPersonModel>?): List<LineupListEntity>?

        /**
         * 显示Team详情
         */
        fun showTeamPage(mContext: Context?, teamId: String?)

        /**
         * 阵容信息是否有效
         */
        fun checkLineupData(data: LineupMatchPersonDataModel?): Boolean
    }

    interface LineupView : MvpView{
        /**
         * 加载失败
         */
        fun onError(error: VolleyError?)

        /**
         * The empty state takes no argument, unlike onError, so an empty result and a failed
         * request reach the view through different callbacks.
         */
        fun onEmpty()

        /**
         * 显示队伍信息
         */
        fun onShowTeam(team: TeamModel?)

        /**
         * 显示阵容列表数据
         */
        fun showViews(matchPersonModel: LineupMatchPersonModel?)
    }
}
