package com.quaderel.news.net;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;

/**
 * Volley's queue with the cancel call that screens use by name.
 */
public class TagRequestQueue extends RequestQueue {

    public TagRequestQueue(Cache cache, Network network) {
        super(cache, network);
    }

    /**
     * Cancels every queued or running request carrying tag; their callbacks are not called.
     * A null tag cancels nothing.
     */
    public void cancelByTag(Object tag) {
        if (tag != null) {
            cancelAll(tag);
        }
    }
}
