package com.quaderel.stubserver;

import android.content.Context;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.util.PreferenceUtil;
import com.ralvador.ads.sdk.AdsUrls;

/**
 * Points the app's host settings at the stand-in server, as SettingActivity saves them, and reloads them.
 * The stat host ends with "/" (its paths have none); the ad hosts live under /ads/.
 */
public final class StubHosts {

    private StubHosts() {
    }

    public static void pointAppAt(Context context, String base) {
        PreferenceUtil.saveApiUrl(context, base);
        PreferenceUtil.saveFeedUrl(context, base);
        PreferenceUtil.saveMatchUrl(context, base);
        PreferenceUtil.saveStatUrl(context, base + "/");
        PreferenceUtil.saveNodeUrl(context, base);
        PreferenceUtil.saveMUrl(context, base);
        PreferenceUtil.savePayUrl(context, base);
        PreferenceUtil.saveRaceUrl(context, base);
        PreferenceUtil.saveSportUrl(context, base);
        PreferenceUtil.saveActUrl(context, base);
        PreferenceUtil.saveArticleUrl(context, base);
        PreferenceUtil.saveSearchUrl(context, base);
        PreferenceUtil.saveDapUrl(context, base + "/ads/");
        PreferenceUtil.saveDapDefaultUrl(context, base + "/ads/ap-api/default/");
        PreferenceUtil.saveDabUrl(context, base + "/ads/");
        AdsUrls.apiUrl = base + "/ads/";
        AdsUrls.staticUrl = base + "/ads/ap-api/default/";
        AdsUrls.dabUrl = base + "/ads/";
        BaseApplication.loadHosts(context);
    }
}
