/*
 * Sends HTTP requests through the shared RequestManager queue and turns each reply into a call on
 * one of three callback kinds: typed models, a raw-object callback, or raw text. Every public
 * overload builds a Sink with one of the sink factories and hands it to send. send builds the url
 * and headers, may report a disk-cached copy, registers the sink with the client's
 * CallbackProvider, and queues an HttpRequest. The sink is told about the network reply only when
 * takeCallback grants it. Downloads and multipart posts skip send and queue their own requests,
 * but carry the same tag.
 */
package com.quaderel.news.mvp.base.presenter;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.http.callback.HttpCallback;
import com.quaderel.news.http.callback.ResponseCallback;
import com.quaderel.news.net.CallbackProvider;
import com.quaderel.news.net.Http;
import com.quaderel.news.net.RequestManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the requests of one screen or service, all tagged with its tag, so that they can be
 * cancelled together (RequestManager.cancelAll(tag)). GET replies are kept in the disk cache by
 * url: a cached GET hands the stored copy to onCache first, then asks the network. Bodies are
 * JSON, parsed into the class the caller names; String gets the raw text.
 */
public class HttpRequester {
    /**
     * Put on every request this object queues, including downloads and multipart posts, so one
     * cancelAll(tag) stops them all.
     */
    private final String mTag;

    public HttpRequester(String tag) {
        mTag = tag;
    }

    // ---- typed GET

    public <T> void httpGet(String url, Class<T> clazz, Http.ResponseCallback<T> callback) {
        // Typed GETs default to shouldCache true, so a stored copy reaches onCache before the
        // network reply does.
        send(Request.Method.GET, url, null, null, true, null, sink(callback, clazz));
    }

    /**
     * Raw ResponseCallback overloads are adapted through sink(ResponseCallback, Type), which wraps
     * them in an Http.ResponseCallback<Object>.
     */
    public void httpGet(String url, Class<?> clazz, ResponseCallback callback) {
        send(Request.Method.GET, url, null, null, true, null, sink(callback, clazz));
    }

    public <T> void httpGet(String url, Class<T> clazz, Http.ResponseCallback<T> callback, boolean shouldCache) {
        send(Request.Method.GET, url, null, null, shouldCache, null, sink(callback, clazz));
    }

    public void httpGet(String url, Class<?> clazz, ResponseCallback callback, boolean shouldCache) {
        send(Request.Method.GET, url, null, null, shouldCache, null, sink(callback, clazz));
    }

    public <T> void httpGet(String url, Class<T> clazz, Map<String, String> headers, Http.ResponseCallback<T> callback) {
        send(Request.Method.GET, url, headers, null, true, null, sink(callback, clazz));
    }

    public <T> void httpGet(String url, Class<T> clazz, Map<String, String> headers, boolean shouldCache, Http.ResponseCallback<T> callback) {
        send(Request.Method.GET, url, headers, null, shouldCache, null, sink(callback, clazz));
    }

    public <T> void httpGet(String url, Class<T> clazz, Map<String, String> headers, Http.ResponseCallback<T> callback,
                            RetryPolicy retryPolicy, boolean shouldCache) {
        send(Request.Method.GET, url, headers, null, shouldCache, retryPolicy, sink(callback, clazz));
    }

    public <T> void httpGet(String url, Class<T> clazz, Map<String, String> headers, boolean shouldCache, Http.ResponseCallback<T> callback,
                            RetryPolicy retryPolicy) {
        send(Request.Method.GET, url, headers, null, shouldCache, retryPolicy, sink(callback, clazz));
    }

    public <T> void httpGet(String url, Map<String, String> headers, Class<T> clazz, Http.ResponseCallback<T> callback) {
        send(Request.Method.GET, url, headers, null, true, null, sink(callback, clazz));
    }

    /**
     * TypeReference carries a generic type, for example a List of models, which a Class cannot;
     * parse hands it straight to fastjson.
     */
    public <T> void httpGet(String url, Map<String, String> headers, TypeReference<T> type, Http.ResponseCallback<T> callback) {
        send(Request.Method.GET, url, headers, null, true, null, sink(callback, type.getType()));
    }

