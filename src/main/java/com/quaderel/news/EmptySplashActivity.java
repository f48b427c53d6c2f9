/*
 * Handles launches from notifications and external links, then hands off to the real screen and
 * finishes. initView first reports a local-notification tap, records an OPENED job for an Airship
 * push, and settles the isNotifyMsg flag. It then picks one of two routes. If BaseApplication
 * reports a non-zero counter, dealIntent opens the target directly through AppSchemeHelper.
 * Otherwise getSkipIntent builds a home intent into mIntent, the cookie and channel are set up,
 * stats are sent, and that intent is started. Both routes tag notification launches with a Referer
 * and isNotify extras.
 */
package com.quaderel.news;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaderel.news.common.model.LocalNotificationModel;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.presenter.ExternalIntentPresenter;
import com.quaderel.news.router2.SchemeResolver;
import com.quaderel.news.service.AppService;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.SensorsTracker;
import com.urbanairship.push.PushMessage;

/**
 * Desc: app第三方跳转接口
 */
public class EmptySplashActivity extends LeftRightActivity<Object, SchemeResolver.ResolverCallback> {
    /**
     * Home-screen intent used on the route where the counter is zero; getSkipIntent both assigns
     * it and returns it.
     */
    private Intent mIntent;
    /**
     * True when the intent carries a true "Notifi" extra or an Airship push. It adds the Referer
     * and isNotify extras downstream and picks "notification" as the action in the scheme stat.
     */
    private boolean isNotifyMsg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_empty_splash;
    }

    @Override
    protected void setListener() {
    }

    @Override
    public SchemeResolver.ResolverCallback createMvpPresenter() {
        return new ExternalIntentPresenter(getRequestTag());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        Application application;
        LogUtils.logDebug("EmptySplashActivity", "EmptySplashActivity-initVIew");
        com.google.firebase.FirebaseApp.initializeApp(this);
        Intent intent = getIntent();
        // A LOCAL_MODEL extra marks a tap on a locally scheduled notification; all its fields go
        // out as one af_local_notification_click event that is flushed at once.
        if (intent.hasExtra("LOCAL_MODEL")) {
            LocalNotificationModel localModel = (LocalNotificationModel) intent.getParcelableExtra("LOCAL_MODEL");
            if (localModel != null) {
                new SensorsTracker.SensorsEventBuilder().put("af_local_notification_push_time", localModel.push_time).put("af_local_notification_priority", localModel.priority).put("af_local_notification_relate_type", localModel.relate_type).put("af_local_notification_relate_id", localModel.relate_id).put("af_local_notification_scheme", localModel.scheme).put("af_local_notification_title", localModel.title).put("af_local_notification_content", localModel.content).put("af_local_notification_id", localModel.id).setEventName("af_local_notification_click").sendAndFlush(this);
            }
        }
        // The presenter's external message is tried first; the plain "url" extra is only a
        // fallback, applied further down.
        String url = getMvpPresenter().getExternalMessage(intent);
        // An explicit Notifi extra replaces the default false, but an Airship push found below
        // still forces the flag to true.
        if (getMvpPresenter().hasExtra(intent, "Notifi")) {
            this.isNotifyMsg = getMvpPresenter().getExtraBoolean(intent, "Notifi");
        }
        // A non-null result means the launch came from an Airship notification, whose bundle
        // carries the target url.
        PushMessage pushMessage = PushMessage.fromIntent(intent);
        if (pushMessage != null) {
            this.isNotifyMsg = true;
            Bundle bundle = pushMessage.getPushBundle();
            String uri = bundle.getString("url");
            String af_ext = bundle.getString("af_ext");
            // A job is recorded only when the push has a url. The push id prefers the Airship
            // canonical id and falls back to the FCM message id. The job name is "airship_job"
            // plus the comes_from tag, or just "airship_job" when that tag is absent.
            if (!TextUtils.isEmpty(uri)) {
                String pushID = bundle.getString("com.urbanairship.push.CANONICAL_PUSH_ID");
                if (TextUtils.isEmpty(pushID)) {
                    pushID = bundle.getString("google.message_id");
                }
                String messageTag = bundle.getString("comes_from");
                String id = TextUtils.isEmpty(messageTag) ? "" : messageTag;
                // A result of 0 or less is treated as a failed insert, and the same OPENED job is
                // then handed to AppService to start instead.
                if (CommonUtils.insertJob(this, "airship_job" + id, uri, "OPENED", pushID, af_ext, 0, System.currentTimeMillis()) <= 0) {
                    AppService.startJob(this, "OPENED", uri, pushID, "airship_job" + id, af_ext, 0, System.currentTimeMillis());
                }
            }
        }
        if (TextUtils.isEmpty(url) && getMvpPresenter().hasExtra(intent, "url")) {
            url = getMvpPresenter().getExtraString(intent, "url");
        }
        Application currentApp = BaseApplication.getCurrentApplication();
        // Fall back to getApplication() when the static instance is not set yet
        if (currentApp == null && (application = getApplication()) != null && (application instanceof BaseApplication)) {
            currentApp = application;
        }
        // With an application present and a non-zero counter, the launch goes straight to its
        // target. When dealIntent routes nothing, this activity just finishes.
        if (currentApp != null && BaseApplication.getCounter() != 0) {
            if (!dealIntent(intent, this.isNotifyMsg)) {
                finish();
            }
        } else {
            // The home intent is built before the cookie work so it is ready for startActivity at
            // the end of this branch.
            this.mIntent = getSkipIntent(intent, this.isNotifyMsg);
            this.mSlideOut = false;
            String cookie = CommonUtils.getCookie(this);
            // With no stored cookie, the device id becomes the global cookie. In both branches the
            // channel is saved only while the first-launch flag is false, and the flag is then set
            // to true so the save happens once.
            if (TextUtils.isEmpty(cookie)) {
                AppGlobals.cookie = CommonUtils.getDeviceId(this);
                if (!PreferenceUtil.isFirstLaunch(this)) {
                    getMvpPresenter().saveChannel(this, AppGlobals.cookie);
                    PreferenceUtil.setFirstLaunch(this, true);
                }
            } else {
                AppGlobals.cookie = cookie;
                if (!PreferenceUtil.isFirstLaunch(this)) {
                    getMvpPresenter().saveChannel(BaseApplication.getCurrentApplication(), AppGlobals.cookie);
                    PreferenceUtil.setFirstLaunch(this, true);
                }
                // URL stats are sent only when a cookie already existed; with no cookie the report
                // is skipped, but the home intent is still started.
                if (!TextUtils.isEmpty(url)) {
                    if ("news".equals(AppSchemeHelper.getSchemeTarget(url))) {
                        // The "quaderel://" prefix (11 characters) is dropped before splitting. The second piece,
                        // when present, is taken as the article id.
                        String[] tempValus = CommonUtils.splitString(url.substring(11).trim());
                        // For example, if the split gives {"news", "123"}, url becomes "123"; with
                        // a single piece, the stripped-off url is left whole and reported as is.
                        if (tempValus.length > 1) {
                            url = tempValus[1];
                        }
                        new SensorsTracker.SensorsEventBuilder().put("article_id", url).put("statistics_type", "af_native_push").setEventName("af_article_stat").send(this);
                        NewsGsonModel model = new NewsGsonModel();
                        // The click report needs a numeric id. isDigitsOnly still accepts values
                        // too large for an int, and the catch absorbs the NumberFormatException
                        // that parseInt then throws.
                        if (!TextUtils.isEmpty(url) && TextUtils.isDigitsOnly(url)) {
                            try {
                                model.setId(Integer.parseInt(url));
                                model.statistics_type = "af_native_push";
                                AppWorker.reportNewsClick(BaseApplication.getCurrentApplication(), model, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Schemes other than news are reported with the full URL and whether the
                        // launch came from a notification.
                        new SensorsTracker.SensorsEventBuilder().put("scheme", url).put("action", this.isNotifyMsg ? "notification" : "other").setEventName("af_splash_scheme_stat").send(this);
                    }
                }
            }
            startActivity(this.mIntent);
            finish();
        }
    }

    private Intent getSkipIntent(Intent intent, boolean isNotifi) {
        String title = getMvpPresenter().getExtraString(intent, "msg_title");
        String msg = getMvpPresenter().getDataString(intent);
        if (TextUtils.isEmpty(msg) && getMvpPresenter().hasExtra(intent, "flag_extra_external_message")) {
            msg = getMvpPresenter().getExtraString(intent, "flag_extra_external_message");
        }
        if (TextUtils.isEmpty(msg) && getMvpPresenter().hasExtra(intent, "url")) {
            msg = getMvpPresenter().getExtraString(intent, "url");
        }
        String type = getMvpPresenter().getExtraString(intent, "msg_type");
        String id = getMvpPresenter().getExtraString(intent, "msg_id");
        String subType = getMvpPresenter().getExtraString(intent, "msg_sub_id");
        String newType = getMvpPresenter().getExtraString(intent, "new_msg_type");
        this.mIntent = new Intent("android.intent.action.af.pro.OPEN", Uri.parse("af://home"));
        this.mIntent.putExtra("msg_title", title);
        this.mIntent.putExtra("msg_extras", msg);
        this.mIntent.putExtra("msg_type", type);
        this.mIntent.putExtra("msg_id", id);
        this.mIntent.putExtra("msg_sub_id", subType);
        this.mIntent.putExtra("new_msg_type", newType);
        // Notification launches get the Referer and isNotify extras so the home screen can treat
        // them as push opens.
        if (isNotifi) {
            this.mIntent.putExtra("Referer", "http://news.sportsfeed-host.example/navite?push");
            this.mIntent.putExtra("isNotify", true);
        }
        return this.mIntent;
    }

    /**
     * Used when the counter is non-zero. The URL route is tried first, then the msg_id/msg_type
     * route. The result is true once AppSchemeHelper returns an intent; false means nothing was
     * built and the caller finishes.
     */
    private boolean dealIntent(Intent intent, boolean isNotifi) {
        String url = getMvpPresenter().getExternalMessage(intent);
        String title = getMvpPresenter().getExtraString(intent, "msg_title");
        if (TextUtils.isEmpty(url) && getMvpPresenter().hasExtra(intent, "url")) {
            url = getMvpPresenter().getExtraString(intent, "url");
        }
        if (!TextUtils.isEmpty(url)) {
            Intent urlIntent = AppSchemeHelper.createIntentWithTitle(getApplicationContext(), url, title, true);
            if (urlIntent != null) {
                urlIntent.putExtra("can_show_dialog", true);
                startActivityAndFinish(urlIntent, isNotifi);
                if ("news".equals(AppSchemeHelper.getSchemeTarget(url))) {
                    // Uses the same prefix stripping and article-id extraction as initView.
                    String[] tempValus = CommonUtils.splitString(url.substring(11).trim());
                    if (tempValus != null && tempValus.length > 1) {
                        url = tempValus[1];
                    }
                    new SensorsTracker.SensorsEventBuilder().put("article_id", url).put("statistics_type", "af_native_push").setEventName("af_article_stat").send(this);
                    NewsGsonModel model = new NewsGsonModel();
                    if (!TextUtils.isEmpty(url) && TextUtils.isDigitsOnly(url)) {
                        try {
                            model.setId(Integer.parseInt(url));
                            model.statistics_type = "af_native_push";
                            AppWorker.reportNewsClick(BaseApplication.getCurrentApplication(), model, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    new SensorsTracker.SensorsEventBuilder().put("scheme", url).put("action", isNotifi ? "notification" : "other").setEventName("af_splash_scheme_stat").send(this);
                }
                return true;
            }
        }
        // The second route needs both msg_id and msg_type; if either is missing, nothing is
        // routed.
        if (!getMvpPresenter().hasExtra(intent, "msg_id") || !getMvpPresenter().hasExtra(intent, "msg_type")) {
            return false;
        }
        String type = getMvpPresenter().getExtraString(intent, "msg_type");
        String target = getMvpPresenter().getExtraString(intent, "msg_id");
        String subType = getMvpPresenter().getExtraString(intent, "msg_sub_id");
        // The URL argument is null, so the target intent is built from the type, target id and sub
        // type alone.
        Intent msgIntent = AppSchemeHelper.createIntentFull(getApplicationContext(), null, type, target, subType, title, true);
        if (msgIntent == null) {
            return false;
        }
        msgIntent.putExtra("can_show_dialog", true);
        startActivityAndFinish(msgIntent, isNotifi);
        // On this route the article id is msg_id itself, and it is reported only when msg_type is
        // "news".
        if ("news".equals(type)) {
            new SensorsTracker.SensorsEventBuilder().put("article_id", target).put("statistics_type", "af_native_push").setEventName("af_article_stat").send(this);
            NewsGsonModel model = new NewsGsonModel();
            if (!TextUtils.isEmpty(target) && TextUtils.isDigitsOnly(target)) {
                try {
                    model.setId(Integer.parseInt(target));
                    model.statistics_type = "af_native_push";
                    AppWorker.reportNewsClick(BaseApplication.getCurrentApplication(), model, 0);
                } catch (Exception e) {
                }
            }
        }
        return true;
    }

    private boolean startActivityAndFinish(Intent intent, boolean isNotifi) {
        // The intent is started, and this activity finished, only when some activity can handle
        // it; otherwise the method returns false and the activity stays open.
        if (intent == null || intent.resolveActivity(getPackageManager()) == null) {
            return false;
        }
        if (isNotifi) {
            intent.putExtra("Referer", "http://news.sportsfeed.example/navite?push");
            intent.putExtra("isNotify", true);
        }
        startActivity(intent);
        finish();
        return true;
    }
}
