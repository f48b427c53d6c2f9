/*
 * Fetches a match preview, vote results and a vote submission over HTTP, and passes each result to
 * an attached MatchPreviewView. All three requests share one HttpRequester built in init. Each
 * request uses an anonymous ResponseCallback that casts the payload to the expected model and
 * hands it to a private handler. Preview data is a list of items tagged by a template string:
 * renderPreview writes each item back to JSON and parses it into the model for that template
 * before calling the matching view method. The preview and cachedPreview fields are shared by the
 * network and cache paths, so a cached preview is rendered only until a non-empty network preview
 * has been stored.
 */
package com.quaderel.news.match.presenter

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.TypeReference
import com.quaderel.news.config.ApiHosts
import com.quaderel.news.entity.model.preview.MatchFeatureModel
import com.quaderel.news.entity.model.preview.PreviewAbsenteeDataModel
import com.quaderel.news.entity.model.preview.PreviewComprehensiveStrengthModel
import com.quaderel.news.entity.model.preview.PreviewLastGameDataModel
import com.quaderel.news.entity.model.preview.PreviewLeagueDataModel
import com.quaderel.news.entity.model.preview.PreviewLeagueGroupDataModel
import com.quaderel.news.entity.model.preview.PreviewModel
import com.quaderel.news.entity.model.preview.PreviewOddsModel
import com.quaderel.news.entity.model.preview.PreviewRecentGameDataModel
import com.quaderel.news.entity.model.preview.PreviewSceneModel
import com.quaderel.news.entity.model.preview.SubmitVoteModel
import com.quaderel.news.entity.model.preview.VotesModel
import com.quaderel.news.match.contract.MatchPreviewContract
import com.quaderel.news.mvp.base.presenter.BasePresenter
import com.quaderel.news.mvp.base.presenter.HttpRequester
import com.quaderel.news.http.callback.ResponseCallback
import com.android.volley.VolleyError

class MatchPreviewPresenter(name: String?) : BasePresenter<MatchPreviewContract.MatchPreviewView>(name), MatchPreviewContract.MatchPreviewPresenter {
    /**
     * Assigned once in init from the same name given to BasePresenter, and used by all three load
     * methods.
     */
    private val requester: HttpRequester?

    private class FeatureDataType : TypeReference<MatchFeatureModel?>()
    /**
     * Each TypeReference subclass fixes its generic argument so fastjson can read the full target
     * type through .type at runtime. Several of them share PreviewComprehensiveStrengthModel and
     * differ only in the template branch that uses them.
     */
    private class StatisticDataType : TypeReference<PreviewComprehensiveStrengthModel?>()
    private class HalfAllDataType : TypeReference<PreviewComprehensiveStrengthModel?>()
    private class CornorDataType : TypeReference<PreviewComprehensiveStrengthModel?>()
    private class DefenseDataType : TypeReference<PreviewComprehensiveStrengthModel?>()
    private class SceneDataType : TypeReference<PreviewSceneModel?>()
    private class TeamComprehensiveType : TypeReference<PreviewComprehensiveStrengthModel?>()
    private class AbsenteeDataType : TypeReference<PreviewAbsenteeDataModel?>()
    private class LastGameDataType : TypeReference<PreviewLastGameDataModel?>()
    private class RecentGameDataType : TypeReference<PreviewRecentGameDataModel?>()
    private class LeagueDataType : TypeReference<PreviewLeagueDataModel?>()
    private class LeagueGroupDataType : TypeReference<PreviewLeagueGroupDataModel?>()
    private class OddsDataType : TypeReference<PreviewOddsModel?>()
    private class OddsDataAltType : TypeReference<PreviewOddsModel?>()

    /**
     * Set only by onPreviewLoaded after a non-empty network preview has been rendered. While it
     * stays null, cache callbacks keep rendering.
     */
    private var preview: PreviewModel? = null
    /**
     * Holds the latest cache payload. It is stored even when a network preview already exists, but
     * it is rendered only while preview is null.
     */
    private var cachedPreview: PreviewModel? = null

    init {
        requester = HttpRequester(name)
    }

    /**
     * request match preview
     *
     * @param matchId match id
     */
    override fun loadPreview(matchId: String?) {
        // With matchId "123" the URL is sportDataHost + /soccer/biz/v1/match/preview/123?app=af. A
        // null matchId is concatenated as the text null.
        val url: String = ApiHosts.sportDataHost + "/soccer/biz/v1/match/preview/" + matchId + "?app=af"
        // The requester parses the body into PreviewModel. onResponse carries network data and
        // onCache carries stored data, and each is cast back to PreviewModel before reaching its
        // handler.
        requester?.httpGet(url, PreviewModel::class.java, object : ResponseCallback {
            override fun onResponse(data: Any?) {
                onPreviewLoaded(data as PreviewModel)
            }

            override fun onCache(data: Any?) {
                onPreviewCached(data as PreviewModel)
            }

            override fun onErrorResponse(error: VolleyError) {
                // A late failure does not call into a view that is no longer attached.
                if (!isViewAttached) {
                    return
                }
                view?.showConnectError(error)
            }

            // A not-modified answer leaves whatever was already rendered from cache or an earlier
            // response.
            override fun onNotModify() {}
        })
    }

