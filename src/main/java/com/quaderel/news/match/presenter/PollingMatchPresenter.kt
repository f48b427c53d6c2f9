/*
 * Fetches the polling match list and broadcasts it app-wide. loadData builds the polling URL with
 * the app version and requests a PlayingModel. On a fresh, non-empty reply it posts a
 * MatchListHolder on the default EventBus, but only while a view is attached. Cached copies,
 * not-modified replies and errors are ignored. The class schedules nothing itself, so polling
 * depends on callers invoking loadData repeatedly.
 */
package com.quaderel.news.match.presenter

import android.content.Context
import com.quaderel.news.config.ApiHosts
import com.quaderel.news.entity.model.matchlist.PlayingModel
import com.quaderel.news.http.callback.ResponseCallback
import com.quaderel.news.match.contract.ContextContract
import com.quaderel.news.match.event.MatchListHolder
import com.quaderel.news.mvp.base.presenter.BasePresenter
import com.quaderel.news.mvp.base.presenter.HttpRequester
import com.quaderel.news.util.CommonUtils
import com.android.volley.VolleyError
import de.greenrobot.event.EventBus

class PollingMatchPresenter(targetURL: String?) : BasePresenter<ContextContract.ContextView>(targetURL), ContextContract.ContextPresenter {
    private var pollingRequest: HttpRequester? = null

    init {
        // The requester is built with the constructor URL, but loadData passes its own URL to each
        // request.
        pollingRequest = HttpRequester(targetURL)
    }

    override fun loadData(context: Context?) {
        val targetURL = ApiHosts.matchHost + "/app/match/pollingMatchList" + "?version=" + CommonUtils.getVersionName(context)
        if (pollingRequest != null) pollingRequest!!.httpGet(targetURL, PlayingModel::class.java, object : ResponseCallback {
            override fun onCache(body: Any?) {
                handleCache(body as PlayingModel)
            }

            override fun onResponse(body: Any?) {
                handleResponse(body as PlayingModel)
            }

            override fun onNotModify() {}
            override fun onErrorResponse(error: VolleyError?) {}
            private fun handleCache(body: PlayingModel) {}
            private fun handleResponse(body: PlayingModel) {
                if (body.data == null || body.data.isEmpty()) {
                    return
                }
                // The view itself is never called here; the attached check only decides whether
                // EventBus subscribers receive the list.
                if (isViewAttached) {
                    EventBus.getDefault().post(MatchListHolder(body.data))
                }
            }
        })
    }
}
