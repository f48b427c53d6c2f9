/*
 * Runs two kinds of background work through one IntentService: checking a downloaded image against
 * a server-supplied MD5, and firing an ad impression or report request. The static start methods
 * pack their arguments into an intent with an action string and start the service. onHandleIntent
 * reads the action on the service's worker thread and dispatches it. An image whose local MD5
 * differs from the server value is logged and sent as an "af_image_check" event. The ad path fills
 * placeholders in the ad's address and issues a GET with its own timeout and retry count.
 */
package com.quaderel.news.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaderel.news.model.BetAdsModel;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.FileMd5Util;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.SensorsTracker;
import com.android.volley.VolleyError;
import com.android.volley.RetryPolicy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URLEncoder;
import java.util.concurrent.ExecutionException;

public class AppTaskService extends IntentService {
    /**
     * Used both as the log tag and as the HttpRequester tag.
     */
    private final String tag = "AppTaskService";

    public AppTaskService() {
        super("AppTaskService");
    }

    /**
     * A null context returns silently, and any exception from startService is printed and
     * swallowed, so callers get no signal that the check was not queued.
     */
    public static void startImageCheck(Context context, String id, String url, String server_md5, String from) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, AppTaskService.class);
            intent.setAction("APP_TASK_CHECK_IMAGE");
            intent.putExtra("ID", id);
            intent.putExtra("URL", url);
            intent.putExtra("SERVER_MD5", server_md5);
            intent.putExtra("FROM", from);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * reportType 0 selects the impression address in reportAds and any other value selects the
     * report address; the model travels as a Parcelable extra.
     */
    public static void startReportAds(Context context, BetAdsModel betAdsModel, String id, String tabName, int position, int reportType) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, AppTaskService.class);
            intent.setAction("APP_TASK_REPORT_ADS");
            intent.putExtra("MODEL", betAdsModel);
            intent.putExtra("TAB_ID", id);
            intent.putExtra("TAB_NAME", tabName);
            intent.putExtra("REPORT_TYPE", reportType);
            intent.putExtra("POSITION", position);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // An action other than these two is ignored.
        if ("APP_TASK_CHECK_IMAGE".equals(action)) {
            checkImage(intent);
        } else if ("APP_TASK_REPORT_ADS".equals(action)){
            reportAds(this, intent);
        }
    }

    private void checkImage(Intent intent) {
        String id = intent.getStringExtra("ID");
        String url = intent.getStringExtra("URL");
        String server_md5 = intent.getStringExtra("SERVER_MD5");
        String from = intent.getStringExtra("FROM");
        // Both url and server_md5 are required; without either there is nothing to compare.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(server_md5)) {
            return;
        }
        // submit returns a future, and get blocks this worker thread until Glide delivers the
        // file, which is allowed because onHandleIntent does not run on the main thread.
        FutureTarget<File> futureTarget = Glide.with(this).downloadOnly().load(url).submit();
        try {
            File file = futureTarget.get();
            if (file != null && file.exists()) {
                String local_md5 = FileMd5Util.getFileMd5(file);
                // An empty local MD5 is not reported; only a non-empty value that differs from the
                // server's is.
                if (!TextUtils.isEmpty(local_md5) && !server_md5.equals(local_md5)) {
                    LogUtils.logError(tag, ("APP_TASK_CHECK_IMAGE:" + id + "   " + url + " " + from + "\n" + server_md5 + "\n" + local_md5));
                    new SensorsTracker.SensorsEventBuilder().put("af_image_check_url", url)
                            .put("af_image_check_id", id)
                            .put("af_image_check_from", from)
                            .put("af_image_check_server_md5", server_md5)
                            .put("af_image_check_local_md5", local_md5)
                            .setEventName("af_image_check").send(this);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } finally {
            // clear releases the future's target after success and after either caught exception
            // alike.
            Glide.with(this).clear(futureTarget);
        }
    }

    private void reportAds(Context context, Intent intent) {
        BetAdsModel betAdsModel = intent.getParcelableExtra("MODEL");
        if (betAdsModel == null) {
            return;
        }
        final String id = intent.getStringExtra("TAB_ID");
        String tabName = intent.getStringExtra("TAB_NAME");
        int reportType = intent.getIntExtra("REPORT_TYPE", 0);
        // A missing extra gives type 0 (impression) and position -1, and -1 is then what
        // __POSITION__ is replaced with.
        int position = intent.getIntExtra("POSITION", -1);
        final String url;
        if (reportType == 0) {
            url = betAdsModel.impression_address;
        } else {
            url = betAdsModel.report_address;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Fill in the placeholders of the report url
        String reportUrl = url;
        // Each token is replaced only when present. Values that may hold reserved characters are
        // URL-encoded as UTF-8 and fall back to the raw value if encoding throws. E.g.
        // "?os=__OS__&pos=__POSITION__" with position 3 becomes "?os=android&pos=3".
        if (reportUrl.contains("__PGID__")) {
            reportUrl = reportUrl.replace("__PGID__", id);
        }
        if (reportUrl.contains("__UUID__")) {
            try {
                reportUrl = reportUrl.replace("__UUID__", URLEncoder.encode(CommonUtils.getUuid(context), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                reportUrl = reportUrl.replace("__UUID__", CommonUtils.getUuid(context));
            }
        }
        if (reportUrl.contains("__ANDROIDID__")) {
            try {
                reportUrl = reportUrl.replace("__ANDROIDID__", URLEncoder.encode(CommonUtils.getAndroidId(context), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                reportUrl = reportUrl.replace("__ANDROIDID__", CommonUtils.getAndroidId(context));
            }
        }
        if (reportUrl.contains("__OS__")) {
            reportUrl = reportUrl.replace("__OS__", "android");
        }
        if (reportUrl.contains("__APVC__")) {
            reportUrl = reportUrl.replace("__APVC__", String.valueOf(CommonUtils.getVersionCode(context)));
        }
        if (reportUrl.contains("__NET__")) {
            reportUrl = reportUrl.replace("__NET__", String.valueOf(CommonUtils.getNetworkType(context)));
        }
        if (reportUrl.contains("__MN__")) {
            try {
                reportUrl = reportUrl.replace("__MN__", URLEncoder.encode(Build.MODEL, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                reportUrl = reportUrl.replace("__MN__", Build.MODEL);
            }
        }
        if (reportUrl.contains("__TT__")) {
            // __TT__ takes the current time in epoch milliseconds, read when this line runs.
            reportUrl = reportUrl.replace("__TT__", String.valueOf(System.currentTimeMillis()));
        }
        if (reportUrl.contains("__POSITION__")) {
            reportUrl = reportUrl.replace("__POSITION__", String.valueOf(position));
        }
        if (reportUrl.contains("__TABNAME__")) {
            try {
                reportUrl = reportUrl.replace("__TABNAME__", URLEncoder.encode(tabName, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                reportUrl = reportUrl.replace("__TABNAME__", tabName);
            }
        }
        final String reportAddress = reportUrl;
        // The request is started from an io thread. The emitter never emits and subscribe() has no
        // observer, so the outcome appears only in the log callbacks.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                new HttpRequester(tag).httpGetStr(reportAddress, null, false, new Http.HttpCallback() {
                    @Override
                    public void onCache(String content) {
                    }

                    @Override
                    public void onResponse(String content) {
                        LogUtils.logDebug(tag, "startReportAds onResponse:" + content);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.logDebug(tag, "startReportAds onErrorResponse:" + error);
                    }

                    @Override
                    public void onNotModify() {
                    }
                }, new RetryPolicy() {
                    // Counts retry calls for this one request, since a new policy object is
                    // created for each report.
                    private int retried = 0;

                    @Override
                    public void retry(VolleyError volleyError) throws VolleyError {
                        LogUtils.logDebug(tag, "startReportAds retry:" + volleyError);
                        // retried++ compares the count before incrementing: failures seen with
                        // retried at 0, 1 and 2 return and allow another attempt, and the fourth
                        // rethrows. That gives one try plus three retries.
                        if (retried++ >= getCurrentRetryCount()) {
                            throw volleyError;
                        }
                    }

                    @Override
                    public int getCurrentTimeout() {
                        // Each attempt gets a 10000 ms timeout.
                        return 10000;
                    }

                    @Override
                    public int getCurrentRetryCount() {
                        return 3;
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }
}
