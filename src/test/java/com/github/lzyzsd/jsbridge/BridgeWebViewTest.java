/*
 * Drives a BridgeWebView both ways. In one direction, a JSON message posted through the registered
 * JavaScript interface reaches the handler named by its handlerName. The handler's answer comes
 * back as evaluated JavaScript carrying the callbackId. In the other, callHandler evaluates
 * JavaScript naming the handler and data, and a posted responseId matching its callbackId delivers
 * the responseData to the Java callback.
 */
package com.github.lzyzsd.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {

    /** The page's script posts through the JavaScript interface, as the bridge script does. */
    private static void postFromPage(BridgeWebView webView, String json) {
        // Takes the object the view registered under NATIVE_NAME, so the test can call it as the
        // page's script would.
        BridgeWebView.NativeBridge bridge =
                (BridgeWebView.NativeBridge) shadowOf(webView).getJavascriptInterface(BridgeWebView.NATIVE_NAME);
        bridge.postMessage(json);
        // Runs what the bridge posted to the main looper, so the handler or callback has run when
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageCallReachesRegisteredHandlerAndGetsItsAnswer() {
        BridgeWebView webView = new BridgeWebView(RuntimeEnvironment.getApplication());
        final AtomicReference<JSONObject> received = new AtomicReference<>();
        webView.registerHandler("getUserInfo", new BridgeHandler() {
            @Override
            public void handler(JSONObject data, CallBackFunction function) {
                received.set(data);
                function.onCallBack("{\"name\":\"sam\"}");
            }
        });

        // handlerName picks the handler, data is what it receives, and callbackId must come back
        // in the answer.
        postFromPage(webView, "{\"handlerName\":\"getUserInfo\",\"data\":{\"id\":7},\"callbackId\":\"cb_1\"}");

        assertEquals(7, received.get().getIntValue("id"));
        // The answer is the last script the view evaluated.
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("responseId") && answer.contains("cb_1") && answer.contains("sam"));
    }

    @Test
    public void callHandlerGetsThePageAnswer() {
        BridgeWebView webView = new BridgeWebView(RuntimeEnvironment.getApplication());
        final AtomicReference<String> answer = new AtomicReference<>();
        JSONObject data = new JSONObject();
        data.put("matchId", "42");
        webView.callHandler("pageInit", data, new CallBackFunction() {
            @Override
            public void onCallBack(String response) {
                answer.set(response);
            }
        });
        String sent = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(sent, sent.contains("pageInit") && sent.contains("42"));
        // The script holds the message as an escaped JSON string, so the id follows callbackId, an
        // escaped quote, a colon and another escaped quote; the regex captures it up to the next
        // backslash.
        String callbackId = sent.replaceAll("(?s).*callbackId\\\\\":\\\\\"([^\\\\]+)\\\\\".*", "$1");

        // The page's reply uses that id as responseId, which routes responseData to the callback
        // given to callHandler.
        postFromPage(webView, "{\"responseId\":\"" + callbackId + "\",\"responseData\":\"done\"}");

        assertEquals("done", answer.get());
    }
}
