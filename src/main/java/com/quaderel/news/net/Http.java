package com.quaderel.news.net;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * The callbacks of HttpRequester. T of ResponseCallback and ModelCallback is the class the body
 * is parsed into; HttpCallback always gets the raw body text.
 */
public class Http {

    public interface ResponseCallback<T> {
        void onCache(T cache);

        void onResponse(T response);

        void onErrorResponse(VolleyError error);

        void onNotModify();
    }

    /**
     * The raw-body callback; T is only a label, the body always arrives as text.
     */
    public interface HttpCallback<T> extends com.quaderel.news.http.callback.HttpCallback {
    }

    /**
     * Asynchronous requests also hand over the raw network response. onFallback gets the stored
     * copy when the network fails.
     */
    public interface ModelCallback<T> {
        void onCache(T cache);

        void onResponse(NetworkResponse response, T data);

        void onFallback(T data);

        void onErrorResponse(VolleyError error);

        void onNotModify();
    }

    /**
     * A multipart upload: the file parts are asked for when the body is built, and the answer is the
     * raw network response.
     */
    public interface NetworkCallback<T> extends com.android.volley2.request.MultipartRequest.PartSource {
        void onResponse(T response);

        void onErrorResponse(VolleyError error);
    }
}
