package com.quaderel.news.util;

import android.content.Context;

import com.android.volley.VolleyError;
import com.quaderel.news.model.EmojiPackagesModel;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Downloads emoji packages one after another: each zip is unzipped into the emoji folder under
 * its id, marked downloaded in the stored list, and a DownloadEvent tells how it went.
 */
public class EmojiDownloader {

    private final Context mContext;
    private final LinkedList<EmojiPackagesModel> mQueue = new LinkedList<>();

    public EmojiDownloader(Context context) {
        mContext = context.getApplicationContext();
    }

    public void add(EmojiPackagesModel model) {
        if (model != null) {
            mQueue.add(model);
        }
    }

    public void start() {
        final EmojiPackagesModel model = mQueue.poll();
        if (model == null) {
            return;
        }
        final String zip = CommonUtils.getDownloadDir(mContext) + "/emoji_" + model.id + ".zip";
        new HttpRequester("EmojiDownloader").download(model.url, zip, new Http.HttpCallback() {
            @Override
            public void onResponse(String response) {
                boolean ok = !android.text.TextUtils.isEmpty(CommonUtils.unzip(zip, CommonUtils.getEmojiDir(mContext), String.valueOf(model.id)));
                if (ok) {
                    markDownloaded(model.id);
                }
                EventBus.getDefault().post(new EmojiEvents.DownloadEvent(ok));
                start();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.logError("EmojiDownloader", "download " + model.url + ":" + error);
                EventBus.getDefault().post(new EmojiEvents.DownloadEvent(false));
                start();
            }

            @Override
            public void onCache(String cache) {
            }

            @Override
            public void onNotModify() {
            }
        });
    }

    private void markDownloaded(int id) {
        List<EmojiPackagesModel> stored = PreferenceUtil.getEmojiPackages(mContext);
        if (stored == null) {
            return;
        }
        List<EmojiPackagesModel> updated = new ArrayList<>(stored);
        for (EmojiPackagesModel m : updated) {
            if (m != null && m.id == id) {
                m.downloaded = true;
            }
        }
        PreferenceUtil.saveEmojiPackages(mContext, updated);
    }
}
