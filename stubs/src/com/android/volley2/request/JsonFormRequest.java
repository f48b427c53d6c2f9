/*
 * Working replacement for the app's Volley fork (com.android.volley2), which is not served: the request
 * that posts form parameters with headers and parses the JSON answer into a class (fastjson), as Volley's
 * own requests do for text; a caller's parser (JsonFormRequest.ResponseParser) may read the answer instead.
 */
package com.android.volley2.request;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

public class JsonFormRequest<T> extends Request<T> {
    private final Class<T> mClass;
    private final Map<String, String> mHeaders;
    private final Map<String, String> mParams;
    private final Response.Listener<T> mListener;
    private ResponseParser mParser;

    /** Reads the network answer in place of the JSON parse. */
    public interface ResponseParser {
        Response parseNetworkResponse(NetworkResponse response);
    }

    public JsonFormRequest(int method, String url, Class<T> clazz, Map<String, String> headers, Map<String, String> params,
             Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mClass = clazz;
        mHeaders = headers;
        mParams = params;
        mListener = listener;
    }

    public JsonFormRequest(int method, String url, Class<T> clazz, Map<String, String> headers, Map<String, String> params,
             Response.Listener<T> listener, Response.ErrorListener errorListener, ResponseParser parser) {
        this(method, url, clazz, headers, params, listener, errorListener);
        mParser = parser;
    }

    /** The fork's longer form: the two slots before the error listener are null wherever it is called. */
    public JsonFormRequest(int method, String url, Class<T> clazz, Map<String, String> headers, Map<String, String> params,
             Response.Listener<T> listener, ResponseParser parser, Object unused, Response.ErrorListener errorListener) {
        this(method, url, clazz, headers, params, listener, errorListener, parser);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders == null ? Collections.<String, String>emptyMap() : mHeaders;
    }

    /** A parameter without a value is left out, as the fork did (Volley refuses null values). */
    @Override
    protected Map<String, String> getParams() {
        if (mParams == null || !mParams.containsValue(null)) {
            return mParams;
        }
        Map<String, String> params = new java.util.HashMap<>(mParams);
        params.values().removeAll(Collections.singleton((String) null));
        return params;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        if (mParser != null) {
            return (Response<T>) mParser.parseNetworkResponse(response);
        }
        try {
            String body = new String(response.data, StandardCharsets.UTF_8);
            T data = mClass == String.class ? (T) body : JSON.parseObject(body, mClass);
            return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
        } catch (RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
