/*
 * Runs queued GET requests one at a time. enqueue only stores a URL; a call to processNext or
 * fetch starts the chain. Each finished request, success or error, polls the next URL and fetches
 * it until the queue is empty, and the responses themselves are discarded.
 */
package com.quaderel.news.util;

import com.quaderel.news.net.Http;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.android.volley.VolleyError;

import java.util.LinkedList;
import java.util.Queue;

public class SerialRequestQueue {

    String currentUrl;
    final Queue<String> pendingUrls = new LinkedList<>();

    public void enqueue(String url) {
        pendingUrls.add(url);
    }

    public synchronized void fetch(String url) {
        HttpRequester requester = new HttpRequester("SerialExecutor");
        requester.httpGetStr(url, null, false, new Http.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                processNext();
            }

            @Override
            public void onError(VolleyError error) {
                processNext();
            }

            // The not-modified and cache callbacks do not advance the queue.
            @Override
            public void onNotModified() {

            }

            @Override
            public void onCache(String cacheResult) {

            }
        });
    }

    public void processNext() {
        currentUrl = pendingUrls.poll();
        if (currentUrl != null) {
            fetch(currentUrl);
        }
    }
}
