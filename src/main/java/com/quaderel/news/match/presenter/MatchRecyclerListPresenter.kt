/*
 * Fetches a dated match list over HTTP, turns it into rows with date header entries, hands them to
 * the view and then splices ad rows into the view's adapter data. loadMatches picks a start date
 * from the prevDate/nextDate kept by the last render and issues one request. Its cache callback
 * renders directly, while the fresh, not-modified and error callbacks go through onMatchListLoaded
 * or clear state. The requesting flag stops a second load while one is running. After a fresh type
 * 0 load the view scrolls to the first unfinished match, and insertAds places each pending ad
 * model and then removes it from adsModels.
 */
package com.quaderel.news.match.presenter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import com.quaderel.news.entity.MatchEntity
import com.quaderel.news.entity.MatchListEntity
import com.quaderel.news.match.contract.MatchRecyclerContract
import com.quaderel.news.mvp.base.presenter.BasePresenter
import com.quaderel.news.mvp.base.presenter.HttpRequester
import com.quaderel.news.net.RequestCallbacks
import com.quaderel.news.util.LogUtils
import com.quaderel.news.util.TimeUtils
import com.android.volley.VolleyError
import com.ralvador.ads.sdk.model.AdsModel
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.concurrent.atomic.AtomicBoolean

class MatchRecyclerListPresenter(requestTag: String) : BasePresenter<MatchRecyclerContract.MatchRecyclerView>(requestTag), MatchRecyclerContract.MatchRecyclerPresenter {

    /**
     * 广告获取
     */
    private var adsModels: MutableList<AdsModel>? = null
    /**
     * Pool of entities that carry "af_facebook" ads; insertAds reads them in turn by adItemIndex.
     */
    private var matchEntities:MutableList<MatchEntity>?=null

    /**
     * Set to null when a load starts and set again in onMatchListLoaded; refreshAdsIfRecent checks
     * its list size.
     */
    private var currentEntity: MatchListEntity? = null
    /**
     * Last payload from onCache, replayed by onNotModify when the server reports no change.
     */
    private var cachedEntity: MatchListEntity? = null
    private var adItemIndex = 0
    /**
     * Stamped at the end of every onMatchListLoaded and compared in refreshAdsIfRecent.
     */
    private var lastRequestTime: Long = 0
    private var previousRequestTime: Long = 0

    /**
     * True from the start of a request until a response or error clears it; loadMatches returns at
     * once while it is set, so loads do not overlap.
     */
    private val requesting = AtomicBoolean(false)
    private val pending = AtomicBoolean(false)
    /**
     * onMatchListLoaded returns before the ad refresh unless this is true.
     */
    private val scrollPending = AtomicBoolean(false)
    private val loaded = AtomicBoolean(false)
    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter; it runs
     * the delayed ad retry.
     */
    private val handler = Handler()

    private val urlSet = HashMap<String?, String?>()


