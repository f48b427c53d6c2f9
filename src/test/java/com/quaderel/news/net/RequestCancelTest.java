/*
 * Starts a local JDK HttpServer whose handler holds each request on a latch, sends two string GETs
 * through HttpRequester under two tags, and cancels one tag while both are held. mBothArrived lets
 * the test wait until both requests reach the handler, and mRelease keeps every reply back until
 * the cancel has run. Recorder writes whichever callback fires into a one-element array, so a null
 * entry means no callback came.
 */
package com.quaderel.news.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.quaderel.news.AppStart;
import com.quaderel.news.http.callback.HttpCallback;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A screen that goes cancels its own requests by its tag; another screen's request to the same
 * server still gets its reply.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestCancelTest {
    private HttpServer mServer;
    private final CountDownLatch mRelease = new CountDownLatch(1);
    /**
     * Starts at 2, one per request, so await returns only once both handlers are running.
     */
    private final CountDownLatch mBothArrived = new CountDownLatch(2);

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the test reads it back from getAddress.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            mBothArrived.countDown();
            try {
                // The timeout caps the hold, so the handler still answers after 10 s if the latch
                // is never released.
                mRelease.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            byte[] body = ("ok " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // Four threads let both held requests sit in the handler at once; handled one at a time,
        // the second would never be entered while the first waits, and mBothArrived would time
        // out.
        mServer.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        mServer.start();
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    @Test
    public void cancelAllByTagDropsOnlyThatTagsReplies() throws Exception {
        String base = "http://127.0.0.1:" + mServer.getAddress().getPort();
        final String[] replyA = new String[1];
        final String[] replyB = new String[1];
        new HttpRequester("screenA").httpGetStr(base + "/a", null, false, new Recorder(replyA));
        new HttpRequester("screenB").httpGetStr(base + "/b", null, false, new Recorder(replyB));
        // Both requests are on the wire before screen A goes away.
        mBothArrived.await(10, TimeUnit.SECONDS);
        RequestManager.getInstance().cancelAll((Object) "screenA");
        mRelease.countDown();

        AppStart.waitStill(() -> replyB[0] != null);
        // The pause and the idle give screen A's reply time to reach the main looper, had it been
        // delivered, so the null check on replyA is meaningful.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ok /b", replyB[0]);
        assertNull(replyA[0]);
        // Once B has answered, the request manager must no longer list B's URL as pending.
        assertEquals(false, RequestManager.getInstance().hasRequest(base + "/b"));
    }

    private static class Recorder implements HttpCallback {
        private final String[] mOut;

        Recorder(String[] out) {
            mOut = out;
        }

        @Override
        public void onResponse(String response) {
            mOut[0] = response;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            mOut[0] = "error " + error;
        }
    }
}
