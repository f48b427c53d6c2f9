/*
 * Runs the app's background jobs through WorkManager, with one Worker that dispatches on a task
 * name. Each static request method builds an Intent that carries its arguments as extras. It
 * stores that Intent in a static map under its action string, then enqueues a one-time work
 * request whose input data holds only that string. When the job runs, doWork looks the Intent up
 * by that name and calls the matching private handler. Most handlers start asynchronous HTTP
 * requests whose callbacks write into PreferenceUtil and AppGlobals, send analytics events and
 * post EventBus events, so doWork usually returns before that work finishes. The global-config
 * handler is the largest: it refreshes menus, feature switches, emoji packages and HTML templates,
 * and it can enqueue a further device-info upload.
 */
package com.quaderel.news.service;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSON;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.businessbase.R;
import com.quaderel.news.common.model.LocalNotificationListModel;
import com.quaderel.news.common.model.LocalNotificationModel;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.entity.MatchEntity;
import com.quaderel.news.entity.UserCheckEntity;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.net.Http;
import com.quaderel.news.net.RequestManager;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.model.AnalysisModel;
import com.quaderel.news.model.CheckFCMModel;
import com.quaderel.news.model.ConfigTraceModel;
import com.quaderel.news.model.DNSLookupModel;
import com.quaderel.news.model.EmojiPackageModel;
import com.quaderel.news.model.EmojiPackagesModel;
import com.quaderel.news.model.FavModel;
import com.quaderel.news.model.JsTemplateModel;
import com.quaderel.news.model.ModuleModel;
import com.quaderel.news.model.OrderModel;
import com.quaderel.news.model.TeamAndHomeTeamModel;
import com.quaderel.news.feed.model.TeamGuideModel;
import com.quaderel.news.model.UpdateConfigModel;
import com.quaderel.news.model.UpdateDeviceInfoModel;
import com.quaderel.news.model.UpgradeTipsModel;
import com.quaderel.news.model.UserNotificationModel;
import com.quaderel.news.model.db.TabsDbModel;
import com.quaderel.news.model.gson.GlobalGsonModel;
import com.quaderel.news.model.gson.MenusGsonModel;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.model.gson.RankingGsonModel;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.security.DigestUtils;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.EmojiDownloader;
import com.quaderel.news.util.EmojiEvents;
import com.quaderel.news.util.EmojiTextHelper;
import com.quaderel.news.util.LocaleUtil;
import com.quaderel.news.util.LogPaths;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.ReadStatusManager;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.util.SerialRequestQueue;
import com.quaderel.news.util.TimeUtils;
import com.alnodor.news.core.event.AdsResponseHolder;
import com.alnodor.news.core.event.ChangeEvent;
import com.alnodor.news.core.event.ChangeSuccessEvent;
import com.alnodor.news.core.event.DataChangedEvent;
import com.alnodor.news.core.event.FeedRefreshEvent;
import com.alnodor.news.core.event.HeadlineRefreshEvent;
import com.alnodor.news.core.event.LanguageChangedEvent;
import com.alnodor.news.core.event.MajorTeamChangedEvent;
import com.alnodor.news.core.event.LanguageChangeFailedEvent;
import com.alnodor.news.core.event.VideoTabsChangedEvent;
import com.alnodor.news.core.event.PayNotifyEvent;
import com.alnodor.news.core.event.TabsHolder;
import com.alnodor.news.core.event.TemplateChangedEvent;
import com.alnodor.news.core.event.UserCheckHolder;
import com.alnodor.news.core.model.MajorTeamGsonModel;
import com.alnodor.news.core.thread.BackgroundExecutor;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.ralvador.ads.sdk.AdsStorage;
import com.ralvador.ads.sdk.AdsUtils;
import com.ralvador.ads.sdk.model.AdsModel;
import com.ralvador.ads.sdk.model.AdsRequestModel;
import com.ralvador.ads.sdk.model.AdsResponseModel;
import com.ralvador.ads.sdk.model.OpenAdStatisticsModel;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.meituan.android.walle.WalleChannelReader;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WorkManager builds each instance through the two-argument constructor. The Intent map is static
 * and shared by every instance, while the context and log tag belong to one instance. Handler
 * callbacks keep a reference to the instance after doWork has returned.
 */
public class AppWorker extends Worker {

    /**
     * Serves as the log tag and as the tag given to each HttpRequester this worker creates.
     */
    private final String tag = "AppWorker";
    /**
     * Kept from the constructor. Several handlers use it, while others use
     * getApplicationContext(). Callbacks that run after doWork has returned still read it.
     */
    private final Context context;
    /**
     * Holds at most one Intent per action string, because each request method uses put with its
     * own fixed key. A second request for the same action replaces the stored extras, so a worker
     * that runs later reads only the latest arguments. doWork reads entries with get and leaves
     * them in place. The map lives only in memory, so a job that runs in a fresh process finds no
     * Intent and ends as a failure.
     */
    private static final ConcurrentHashMap<String, Intent> pendingIntents = new ConcurrentHashMap<>();

