/*
 * Adapts the untyped ResponseCallback used by the presenters to the typed Http.ResponseCallback
 * that the base httpGet overload takes. Each of the four callbacks is forwarded unchanged.
 */
package com.quaderel.news.match.presenter

import com.android.volley.VolleyError
import com.quaderel.news.http.callback.ResponseCallback
import com.quaderel.news.mvp.base.presenter.HttpRequester
import com.quaderel.news.net.Http

class MatchListRequest : HttpRequester {

    constructor(targetURL: String?) : super(targetURL)

    /**
     * An untyped GET whose stored copy is read (and the reply kept) only when shouldCache is set.
     */
    override fun httpGet(url: String?, clazz: Class<*>, callback: ResponseCallback, shouldCache: Boolean) {
        // The cast only satisfies the generic parameter. Replies still arrive as Any, so each
        // caller casts them to the entity class it passed in.
        @Suppress("UNCHECKED_CAST")
        httpGet(url, clazz as Class<Any>, null, shouldCache, object : Http.ResponseCallback<Any> {
            override fun onCache(cache: Any?) = callback.onCache(cache)
            override fun onResponse(response: Any?) = callback.onResponse(response)
            override fun onErrorResponse(error: VolleyError?) = callback.onErrorResponse(error)
            override fun onNotModify() = callback.onNotModify()
        })
    }

}
