/*
 * Runs an offline download in the background. An article-URL request fetches a news list and
 * collects the thumbnail and picture URLs of articles that have body media. It then prefetches
 * those images through the image loader, at most 20 at a time. Each prefetch callback advances a
 * completed count shared across callbacks, posts a percentage DownloadProgressEvent and refills
 * the queue from the pending list; at 100 the article list is written to the offline database and
 * the images are requested once more to report statistics. Progress 0 marks a start and -1 a
 * failure or abort, followed by an OfflineStopEvent, while a connectivity receiver that lives as
 * long as the service can abort a running download.
 */
package com.quaderel.news.news.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.businessbase.R;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.imageloader.util.ImageLoaderManager.LoadCallback;
import com.quaderel.news.model.NewsBodyImageModel;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.model.gson.NewsListGsonModel;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.RequestManager;
import com.quaderel.news.net.Http.ResponseCallback;
import com.quaderel.news.news.db.OfflineNewsDatabase;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.alnodor.news.core.event.DownloadProgressEvent;
import com.alnodor.news.core.event.OfflineStopEvent;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class OfflineService extends Service {
    /**
     * Intent actions dispatched by onStartCommand; the image list and article count are read from
     * a Bundle stored under the "bundle" extra, not from the intent's own extras.
     */
    private static final String ACTION_OFFLINE_IMAGE = "com.quaderel.news.service.action.OFFLINE_IMAGE";
    private static final String ACTION_STOP_OFFLINE = "com.quaderel.news.service.action.STOP_OFFLINE";
    private static final String ACTION_OFFLINE_ARTICLE = "com.quaderel.news.service.action.OFFLINE_ARTICLE";
    private static final String EXTRA_IMAGE_LIST = "com.quaderel.news.service.extra.IMAGE_LIST";
    private static final String EXTRA_OFFLINE_ARTICLE_COUNT = "com.quaderel.news.service.extra.offline_article_count";

    /**
     * URLs already handed to downloadImage in this run; downloadNext skips them so each image is
     * requested once, and comparing its size with totalCount decides whether refilling is still
     * needed.
     */
    private List<String> seenImages;
    /**
     * Number of images in the run, the divisor of the progress percentage.
     */
    private int totalCount;
    /**
     * Prefetch callbacks received so far, counting failures and downloads alike, so the percentage
     * still reaches 100 when some images fail.
     */
    private int completedCount;
    /**
     * Full image list of the run; finishOffline walks it again for the statistics request.
     */
    private List<String> pendingImages;
    /**
     * Images whose prefetch is in flight, capped at 20 by downloadNext and shrunk by each
     * callback.
     */
    private List<String> queuedImages;
    /**
     * Articles with body media whose id is not yet in the offline database; carried in every
     * progress event.
     */
    private int articleCount;
    /**
     * Filled during finishOffline with the URLs whose second download succeeded, then passed to
     * the stats report.
     */
    private List<String> downloadedImages;
    /**
     * Bounds of the run in milliseconds, set when the list request starts and when finishOffline
     * runs.
     */
    private long startTime, endTime;
    private ConnectivityReceiver networkReceiver;
    /**
     * Last list response; finishOffline saves its articles, so it has to be set before the final
     * image callback arrives.
     */
    private NewsListGsonModel newsListModel;

    public OfflineService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_OFFLINE_IMAGE.equals(action)) {
                Bundle bundle = intent.getBundleExtra("bundle");
                if (bundle != null) {
                    // A bundle without the list gives null, which startImageDownload ignores; a
                    // missing count reads as 0.
                    startImageDownload(bundle.getStringArrayList(EXTRA_IMAGE_LIST), bundle.getInt(EXTRA_OFFLINE_ARTICLE_COUNT));
                }
            } else if (ACTION_STOP_OFFLINE.equals(action)) {
                stopOfflineWork();
            } else if (ACTION_OFFLINE_ARTICLE.equals(action)) {
                loadArticleList(intent.getStringExtra("url"));
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Starting the service with the stop action makes it post OfflineStopEvent and stop itself; if
     * no instance is running, one is created just to do that.
     */
    public static void stopOffline(Context context) {
        Intent intent = new Intent(context, OfflineService.class);
        intent.setAction(ACTION_STOP_OFFLINE);
        context.startService(intent);
    }

    /**
     * Entry point for an offline run; the URL is passed on to loadArticleList inside the service.
     */
    public static void requestArticleOffline(Context context, String url) {
        Intent intent = new Intent(context, OfflineService.class);
        intent.setAction(ACTION_OFFLINE_ARTICLE);
        intent.putExtra("url", url);
        context.startService(intent);
    }


    /**
     * Resets per-run state and starts the first batch. A second call clears the lists and restarts
     * counting from 0 over the new list; a null or empty list starts nothing and posts no
     * progress.
     */
    private void startImageDownload(List<String> path, int count) {
        if (path == null || path.isEmpty()) {
            return;
        }
        if (queuedImages == null) {
            queuedImages = new ArrayList<>();
        }
        if (seenImages == null) {
            seenImages = new ArrayList<>();
        }
        queuedImages.clear();
        seenImages.clear();
        pendingImages = path;
        totalCount = path.size();
        completedCount = 0;
        articleCount = count;
        downloadNext();
    }

    // 每次最多同时排队 20 张图片
    private void downloadNext() {
        // Scans from the start of the full list on every refill and skips seen URLs, so each call
        // adds the next unseen images until 20 are in flight. With 50 images the first call queues
        // 0 to 19, and each callback frees one slot that the next call fills with image 20, 21 and
        // so on.
        for (String url : pendingImages
                ) {
            // Empty URLs are only logged; they are still queued and requested like any other.
            if (TextUtils.isEmpty(url)){
                LogUtils.logInfo("OfflineService", "-== offline path is null");
            }
            if (queuedImages.size() >= 20) {
                break;
            }
            if (seenImages.contains(url)) {
                continue;
            }
            queuedImages.add(url);
            seenImages.add(url);
            if (queuedImages.size() != 0) {
                downloadImage(url);
            }
        }
    }

    /**
     * Used both by the stop action and by abortOffline; listeners receive the stop event before
     * the service ends.
     */
    private void stopOfflineWork() {
        EventBus.getDefault().post(new OfflineStopEvent());
        stopSelf();
    }


    /**
     * Prefetches one image. Both the failure and the downloaded callback release its queue slot
     * and count it as completed, while onSuccess changes no counters.
     */
    private void downloadImage(final String path) {
        ImageLoaderManager.getInstance().prefetch(BaseApplication.getCurrentApplication(), path, new LoadCallback() {
            @Override
            public void onFail() {
                super.onFail();
                queuedImages.remove(path);
                completedCount++;
                // The percentage truncates toward zero: 1 of 3 gives 33 and 3 of 3 gives 100,
                // while 1 of 200 gives 0, which the check below keeps from being posted.
                int percent = (int) (((float) completedCount / (float) totalCount) * 100);
                LogUtils.logInfo("OfflineService", "onFailure progress:" + completedCount + " total:" + totalCount + " percent:" + percent + " path:" + path);

                int networkStatus = CommonUtils.getNetworkType(BaseApplication.getCurrentApplication());
                // 2: 无网络
                if (percent <= 100 && percent > 0 && (networkStatus != 2 || percent == 100)) {
                    if (percent == 100) {
                        finishOffline();
                    }
                    EventBus.getDefault().post(new DownloadProgressEvent(percent, articleCount, false));
                }
                // Refills only while some images have not yet been handed out; once the last is
                // queued, the remaining callbacks only drain the queue.
                if (seenImages.size() < totalCount) {
                    downloadNext();
                }
            }

            @Override
            public void onSuccess(Drawable drawable, boolean fromCache) {
                super.onSuccess(drawable, fromCache);
            }

            @Override
            public void onDownloaded(String url, String pathname) {
                super.onDownloaded(url, pathname);
                queuedImages.remove(path);
                completedCount++;
                int percent = (int) (((float) completedCount / (float) totalCount) * 100);
                // Same rule as on failure but without the network check, and the event's last flag
                // is true here.
                if (percent <= 100 && percent > 0) {
                    if (percent == 100) {
                        finishOffline();
                    }
                    EventBus.getDefault().post(new DownloadProgressEvent(percent, articleCount, true));
                }

                LogUtils.logInfo("OfflineService", "offline progress:" + completedCount + " total:" + totalCount + " percent:" + percent + " path:" + path);
                if (seenImages.size() < totalCount) {
                    downloadNext();
                }
            }
        });
    }

    /**
     * Completes a run: saves the articles and the finish time, then requests every image again to
     * count which ones are present.
     */
    private void finishOffline() {
        //保存下来当前文章列表
        OfflineNewsDatabase.getInstance(getApplicationContext()).getNewsDao().insertArticles(newsListModel.articles);

        // The finish time is stored as a local-time string in year-month-day hour:minute:second
        // form.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        PreferenceUtil.saveOfflineTime(BaseApplication.getCurrentApplication(), sdf.format(date));
        endTime = System.currentTimeMillis();

        /**
         * 确认统计结果
         */
        if (pendingImages == null) {
            return;
        }
        // Requests every image of the run again. Each completion callback adds its URL to
        // downloadedImages; the stats are reported once every image has answered.
        final int[] unanswered = {pendingImages.size()};
        for (String path : pendingImages) {
            ImageLoaderManager.getInstance().downloadImage(BaseApplication.getCurrentApplication(), path, new LoadCallback() {
                @Override
                public void onFail() {
                    super.onFail();
                    onAnswered();
                }

                @Override
                public void onDownloaded(String url, String pathname) {
                    super.onDownloaded(url, pathname);
                    downloadedImages.add(url);
                    onAnswered();
                }

                private void onAnswered() {
                    if (--unanswered[0] == 0) {
                        // Duration is in whole seconds by integer division; for example, 95,400 ms
                        // reports 95.
                        CommonUtils.reportOfflineStats(BaseApplication.getCurrentApplication(), (endTime - startTime) / 1000, articleCount, downloadedImages);
                    }
                }
            });
        }
    }

    /**
     * Starts a run from a list URL: resets the counters and posts progress 0 before the request is
     * sent.
     */
    private void loadArticleList(String url) {
        articleCount = 0;
        startTime = System.currentTimeMillis();
        downloadedImages = new ArrayList<>();
        EventBus.getDefault().post(new DownloadProgressEvent(0, 0, false));
        LogUtils.logInfo("OfflineService", "request:" + url);

        new HttpRequester("OfflineService").httpGet(url, NewsListGsonModel.class, new ResponseCallback<NewsListGsonModel>() {
            @Override
            public void onResponse(NewsListGsonModel response) {
                if (response != null && response.articles != null) {
                    // Ids already stored offline; articles among them still get their images
                    // fetched but are not counted as new.
                    List<Long> ids = OfflineNewsDatabase.getInstance(getApplicationContext()).getNewsDao().getArticleIds();
                    ArrayList<String> pathList = new ArrayList<>();
                    // The set drops URLs repeated within or across articles, so each image is
                    // fetched once and totalCount counts distinct images.
                    HashSet<String> realSet = new HashSet<>();
                    long time = System.currentTimeMillis();
                    for (int i = 0; i < response.articles.size(); i++) {
                        NewsGsonModel item = response.articles.get(i);
                        // Only articles with body media add images and count; the other articles
                        // stay in the response and are still saved by finishOffline.
                        if (item != null && item.body_multimedia != null && !item.body_multimedia.isEmpty()) {
                            if (ids == null || !ids.contains(item.id)) {
                                articleCount++;
                            }

                            // Gives earlier articles larger timestamps one millisecond apart, so
                            // sorting by this value in descending order keeps the response order;
                            // positions 0 and 1 get time and time minus 1.
                            item.sort_timestamp = time - i;

                            if (!TextUtils.isEmpty(item.thumb)) {
                                realSet.add(item.thumb);
                            }
                            for (NewsBodyImageModel img : item.body_multimedia) {
                                if (img != null) {
                                    if (!TextUtils.isEmpty(img.getSrc())) {
                                        // Only body media of type pic are fetched; other media
                                        // types are skipped.
                                        if (!TextUtils.isEmpty(img.getType()) && img.getType().equals("pic")) {
                                            realSet.add(img.getSrc());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // With no images, the list is kept (finishOffline) and 100 is posted directly.
                    if (realSet.size() == 0) {
                        // Set before finishOffline because finishOffline saves this response's
                        // articles.
                        newsListModel = response;
                        finishOffline();
                        EventBus.getDefault().post(new DownloadProgressEvent(100, articleCount, true));
                    } else {
                        // HashSet iteration order is unspecified, so images download in no
                        // particular order.
                        for (String s : realSet) {
                            pathList.add(s);
                        }
                        startImageDownload(pathList, articleCount);
                    }
                } else {
                    // A null response or article list ends the run as a failure: the downloading
                    // flag is cleared, then -1 and the stop event are posted.
                    PreferenceUtil.setOfflineDownloading(BaseApplication.getCurrentApplication(), false);
                    EventBus.getDefault().post(new DownloadProgressEvent(-1, 0, false));
                    EventBus.getDefault().post(new OfflineStopEvent());
                }
                // In the image branch, this sets the list that finishOffline saves once the last
                // image answers.
                newsListModel = response;
            }

            @Override
            public void onCache(NewsListGsonModel response) {

            }

            @Override
            public void onNotModify() {
                CommonUtils.toast(getString(R.string.offline_no_more_news));
                PreferenceUtil.setOfflineDownloading(BaseApplication.getCurrentApplication(), false);
                EventBus.getDefault().post(new DownloadProgressEvent(-1, 0, false));
                EventBus.getDefault().post(new OfflineStopEvent());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Request failure posts the same -1 and stop events, with a retry toast.
                EventBus.getDefault().post(new DownloadProgressEvent(-1, 0, false));
                CommonUtils.showToast(BaseApplication.getCurrentApplication(), getString(R.string.request_failed_retrynodata));
                PreferenceUtil.setOfflineDownloading(BaseApplication.getCurrentApplication(), false);
                EventBus.getDefault().post(new OfflineStopEvent());
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // The receiver is registered here and removed in onDestroy, so it exists exactly as long
        // as the service.
        super.onCreate();
        registerNetworkReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo("OfflineService", "onDestroy");
        unregisterNetworkReceiver();
    }

    private void registerNetworkReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new ConnectivityReceiver();
        registerReceiver(networkReceiver, mFilter);
    }

    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
    }

    /**
     * Ends a run on a network change. It clears the downloading flag, marks the run interrupted,
     * cancels queued Volley requests tagged with the archive URL or with the name passed to
     * HttpRequester in loadArticleList, and posts the stop and -1 events.
     */
    private void abortOffline() {
        PreferenceUtil.setOfflineDownloading(BaseApplication.getCurrentApplication(), false);
        PreferenceUtil.setOfflineInterrupted(BaseApplication.getCurrentApplication(), true);
        RequestManager.getInstance().getClient().getRequestQueue().cancelAll(AppGlobals.offlineArchivesUrl);
        RequestManager.getInstance().getClient().getRequestQueue().cancelAll("OfflineService");
        stopOfflineWork();
        EventBus.getDefault().post(new DownloadProgressEvent(-1, articleCount, false));
        stopSelf();
    }

    /**
     * Acts only while the downloading preference is set, so connectivity broadcasts outside a run
     * are ignored.
     */
    class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || !PreferenceUtil.isOfflineDownloading(BaseApplication.getCurrentApplication())) {
                return;
            }
            int networkStatus = CommonUtils.getNetworkType(BaseApplication.getCurrentApplication());
            LogUtils.logInfo("OfflineService", "onReceive:" + networkStatus);
            switch (networkStatus) {
                case 2: // 无网络
                    LogUtils.logInfo("OfflineService", "service no network");
                    // The run is aborted only when mobile data is not allowed. Otherwise it
                    // continues, and failures during the outage post no progress except the final 100.
                    if (!PreferenceUtil.isOfflineOnMobileAllowed(BaseApplication.getCurrentApplication())) {
                        CommonUtils.showToast(BaseApplication.getCurrentApplication(), getString(R.string.network_disable_offline));
                        abortOffline();
                    }
                    break;
                case 1: // 移动网络
                    // Mobile data ends the run unless offline downloading over mobile is allowed.
                    if (!PreferenceUtil.isOfflineOnMobileAllowed(BaseApplication.getCurrentApplication())) {
                        CommonUtils.toast(getString(R.string.offline_downloading_cancel_data));
                        abortOffline();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
