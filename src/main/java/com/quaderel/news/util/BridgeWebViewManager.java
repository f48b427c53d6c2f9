/*
 * Holds one shared bridge web view through weak references and builds it on first request with the
 * caller's activity. On creation it wires a destroy listener that drops the reference and a
 * page-finished listener that sets a flag, then registers the unload handler and loads a cached
 * local copy of the news tab. Callers reach the view through getWebView or isWebViewActive, poll
 * the load with isPageFinished, and detach and tear it down with destroyWebView. The readiness
 * flag is set true on creation and again whenever the page calls the unload handler.
 */
package com.quaderel.news.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.view.AppWebView;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class BridgeWebViewManager {
    public static WeakReference<BridgeWebView> webViewRef;
    public static WeakReference<Activity> activityRef;
    private static boolean pageFinished;
    public static AtomicBoolean webViewReady = new AtomicBoolean(true);

    public static BridgeWebView getOrCreateWebView(Activity activity) {
        // The activity reference is replaced on every call, even when the existing view is reused,
        // so later loads and checks see the newest caller.
        activityRef = new WeakReference<>(activity);
        // A new view is built when none was made yet or the garbage collector has cleared the weak
        // reference.
        if (webViewRef == null || webViewRef.get() == null) {
            AppWebView appWebView = new AppWebView(activityRef.get());
            appWebView.setOnDestroyListener(new BridgeWebView.OnDestroyListener() {
                @Override
                public void onDestroy() {
                    webViewRef = null;
                }
            });
            appWebView.setWebViewClientListener(new AppWebView.AppWebViewListener() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    pageFinished = true;
                }
            });
            webViewRef = new WeakReference<>(appWebView.getBridgeWebView());
            pageFinished = false;
            webViewReady.set(true);
            // Registration must follow the assignment above, because registerUnloadHandler returns
            // early while the reference is empty.
            registerUnloadHandler();
            loadHomePage();
        }
        return webViewRef.get();
    }

    public static BridgeWebView getWebView() {
        return webViewRef==null?null:webViewRef.get();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public static void registerUnloadHandler() {
        if (webViewRef == null || webViewRef.get() == null) {
            return;
        }
        webViewRef.get().registerHandler("unloadComplete", new BridgeHandler() {
            @Override
            public void handler(JSONObject data, com.github.lzyzsd.jsbridge.CallBackFunction function) {
                webViewReady.set(true);
            }
        });
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private static void loadHomePage() {
        final String localUrl = resolveLocalPath(AppGlobals.newsTab);
        // Nothing loads when caching is off or no existing local file is mapped for the tab.
        if (TextUtils.isEmpty(localUrl)) {
            return;
        }
        if (!isWebViewActive()) {
            return;
        }
        final BridgeWebView webView = webViewRef.get();
        CommonUtils.initWebView(activityRef.get(), webView, 0);
        webView.loadUrl(localUrl, CommonUtils.getRequestHeaders(BaseApplication.getCurrentApplication()));
    }

    public static String resolveLocalPath(String url) {
        if (!AppGlobals.enableCache) {
            return null;
        }
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> info = PreferenceUtil.getLocalPathMap(BaseApplication.getCurrentApplication());
            if (info != null && info.containsKey(url)) {
                String localPath = info.get(url);
                File localFile = new File(localPath);
                if (localFile.exists()) {
                    return "file://" + localPath;
                }
            }
        }
        return null;
    }

    public static boolean isWebViewActive() {
        if (webViewRef == null || webViewRef.get() == null) {
            return false;
        }
        // A finishing activity counts as inactive, so nothing is loaded into a view whose host is
        // closing.
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return false;
        }
        return true;
    }

    public static boolean isPageFinished() {
        return pageFinished;
    }

    public static void destroyWebView() {
        if (webViewRef == null || webViewRef.get() == null) {
            return;
        }
        // The view is removed from its parent first so the layout no longer holds it, then
        // blanked, emptied of children and destroyed.
        ViewParent recyclerView = webViewRef.get().getParent();
        if (recyclerView != null) {
            ((ViewGroup) recyclerView).removeView(webViewRef.get());
        }
        webViewRef.get().loadUrl("about:blank");
        webViewRef.get().removeAllViews();
        webViewRef.get().destroy();
        webViewRef = null;
    }
}
