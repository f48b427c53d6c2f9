/*
 * Fetches a sample match record and a detailed match record over HTTP through one
 * MatchHttpRequester and passes them to an attached MatchDetailView. loadMatchDetail stores the
 * request start time in preferences and then sends the request with a MatchDetailCallback holding
 * that same time. On a successful response, the callback records the elapsed time before notifying
 * the view. Failures of the detail request call onErrorMatchDetail; the sample request reports
 * nothing on failure.
 */
package com.quaderel.news.match.presenter

import android.app.Activity
import com.quaderel.news.config.ApiHosts
import com.quaderel.news.match.contract.MatchDetailContract
import com.quaderel.news.model.MatchDetailModel
import com.quaderel.news.mvp.base.presenter.BasePresenter
import com.quaderel.news.http.callback.ResponseCallback
import com.quaderel.news.util.CommonUtils
import com.quaderel.news.util.PreferenceUtil
import com.alnodor.news.core.model.MatchModel
import com.android.volley.VolleyError

class TournamentDetailPresenter(name: String?) : BasePresenter<MatchDetailContract.MatchDetailView>(name), MatchDetailContract.MatchDetailPresenter {
    private val requester: MatchHttpRequester?

    private class MatchDetailCallback(private val startTime: Long, private val activity: Activity?, private val presenter: TournamentDetailPresenter) : ResponseCallback {
        override fun onResponse(data: Any?) {
            onMatchDetailLoaded(data as MatchDetailModel)
        }

        override fun onCache(data: Any?) {
            onMatchDetailCached(data as MatchDetailModel)
        }

        override fun onErrorResponse(error: VolleyError) {
            if (presenter.isViewAttached) {
                val view = presenter.view
                view?.onErrorMatchDetail()
            }
        }

        override fun onNotModify() {}
        private fun onMatchDetailLoaded(response: MatchDetailModel) {
            // Elapsed time is recorded only on a network response, and it is recorded before the
            // view check. For example, a start of 1000 ms and an end of 1350 ms record 350.
            val endTime = System.currentTimeMillis()
            PreferenceUtil.recordRequestElapsed(activity, endTime - startTime)
            if (presenter.isViewAttached) {
                val view = presenter.view
                view?.onResponseMatchDetail(response)
            }
        }

        private fun onMatchDetailCached(response: MatchDetailModel) {}
    }

    init {
        requester = MatchHttpRequester(name)
    }

    override fun loadMatchData(id: Long?, requestType: Int) {
        // For id 42 the URL is apiHost + /data/sample/match/42. A null id is concatenated as the
        // text null.
        val url: String = ApiHosts.apiHost + "/data/sample/match/" + id
        requester?.httpGet(url, MatchModel::class.java, object : ResponseCallback {
            override fun onResponse(data: Any?) {
                onMatchLoaded(data as MatchModel, requestType)
            }

            override fun onCache(data: Any?) {
                onMatchCached(data as MatchModel)
            }

            override fun onErrorResponse(error: VolleyError) {}

            override fun onNotModify() {}
        })
    }

    private fun onMatchLoaded(response: MatchModel, requestType: Int) {
        if (!isViewAttached) {
            return
        }
        // requestType 3 reaches the view as true; any other value, such as 1, reaches it as false.
        view?.onResponseMatchData(response, requestType == 3)
    }

    private fun onMatchCached(response: MatchModel) {}

    /**
     * request match detail
     *
     * @param activity activity
     * @param id match id
     */
    override fun loadMatchDetail(activity: Activity?, requestType: Int, id: Long) {
        // For id 42 the URL becomes apiHost + /data/v2/match/detail?id=42&version= followed by
        // CommonUtils.appVersion().
        var url = ApiHosts.apiHost + "/data/v2/match/detail?id=" + id
        url += "&version=" + CommonUtils.appVersion()
        val currentTime = System.currentTimeMillis()
        // The same currentTime is stored here and handed to MatchDetailCallback, which subtracts
        // it from the time the response arrives.
        PreferenceUtil.recordRequestStart(activity, currentTime)
        requester?.httpGet(url, MatchDetailModel::class.java, MatchDetailCallback(currentTime, activity, this))
    }
}
