/*
 * Working replacement for the app's Volley fork (com.android.volley2), which is not served: Volley's text
 * request whose form parameters are set from outside (setParams(params)).
 */
package com.android.volley2.request;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class FormStringRequest extends StringRequest {
    private Map<String, String> mParams;

    public FormStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public void setParams(Map<String, String> params) {
        mParams = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }
}