    /**
     * Called by WorkManager. The context it receives is stored for the handlers, including those
     * whose callbacks outlive doWork.
     */
    public AppWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    /**
     * Puts only the action name into the work input, under the key "taskName" that doWork reads
     * back. The arguments stay in the static map. Any exception from building or enqueuing the
     * request is printed and swallowed. In that case no job runs, but the Intent already put in
     * the map stays there.
     */
    private static void enqueueTask(Context context, String action) {
        try {
            Data inputData = new Data.Builder()
                    .putString("taskName", action)
                    .build();
            OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(AppWorker.class)
                    .setInputData(inputData)
                    .build();
            WorkManager.getInstance(context).enqueue(workRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Stores the URL under "url", which doWork passes to fetchTimeReportUrl. That handler makes a
     * plain GET and only logs the result.
     */
    public static void reportTime(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("ACTION_TIME_REPORT");
        intent.putExtra("url", url);
        pendingIntents.put("ACTION_TIME_REPORT", intent);
        enqueueTask(context, "ACTION_TIME_REPORT");
    }

    /**
     * doWork reads the "delete" extra with a default of false. true removes the log file whatever
     * its size, and false removes it only when it exceeds the size limit in deleteLogFile.
     */
    public static void requestLogDeletion(Context context, boolean delete) {
        Intent intent = new Intent();
        intent.putExtra("delete", delete);
        intent.setAction("action_delete_log");
        pendingIntents.put("action_delete_log", intent);
        enqueueTask(context, "action_delete_log");
    }

    /**
     * Shortest overload: not a user language change and no forced update.
     */
    public static void uploadDeviceInfo(Context context, String language, String registrationId) {
        uploadDeviceInfo(context, false, language, registrationId);
    }

    /**
     * Middle overload: passes triggerUpdate as false and keeps the caller's language-change flag.
     */
    public static void uploadDeviceInfo(Context context, boolean isUserLanguageChange, String language, String registrationId) {
        uploadDeviceInfo(context, isUserLanguageChange, false, language, registrationId);
    }

    /**
     * The four extra keys must match the ones doWork reads for ACTION_UPLOAD_DEVICE_INFO. The
     * booleans fall back to false there when absent. updateGlobalConfig also calls this overload,
     * with triggerUpdate true and empty strings, when the server's device-info stamp changes.
     */
    public static void uploadDeviceInfo(Context context, boolean isUserLanguageChange, boolean triggerUpdate, String language, String registrationId) {
        Intent intent = new Intent();
        intent.putExtra("registration_id", registrationId);
        intent.putExtra("language", language);
        intent.putExtra("trigger_update", triggerUpdate);
        intent.putExtra("is_user_language_change", isUserLanguageChange);
        intent.setAction("ACTION_UPLOAD_DEVICE_INFO");
        pendingIntents.put("ACTION_UPLOAD_DEVICE_INFO", intent);
        enqueueTask(context, "ACTION_UPLOAD_DEVICE_INFO");
    }

    /**
     * The user's language change: the device info goes up with the new language.
     */
    public static void switchLocale(Context context, boolean isUserLanguageChange, String language, String registrationId) {
        // Same as the four-argument uploadDeviceInfo, so triggerUpdate stays false. When the flag
        // is true, a successful upload refreshes the global config, and a failure posts
        // LanguageChangeFailedEvent.
        uploadDeviceInfo(context, isUserLanguageChange, language, registrationId);
    }

    /**
     * Carries no extras. doWork maps this action to updateGlobalConfig, which downloads menus,
     * switches, emoji and template data.
     */
    public static void requestMenusUpdate(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.quaderel.news.service.action.UPDATE_MENUS");
        pendingIntents.put("com.quaderel.news.service.action.UPDATE_MENUS", intent);
        enqueueTask(context, "com.quaderel.news.service.action.UPDATE_MENUS");
    }

    /**
     * doWork always calls downloadTemplate with delete set to true for this action. The template's
     * existing folder contents are therefore cleared before the new zip is unpacked.
     */
    public static void requestTemplateDownload(Context context, String url, String name) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("template", name);
        intent.setAction("ACTION_DOWNLOAD_TEMPLATE");
        pendingIntents.put("ACTION_DOWNLOAD_TEMPLATE", intent);
        enqueueTask(context, "ACTION_DOWNLOAD_TEMPLATE");
    }

    /**
     * The package id travels under an extra key that doWork reads with a default of 0.
     * downloadEmojiPackageById looks the id up in the stored emoji list and posts a failed
     * DownloadEvent when no entry has that id.
     */
    public static void resumeExpressions(Context context, int id) {
        Intent intent = new Intent();
        intent.setAction("ACTION_RESUME_EXPRESSIONS");
        intent.putExtra("NEED_DOWNLOAD_EXPRESSION_PACKAGE_ID", id);
        pendingIntents.put("ACTION_RESUME_EXPRESSIONS", intent);
        enqueueTask(context, "ACTION_RESUME_EXPRESSIONS");
    }

    /**
     * No extras. The handler retries every stored emoji package whose downloaded flag is still
     * false.
     */
    public static void requestSmallEmojiDownload(Context context) {
        Intent intent = new Intent();
        intent.setAction("ACTION_DOWNLOAD_SMALL_EMOJI_PACKAGE");
        pendingIntents.put("ACTION_DOWNLOAD_SMALL_EMOJI_PACKAGE", intent);
        enqueueTask(context, "ACTION_DOWNLOAD_SMALL_EMOJI_PACKAGE");
    }

    /**
     * The handler returns at once when no user is logged in, so enqueueing this while logged out
     * does nothing.
     */
    public static void requestUserInfoUpdate(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.quaderel.news.service.action.UPDATE_USERINFO");
        pendingIntents.put("com.quaderel.news.service.action.UPDATE_USERINFO", intent);
        enqueueTask(context, "com.quaderel.news.service.action.UPDATE_USERINFO");
    }

    /**
     * The drawer's start: the signed-in user is checked with the server again.
     */
    public static void start(Context context) {
        // Only delegates, so it takes the same logged-in check as requestUserInfoUpdate.
        requestUserInfoUpdate(context);
    }

    /**
     * The handler fetches the server's notify and mute settings and stores them as a
     * UserNotificationModel.
     */
    public static void initNotification(Context context) {
        Intent intent = new Intent();
        intent.setAction("ACTION_INIT_NOTIFICATION");
        pendingIntents.put("ACTION_INIT_NOTIFICATION", intent);
        enqueueTask(context, "ACTION_INIT_NOTIFICATION");
    }

    /**
     * The list is kept as a parcelable array extra on an Intent that stays in memory. doWork reads
     * it back, with tab id 0 if the extra is missing, and passes it to reportNewsShowList.
     */
    public static void reportNewsShow(Context context, ArrayList<NewsGsonModel> newsList, int tabId) {
        Intent intent = new Intent();
        intent.setAction("REQUEST_NEWS_SHOW_REPORT");
        intent.putParcelableArrayListExtra("news_list", newsList);
        intent.putExtra("tab_id", tabId);
        pendingIntents.put("REQUEST_NEWS_SHOW_REPORT", intent);
        enqueueTask(context, "REQUEST_NEWS_SHOW_REPORT");
    }

    /**
     * The single item goes under "news" and the tab under "tab_id". doWork hands both to
     * collectClickStats.
     */
    public static void reportNewsClick(Context context, NewsGsonModel news, int tabId) {
        Intent intent = new Intent();
        intent.setAction("REQUEST_CTR_CLICK_REPORT");
        intent.putExtra("news", news);
        intent.putExtra("tab_id", tabId);
        pendingIntents.put("REQUEST_CTR_CLICK_REPORT", intent);
        enqueueTask(context, "REQUEST_CTR_CLICK_REPORT");
    }

    /**
     * Leads to initExpressions, which only initialises the EmojiTextHelper singleton on the worker
     * thread.
     */
    public static void initExpressionParser(Context context) {
        Intent intent = new Intent();
        intent.setAction("INIT_EXPRESSION_PARSER");
        pendingIntents.put("INIT_EXPRESSION_PARSER", intent);
        enqueueTask(context, "INIT_EXPRESSION_PARSER");
    }

    /**
     * The launch argument is stored under the extra key exactly as spelled here. doWork reads that
     * same key, so changing one side alone would pass null to loadLaunchAds.
     */
    public static void requestLaunchImages(String launch, Context context) {
        Intent intent = new Intent();
        intent.setAction("ACTION_REQUEST_LAUNCH_IMAGES");
        intent.putExtra("REQUSET_LAUNCH_IMAGES_TAG", launch);
        pendingIntents.put("ACTION_REQUEST_LAUNCH_IMAGES", intent);
        enqueueTask(context, "ACTION_REQUEST_LAUNCH_IMAGES");
    }

    /**
     * Leads to lookupDnsDomains, which does its network work on a thread of its own.
     */
    public static void requestDnsDomainList(Context context) {
        Intent intent = new Intent();
        intent.setAction("ACTION_REQUEST_DNS_DOMAIN_LIST");
        pendingIntents.put("ACTION_REQUEST_DNS_DOMAIN_LIST", intent);
        enqueueTask(context, "ACTION_REQUEST_DNS_DOMAIN_LIST");
    }

    /**
     * Leads to checkFcmToken, which compares the local Firebase token with the one the server
     * reports.
     */
    public static void requestFcmTokenCheck(Context context) {
        Intent intent = new Intent();
        intent.setAction("ACTION_REQUEST_CHECK_FCM_TOKEN");
        pendingIntents.put("ACTION_REQUEST_CHECK_FCM_TOKEN", intent);
        enqueueTask(context, "ACTION_REQUEST_CHECK_FCM_TOKEN");
    }

    /**
     * The task and referer strings become the two form fields posted by registerCampaign. That
     * handler ignores the response.
     */
    public static void executeTask(Context context, String task, String referer) {
        Intent intent = new Intent();
        intent.setAction("ACTION_EXECUTE_TASK");
        intent.putExtra("TASK", task);
        intent.putExtra("REFER", referer);
        pendingIntents.put("ACTION_EXECUTE_TASK", intent);
        enqueueTask(context, "ACTION_EXECUTE_TASK");
    }

    /**
     * Also called from the device-info success path whenever the stored device id or peer id is
     * not positive.
     */
    public static void requestDeviceDetail(Context context) {
        Intent intent = new Intent();
        intent.setAction("ACTION_REQUEST_DEVICE_DETAIL");
        pendingIntents.put("ACTION_REQUEST_DEVICE_DETAIL", intent);
        enqueueTask(context, "ACTION_REQUEST_DEVICE_DETAIL");
    }

    /**
     * Leads to fetchAnalysisUrls, which queues each URL the server returns in a
     * SerialRequestQueue.
     */
    public static void requestAnalysis(Context context) {
        Intent intent = new Intent();
        intent.setAction("analysis");
        pendingIntents.put("analysis", intent);
        enqueueTask(context, "analysis");
    }

    /**
     * doWork matches this action case-insensitively and calls fetchNextVideo with the referer
     * first and the news id second.
     */
    public static void requestRelatedNextVideo(Context context, String referer, String newsId) {
        Intent intent = new Intent();
        intent.setAction("REQUEST_RELATED_NEXT_VIDEO");
        intent.putExtra("NEWS_ID", newsId);
        intent.putExtra("REFER", referer);
        pendingIntents.put("REQUEST_RELATED_NEXT_VIDEO", intent);
        enqueueTask(context, "REQUEST_RELATED_NEXT_VIDEO");
    }

    /**
     * The play figures are passed unchanged into the query string built by reportVideoPlayHttp.
     * The id is read back as a long that defaults to 0.
     */
    public static void reportVideoPlay(Context context, long newsId, int playtimes, String totalTime, String playedTime, String mCostTime) {
        Intent intent = new Intent();
        intent.setAction("REPORT_VIDEO_PLAY");
        intent.putExtra("id", newsId);
        intent.putExtra("times", playtimes);
        intent.putExtra("totalTime", totalTime);
        intent.putExtra("playedTime", playedTime);
        intent.putExtra("costTime", mCostTime);
        pendingIntents.put("REPORT_VIDEO_PLAY", intent);
        enqueueTask(context, "REPORT_VIDEO_PLAY");
    }

    /**
     * The caller's action goes under "FROM" and ends up as the action query parameter of the
     * local-push request.
     */
    public static void requestLocalNotification(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction("REQUEST_LOCAL_NOTIFICATION");
        intent.putExtra("FROM", action);
        pendingIntents.put("REQUEST_LOCAL_NOTIFICATION", intent);
        enqueueTask(context, "REQUEST_LOCAL_NOTIFICATION");
    }

    /**
     * doWork reads TYPE with a default of 1. reportAppState treats 0 as login and any other value
     * as logout, so a missing extra reports a logout.
     */
    public static void requestAppState(Context context, int state) {
        Intent intent = new Intent();
        intent.setAction("REQUEST_APP_STATE");
        intent.putExtra("TYPE", state);
        pendingIntents.put("REQUEST_APP_STATE", intent);
        enqueueTask(context, "REQUEST_APP_STATE");
    }

    /**
     * doWork reads both extras with a default of 1. TYPE follows the same 0-is-login rule as
     * requestAppState.
     */
    public static void requestAppChatState(Context context, int id, int action) {
        Intent intent = new Intent();
        intent.setAction("REQUEST_APP_CHAT_STATE");
        intent.putExtra("TYPE", action);
        intent.putExtra("CHAT_ID", id);
        pendingIntents.put("REQUEST_APP_CHAT_STATE", intent);
        enqueueTask(context, "REQUEST_APP_CHAT_STATE");
    }

    /**
     * Both ids are passed as strings. followTeam sends an empty home-team id as "0".
     */
    public static void requestFollowTeam(Context context, String teamId, String homeTeamId) {
        Intent intent = new Intent();
        intent.setAction("REQUEST_FOLLOW_TEAM");
        intent.putExtra("TEAMS_ID", teamId);
        intent.putExtra("HOME_TEAM_ID", homeTeamId);
        pendingIntents.put("REQUEST_FOLLOW_TEAM", intent);
        enqueueTask(context, "REQUEST_FOLLOW_TEAM");
    }

    /**
     * The handler stores the raw response only when its list is non-empty.
     */
    public static void requestTeamGuideList(Context context) {
        Intent intent = new Intent();
        intent.setAction("REQUEST_TEAM_GUIDE_LIST");
        pendingIntents.put("REQUEST_TEAM_GUIDE_LIST", intent);
        enqueueTask(context, "REQUEST_TEAM_GUIDE_LIST");
    }

    /**
     * The ids string is appended unchanged to the impression URL.
     */
    public static void reportOnePageImpression(Context context, String ids) {
        Intent intent = new Intent();
        intent.setAction("REPORT_ONE_PAGE_IMPRESSION");
        intent.putExtra("IDS", ids);
        pendingIntents.put("REPORT_ONE_PAGE_IMPRESSION", intent);
        enqueueTask(context, "REPORT_ONE_PAGE_IMPRESSION");
    }

    /**
     * The three values become the type, id and platform query parameters of the share-report URL.
     */
    public static void reportShare(Context context, String platform, String type, String id) {
        Intent intent = new Intent();
        intent.setAction("REPORT_SHARE");
        intent.putExtra("PLATFORM", platform);
        intent.putExtra("TYPE", type);
        intent.putExtra("ID", id);
        pendingIntents.put("REPORT_SHARE", intent);
        enqueueTask(context, "REPORT_SHARE");
    }

    /**
     * Fire-and-forget GET. Both the response and an error are only logged, and nothing is stored.
     */
    private void fetchTimeReportUrl(final String url) {
        HttpRequester client = new HttpRequester(tag);
        client.httpGetStr(url, null, false, new Http.HttpCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logDebug(tag, response);
                LogUtils.logError(tag, "-==url:" + url);
            }

            @Override
            public void onCache(String error) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.logError(tag, "-==error:" + error);
                LogUtils.logError(tag, "-==error:" + url);
            }

            @Override
            public void onNotModify() {

            }
        });
    }

    /**
     * The Intent names AppService as its component but is only kept in the map as an extras
     * holder. The userId argument is stored under "transId", and doWork reads "transId" back as
     * the userId parameter of requestPayNotify. There it becomes the trans_id field and part of
     * the signed string.
     */
    public static void postPayNotify(Context context, String url, String userId, String signature,
                                     String purchaseData, String tag) {
        Intent intent = new Intent(context, AppService.class);
        intent.putExtra("transId", userId);
        intent.putExtra("signature", signature);
        intent.putExtra("json", purchaseData);
        intent.putExtra("url", url);
        intent.putExtra("tag", tag);
        pendingIntents.put("ACTION_PAY_NOTIFY", intent);
        enqueueTask(context, "ACTION_PAY_NOTIFY");
    }

    /**
     * 删除日志文件
     *
     * @param delete 删除
     */
    private void deleteLogFile(boolean delete) {
        // Uses the fixed log path, and a missing file is ignored.
        File logFile = new File(LogPaths.logFilePath);
        if (logFile.exists()) {
            if (delete) {
                //直接删除
                logFile.delete();
            } else {
                // With delete false, a file of 1,200,000 bytes is removed because it is over 1000
                // * 1000, while one of 900,000 bytes is kept.
                if (logFile.length() > 1000 * 1000) {
                    logFile.delete();
                }
            }
        }
    }

    /**
     * 同步设备信息
     *
     * @param isUserLanguageChange 用户是否修改语言
     * @param triggerUpdate        是否需要触发更新
     */
    private void syncDeviceInfo(final Context context, final boolean isUserLanguageChange, boolean triggerUpdate, final String language, final String registrationId) {
        // Each change detected below adds form fields to params and a name to scope. The server
        // receives scope in the URL as a comma-separated list of the parts being updated.
        HashMap<String, String> params = new HashMap<String, String>();

        // Compares the stored version code with the running one. The success path stores the
        // current code, so after one good upload this is true until the app version changes.
        final boolean isSameVersion = (PreferenceUtil.getLastVersionCode(context) == CommonUtils.getVersionCode(context));

        final String timezoneId = TimeUtils.getTimezoneId();
        // 时间戳
        final String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

        String scope = "";

        // 只有app升级时，userAgent需要更新
        if (!isSameVersion || PreferenceUtil.isUserAgentChanged(context)) {
            // The user agent is listed when the app version changed or the stored flag reports a
            // user-agent change.
            scope += "ua,";
        }
        // 检测时区是否已经更改
        if (!PreferenceUtil.getTimezone(context).equals(timezoneId)) {
            // The stored timezone is replaced only when the server echoes a timezone back. Until
            // then every run sees a difference and resends the timezone, raw offset in
            // milliseconds, short display name and timestamp.
            params.put("timezone", timezoneId);

            TimeZone timeZone = TimeZone.getDefault();

            if (timeZone != null) {
                params.put("timezone_offset", String.valueOf(timeZone.getRawOffset()));
                String timezoneDisplay = timeZone.getDisplayName(false, TimeZone.SHORT);
                params.put("timezone_display", timezoneDisplay);
            }
            scope += "timezone,";
            params.put("timestamp", timestamp);
            scope += "timestamp,";
        }

        // A non-empty language also sends the current system language. The same key may be set
        // again below with the same value.
        if (!TextUtils.isEmpty(language)) {
            params.put("language", language);
            params.put("sys_language", LocaleUtil.getSystemLanguage(context));
            scope += "language,";
        }

        // Reads the channel written into the installed APK. If none is found, a fixed default name
        // is sent, and channel is always part of scope.
        String channelName = WalleChannelReader.getChannel(getApplicationContext());
        final String channel = TextUtils.isEmpty(channelName) ? "googleplay" : channelName;
        params.put("channel", channel);
        scope += "channel,";

        final String sysLanguage = LocaleUtil.getSystemLanguage(context);
        String lastSysLanauge = PreferenceUtil.getSysLanguage(context);
        // The new system language is saved before the upload, so a later run sees it as unchanged
        // whatever happens to this request.
        if (!sysLanguage.equals(lastSysLanauge)) {
            PreferenceUtil.saveSysLanguage(context, sysLanguage);
            params.put("sys_language", sysLanguage);
            scope += "sys_language,";
        }
        params.put("platform", "airship_google");
        params.put("registration_id", "");
        // The registration field is always sent empty, and push is always added to scope.
        scope += "push,";
        //设置uuid信息
        final String newUuid = CommonUtils.generateUuid(CommonUtils.getUuidSeed(context));
        final String oldUuid = CommonUtils.getUuid(context);
        // The uuid pair is sent when the newly generated uuid differs from the stored one, or when
        // generation gave an empty string. The stored uuid is replaced only later, in the success
        // callback.
        if (TextUtils.isEmpty(newUuid) || (!newUuid.equals(oldUuid))) {
            params.put("old_uuid", CommonUtils.getUuid(context));
            params.put("new_uuid", newUuid);
            scope += "uuid,";
        }

        if (TextUtils.isEmpty(scope)) {
            if (!triggerUpdate) {
                return;
            }
        } else if (scope.endsWith(",")) {
            // Drops the trailing comma. For example, an unchanged app with language "en" and
            // nothing else new builds "language,channel,push," and sends "language,channel,push".
            scope = scope.substring(0, scope.length() - 1);
        }
        final String scopeParam = scope;
        // Both state updates happen before the request is sent, so they stay in place even if the
        // upload fails.
        CommonUtils.updateDeviceInfoState(context);
        PreferenceUtil.markDeviceInfoUploaded(context);

        // The extra query parameters are added only when a language is given. init_language is "0"
        // for a user-initiated change and "1" otherwise.
        String url = ApiHosts.apiHost + "/device/info?scope=" + scope;
        if (!TextUtils.isEmpty(language)) {
            url += "&init_language=" + ((isUserLanguageChange) ? "0" : "1") + "&android_id="
                    + CommonUtils.getAndroidId(context) + "&serial=" + Build.SERIAL + "&build=" + CommonUtils.getBuild();
        }

        HttpRequester client = new HttpRequester(tag);

        // Posts the form with the common headers. Only onResponse and onErrorResponse do work
        // here, and the cache, fallback and not-modified callbacks are empty.
        client.httpPostAsyn(url, UpdateDeviceInfoModel.class, params, CommonUtils.getHeaders(context), false,
                new Http.ModelCallback<UpdateDeviceInfoModel>() {
                    @Override
                    public void onResponse(NetworkResponse response, UpdateDeviceInfoModel data) {
                        // 保存数据
                        if (data != null && data.getCode() == 0) {
                            // Only a user-initiated change reloads the whole global config, and it
                            // does so through this same worker instance.
                            if (isUserLanguageChange) {
                                //当用户主动切换语言的时候，则全局刷新配置
                                updateGlobalConfig(context);
                            }
                            UpdateDeviceInfoModel.Data model = data.getData();
                            if (model != null) {
                                // The initialised flag is set only for a language sent
                                // automatically, never for a user's choice.
                                if (!TextUtils.isEmpty(language)) {
                                    if (!isUserLanguageChange) {
                                        PreferenceUtil.setLanguageInitialized(context, true);
                                    }
                                }

                                if (!TextUtils.isEmpty(model.getLanguage())) {
                                    // The server language is lowercased and split on hyphens, and
                                    // values with three or more parts are ignored. For example,
                                    // "pt-BR" gives ["pt","br"]: if the device locale's language
                                    // is "pt", the full value is stored as the pending language
                                    // and a LanguageChangedEvent is posted.
                                    String[] parts = model.getLanguage().toLowerCase().split("-");
                                    if (parts.length < 3) {
                                        if (parts[0].equals(LocaleUtil.getLocale(AppWorker.this.context).getLanguage())) {
                                            // 需要持久化这个数据
                                            AppGlobals.pendingUrl = model.getLanguage();
                                            PreferenceUtil.saveServerLanguage(BaseApplication.getCurrentApplication(), model.getLanguage());

                                            LogUtils.logError(tag, "-==server language:" + AppGlobals.pendingUrl);
                                            EventBus.getDefault().post(new LanguageChangedEvent());
                                        }
                                    }
                                }
                                // The server's registration id is saved as returned.
                                PreferenceUtil.saveRegistrationId(BaseApplication.getCurrentApplication(), model.getRegistration_id());
                                if (!TextUtils.isEmpty(model.getTimezone())) {
                                    // Saving the local timezone id here is what makes the timezone
                                    // check in syncDeviceInfo match on the next run. A reply
                                    // without a timezone leaves both values unchanged.
                                    PreferenceUtil.saveServerTimezone(BaseApplication.getCurrentApplication(), model.getTimezone());
                                    PreferenceUtil.saveTimezone(BaseApplication.getCurrentApplication(), timezoneId);
                                }
                                //发送统计信息
                                try {
                                    // Records what was sent next to what the server returned, so
                                    // the two can be compared. The last uuid is saved inside this
                                    // try, after the event is tracked.
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("req_language", language);
                                    jsonObject.put("res_language", model.getLanguage());
                                    jsonObject.put("req_registration_id", registrationId);
                                    jsonObject.put("res_registration_id", model.getRegistration_id());
                                    jsonObject.put("req_timezone", timezoneId);
                                    jsonObject.put("local_timestamp", timestamp);
                                    jsonObject.put("reqchannel", channel);
                                    jsonObject.put("res_channel", model.getChannel());
                                    jsonObject.put("scope", scopeParam);
                                    jsonObject.put("res_timezone", model.getTimezone());
                                    jsonObject.put("new_uuid", newUuid);
                                    jsonObject.put("old_uuid", oldUuid);
                                    SensorsTracker.track(BaseApplication.getCurrentApplication(), "device_info_difference", jsonObject);
                                    PreferenceUtil.saveLastUuid(context, newUuid);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // 收集token信息
                                JSONObject jsonObject = new JSONObject();
                                // Sends a second event with the returned registration id, marked
                                // as coming from the response.
                                try {
                                    jsonObject.put("registration_id", model.getRegistration_id() + "");
                                    jsonObject.put("type", "airship_google");
                                    jsonObject.put("from", "response");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                SensorsTracker.track(BaseApplication.getCurrentApplication(), "event_registration_id", jsonObject);
                            }

                            // Runs for any reply with code 0, even one with no data block. It
                            // records the version and clears the need-upload flag, which makes the
                            // next isSameVersion check true.
                            PreferenceUtil.saveLastVersionCode(context, CommonUtils.getVersionCode(context));
                            PreferenceUtil.setNeedUploadDeviceInfo(context, false);
                            // Requests the device detail when the stored device id or peer id is
                            // zero or negative, as on a first run.
                            if (CommonUtils.getStoredDeviceId(context) <= 0 || CommonUtils.getStoredPeerId(context) <= 0) {
                                requestDeviceDetail(context);
                            }
                        } else {
                            // 需要提示服务器的错误
                            if (data != null && !TextUtils.isEmpty(data.getMessage())) {
                                // A non-zero code, or no parsed body, lands here. A server
                                // message, when present, is shown to the user.
                                CommonUtils.showToast(data.getMessage());
                            }
                            // LanguageChangeFailedEvent is posted only for user language changes, both here and
                            // on a network error.
                            if (isUserLanguageChange) {
                                // send a message
                                EventBus.getDefault().post(new LanguageChangeFailedEvent());
                            }
                            // 收集token信息
                            JSONObject jsonObject = new JSONObject();
                            // The failure path still sends the registration event, with an empty
                            // id.
                            try {
                                jsonObject.put("registration_id", "");
                                jsonObject.put("type", "airship_google");
                                jsonObject.put("from", "response");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            SensorsTracker.track(BaseApplication.getCurrentApplication(), "event_registration_id", jsonObject);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure posts LanguageChangeFailedEvent only for a
                        // user-initiated change. For other uploads it does nothing.
                        if (isUserLanguageChange) {
                            // send a message
                            EventBus.getDefault().post(new LanguageChangeFailedEvent());
                        }
                    }

                    @Override
                    public void onNotModify() {

                    }

                    @Override
                    public void onCache(UpdateDeviceInfoModel data) {
                    }

                    @Override
                    public void onFallback(UpdateDeviceInfoModel data) {
                    }
                });
    }

    /**
     * 更新全局配置
     */
    private void updateGlobalConfig(final Context context) {
        // Sends the stored Last-Modified value as If-Modified-Since. A not-modified reply reaches
        // the empty onNotModify, so nothing is stored and no event is posted in that case.
        Map<String, String> headers = CommonUtils.getHeaders(context);
        headers.put("If-Modified-Since", PreferenceUtil.getGlobalLastModified(context));

        String url = ApiHosts.apiHost + "/app/global/2/android.json?mark=gif&version=" + CommonUtils.getVersionCode(context) + "&app=";

        // 初始化时候
        if (PreferenceUtil.isFirstGlobalRequest(context)) {
            // Only the first call carries init=1 and a random unique value. The flag is cleared as
            // soon as the URL is built, whatever the outcome of the request.
            url += "&init=1&unique=" + UUID.randomUUID();
            PreferenceUtil.setFirstGlobalRequest(context, false);
        }

        HttpRequester client = new HttpRequester(tag);
        client.httpGetAsyn(url, GlobalGsonModel.class, null, headers, false,
                new Http.ModelCallback<GlobalGsonModel>() {

                    @Override
                    public void onResponse(NetworkResponse response, GlobalGsonModel model) {
                        // 记录服务器返回的Last-Modified
                        if (response != null && response.data != null && response.headers != null
                                && response.headers.containsKey("Last-Modified")) {
                            // The Last-Modified header is saved only when the reply has a body and
                            // headers. The next request then sends it back as the condition.
                            String lastModified = response.headers.get("Last-Modified");
                            if (!TextUtils.isEmpty(lastModified)) {
                                PreferenceUtil.saveGlobalLastModified(context, lastModified);
                            }
                        }
                        if (model == null) {
                            // A reply that parses to no model still retries pending emoji
                            // downloads and posts ChangeSuccessEvent, just as the error path does.
                            downloadSmallEmojiPackages(getApplicationContext());
                            EventBus.getDefault().post(new ChangeSuccessEvent());
                            return;
                        }
                        final MenusGsonModel menusModel = model.menus;

                        PreferenceUtil.setShortInitImage(context, model.is_short_init_img == 1);
                        PreferenceUtil.setNoHomeTeam(context, model.hometeam_id == 0);
                        PreferenceUtil.setOnlineTest(context, model.online_test);
                        // 更新一下菜单
                        if (menusModel != null && menusModel.news != null && !menusModel.news.isEmpty()) {
                            // homeStatus is true only when an old first tab and a new first tab
                            // both exist and their ids differ. For example, an old first id of 5
                            // and a new one of 7 posts the full list. If there was no old list,
                            // the local-tab search below runs instead.
                            boolean homeStatus = AppGlobals.mainTabs != null && !AppGlobals.mainTabs.isEmpty()
                                    && AppGlobals.mainTabs.get(0) != null && !menusModel.news.isEmpty()
                                    && menusModel.news.get(0) != null
                                    && AppGlobals.mainTabs.get(0).id != menusModel.news.get(0).id;
                            //更新这些数据
                            AppGlobals.mainTabs = menusModel.news;
                            //当主Tab发生了变化才发事件
                            if (homeStatus) {
                                // Otherwise the first tab whose type is "local" is posted with its
                                // index. If no such tab exists, an empty TabsHolder is posted.
                                EventBus.getDefault().post(new TabsHolder(AppGlobals.mainTabs));
                            } else {
                                boolean hasLocalTab = false;
                                if (AppGlobals.mainTabs != null) {
                                    int s = AppGlobals.mainTabs.size();
                                    for (int i = 0; i < s; i++) {
                                        TabsDbModel dbModel = AppGlobals.mainTabs.get(i);
                                        if ("local".equals(dbModel.type)) {
                                            EventBus.getDefault().post(new TabsHolder(dbModel, i));
                                            hasLocalTab = true;
                                            break;
                                        }
                                    }
                                }
                                if (!hasLocalTab) {
                                    EventBus.getDefault().post(new TabsHolder());
                                }
                            }
                        }
                        if (menusModel != null && menusModel.video != null && !menusModel.video.isEmpty()) {
                            // Video tabs are replaced only by a non-empty list, and each
                            // replacement posts VideoTabsChangedEvent.
                            AppGlobals.subTabs = menusModel.video;
                            EventBus.getDefault().post(new VideoTabsChangedEvent());
                        }
                        // 更新积分列表
                        if (menusModel != null && menusModel.ranking_new != null && !menusModel.ranking_new.isEmpty()) {
                            // Flattens the ranking groups into one list and gives each item its
                            // group's title. For example, group "A" with two items and group "B"
                            // with one item gives three items, titled A, A and B. Null groups,
                            // empty groups and null items are skipped.
                            List<RankingGsonModel> resultList = new ArrayList<RankingGsonModel>();
                            for (RankingGsonModel rankV2 : menusModel.ranking_new) {
                                if (rankV2 == null) continue;
                                List<RankingGsonModel> rankingGsonModels = rankV2.getData();
                                if (rankingGsonModels == null || rankingGsonModels.isEmpty()) continue;
                                for (RankingGsonModel rankingGsonModel : rankingGsonModels) {
                                    if (rankingGsonModel == null) continue;
                                    rankingGsonModel.setTitle(rankV2.title);
                                    resultList.add(rankingGsonModel);
                                }
                            }
                            menusModel.ranking_new = resultList;
                            AppGlobals.rankings = menusModel.ranking_new;
                            EventBus.getDefault().post(new DataChangedEvent());
                        }

                        // Match tabs are cached only when the list is non-empty. saveMenus below
                        // runs every time, even with a null menus model.
                        if (menusModel != null && menusModel.match_tab != null && !menusModel.match_tab.isEmpty()) {
                            // 更新缓存
                            AppGlobals.cachedTabs = menusModel.match_tab;
                        }
                        PreferenceUtil.saveMenus(AppWorker.this.context, menusModel);
                        // 进行市场的分享内容的更新
                        if (!TextUtils.isEmpty(model.share_market_desc)) {
                            PreferenceUtil.saveShareMarketDesc(context, model.share_market_desc);
                        }

                        // 进行配置信息的更新
                        if (model.config != null) {
                            // 更新广告需要的相关的配置
                            OpenAdStatisticsModel openStats = AdsStorage.getOpenAdStatistics(getApplicationContext());
                            // Reuses the stored open-ad statistics when present. Its total, hot
                            // interval and date are overwritten from the config on every refresh.
                            if (openStats == null) {
                                openStats = new OpenAdStatisticsModel();
                            }
                            // save the config
                            openStats.setTotal(model.config.ad_cold_times);
                            openStats.setad_hot_interval(model.config.ad_hot_interval);
                            openStats.setDate(TimeUtils.getDate(0));
                            // saving to storage
                            AdsStorage.setOpenAdStatistics(getApplicationContext(), openStats);
                            UpgradeTipsModel upgradeTipsModel = model.config.upgrade_tips;
                            // Upgrade tips are stored only when both interval and count are
                            // positive. The show count is reset to 0 when the stored entry belongs
                            // to a different app version, so a new version starts counting again.
                            if (upgradeTipsModel != null) {
                                if (upgradeTipsModel.getInterval() > 0 && upgradeTipsModel.getCount() > 0) {
                                    UpdateConfigModel updateConfigModel = PreferenceUtil.getUpdateConfig(AppWorker.this.context);
                                    if (updateConfigModel == null) {
                                        updateConfigModel = new UpdateConfigModel();
                                    } else {
                                        // 如果不相等，更新为0
                                        if (updateConfigModel.getVersion_code() != CommonUtils.getAppVersionCode()) {
                                            updateConfigModel.setShow_count(0);
                                        }
                                    }
                                    //更新一下相关的数据
                                    updateConfigModel.setUpdate_count(upgradeTipsModel.getCount());
                                    updateConfigModel.setUpdate_interval(upgradeTipsModel.getInterval());
                                    updateConfigModel.setVersion_code(CommonUtils.getAppVersionCode());
                                    //进行持久化
                                    PreferenceUtil.saveUpdateConfig(AppWorker.this.context, updateConfigModel);
                                }
                            }
                            // A zero or negative file count keeps the stored limit, while the size
                            // limit is always overwritten.
                            if (model.config.max_upload_files > 0) {
                                PreferenceUtil.setMaxUploadFiles(getApplicationContext(), model.config.max_upload_files);
                            }
                            PreferenceUtil.setMaxUploadFilesSize(getApplicationContext(), model.config.max_upload_files_size);
                            if (model.config.comment != null) {
                                PreferenceUtil.setCommentImageSupport(getApplicationContext(), model.config.comment.image_support);
                            }
                            // 更新赛程列表数据
                            if (model.config.match_refresh_interval != 0) {
                                // A zero interval or timeout from the server leaves the stored
                                // value unchanged.
                                PreferenceUtil.setMatchRefreshInterval(getApplicationContext(), model.config.match_refresh_interval);
                            }
                            // 更新链接时间
                            if (model.config.chat_connect_timeout != 0) {
                                PreferenceUtil.setChatConnectTimeout(context, model.config.chat_connect_timeout);
                            }

                            // 更新播放器相关控制
                            if (model.config.player != null) {
                                // Player flags are updated only when the player block is present.
                                PreferenceUtil.setPlayerLive(context, model.config.player.live);
                                PreferenceUtil.setPlayerAd(context, model.config.player.ad);
                            }

                            // 保存日志追踪的配置
                            if (model.config.trace != null) {
                                // Trace switch and time limit are saved together. The room trace
                                // has only a switch.
                                ConfigTraceModel traceModel = model.config.trace;

                                PreferenceUtil.setTraceSwitch(context, traceModel.switch_on);
                                PreferenceUtil.setTraceTimeLimit(context, traceModel.time_limit);
                            }

                            if (model.config.room_trace != null) {
                                PreferenceUtil.setRoomTraceSwitch(context, model.config.room_trace.switch_on);
                            }

                            // 持久化作为默认的scheme
                            PreferenceUtil.setDefaultScheme(context, model.config.default_scheme);

                            if (model.config.fake_browser != null) {
                                PreferenceUtil.setFakeBrowserNews(context, model.config.fake_browser.android_news);
                                PreferenceUtil.setFakeBrowserChatroom(context, model.config.fake_browser.android_chatroom);
                            }
                            if (model.config.chatroom != null) {
                                PreferenceUtil.setChatroomLinkType(context, model.config.chatroom.android_link_type);
                            }
                            //添加默认tab的存储
                            if (model.config.default_tab != null) {
                                // Without a default_tab block, the stored values fall back to
                                // remember = 1 and tab 0.
                                PreferenceUtil.setRememberTab(context, model.config.default_tab.is_remember);
                                PreferenceUtil.setDefaultTab(context, model.config.default_tab.default_tab);
                            } else {
                                PreferenceUtil.setRememberTab(context, 1);
                                PreferenceUtil.setDefaultTab(context, 0);
                            }
                            //默认视频自动播放
                            {
                                // Autoplay is on only for the exact string "1". A missing value
                                // turns it off.
                                PreferenceUtil.setVideoAutoPlay(context, "1".equals(model.config.is_video_auto_play) ? true : false);
                            }

                            //增加是否显示分享引导的数值
                            if (!PreferenceUtil.hasShareGuide(context)) {
                                // The guide values are written only while no guide is stored and
                                // the server asks to show one. After that, later refreshes leave
                                // them alone.
                                if (model.config.is_show_share_guide) {
                                    PreferenceUtil.setShowShareGuide(context, model.config.is_show_share_guide);
                                    PreferenceUtil.setShareGuideTips(context, model.config.share_guide_tips);
                                    PreferenceUtil.setShareGuideScheme(context, model.config.share_guide_scheme);
                                }
                            }
                            // Stored on every refresh, unlike the guide values above.
                            PreferenceUtil.setMatchGamble(context, model.config.match_gamble);

                            //进行存储，侧滑栏头部的url
                            PreferenceUtil.setSlidingMenuHeadUrl(context, model.config.sliding_menu_head_url);

                            //是否显示彩票
                            PreferenceUtil.setMatchLottery(context, model.config.match_lottery);

                            PreferenceUtil.setSocOpen(context, model.config.soc_is_open);

                            //教练执教
                            PreferenceUtil.setOpenCoach(context, model.config.open_coach);
                            PreferenceUtil.setMoneyOpen(context, model.config.money_open);


                            // The switch is written only when the block is present.
                            if (model.config.world_cup != null) {
                                //世界杯开关
                                PreferenceUtil.setWorldCupOpen(context, model.config.world_cup.open);
                            }


                            // A missing or non-numeric value parses to 0. Only the exact number
                            // 294 stores "true", and any other value stores "false".
                            int gpReviewCode = 0;
                            if (!TextUtils.isEmpty(model.config.google_play_review)) {
                                try {
                                    gpReviewCode = Integer.parseInt(model.config.google_play_review);
                                } catch (Exception ex) {
                                    gpReviewCode = 0;
                                }
                            }

                            if (gpReviewCode == 294) {
                                PreferenceUtil.setGooglePlayReview(context, "true");
                            } else {
                                PreferenceUtil.setGooglePlayReview(context, "false");
                            }
                            // 更新设备信息
                            String timeTextString = model.config.up_device_info;
                            // Only a digit string is considered. When it differs from the stored
                            // stamp and is not 0, the stamp is saved, a device-info upload is
                            // enqueued with triggerUpdate true and empty strings, and an event is
                            // tracked. For example, a stored stamp of 0 and a server value of "12"
                            // triggers one upload, and the next refresh with "12" does nothing.
                            if (!TextUtils.isEmpty(timeTextString) && TextUtils.isDigitsOnly(timeTextString)) {
                                try {
                                    // 与本地的进行判断
                                    long timeStamp = Long.parseLong(timeTextString);
                                    long oldTimeStamp = PreferenceUtil.getDeviceInfoTimestamp(context);
                                    // 当两个数值不一致的时候，则需要进行数据的更新了
                                    if (timeStamp != oldTimeStamp) {
                                        if (timeStamp != 0) {
                                            // 0 是一个默认值
                                            PreferenceUtil.saveDeviceInfoTimestamp(context, timeStamp);
                                            // 更新设备信息
                                            uploadDeviceInfo(context, false, true, "", "");
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("timestamp", timeTextString);
                                            SensorsTracker.track(BaseApplication.getCurrentApplication(), "device_info_update", jsonObject);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            //处理具体的主强队开关
                            PreferenceUtil.setTeamThemeOpen(BaseApplication.getCurrentApplication(), model.config.team_theme_is_open);
                            //群聊知否开启
                            PreferenceUtil.setGroupChatOpen(BaseApplication.getCurrentApplication(), model.config.groupchat_is_open);
                            // tool_type is stored unchanged. The H5 flag is 1 only for type 2, and
                            // type 1 also stores the lottery URL.
                            PreferenceUtil.setToolType(BaseApplication.getCurrentApplication(), model.config.tool_type);
                            if (model.config.tool_type == 2) {
                                PreferenceUtil.setToolH5(BaseApplication.getCurrentApplication(), 1);
                            } else {
                                if (model.config.tool_type == 1) {
                                    // set the lottery url
                                    PreferenceUtil.setLotteryUrl(BaseApplication.getCurrentApplication(), model.config.lottery_url);
                                }
                                PreferenceUtil.setToolH5(BaseApplication.getCurrentApplication(), 0);
                            }
                            // Each new package name from the config is checked and reported once,
                            // through checkInstalledPackages.
                            PreferenceUtil.setRelateNewsInterval(BaseApplication.getCurrentApplication(), model.config.relate_news_interval);
                            //检测服务器下发的包名是否已安装
                            checkInstalledPackages(context, model.config.package_check);
                            //设置Android GIf默认播放状态
                            if (!String.valueOf(AppGlobals.lastPosition).equals(model.config.is_gif_play_style)
                                    && !TextUtils.isEmpty(model.config.is_gif_play_style)
                                    && TextUtils.isDigitsOnly(model.config.is_gif_play_style)) {
                                //属于改变之后的状态
                                if ("1".equals(model.config.is_gif_play_style)) {
                                    // Runs only when the server value is a digit string that
                                    // differs from the current AppGlobals.lastPosition. "1" sets
                                    // style 1, and any other digits set style 0. For example, a
                                    // lastPosition of 0 and a server value of "1" switch the
                                    // style.
                                    CommonUtils.setGifPlayStyle(context, 1);
                                } else {
                                    CommonUtils.setGifPlayStyle(context, 0);
                                }
                            }
                            //持久化是否需要强制升级
                            PreferenceUtil.setForcedUpgrade(context, "1".equals(model.config.is_forced_upgrade));
                            //开启评论区的状态
                            PreferenceUtil.setCommentChat(context, "true".equals(model.config.comment_chat));
                            // Each of these switches is true only for the exact string "true".
                            PreferenceUtil.setSearchOpen(context, "true".equals(model.config.search_is_open));
                            //设置具体的关键词
                            PreferenceUtil.setSearchParams(context, model.config.search_params);
                            //是否是广告赞助
                            PreferenceUtil.setAdFree(context, model.config.ad_free);
                        }

                        // 处理表情的更新
                        downloadEmojiPackage(context, model.emoji);

                        // Runs even when config was null, because emoji data comes from its own
                        // field.
                        if (model.modules != null && !model.modules.isEmpty()) {
                            //当前配置已经存在的moudles
                            List<ModuleModel> oModuleModels = PreferenceUtil.getModules(getApplicationContext());
                            //比较ID是否一样，当ID剩下的和本地是一样时，则不提示红点
                            List<Integer> mIds = new ArrayList<>();
                            // Collects ids from the new and stored module lists so they can be
                            // compared for the red dot.
                            List<Integer> oIds = new ArrayList<>();
                            for (int i = 0; i < model.modules.size(); i++) {
                                if (model.modules.get(i) != null) {
                                    mIds.add(model.modules.get(i).id);
                                }
                            }
                            if (oModuleModels != null) {
                                for (int i = 0; i < oModuleModels.size(); i++) {
                                    if (oModuleModels.get(i) != null) {
                                        oIds.add(oModuleModels.get(i).id);
                                    }
                                }
                            }

                            // The red dot stays off only when both lists are non-empty and every
                            // new id was already stored. For example, stored [1,2,3] and new [2,3]
                            // give no dot, while new [2,4] or an empty stored list give a dot.
                            if (oIds.size() > 0 && mIds.size() > 0 && oIds.containsAll(mIds)) {
                                //当新的module中所有ID 都在老的module中，则红点不亮
                                PreferenceUtil.setModulesRedDot(getApplicationContext(), false);
                            } else {
                                PreferenceUtil.setModulesRedDot(getApplicationContext(), true);
                            }
                            // Modules the user has already clicked lose their first-time tip
                            // before the list is saved as JSON.
                            for (ModuleModel m : model.modules) {
                                if (m != null) {
                                    if (m.firstTip == 1 && PreferenceUtil.isModuleClicked(getApplicationContext(), m.id)) {
                                        m.setFirstTip(0);
                                    }

                                }
                            }
                            try {
                                PreferenceUtil.saveModules(getApplicationContext(), JSON.toJSONString(model.modules));
                            } catch (com.alibaba.fastjson.JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // An empty or missing module list clears the stored modules.
                            PreferenceUtil.saveModules(getApplicationContext(), null);
                        }

                        //处理评论区的问题配置
                        if (model.operates != null && model.operates.comment_detail != null && !model.operates.comment_detail.isEmpty()) {
                            // The operates list is saved only when comment operates are enabled on
                            // this device.
                            if (CommonUtils.isCommentOperateEnabled(context)) {
                                PreferenceUtil.saveCommentDetailOperates(context, model.operates.comment_detail);
                            }

                        }

                        // 通知其他view的吗进行处理
                        EventBus.getDefault().post(new ChangeEvent());

                        //更新自己的模块
                        String versionCode = PreferenceUtil.getTemplateVersion(context);
                        // Checks whether the "af" template is already on disk.
                        boolean contains = CommonUtils.hasTemplate("af");

                        // An incremental update needs three things: a stored template version, the
                        // template on disk and a server version. Otherwise the full zip is fetched
                        // with delete true.
                        if (!TextUtils.isEmpty(versionCode) && contains && !TextUtils.isEmpty(model.template_version)) {
                            //文件存在的时候，进行版本更新，需要依赖ZIP的domain域名进行更新
                            if (!versionCode.equals(model.template_version)) {
                                // Both versions go into the path. For example, stored "3" and
                                // server "5" give templateHost + "/zip/5/3", which is downloaded
                                // without clearing the current files.
                                String tempUrl = ApiHosts.templateHost + "/zip/" + model.template_version;
                                if (!TextUtils.isEmpty(PreferenceUtil.getTemplateVersion(context))) {
                                    tempUrl += "/" + PreferenceUtil.getTemplateVersion(context);
                                }
                                // The saved template URL is the same one just requested.
                                downloadTemplate(tempUrl, "af", false);
                                PreferenceUtil.saveTemplateUrl(getApplicationContext(), "af", tempUrl);
                            }
                        } else {
                            // 不存在需要拷贝的
                            downloadTemplate(ApiHosts.templateHost + "/zip/", "af", true);
                            // A full download replaces the whole "af" template folder once it is
                            // unpacked.
                            PreferenceUtil.saveTemplateUrl(getApplicationContext(), "af", ApiHosts.templateHost + "/zip/");
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error, pending emoji downloads are retried and ChangeSuccessEvent is
                        // still posted, just as for an empty reply.
                        LogUtils.logError(tag, error.getMessage());
                        downloadSmallEmojiPackages(context);
                        EventBus.getDefault().post(new ChangeSuccessEvent());
                    }

                    @Override
                    public void onNotModify() {

                    }

                    @Override
                    public void onCache(GlobalGsonModel data) {
                    }

                    @Override
                    public void onFallback(GlobalGsonModel data) {
                    }

                });

        // The request time is saved as soon as the request is queued, before any response arrives.
        PreferenceUtil.saveGlobalRequestTime(context);
    }

    /**
     * Queues every stored package whose downloaded flag is false and starts one downloader. A null
     * stored list does nothing.
     */
    private void downloadSmallEmojiPackages(Context context) {
        List<EmojiPackagesModel> models = PreferenceUtil.getEmojiPackages(context);
        if (models != null) {
            EmojiDownloader downloader = new EmojiDownloader(context);
            for (EmojiPackagesModel packagesModel : models) {
                if (packagesModel == null)
                    continue;
                if (!packagesModel.downloaded) {
                    downloader.add(packagesModel);
                }
            }
            downloader.start();
        }
    }

    /**
     * A null emoji block leaves the stored packages and files alone. A block with a null or empty
     * list counts as empty, and reconcileEmojiPackages then removes every local package.
     */
    private void downloadEmojiPackage(Context context, EmojiPackageModel emojiPackageModel) {
        if (emojiPackageModel != null) {
            List<EmojiPackagesModel> emojiPackagesModels = new ArrayList<EmojiPackagesModel>();
            // 当有数据返回时候
            if (emojiPackageModel.emojis != null && !emojiPackageModel.emojis.isEmpty()) {
                emojiPackagesModels.addAll(emojiPackageModel.emojis);
            }
            // 不一致的情况下, 需要根据本地来决定是否需要删除现有的文件夹以及在适当的时候进行下载某些图片
            // 根据version决定是否下载，如果不一致，则需要删除旧版本的文件夹，如果有相同的文件夹，同时version未变，则不需要下载
            List<EmojiPackagesModel> resultModels = reconcileEmojiPackages(context, emojiPackagesModels);
            // For an empty server list, reconcileEmojiPackages has already cleared the store and
            // returned null. Saving the empty list then leaves an empty stored list.
            if (emojiPackagesModels.isEmpty()) {
                PreferenceUtil.saveEmojiPackages(context, emojiPackagesModels);
            }

            // Only packages that are not yet downloaded go to the downloader. Those whose version
            // and files already match were marked downloaded during reconciliation.
            if (resultModels != null) {
                EmojiDownloader downloader = new EmojiDownloader(context);
                for (EmojiPackagesModel packagesModel : resultModels) {
                    if (packagesModel == null)
                        continue;
                    if (!packagesModel.downloaded) {
                        downloader.add(packagesModel);
                    }
                }
                downloader.start();
            }
        }
    }

    /**
     * 根据服务器检测到的app来决定是否上报主要是检测app是否安装了
     *
     * @param context
     * @param packages
     */
    public void checkInstalledPackages(Context context, List<String> packages) {
        // A boolean preference keyed by the package name records that it was reported, so each
        // name is checked and sent once per install. Empty names are skipped.
        if (packages != null && !packages.isEmpty()) {
            // 遍历
            for (String packageName : packages) {
                if (TextUtils.isEmpty(packageName))
                    continue;
                if (PreferenceUtil.getBoolean(context, packageName, false)) {
                    // 上报过了就不上报了
                    continue;
                }
                // The install check and the analytics event happen before the flag is written, so
                // a crash between them would report the package again on the next run.
                boolean installed = CommonUtils.isPackageInstalled(context, packageName);
                //事件上报
                new SensorsTracker.SensorsEventBuilder()
                        .put("af_package_install", installed)
                        .put("af_package_name", packageName)
                        .setEventName("af_package_check").send(context);
                // 本地存储一下，上报过
                PreferenceUtil.putBoolean(context, packageName, true);
                LogUtils.logDebug(tag, "checkPackage:" + packageName + " " + installed);

            }
        }
    }

    /**
     * 根据本地以及服务器返回的相关的数据来决定是否应该删除现有的内容，以及做下载判断
     */
    private List<EmojiPackagesModel> reconcileEmojiPackages(Context context, List<EmojiPackagesModel> neoPackages) {
        //本地的
        List<EmojiPackagesModel> oldPackages = PreferenceUtil.getEmojiPackages(context);
        // Merges the server's package list with the stored one, deletes local folders that are no
        // longer needed and saves the merged list. The merged list is returned for downloading. An
        // empty server list deletes every stored package's folder, clears the store and returns
        // null.
        if (neoPackages == null || neoPackages.isEmpty()) {
            if (oldPackages != null && !oldPackages.isEmpty()) {
                // 移除文件夹无用的数据
                for (EmojiPackagesModel packagesModel : oldPackages) {
                    deleteDirectoryContents(CommonUtils.getEmojiDir(context) + "/" + packagesModel.id + "/");
                }
                // 表情包变为空，也就意味着需要进行删除
                PreferenceUtil.clearEmojiPackages(context);
            }
            return null;
        } else {
            // more 用来存放需要下载的资源图片
            List<EmojiPackagesModel> moreNewModels = new ArrayList<EmojiPackagesModel>();
            // For each server package, finds a stored package with the same id. Stored entries not
            // marked downloaded are skipped during this search, so their server entry takes the
            // needAdd path and keeps the server's own downloaded value.
            int count = neoPackages.size();
            outer_loop:
            for (int i = 0; i < count; i++) {
                EmojiPackagesModel tempModel = neoPackages.get(i);
                boolean needAdd = true;
                if (oldPackages != null && !oldPackages.isEmpty()) {
                    // 存在的，进行循环判断
                    int c = oldPackages.size();
                    for (int j = 0; j < c; j++) {
                        EmojiPackagesModel oldModel = oldPackages.get(j);
                        // 需要进行比较
                        if (tempModel.id == oldModel.id) {
                            // 是一套表情包，因为ID没有动，需要判断version
                            if (!oldModel.downloaded)
                                continue;
                            // 进行version的比较
                            needAdd = false;
                            // 如果版本号不一致则需要删除旧的
                            if (tempModel.version != oldModel.version) {
                                // 移除文件夹以及里面的数据
                                deleteDirectoryContents(CommonUtils.getEmojiDir(context) + "/" + tempModel.id + "/");
                                // A version change deletes the package folder and marks it for
                                // download. For example, stored id 1 at version 1 against server
                                // id 1 at version 2 clears the folder for id 1 and queues it
                                // again.
                                tempModel.downloaded = false;
                            } else {
                                // 当版本一致,同时，文件夹存在,同时文件资源满足要求，则此时下载状态为true
                                if (CommonUtils.isEmojiPackageReady(tempModel.id)) {
                                    // With the same version, the package counts as downloaded only
                                    // if its folder and files pass isEmojiPackageReady. Otherwise
                                    // the server's flag stands.
                                    tempModel.downloaded = true;
                                }
                            }
                            // 添加进去
                            moreNewModels.add(tempModel);
                            // Removing the matched stored entry leaves only unmatched ones behind.
                            // Their folders are deleted after the loop.
                            oldPackages.remove(j);
                            // 进入外部循环
                            continue outer_loop;
                        }
                    }
                    // A server package with no downloaded stored counterpart is added for
                    // download.
                    if (needAdd) {
                        moreNewModels.add(tempModel);
                    }
                } else {
                    // 当表情包为空的时候，添加下载项
                    moreNewModels.add(tempModel);
                }
            }
            // 然后把剩下的全部进行删除
            if (oldPackages != null && !oldPackages.isEmpty()) {
                // 移除文件夹无用的数据
                for (EmojiPackagesModel packagesModel : oldPackages) {
                    // Each stored package not taken by a server entry has its folder deleted.
                    deleteDirectoryContents(CommonUtils.getEmojiDir(context) + "/" + packagesModel.id + "/");
                }
            }
            // 本地持久化表情包
            PreferenceUtil.saveEmojiPackages(context, moreNewModels);
            // The list just saved is also the one returned, so the caller's download flags match
            // what is stored.
            return moreNewModels;
        }
    }

    /**
     * 下载制定的表情包
     *
     * @param id
     */
    private void downloadEmojiPackageById(Context context, int id) {
        // Downloads only the first stored package whose id matches. When none matches, or no list
        // is stored, a failed DownloadEvent tells listeners that nothing will start.
        List<EmojiPackagesModel> emojiPackagesModels = PreferenceUtil.getEmojiPackages(context);
        boolean hasItem = false;
        if (emojiPackagesModels != null) {
            for (EmojiPackagesModel packagesModel : emojiPackagesModels) {
                if (packagesModel == null)
                    continue;
                if (packagesModel.id == id) {
                    EmojiDownloader downloader = new EmojiDownloader(context);
                    downloader.add(packagesModel);
                    downloader.start();
                    hasItem = true;
                    break;
                }
            }
        }

        if (!hasItem) {
            // 抛一个事件下去
            EventBus.getDefault().post(new EmojiEvents.DownloadEvent(false));
        }
    }

    /**
     * Downloads the zip to downloadDir/name and then unpacks it on the background executor. Both
     * the URL and the name must be non-empty, or nothing happens.
     */
    private void downloadTemplate(final String url, final String name, final boolean delete) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(name)) {
            final String targetPath = CommonUtils.getDownloadDir(getApplicationContext()) + "/" + name;

            HttpRequester client = new HttpRequester(tag);

            // 10-second initial timeout, 3 retries and a backoff multiplier of 2 for this download
            // only.
            com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(10 * 1000, 3, 2f);
            client.download(url, targetPath, new Http.HttpCallback() {

                @Override
                public void onCache(String response) {
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.logDebug(tag, "download:" + targetPath);
                    // The downloaded URL is recorded before unpacking, and a success event is
                    // tracked.
                    PreferenceUtil.saveTemplateDownloadUrl(getApplicationContext(), name, url);

                    JSONObject data = new JSONObject();

                    try {
                        data.put("download", 1);
                        data.put("template_name", name);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    SensorsTracker.track(BaseApplication.getCurrentApplication(), "template", data);
                    // 然后需要进行加载入处理，在单独线程搞就可以了
                    BackgroundExecutor.execute(new Runnable() {

                        @Override
                        public void run() {
                            // Unpacking is moved off the callback thread. delete decides whether
                            // the old template folder is cleared first.
                            loadTemplate(targetPath, name, delete);
                        }
                    });
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                    LogUtils.logError(tag, error.toString());
                    if (error == null) {
                        return;
                    }
                    // A failed download is tracked with the message and, when there was an HTTP
                    // response, its status code.
                    JSONObject data = new JSONObject();
                    try {
                        data.put("download", 0);
                        data.put("template_name", name);
                        if (error != null) {
                            data.put("template_error_message", error.getMessage());
                            if (error.networkResponse != null) {
                                data.put("template_error_code", error.networkResponse.statusCode);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SensorsTracker.track(BaseApplication.getCurrentApplication(), "template", data);
                }

                @Override
                public void onNotModify() {

                }
            }, policy);
        }
    }

    /**
     * Unpacks the downloaded zip into templateDir/template and reads version.json to record the
     * version and the list of file paths. It then rebuilds the tab-to-HTML map and posts
     * TemplateChangedEvent. Any exception is printed and ends the load, so the event is not
     * posted.
     */
    private void loadTemplate(String src, String template, boolean delete) {
        try {

            // Clearing runs only for full downloads. Incremental zips are unpacked over the
            // existing files.
            if (delete) {
                // 删除目标文件
                deleteDirectoryContents(CommonUtils.getTemplateDir(getApplicationContext())
                        + "/" + template);
            }

            // 进行数据解压解压到HTML目录下
            String targetPath = CommonUtils.unzip(src,
                    CommonUtils.getTemplateDir(getApplicationContext()) + "/"
                            + template, "")
                    + "/";

            // unzip's result gets a trailing slash added, so the file paths below can be joined by
            // plain concatenation.
            if (!TextUtils.isEmpty(targetPath)) {

                File versionFile = new File(targetPath);
                if (!versionFile.exists()) {
                    return;
                }
                Map<String, String> files = findFilesNamed(targetPath, "version.json");
                // The lookup stores at most one entry, under the key "version.json". A template
                // without one gets its stored version cleared.
                if (files != null && files.size() > 0 && files.containsKey("version.json")) {
                    String version = files.get("version.json");
                    // dump the json string
                    String json = CommonUtils.readFile(version);
                    JsTemplateModel model = JSON.parseObject(json, JsTemplateModel.class);
                    // An unparsable version file also clears the stored version.
                    if (model == null) {
                        PreferenceUtil.saveTemplateVersion(BaseApplication.getCurrentApplication(), null);
                    } else {
                        // 保存版本
                        PreferenceUtil.saveTemplateVersion(BaseApplication.getCurrentApplication(), model.version);
                        // 处理一下files,加上相对路径
                        int count = model.files.size();
                        // Each relative file name becomes an absolute path. For example,
                        // "index.html" becomes targetPath + "index.html". The list is then saved
                        // as JSON under the template name.
                        for (int i = 0; i < count; i++) {
                            String file = model.files.get(i);
                            model.files.set(i, targetPath + file);
                        }
                        // 重新序列化
                        String dumpFilesString = JSON.toJSONString(model.files);
                        PreferenceUtil.saveTemplateFiles(BaseApplication.getCurrentApplication(), template, dumpFilesString);
                    }

                } else {
                    /**
                     * 当没有对应的version文件时候，则当前不支持这个Template
                     */
                    PreferenceUtil.saveTemplateVersion(BaseApplication.getCurrentApplication(), null);
                }

                // Uses AppGlobals.newsTab as the folder name to search for.
                collectTemplateFolders(targetPath, AppGlobals.newsTab);

                EventBus.getDefault().post(new TemplateChangedEvent());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a map with at most one key, name, whose value is a file path ending in name. A path
     * that is a matching file gives a one-entry map, a non-matching file gives null, and a
     * directory gives a possibly empty map. Matching uses the end of the path, so a file such as
     * "old_version.json" also matches.
     */
    public Map<String, String> findFilesNamed(String dir, String name) {
        if (TextUtils.isEmpty(dir))
            return null;
        File file = new File(dir);
        if (!file.exists()) {
            return null;
        }
        // Handles a direct file path without any directory walk.
        if (file.isFile()) {
            // 检测文件
            if (file.getAbsolutePath().endsWith(name)) {
                return new HashMap<String, String>() {{
                    put(name, file.getAbsolutePath());
                }};
            }
            return null;
        } else if (file.isDirectory()) {
            // Listing order decides the result. Within a directory, the first matching plain file
            // stops the scan, and a match from a later subdirectory overwrites an earlier one
            // through putAll.
            Map<String, String> dst = new HashMap<String, String>();
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File subFile : files) {
                    if (subFile != null) {
                        if (subFile.isFile()) {
                            if (subFile.getAbsolutePath().endsWith(name)) {
                                dst.put(name, subFile.getAbsolutePath());
                                break;
                            }
                        } else if (subFile.isDirectory()) {
                            // 递归
                            Map<String, String> result = findFilesNamed(subFile.getAbsolutePath(), name);
                            if (result != null && !result.isEmpty()) {
                                dst.putAll(result);
                            }
                        }
                    }
                }
            }
            // A directory with no match gives an empty map rather than null.
            return dst;
        }
        return null;
    }

    /**
     * Searches depth-first for a directory named child. Once it is found, every sibling directory,
     * including child itself, is mapped from its own name to an HTML file inside it, and the map
     * is saved as the template tabs. For example, root/tabs/news and root/tabs/video with child
     * "news" save {news: an .html under news, video: an .html under video}.
     */
    public void collectTemplateFolders(String path, final String child) {
        if (TextUtils.isEmpty(path))
            return;
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File subFile : files) {
                    if (subFile != null) {
                        if (subFile.isDirectory()) {
                            // 是我想要的目录
                            if (subFile.getName().equals(child)) {
                                // 获取同级的目录
                                File[] subFiles = subFile.getParentFile().listFiles();
                                // Sibling entries that are files are skipped, so only directories
                                // become tabs.
                                Map<String, String> cloneTabs = new HashMap<String, String>();
                                for (File data : subFiles) {
                                    if (data.isDirectory()) {
                                        // 进入迭代
                                        Map<String, String> ret = findHtmlFiles(data.getAbsolutePath(),
                                                data.getName());
                                        if (ret != null)
                                            cloneTabs.putAll(ret);
                                    }
                                }
                                // 存储动态模板配置的相关的格式
                                PreferenceUtil.saveTemplateTabs(context, cloneTabs);
                                // Stops searching this level after the first match, but searches
                                // started in other branches can still save their own map.
                                break;
                            } else {
                                // Non-matching directories are searched recursively, so child can
                                // sit at any depth.
                                collectTemplateFolders(subFile.getAbsolutePath(), child);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Like findFilesNamed, but it matches any ".html" file and stores the result under the given
     * key. For a directory, the map holds at most that one key, and a later find in a subdirectory
     * overwrites an earlier one.
     */
    public static Map<String, String> findHtmlFiles(String path, final String key) {
        if (TextUtils.isEmpty(path))
            return null;
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        if (file.isFile()) {
            // 找到了一个文件
            if (file.getAbsolutePath().endsWith(".html")) {
                // 要的是页面的内容而不是版本的内容
                return new HashMap<String, String>() {{
                    put(key, file.getAbsolutePath());
                }};
            }
            return null;
        } else if (file.isDirectory()) {
            // The first plain .html file directly in a directory stops that directory's scan.
            Map<String, String> result = new HashMap<String, String>();
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File subFile : files) {
                    if (subFile != null) {
                        if (subFile.isFile()) {
                            // 找到了一个文件
                            if (subFile.getAbsolutePath().endsWith(".html")) {
                                // 找到了这个元素
                                result.put(key, subFile.getAbsolutePath());
                                // The loop stops here, so subdirectories listed after this file
                                // are not searched.
                                break;
                            }
                        } else if (subFile.isDirectory()) {
                            Map<String, String> ret = findHtmlFiles(subFile.getAbsolutePath(), key);
                            if (ret != null && !ret.isEmpty()) {
                                result.putAll(ret);
                            }
                        }
                    }
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Empties a directory but keeps the directory itself. It returns true only when at least one
     * subdirectory was removed, so a folder that held only files returns false. A missing path or
     * a plain file returns false.
     */
    public boolean deleteDirectoryContents(String folder) {
        File file = new File(folder);
        if (!file.exists()) {
            return false;
        }

        // 发现是文件夹
        if (file.isDirectory()) {
            String[] files = file.list();
            if (files == null) {
                return false;
            }
            boolean result = false;
            for (int i = 0; i < files.length; i++) {
                try {
                    File delFile;
                    // The child path is joined with or without an extra separator, depending on
                    // how the folder string ends.
                    if (folder.endsWith(File.separator)) {
                        delFile = new File(folder + files[i]);
                    } else {
                        delFile = new File(folder + File.separator + files[i]);
                    }

                    // 发现是文件
                    if (delFile.isFile()) {
                        delFile.delete();
                    }
                    // 发现是子文件夹
                    else if (delFile.isDirectory()) {
                        // Empties the subdirectory first, because File.delete removes only empty
                        // directories. deleteRecursively then empties it again and removes it.
                        deleteDirectoryContents(folder + "/" + files[i]);
                        // 当前移除自己想删除的文件夹
                        deleteRecursively(folder + "/" + files[i]);

                        // Failures on single entries are logged and the loop moves on to the next
                        // entry.
                        result = true;
                    }
                } catch (Exception ex) {
                    LogUtils.logError(tag, ex.getMessage());
                }

            }
            return result;
        }

        return false;
    }

    /**
     * 删除目录内容以及目录本身
     *
     * @param path
     */
    public void deleteRecursively(String path) {
        // Empties the directory first, because File.delete fails on a directory that still has
        // contents.
        try {
            deleteDirectoryContents(path);
            String filePath = path.toString();
            File myFilePath = new File(filePath);
            myFilePath.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the stored login against the server and merges the returned user into the stored
     * user. It then broadcasts the check result and stores the follow flag. Nothing happens when
     * no user is logged in.
     */
    public void updateUserInfo(final Context context) {
        if (!CommonUtils.isLogin(context)) {
            // 未登陆
            return;
        }

        String url = ApiHosts.apiHost + "/v2/user/is_login";
        Map<String, String> headers = CommonUtils.getHeaders(context);
        HttpRequester client = new HttpRequester(tag);
        client.httpGetAsyn(url, String.class, null, headers, false, new Http.ModelCallback<String>() {
            @Override
            public void onResponse(NetworkResponse response, String data) {
                try {
                    // The raw string is parsed here instead of by the requester. Any parsing
                    // error, or a missing user block, is caught and leaves the stored user
                    // unchanged.
                    UserCheckEntity userCheckEntity = JSON.parseObject(data, UserCheckEntity.class);
                    // 保存数据
                    UserEntity model = CommonUtils.getUser(BaseApplication.getCurrentApplication());
                    // The server data is applied only to a stored user that is still valid, so a
                    // user who logged out in the meantime is not brought back.
                    if (CommonUtils.isUserValid(model)) {
                        // 更新最新的数据
                        model.update(userCheckEntity.user);
                        PreferenceUtil.saveUser(BaseApplication.getCurrentApplication(), model);
                        EventBus.getDefault().post(new UserCheckHolder(userCheckEntity));
                        PreferenceUtil.setFollowFlag(context, userCheckEntity.user.isFollow_flag());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNotModify() {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onCache(String data) {
            }

            @Override
            public void onFallback(String data) {
            }
        });
    }

    /**
     * Fetches the device's push settings and stores them as one model. An empty body, bad JSON or
     * a missing key is caught or returned early, and nothing is saved.
     */
    private void initNotificationSettings() {
        String url = ApiHosts.apiHost + "/v2/device/notify";

        HttpRequester client = new HttpRequester(tag);
        client.httpGetAsyn(url, String.class, null, CommonUtils.getHeaders(context), false, new Http.ModelCallback<String>() {

            @Override
            public void onResponse(NetworkResponse response, String data) {
                LogUtils.logError(tag, data);
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(data);
                    // getString throws when a key is missing, so both notify and mute must be
                    // present for anything to be saved.
                    String notify = object.getString("notify");

                    String mute = object.getString("mute");

                    UserNotificationModel notificationModel = new UserNotificationModel();
                    // Notifications are off only for a non-empty value other than "true", and
                    // silent mode is on only for a non-empty value other than "false". For
                    // example, notify "false" with mute "true" stores notice off and silent on.
                    if (!TextUtils.isEmpty(notify) && !notify.equals("true")) {
                        notificationModel.setNotice(false);
                    } else {
                        notificationModel.setNotice(true);
                    }

                    if (!TextUtils.isEmpty(mute) && !mute.equals("false")) {
                        notificationModel.setSilent(true);

                    } else {
                        notificationModel.setSilent(false);
                    }
                    PreferenceUtil.saveNotificationSettings(getApplicationContext(), notificationModel);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onCache(String data) {

            }

            @Override
            public void onFallback(String data) {

            }
        });

    }

    /**
     * Sends one analytics show event per item. Match cells are split into their match and nested
     * articles, and each nested article is reported by a recursive call with the same tab id.
     */
    private void reportNewsShowStat(Context context, NewsGsonModel news, int mParams) {
        if (news.isNewsMatch()) {
            //如果使用新的match结构，则直接上报新的结构对应的相关的内容
            if (news.mExposedMatchModel != null) {
                // The newer match structure is preferred. Its match info, article list, match
                // report list, GIF article and tips list are each reported when present.
                if (news.mExposedMatchModel.match_info != null) {
                    new SensorsTracker.SensorsEventBuilder()
                            .put("af_relate_id", String.valueOf(news.mExposedMatchModel.match_info.getMatch_id()))
                            .put("af_relate_type", "match_new")
                            .put("af_event", "show")
                            .setEventName("af_cell_stat").send(context);
                }
                if (news.mExposedMatchModel.article_info != null && news.mExposedMatchModel.article_info.list != null && !news.mExposedMatchModel.article_info.list.isEmpty()) {
                    for (NewsGsonModel newsGsonModel : news.mExposedMatchModel.article_info.list) {
                        reportNewsShowStat(context, newsGsonModel, mParams);
                    }
                }
                if (news.mExposedMatchModel.match_report != null && news.mExposedMatchModel.match_report.list != null && !news.mExposedMatchModel.match_report.list.isEmpty()) {
                    for (NewsGsonModel newsGsonModel : news.mExposedMatchModel.match_report.list) {
                        reportNewsShowStat(context, newsGsonModel, mParams);
                    }
                }
                if (news.mExposedMatchModel.gif_article != null && news.mExposedMatchModel.gif_article.info != null) {
                    reportNewsShowStat(context, news.mExposedMatchModel.gif_article.info, mParams);
                }
                if (news.mExposedMatchModel.tips != null && news.mExposedMatchModel.tips.list != null) {
                    for (NewsGsonModel newsGsonModel : news.mExposedMatchModel.tips.list) {
                        reportNewsShowStat(context, newsGsonModel, mParams);
                    }
                }
            } else {
                //拆分数据
                if (news.matchMap != null) {
                    // The older structure sends one event per non-null match in matchMap.
                    for (MatchEntity entity : news.matchMap) {
                        if (entity == null) continue;
                        new SensorsTracker.SensorsEventBuilder()
                                .put("af_relate_id", String.valueOf(entity.getMatch_id()))
                                .put("af_relate_type", "match")
                                .put("af_event", "show")
                                .setEventName("af_cell_stat").send(context);
                    }
                }

            }
            return;
        }
        // A plain article sends its tab, position, statistics type, ids and whether it has a
        // comment list.
        SensorsTracker.SensorsEventBuilder eventBuilder =
                new SensorsTracker.SensorsEventBuilder()
                        .put("tab_id", String.valueOf(mParams))
                        .put("position", String.valueOf(news.pos))
                        .put("statistics_type", news.statistics_type)
                        .put("article_id", String.valueOf(news.id))
                        .put("relate_parent_id", news.relate_parent_id)
                        .put("has_comment_list", news.comment_info != null);
        // -1 means the item has no sub-position, so the field is left out.
        if (news.subPosition != -1) {
            eventBuilder.put("sub_position", String.valueOf(news.subPosition));
        }
        eventBuilder.setEventName("af_cell_stat").send(context);

    }

    /**
     * Appends one JSON object per shown item to newsIds, following the same split as
     * reportNewsShowStat but without the tips list. JSON errors are printed and stop only this
     * item.
     */
    private void collectShowStats(NewsGsonModel news, JSONArray newsIds, int mParams) {
        try {
            // Match handling applies only when one of the two match structures is present. A match
            // flag without either falls through to the article form.
            if (news.isNewsMatch() && (news.matchMap != null || news.mExposedMatchModel != null)) {
                //上报match
                //拆分数据
                if (news.matchMap != null) {
                    // matchMap takes priority, and sub_position counts only non-null entries. For
                    // example, [m1, null, m2] gives positions 0 and 1.
                    int i = 0;
                    for (MatchEntity entity : news.matchMap) {
                        if (entity == null) continue;
                        JSONObject object = new JSONObject();
                        object.put("relate_id", String.valueOf(entity.getMatch_id()));
                        object.put("relate_type", "match");
                        object.put("sub_position", String.valueOf(i));
                        object.put("event", "show");
                        newsIds.put(object);
                        i++;
                    }
                } else {
                    // The newer structure adds its match only when match_info exists. Its nested
                    // articles are added only in that case.
                    if (news.mExposedMatchModel.match_info != null) {
                        JSONObject object = new JSONObject();
                        object.put("relate_id", String.valueOf(news.mExposedMatchModel.match_info.getMatch_id()));
                        object.put("relate_type", "match_new");
                        object.put("event", "show");
                        newsIds.put(object);
                        if (news.mExposedMatchModel.article_info != null && news.mExposedMatchModel.article_info.list != null && !news.mExposedMatchModel.article_info.list.isEmpty()) {
                            for (NewsGsonModel newsGsonModel : news.mExposedMatchModel.article_info.list) {
                                collectShowStats(newsGsonModel, newsIds, mParams);
                            }
                        }
                        if (news.mExposedMatchModel.match_report != null && news.mExposedMatchModel.match_report.list != null && !news.mExposedMatchModel.match_report.list.isEmpty()) {
                            for (NewsGsonModel newsGsonModel : news.mExposedMatchModel.match_report.list) {
                                collectShowStats(newsGsonModel, newsIds, mParams);
                            }
                        }
                        if (news.mExposedMatchModel.gif_article != null && news.mExposedMatchModel.gif_article.info != null) {
                            collectShowStats(news.mExposedMatchModel.gif_article.info, newsIds, mParams);
                        }
                    }
                }
            } else {
                //上报article
                JSONObject object = new JSONObject();
                // Article entries use stat_ keys for tab, position and type.
                object.put("stat_tab_id", String.valueOf(mParams));
                object.put("stat_position", String.valueOf(news.pos));
                object.put("stat_type", news.statistics_type);
                object.put("relate_id", String.valueOf(news.id));
                object.put("relate_parent_id", news.relate_parent_id);
                object.put("has_comment_list", news.comment_info != null ? true : false);
                if (news.subPosition != -1) {
                    object.put("sub_position", String.valueOf(news.subPosition));
                }
                object.put("relate_type", "article");
                object.put("event", "show");
                newsIds.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each non-null item, reports either its related items, when it has any, or the item
     * itself. A parent with related items is not reported itself.
     */
    private void reportNewsShowList(Context context, List<NewsGsonModel> newsList, int mParams) {
        if (newsList != null && !newsList.isEmpty()) {
            JSONArray newsIds = new JSONArray();
            for (NewsGsonModel news : newsList) {
                if (news == null) continue;
                // Related items stand in for their parent, and each one is reported and collected
                // separately.
                if (news.relateNewsList != null && !news.relateNewsList.isEmpty()) {
                    for (NewsGsonModel relatedNews : news.relateNewsList) {
                        if (relatedNews == null) continue;
                        reportNewsShowStat(context, relatedNews, mParams);
                        collectShowStats(relatedNews, newsIds, mParams);
                    }
                } else {
                    reportNewsShowStat(context, news, mParams);
                    collectShowStats(news, newsIds, mParams);
                }
            }
        }
    }

    /**
     * Builds click records with the same fields as collectShowStats, marked with event "click". A
     * null item returns at once.
     */
    private void collectClickStats(Context context, NewsGsonModel news, int mParams) {
        if (news == null) {
            return;
        }

        try {
            JSONArray newsIds = new JSONArray();
            // Match clicks need a non-empty matchMap. Otherwise the item is recorded as an
            // article.
            if (news.isNewsMatch() && (news.matchMap != null && !news.matchMap.isEmpty())) {
                //上报match
                //拆分数据
                int i = 0;
                for (MatchEntity entity : news.matchMap) {
                    if (entity == null) continue;
                    JSONObject object = new JSONObject();
                    object.put("relate_id", String.valueOf(entity.getMatch_id()));
                    object.put("relate_type", "match");
                    object.put("sub_position", String.valueOf(i));
                    object.put("event", "click");
                    newsIds.put(object);
                    i++;
                }
            } else {
                //上报article
                JSONObject object = new JSONObject();
                object.put("stat_tab_id", String.valueOf(mParams));
                object.put("stat_position", String.valueOf(news.pos));
                object.put("stat_type", news.statistics_type);
                object.put("relate_id", String.valueOf(news.id));
                object.put("relate_parent_id", news.relate_parent_id);
                object.put("has_comment_list", news.comment_info != null ? true : false);
                if (news.subPosition != -1) {
                    object.put("sub_position", String.valueOf(news.subPosition));
                }
                object.put("relate_type", "article");
                object.put("event", "click");
                newsIds.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts a form to the pay host's trace log. The account and type arguments are sent under the
     * matchId and errorMessage keys, and the device description is added. Both outcomes are only
     * logged.
     */
    private void reportTrace(final String transId, String userId, String account, String type) {
        // Method 1 is Volley's POST, and the request goes through the shared RequestManager queue
        // rather than an HttpRequester.
        com.android.volley2.request.FormStringRequest request = new com.android.volley2.request.FormStringRequest(
                1,
                ApiHosts.payHost + "/app/trace/log",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.logInfo(tag, response);
                    }

                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                LogUtils.logInfo(tag, "error");
            }
        }
        );

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("transId", transId);
        params.put("matchId", account);
        params.put("errorMessage", type);
        params.put("device", CommonUtils.getDeviceInfo(BaseApplication.getCurrentApplication()));

        request.setParams(params);
        RequestManager.getInstance().add(request);
    }

    /**
     * Initialises the emoji parser on the worker's thread.
     */
    private void initExpressions() {
        // 初始化emoji解析器
        EmojiTextHelper.getInstance().init();
    }

    /**
     * Requests launch ads and pop-up ads with the same launch argument. Launch ads are stored, and
     * one image per loading ad is preloaded. The first pop-up ad is kept in AppGlobals.splashAd.
     */
    private void loadLaunchAds(String launch, Context context) {

        // 加载广告
        AdsUtils.requestLaunchAds(new AdsUtils.AdsCallback() {
            @Override
            public void onSuccess(AdsResponseModel responseModel) {

                // 收到广告回调进行存储
                AdsStorage.setSplashAds(BaseApplication.getCurrentApplication(), responseModel);

                // The response is stored before this check, so an empty or null result still
                // overwrites the stored launch ads.
                if (responseModel != null && responseModel.getAddata() != null && !responseModel.getAddata().isEmpty()) {
                    try {
                        //进行下载
                        List<AdsModel> adsModels = responseModel.getAddata();
                        ArrayList<String> imageUrls = new ArrayList<String>();
                        for (AdsModel adsModel : adsModels) {
                            if (adsModel == null) continue;
                            // Only ads of the loading type with image sources are used.
                            if (adsModel.ad_source != null && "af_app_loading".equals(adsModel.ad_type)) {
                                AdsModel.AdSourceModel source = adsModel.ad_source;
                                if (source.image != null && !source.image.isEmpty()) {
                                    List<AdsModel.AdSourceModel.ImageModel> images = source.image;
                                    // The screen type is looked up once and cached in
                                    // AppGlobals.noneValue, where -1 means it has not been looked
                                    // up yet.
                                    if (AppGlobals.noneValue == -1) {
                                        AppGlobals.noneValue = CommonUtils.getScreenType(context);
                                    }
                                    AdsModel.AdSourceModel.ImageModel mImageModel;
                                    // Picks an image by screen type: type 0 with at least two
                                    // images uses the second, type 2 with at least three uses the
                                    // third, and anything else uses the first. For example, type 2
                                    // with only two images falls back to the first.
                                    if (AppGlobals.noneValue == 0 && images.size() > 1) {
                                        //第2张
                                        mImageModel = images.get(1);
                                    } else if (AppGlobals.noneValue == 2 && images.size() > 2) {
                                        //第3张
                                        mImageModel = images.get(2);
                                    } else {
                                        mImageModel = images.get(0);
                                    }
                                    if (mImageModel != null && !TextUtils.isEmpty(mImageModel.pic))
                                        imageUrls.add(mImageModel.pic);
                                }
                            }


                            // 更新清单
                            preloadImages(imageUrls);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure() {
                //这边为了辅助发事件
                LogUtils.logError("J.Doe", "---Load Fail----");
                // A failure posts a holder with null, so listeners waiting for launch ads can go
                // on.
                EventBus.getDefault().post(new AdsResponseHolder(null));
            }
        }, launch, new AdsRequestModel.Builder().type("launch").typeId("1").build());


        // 需要把对应的弹窗图片拿出来
        AdsUtils.requestPopAds(new AdsUtils.AdsCallback() {
            @Override
            public void onSuccess(AdsResponseModel responseModel) {
                // 进行数据存储
                if (responseModel != null && responseModel.getAddata() != null
                        && !responseModel.getAddata().isEmpty()) {
                    // Only the first pop-up ad is kept, and an empty result leaves the previous
                    // one in place.
                    AppGlobals.splashAd = responseModel.getAddata().get(0);
                }
            }

            @Override
            public void onFailure() {

            }
        }, launch, new AdsRequestModel.Builder().type("main_pop").typeId("6").build());
    }

    /**
     * Starts a cache load for each non-empty URL through ImageLoaderManager. The callback only
     * calls its parent.
     */
    private void preloadImages(ArrayList<String> imageUrls) {
        if (imageUrls != null && !imageUrls.isEmpty()) {
            for (String url : imageUrls) {
                if (TextUtils.isEmpty(url))
                    continue;
                ImageLoaderManager.getInstance().loadIntoCallback(this.context, url, new ImageLoaderManager.LoadCallback() {
                    @Override
                    public void onDownloaded(String url, String cacheFile) {
                        super.onDownloaded(url, cacheFile);
                    }
                });
            }
        }
    }

    /**
     * Runs on a new thread, so doWork returns before the lookup ends. Fetches a domain-to-IP list,
     * saves each pair as its own preference plus the set of domains, and merges changed pairs into
     * AppGlobals.requestHeaders. The on/off switch is stored as well.
     */
    private void lookupDnsDomains(final Context context) {
        // 启动同步执行
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 网络连接执行
                HttpURLConnection connection = null;
                InputStream is = null;
                ByteArrayOutputStream baos = null;
                try {
                    // The connection is instrumented for Firebase performance monitoring, and the
                    // common headers with empty keys or values left out are added as request
                    // properties.
                    connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument((new URL(ApiHosts.apiHost + "/dnslookup")).openConnection());
                    Map<String, String> headers = CommonUtils.getHeaders(context);
                    Set<String> keys = headers.keySet();
                    String value;
                    for (String key : keys) {
                        if (TextUtils.isEmpty(key))
                            continue;
                        // 添加头文件
                        value = headers.get(key);
                        if (TextUtils.isEmpty(value))
                            continue;
                        connection.addRequestProperty(key, value);
                    }
                    // GET with 10-second connect and read timeouts, and redirects are not
                    // followed.
                    connection.setRequestMethod("GET");
                    connection.setReadTimeout(10 * 1000);
                    connection.setConnectTimeout(10 * 1000);
                    connection.setInstanceFollowRedirects(false);
                    connection.connect();
                    // Any status other than 200, including a redirect, ends the lookup without
                    // changing any stored state.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return;
                    }
                    is = connection.getInputStream();// 获取输入流
                    baos = new ByteArrayOutputStream();
                    int len = -1;
                    byte[] buf = new byte[1024];
                    // Reads the whole body into memory before parsing.
                    while ((len = is.read(buf)) != -1) {
                        baos.write(buf, 0, len);
                    }
                    String rawValue = baos.toString();
                    LogUtils.logDebug(tag, "requestDnsDomainList:" + rawValue);
                    DNSLookupModel responseModel = JSON.parseObject(rawValue, DNSLookupModel.class);
                    if (responseModel != null) {
                        // 获取模块on和of的状态
                        AppGlobals.dnsLookupOn = "on".equals(responseModel.on_off);
                        //持久化
                        PreferenceUtil.setDnsLookupOn(context, AppGlobals.dnsLookupOn);
                        // Any status other than "on" turns the switch off. It is stored before the
                        // records are looked at.
                        List<DNSLookupModel.RecordsModel> records = responseModel.records;
                        // 记录DOMAIN:IP
                        Map<String, String> tempRecords = new HashMap<String, String>();
                        // storeRecords gets every valid pair, and tempRecords only pairs that are
                        // new or changed. Records with an empty domain or IP are skipped.
                        Map<String, String> storeRecords = new HashMap<String, String>();
                        if (records != null && !records.isEmpty()) {
                            for (DNSLookupModel.RecordsModel recordsModel : records) {
                                if (recordsModel == null) continue;
                                if (TextUtils.isEmpty(recordsModel.domain)) continue;
                                if (TextUtils.isEmpty(recordsModel.ip)) continue;
                                //准备好待存储的数据
                                storeRecords.put(recordsModel.domain, recordsModel.ip);
                                if (AppGlobals.requestHeaders.containsKey(recordsModel.domain)) {
                                    // 检测是否需要替换
                                    if (recordsModel.ip.equals(AppGlobals.requestHeaders.get(recordsModel.domain))) {
                                        continue;
                                    }
                                }
                                // 把需要替换的数据都添加进去
                                tempRecords.put(recordsModel.domain, recordsModel.ip);
                            }
                            // An empty record list leaves the saved pairs and domain set as they
                            // were.
                            if (!storeRecords.isEmpty()) {
                                // 将Domain：IP存起来
                                for (String key : storeRecords.keySet()) {
                                    // DOMAIN:IP
                                    PreferenceUtil.putString(context, key, storeRecords.get(key));
                                }
                                //保存主DOMAIN的信息
                                PreferenceUtil.saveDnsDomains(context, storeRecords.keySet());
                            }

                            // 替换的需要进行替换操作
                            if (!tempRecords.isEmpty()) {
                                // Entries are merged in, never removed, so domains that the server
                                // drops keep their last IP in memory.
                                AppGlobals.requestHeaders.putAll(tempRecords);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // The streams and the connection are released on every path, including early
                    // returns and exceptions.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (baos != null) {
                        try {
                            baos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Compares the local Firebase token with the id the server holds. It returns early unless
     * errno is "0", data is present and status is not "1".
     */
    private void checkFcmToken(final Context context) {
        if (FirebaseInstanceId.getInstance() == null) {
            return;
        }
        // The local token may be null here. A null token then goes into the header and skips the
        // mismatch branch below.
        final String fcmToken = FirebaseInstanceId.getInstance().getToken();
        LogUtils.logDebug(tag, "FCM TOKEN:" + fcmToken);
        HttpRequester client = new HttpRequester(tag);
        String checkUrl = ApiHosts.apiHost + "/afuser/app/device/getPushStatus";
        Map<String, String> headers = CommonUtils.getHeaders(context);
        // The token is sent as a header on a copy of the common headers map returned for this
        // request.
        headers.put("fcm_token", fcmToken);
        client.httpGetAsyn(checkUrl, CheckFCMModel.class, null, headers, false, new Http.ModelCallback<CheckFCMModel>() {
            @Override
            public void onResponse(NetworkResponse response, CheckFCMModel data) {
                if (data == null) {
                    return;
                }
                // Any of these early returns leaves the token untouched.
                if (!"0".equals(data.errno)) {
                    return;
                }
                if (data.data == null) {
                    return;
                }
                if ("1".equals(data.data.status)) {
                    return;
                }
                //返回具体的ID值
                String fcmId = data.data.fcm_id;
                LogUtils.logDebug(tag, "FCM TOKEN Server:" + fcmId);
                // An empty server id asks AppService to refresh and upload the token.
                if (TextUtils.isEmpty(fcmId)) {
                    AppService.refreshFcmToken(context);
                    return;
                }
                //当fcmId和token不一样时，需要更新一遍
                if (!TextUtils.isEmpty(fcmToken) && !fcmId.equals(fcmToken)) {
                    //更新一遍
                    AppService.refreshFcmToken(context);
                } else {
                    // 删除后重新生成token
                    try {
                        // Reached when the server id equals the local token or the local token is
                        // empty. The instance id is deleted and a new token is requested. An
                        // IOException is printed and the old state stays.
                        FirebaseInstanceId.getInstance().deleteInstanceId();
                        if (FirebaseInstanceId.getInstance() != null) {
                            FirebaseInstanceId.getInstance().getToken();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onCache(CheckFCMModel data) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onFallback(CheckFCMModel data) {

            }
        });
    }

    /**
     * Posts task and referer with the common headers. All callbacks are empty, so the outcome is
     * not recorded.
     */
    private void registerCampaign(Context context, String task, String refer) {
        String url = ApiHosts.apiHost + "/afuser/app/device/registerCampaign";
        HttpRequester requester = new HttpRequester(tag);
        Map<String, String> params = new HashMap<String, String>();
        params.put("task", task);
        params.put("referer", refer);
        requester.httpPostAsyn(url, String.class, params, CommonUtils.getHeaders(context), false, new Http.ModelCallback<String>() {
            @Override
            public void onNotModify() {

            }

            @Override
            public void onResponse(NetworkResponse response, String data) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onCache(String data) {

            }

            @Override
            public void onFallback(String data) {

            }
        });

    }

    /**
     * Reads device_id, the IM peer_id and the user info from the device detail, and stores each
     * part that is present. Only a reply whose code is 0 is used.
     */
    private void fetchDeviceDetail(final Context context) {
        String url = ApiHosts.apiHost + "/v2/device/detail";
        HttpRequester client = new HttpRequester(tag);
        client.httpGetAsyn(url, String.class, null, CommonUtils.getHeaders(context), false, new Http.ModelCallback<String>() {
            @Override
            public void onResponse(NetworkResponse response, String data) {
                //解析返回的数据
                if (TextUtils.isEmpty(data)) return;
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(data);
                    // A body without a data block does nothing after this check.
                    if (jsonObject.getInteger("code").intValue() != 0) return;
                    if (jsonObject.containsKey("data")) {
                        com.alibaba.fastjson.JSONObject detail = jsonObject.getJSONObject("data");
                        if (detail.containsKey("device_id")) {
                            // Only digit strings are parsed. A digit string too large for an int
                            // throws NumberFormatException, which is caught, so nothing is saved.
                            String detailId = detail.getString("device_id");
                            if (!TextUtils.isEmpty(detailId) && TextUtils.isDigitsOnly(detailId)) {
                                try {
                                    // The id is kept in AppGlobals.loadErrorCount as well as in
                                    // preferences.
                                    AppGlobals.loadErrorCount = Integer.parseInt(detailId);
                                    PreferenceUtil.saveDeviceId(context, AppGlobals.loadErrorCount);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (detail.containsKey("im")) {
                            com.alibaba.fastjson.JSONObject im = detail.getJSONObject("im");
                            if (im.containsKey("peer_id")) {
                                // The peer id is saved whenever the key exists.
                                int peerId = im.getInteger("peer_id");
                                //进行存储动作
                                PreferenceUtil.savePeerId(context, peerId);
                            }
                        }
                        if (detail.containsKey("user_info")) {
                            com.alibaba.fastjson.JSONObject userInfo = detail.getJSONObject("user_info");
                            // Builds a user from just the name and avatar, and saves it even when
                            // neither key is present.
                            UserEntity model = new UserEntity();
                            if (userInfo.containsKey("user_name")) {
                                model.setUsername(userInfo.getString("user_name"));
                            }
                            if (userInfo.containsKey("user_avatar")) {
                                model.setAvatar(userInfo.getString("user_avatar"));
                            }
                            PreferenceUtil.saveDeviceUser(context, model);
                        }
                    }
                } catch (com.alibaba.fastjson.JSONException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onCache(String data) {

            }

            @Override
            public void onFallback(String data) {

            }
        });
    }

    /**
     * Asks the feed host for the home team and follow changes of a given team. It stores the team,
     * syncs follows and marks the request as done.
     */
    private void followHomeTeam(final Context context, final int homeTeamId) {
        // Returns at once when this was already done or the id is not positive.
        if (PreferenceUtil.isHomeTeamFollowed(context) || homeTeamId <= 0) {
            return;
        }

        // 当homeTeam没有选择之前才会尝试从服务器加载头部team
        if (AppGlobals.majorTeam == null && PreferenceUtil.getMajorTeam(context) == null) {
            // Runs only while no major team is held in memory or in preferences.
            String url = ApiHosts.feedHost + "/device/hfteam";
            HttpRequester client = new HttpRequester(tag);
            Map<String, String> params = new HashMap<String, String>();
            params.put("channel_ids", String.valueOf(homeTeamId));
            params.put("hometeam_id", String.valueOf(homeTeamId));
            // The same id goes into channel_ids and hometeam_id, with type 3.
            params.put("type", String.valueOf(3));
            client.httpPostAsyn(url, TeamAndHomeTeamModel.class, params, CommonUtils.getHeaders(context), false, new Http.ModelCallback<TeamAndHomeTeamModel>() {
                @Override
                public void onResponse(NetworkResponse response, TeamAndHomeTeamModel data) {
                    if (data != null && data.data != null) {
                        // A team is stored and announced only when its channel id is non-zero.
                        if (data.data.hometeam != null && data.data.hometeam.channel_id != 0) {
                            // 保存头队信息到本地
                            PreferenceUtil.saveMajorTeam(BaseApplication.getCurrentApplication(), data.data.hometeam);
                            // 通知注册的主队改变广播
                            EventBus.getDefault().post(new MajorTeamChangedEvent(data.data.hometeam));
                        }
                        // 填充收藏数据
                        if (data.data.followchannel != null) {
                            // Follows to add and to remove are passed to AppService separately,
                            // with the boolean true for deletions.
                            ArrayList<FavModel> addArray = data.data.followchannel.add;
                            ArrayList<FavModel> deleteArray = data.data.followchannel.delete;
                            // 添加关注
                            if (addArray != null && addArray.size() > 0) {
                                AppService.syncFollowChannels(context, addArray, false);
                            }
                            //删除关注
                            if (deleteArray != null && deleteArray.size() > 0) {
                                AppService.syncFollowChannels(context, deleteArray, true);
                            }
                        }
                        // Marked done for any reply with data, even when no team came back. A
                        // failed request leaves the flag unset, so a later call tries again.
                        PreferenceUtil.setHomeTeamFollowed(context, true);
                    }
                }

                @Override
                public void onNotModify() {

                }

                @Override
                public void onCache(TeamAndHomeTeamModel data) {

                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onFallback(TeamAndHomeTeamModel data) {

                }
            });
        }
    }

    /**
     * Fetches a list of URLs and requests them one after another through a SerialRequestQueue.
     */
    private void fetchAnalysisUrls() {
        String url = ApiHosts.apiHost + "/analysis";
        HttpRequester client = new HttpRequester(tag);
        client.httpGetAsyn(url, AnalysisModel.class, null, CommonUtils.getHeaders(context), false, new Http.ModelCallback<AnalysisModel>() {
            @Override
            public void onResponse(NetworkResponse response, AnalysisModel data) {
                if (data == null) {
                    return;
                }
                //处理相关的urls
                if (data.urls != null && data.urls.size() > 0) {
                    // A new queue is made per response, and empty URLs are skipped.
                    SerialRequestQueue queue = new SerialRequestQueue();
                    for (String string : data.urls) {
                        if (TextUtils.isEmpty(string))
                            continue;
                        queue.enqueue(string);
                    }
                    // Only the first request starts here, and the queue moves on to the next one
                    // itself.
                    queue.processNext();
                }
            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onCache(AnalysisModel data) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onFallback(AnalysisModel data) {

            }
        });
    }

    /**
     * Fetches the item that follows newsId and caches it under that id in AppGlobals.newsCache,
     * but only when it is an unread video with video info. An empty or non-numeric id returns
     * without a request.
     */
    private void fetchNextVideo(String refer, final String newsId) {
        if (TextUtils.isEmpty(newsId)) {
            return;
        }
        if (!TextUtils.isDigitsOnly(newsId)) {
            return;
        }
        String url = ApiHosts.apiHost + "/app/archives/next?id=" + newsId;
        Map<String, String> headers = CommonUtils.getHeaders(context);
        // The referer goes in the prevdata header on a copy of the common headers map.
        headers.put("prevdata", refer);
        HttpRequester client = new HttpRequester(tag);
        client.httpGetAsyn(url, NewsGsonModel.class, null, headers, false, new Http.ModelCallback<NewsGsonModel>() {
            @Override
            public void onResponse(NetworkResponse response, NewsGsonModel data) {
                //是视频内容， 没有读过
                if (data == null) {
                    return;
                }
                // Non-video items, items without video info and items already read are dropped.
                if (!"video".equalsIgnoreCase(data.cell_style)) {
                    return;
                }
                if (data.real_video_info == null) {
                    return;
                }
                //已经读过
                if (ReadStatusManager.getInstance().isRead(data.id)) {
                    return;
                }
                // save
                if (AppGlobals.newsCache.get(newsId) == null) {
                    // The list for this id is created on first use, and each later reply for the
                    // same id adds one more entry.
                    AppGlobals.newsCache.put(newsId, new ArrayList<NewsGsonModel>());
                }
                AppGlobals.newsCache.get(newsId).add(data);
            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onCache(NewsGsonModel data) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onFallback(NewsGsonModel data) {

            }
        });
    }

    /**
     * Reports one video play as query parameters on a GET to the article host, and the response is
     * only logged.
     */
    private void reportVideoPlayHttp(Context context, long id, int playTimes, String totalTime, String playedTime, String costTime) {
        HttpRequester client = new HttpRequester(tag);
        // The string values are appended exactly as passed in.
        String url = ApiHosts.articleHost + "/app/videos/report?id=" + id
                + "&total_time=" + totalTime
                + "&played_time=" + playedTime
                + "&play_times=" + playTimes
                + "&cost_time=" + costTime;

        client.httpGetStr(url, null, false, new Http.HttpCallback() {

            @Override
            public void onCache(String response) {

            }

            @Override
            public void onResponse(String response) {
                LogUtils.logDebug(tag, "reportVideoPlay:" + response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onNotModify() {

            }
        });
    }

    /**
     * Posts type "1" to the app record path. An argument of 0 selects loginApp, and anything else
     * selects logoutApp.
     */
    private void reportAppState(Context context, int type) {
        String url = ApiHosts.apiHost + "/afcommon/app/record/";
        if (type == 0) {
            // login
            url += "loginApp";
        } else {
            url += "logoutApp";
        }
        HttpRequester client = new HttpRequester(tag);
        // The body is a single form field, type set to "1". The response and any error are only
        // logged.
        client.httpPostStr(url, new HashMap<String, String>() {{
            put("type", "1");
        }}, false, new Http.HttpCallback() {
            @Override
            public void onResponse(String response) {
                LogUtils.logDebug(tag, "requestAppState:" + response);
            }

            @Override
            public void onCache(String error) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.logDebug(tag, "onErrorResponse:" + error);
            }

            @Override
            public void onNotModify() {

            }
        });
    }

    /**
     * Same as reportAppState for chat: 0 selects loginChat and anything else selects logoutChat,
     * and the chat id is added to the form.
     */
    private void reportAppChatState(Context context, final int id, int type) {
        String url = ApiHosts.apiHost + "/afcommon/app/record/";
        if (type == 0) {
            // login
            url += "loginChat";
        } else {
            url += "logoutChat";
        }
        HttpRequester client = new HttpRequester(tag);
        client.httpPostStr(url, new HashMap<String, String>() {{
            put("chat_id", String.valueOf(id));
            put("type", "1");
        }}, false, new Http.HttpCallback() {

            @Override
            public void onCache(String response) {

            }

            @Override
            public void onResponse(String response) {
                LogUtils.logDebug(tag, "requestAppState:" + response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.logDebug(tag, "onErrorResponse:" + error);
            }

            @Override
            public void onNotModify() {

            }
        });
    }

    /**
     * Fetches the local push schedule and replaces every pending local-notification job with the
     * new items. Each scheduled item is reported to analytics.
     */
    private void fetchLocalNotifications(final Context context, String source) {
        // JobScheduler needs API 21, so older devices skip the whole feature.
        if (Build.VERSION.SDK_INT < 21)
            return;
        HttpRequester client = new HttpRequester(tag);
        // The request carries both the formatted local time and Unix seconds.
        long timestamp = System.currentTimeMillis() / 1000;
        String actionDateTime = TimeUtils.formatDateTime(timestamp);
        // 请求事件通知的相关内容
        String url = ApiHosts.apiHost + "/afcommon/app/push/getDeviceLocalPushes?action=" + source + "&date_time=" + actionDateTime + "&timestamp=" + timestamp;
        // 10-second timeout, 3 retries and a backoff multiplier of 1.2. The cache callback does
        // nothing.
        client.httpGet(url, LocalNotificationListModel.class, CommonUtils.getHeaders(context), false, new Http.ResponseCallback() {
            @Override
            public void onCache(Object entity) {
                handleCache((LocalNotificationListModel) entity);
            }

            @Override
            @RequiresApi
            public void onResponse(Object entity) {
                handleResponse((LocalNotificationListModel) entity);
            }

            @RequiresApi
            public void handleResponse(LocalNotificationListModel response) {
                LogUtils.logDebug(tag, "requestLocalNotificationData:" + response);
                if (response == null) return;
                if (!"0".equals(response.code)) return;
                // A reply whose version equals the stored version returns before anything is
                // cancelled, so the current schedule stays.
                if (response.data != null && !TextUtils.isEmpty(response.data.version)) {
                    if (response.data.version.equals(PreferenceUtil.getString(context, "local_notification_version", null))) {
                        return;
                    }
                }
                // 取消已经排队的本地通知任务
                JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                if (scheduler != null) {
                    // Cancels only jobs whose extras mark them as local notifications. Other jobs
                    // of the app are kept.
                    List<JobInfo> infos = scheduler.getAllPendingJobs();
                    if (infos != null && !infos.isEmpty()) {
                        for (JobInfo jobInfo : infos) {
                            if (jobInfo == null) continue;
                            if (jobInfo.getExtras() != null && "local_notification".equals(jobInfo.getExtras().getString("job_type"))) {
                                scheduler.cancel(jobInfo.getId());
                            }
                        }
                    }
                }
                // A reply without data still cancels the old jobs, which leaves nothing scheduled.
                if (response.data == null) return;
                // 进行通知的收集
                for (LocalNotificationModel notificationModel : response.data.items) {
                    // News and video items the user has already read are skipped.
                    if (notificationModel == null) continue;
                    // 阻挡已经读取过的
                    if ("news".equals(notificationModel.relate_type) || "video".equals(notificationModel.relate_type)) {
                        String relateId = notificationModel.relate_id;
                        if (!TextUtils.isEmpty(relateId) && TextUtils.isDigitsOnly(relateId)) {
                            if (ReadStatusManager.getInstance().isReadById(relateId)) {
                                // 阻挡已经读过的信息
                                continue;
                            }
                        }
                    }
                    // Items due now or in the past are dropped. For example, a push_time of 100
                    // seconds at a current time of 150 seconds is skipped.
                    if (notificationModel.push_time <= System.currentTimeMillis() / 1000) {
                        // 过期数据
                        continue;
                    }
                    // Only items that pass every filter are scheduled and reported as successful.
                    CommonUtils.scheduleLocalNotification(context, notificationModel);
                    // 进行回馈数据
                    new SensorsTracker.SensorsEventBuilder()
                            .put("af_local_notification_push_time", notificationModel.push_time)
                            .put("af_local_notification_priority", notificationModel.priority)
                            .put("af_local_notification_relate_type", notificationModel.relate_type)
                            .put("af_local_notification_relate_id", notificationModel.relate_id)
                            .put("af_local_notification_scheme", notificationModel.scheme)
                            .put("af_local_notification_title", notificationModel.title)
                            .put("af_local_notification_content", notificationModel.content)
                            .put("af_local_notification_id", notificationModel.id)
                            .put("af_local_notification_type", "success")
                            .setEventName("af_local_notification").send(context);
                }
            }

            public void handleCache(LocalNotificationListModel entity) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onNotModify() {

            }
        }, new com.android.volley.DefaultRetryPolicy(10 * 1000, 3, 1.2f));
    }

    /**
     * 关注真正的相关的内容
     *
     * @param channels     需要关注的具体数值组合的一个字符串
     * @param hometeamsIds 头队ID
     */
    public void followTeam(final Context mContext, String channels, String hometeamsIds) {
        // Posts the chosen channels and home team to the feed host. The reply updates the stored
        // major team and the follow lists, and two refresh events follow.
        Map<String, String> params = new HashMap<String, String>();
        params.put("channel_ids", channels);
        // An empty home-team id is sent as "0".
        params.put("hometeam_id", TextUtils.isEmpty(hometeamsIds) ? "0" : hometeamsIds);
        params.put("type", "3");
        HttpRequester client = new HttpRequester(tag);
        // Uses the overload without headers, unlike followHomeTeam.
        client.httpPost(ApiHosts.feedHost + "/device/hfteam", TeamAndHomeTeamModel.class, params, new Http.ResponseCallback() {
            @Override
            public void onCache(Object entity) {
                handleCache((TeamAndHomeTeamModel) entity);
            }

            @Override
            public void onResponse(Object entity) {
                handleResponse((TeamAndHomeTeamModel) entity);
            }

            public void handleResponse(TeamAndHomeTeamModel response) {
                // A reply without data changes nothing and posts no refresh events.
                if (response != null && response.data != null) {
                    // 通知注册的主队改变广播
                    if (response.data.hometeam != null && response.data.hometeam.channel_id != 0) {
                        // 保存头队信息到本地
                        PreferenceUtil.saveMajorTeam(BaseApplication.getCurrentApplication(), response.data.hometeam);
                        EventBus.getDefault().post(new MajorTeamChangedEvent(response.data.hometeam));
                    } else {
                        // 移除队伍
                        PreferenceUtil.saveMajorTeam(BaseApplication.getCurrentApplication(), (MajorTeamGsonModel) null);
                        // A missing team or a team with channel id 0 clears the stored major team
                        // and posts a change event with null.
                        EventBus.getDefault().post(new MajorTeamChangedEvent(null));
                    }
                    // 填充收藏数据
                    if (response.data.followchannel != null) {
                        ArrayList<FavModel> addArray = response.data.followchannel.add;
                        ArrayList<FavModel> deleteArray = response.data.followchannel.delete;
                        // 添加关注
                        if (addArray != null && addArray.size() > 0) {
                            AppService.syncFollowChannels(mContext, addArray, false);
                        }
                        // 删除关注
                        if (deleteArray != null && deleteArray.size() > 0) {
                            AppService.syncFollowChannels(mContext, deleteArray, true);
                        }
                    }
                    // Both refresh events are posted after the team and follow updates, for any
                    // reply that has data.
                    EventBus.getDefault().post(new HeadlineRefreshEvent());
                    EventBus.getDefault().post(new FeedRefreshEvent());
                }
            }

            public void handleCache(TeamAndHomeTeamModel entity) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onNotModify() {

            }
        });

    }

    /**
     * Fetches the team-guide catalog and keeps the raw JSON string only when it has a non-empty
     * list. The guide is then allowed to open.
     */
    private void fetchTeamGuideList(final Context context) {
        HttpRequester client = new HttpRequester(tag);
        client.httpGetStr(ApiHosts.feedHost + "/catalog/channelsFollowV2?app=af", null, false, new Http.HttpCallback() {

            @Override
            public void onCache(String response) {

            }

            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) return;
                try {
                    // Parsing only validates the reply. The stored value is the raw response, not
                    // the parsed model.
                    TeamGuideModel teamGuideModel = JSON.parseObject(response, TeamGuideModel.class);
                    if (teamGuideModel != null && teamGuideModel.data != null && teamGuideModel.data.list != null && !teamGuideModel.data.list.isEmpty()) {
                        // 持久化，用来展示团队
                        PreferenceUtil.putString(context, "af_team_guide_team", response);
                        // 允许打开Guide
                        PreferenceUtil.putBoolean(context, "af_team_guide_init", true);
                    }
                } catch (com.alibaba.fastjson.JSONException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onNotModify() {

            }
        });
    }

    /**
     * Fire-and-forget GET on the stat host with the ids string appended, and all callbacks are
     * empty.
     */
    private void reportTweetImpression(final String ids) {
        HttpRequester client = new HttpRequester(tag);
        client.httpGetStr(ApiHosts.statHost + "tweet?ids=" + ids, null, false, new Http.HttpCallback() {

            @Override
            public void onCache(String response) {

            }

            @Override
            public void onResponse(String response) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onNotModify() {

            }
        });
    }

    /**
     * Fire-and-forget GET that reports a share to the article host, with type, id and platform as
     * query parameters.
     */
    private void shareTweet(String platform, String type, String id) {
        HttpRequester client = new HttpRequester(tag);
        StringBuilder builder = new StringBuilder();
        builder.append(ApiHosts.articleHost)
                .append("/app/tweet/share?type=")
                .append(type)
                .append("&id=")
                .append(id)
                .append("&platform=")
                .append(platform);
        client.httpGetStr(builder.toString(), null, false, new Http.HttpCallback() {

            @Override
            public void onCache(String response) {

            }

            @Override
            public void onResponse(String response) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onNotModify() {

            }
        });
    }


    /**
     * Sends a purchase to the given URL with a signature and posts a PayNotifyEvent under the
     * caller's tag for every outcome. The userId argument is sent as trans_id.
     */
    private void requestPayNotify(String url, final String userId, final String signature,
                                  final String purchaseData, final String tag) {
        final String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The signed string is appId, userId, timestamp and appKey joined with nothing between
        // them. For example, userId "u1" and timestamp "100" put "u1100" between the app id and
        // the key.
        String toSign = AppGlobals.appId + userId + timestamp + AppGlobals.appKey;
        Map<String, String> params = new HashMap<String, String>();
        params.put("platform", "android");
        params.put("trans_id", userId);
        params.put("timestamp", timestamp);
        params.put("time_zone", TimeUtils.getTimezoneId());
        params.put("timestamp", timestamp);
        // The digest of the joined string's bytes is sent as sign. Both timestamp puts write the
        // same value.
        params.put("sign", DigestUtils.digest(toSign.getBytes()));
        params.put("ad_inapp_data", purchaseData);
        params.put("ad_inapp_sign", signature);
        params.put("user_id", PreferenceUtil.getUserId(BaseApplication.getCurrentApplication()));
        // A POST through the shared RequestManager. The headers come from getHeaders called with a
        // null context.
        com.android.volley2.request.JsonFormRequest paySuccessRequest = new com.android.volley2.request.JsonFormRequest<OrderModel>(
                1, url, OrderModel.class, CommonUtils.getHeaders(null), params,
                new com.android.volley.Response.Listener<OrderModel>() {
                    @Override
                    public void onResponse(OrderModel entity) {
                        // A non-zero errno with a message fails with errmsg attached. A non-zero
                        // errno without a message falls through to the data check.
                        if (entity != null && entity.errno != 0 && !TextUtils.isEmpty(entity.message)) {
                            EventBus.getDefault().post(new PayNotifyEvent(tag, "[requestPayNotify onResponse errorMessage]" + entity.errmsg));
                            return;
                        }
                        // Success needs a data block. Without one, a request-failed toast is shown
                        // and a failure event is posted.
                        if (entity != null && entity.data != null) {
                            EventBus.getDefault().post(new PayNotifyEvent(tag, userId, signature));
                        } else {
                            CommonUtils.showToast(context.getString(R.string.request_fail));
                            // failed to pay purchase
                            EventBus.getDefault().post(new PayNotifyEvent(tag, "[requestPayNotify onResponse null data]"));
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Uses the parsed server message when there is one, and otherwise the generic
                // request-failed string.
                ErrorEntity error = CommonUtils.parseError(arg0);
                String failMessage = context.getString(R.string.request_fail);
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    failMessage = error.getMessage();
                }
                EventBus.getDefault().post(new PayNotifyEvent(tag, "[requestPayNotify onErrorResponse]" + failMessage));

            }
        }
        );
        RequestManager.getInstance().add(paySuccessRequest);
    }

    @Override
    @NonNull
    public Result doWork() {
        // Returns failure when the task name or its stored Intent is missing. Otherwise it
        // dispatches to one handler and returns success once that handler returns, even if its
        // request is still running.
        Data inputData = getInputData();
        if (inputData == null) {
            return Result.failure();
        }
        String taskName = inputData.getString("taskName");
        if (taskName == null) {
            return Result.failure();
        }
        // The Intent must still be in the static map. A job that runs in a new process finds none
        // and fails here.
        final Intent intent = pendingIntents.get(taskName);
        if (intent == null) {
            return Result.failure();
        }

        try {

            if (TextUtils.isEmpty(taskName))
                return Result.failure();
            // Each branch reads the extras written by its request method. Extras that are absent
            // fall back to the defaults given here, such as false, 0 or 1, or to null for strings.
            if ("ACTION_TIME_REPORT".equals(taskName)) {
                fetchTimeReportUrl(intent.getStringExtra("url"));
            } else if ("action_delete_log".equals(taskName)) {
                deleteLogFile(intent.getBooleanExtra("delete", false));
            } else if ("ACTION_UPLOAD_DEVICE_INFO".equals(taskName)) {
                syncDeviceInfo(context, intent.getBooleanExtra("is_user_language_change", false),
                        intent.getBooleanExtra("trigger_update", false),
                        intent.getStringExtra("language"),
                        intent.getStringExtra("registration_id"));
            } else if ("com.quaderel.news.service.action.UPDATE_MENUS".equals(taskName)) {
                updateGlobalConfig(context);
            } else if ("ACTION_DOWNLOAD_TEMPLATE".equals(taskName)) {
                // Always passes delete true, so a requested template download clears the old
                // folder first.
                downloadTemplate(intent.getStringExtra("url"), intent.getStringExtra("template"), true);
            } else if ("ACTION_RESUME_EXPRESSIONS".equals(taskName)) {
                downloadEmojiPackageById(getApplicationContext(), intent.getIntExtra("NEED_DOWNLOAD_EXPRESSION_PACKAGE_ID", 0));
            } else if ("com.quaderel.news.service.action.UPDATE_USERINFO".equals(taskName)) {
                updateUserInfo(context);
            } else if ("ACTION_INIT_NOTIFICATION".equals(taskName)) {
                initNotificationSettings();
            } else if ("ACTION_DOWNLOAD_SMALL_EMOJI_PACKAGE".equals(taskName)) {
                downloadSmallEmojiPackages(getApplicationContext());
            } else if ("REQUEST_NEWS_SHOW_REPORT".equals(taskName)) {
                // News items go to the show report, and the tab id defaults to 0.
                reportNewsShowList(context, intent.getParcelableArrayListExtra("news_list"), intent.getIntExtra("tab_id", 0));
            } else if ("REQUEST_CTR_CLICK_REPORT".equals(taskName)) {
                collectClickStats(context, intent.getParcelableExtra("news"), intent.getIntExtra("tab_id", 0));
            } else if ("ACTION_PAY_REPORT".equals(taskName)) {
                reportTrace(intent.getStringExtra("transId"), intent.getStringExtra("userId"), intent.getStringExtra("matchId"),
                        intent.getStringExtra("errorMessage"));
            } else if ("INIT_EXPRESSION_PARSER".equals(taskName)) {
                initExpressions();
            } else if ("ACTION_REQUEST_LAUNCH_IMAGES".equals(taskName)) {
                loadLaunchAds(intent.getStringExtra("REQUSET_LAUNCH_IMAGES_TAG"), getApplicationContext());
            } else if ("ACTION_REQUEST_DNS_DOMAIN_LIST".equals(taskName)) {
                lookupDnsDomains(getApplicationContext());
            } else if ("ACTION_REQUEST_CHECK_FCM_TOKEN".equals(taskName)) {
                checkFcmToken(getApplicationContext());
            } else if ("ACTION_EXECUTE_TASK".equals(taskName)) {
                registerCampaign(context, intent.getStringExtra("TASK"), intent.getStringExtra("REFER"));
            } else if ("ACTION_REQUEST_DEVICE_DETAIL".equals(taskName)) {
                fetchDeviceDetail(context);
            } else if ("ACTION_FOLLOW_HOME_TEAM".equals(taskName)) {
                followHomeTeam(context, intent.getIntExtra("HOME_TEAM_ID", 0));
            } else if ("analysis".equals(taskName)) {
                fetchAnalysisUrls();
            } else if ("REQUEST_RELATED_NEXT_VIDEO".equalsIgnoreCase(taskName)) {
                // This is the only case-insensitive comparison in the chain.
                fetchNextVideo(intent.getStringExtra("REFER"), intent.getStringExtra("NEWS_ID"));
            } else if ("REPORT_VIDEO_PLAY".equals(taskName)) {
                reportVideoPlayHttp(context, intent.getLongExtra("id", 0)
                        , intent.getIntExtra("times", 0),
                        intent.getStringExtra("totalTime"),
                        intent.getStringExtra("playedTime")
                        , intent.getStringExtra("costTime"));
            } else if ("REQUEST_LOCAL_NOTIFICATION".equals(taskName)) {
                fetchLocalNotifications(context, intent.getStringExtra("FROM"));
            } else if ("REQUEST_APP_STATE".equals(taskName)) {
                // TYPE defaults to 1, which reportAppState treats as logout.
                reportAppState(context, intent.getIntExtra("TYPE", 1));
            } else if ("REQUEST_APP_CHAT_STATE".equals(taskName)) {
                // Both extras default to 1 when absent.
                reportAppChatState(context, intent.getIntExtra("CHAT_ID", 1), intent.getIntExtra("TYPE", 1));
            } else if ("REQUEST_FOLLOW_TEAM".equals(taskName)) {
                followTeam(context, intent.getStringExtra("TEAMS_ID"), intent.getStringExtra("HOME_TEAM_ID"));
            } else if ("REQUEST_TEAM_GUIDE_LIST".equals(taskName)) {
                fetchTeamGuideList(context);
            } else if ("REPORT_ONE_PAGE_IMPRESSION".equals(taskName)) {
                reportTweetImpression(intent.getStringExtra("IDS"));
            } else if ("REPORT_SHARE".equals(taskName)) {
                shareTweet(intent.getStringExtra("PLATFORM"), intent.getStringExtra("TYPE"), intent.getStringExtra("ID"));
            } else if ("ACTION_PAY_NOTIFY".equals(taskName)) {
                requestPayNotify(intent.getStringExtra("url"), intent.getStringExtra("transId"), intent.getStringExtra("signature"),
                        intent.getStringExtra("json"), intent.getStringExtra("tag"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Unknown task names, and exceptions caught above, also end as success, so WorkManager
        // does not retry them.
        return Result.success();
    }
}
