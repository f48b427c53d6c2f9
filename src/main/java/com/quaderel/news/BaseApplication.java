package com.quaderel.news;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.quaderel.news.ad.AppOpenManager;

import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.util.ActivityLifecycleHelper;
import com.quaderel.news.util.PreferenceUtil;
import com.ralvador.ads.sdk.AdsUrls;
import com.tencent.mmkv.MMKV;

/**
 * The app's Application: reads back the host settings, gives the app context to code that has
 * none, and keeps whether the app is in front (the counter that ActivityLifecycleHelper sets).
 */
public class BaseApplication extends Application implements Configuration.Provider {
    private static BaseApplication sInstance;
    /**
     * 0: no activity, 1: in front, 2: in the background.
     */
    private static int sCounter;
    /**
     * Debug builds, or the debug option switched on in the settings, show the line switcher.
     */
    public static boolean isDebug;
    private static AppOpenManager sAppOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        MMKV.initialize(this);
        isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                || PreferenceUtil.getBoolean(this, "user_debug_option", false);
        loadHosts(this);
        registerActivityLifecycleCallbacks(ActivityLifecycleHelper.getInstance());
    }

    /**
     * WorkManager (AppWorker's tasks) starts from this on first use, also where its initializer
     * provider does not run.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    /**
     * Puts back the hosts SettingActivity saved; a host never saved keeps its built-in value.
     */
    public static void loadHosts(Context context) {
        ApiHosts.apiHost = saved(PreferenceUtil.getApiUrl(context), ApiHosts.apiHost);
        // The feedback screen's network check pings the api server that is set, which also serves the templates.
        ApiHosts.pingHost = saved(PreferenceUtil.getApiUrl(context), ApiHosts.pingHost);
        ApiHosts.templateHost = saved(PreferenceUtil.getApiUrl(context), ApiHosts.templateHost);
        ApiHosts.feedHost = saved(PreferenceUtil.getFeedUrl(context), ApiHosts.feedHost);
        ApiHosts.matchHost = saved(PreferenceUtil.getMatchUrl(context), ApiHosts.matchHost);
        ApiHosts.statHost = saved(PreferenceUtil.getStatUrl(context), ApiHosts.statHost);
        ApiHosts.newsHost = saved(PreferenceUtil.getNodeUrl(context), ApiHosts.newsHost);
        ApiHosts.mHost = saved(PreferenceUtil.getMUrl(context), ApiHosts.mHost);
        ApiHosts.payHost = saved(PreferenceUtil.getPayUrl(context), ApiHosts.payHost);
        ApiHosts.kwasHost = saved(PreferenceUtil.getRaceUrl(context), ApiHosts.kwasHost);
        ApiHosts.sportDataHost = saved(PreferenceUtil.getSportUrl(context), ApiHosts.sportDataHost);
        ApiHosts.activityHost = saved(PreferenceUtil.getActUrl(context), ApiHosts.activityHost);
        ApiHosts.articleHost = saved(PreferenceUtil.getArticleUrl(context), ApiHosts.articleHost);
        ApiHosts.searchHost = saved(PreferenceUtil.getSearchUrl(context), ApiHosts.searchHost);
        AdsUrls.apiUrl = saved(PreferenceUtil.getDapUrl(context), AdsUrls.apiUrl);
        AdsUrls.staticUrl = saved(PreferenceUtil.getDapDefaultUrl(context), AdsUrls.staticUrl);
        AdsUrls.dabUrl = saved(PreferenceUtil.getDabUrl(context), AdsUrls.dabUrl);
        ApiHosts.syncAliases();
        AppGlobals.offlineArchivesUrl = ApiHosts.API_HOST + "/v2/offline/android/archives";
    }

    private static String saved(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    public static BaseApplication getCurrentApplication() {
        return sInstance;
    }

    public static BaseApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    public static void setCounter(int counter) {
        sCounter = counter;
    }

    public static int getCounter() {
        return sCounter;
    }

    public static void setDebugMode(boolean debug) {
        isDebug = debug;
    }

    /**
     * Starts the app-open ads once the main screen is up (called off the main thread); they then
     * follow AdsStorage's cold and hot start rules.
     */
    public static void initAds(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sAppOpenManager == null) {
                    sAppOpenManager = new AppOpenManager(sInstance);
                }
            }
        });
    }

    /**
     * Frees the images held in memory when the main screen goes.
     */
    public static void clearCaches(Context context) {
        GlideApp.with(context).clearMemory();
    }
}
