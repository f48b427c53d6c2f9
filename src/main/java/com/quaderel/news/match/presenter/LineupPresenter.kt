/*
 * Loads the lineup for a match and decides what the lineup screen shows: the team header, the
 * lineup itself or an empty state. Once data has loaded, two helpers serve the view:
 * checkLineupData tells whether both starting elevens can be drawn by pitch position, and
 * buildLineupList pairs home and away players into rows. Cached and not-modified results are
 * ignored, and errors reach the view only while it is attached.
 */
package com.quaderel.news.match.presenter

import android.content.Context
import android.text.TextUtils
import com.quaderel.news.config.ApiHosts
import com.quaderel.news.net.Http
import com.quaderel.news.entity.model.lineup.LineupListEntity
import com.quaderel.news.entity.model.lineup.LineupMatchPersonDataModel
import com.quaderel.news.entity.model.lineup.LineupMode
import com.quaderel.news.entity.model.lineup.LineupPersonModel
import com.quaderel.news.entity.model.preview.TeamModel
import com.quaderel.news.match.contract.LineupContract
import com.quaderel.news.mvp.base.presenter.BasePresenter
import com.quaderel.news.mvp.base.presenter.HttpRequester
import com.quaderel.news.util.CommonUtils
import com.android.volley.VolleyError

class LineupPresenter(tag: String?) : BasePresenter<LineupContract.LineupView>(tag), LineupContract.LineupPresenter {
    private var httpClient: HttpRequester? = null

    init {
        httpClient = HttpRequester(tag)
    }

    override fun showTeamPage(context: Context?, matchId: String?) {
        // The match id and the app version go into the URL; a null matchId is written into the
        // path as the text null.
        val url = ApiHosts.sportDataHost+"/soccer/biz/af/v1/match/lineup/$matchId?app=af&version=" + CommonUtils.getAppVersion(context)
        httpClient?.httpGet(url, LineupMode::class.java, object : Http.ResponseCallback<LineupMode> {
            override fun onCache(response: LineupMode) {
                handleLineupCache(response)
            }

            override fun onResponse(response: LineupMode) {
                handleLineupResponse(response)
            }

            override fun onErrorResponse(error: VolleyError) {
                if (isViewAttached) {
                    mvpView?.onError(error)
                }
            }

            override fun onNotModify() {

            }

        })
    }

    private fun handleLineupResponse(response: LineupMode) {
        if (!isViewAttached) {
            return
        }
        // Only the first data element counts, and only if its template is match_lineup; any other
        // reply shows the empty state.
        if (response.data != null && response.data.size > 0 && response.data[0] != null && "match_lineup" == response.data[0].template) {
            val data = response.data[0]
            // The team header is shown whenever it is present, even when the lineup itself turns
            // out to be empty.
            if (response.team != null) {
                mvpView?.onShowTeam(response.team)
            }
            if (data.data == null) {
                mvpView?.onEmpty()
            } else { // 有阵容数据
                mvpView?.showViews(data)
            }
        } else {
            mvpView?.onEmpty()
        }
    }

    private fun handleLineupCache(response: LineupMode) {

    }

    // Both starting elevens must be complete and every player must have pitch coordinates.
    override fun checkLineupData(lineupMatchPersonDataModel: LineupMatchPersonDataModel?): Boolean {
        // Home is checked before away, and the first starter missing position_x or position_y
        // returns false at once. A side with 10 or 12 starters fails the size test.
        if (lineupMatchPersonDataModel?.home != null
                && lineupMatchPersonDataModel.home.start != null
                && lineupMatchPersonDataModel.home.start.size == 11) {
            for (i in lineupMatchPersonDataModel.home.start.indices) {
                val personModel = lineupMatchPersonDataModel.home.start[i]
                if (TextUtils.isEmpty(personModel.position_x) || TextUtils.isEmpty(personModel.position_y)) {
                    return false
                }
            }
            if (lineupMatchPersonDataModel.away != null
                    && lineupMatchPersonDataModel.away.start != null
                    && lineupMatchPersonDataModel.away.start.size == 11) {
                for (i in lineupMatchPersonDataModel.away.start.indices) {
                    val personModel = lineupMatchPersonDataModel.away.start[i]
                    if (TextUtils.isEmpty(personModel.position_x) || TextUtils.isEmpty(personModel.position_y)) {
                        return false
                    }
                }
            } else {
                return false
            }
        } else {
            return false
        }
        return true
    }

    /**
     * teamModel is only checked for null; any null argument returns null rather than an empty
     * list.
     */
    override fun buildLineupList(teamModel: TeamModel?, homeList: List<LineupPersonModel>?, awayList: List<LineupPersonModel>?): List<LineupListEntity>? {
        if (teamModel == null || homeList == null || awayList == null) {
            return null
        }
        val result: MutableList<LineupListEntity> = ArrayList()
        // Rows run to the length of the longer list, so with 3 home and 2 away players, row 2 has
        // only a home player and leaves the away side null.
        val maxSize: Int = if (homeList.size > awayList.size) {
            homeList.size
        } else {
            awayList.size
        }
        for (i in 0 until maxSize) {
            val entity = LineupListEntity()
            if (homeList.size > i) {
                val homePersonModel = homeList[i]
                entity.mHomePersonModel = homePersonModel
            }
            if (awayList.size > i) {
                val awayPersonModel = awayList[i]
                entity.mAwayPersonModel = awayPersonModel
            }
            result.add(entity)
        }
        return result
    }
}
