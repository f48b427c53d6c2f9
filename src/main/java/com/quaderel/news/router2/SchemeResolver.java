package com.quaderel.news.router2;

import android.content.Context;
import android.content.Intent;

import com.quaderel.news.mvp.base.contract.BasePresenter2;

public interface SchemeResolver {

    /**
     * Callback for reading an incoming Intent's target URL, its parameters and its scheme host,
     * and for opening a link.
     */
    interface ResolverCallback extends BasePresenter2<Object> {

        String getTargetUrl(Intent intent);

        String getParamValue(Intent intent, String paramKey);

        boolean hasParam(Intent intent, String paramKey);

        boolean isParamTrue(Intent intent, String paramKey);

        void openLink(Context context, String targetUrl);

        String getSchemeHost(Intent intent);
    }

}
