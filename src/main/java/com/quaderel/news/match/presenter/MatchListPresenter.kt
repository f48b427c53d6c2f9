/*
 * Loads the match list for one match type and hands it to the attached view with day headers
 * inserted. loadMatches guards with the loading flag and asks MatchListRequest for the reply,
 * which may first arrive as a cached copy. On a worker thread, each reply is rebuilt by
 * addDateHeaders and then passed to the view on the UI thread. Cached replies go to
 * onResponseCache, fresh ones to responseResult and not-modified replies to onResponseNotModify,
 * while errors only log the load time. The loading flag must be cleared on each final callback, or
 * every later load is silently dropped.
 */
package com.quaderel.news.match.presenter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.quaderel.news.entity.MatchEntity
import com.quaderel.news.entity.MatchListEntity
import com.quaderel.news.http.callback.ResponseCallback
import com.quaderel.news.match.contract.MatchListContract
import com.quaderel.news.mvp.base.presenter.BasePresenter
import com.quaderel.news.util.CommonUtils
import com.quaderel.news.util.TimeUtils
import com.alnodor.news.core.thread.ThreadPool
import com.android.volley.VolleyError
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

class MatchListPresenter(private val matchType: String?) : BasePresenter<MatchListContract.MatchListView>(matchType), MatchListContract.MatchListPresenter {
    private val request: MatchListRequest?

    // Set while a request is running; further loads are ignored until it ends.
    private val loading = AtomicBoolean(false)

    override fun loadMatches(context: Activity?, url: String?, position: Int, allowCache: Boolean) {
        if (loading.get()) return
        loading.set(true)
        // The flag is already set at this point, so an empty url must clear it before returning,
        // or no later load would run.
        if (TextUtils.isEmpty(url)) {
            loading.set(false)
            return
        }
        // Start time for the load-time log written by onListReady and onErrorResponse.
        val startMillis = System.currentTimeMillis()
        if (request != null) {
            request.httpGet(url, MatchListEntity::class.java, object : ResponseCallback {
                // The cached copy does not touch the loading flag; the other callbacks clear it.
                override fun onCache(body: Any?) {
                    handleCache(body as MatchListEntity?)
                }

                override fun onResponse(body: Any?) {
                    onListReady(body as MatchListEntity?)
                }

                private fun handleCache(body: MatchListEntity?) {
                    if (!isViewAttached) {
                        return
                    }
                    // Header insertion runs off the UI thread, and the view is then called through
                    // runOnUiThread because Android views may only be updated on the main thread.
                    ThreadPool.execute {
                        if (body != null) {
                            // matchList receives the list with headers, while body.list keeps the
                            // plain matches.
                            val matchEntities = addDateHeaders(context, body.list)
                            body.matchList = matchEntities
                        }
                        if (context != null) {
                            context.runOnUiThread {
                                val view = view
                                view?.onResponseCache(body, position, true)
                            }
                        }
                    }
                }

                private fun onListReady(body: MatchListEntity?) {
                    if (!isViewAttached) {
                        loading.set(false)
                        return
                    }
                    // The end time is taken before header insertion, so the logged time leaves out
                    // the work done on the worker thread.
                    val endMillis = System.currentTimeMillis()
                    ThreadPool.execute {
                        if (body != null) {
                            val matchEntities = addDateHeaders(context, body.list)
                            body.matchList = matchEntities
                        }
                        if (context != null) {
                            context.runOnUiThread {
                                // Checked again because the view may detach while the worker
                                // thread runs.
                                if (isViewAttached) {
                                    val view = view
                                    view?.responseResult(body, position)
                                }
                                CommonUtils.logLoadTime(context, startMillis, endMillis, url)
                                loading.set(false)
                            }
                        } else {
                            // Without an Activity there is no UI thread to post to, so the result
                            // is dropped, but the flag is still cleared so that loads can resume.
                            loading.set(false)
                        }
                    }
                }

                override fun onNotModify() {
                    if (!isViewAttached) {
                        loading.set(false)
                        return
                    }
                    val view = view
                    view?.onResponseNotModify(null, position, false)
                    loading.set(false)
                }

                override fun onErrorResponse(error: VolleyError?) {
                    if (!isViewAttached) {
                        loading.set(false)
                        return
                    }
                    val endMillis = System.currentTimeMillis()
                    // On error the view gets no callback; only the load time is logged.
                    CommonUtils.logLoadTime(context, startMillis, endMillis, url)
                    loading.set(false)
                }
            }, allowCache)
        }
    }

    /**
     * Copies the matches and inserts a "head" entry before the first match
     * and wherever the local date changes between two neighbouring matches.
     */
    private fun addDateHeaders(context: Context?, matchEntities: List<MatchEntity>?): List<MatchEntity>? {
        // Null input gives null, and an empty list gives an empty list with no header.
        if (matchEntities == null) return null
        val result: MutableList<MatchEntity> = ArrayList()
        if (!matchEntities.isEmpty()) {
            // The first header uses the first match that has a start time, so leading matches
            // without one still come after a header dated by a later match.
            var startTime: String? = null
            run {
                var i = 0
                while (i < matchEntities.size) {
                    val matchEntity = matchEntities[i]
                    if (TextUtils.isEmpty(matchEntity.start_play)) { i++
                        continue
                    }
                    startTime = matchEntity.start_play
                    break
                }
            }
            if (!TextUtils.isEmpty(startTime)) {
                val headEntity = MatchEntity("head",
                        TimeUtils.dateHeader(context, TimeUtils.localTime(startTime)))
                result.add(headEntity)
            }
        }
        // Example: for matches on local days D1, D1, D2, the result is head(D1), m1, m2, head(D2),
        // m3.
        for (j in matchEntities.indices) {
            val entity = matchEntities[j]
            result.add(entity)
            if (j == matchEntities.size - 1) continue
            val next = matchEntities[j + 1]
            // A match without a start time never triggers a header, so days D1, none, D2 give no
            // header before the D2 match.
            if (TextUtils.isEmpty(entity.start_play) || TextUtils.isEmpty(next.start_play)) {
                continue
            }
            val firstTime = TimeUtils.localTime(entity.start_play)
            // The date is taken as the text before the first space in the localTime result, and
            // only these strings are compared.
            var firstDate = firstTime.split(" ").toTypedArray()[0]
            val secondTime = TimeUtils.localTime(next.start_play)
            val secondDate = secondTime.split(" ").toTypedArray()[0]
            if (firstDate != secondDate) {
                val headEntity = MatchEntity("head",
                        TimeUtils.dateHeader(context, TimeUtils.localTime(next.start_play)))
                result.add(headEntity)
            }
        }
        return result
    }

    /**
     * Assigns request once at construction; being a val, it is never replaced.
     */
    init {
        request = MatchListRequest(matchType)
    }
}
