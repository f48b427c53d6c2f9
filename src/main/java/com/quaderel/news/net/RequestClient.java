package com.quaderel.news.net;

/**
 * The queue the requests run on and the provider that hands their replies to callbacks.
 */
public class RequestClient {
    private final TagRequestQueue mQueue;
    private final CallbackProvider mProvider = new CallbackProvider();

    public RequestClient(TagRequestQueue queue) {
        mQueue = queue;
    }

    public TagRequestQueue getQueue() {
        return mQueue;
    }

    public TagRequestQueue getRequestQueue() {
        return mQueue;
    }

    public CallbackProvider getProvider() {
        return mProvider;
    }
}
