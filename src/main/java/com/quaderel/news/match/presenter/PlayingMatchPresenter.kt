/*
 * Polls the list of matches in progress and broadcasts the result on the default EventBus as a
 * MatchListHolder instead of calling the view directly. Only a non-empty list is posted, and only
 * while a view is attached.
 */
package com.quaderel.news.match.presenter

import com.quaderel.news.config.ApiHosts
import com.quaderel.news.entity.model.matchlist.PlayingModel
import com.quaderel.news.match.contract.RefreshContract
import com.quaderel.news.match.event.MatchListHolder
import com.quaderel.news.mvp.base.presenter.BasePresenter
import com.quaderel.news.mvp.base.presenter.HttpRequester
import com.quaderel.news.net.Http
import com.android.volley.VolleyError
import de.greenrobot.event.EventBus

class PlayingMatchPresenter : BasePresenter<RefreshContract.RefreshView>, RefreshContract.RefreshPresenter {
    private val requestTag: String

    override fun refresh() {
        val url = ApiHosts.matchHost + "/app/match/pollingMatchList"
        mHttpHelper?.httpGet(url, PlayingModel::class.java, object : Http.ResponseCallback<PlayingModel> {
            override fun onCache(response: PlayingModel) {}
            override fun onResponse(response: PlayingModel?) {
                // Null responses, null data and empty lists are dropped silently, so subscribers
                // keep their previous list.
                if (response == null || response.data == null || response.data.isEmpty()) return
                if (isViewAttached) {
                    EventBus.getDefault().post(MatchListHolder(response.data))
                }
            }

            // Polling errors are ignored, leaving the last posted list in place.
            override fun onErrorResponse(error: VolleyError) {}
            override fun onNotModify() {}
        })
    }

    private var mHttpHelper: HttpRequester? = null

    constructor(requestTag: String) : super(requestTag) {
        this.requestTag = requestTag
        mHttpHelper = HttpRequester(requestTag)
    }
}
