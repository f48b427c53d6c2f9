/*
 * Runs app-start work for a LinkRouter and reads launch Intents without letting unparcelable
 * extras crash the caller. applyWindow makes the window draw edge to edge under transparent system
 * bars, and dismiss creates a home-screen shortcut while a preference flag is unset.
 * finishActivity starts the background requests, services and trackers, then cancels this app's
 * notifications marked for removal at start. initDeviceId fills the shared AppGlobals.deviceId
 * from memory, then from preferences, and otherwise asynchronously through the anti-fraud SDK
 * callback, which writes both stores.
 */
package com.quaderel.news.presenter;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.BadParcelableException;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.router2.LinkRouter;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.service.AppService;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.ReadStatusManager;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.util.ShortcutUtil;

public class AppInitPresenter extends BasePresenter<LinkRouter.RouterListener> implements LinkRouter.RouterCallback {

    public AppInitPresenter(String mFrom) {
        super(mFrom);
    }

    @Override
    public void navigateTo(Context context) {
        String uuid = PreferenceUtil.getUuid(context);
        TextUtils.isEmpty(uuid);
    }

    @Override
    public void dismiss() {
        Application application = BaseApplication.getInstance();
        // A missing application instance skips the shortcut; only a false or absent
        // "iscreate_shortcut" flag leads to creation.
        if (application != null && !PreferenceUtil.getBoolean(application, "iscreate_shortcut", false)) {
            ShortcutUtil shortcutUtil = new ShortcutUtil();
            shortcutUtil.createShortcut(application);
        }
    }

    /**
     * 读取 Intent 时可能抛异常
     */
    @Override
    public String getQueryParam(Intent intent, String field) {
        if (intent == null) {
            return null;
        }

        String result = null;
        // getStringExtra unparcels the whole extras bundle, which throws BadParcelableException
        // when it holds a class this process cannot load; the caller then gets null, the same as
        // for a missing key.
        try {
            result = intent.getStringExtra(field);
        }catch (BadParcelableException e) {
        }

        return result;
    }

    /**
     * 读取 Intent 时可能抛异常
     */
    @Override
    public boolean hasQueryParam(Intent intent, String field) {
        if(intent==null)
            return false;
        boolean result = false;
        // Any Throwable is caught here, so false means either the key is absent or the extras
        // could not be read.
        try {
            result = intent.hasExtra(field);
        } catch (Throwable t){

        }
        return result;
    }

    @Override
    public void applyWindow(Window window) {
        if (window == null) return;
        //设置状态栏为透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clear translucent status and navigation flags
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // update the decor view
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            // set status and navigation bars to transparent
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);

        }
    }

    @Override
    public void finishActivity(Context context) {
        // The team guide list is requested on every call until "af_team_guide_init" becomes true.
        boolean isTeamInit = PreferenceUtil.getBoolean(context, "af_team_guide_init", false);
        if (!isTeamInit) {
            AppWorker.requestTeamGuideList(context);
        }
        AppWorker.requestDnsDomainList(context.getApplicationContext());
        AppService.startOnLaunch(context);
        ReadStatusManager.getInstance().init(context.getApplicationContext());
        // The session tag is reset to empty on each call.
        PreferenceUtil.setSessionTag(context.getApplicationContext(), "");
        AppService.requestUpdate(context.getApplicationContext(), false);
        AppGlobals.startupConfig = PreferenceUtil.getStartupConfig(context);
        CommonUtils.prepareOnStart(context);

        AppWorker.requestUserInfoUpdate(context);
        AppWorker.requestMenusUpdate(context);
        initDeviceId(context);
        SensorsTracker.init(context);
        AppWorker.requestLocalNotification(context, "in");
        // && binds tighter than ||, so device detail is requested when either code is 0, or when
        // no record is cached and none is pending. For example, codes 5 and 7 with no cached
        // record and no pending record trigger a request, but the same state with a pending record
        // does not.
        if (CommonUtils.getPrimaryCode(context) == 0 || CommonUtils.getSecondaryCode(context) == 0
                || CommonUtils.getCachedRecord(context) == null && !CommonUtils.hasPendingRecord(context)) {
            AppWorker.requestDeviceDetail(context);
        }
        if (PreferenceUtil.isServiceEnabled(context)) {
            AppService.startPending(context);
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getActiveNotifications exists from API 23, and it returns only this app's notifications.
        if (null != notificationManager && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarNotification[] statusBarNotifications = notificationManager.getActiveNotifications();
            if (statusBarNotifications != null && statusBarNotifications.length > 0) {
                for (StatusBarNotification statusBarNotification : statusBarNotifications) {
                    // Only notifications whose extras hold "DELETE_WHEN_START" set to true are
                    // cancelled, by id.
                    if (statusBarNotification != null && statusBarNotification.getNotification() != null && statusBarNotification.getNotification().extras != null &&
                            statusBarNotification.getNotification().extras.containsKey("DELETE_WHEN_START") && statusBarNotification.getNotification().extras.getBoolean("DELETE_WHEN_START")) {
                        notificationManager.cancel(statusBarNotification.getId());
                    }
                }
            }
        }

    }

    /**
     * Lookup order: the global value, then the saved preference, then the SDK. Each step returns
     * early once an id is found, so the SDK is only created when both are empty.
     */
    private void initDeviceId(Context context) {
        if(context == null) {
            return;
        }
        if (!TextUtils.isEmpty(AppGlobals.deviceId)){
            return;
        }
        //设备指纹
        AppGlobals.deviceId = PreferenceUtil.getDeviceId(context);
        if (!TextUtils.isEmpty(AppGlobals.deviceId)){
            return;
        }
        // The application context is captured so the callback, which may arrive later, does not
        // hold the caller's context.
        final Context appContext = context.getApplicationContext();
        com.ishumei.smantifraud.SmAntiFraud.SmOption option = new com.ishumei.smantifraud.SmAntiFraud.SmOption();
        option.setOrganization("YOUR_ORGANIZATION_ID");
        com.ishumei.smantifraud.SmAntiFraud.registerServerIdCallback(new com.ishumei.smantifraud.SmAntiFraud.IServerSmidCallback() {
            @Override
            public void onError(int errCode) {

            }

            @Override
            public void onSuccess(String deviceId) {
                // An empty id is ignored, leaving both stores empty so the next launch asks the
                // SDK again.
                if (!TextUtils.isEmpty(deviceId)){
                    PreferenceUtil.saveDeviceId(appContext,deviceId);
                    AppGlobals.deviceId = deviceId;
                }
            }
        });
        com.ishumei.smantifraud.SmAntiFraud.create(BaseApplication.getInstance(), option);
    }
}
