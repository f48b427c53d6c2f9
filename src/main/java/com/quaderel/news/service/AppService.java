package com.quaderel.news.service;

import android.app.IntentService;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.db2.AppContentProvider;
import com.quaderel.news.entity.UpdateEntity;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.model.FavModel;
import com.quaderel.news.model.ShareFeedbackModel;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.SensorsTracker;
import com.google.firebase.iid.FirebaseInstanceId;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's background service. Screens hand it short jobs: share feedback, follows, push records,
 * the push token, cache clearing, downloads. What AppWorker already does goes to AppWorker's tasks;
 * reports go to the stat host's analyse paths; work that needs a thread runs in onHandleIntent.
 */
public class AppService extends IntentService {

    private static final String TAG = "AppService";
    private static final String ACTION_CLEAR_CACHE = "ACTION_CLEAR_CACHE";
    private static final String ACTION_DOWNLOAD_MUSIC = "ACTION_DOWNLOAD_MUSIC";

    /** Posted once clearCache has emptied the caches (SettingActivity closes its dialog on it). */
    public static class CacheClearedEvent {
    }

    public AppService() {
        super(TAG);
    }

    // ---- start-up

    /** Each launch checks that the server still holds this device's push token. */
    public static void startOnLaunch(Context context) {
        AppWorker.requestFcmTokenCheck(context);
    }

