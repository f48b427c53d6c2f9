/*
 * Sends a GET to the api host with the caller's headers and maps the JSON "data" object onto
 * ShareCodeDataModel. A usable code is saved to preferences and then passed to onSuccess. A parse
 * failure, a missing code or a network error leads to onFailure. Cached and not-modified results
 * are ignored.
 */
package com.quaderel.news.util;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.model.ShareCodeDataModel;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;

/**
 * Asks the api host for the user's invite code ({"data": {code, text, url}}) and keeps the code
 * (PreferenceUtil.setInviteCode). The request carries the caller's tag.
 */
public class ShareCodeLoader {
    public static final String PATH = "/v2/user/share_code";

    public static void load(String tag, final Activity activity, final ShareCodeCallback callback) {
        // With no activity, no request is sent and the callback is never called.
        if (activity == null) return;
        new HttpRequester(tag).httpGet(ApiHosts.apiHost + PATH, String.class, CommonUtils.getHeaders(activity), new Http.ResponseCallback<String>() {
            @Override
            public void onCache(String cache) {
            }

            @Override
            public void onResponse(String response) {
                // A body that is not JSON, has no data object or cannot be mapped leaves the model
                // null; the exception is dropped and the caller only sees onFailure.
                ShareCodeDataModel model = null;
                try {
                    JSONObject json = JSON.parseObject(response);
                    model = json == null ? null : json.getObject("data", ShareCodeDataModel.class);
                } catch (Exception ignored) {
                }
                if (model == null || TextUtils.isEmpty(model.code)) {
                    if (callback != null) callback.onFailure();
                    return;
                }
                // The code is saved before onSuccess runs.
                PreferenceUtil.setInviteCode(activity, model.code);
                if (callback != null) callback.onSuccess(model);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) callback.onFailure();
            }

            // No callback method is called for this case.
            @Override
            public void onNotModify() {
            }
        });
    }
}
