// Working replacement for the JS bridge library (com.github.lzyzsd.jsbridge, not served): the
// bridge's WebChromeClient. It puts the bridge's script into each page once the page has loaded,
// so subclasses must call super.onProgressChanged.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class BridgeWebChromeClient extends WebChromeClient {
    private final BridgeWebView mWebView;

    public BridgeWebChromeClient(BridgeWebView webView) {
        mWebView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress >= 100 && mWebView != null) {
            mWebView.injectBridge();
        }
    }
}
