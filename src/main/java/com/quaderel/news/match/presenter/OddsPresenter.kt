/*
 * Fetches one odds table for a match and hands it to the view together with the requested type, so
 * the view can tell which table a list or error belongs to.
 */
package com.quaderel.news.match.presenter

import com.quaderel.news.config.ApiHosts
import com.quaderel.news.match.contract.OddsContract
import com.quaderel.news.model.match_odds.OddsDataModel
import com.quaderel.news.mvp.base.presenter.BasePresenter
import com.quaderel.news.mvp.base.presenter.HttpRequester
import com.quaderel.news.net.Http
import com.quaderel.news.util.JsonTypeReferences
import com.android.volley.VolleyError

class OddsPresenter : BasePresenter<OddsContract.OddsView>, OddsContract.OddsPresenter {
    override fun loadOdds(matchId: String?, type: Int) {
        // type 0 selects euro, 1 selects asia, and any other value selects over_under, appended
        // after the fixed app=af parameter.
        var temp = "?app=af"
        when (type) {
            0 -> temp += "&type=euro"
            1 -> temp += "&type=asia"
            else -> temp += "&type=over_under"
        }
        val url = ApiHosts.sportDataHost + "/soccer/biz/match/odds/index/" + matchId + temp
        mHttpHelper?.httpGetWithArray(url, JsonTypeReferences.oddsListType().type, object : Http.ResponseCallback<List<OddsDataModel>> {
            override fun onCache(response: List<OddsDataModel>) {}
            override fun onResponse(response: List<OddsDataModel>) {
                if (!isViewAttached) return
                // A non-empty list gets a null entry inserted at position 0, so three odds rows
                // reach the view as four entries with index 0 null; an empty list is passed on
                // empty.
                val data = ArrayList<OddsDataModel?>()
                data.addAll(response)
                if (data.size > 0) {
                    data.add(0, null)
                }
                getView()?.onResponse(type, data)
            }

            override fun onErrorResponse(error: VolleyError) {
                if (!isViewAttached) return
                getView()?.onError(type, error)
            }

            override fun onNotModify() {}
        })
    }

    private var mHttpHelper: HttpRequester? = null

    constructor(requestTag: String?) : super(requestTag) {
        mHttpHelper = HttpRequester(requestTag)
    }
}
