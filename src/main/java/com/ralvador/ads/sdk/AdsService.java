/*
 * Runs ad tracking work off the main thread. Static starters pack a report's data into an Intent,
 * and onHandleIntent, on the IntentService worker thread, dispatches on the intent's action. Click
 * and impression reports fill placeholder macros in each tracking URL before queuing a Volley GET.
 * Feedback reports build a track/v4 query from a model plus common parameters. The other actions
 * prefetch ad images, setting a per-URL flag in AdsStorage as each finishes, or download an ad
 * video into the cache directory; network results are only logged.
 */
package com.ralvador.ads.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;

import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.ralvador.ads.sdk.model.AdsFeedbackModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class AdsService extends IntentService {

    /**
     * These action and extra keys are the contract between the starters and onHandleIntent. A key
     * written under one name and read under another arrives at the handler as null or a default.
     */
    private static final String ACTION_ADS_REPORT = "com.ralvador.ads.sdk.action.ADS_REPORT";
    private static final String ACTION_ADS_FEEDBACK_REPORT = "com.ralvador.ads.sdk.action.ADS_FEEDBACK_REPORT";
    private static final String EXTRA_ADS_REPORT_URLS = "com.ralvador.ads.sdk.extra.ADS_REPORT_URLS";
    private static final String EXTRA_ADS_FEEDBACK_REPORT = "com.ralvador.ads.sdk.extra.ADS_FEEDBACK_REPORT";
    private static final String EXTRA_ADS_REPORT_POINT = "com.ralvador.ads.sdk.extra.ADS_REPORT_POINT";
    private static final String EXTRA_ADS_REPORT_TYPE = "com.ralvador.ads.sdk.extra.ADS_REPORT_TYPE";
    private static final String EXTRA_ADS_TYPE = "com.ralvador.ads.sdk.extra.ADS_TYPE";

    /**
     * Fresco 图片缓存
     */
    private static final String ACTION_ADS_CACHE_FRESCO_BITMAP = "com.ralvador.ads.sdk.action.ADS_CACHE_FRESCO_BITMAP";
    /**
     * Holds the list of image URLs for the bitmap caching branch.
     */
    private static final String EXTRA_ADS_CACHE_FRESCO_BITMAP_URLS = "com.ralvador.ads.sdk.extra.ADS_CACHE_FRESCO_BITMAP_URLS";

    /**
     * 视频缓存支持
     */
    private static final String ACTION_ADS_DOWNLOAD_VIDEO = "com.ralvador.ads.sdk.action.ADS_DOWNLOAD_VIDEO";
    /**
     * Holds the single video URL for the download branch.
     */
    private static final String EXTRA_ADS_CACHE_VIDEO_URL = "com.ralvador.ads.sdk.extra.ADS_CACHE_VIDEO_URL";


    public AdsService() {
        // IntentService uses this name for its worker thread.
        super("AdsService");
    }

    /**
     * A null context is ignored silently. Any exception from building or starting the service is
     * printed and dropped, so a report can be lost without the caller knowing. The Point travels
     * as a Parcelable extra and may be null.
     */
    public static void startAdsReport(Context context, ArrayList<String> reportUrls, Point point, int type, String adsType) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, AdsService.class);
            intent.setAction(ACTION_ADS_REPORT);
            intent.putStringArrayListExtra(EXTRA_ADS_REPORT_URLS, reportUrls);
            intent.putExtra(EXTRA_ADS_REPORT_POINT, point);
            intent.putExtra(EXTRA_ADS_REPORT_TYPE, type);
            intent.putExtra(EXTRA_ADS_TYPE, adsType);
            context.startService(intent);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Follows the same pattern as startAdsReport: the model is sent as a Parcelable extra and read
     * back with getParcelableExtra.
     */
    public static void startFeedbackReport(Context context, AdsFeedbackModel feedbackModel) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, AdsService.class);
            intent.setAction(ACTION_ADS_FEEDBACK_REPORT);
            intent.putExtra(EXTRA_ADS_FEEDBACK_REPORT, feedbackModel);
            context.startService(intent);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService may deliver a null intent. A null intent, an empty action and any unknown
        // action all do nothing.
        if (intent != null) {
            final String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (ACTION_ADS_REPORT.equals(action)) {
                final ArrayList<String> reportUrls = intent.getStringArrayListExtra(EXTRA_ADS_REPORT_URLS);
                final Point point = intent.getParcelableExtra(EXTRA_ADS_REPORT_POINT);
                // A missing type reads as 0, which for a Facebook ad later selects tcode 600001.
                final int type = intent.getIntExtra(EXTRA_ADS_REPORT_TYPE, 0);
                final String adsType = intent.getStringExtra(EXTRA_ADS_TYPE);
                sendAdsReports(reportUrls, point, type, adsType);
            } else if (ACTION_ADS_FEEDBACK_REPORT.equals(action)) {
                final AdsFeedbackModel feedbackModel = intent.getParcelableExtra(EXTRA_ADS_FEEDBACK_REPORT);
                sendFeedbackReport(feedbackModel);
            } else if (ACTION_ADS_CACHE_FRESCO_BITMAP.equals(action)) {
                //广告bitmap
                final ArrayList<String> reportUrls = intent.getStringArrayListExtra(EXTRA_ADS_CACHE_FRESCO_BITMAP_URLS);
                cacheFrescoBitmaps(reportUrls);
            } else if (ACTION_ADS_DOWNLOAD_VIDEO.equals(action)) {
                //广告视频
                final String url = intent.getStringExtra(EXTRA_ADS_CACHE_VIDEO_URL);
                downloadVideo(url);
            }
        }
    }

    /**
     * 上报广告数据
     *
     * @param reportUrls
     * @param point
     * @param type
     */
    private void sendAdsReports(List<String> reportUrls, Point point, int type, String adsType) {
        // A null or empty list does nothing, and each empty entry is skipped on its own.
        if (reportUrls == null || reportUrls.isEmpty()) {
            return;
        }
        // The time is read once, so every URL in one batch gets the same __TT__ value.
        long currentTime = System.currentTimeMillis();
        for (String url : reportUrls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // String.replace substitutes every occurrence of a macro. Macros not handled below
            // stay in the URL as written.
            if (url.contains("__TT__")) {
                url = url.replace("__TT__", String.valueOf(currentTime));
            }
            // Coordinate macros are filled only when a point exists; without one they are sent
            // unchanged. Down and up positions both take the same single point, so for (120, 340)
            // __CP__ becomes "120,340" and both __DOWN_X__ and __UP_X__ become "120".
            if (point != null) {
                if (url.contains("__CP__")) {
                    url = url.replace("__CP__", point.x + "," + point.y);
                }
                if (url.contains("__DOWN_X__")) {
                    //按下时的X坐标
                    url = url.replace("__DOWN_X__", String.valueOf(point.x));
                }
                if (url.contains("__UP_X__")) {
                    //抬起时的X坐标
                    url = url.replace("__UP_X__", String.valueOf(point.x));
                }

                if (url.contains("__DOWN_Y__")) {
                    //按下时的Y坐标
                    url = url.replace("__DOWN_Y__", String.valueOf(point.y));
                }
                if (url.contains("__UP_Y__")) {
                    //抬起时的Y坐标
                    url = url.replace("__UP_Y__", String.valueOf(point.y));
                }
            }

            // The macro-filled URL passes through AdsLabelStyler.buildReportUrl, and that result
            // is what gets requested.
            String dabUrl = AdsLabelStyler.buildReportUrl(this, url);

            //facebook广告追加tcode
            if ("af_facebook".equals(adsType)){
                if(type == 1){
                    dabUrl += "&tcode=600002";
                }else if(type == 0){
                    dabUrl += "&tcode=600001";
                }
            }

            // Sends one GET per URL, and both callbacks only log. No retry policy is set here,
            // unlike the feedback request.
            StringRequest request = new StringRequest(dabUrl, new com.android.volley.Response.Listener<String>() {

                @Override
                public void onResponse(String s) {
                    AdsUtils.log("handleAdsReport onResponse: OutOfMemoryError 怎么可能是这里");
                }
            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    AdsUtils.log("handleAdsReport onErrorResponse:" + volleyError);
                }
            });
            AdsUtils.addRequest(request, false);
        }
    }

    /**
     * @param feedbackModel
     */
    private void sendFeedbackReport(AdsFeedbackModel feedbackModel) {
        if (feedbackModel == null) {
            return;
        }

        // The fields pgid, ct, position and tcode are always written, even when empty or null. The
        // optional string fields are added only when non-empty. Model values are appended without
        // encoding, so they must already be URL-safe.
        StringBuilder sb = new StringBuilder(AdsUrls.dabUrl + "track/v4?");
        sb.append("pgid=");
        sb.append(feedbackModel.pgid);
        sb.append("&ct=");
        sb.append(feedbackModel.ct);
        sb.append("&position=");
        sb.append(feedbackModel.position);

        if (!TextUtils.isEmpty(feedbackModel.requestId)) {
            sb.append("&request_id=");
            sb.append(feedbackModel.requestId);
        }

        if (!TextUtils.isEmpty(feedbackModel.vduration_ms)) {
            sb.append("&vduration_ms=");
            sb.append(feedbackModel.vduration_ms);
        }

        if (!TextUtils.isEmpty(feedbackModel.ffv)) {
            sb.append("&ffv=");
            sb.append(feedbackModel.ffv);
        }

        if (!TextUtils.isEmpty(feedbackModel.fft)) {
            sb.append("&fft=");
            sb.append(feedbackModel.fft);
        }

        if (!TextUtils.isEmpty(feedbackModel.video_hash)) {
            sb.append("&video_hash=");
            sb.append(feedbackModel.video_hash);
        }

        if (!TextUtils.isEmpty(feedbackModel.list)) {
            sb.append("&list=");
            sb.append(feedbackModel.list);
        }

        sb.append("&tcode=");
        sb.append(feedbackModel.tcode);

        // Common parameters are appended last. Empty keys are skipped, and other keys are written
        // raw. Values are URL-encoded as UTF-8, so {"lang": "zh CN"} adds &lang=zh+CN. A null or
        // empty value, or an encoding failure, gives the key with an empty value.
        Map<String, String> commonReportInfo = AdsLabelStyler.getCommonParams(this, AdsUtils.getReportConfig());
        if (commonReportInfo != null && !commonReportInfo.isEmpty()) {
            for (String key : commonReportInfo.keySet()) {
                if (TextUtils.isEmpty(key)) continue;
                String value = "";
                if (!TextUtils.isEmpty(commonReportInfo.get(key))) {
                    try {
                        value = URLEncoder.encode(commonReportInfo.get(key), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                sb.append("&" + key + "=" + value);
            }
        }

        StringRequest request = new StringRequest(sb.toString(), new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                AdsUtils.log("handleAdsFeedbackReport onResponse:" + s);
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AdsUtils.log("handleAdsFeedbackReport onErrorResponse:" + volleyError);
            }
        });
        // Unlike the click reports, this request uses the shared retry policy from AdsUtils.
        request.setRetryPolicy(AdsUtils.getRetryPolicy());
        AdsUtils.addRequest(request, false);
    }

    /**************************fresco 图片缓存************************/
    private void cacheFrescoBitmaps(List<String> reportUrls) {
        // A null or empty list does nothing. Loads start one after another without waiting, and
        // success is known only through the callback.
        if (reportUrls == null || reportUrls.isEmpty()) {
            return;
        }

        for (String url : reportUrls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            ImageLoaderManager.getInstance().loadIntoCallback(this, url, new ImageLoaderManager.LoadCallback() {
                @Override
                public void onDownloaded(String imageUrl, String uriString) {
                    // On success the image URL itself becomes the storage key, set to true, so a
                    // later lookup of that URL shows the image was cached.
                    super.onDownloaded(imageUrl, uriString);
                    //缓存成功
                    AdsStorage.setFlag(AdsService.this, url);
                }
            });
        }
    }

    /**
     * 下载视频
     *
     * @param url     下载url
     */
    private void downloadVideo(String url) {
        // The name keeps the leading slash of the last path segment. For ".../ads/clip.mp4" the
        // target is the cache directory followed by "/clip.mp4". Any query string after that slash
        // stays in the name too.
        String fileName = url.substring(url.lastIndexOf("/"));
        String destFileDir = AdsLabelStyler.getVideoCacheDir(this.getApplicationContext()) + fileName;
        AdsDownloader.getInstance().download(url, destFileDir, new AdsDownloader.AdsDownloadListener() {
            @Override
            public void onFailure(Call call, Exception e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
            }
        });
    }
}