    /**
     * type is any reflective Type, typically a parameterized list type; String or Object returns
     * the raw body instead.
     */
    public <T> void httpGetWithArray(String url, Type type, Http.ResponseCallback<T> callback) {
        send(Request.Method.GET, url, null, null, true, null, sink(callback, type));
    }

    /**
     * For GET, params are not sent as a body; withQuery appends them to the url, so the cache key
     * includes them.
     */
    public <T> void httpGetAsyn(String url, Class<T> clazz, Map<String, String> params, Map<String, String> headers,
                                boolean shouldCache, Http.ModelCallback<T> callback) {
        send(Request.Method.GET, url, headers, params, shouldCache, null, sink(callback, clazz));
    }

    // ---- typed POST

    public <T> void httpPost(String url, Class<T> clazz, Map<String, String> params, Http.ResponseCallback<T> callback) {
        // POSTs built here default shouldCache to false; send only reads the disk cache for GET,
        // so for POST the flag only reaches request.setShouldCache.
        send(Request.Method.POST, url, null, params, false, null, sink(callback, clazz));
    }

    public void httpPost(String url, Class<?> clazz, Map<String, String> params, ResponseCallback callback) {
        send(Request.Method.POST, url, null, params, false, null, sink(callback, clazz));
    }

    public <T> void httpPost(String url, Class<T> clazz, Http.ResponseCallback<T> callback) {
        send(Request.Method.POST, url, null, null, false, null, sink(callback, clazz));
    }

    public <T> void httpPost(String url, Map<String, String> headers, Map<String, String> params, Class<T> clazz,
                             Http.ResponseCallback<T> callback) {
        send(Request.Method.POST, url, headers, params, false, null, sink(callback, clazz));
    }

    /**
     * shouldCache comes from the caller, but send never reads the disk cache for a POST, so
     * onCache cannot fire here.
     */
    public <T> void httpPostAsyn(String url, Class<T> clazz, Map<String, String> params, Map<String, String> headers,
                                 boolean shouldCache, Http.ModelCallback<T> callback) {
        send(Request.Method.POST, url, headers, params, shouldCache, null, sink(callback, clazz));
    }

    // ---- raw text

    public void httpGetStr(String url, Map<String, String> headers, boolean shouldCache, HttpCallback callback) {
        send(Request.Method.GET, url, headers, null, shouldCache, null, sink(callback));
    }

    public void httpGetStr(String url, Map<String, String> headers, boolean shouldCache, HttpCallback callback,
                           RetryPolicy retryPolicy) {
        send(Request.Method.GET, url, headers, null, shouldCache, retryPolicy, sink(callback));
    }

    /**
     * The raw-text sink calls onStart synchronously inside send, then onFinish after exactly one
     * of onResponse, onNotModify or onErrorResponse.
     */
    public void httpPostStr(String url, Map<String, String> params, boolean shouldCache, HttpCallback callback) {
        send(Request.Method.POST, url, null, params, shouldCache, null, sink(callback));
    }

    public void httpPostStr(String url, Map<String, String> params, boolean shouldCache, HttpCallback callback,
                            RetryPolicy retryPolicy) {
        send(Request.Method.POST, url, null, params, shouldCache, retryPolicy, sink(callback));
    }

    /**
     * method is Volley's code: 0 GET, 1 POST, 2 PUT, 3 DELETE. A null retryPolicy keeps Volley's.
     */
    public void httpStr(int method, String url, Map<String, String> params, Map<String, String> headers, HttpCallback callback,
                        boolean shouldCache, RetryPolicy retryPolicy) {
        // For GET and DELETE, params go into the query string; for other methods,
        // HttpRequest.getParams puts them in the body.
        send(method, url, headers, params, shouldCache, retryPolicy, sink(callback));
    }

