/*
 * Builds the ad request as a Volley GET whose query carries the page, slot and request ids plus
 * device and language parameters, then parses the JSON answer for the caller's AdsCallback.
 * Impression and click reports pass the ad's tracking URL lists to AdsService, and feedback codes
 * go through AdsService.startFeedbackReport. Two static maps tie clicks together. recordClick
 * stores a touch point per request and position for a later reportClick, and marks the ad's title,
 * link and deeplink as clicked for isClicked. Click handling chooses the download screen for an
 * apk link and the web link otherwise. Many public methods simply forward to one of these.
 */
package com.ralvador.ads.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.common.activity.AdDownloadActivity;
import com.quaderel.news.model.DownloadModel;
import com.quaderel.news.net.RequestManager;
import com.ralvador.ads.sdk.model.AdsFeedbackModel;
import com.ralvador.ads.sdk.model.AdsModel;
import com.ralvador.ads.sdk.model.AdsRequestModel;
import com.ralvador.ads.sdk.model.AdsResponseModel;
import com.ralvador.ads.sdk.ui.NewConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Requests ads from the ad host (AdsUrls.apiUrl), and reports what happens to them: impressions and
 * clicks through the ad's tracking URLs (AdsService), feedback codes to the track host, and the
 * deeplink / app / web page that a click opens.
 */
public class AdsUtils {
    private static final String TAG = "AdsUtils";
    /** Feedback code of an ad that stayed on screen for over a minute. */
    private static final int TCODE_OVER_ONE_MINUTE = 100012;
    /** Feedback codes of an ad's deeplink: shown the confirm, opened the app, app missing. */
    private static final int TCODE_DEEPLINK_CONFIRM = 100013;
    private static final int TCODE_DEEPLINK_OPEN = 100014;

    public static boolean autoPlayStarted;
    public static boolean videoPlaying;
    /**
     * Language and country are sent as lang and country with every request and report. Both stay
     * empty until setLanguageAndCountry is called.
     */
    private static String sLanguage = "";
    private static String sCountry = "";
    /**
     * Click marks, keyed by clickKey. Only markClicked adds to this set and nothing removes from
     * it, so a mark lasts for the life of the process.
     */
    private static final Set<String> sClickedAds = new HashSet<>();
    /**
     * Touch points keyed by request id and position, such as r1_3 for request r1 at position 3.
     * recordClick fills this map, reportClick(AdsModel) reads it, and entries are never removed.
     */
    private static final Map<String, Point> sClickPoints = new HashMap<>();

    /**
     * onFailure covers both a network error and an answer that does not parse into a model.
     */
    public interface AdsCallback {
        void onSuccess(AdsResponseModel responseModel);

        void onFailure();
    }

    public static void setLanguageAndCountry(String language, String country) {
        // A null becomes an empty string, so lang and country never carry a null value.
        sLanguage = language == null ? "" : language;
        sCountry = country == null ? "" : country;
    }

    public static Map<String, String> getReportConfig() {
        // Returns a fresh map on each call, so callers may change it freely. getCommonParams adds
        // it after the device parameters.
        Map<String, String> config = new HashMap<>();
        config.put("lang", sLanguage);
        config.put("country", sCountry);
        return config;
    }

