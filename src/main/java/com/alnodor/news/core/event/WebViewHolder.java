/*
 * Pairs a WebView reference with an int position. Both are stored as given by the constructor.
 */
package com.alnodor.news.core.event;

import android.webkit.WebView;

public class WebViewHolder {
    public WebView webView;
    public int position;

    public WebViewHolder(WebView webView, int position) {
        this.webView = webView;
        this.position = position;
    }
}