     /**
      * The requesting check comes before loaded is reset, so a call that is turned away leaves
      * both flags as they were. An empty url or a detached view returns before requesting is set.
      */
     override fun loadMatches(activity: Activity?, type: Int, url: String?, hasMatches: Boolean) {
        if (requesting.get()) {
            return
        }
        loaded.set(false)
        if (TextUtils.isEmpty(url)) {
            return
        }
        if (!isViewAttached) {
            return
        }
        requesting.set(true)
        if (mvpView?.adapterCount == 0) {
            mvpView?.showEmptyView(true)
        }
        mvpView?.showRefresh(true)
        currentEntity = null
        var start: String?
        if (type != 0 && type != 1) {
            // Types other than 0 and 1 page forward from nextDate, and with none stored they use
            // tomorrow; types 0 and 1 page back from prevDate, defaulting to yesterday.
            start = if (TextUtils.isEmpty(nextDate)) TimeUtils.getDateByOffset(1) else nextDate
        } else {
            start = if (TextUtils.isEmpty(prevDate)) TimeUtils.getDateByOffset(-1) else prevDate
        }
        try {
            // Encoding keeps any spaces or colons in the date valid in a query string; if encoding
            // fails, start stays raw.
            start = URLEncoder.encode(start, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        // Adds start with "&" if the url already has a query, otherwise with "?".
        var requestUrl = if (url != null && url.contains("?")) url + "&start=" + start else url + "?start=" + start
        // For type 0 the start parameter is dropped and "&init=1" is added straight onto the
        // original url.
        if (type == 0) {
            requestUrl = url + "&init=1"
        }
        mRequestManager?.httpGet(requestUrl, MatchListEntity::class.java, object : RequestCallbacks.ResponseListener<MatchListEntity> {
            // Cache data renders with isCache true, so the refresh indicator stays on and neither
            // onResponseMatchListOk nor onEmpty fires; requesting is left set.
            override fun onCache(response: MatchListEntity) {
                cachedEntity = response
                renderMatchList(activity, response, type, true)
            }

            override fun onResponse(response: MatchListEntity) {
                if (!isViewAttached) {
                    requesting.set(false)
                    return
                }
                mvpView?.clearRefreshAnimation()
                onMatchListLoaded(activity, response, type, false)
            }

            // With no earlier cache payload nothing happens here.
            override fun onNotModify() {
                if (cachedEntity != null) {
                    onMatchListLoaded(activity, cachedEntity, type, false)
                    if (!isViewAttached) {
                        return
                    }
                    mvpView?.clearRefreshAnimation()
                }
            }

            override fun onErrorResponse(error: VolleyError) {
                // Cleared before the attach check so a later loadMatches can run even if the view
                // is gone.
                requesting.set(false)
                if (!isViewAttached) {
                    return
                }
                mvpView?.onRequestMatchListError()
                if (!isViewAttached) {
                    return
                }
                mvpView?.clearRefreshAnimation()
            }
        }, hasMatches)
    }

    override fun loadMatchesForDate(date: String?) {
         // The date is stored as both key and value.
         urlSet[date] = date
    }

    /**
     * Retries with isDelay false, so an "af_facebook" ad that still has no pooled entity is
     * dropped rather than rescheduled.
     */
    private val checkRunnable = Runnable {
        if (isViewAttached){
            insertAds(false)
        }
    }

     fun onMatchListLoaded(context: Context?, entity: MatchListEntity?, type: Int, isCache: Boolean) {
        if (!isViewAttached){
            return
        }
        // A cached payload passed in here puts the view back into loading state before rendering.
        if (isCache) {
            requesting.set(true)
            loaded.set(false)
            if (mvpView?.adapterCount == 0) {
                mvpView?.showEmptyView(true)
            }
            mvpView?.showRefresh(true)
        }
        currentEntity = entity
        // The order matters: render first, then clear requesting and set loaded, then take the
        // timestamp.
        renderMatchList(context,currentEntity, type, isCache)
        requesting.set(false)
        loaded.set(true)

        lastRequestTime = System.currentTimeMillis()

        // Only fresh type 0 data moves the list, so a cache render does not make the view jump.
        if (!isCache && type == 0) {
            scrollToLiveMatch()
        }

        if (!scrollPending.get()) {
            return
        }
        if (type == 0) {
            refreshAdsIfRecent()
        }
    }

    private fun renderMatchList(context: Context?,currentEntity: MatchListEntity?, type: Int, isCache: Boolean) {
        if (!isViewAttached) {
            return
        }

        if (!isCache) {
            mvpView?.showRefresh(false)
            mvpView?.onResponseMatchListOk()
        }
        mvpView?.showEmptyView(false)
        // Only a non-empty list replaces the adapter and updates the dates the next loadMatches
        // pages from.
        if (currentEntity?.list != null && currentEntity.list.size > 0) {
            mvpView?.setAdapter(buildListWithHeaders(context,currentEntity.list), type)
            prevDate = currentEntity.prevDate
            nextDate = currentEntity.nextDate
        } else {
            // An empty result keeps existing rows; the empty state appears only when the adapter
            // is also empty and the data is fresh.
            if ((mvpView?.adapterCount ?: 0) <= 0) {
                if (!isCache) {
                    mvpView?.onEmpty()
                }
            }
        }
    }

    /**
     * Returns null for null input and an empty list for empty input. The first header uses the
     * first non-empty start_play, and after that a header goes between two neighbours whose local
     * days differ. Example: A and B on day D1 and C on D2 give [head D1, A, B, head D2, C]. A
     * match with no start_play never starts a header on either side.
     */
    private fun buildListWithHeaders(context: Context?,matches: List<MatchEntity>?): MutableList<MatchEntity?>? {
        if (matches == null) {
            return null
        }

        val list = ArrayList<MatchEntity?>()
        var tempDate: String? = null
        if (!matches.isEmpty()) {
            for (entity in matches) {
                if (!TextUtils.isEmpty(entity.start_play)) {
                    tempDate = entity.start_play
                    break
                }
            }
            // 更具开赛时间分组
            if (!TextUtils.isEmpty(tempDate)) {
                list.add(MatchEntity("head", TimeUtils.formatDateTitle(context, TimeUtils.localTime(tempDate))))
            }
        }

        var i = 0
        val length = matches.size - 1
        while (i <= length) {
            val entity = matches[i]
            list.add(entity)
            if (i != matches.size - 1) {
                val next = matches[i + 1]
                if (!TextUtils.isEmpty(entity.start_play) && !TextUtils.isEmpty(next.start_play)) {
                    // Only the day part before the space is compared.
                    val date1 = TimeUtils.localTime(entity.start_play).split(" ")[0]
                    val date2 = TimeUtils.localTime(next.start_play).split(" ")[0]
                    if (date1 != date2) {
                        list.add(MatchEntity("head", TimeUtils.formatDateTitle(context, TimeUtils.localTime(next.start_play))))
                    }
                }
            }
            i++
        }
        return list
    }

    private var prevDate: String? = null
    private var nextDate: String? = null

    private var mRequestManager: HttpRequester? = HttpRequester(requestTag)
    private val requestTag: String = requestTag

    private fun isAdItemType(itemType: Int?): Boolean {
        // Item types 4 and 1 count as ad rows when positions are counted.
        return itemType == 4 || itemType == 1
    }

    /**
     * 滚动到最近未结束的比赛
     */
    private fun scrollToLiveMatch() {
        // Picks the first row that started less than four hours ago, or has not started yet
        // (negative diff), and has status Fixture, Playing or Uncertain. A missing or unparseable
        // start_play leaves startTime at 0, which gives a huge diff, so that row is skipped.
        val list = mvpView?.adapterData ?: return
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val curTime = System.currentTimeMillis()
        var position = 0
        var j = 0
        val size = list.size - 1
        while (j <= size) {
            val item = list[j]
            if (item != null) {
                var startTime: Long = 0
                if (!TextUtils.isEmpty(item.start_play)) {
                    try {
                        startTime = sdf.parse(TimeUtils.localTime(item.start_play)).time
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }

                }
                // Integer division truncates: 3h50m gives 3 and qualifies, while 4h10m gives 4 and
                // does not.
                val diff = ((curTime - startTime) / 60 / 60 / 1000).toInt()
                if (diff < 4 && !TextUtils.isEmpty(item.status) && (item.status == "Fixture" || item.status == "Playing" || item.status == "Uncertain")) {
                    position = j
                    break
                }
            }
            j++
        }
        // A match at index 0 is already at the top, so no redirect is made.
        if (position > 0 && isViewAttached) {
            mvpView?.redirectPosition(position)
        }
    }

    private fun refreshAdsIfRecent() {
        val size = currentEntity?.list?.size ?: 0
        // Ads refresh only when the current list has rows and the two request stamps are within
        // 2000 ms.
        if (size > 0 && Math.abs(lastRequestTime - previousRequestTime) < 2000) {
            insertAds(true)
        }
    }



    /**
     * 把广告插入比赛列表
     */
    fun insertAds(isDelay: Boolean) {
        // For each model, the target index is position + ad rows skipped before it + rows right
        // after a type 4 row + 1 if a header view is shown; position 0 always goes to index 0.
        // Worked example: position 3, row types [match, 4, match, match, match], no header:
        // skipCount 1, row 3 follows a match so illegalPosition 0, index 4.
        if (!isViewAttached) {
            return
        }
        if (adsModels == null || adsModels!!.isEmpty()) {
            return
        }
        val data = mvpView?.adapterData ?: return
        if (data.isEmpty()) {
            return
        }
        // Reset on each pass, so the pool is read from its first entity again.
        adItemIndex = 0
        val modelIter = adsModels!!.iterator()
        while (modelIter.hasNext()) {
            val model = modelIter.next()
            val pos = 0 + model.position
            // position不正确，直接删除
            if (pos < 0) {
                modelIter.remove()
                continue
            }
            // 统计目标位置之前已有的广告条目
            var skipCount = 0
            var count = 0
            val length = data.size - 1
            var j = 0
            // Stops once model.position non-ad rows have been counted; the ad rows passed on the
            // way make up skipCount.
            while (j <= length) {
                if (count >= model.position) {
                    break
                }
                if (isAdItemType(mvpView?.getItemType(j))) {
                    skipCount++
                } else {
                    count++
                }
                j++
            }
            // 紧跟在比赛广告后面的位置不能插入
            val index = model.position + skipCount
            var illegalPosition = 0
            var isOutRange = false
            val size = data.size
            var k = index
            // Moves past rows whose previous row is type 4, so a new ad is not placed right after
            // one of those.
            while (k < size) {
                if (k == 0) {
                    break
                }
                if (k >= data.size) {
                    isOutRange = true
                    break
                }
                if (mvpView?.getItemType(k - 1) == 4) {
                    ++illegalPosition
                } else {
                    break
                }
                k++
            }
            LogUtils.logInfo(TAG, "skip Count:：$skipCount")
            LogUtils.logInfo(TAG, "illegalPosition Count:：" + illegalPosition)
            var integer = 0
            if (model.position != 0) {
                integer = 0 + model.position + skipCount + illegalPosition
                integer += if (mvpView != null && mvpView!!.isShowHeaderView) 1 else 0

            }
            LogUtils.logInfo(TAG, "index ：$integer")
            LogUtils.logInfo(TAG, "module position ：" + model.position)
            // An index at or past the end turns into an append.
            if (integer >= data.size) {
                isOutRange = true
            }
            val isOld = "af_facebook" == model.ad_type
            if (isOld) {
                if (matchEntities == null || matchEntities!!.isEmpty() || matchEntities!![0] == null) {
                    // In a delayed pass, a missing pool ends the whole pass and schedules
                    // checkRunnable in 2 s, leaving the remaining models for that retry.
                    if (isDelay) {
                        handler.postDelayed(checkRunnable, 2000)
                        mvpView?.notifyDataSetChanged()
                        return
                    } else {
                        modelIter.remove()
                        continue
                    }
                }
                // Wraps so the pool is reused in turn: with 2 entities, three ads take entities 0,
                // 1, 0.
                if (adItemIndex >= matchEntities!!.size) {
                    adItemIndex = 0
                }
                val item = matchEntities?.get(adItemIndex)
                item?.adsModel = model
                if (isOutRange) {
                    data.add(item)
                } else {
                    data.add(integer, item)
                }
                ++adItemIndex
                modelIter.remove()
                LogUtils.logError(TAG, "*****************add position:" + model.position + "  title:" + (if (model.ad_source != null) model.ad_source.title else ""))
            } else {
                val item = MatchEntity()
                item.adsModel = model
                item.position = model.position
                // An out-of-range ad of another type is appended and the pass stops; the models
                // after it wait for the next call.
                if (isOutRange) {
                    data.add(item)
                    modelIter.remove()
                    mvpView?.notifyDataSetChanged()
                    return
                }
                data.add(integer, item)
                modelIter.remove()
                LogUtils.logError(TAG, "*****************add position:" + model.position + "  title:" + (if (model.ad_source != null) model.ad_source.title else ""))
            }

        }
        // One notify after all insertions.
        mvpView?.notifyDataSetChanged()
    }

    companion object {
        private const val TAG = "MatchListPresenterImpl"
    }
}