    /**
     * Asks the ad host for the ads of one page (type / type_id) and slot (id); the answer comes back
     * on the main thread. A request carries tag, so the page's requests are cancelled with it.
     */
    public static void requestAds(final AdsCallback callback, String tag, AdsRequestModel requestModel) {
        Context context = BaseApplication.getAppContext();
        Uri.Builder builder = Uri.parse(AdsUrls.apiUrl + "ads/v2").buildUpon()
                .appendQueryParameter("type", requestModel.type)
                .appendQueryParameter("type_id", requestModel.typeId)
                .appendQueryParameter("request_id", requestModel.requestId);
        // The slot id and detail id are optional and are left out of the query when null.
        if (requestModel.id != null) {
            builder.appendQueryParameter("id", requestModel.id);
        }
        if (requestModel.ct_detailId != null) {
            builder.appendQueryParameter("detail_id", requestModel.ct_detailId);
        }
        // Device, app and language parameters go last. A null value is sent as an empty parameter
        // rather than dropped.
        for (Map.Entry<String, String> entry : AdsLabelStyler.getCommonParams(context, getReportConfig()).entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        StringRequest request = new StringRequest(builder.build().toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AdsResponseModel model = null;
                try {
                    // Gson throws on malformed JSON and returns null for an empty body. Either way
                    // model stays null and the caller gets onFailure.
                    model = new Gson().fromJson(response, AdsResponseModel.class);
                } catch (RuntimeException e) {
                    log("requestAds parse:" + e);
                }
                // Parsing and logging still happen without a callback; only the report to the
                // caller is skipped.
                if (callback == null) {
                    return;
                }
                if (model == null) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(model);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log("requestAds:" + error);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
        request.setTag(tag);
        request.setRetryPolicy(getRetryPolicy());
        // The request is not cached, so each call reaches the ad host instead of reusing an
        // earlier answer.
        addRequest(request, false);
    }

    /**
     * Same request as requestAds. The launch and pop entries below are also plain forwards to it.
     */
    public static void loadAds(AdsCallback callback, String tag, AdsRequestModel requestModel) {
        requestAds(callback, tag, requestModel);
    }

    public static void requestLaunchAds(AdsCallback callback, String tag, AdsRequestModel requestModel) {
        requestAds(callback, tag, requestModel);
    }

    public static void requestPopAds(AdsCallback callback, String tag, AdsRequestModel requestModel) {
        requestAds(callback, tag, requestModel);
    }

    public static void addRequest(Request<?> request, boolean shouldCache) {
        // Sets the cache flag on the request itself before queuing it through the app's
        // RequestManager.
        request.setShouldCache(shouldCache);
        RequestManager.getInstance().add(request);
    }

    public static RetryPolicy getRetryPolicy() {
        return new RetryPolicy();
    }

    /** The page id of a request: its type id. */
    public static String getPgid(AdsRequestModel requestModel) {
        return requestModel == null ? null : requestModel.typeId;
    }

    public static String getPageId(AdsRequestModel requestModel) {
        return getPgid(requestModel);
    }

    public static String getRequestTypeId(AdsRequestModel requestModel) {
        return getPgid(requestModel);
    }

    /** The category of a request: the slot id on its page. */
    public static String getCt(AdsRequestModel requestModel) {
        return requestModel == null ? null : requestModel.id;
    }

    public static String getRequestId(AdsRequestModel requestModel) {
        return requestModel == null ? null : requestModel.requestId;
    }

    public static void sendFeedback(AdsFeedbackModel feedbackModel) {
        // Starts the report through AdsService with the application context, so callers need no
        // view or activity.
        AdsService.startFeedbackReport(BaseApplication.getAppContext(), feedbackModel);
    }

    public static void reportFeedback(AdsFeedbackModel feedbackModel) {
        sendFeedback(feedbackModel);
    }

    /** Impression: the ad's impression tracking URLs. */
    public static void reportExposure(AdsModel adsModel) {
        if (adsModel != null) {
            // Passes no touch point and the value 0. reportClick passes 1 with a point, so one
            // service call sends both kinds of report.
            AdsService.startAdsReport(BaseApplication.getAppContext(), adsModel.imp, null, 0, adsModel.ad_type);
        }
    }

    public static void reportShow(AdsModel adsModel) {
        reportExposure(adsModel);
    }

    public static void reportImpression(AdsModel adsModel) {
        reportExposure(adsModel);
    }

    /** Click: the ad's click tracking URLs, with the last touch point recorded for it. */
    public static void reportClick(AdsModel adsModel, Point point) {
        if (adsModel != null) {
            AdsService.startAdsReport(BaseApplication.getAppContext(), adsModel.clk, point, 1, adsModel.ad_type);
        }
    }

    public static void reportClick(AdsModel adsModel) {
        // Uses the point that recordClick stored for this request and position, or null when none
        // was stored. A null ad passes through to the inner call and is ignored there.
        reportClick(adsModel, adsModel == null ? null : sClickPoints.get(adsModel.request_id + "_" + adsModel.position));
    }

    public static void trackClick(AdsModel adsModel) {
        reportClick(adsModel);
    }

    public static void sendClickTracking(AdsModel adsModel) {
        reportClick(adsModel);
    }

    public static void reportTap(AdsModel adsModel) {
        reportClick(adsModel);
    }

    public static void reportClickPosition(AdsModel adsModel, Point point) {
        // Stores before sending, so a later reportClick(AdsModel) for the same ad finds this
        // point.
        recordClick(adsModel, point);
        reportClick(adsModel, point);
    }

    /** Remembers where the ad was touched and that it was clicked. */
    public static void recordClick(AdsModel adsModel, Point point) {
        if (adsModel == null) {
            return;
        }
        // A null point keeps any point stored earlier for this ad, while the click mark is still
        // set.
        if (point != null) {
            sClickPoints.put(adsModel.request_id + "_" + adsModel.position, new Point(point));
        }
        markClicked(adsModel);
    }

    public static void markClicked(AdsModel adsModel) {
        // An ad without ad_source cannot be marked, and isClicked returns false for it.
        if (adsModel != null && adsModel.ad_source != null) {
            sClickedAds.add(clickKey(adsModel));
        }
    }

    public static boolean isClicked(AdsModel adsModel) {
        return adsModel != null && adsModel.ad_source != null && sClickedAds.contains(clickKey(adsModel));
    }

    /** A clicked ad shows its title in the read colour. */
    public static boolean isHighlighted(AdsModel adsModel) {
        return isClicked(adsModel);
    }

    private static String clickKey(AdsModel adsModel) {
        // Ads with the same title, web link and deeplink share one mark, even across requests. A
        // null part appears as the text null, so title A with no links gives A|null|null.
        return adsModel.ad_source.title + "|" + adsModel.ad_source.android_link + "|" + adsModel.ad_source.android_deeplink;
    }

    public static void reportOverOneMinute(AdsModel adsModel) {
        if (adsModel != null) {
            // The feedback carries the ad's page id, slot, request id and position along with the
            // code.
            sendFeedback(new AdsFeedbackModel(adsModel.pgid, adsModel.ct, adsModel.request_id, adsModel.position, TCODE_OVER_ONE_MINUTE));
        }
    }

    public static void reportAttachOverOneMinute(AdsModel adsModel) {
        reportOverOneMinute(adsModel);
    }

    public static void reportLongAttach(AdsModel adsModel) {
        reportOverOneMinute(adsModel);
    }

    /** The deeplink confirm was shown for appName. */
    public static void reportDeeplink(String appName) {
        sendFeedback(deeplinkFeedback(appName, TCODE_DEEPLINK_CONFIRM));
    }

    public static void recordDeeplinkApp(String appName) {
        reportDeeplink(appName);
    }

    public static void reportDeeplinkJump(String appName) {
        reportDeeplink(appName);
    }

    /** The user opened appName through its deeplink. */
    public static void reportDeeplinkOpen(String appName) {
        sendFeedback(deeplinkFeedback(appName, TCODE_DEEPLINK_OPEN));
    }

    public static void reportOpenApp(String appName) {
        reportDeeplinkOpen(appName);
    }

    public static void reportAppOpen(String appName) {
        reportDeeplinkOpen(appName);
    }

    private static AdsFeedbackModel deeplinkFeedback(String appName, int tcode) {
        // Deeplink feedback has no page or slot; the app name goes in the list field instead.
        AdsFeedbackModel model = new AdsFeedbackModel(null, null, tcode);
        model.list = appName;
        return model;
    }

    /**
     * When an app answers the deeplink, asks the user to open appName (the listener's confirm
     * opens it) and returns true; returns false when nothing answers it, so the caller opens the
     * web link instead.
     */
    public static boolean openDeeplink(Context context, String deeplink, String appName, NewConfirmDialog.ConfirmDialogListener listener) {
        // Nothing is reported for a null context or an empty deeplink.
        if (context == null || TextUtils.isEmpty(deeplink)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
        // MATCH_DEFAULT_ONLY matches what startActivity would resolve for this implicit intent.
        // With no match the caller gets false and no dialog appears.
        if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            return false;
        }
        // The confirm feedback is sent as the dialog is shown, before the user makes a choice.
        reportDeeplink(appName);
        NewConfirmDialog dialog = new NewConfirmDialog(context, listener);
        dialog.show();
        dialog.setContent(appName);
        return true;
    }

    public static boolean tryOpenApp(Context context, String deeplink, String appName, NewConfirmDialog.ConfirmDialogListener listener) {
        return openDeeplink(context, deeplink, appName, listener);
    }

    /** The page that a click on the ad opens: its web link, or null without one. */
    public static Intent buildWebIntent(Context context, AdsModel adsModel) {
        if (adsModel == null || adsModel.ad_source == null || TextUtils.isEmpty(adsModel.ad_source.android_link)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adsModel.ad_source.android_link));
        // NEW_TASK lets the intent start from a non-activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** An ad whose link is an apk opens the download dialog (AdDownloadActivity), which reports the click. */
    public static Intent buildDownloadIntent(Context context, AdsModel adsModel) {
        if (adsModel == null || adsModel.ad_source == null || adsModel.ad_source.android_link == null
                || !String.valueOf(Uri.parse(adsModel.ad_source.android_link).getPath()).endsWith(".apk")) {
            return null;
        }
        AdsModel.AdSourceModel source = adsModel.ad_source;
        DownloadModel model = new DownloadModel();
        // Falls back to the ad title when the ad gives no app name. The same text becomes the
        // download notification's title.
        model.title = TextUtils.isEmpty(source.app_name) ? source.title : source.app_name;
        model.desc = source.summary;
        model.url = source.android_link;
        model.icon_picture = source.icon_picture;
        model.confirm = source.adaction;
        model.notificationTitle = model.title;
        model.is_ad = true;
        // The page id and slot go into the model, so AdDownloadActivity receives them along with
        // the apk details.
        model.pageId = adsModel.pgid;
        model.ct = adsModel.ct;
        return new Intent(context, AdDownloadActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(AdDownloadActivity.PARAMS_DOWNLORD_MODEL, model)
                .putExtra(AdDownloadActivity.EXTRA_DOWN_TYPE, AdDownloadActivity.DOWN_TYPE_APK);
    }

    public static Intent getJumpIntent(Context context, AdsModel adsModel) {
        Intent download = buildDownloadIntent(context, adsModel);
        // An apk link takes priority over the web link. The result is null when the ad has
        // neither.
        return download != null ? download : buildWebIntent(context, adsModel);
    }

    public static Intent getLinkIntent(Context context, AdsModel adsModel) {
        // Always returns the web link, even when it is an apk link, unlike getJumpIntent.
        return buildWebIntent(context, adsModel);
    }

    public static Intent buildLinkIntent(Context context, AdsModel adsModel) {
        return getJumpIntent(context, adsModel);
    }

    public static void log(String message) {
        // Messages are written only when BaseApplication.isDebug is set.
        if (BaseApplication.isDebug) {
            Log.d(TAG, message);
        }
    }
}
