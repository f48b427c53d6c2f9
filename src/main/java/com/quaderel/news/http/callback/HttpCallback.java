package com.quaderel.news.http.callback;

import com.android.volley.VolleyError;

/**
 * Raw-body result of the *Str requests of HttpRequester. onStart runs when the request is sent,
 * onFinish after its last outcome. Each outcome has two names; the first calls the second unless
 * it is overridden (onResponse - onSuccess, onCache - onCacheHit, onErrorResponse - onError,
 * onNotModify - onNotModified), so a callback overrides whichever it names.
 */
public interface HttpCallback {

    default void onStart() {
    }

    default void onCache(String cache) {
        onCacheHit(cache);
    }

    default void onCacheHit(String cache) {
    }

    default void onResponse(String response) {
        onSuccess(response);
    }

    default void onSuccess(String response) {
    }

    /**
     * A line of progress text, such as a download's state.
     */
    default void onMessage(String message) {
    }

    default void onErrorResponse(VolleyError error) {
        onError(error);
    }

    default void onError(VolleyError error) {
    }

    default void onNotModify() {
        onNotModified();
    }

    default void onNotModified() {
    }

    default void onFinish() {
    }
}
