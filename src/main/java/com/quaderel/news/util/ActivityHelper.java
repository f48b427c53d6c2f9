package com.quaderel.news.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.quaderel.news.R;
import com.quaderel.news.common.activity.DownloadActivity;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.entity.UpdateEntity;
import com.quaderel.news.model.DownloadModel;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.ralvador.ads.sdk.AdsStorage;
import com.ralvador.ads.sdk.ui.AdsPopDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's popups: the update prompt shown once after launch, the team guide, and the
 * screen that holds the match tabs.
 */
public class ActivityHelper {
    private static final ActivityHelper INSTANCE = new ActivityHelper();

    /** Whether the launch popup may still be shown (false once shown or when launch came from the splash ad). */
    public boolean showOnLaunch = true;
    /** Set while an apk download runs. */
    public boolean isDownloading;

    private WeakReference<Activity> mActivity = new WeakReference<>(null);
    private AlertDialog mDialog;

    public static ActivityHelper getInstance() {
        return INSTANCE;
    }

    public void attachActivity(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public void register(Activity activity) {
        attachActivity(activity);
    }

    /** Drops the screen and closes a popup still showing. */
    public void release() {
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
        mDialog = null;
        mActivity = new WeakReference<>(null);
    }

    /** The launch popups, once per launch: the main pop-up ad (kept by the launch's ad request), then a saved update newer than this version. */
    public void showPopup(Activity activity) {
        if (!showOnLaunch || activity == null || activity.isFinishing()) return;
        showOnLaunch = false;
        if (AppGlobals.splashAd != null && !AdsStorage.isAdsRemoved(activity) && !activity.isDestroyed()) {
            new AdsPopDialog(activity, null, AppGlobals.splashAd);
        }
        String json = PreferenceUtil.getUpdateConfigJson(activity);
        if (TextUtils.isEmpty(json) || isDownloading) return;
        UpdateEntity update;
        try {
            update = JSON.parseObject(json, UpdateEntity.class);
        } catch (Exception e) {
            return;
        }
        if (update != null && update.version_code > CommonUtils.getVersionCode(activity)) {
            showUpdateDialog(activity, update);
        }
    }

    /** The popup of a home tab (the launch popup on the first tab). */
    public void show(Activity activity, int index) {
        if (index == 0) showPopup(activity);
    }

    /** Asks to update in the download dialog (DownloadActivity); one at a time. */
    public void showUpdateDialog(final Activity activity, final UpdateEntity update) {
        if (activity == null || activity.isFinishing() || update == null) return;
        DownloadModel model = new DownloadModel();
        model.upgrade = true;
        model.title = update.title;
        model.desc = update.description;
        model.url = update.url;
        model.notificationTitle = update.title;
        isDownloading = true;
        activity.startActivity(new Intent(activity, DownloadActivity.class).putExtra("download_model", model));
    }

    /** Offers the articles related to what was just read; a tap opens the article. */
    public void showAssociated(final Activity activity, List<NewsGsonModel> newsList, String title) {
        if (activity == null || activity.isFinishing() || newsList == null || newsList.isEmpty()) return;
        final List<NewsGsonModel> items = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (NewsGsonModel news : newsList) {
            if (news == null || TextUtils.isEmpty(news.title)) continue;
            items.add(news);
            titles.add(news.title);
        }
        if (items.isEmpty()) return;
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
        mDialog = new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(title) ? activity.getString(R.string.utils_related_articles) : title)
                .setItems(titles.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NewsGsonModel news = items.get(which);
                        TextUtil.open(activity, !TextUtils.isEmpty(news.scheme) ? news.scheme : "quaderel://news/" + news.id);
                    }
                })
                .show();
    }

    /**
     * Starts the team guide again: its done flag is cleared and the home screen reopens on it.
     */
    public void showTeamGuide(Context context) {
        if (context == null) return;
        PreferenceUtil.putBoolean(context, "af_team_guide_init", false);
        Intent intent = new Intent();
        intent.setClassName(context, "com.quaderel.news.MainActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openTeamGuide(Context context) {
        showTeamGuide(context);
    }

    /** A module closed from the list can be added back from the side menu, which now marks it. */
    public void onModuleRemoved(Context context) {
        if (context != null) PreferenceUtil.setModulesRedDot(context, true);
    }
}
