/*
 * Persists ad settings and cached ad responses in the default MMKV store, through typed get and
 * put helpers that fall back to defaults when MMKV is unavailable. Higher-level accessors add
 * rules on top: a remove-ads state that combines a purchase flag with a one-hour window, open-ad
 * show counters kept in a stored statistics model, and splash choices read from the first SDK and
 * first ad entries of a stored response. Several public methods are aliases of these, so changing
 * a base method changes its aliases too.
 */
package com.ralvador.ads.sdk;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralvador.ads.sdk.model.AdsModel;
import com.ralvador.ads.sdk.model.AdsResponseModel;
import com.ralvador.ads.sdk.model.OpenAdStatisticsModel;
import com.mopub.billing.model.ProductModel;
import com.tencent.mmkv.MMKV;

import java.util.List;

public class AdsStorage {
    /**
     * The context argument is unused. defaultMMKV throws IllegalStateException when MMKV has not
     * been initialised; that is caught and turned into null. Each helper below checks for that
     * null and returns its default or false, then calls getMmkv again for the real access.
     */
    public static MMKV getMmkv(Context context) {
        MMKV mmkv = null;
        try {
            mmkv = MMKV.defaultMMKV();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return mmkv;
    }

    public static String getString(Context context, String key, String defaultValue) {
        if (getMmkv(context) == null) {
            return defaultValue;
        }
        return getMmkv(context).decodeString(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (getMmkv(context) == null) {
            return defaultValue;
        }
        return getMmkv(context).decodeBool(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        if (getMmkv(context) == null) {
            return defaultValue;
        }
        return getMmkv(context).decodeLong(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        if (getMmkv(context) == null) {
            return false;
        }
        return getMmkv(context).encode(key, value);
    }

    public static boolean putString(Context context, String key, String content) {
        if (getMmkv(context) == null) {
            return false;
        }
        // A null string is stored as "". After putString(key, null), getString returns "" rather
        // than the caller's default.
        if (content == null) {
            content = "";
        }
        return getMmkv(context).encode(key, content);
    }

    public static boolean putLong(Context context, String key, long content) {
        if (getMmkv(context) == null) {
            return false;
        }
        return getMmkv(context).encode(key, content);
    }

    /**
     * Values that are not Parcelable, including null, are silently not stored, and any earlier
     * value under the key remains.
     */
    public static <T> void putParcelable(Context context, String key, T value) {
        if (getMmkv(context) == null) {
            return;
        }
        if (value instanceof Parcelable) {
            getMmkv(context).encode(key, (Parcelable) value);
        }
    }

    public static <T extends Parcelable> T getParcelable(Context context, String key, Class<T> clz) {
        if (getMmkv(context) == null) {
            return null;
        }
        return getMmkv(context).decodeParcelable(key, clz, null);
    }

    /**
     * Stores true under the key, or refuses an empty key and returns false. AdsService calls it
     * with image URLs as keys to record cached bitmaps.
     */
    public static boolean setFlag(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return putBoolean(context, key, true);
    }

    public static String getLocation(Context context) {
        return getString(context, "location", null);
    }

    public static boolean isRemoveAdsActive(Context context) {
        // Active when the purchase flag is set or less than one hour (3,600,000 ms) has passed
        // since the stored start date. A start at 10:00 checked at 10:40 gives 2,400,000 ms, so
        // true; at 11:00 exactly it is false. With no start date the default 0 makes the gap huge,
        // so only the flag counts.
        if (getBoolean(context, "is_remove_ads", false) || (System.currentTimeMillis() - getRemoveAdsStartDate(context) < 60 * 60 * 1000)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean setRemoveAds(Context context, boolean isRemove) {
        return putBoolean(context, "is_remove_ads", isRemove);
    }

    public static boolean isRemoveAds(Context context) {
        return getBoolean(context, "is_remove_ads", false);
    }

    public static long getRemoveAdsStartDate(Context context) {
        return getLong(context, "remove_ads_start_date", 0L);
    }

    public static boolean setRemoveAdsStartDate(Context context, long startDate) {
        return putLong(context, "remove_ads_start_date", startDate);
    }

    public static OpenAdStatisticsModel getOpenAdStatistics(Context context) {
        return getParcelable(context, "ad_open_statistics", OpenAdStatisticsModel.class);
    }

    public static void setOpenAdStatistics(Context context, OpenAdStatisticsModel model) {
        putParcelable(context, "ad_open_statistics", model);
    }

    /**
     * With no stored model this returns 1 and saves nothing, so the count is not kept until
     * statistics exist. Otherwise show is incremented and the whole model is written back.
     */
    public static int incrementOpenShow(Context context) {
        OpenAdStatisticsModel model = getOpenAdStatistics(context);
        if (model == null) {
            return 1;
        }
        int showNumbers = model.getShow() + 1;
        model.setShow(showNumbers);
        setOpenAdStatistics(context, model);
        return showNumbers;
    }

    /**
     * Unlike incrementOpenShow, a missing model here returns 0, and nothing is stored in that
     * case.
     */
    public static int incrementOpenShowHot(Context context) {
        OpenAdStatisticsModel model = getOpenAdStatistics(context);
        if (model == null) {
            return 0;
        }
        int showNumbers = model.getShow_hot() + 1;
        model.setShow_hot(showNumbers);
        setOpenAdStatistics(context, model);
        return showNumbers;
    }

    public static boolean hasOpenAdsRemaining(Context context) {
        OpenAdStatisticsModel model = getOpenAdStatistics(context);
        // No stored statistics means no shows remain. With show 3 and total 5 this is true; at 5
        // of 5 it is false.
        if (model != null && model.getShow() < model.getTotal()) {
            return true;
        }
        return false;
    }

    public static void setPayProduct(Context context, ProductModel product) {
        putParcelable(context, "pay_product", product);
    }

    public static ProductModel getPayProduct(Context context) {
        return getParcelable(context, "pay_product", ProductModel.class);
    }

    public static void setSplashAds(Context context, AdsResponseModel model) {
        putParcelable(context, "ads_splash", model);
    }

    /**
     * 优先显示admob
     *
     * @param context
     * @return
     */
    public static String getSplashSdkId(Context context) {
        // Only the first SDK entry is checked, and its id is returned only when its origin is
        // "admob". Any missing piece yields null.
        AdsResponseModel model = getParcelable(context, "ads_splash", AdsResponseModel.class);
        if (model == null) {
            return null;
        }

        List<AdsResponseModel.SdkDTO> sdkList = model.getSdk();

        if (sdkList == null || sdkList.isEmpty()) {
            return null;
        }

        AdsResponseModel.SdkDTO sdk = sdkList.get(0);
        if (sdk == null) {
            return null;
        }

        if ("admob".equals(sdk.getOrigin())) {
            return sdk.getSdk_id();
        }
        return null;
    }


    /**
     * 是否设置admob优先显示
     *
     * @param context
     * @return
     */
    public static boolean isSplashAdmobPreferred(Context context) {
        AdsResponseModel model = getParcelable(context, "ads_splash", AdsResponseModel.class);
        if (model == null) {
            return false;
        }

        List<AdsResponseModel.SdkDTO> sdkList = model.getSdk();

        if (sdkList == null || sdkList.isEmpty()) {
            return false;
        }

        AdsResponseModel.SdkDTO sdk = sdkList.get(0);
        if (sdk == null) {
            return false;
        }

        if (!"admob".equals(sdk.getOrigin())) {
            return false;
        }

        // Admob is preferred when the first SDK entry is admob and the first direct ad's ecpm does
        // not exceed that SDK's ecpm. Ties favour admob, and a missing list or null first ad
        // leaves admob preferred. An ad ecpm of 5 against admob's 3 gives false; 3 against 3 gives
        // true.
        boolean ecpmCanShowAdmob = true;
        List<AdsModel> addataList = model.getAddata();
        if (addataList != null && !addataList.isEmpty()) {
            AdsModel adsModel = addataList.get(0);
            if (adsModel == null) {
                ecpmCanShowAdmob = true;
            } else if (adsModel.ecpm > sdk.getEcpm()) {
                // addata的ECPM高于admob时不优先显示admob
                ecpmCanShowAdmob = false;
            }
        }

        return ecpmCanShowAdmob;
    }

    public static AdsModel getSplashAd(Context context) {
        AdsResponseModel model = getParcelable(context, "ads_splash", AdsResponseModel.class);
        if (model == null) {
            return null;
        }

        List<AdsModel> adsModelList = model.getAddata();
        if (adsModelList != null && !adsModelList.isEmpty()) {
            // Returns only the first direct ad; later entries are ignored.
            return adsModelList.get(0);
        }

        return null;
    }

    public static void setAdmobList(Context context, String page, AdsResponseModel model) {
        // The key is "admob_list_" plus the page, so page "home" gives "admob_list_home". A null
        // page appends the text "null".
        putParcelable(context, new StringBuffer("admob_list_").append(page).toString(), model);
    }

    public static AdsResponseModel getAdmobList(Context context, String page) {
        return getParcelable(context, new StringBuffer("admob_list_").append(page).toString(), AdsResponseModel.class);
    }


    /**
     * 设置admob比赛详情页 广告ID
     *
     * @param context
     */
    public static void setMatchDetailSdkId(Context context, String sdkId) {
        putString(context, "match_detail_sdk_id", sdkId);
    }

    /**
     * 获取admob比赛详情页 广告ID
     *
     * @param context
     * @return
     */
    public static String getMatchDetailSdkId(Context context) {
        // Defaults to "" rather than null when nothing is stored.
        return getString(context, "match_detail_sdk_id", "");
    }


    /**
     * 缓存android广告ID
     *
     * @param context
     * @param adid
     */
    public static void setGaid(Context context, String adid) {
        putString(context, "gaid", adid);
    }

    /**
     * 获取android广告ID
     *
     * @param context
     * @return
     */
    public static String getGaid(Context context) {
        return getString(context, "gaid", "");
    }

    /** Ads are off: removed by purchase, or within the ad-free hour. */
    public static boolean isAdFree(Context context) {
        return isRemoveAdsActive(context);
    }

    /**
     * This and the next two methods return exactly what isAdFree returns, including the one-hour
     * window.
     */
    public static boolean isAdsRemoved(Context context) {
        return isRemoveAdsActive(context);
    }

    public static boolean isAdsDisabled(Context context) {
        return isRemoveAdsActive(context);
    }

    public static boolean isLaunchAdDisabled(Context context) {
        return isRemoveAdsActive(context);
    }

    /** The remove-ads purchase: set when it is bought, cleared when it fails. */
    public static boolean setAdFree(Context context, boolean purchased) {
        return setRemoveAds(context, purchased);
    }

    /**
     * Reads only the stored purchase flag; unlike isAdFree, it ignores the one-hour window.
     */
    public static boolean isPurchased(Context context) {
        return isRemoveAds(context);
    }

    public static AdsModel getLaunchAd(Context context) {
        return getSplashAd(context);
    }

    /** The launch answer (the splash ads). */
    public static void saveAdsResponse(Context context, AdsResponseModel model) {
        setSplashAds(context, model);
    }

    /** A page's ad answer, kept under its key (e.g. "news_" + tab id). */
    public static void saveAdsResponse(Context context, String key, AdsResponseModel model) {
        // The key is used exactly as given, with no prefix, so it stays apart from setAdmobList's
        // "admob_list_" keys unless the caller includes that prefix.
        putParcelable(context, key, model);
    }

    public static AdsResponseModel getAdsResponse(Context context, String key) {
        return getParcelable(context, key, AdsResponseModel.class);
    }

    /**
     * Saves through setOpenAdStatistics, so a null model is not stored.
     */
    public static void saveOpenAdStatistics(Context context, OpenAdStatisticsModel model) {
        setOpenAdStatistics(context, model);
    }
}
