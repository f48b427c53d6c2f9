// Working replacement for the JS bridge library (com.github.lzyzsd.jsbridge, not served): a
// WebView with a message bridge between the page's script and Java handlers. The page side is
// window.WebViewJavascriptBridge (registerHandler, callHandler, send, init), put in by the
// chrome client BridgeWebChromeClient once a page has loaded; messages go to Java through a
// JavaScript interface and back through evaluateJavascript. Messages sent before the bridge is
// in wait until the page's WebViewJavascriptBridgeReady listeners have registered their
// handlers.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    /** Name of the JavaScript interface that the page's bridge script posts to. */
    public static final String NATIVE_NAME = "WebViewJavascriptBridgeNative";

    static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=0,bridge;"
            + "function post(m){window." + NATIVE_NAME + ".postMessage(JSON.stringify(m));}"
            + "function callHandler(name,data,cb){var m={data:data};if(name){m.handlerName=name;}"
            + "if(cb){var id='cb_'+(++uid)+'_'+new Date().getTime();callbacks[id]=cb;m.callbackId=id;}post(m);}"
            + "function dispatch(json){var m=typeof json==='string'?JSON.parse(json):json;"
            + "if(m.responseId){var cb=callbacks[m.responseId];if(cb){delete callbacks[m.responseId];cb(m.responseData);}return;}"
            + "var reply=m.callbackId?function(d){post({responseId:m.callbackId,responseData:d});}:function(){};"
            + "var h=m.handlerName?handlers[m.handlerName]:bridge._messageHandler;if(h){h(m.data,reply);}}"
            + "bridge=window.WebViewJavascriptBridge={"
            + "init:function(h){bridge._messageHandler=h;},"
            + "send:function(data,cb){callHandler(null,data,cb);},"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:callHandler,"
            + "_handleMessageFromNative:dispatch};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');e.bridge=bridge;document.dispatchEvent(e);"
            + "var q=window.__bridgeQueue||[];window.__bridgeQueue=null;for(var i=0;i<q.length;i++){dispatch(q[i]);}"
            + "})();";

    /** Told when the view is destroyed. */
    public interface OnDestroyListener {
        void onDestroy();
    }

    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> mCallbacks = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private long mUniqueId;
    private OnDestroyListener mOnDestroyListener;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeBridge(), NATIVE_NAME);
        setWebChromeClient(new BridgeWebChromeClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handlerName != null && handler != null) {
            mHandlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler handlerName with data; its answer comes back to callBack. */
    public void callHandler(String handlerName, JSONObject data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        message.put("handlerName", handlerName);
        if (data != null) {
            message.put("data", data);
        }
        if (callBack != null) {
            String callbackId = "JAVA_CB_" + (++mUniqueId) + "_" + System.currentTimeMillis();
            mCallbacks.put(callbackId, callBack);
            message.put("callbackId", callbackId);
        }
        dispatchToPage(message);
    }

    public void setOnDestroyListener(OnDestroyListener listener) {
        mOnDestroyListener = listener;
    }

    @Override
    public void destroy() {
        mHandlers.clear();
        mCallbacks.clear();
        super.destroy();
        if (mOnDestroyListener != null) {
            mOnDestroyListener.onDestroy();
        }
    }

    /** Puts the bridge script into the current page; a page that has it already keeps it. */
    void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    private void dispatchToPage(JSONObject message) {
        // A page without the bridge yet queues the message; the bridge script drains the queue.
        String literal = JSON.toJSONString(message.toJSONString());
        String script = "(function(m){if(window.WebViewJavascriptBridge){WebViewJavascriptBridge._handleMessageFromNative(m);}"
                + "else{(window.__bridgeQueue=window.__bridgeQueue||[]).push(m);}})(" + literal + ");";
        evaluateJavascript(script, null);
    }

    /** A message from the page: an answer to callHandler, or a call of a registered handler. */
    void handleMessageFromPage(String json) {
        JSONObject message;
        try {
            message = JSON.parseObject(json);
        } catch (Exception e) {
            return;
        }
        if (message == null) {
            return;
        }
        String responseId = message.getString("responseId");
        if (responseId != null) {
            CallBackFunction callBack = mCallbacks.remove(responseId);
            if (callBack != null) {
                callBack.onCallBack(asString(message.get("responseData")));
            }
            return;
        }
        final String callbackId = message.getString("callbackId");
        CallBackFunction answer = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                response.put("responseId", callbackId);
                response.put("responseData", data);
                dispatchToPage(response);
            }
        };
        BridgeHandler handler = mHandlers.get(message.getString("handlerName"));
        if (handler != null) {
            handler.handler(asObject(message.get("data")), answer);
        }
    }

    private static String asString(Object value) {
        if (value == null || value instanceof String) {
            return (String) value;
        }
        return JSON.toJSONString(value);
    }

    private static JSONObject asObject(Object value) {
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            try {
                return JSON.parseObject((String) value);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /** Called by the page's script on the WebView's own thread; the work runs on the main thread. */
    public class NativeBridge {
        @JavascriptInterface
        public void postMessage(final String json) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessageFromPage(json);
                }
            });
        }
    }
}
