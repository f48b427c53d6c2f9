package com.quaderel.news.listener.js;

import android.webkit.JavascriptInterface;

/**
 * The "Android" object that the app's web pages call. Each screen overrides the calls it
 * serves; the others do nothing.
 */
public class BaseJsInterface {

    // 用系统浏览器打开链接
    @JavascriptInterface
    public void openBrowser(String url) {
    }

    // 用应用内浏览器打开链接; type 为标题栏样式
    @JavascriptInterface
    public void startBrowser(String url, int type, String title) {
    }

    @JavascriptInterface
    public void jumpInnerPage(String url) {
    }

    // 单张/多张图片浏览, image 为 json
    @JavascriptInterface
    public void singleGallery(String image) {
    }

    @JavascriptInterface
    public void setGalleries(String image) {
    }

    @JavascriptInterface
    public void gallery(String image) {
    }

    @JavascriptInterface
    public void play(String type, String src, String streamUrl) {
    }

    @JavascriptInterface
    public void play(String type, String src, String streamUrl, String title) {
    }

    @JavascriptInterface
    public void hideLoading() {
    }

    @JavascriptInterface
    public void connectBridgeForReload(String url) {
    }

    @JavascriptInterface
    public void connectBridgeForReload() {
    }

    @JavascriptInterface
    public void onWebRendingEnd() {
    }

    @JavascriptInterface
    public void goUserLogin() {
    }

    @JavascriptInterface
    public void showToast(String message) {
    }
}