    /**
     * Fetches the app's latest release from the app's host and keeps it as the pending update when it is newer than
     * this version (else clears it): the launch popup and the update check offer it. The upgrade settings come with
     * the global config; a manual check fetches it again.
     */
    public static void requestUpdate(final Context context, boolean manual) {
        if (manual) {
            AppWorker.requestMenusUpdate(context);
        }
        new HttpRequester(TAG).httpGet(ApiHosts.apiHost + "/app/upgrade/android.json?version=" + CommonUtils.getVersionCode(context),
                UpdateEntity.class, new Http.ResponseCallback<UpdateEntity>() {
                    @Override
                    public void onResponse(UpdateEntity update) {
                        boolean newer = update != null && update.version_code > CommonUtils.getVersionCode(context);
                        PreferenceUtil.saveUpgradeInfo(context, newer ? JSON.toJSONString(update) : null);
                    }

                    @Override
                    public void onCache(UpdateEntity cache) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.logDebug(TAG, "requestUpdate:" + error);
                    }

                    @Override
                    public void onNotModify() {
                    }
                }, false);
    }

    public static void startUpdateService(Context context, boolean manual) {
        requestUpdate(context, manual);
    }

    /** Resumes the emoji packages that are not downloaded yet. */
    public static void startInitService(Context context) {
        AppWorker.requestSmallEmojiDownload(context);
    }

    /** Fetches the local notifications for the given moment of the app (null: none named). */
    public static void startNotificationService(Context context, String from) {
        AppWorker.requestLocalNotification(context, from);
    }

    public static void startLaunchService(Context context) {
        AppWorker.requestDnsDomainList(context);
    }

    /** The match tab needs the match menus of the global config. */
    public static void startMatchService(Context context) {
        if (AppGlobals.cachedTabs == null || AppGlobals.cachedTabs.isEmpty()) {
            AppWorker.requestMenusUpdate(context);
        }
    }

    /** Reports the time of this session (a job, else the worker). */
    public static void startTimeService(Context context) {
        String url = ApiHosts.statHost + "analyse/time?timestamp=" + System.currentTimeMillis() / 1000;
        PersistableBundle extras = new PersistableBundle();
        extras.putString("url", url);
        if (schedule(context, TimeReportJobService.class, extras) <= 0) {
            AppWorker.reportTime(context, url);
        }
    }

    /** Sends the push records kept on the device, one job each, then forgets them. */
    public static void startPending(Context context) {
        List<CommonUtils.PushRecord> records = CommonUtils.getPushRecords(context);
        for (CommonUtils.PushRecord r : records) {
            recordPush(context, r.action, r.url, r.pushId, r.job, r.ext, r.sendTime, r.receiveTime);
        }
        PreferenceUtil.putString(context, "push_records", null);
        PreferenceUtil.putBoolean(context, "record_pending", false);
    }

    // ---- push

    /**
     * One push event (RECEIVED, OPENED, DISMISSED) to the stat host, through PushAnalyseJobService;
     * without a scheduler it is posted at once.
     */
    public static void recordPush(Context context, String action, String url, String pushId, String platform,
                                  String ext, long sendTime, long receiveTime) {
        PushAnalyseJobService.PushAnalyseModel model = new PushAnalyseJobService.PushAnalyseModel.Builder()
                .setAction(action).setUrl(url).setMsgId(pushId).setPlatform(platform).setAfExt(ext)
                .setSendTime(sendTime).setTimestamp(receiveTime)
                .setDuration(sendTime > 0 ? receiveTime - sendTime : 0)
                .setDate(com.quaderel.news.util.TimeUtils.formatDateTime(receiveTime / 1000))
                .build();
        if (schedule(context, PushAnalyseJobService.class, model.toBundle()) <= 0) {
            Map<String, String> params = new HashMap<>();
            params.put("url", model.url);
            params.put("action", model.action);
            params.put("date", model.date);
            params.put("platform", model.platform);
            params.put("af_ext", model.afExt);
            params.put("msg_id", model.msgId);
            params.put("timestamp", String.valueOf(model.timestamp));
            params.put("send_time", String.valueOf(model.sendTime));
            params.put("duration", String.valueOf(model.duration));
            new HttpRequester(TAG).httpPostStr(ApiHosts.statHost + "analyse/push", params, false, logCallback("recordPush"));
        }
    }

    public static void startJob(Context context, String action, String url, String pushId, String platform,
                                String ext, long sendTime, long receiveTime) {
        recordPush(context, action, url, pushId, platform, ext, sendTime, receiveTime);
    }

    /** Uploads the current push token to the device's push endpoint; saved once the server took it. */
    public static void uploadFcmToken(final Context context) {
        final String token = FirebaseInstanceId.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("fcm_id", token);
        params.put("platform", "airship");
        new HttpRequester(TAG).httpPost(ApiHosts.apiHost + "/afuser/app/device/updatePush", CommonUtils.getRequestHeaders(context),
                params, String.class, new Http.ResponseCallback<String>() {
                    @Override
                    public void onCache(String cache) {
                    }

                    @Override
                    public void onResponse(String response) {
                        PreferenceUtil.saveFcmToken(context.getApplicationContext(), token);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.logDebug(TAG, "uploadFcmToken:" + error);
                    }

                    @Override
                    public void onNotModify() {
                    }
                });
    }

    public static void refreshFcmToken(Context context) {
        uploadFcmToken(context);
    }

    public static void startTeamService(Context context) {
        uploadFcmToken(context);
    }

    // ---- user, follows and favourites

    public static void refreshUser(Context context) {
        AppWorker.requestUserInfoUpdate(context);
    }

    /** Adds (delete false) or removes the channels in the stored favourite ids. */
    public static void syncFollowChannels(Context context, List<FavModel> channels, boolean delete) {
        if (channels == null) {
            return;
        }
        Set<String> ids = PreferenceUtil.getFavIds(context);
        for (FavModel fav : channels) {
            if (fav == null || TextUtils.isEmpty(fav.id)) continue;
            if (delete) {
                ids.remove(fav.id);
            } else {
                ids.add(fav.id);
            }
        }
        PreferenceUtil.saveFavIds(context, ids);
    }

    public static void updateFavorites(Context context, List<FavModel> channels, boolean delete) {
        syncFollowChannels(context, channels, delete);
    }

    /** Reads the followed channels from the feed host into the stored favourite ids. */
    public static void refreshFollows(final Context context) {
        new HttpRequester(TAG).httpGetStr(ApiHosts.feedHost + "/device/followedChannels", CommonUtils.getHeaders(context), false,
                new Http.HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray data = JSON.parseObject(response).getJSONArray("data");
                            if (data == null) return;
                            Set<String> ids = new java.util.HashSet<>();
                            for (int i = 0; i < data.size(); i++) {
                                JSONObject channel = data.getJSONObject(i);
                                if (channel != null && channel.containsKey("channel_id")) {
                                    ids.add(channel.getString("channel_id"));
                                }
                            }
                            PreferenceUtil.saveFavIds(context, ids);
                        } catch (Exception e) {
                            LogUtils.logError(TAG, e);
                        }
                    }

                    @Override
                    public void onCache(String cache) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onNotModify() {
                    }
                });
    }

    public static void refreshFollowedChannels(Context context) {
        refreshFollows(context);
    }

    /** A follow changed on a team or player page: the stored follows are read again. */
    public static void updateFollowedChannel(Context context, String channelId) {
        refreshFollows(context);
    }

    public static void syncFollowedChannel(Context context, String channelId) {
        refreshFollows(context);
    }

    // ---- share feedback and reports

    /** Sends how a share ended to the stat host. */
    public static void uploadShareFeedback(Context context, ShareFeedbackModel model) {
        if (model == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", model.id);
        params.put("type", model.type);
        params.put("url", model.url);
        params.put("platform", model.platform);
        params.put("status", model.status);
        new HttpRequester(TAG).httpPostStr(ApiHosts.statHost + "analyse/share", params, false, logCallback("share"));
    }

    /** Records the share in the app's analytics. */
    public static void syncShareFeedback(Context context, ShareFeedbackModel model) {
        if (model == null) {
            return;
        }
        new SensorsTracker.SensorsEventBuilder()
                .put("af_share_id", model.id)
                .put("af_share_type", model.type)
                .put("af_share_platform", model.platform)
                .put("af_share_status", model.status)
                .setEventName("af_share").send(context);
    }

    public static void postShareFeedback(Context context, ShareFeedbackModel model) {
        uploadShareFeedback(context, model);
    }

    public static void sendShareFeedback(Context context, ShareFeedbackModel model) {
        uploadShareFeedback(context, model);
    }

    public static void reportShareFeedback(Context context, ShareFeedbackModel model) {
        uploadShareFeedback(context, model);
    }

    public static void saveShareFeedback(Context context, ShareFeedbackModel model) {
        syncShareFeedback(context, model);
    }

    /** An ad's view or click in a list ("slice") to the stat host. */
    public static void reportAdEvent(Context context, String adId, String type, String position, String tabId, String action) {
        String url = ApiHosts.statHost + "analyse/ad?ad_id=" + adId + "&type=" + type + "&position=" + position
                + "&tab_id=" + tabId + "&action=" + action;
        new HttpRequester(TAG).httpGetStr(url, null, false, logCallback("ad"));
    }

    // ---- caches and downloads

    /** Empties the news cache and the image cache on the service's thread; notify posts CacheClearedEvent. */
    public static void clearCache(Context context, boolean notify) {
        context.startService(new Intent(context, AppService.class).setAction(ACTION_CLEAR_CACHE).putExtra("notify", notify));
    }

    /** A language change: the cached news of the old language goes. */
    public static void refreshSettings(Context context, boolean notify) {
        clearCache(context, notify);
    }

    /** A language change: the global config (menus, tabs) is fetched again. */
    public static void refreshConfig(Context context, boolean manual) {
        AppWorker.requestMenusUpdate(context);
    }

    /** Downloads a page's background music; its file path is kept for the next visit. */
    public static void downloadMusic(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        context.startService(new Intent(context, AppService.class).setAction(ACTION_DOWNLOAD_MUSIC).putExtra("url", url));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (ACTION_CLEAR_CACHE.equals(intent.getAction())) {
            getContentResolver().delete(AppContentProvider.deleteCacheUri, null, null);
            ImageLoaderManager.getInstance().clearCache(getApplicationContext());
            if (intent.getBooleanExtra("notify", false)) {
                EventBus.getDefault().post(new CacheClearedEvent());
            }
        } else if (ACTION_DOWNLOAD_MUSIC.equals(intent.getAction())) {
            final Context context = getApplicationContext();
            final String path = CommonUtils.getDownloadDir(context) + "/music_" + Math.abs(intent.getStringExtra("url").hashCode());
            new HttpRequester(TAG).download(intent.getStringExtra("url"), path, new Http.HttpCallback() {
                @Override
                public void onResponse(String response) {
                    PreferenceUtil.putString(context, "music_file_path", path);
                }

                @Override
                public void onCache(String cache) {
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.logError(TAG, "downloadMusic:" + error);
                }

                @Override
                public void onNotModify() {
                }
            });
        }
    }

    /** Schedules a job of this app with the extras; the scheduler's result, 0 when there is none. */
    private static int schedule(Context context, Class<?> service, PersistableBundle extras) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return 0;
        }
        int jobId = PreferenceUtil.getInt(context, "app_service_job_id", 0) % 100;
        PreferenceUtil.putInt(context, "app_service_job_id", jobId + 1);
        JobInfo job = new JobInfo.Builder(2000 + jobId, new ComponentName(context.getPackageName(), service.getName()))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setExtras(extras)
                .build();
        return scheduler.schedule(job);
    }

    private static Http.HttpCallback logCallback(final String name) {
        return new Http.HttpCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logDebug(TAG, name + ":" + response);
            }

            @Override
            public void onCache(String cache) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.logDebug(TAG, name + ":" + error);
            }

            @Override
            public void onNotModify() {
            }
        };
    }
}
