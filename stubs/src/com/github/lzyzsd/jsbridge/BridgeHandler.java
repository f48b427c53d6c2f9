// Working replacement for the JS bridge library (com.github.lzyzsd.jsbridge, not served): a Java
// handler that a page reaches by name through BridgeWebView.
package com.github.lzyzsd.jsbridge;

import com.alibaba.fastjson.JSONObject;

public interface BridgeHandler {
    /** data is the page's message as a JSON object (null when it sent none); answer through function. */
    void handler(JSONObject data, CallBackFunction function);
}