    /**
     * load vote results
     *
     * @param matchId match id
     */
    override fun loadVotes(matchId: String?) {
        // For matchId 123 this is apiHost + /v2/vote/result/match/123. It uses apiHost rather than
        // sportDataHost and has no query string.
        val url: String = ApiHosts.apiHost + "/v2/vote/result/match/" + matchId
        requester?.httpGet(url, VotesModel::class.java, object : ResponseCallback {
            override fun onResponse(data: Any?) {
                onVotesLoaded(data as VotesModel)
            }

            override fun onCache(data: Any?) {
                onVotesCached(data as VotesModel)
            }

            override fun onErrorResponse(error: VolleyError) {
                error.message
            }

            override fun onNotModify() {}
        })
    }

    /**
     * submit a vote
     *
     * @param matchId match id
     * @param tabOpt chosen option id
     */
    override fun loadPreviewTab(matchId: String?, tabOpt: Int) {
        // The chosen option travels as the opt_id query parameter of a GET. For example, matchId
        // 123 and tabOpt 2 give apiHost + /v2/vote/match/123?opt_id=2.
        val url: String = ApiHosts.apiHost + "/v2/vote/match/" + matchId + "?opt_id=" + tabOpt
        requester?.httpGet(url, SubmitVoteModel::class.java, object : ResponseCallback {
            override fun onResponse(data: Any?) {
                onVoteSubmitted(data as SubmitVoteModel)
            }

            override fun onCache(data: Any?) {
                onVoteCached(data as SubmitVoteModel)
            }

            override fun onErrorResponse(error: VolleyError) {}
            override fun onNotModify() {}
        })
    }

    private fun onPreviewLoaded(response: PreviewModel) {
        if (!isViewAttached) {
            return
        }
        // A null or zero-length data list shows the empty view and leaves preview null. Because of
        // that, a later cache callback can still render.
        if (response.data == null || response.data.size == 0) {
            view?.showEmptyView()
            return
        }
        renderPreview(response)
        // Assigned after rendering. From then on, onPreviewCached stores cache payloads but no
        // longer renders them.
        preview = response
    }

    private fun onPreviewCached(response: PreviewModel) {
        if (!isViewAttached) {
            return
        }
        // Stored before the check, so the newest cache payload is kept even when it is not shown.
        cachedPreview = response
        // the cache is only rendered while no network response has arrived
        if (preview == null) {
            renderPreview(cachedPreview)
        }
    }

    private fun onVotesLoaded(response: VotesModel) {
        if (!isViewAttached) {
            return
        }
        // Votes reach the view only when the nested data.data list has at least one entry. If any
        // level is null or the list is empty, the vote view is left untouched.
        if (response.data == null || response.data.data == null || response.data.data.size == 0) {
            return
        }
        view?.showVotesView(response)
    }

    private fun onVotesCached(response: VotesModel) {}
    private fun onVoteSubmitted(response: SubmitVoteModel) {
        if (!isViewAttached) {
            return
        }
        // Only an rs of true is reported. A false rs leaves the view unchanged.
        if (response.rs) {
            view?.onVoteSuccess()
        }
    }

    private fun onVoteCached(response: SubmitVoteModel) {
        if (!isViewAttached) {
        }
    }

