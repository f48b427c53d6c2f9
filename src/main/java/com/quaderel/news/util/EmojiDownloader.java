/*
 * Callers queue packages with add, then call start, which copies and empties the queue so later
 * adds form a new batch on its own thread. Each package is saved as a temporary zip and unpacked,
 * and on success it is flagged both on the model and in the saved list.
 */
package com.quaderel.news.util;

import android.content.Context;
import android.text.TextUtils;

import com.quaderel.news.model.EmojiPackagesModel;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads emoji packages (zip files) one after another on a background thread into
 * CommonUtils.getEmojiDir/<id>, marks them downloaded in the saved list, re-indexes the emoji
 * pictures and posts EmojiEvents.DownloadEvent (true when at least one package came down).
 */
public class EmojiDownloader {
    private final Context mContext;
    private final List<EmojiPackagesModel> mPackages = new ArrayList<>();

    public EmojiDownloader(Context context) {
        // Keeps the application context, since the download thread may outlive the caller.
        mContext = context.getApplicationContext();
    }

    public void add(EmojiPackagesModel model) {
        // Packages without a URL are dropped silently; duplicates are kept and would download
        // twice.
        if (model != null && !TextUtils.isEmpty(model.url)) mPackages.add(model);
    }

    public void start() {
        final List<EmojiPackagesModel> packages = new ArrayList<>(mPackages);
        mPackages.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean any = false;
                for (EmojiPackagesModel model : packages) {
                    if (download(model)) {
                        model.downloaded = true;
                        markDownloaded(model);
                        any = true;
                    }
                }
                // Re-indexing runs even when every download failed.
                EmojiTextHelper.getInstance().init(mContext);
                EventBus.getDefault().post(new EmojiEvents.DownloadEvent(any));
            }
        }, "emoji-download").start();
    }

    private boolean download(EmojiPackagesModel model) {
        // One temporary file per package id in the cache dir; the finally block deletes it on
        // success or failure.
        File zip = new File(mContext.getCacheDir(), "emoji_" + model.id + ".zip");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(model.url).openConnection();
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(zip)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            }
            String dir = CommonUtils.unzip(zip.getAbsolutePath(), CommonUtils.getEmojiDir(mContext), String.valueOf(model.id));
            // A null or empty unzip result counts as failure, so the package stays undownloaded.
            return !TextUtils.isEmpty(dir);
        } catch (Exception e) {
            LogUtils.logError("EmojiDownloader", e);
            return false;
        } finally {
            if (connection != null) connection.disconnect();
            zip.delete();
        }
    }

    private synchronized void markDownloaded(EmojiPackagesModel done) {
        List<EmojiPackagesModel> saved = PreferenceUtil.getEmojiPackages(mContext);
        // With no saved list nothing is persisted, though the in-memory model is already flagged.
        if (saved == null) return;
        for (EmojiPackagesModel model : saved) {
            // Ids are compared as strings, so any id type matches; the whole list is rewritten,
            // and synchronization keeps those rewrites from interleaving.
            if (model != null && TextUtils.equals(String.valueOf(model.id), String.valueOf(done.id))) model.downloaded = true;
        }
        PreferenceUtil.saveEmojiPackages(mContext, saved);
    }
}
