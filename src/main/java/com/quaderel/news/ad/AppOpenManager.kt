/*
 * Shows an AdMob app-open ad when the app process comes to the foreground, treating the first
 * entry as a cold start and later ones as hot starts. The process-lifecycle ON_START handler picks
 * the case from the started flag: a cold start needs AdsStorage to report shows remaining, a hot
 * start needs the configured minutes since the last dismissal to have passed. showAd then checks
 * its guards and either shows the cached ad on the activity tracked by the activity-lifecycle
 * callbacks or calls fetchAd. The full-screen callbacks clear the used ad, record counts and
 * tracking events and prefetch the next; destroying MainActivity resets started.
 */
package com.quaderel.news.ad

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.quaderel.news.BaseApplication
import com.quaderel.news.config.AppGlobals
import com.quaderel.news.util.LogUtils
import com.quaderel.news.util.SensorsTracker
import com.ralvador.ads.sdk.AdsStorage
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

import java.util.Date

class AppOpenManager : Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private var appOpenAd: AppOpenAd? = null
    private var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null
    private val application: Application
    private var currentActivity: Activity? = null
    /**
     * Read from AdsStorage in the constructor; while it is null or empty, fetchAd loads nothing.
     */
    private var adUnitId: String? = ""
    /**
     * Epoch milliseconds of the cached ad's load and of the last dismissal; lastShownTime stays 0
     * until a dismissal, so the first hot-start interval check passes.
     */
    private var loadTime: Long = 0
    private var lastShownTime: Long = 0
    /**
     * False until the first process ON_START has been handled; it decides whether a start counts
     * as cold or hot.
     */
    private var started = false

    /**
     * The value of started when the current ad was shown, read on dismissal.
     */
    private var shownOnHotStart = false

    val isStarted: Boolean
        get() = started

    constructor(myApplication: Application) {
        application = myApplication
        // The ad unit is read first: made while the app is in the foreground, the observer gets ON_START at once.
        adUnitId = AdsStorage.getSplashSdkId(application)
        application.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        LogUtils.logDebug("AppOpenManager", "init ")
    }

    /**
     * Loads only when a unit id is set and no fresh ad is cached; success stores the ad and its
     * load time, failure is only logged, so the next try comes from showAd or a dismissal.
     */
    fun fetchAd() {

        if (adUnitId.isNullOrEmpty()) {
            return
        }
        if (isAdAvailable) {
            return
        }
        LogUtils.logDebug("OpenAd-", "fetchAd")
        loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {

            override fun onAdLoaded(ad: AppOpenAd) {
                appOpenAd = ad
                loadTime = Date().time
                LogUtils.logDebug("OpenAd-", "fetchAd-success")
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                LogUtils.logDebug("OpenAd-", "fetchAd-onAdFailedToLoad：" + loadAdError.message)
            }
        }
        val request = buildAdRequest()
        AppOpenAd.load(application, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback)
    }

    /**
     * Creates and returns ad request.
     */
    private fun buildAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }

    /**
     * Utility method to check if ad was loaded less than n hours ago.
     */
    private fun isWithinHours(hours: Long): Boolean {
        // Age of the cached ad in milliseconds; 4 hours gives a limit of 14,400,000.
        val dateDifference = Date().time - loadTime
        return dateDifference < hours * 3600000L
    }

    /**
     * The interval is in minutes and empty or "-1" disables hot-start shows; "30" needs more than
     * 1,800,000 ms since the last dismissal, and a non-numeric string is caught and gives false.
     */
    private fun isIntervalElapsed(interval: String): Boolean {
        if (TextUtils.isEmpty(interval) || "-1" == interval) {
            return false
        }
        try {
            var intervalInt = interval.toInt() * 60000L
            if (Date().time - lastShownTime > intervalInt) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Utility method that checks if ad exists and can be shown.
     */
    val isAdAvailable: Boolean
        get() = appOpenAd != null && isWithinHours(4)
    /**
     * The getter builds a new callback object on each read; showAd reads it once per show.
     */
    private val fullScreenContentCallback: FullScreenContentCallback
        get() = object : FullScreenContentCallback() {


            // Ends a show: clears the ad and both flags, stamps lastShownTime for the hot-start
            // interval, then fetches the next ad.
            override fun onAdDismissedFullScreenContent() {

                LogUtils.logDebug("OpenAd-", "展示成功")
                appOpenAd = null
                isShowingAd = false
                AppGlobals.hasNewMsg = false
                lastShownTime = System.currentTimeMillis()
                // The start state captured when the ad was shown selects the hot or cold counter and the event label.
                if (shownOnHotStart) {
                    val count: Int = AdsStorage.incrementOpenShowHot(application)
                    SensorsTracker.SensorsEventBuilder()
                            .put("action", "splash_sdk_show")
                            .put("splash_type", "hot")
                            .put("count", count)
                            .setEventName("af_splash_openAd")
                            .send(BaseApplication.getCurrentApplication())
                } else {
                    val count: Int = AdsStorage.incrementOpenShow(application)
                    SensorsTracker.SensorsEventBuilder()
                            .put("action", "splash_sdk_show")
                            .put("splash_type", "cold")
                            .put("count", count)
                            .setEventName("af_splash_openAd")
                            .send(BaseApplication.getCurrentApplication())
                }
                fetchAd()
            }

            // A failed show drops the ad and refetches; isShowingAd and AppGlobals.hasNewMsg keep
            // their values.
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {

                LogUtils.logDebug("OpenAd-", "展示失败：" + adError.message)
                appOpenAd = null
                fetchAd()
            }

            override fun onAdShowedFullScreenContent() {

                // Both flags make showAd fetch instead of showing until the dismissal callback
                // clears them.
                isShowingAd = true
                AppGlobals.hasNewMsg = true
            }
        }

    /**
     * On a cold start the ad is shown only if AdsStorage prefers the AdMob splash; hot starts skip
     * that check. Each later guard that blocks the show calls fetchAd, which returns at once while
     * a fresh ad is cached.
     */
    private fun showAd() {
        if (!started) {
            if (!AdsStorage.isSplashAdmobPreferred(application)) {
                return
            }
        }

        // Don't show the ad if one is already showing; fetch instead.
        if (isShowingAd) {
            fetchAd()
            return
        }

        // If the ad is not yet loaded, kick off a fetch request and return.
        if (!isAdAvailable) {

            fetchAd()
            return
        }
        // onAdShowedFullScreenContent also sets this flag, so it blocks another show until
        // dismissal clears it.
        if (AppGlobals.hasNewMsg) {
            fetchAd()
            return
        }
        LogUtils.logDebug("OpenAd-", "准备展示")
        val fullScreenContentCallback = fullScreenContentCallback

        // Show the ad.
        shownOnHotStart = started
        appOpenAd!!.setFullScreenContentCallback(fullScreenContentCallback)
        // Shows on the activity last recorded by onActivityStarted or onActivityResumed.
        appOpenAd!!.show(currentActivity)
    }

    /**
     * Runs on each process foreground entry; started is set only after the decision, so showAd
     * still sees whether this start is cold or hot.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {

        // Show the ad (if available) when the app moves to foreground.
        LogUtils.logDebug("life_OpenAd--", "------onStart:" + currentActivity)
        LogUtils.logDebug("life_OpenAd--", "-------onStart:" + currentActivity?.javaClass?.simpleName)
        if (started) {
            var openAdInfo = AdsStorage.getOpenAdStatistics(application)
            if (openAdInfo != null && !TextUtils.isEmpty(openAdInfo.getad_hot_interval())) {
                var interval = openAdInfo.getad_hot_interval()
                if (isIntervalElapsed(interval)) {
                    LogUtils.logDebug("OpenAd-", "热启动展示")
                    showAd()
                }
            }
        } else {

            if (AdsStorage.hasOpenAdsRemaining(application)) {
                LogUtils.logDebug("OpenAd-", "冷启动展示")
                showAd()
            }
        }
        started = true
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {

        LogUtils.logDebug("life_OpenAd-", activity.javaClass.simpleName + "-onActivityCreated")
    }

    /**
     * The started or resumed activity becomes the one the ad is shown on.
     */
    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
        LogUtils.logDebug("life_OpenAd-", activity.javaClass.simpleName + "-onActivityStarted")
    }

    override fun onActivityResumed(activity: Activity) {

        currentActivity = activity
        LogUtils.logDebug("life_OpenAd-", activity.javaClass.simpleName + "-onActivityResumed")
    }

    override fun onActivityStopped(activity: Activity) {

        LogUtils.logDebug("life_OpenAd-", activity.javaClass.simpleName + "-onActivityStopped")
    }

    override fun onActivityPaused(activity: Activity) {

        LogUtils.logDebug("life_OpenAd-", activity.javaClass.simpleName + "-onActivityPaused")
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {

        LogUtils.logDebug("life_OpenAd-", activity.javaClass.simpleName + "-onActivitySaveInstanceState")
    }

    /**
     * Any destroyed activity clears currentActivity; only MainActivity, matched by simple class
     * name, resets started so the next foreground entry counts as cold.
     */
    override fun onActivityDestroyed(activity: Activity) {

        if ("MainActivity" == activity.javaClass.simpleName) {
            started = false
        }
        currentActivity = null
        LogUtils.logDebug("life_OpenAd-", activity.javaClass.simpleName + "-onActivityDestroyed")
    }

    companion object {
        /**
         * Held in the companion, so the flag is shared by every AppOpenManager instance.
         */
        private var isShowingAd = false
    }
}