    /**
     * Shared by the network and cache paths. Team data is sent first, so a cached preview without
     * a data list still shows its team data.
     */
    private fun renderPreview(preview: PreviewModel?) {
        if (preview == null) {
            return
        }
        view?.onResponseTeamData(preview.team)
        if (preview.data == null) {
            return
        }
        // Sections are dispatched in list order, so the view receives its show calls in the order
        // the server lists the items.
        for (score in preview.data) {
            if (score == null) {
                continue
            }
            val template = score.template
            // Items with a null or empty template are skipped. The extra null test lets the
            // compiler treat template as non-null inside the when.
            if (TextUtils.isEmpty(template) || template == null) {
                continue
            }
            // Each item is serialized with JSON.toJSONString and parsed again as the model for its
            // template. JSONException is caught per item, so one bad section does not stop the
            // rest.
            try {
                // Template strings not listed here fall through and the item is ignored.
                when (template) {
                    "match_statistic" -> {
                        val statistics: PreviewComprehensiveStrengthModel? = JSON.parseObject(JSON.toJSONString(score), StatisticDataType().type)
                        if (statistics != null) {
                            view?.showEventtatisticsView(statistics)
                        }
                    }
                    "match_half_all" -> {
                        // match_half_all, match_cornor, match_attach_defense and
                        // match_team_comprehensive all parse to PreviewComprehensiveStrengthModel;
                        // only the view method they reach differs.
                        val halfAllModel: PreviewComprehensiveStrengthModel? = JSON.parseObject(JSON.toJSONString(score), HalfAllDataType().type)
                        if (halfAllModel != null) {
                            view?.showHalfAllView(halfAllModel)
                        }
                    }
                    "match_cornor" -> {
                        val cornorModel: PreviewComprehensiveStrengthModel? = JSON.parseObject(JSON.toJSONString(score), CornorDataType().type)
                        if (cornorModel != null) {
                            view?.showCornorView(cornorModel)
                        }
                    }
                    "match_attach_defense" -> {
                        val defenseModel: PreviewComprehensiveStrengthModel? = JSON.parseObject(JSON.toJSONString(score), DefenseDataType().type)
                        if (defenseModel != null) {
                            view?.showDefenseView(defenseModel)
                        }
                    }
                    "match_control" -> {
                        val scene: PreviewSceneModel? = JSON.parseObject(JSON.toJSONString(score), SceneDataType().type)
                        if (scene != null) {
                            view?.showSceneView(scene)
                        }
                    }
                    "match_team_comprehensive" -> {
                        val strengthModel: PreviewComprehensiveStrengthModel? = JSON.parseObject(JSON.toJSONString(score), TeamComprehensiveType().type)
                        if (strengthModel != null) {
                            view?.showStrengthView(strengthModel)
                        }
                    }
                    "match_feature" -> {
                      // Here the parse result is typed by a cast to MatchFeatureModel? rather than
                      // by a declared type. A null result skips the view call.
                      val featureModel = JSON.parseObject(JSON.toJSONString(score), FeatureDataType().type) as MatchFeatureModel?
                     if (featureModel != null) {
                         view?.showFeatureMatchView(featureModel)
                     }
                    }
                    "match_sideline" -> {
                        val absentModel: PreviewAbsenteeDataModel? = JSON.parseObject(JSON.toJSONString(score), AbsenteeDataType().type)
                        if (absentModel != null) {
                            view?.showAbsenteeView(absentModel)
                        }
                    }
                    "match_versus_history" -> {
                        val lastGameModel: PreviewLastGameDataModel? = JSON.parseObject(JSON.toJSONString(score), LastGameDataType().type)
                        if (lastGameModel != null) {
                            view?.showPastGamesView(lastGameModel)
                        }
                    }
                    "match_history" -> {
                        val recentGamesModel: PreviewRecentGameDataModel? = JSON.parseObject(JSON.toJSONString(score), RecentGameDataType().type)
                        if (recentGamesModel != null) {
                            view?.showRecentGamesView(recentGamesModel)
                        }
                    }
                    "match_ranking_league" -> {
                        val leagueModel: PreviewLeagueDataModel? = JSON.parseObject(JSON.toJSONString(score), LeagueDataType().type)
                        if (leagueModel != null) {
                            view?.showLeagueView(leagueModel)
                        }
                    }
                    "match_ranking_group" -> {
                        // the group item carries both the group ranking and the odds
                        val leagueGroupModel: PreviewLeagueGroupDataModel? = JSON.parseObject(JSON.toJSONString(score), LeagueGroupDataType().type)
                        if (leagueGroupModel != null) {
                            view?.showGroupView(leagueGroupModel)
                        }
                        // The same item is parsed a second time as PreviewOddsModel, so one group
                        // item can trigger both showGroupView and showOddsView.
                        val preview_odds: PreviewOddsModel? = JSON.parseObject(JSON.toJSONString(score), OddsDataType().type)
                        if (preview_odds != null) {
                            view?.showOddsView(preview_odds)
                        }
                    }
                    "match_odds" -> {
                        // showOddsView is also reached from match_ranking_group. If the list holds
                        // both kinds of item, the view gets showOddsView twice, in list order.
                        val preview_odds_alt: PreviewOddsModel? = JSON.parseObject(JSON.toJSONString(score), OddsDataAltType().type)
                        if (preview_odds_alt != null) {
                            view?.showOddsView(preview_odds_alt)
                        }
                    }
                }
            } catch (e: JSONException) {
                // The failure is only printed, and the loop continues with the next item.
                e.printStackTrace()
            }
        }
    }
}
