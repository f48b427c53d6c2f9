package com.quaderel.news.http.callback;

import com.android.volley.VolleyError;

/**
 * Untyped result of HttpRequester.httpGet / httpPost: the body parsed into the requested class.
 * onCache gets the stored copy first (when there is one), onResponse the network reply,
 * onNotModify a 304 reply.
 */
public interface ResponseCallback {

    void onCache(Object cache);

    void onResponse(Object response);

    void onErrorResponse(VolleyError error);

    void onNotModify();
}
