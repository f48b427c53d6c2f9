/*
 * Fetches a match's text commentary with one GET request and hands the body's data field to the
 * attached view. Failures go to the view through onHttpError, while cached and not-modified
 * results are ignored.
 */
package com.quaderel.news.match.presenter

import com.quaderel.news.config.ApiHosts
import com.quaderel.news.net.Http
import com.quaderel.news.entity.model.TextLiveGoalListModel
import com.quaderel.news.match.contract.TextLiveContract
import com.quaderel.news.mvp.base.presenter.BasePresenter
import com.quaderel.news.mvp.base.presenter.HttpRequester
import com.quaderel.news.util.CommonUtils
import com.android.volley.VolleyError

class CommentaryPresenter(tag: String?) : BasePresenter<TextLiveContract.TextLiveView>(tag),
        TextLiveContract.TextLivePresenter {
    private var httpClient: HttpRequester? = null

    init {
        httpClient = HttpRequester(tag)
    }

    /**
     * The id is appended to the path, so id 123 requests /soccer/biz/match/commentary/123 on the
     * sport data host, with headers from CommonUtils.getRequestHeaders(null).
     */
    override fun loadTextLive(id: Long) {
        val url: String = ApiHosts.sportDataHost+"/soccer/biz/match/commentary/$id"
        httpClient?.httpGet(url, CommonUtils.getRequestHeaders(null),
                TextLiveGoalListModel::class.java, object : Http.ResponseCallback<TextLiveGoalListModel> {
            override fun onCache(response: TextLiveGoalListModel) {
                handleCommentaryCache(response)
            }

            override fun onResponse(response: TextLiveGoalListModel) {
                handleCommentaryResponse(response)
            }

            override fun onErrorResponse(error: VolleyError) {
                if (isViewAttached) {
                    mvpView?.onHttpError(error)
                }
            }

            override fun onNotModify() {

            }

        })
    }

    private fun handleCommentaryResponse(response: TextLiveGoalListModel) {
        // The reply can arrive after the view has gone, so the result is dropped unless the view
        // is still attached.
        if (!isViewAttached) {
            return
        }
        mvpView?.onHttpResponse(response.data)
    }

    private fun handleCommentaryCache(response: TextLiveGoalListModel) {

    }
}
