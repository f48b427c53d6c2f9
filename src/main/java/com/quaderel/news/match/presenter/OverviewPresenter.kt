/*
 * Loads a match overview whose body is a list of blocks, each tagged with a template name, and
 * turns each block into a typed model shown by its own view method. A cached copy is rendered only
 * until a network response has been stored, and a network response with no blocks shows the empty
 * view instead. renderOverview shows the team data first, hides the loading view, then walks the
 * blocks in order. Each block is re-serialized and parsed into its model through one of the
 * TypeReference subclasses at the end of the class.
 */
package com.quaderel.news.match.presenter

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.TypeReference
import com.quaderel.news.config.ApiHosts
import com.quaderel.news.entity.model.lineup.LineupMatchPersonModel
import com.quaderel.news.entity.model.overview.OverviewEventModel
import com.quaderel.news.entity.model.overview.OverviewFightReportModel
import com.quaderel.news.entity.model.overview.OverviewHighPlayerModel
import com.quaderel.news.entity.model.overview.OverviewMatchModel
import com.quaderel.news.entity.model.overview.OverviewModel
import com.quaderel.news.entity.model.overview.OverviewStatisticModel
import com.quaderel.news.match.contract.MatchOverviewContract
import com.quaderel.news.mvp.base.presenter.BasePresenter
import com.quaderel.news.mvp.base.presenter.HttpRequester
import com.quaderel.news.net.Http
import com.quaderel.news.util.CommonUtils
import com.android.volley.VolleyError

class OverviewPresenter : BasePresenter<MatchOverviewContract.MatchOverviewView>, MatchOverviewContract.MatchOverviewPresenter {
    /**
     * The app version name is sent as a query parameter alongside the match id.
     */
    override fun loadOverview(matchId: String?) {
        val url = (ApiHosts.sportDataHost + "/soccer/biz/match/overview/" + matchId
                + "?app=af&version=" + CommonUtils.getVersionName())
        mHttpHelper?.httpGet(url, OverviewModel::class.java, object : Http.ResponseCallback<OverviewModel> {
            // Skipped once mOverviewData is set, so a late cache callback cannot replace a network
            // result already shown.
            override fun onCache(response: OverviewModel) {
                if (!isViewAttached) return
                if (mOverviewData == null) {
                    renderOverview(response)
                }
            }

            override fun onResponse(response: OverviewModel) {
                if (!isViewAttached) return
                // An empty response is not stored, so a later cache callback could still render
                // older data.
                if (response.data == null || response.data.size == 0) {
                    getView()?.showEmptyView()
                    return
                }
                mOverviewData = response
                renderOverview(response)
            }

            override fun onErrorResponse(error: VolleyError) {
                if (isViewAttached) {
                    getView()?.showNetErrorView(error)
                }
            }

            override fun onNotModify() {}
        })
    }

    /**
     * Callers check isViewAttached before calling; null response or null data only stop rendering,
     * and team data is shown even when data is null.
     */
    private fun renderOverview(response: OverviewModel?) {
        if (response == null) return
        if (response.team != null) {
            getView()?.onResponseTeamData(response.team)
        }
        // Returning here leaves the loading view visible when there are no blocks.
        if (response.data == null) return
        //hide loading view
        getView()?.hideLoadingView()
        // Null blocks, blocks with an empty template and unknown template names are skipped
        // without stopping the loop.
        for (dataModel in response.data) {
            if (dataModel == null) continue
            val template = dataModel.template
            if (TextUtils.isEmpty(template) || null == template) continue
            // The catch is per block, so a JSONException in one block does not prevent the blocks
            // after it from being shown.
            try {
                when (template) {
                    "match_statistic" -> {
                        // The block is converted back to a JSON string and parsed again, which
                        // maps the generic block onto the specific model type.
                        val statisticModel: OverviewStatisticModel? = JSON.parseObject(JSON.toJSONString(
                                dataModel), StatisticTypeReference().getType())
                        if (statisticModel != null) {
                            getView()?.showStatisticViews(statisticModel)
                        }
                    }

                    "match_ranking_group" -> {
                        val matchModel: OverviewMatchModel? = JSON.parseObject(JSON.toJSONString(
                                dataModel), MatchTypeReference().getType())
                        if (null != matchModel) {
                            getView()?.showMatch(matchModel)
                        }
                    }

                    "match_key_players" -> {
                        val highPlayerModel: OverviewHighPlayerModel? = JSON.parseObject(JSON.toJSONString(
                                dataModel), HighPlayerTypeReference().getType())
                        if (null != highPlayerModel) {
                            getView()?.showHighPlayer(highPlayerModel)
                        }
                    }

                    "match_lineup" -> {
                        val lineupMatchPersonModel: LineupMatchPersonModel? = JSON.parseObject(
                                JSON.toJSONString(dataModel), LineupTypeReference().getType()
                        )
                        if (null != lineupMatchPersonModel) {
                            getView()?.showLineups(lineupMatchPersonModel)
                        }
                    }

                    "match_report" -> {
                        // A report block is parsed twice, once as a fight report and once as
                        // statistics, so one block can fill two view sections.
                        val fightReportModel: OverviewFightReportModel? = JSON.parseObject(JSON.toJSONString(dataModel), FightReportTypeReference().getType())
                        if (fightReportModel != null) {
                            getView()?.showFightReportViews(fightReportModel)
                        }
                        val reportStatisticsModel: OverviewStatisticModel? = JSON.parseObject(JSON.toJSONString(dataModel), ReportStatisticTypeReference().getType())
                        if (reportStatisticsModel != null) {
                            getView()?.showStatisticViews(reportStatisticsModel)
                        }
                    }

                    "match_event" -> {
                        val overviewEventModel: OverviewEventModel? = JSON.parseObject(JSON.toJSONString(
                                dataModel), EventTypeReference().getType()
                        )
                        if (overviewEventModel != null) {
                            getView()?.showEventViews(overviewEventModel)
                        }
                    }

                    else -> {
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Holds the last non-empty network response; its only role here is to stop cache rendering
     * once set.
     */
    private var mOverviewData: OverviewModel? = null
    private var mHttpHelper: HttpRequester? = null

    constructor(requestTag: String?) : super(requestTag) {
        mHttpHelper = HttpRequester(requestTag)
    }

    /**
     * Each subclass captures its generic model type so fastjson can read it at runtime through
     * getType.
     */
    internal class StatisticTypeReference : TypeReference<OverviewStatisticModel?>()
    internal class HighPlayerTypeReference : TypeReference<OverviewHighPlayerModel?>()
    internal class LineupTypeReference : TypeReference<LineupMatchPersonModel?>()
    internal class MatchTypeReference : TypeReference<OverviewMatchModel?>()
    internal class EventTypeReference : TypeReference<OverviewEventModel?>()
    internal class ReportStatisticTypeReference : TypeReference<OverviewStatisticModel?>()
    internal class FightReportTypeReference : TypeReference<OverviewFightReportModel?>()
}