    /**
     * Posts params and the callback's file parts as multipart/form-data. A null retryPolicy keeps Volley's.
     */
    public void httpMultipartPost(String url, Map<String, String> headers, Map<String, String> params, RetryPolicy retryPolicy,
                                  final Http.NetworkCallback<NetworkResponse> callback) {
        // callback is given to MultipartRequest as well as wrapped in the two listeners; the
        // listeners just forward Volley's outcome to it.
        com.android.volley2.request.MultipartRequest request = new com.android.volley2.request.MultipartRequest(url, headers, params, callback,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        callback.onResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onErrorResponse(error);
                    }
                });
        if (retryPolicy != null) {
            request.setRetryPolicy(retryPolicy);
        }
        // With the shared tag, cancelAll(tag) also drops an upload still in flight.
        request.setTag(mTag);
        RequestManager.getInstance().add(request);
    }

    /**
     * Saves the body of url to the file path, then hands path to onSuccess (onResponse).
     */
    /** download with the given retry policy. */
    public void download(final String url, final String path, final HttpCallback callback, RetryPolicy retryPolicy) {
        queueDownload(url, path, callback, retryPolicy);
    }

    public Request<String> download(final String url, final String path, final HttpCallback callback) {
        return queueDownload(url, path, callback, null);
    }

    private Request<String> queueDownload(final String url, final String path, final HttpCallback callback,
                                          RetryPolicy retryPolicy) {
        // onStart runs on the caller's thread before the request is queued, so a progress view can
        // show at once.
        callback.onStart();
        Request<String> request = new Request<String>(Request.Method.GET, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onErrorResponse(error);
                callback.onFinish();
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Runs on Volley's network thread, so the file is written off the main thread.
                try (FileOutputStream out = new FileOutputStream(path)) {
                    // response.data is the whole body already in memory; it is written in one
                    // call.
                    out.write(response.data);
                } catch (IOException e) {
                    // Response.error sends the failure to the error listener above, which calls
                    // onErrorResponse and then onFinish.
                    return Response.error(new VolleyError(e));
                }
                // The cache entry is null, so Volley keeps nothing for this reply; deliverResponse
                // then receives path, not the body.
                return Response.success(path, null);
            }

            @Override
            protected void deliverResponse(String response) {
                callback.onResponse(response);
                callback.onFinish();
            }
        };
        // The downloaded bytes go only to the file, never into the disk cache.
        request.setShouldCache(false);
        request.setTag(mTag);
        if (retryPolicy != null) {
            request.setRetryPolicy(retryPolicy);
        }
        RequestManager.getInstance().add(request);
        // Returned so the caller can cancel this one download without cancelling the whole tag.
        return request;
    }

    // ---- the one path every request takes

    /**
     * The raw outcome of one request.
     */
    private interface Sink {
        void onStart();

        /**
         * body is already decoded to text by bodyOf; each sink decides how to parse it.
         */
        void onCache(String body);

        /**
         * The NetworkResponse travels with the body so ModelCallback can see status and headers.
         */
        void onResponse(NetworkResponse response, String body);

        void onNotModify();

        void onError(VolleyError error);
    }

    private void send(int method, String target, Map<String, String> headers, Map<String, String> params,
                      boolean shouldCache, RetryPolicy retryPolicy, final Sink sink) {
        // url is the cache key and the key used with the provider, so both must see the same
        // query-extended string.
        final String url = withQuery(method, target, params);
        final RequestManager manager = RequestManager.getInstance();
        final CallbackProvider provider = manager.getClient().getProvider();
        // Called before any cache read, so a caller's onStart always comes before its onCache.
        sink.onStart();
        if (shouldCache && method == Request.Method.GET) {
            // The lookup runs on the calling thread, so a hit reaches onCache before send returns
            // and before any network reply.
            Cache.Entry entry = manager.getCacheManager().getDiskCache().get(url);
            // A missing entry or one with null data is skipped silently; the network reply alone
            // follows.
            if (entry != null && entry.data != null) {
                sink.onCache(bodyOf(entry.data, entry.responseHeaders));
            }
        }
        // Registered before the request is queued, so the reply can always find the sink through
        // takeCallback.
        provider.addCallback(url, sink);
        HttpRequest request = new HttpRequest(method, url, withCookie(headers), params, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // A false from takeCallback drops the reply, so the sink is never told of it; the
                // error listener below does the same.
                if (!provider.takeCallback(url, sink)) {
                    return;
                }
                // A revalidated reply reports notModified; the sink gets onNotModify instead of a
                // body, and the caller keeps what it already shows.
                if (response.notModified) {
                    sink.onNotModify();
                } else {
                    sink.onResponse(response, bodyOf(response.data, response.headers));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (provider.takeCallback(url, sink)) {
                    sink.onError(error);
                }
            }
        });
        // The flag also decides in HttpRequest.parseNetworkResponse whether a cache entry is built
        // for Volley to store.
        request.setShouldCache(shouldCache);
        request.setTag(mTag);
        if (retryPolicy != null) {
            request.setRetryPolicy(retryPolicy);
        }
        manager.add(request);
    }

    /**
     * GET and DELETE carry no body, so their params go into the url's query (a null value is left
     * out, as in the body's params).
     */
    private static String withQuery(int method, String url, Map<String, String> params) {
        // Returns url unchanged when there are no params or the method carries a body, for example
        // POST with {page: "2"}.
        if (params == null || params.isEmpty() || (method != Request.Method.GET && method != Request.Method.DELETE)) {
            return url;
        }
        // Existing query parameters stay in place; new ones are appended after them, for example a
        // url ending "list?type=hot" with {page: "2"} becomes "list?type=hot&page=2".
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // appendQueryParameter encodes both key and value.
            if (param.getValue() != null) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().toString();
    }

    /**
     * The caller's headers plus the device cookie, unless the caller sets one itself.
     */
    private static Map<String, String> withCookie(Map<String, String> headers) {
        // Always a fresh map, so getHeaders never returns null and the caller's map is never
        // changed.
        Map<String, String> result = new HashMap<>();
        if (headers != null) {
            result.putAll(headers);
        }
        // An empty or null AppGlobals.cookie adds nothing; a caller-set "Cookie" key wins over the
        // global one.
        if (!TextUtils.isEmpty(AppGlobals.cookie) && !result.containsKey("Cookie")) {
            result.put("Cookie", AppGlobals.cookie);
        }
        return result;
    }

    private static String bodyOf(byte[] data, Map<String, String> headers) {
        try {
            // parseCharset reads the charset from Content-Type, for example "text/html;
            // charset=GBK" decodes as GBK, and falls back to UTF-8 when none is given.
            return new String(data, HttpHeaderParser.parseCharset(headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // A charset name Java does not know falls back to the platform default charset.
            return new String(data);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String body, Type type) {
        // Here String, Object or no type all mean the caller wants the text unparsed.
        if (type == null || type == String.class || type == Object.class) {
            return (T) body;
        }
        // A body that does not fit type throws a RuntimeException, which each sink catches; the
        // typed sinks turn it into a ParseError.
        return JSON.parseObject(body, type);
    }

    private static <T> Sink sink(final Http.ResponseCallback<T> callback, final Type type) {
        return new Sink() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCache(String body) {
                T cache;
                try {
                    cache = parse(body, type);
                } catch (RuntimeException e) {
                    // A stored copy that no longer parses is skipped; the network reply follows.
                    return;
                }
                // A stored copy that parses to null, for example the literal body "null", is not
                // passed on; onResponse, by contrast, passes null through.
                if (cache != null) {
                    callback.onCache(cache);
                }
            }

            @Override
            public void onResponse(NetworkResponse response, String body) {
                T result;
                try {
                    result = parse(body, type);
                } catch (RuntimeException e) {
                    callback.onErrorResponse(new ParseError(e));
                    return;
                }
                // The callback's own exceptions are outside the try, so they are not reported as
                // ParseError.
                callback.onResponse(result);
            }

            @Override
            public void onNotModify() {
                callback.onNotModify();
            }

            @Override
            public void onError(VolleyError error) {
                callback.onErrorResponse(error);
            }
        };
    }

    private static Sink sink(final ResponseCallback callback, final Type type) {
        // The adapter only forwards each call, so raw callers get the same cache, parse and error
        // rules as typed ones.
        return sink(new Http.ResponseCallback<Object>() {
            @Override
            public void onCache(Object cache) {
                callback.onCache(cache);
            }

            @Override
            public void onResponse(Object response) {
                callback.onResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onErrorResponse(error);
            }

            @Override
            public void onNotModify() {
                callback.onNotModify();
            }
        }, type);
    }

    private static <T> Sink sink(final Http.ModelCallback<T> callback, final Type type) {
        return new Sink() {
            // The last good cached body of this request, kept so onError can offer it as a
            // fallback.
            private String mCached;

            @Override
            public void onStart() {
            }

            @Override
            public void onCache(String body) {
                // Stored before parsing; the catch resets it, so onError never falls back to a
                // copy that failed.
                mCached = body;
                try {
                    callback.onCache(HttpRequester.<T>parse(body, type));
                } catch (RuntimeException e) {
                    // The try also covers callback.onCache, so an exception thrown there clears
                    // the fallback too.
                    mCached = null;
                }
            }

            @Override
            public void onResponse(NetworkResponse response, String body) {
                T result;
                try {
                    result = parse(body, type);
                } catch (RuntimeException e) {
                    callback.onErrorResponse(new ParseError(e));
                    return;
                }
                // Unlike the other typed sink, this one also hands the NetworkResponse to the
                // caller with the parsed model.
                callback.onResponse(response, result);
            }

            @Override
            public void onNotModify() {
                callback.onNotModify();
            }

            @Override
            public void onError(VolleyError error) {
                // The stored copy, if any, stands in for the failed reply.
                if (mCached != null) {
                    // onFallback comes before onErrorResponse, so the caller can fill the screen
                    // before it reacts to the error.
                    callback.onFallback(HttpRequester.<T>parse(mCached, type));
                }
                callback.onErrorResponse(error);
            }
        };
    }

    private static Sink sink(final HttpCallback callback) {
        return new Sink() {
            @Override
            public void onStart() {
                // The only sink that forwards onStart; the typed sinks ignore it.
                callback.onStart();
            }

            @Override
            public void onCache(String body) {
                callback.onCache(body);
            }

            @Override
            public void onResponse(NetworkResponse response, String body) {
                callback.onResponse(body);
                // onFinish is not called after onCache, since a network outcome always follows a
                // cache hit.
                callback.onFinish();
            }

            @Override
            public void onNotModify() {
                callback.onNotModify();
                callback.onFinish();
            }

            @Override
            public void onError(VolleyError error) {
                callback.onErrorResponse(error);
                callback.onFinish();
            }
        };
    }

    /**
     * A request whose reply is the whole network response; form params go in the body.
     */
    private static class HttpRequest extends Request<NetworkResponse> {
        /**
         * Always the map from withCookie, never null.
         */
        private final Map<String, String> mHeaders;
        private final Map<String, String> mParams;
        private final Response.Listener<NetworkResponse> mListener;

        HttpRequest(int method, String url, Map<String, String> headers, Map<String, String> params,
                    Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            mHeaders = headers;
            mParams = params;
            mListener = listener;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            return mHeaders;
        }

        /**
         * A parameter without a value (e.g. a sign-in's secret that only Twitter has) is left out,
         * as Volley refuses null values.
         */
        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // The common case, no params or no null value, returns the map as given without
            // copying.
            if (mParams == null || !mParams.containsValue(null)) {
                return mParams;
            }
            // Nulls are dropped from a copy, so the caller's map keeps them; for example {id: "7",
            // secret: null} sends only id=7.
            Map<String, String> params = new HashMap<>(mParams);
            params.values().removeAll(java.util.Collections.singleton(null));
            return params;
        }

        @Override
        protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
            // A cache entry is built from the response headers only when caching is on; a null
            // entry gives Volley nothing to store.
            return Response.success(response, shouldCache() ? HttpHeaderParser.parseCacheHeaders(response) : null);
        }

        @Override
        protected void deliverResponse(NetworkResponse response) {
            // Delivered on Volley's delivery thread, then passed to the listener in send, which
            // checks takeCallback.
            mListener.onResponse(response);
        }
    }
}
