package com.quaderel.news.net;

/**
 * Listener names some screens use for HttpRequester's callbacks.
 */
public class RequestCallbacks {

    public interface ResponseListener<T> extends Http.ResponseCallback<T> {
    }
}
