/*
 * Adds AppGlobals.cookie as the Cookie header of each request that has none, then proceeds.
 */
package com.quaderel.news.imageloader.util;

import android.text.TextUtils;

import com.quaderel.news.config.AppGlobals;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the device cookie that the app's other requests carry to image requests.
 */
public class CommonHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // An empty global cookie, or a Cookie header the request already carries, leaves the
        // request as it is.
        if (!TextUtils.isEmpty(AppGlobals.cookie) && request.header("Cookie") == null) {
            request = request.newBuilder().header("Cookie", AppGlobals.cookie).build();
        }
        return chain.proceed(request);
    }
}
