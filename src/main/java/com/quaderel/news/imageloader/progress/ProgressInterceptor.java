/*
 * Wraps the body of any response whose request url has a listener in ProgressManager, so that
 * reading the body counts bytes. Each read works out the percent of contentLength and posts a
 * change to the listener through a main-looper Handler. At the end of the stream it removes the
 * listener from ProgressManager and posts done with 100.
 */
package com.quaderel.news.imageloader.progress;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Reports the download progress of image bodies to the listener ProgressManager holds for their
 * url, on the main thread.
 */
public class ProgressInterceptor implements Interceptor {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The listener is looked up after the call returns, by the url of the request this
        // interceptor received; without a listener or a body, the response passes through
        // unchanged.
        Response response = chain.proceed(chain.request());
        String url = chain.request().url().toString();
        ImageProgressListener listener = ProgressManager.getListener(url);
        if (listener == null || response.body() == null) {
            return response;
        }
        return response.newBuilder().body(new ProgressResponseBody(url, response.body(), listener)).build();
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final String mUrl;
        private final ResponseBody mBody;
        private final ImageProgressListener mListener;
        private BufferedSource mSource;

        ProgressResponseBody(String url, ResponseBody body, ImageProgressListener listener) {
            mUrl = url;
            mBody = body;
            mListener = listener;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() {
            return mBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The wrapped source is built once, so repeated source() calls share one byte count.
            if (mSource == null) {
                mSource = Okio.buffer(progressSource(mBody.source()));
            }
            return mSource;
        }

        private Source progressSource(Source source) {
            return new ForwardingSource(source) {
                private long mRead;
                private int mLastPercent = -1;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    final long total = contentLength();
                    // A read of -1 from the delegate marks the end of the body and adds nothing to
                    // the count.
                    final boolean done = read == -1;
                    if (!done) {
                        mRead += read;
                    }
                    // With total 2000 and 1500 bytes read so far, the percent is 75; mLastPercent
                    // starts at -1, so the first read is reported even at 0.
                    final long current = mRead;
                    // An unknown length reports 0 percent until the end.
                    final int percent = done ? 100 : (total > 0 ? (int) (current * 100 / total) : 0);
                    // Each percent is reported once, and the end once.
                    if (percent != mLastPercent || done) {
                        mLastPercent = percent;
                        if (done) {
                            // The listener is dropped before the final post, so a later download
                            // of the same url goes unreported unless a listener is added again.
                            ProgressManager.removeListener(mUrl);
                        }
                        sMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onProgress(done, percent, current, total);
                            }
                        });
                    }
                    return read;
                }
            };
        }
    }
}
