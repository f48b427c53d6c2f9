/*
 * Fetches a URL asynchronously on one shared OkHttp client and streams the body into the given
 * file path. The listener is called from OkHttp's background thread. An unsuccessful status or any
 * write error ends in onFailure, and onResponse comes only after the whole body has been written
 * to disk.
 */
package com.ralvador.ads.sdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an ad's video into the video cache folder with OkHttp, then tells its listener.
 */
public class AdsDownloader {
    private static final AdsDownloader sInstance = new AdsDownloader();
    private final OkHttpClient mClient = new OkHttpClient();

    public interface AdsDownloadListener {
        void onFailure(Call call, Exception e);

        void onResponse(Call call, Response response);
    }

    public static AdsDownloader getInstance() {
        return sInstance;
    }

    public void download(String url, final String destFile, final AdsDownloadListener listener) {
        mClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    // The status alone makes this a failure. The response is closed first because
                    // its body is never read.
                    listener.onFailure(call, new IOException("Unexpected code " + response.code()));
                    return;
                }
                File file = new File(destFile);
                // FileOutputStream truncates an existing file. A missing parent folder throws here
                // and lands in the catch below.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    // Removes the partly written file so that a broken download is not left behind
                    // looking like a complete one.
                    file.delete();
                    listener.onFailure(call, e);
                    return;
                }
                // The try block has already read the body and closed its stream, so the listener
                // can use only the status and headers.
                listener.onResponse(call, response);
            }
        });
    }
}
