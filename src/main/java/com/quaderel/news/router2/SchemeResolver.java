package com.quaderel.news.router2;

import android.content.Context;
import android.content.Intent;

import com.quaderel.news.mvp.base.contract.BasePresenter2;

public interface SchemeResolver {

    /**
     * Callback for reading an incoming Intent's external message, its extras and its data string,
     * and for saving the install channel.
     */
    interface ResolverCallback extends BasePresenter2<Object> {

        String getExternalMessage(Intent intent);

        String getExtraString(Intent intent, String paramKey);

        boolean hasExtra(Intent intent, String paramKey);

        boolean getExtraBoolean(Intent intent, String paramKey);

        void saveChannel(Context context, String channel);

        String getDataString(Intent intent);
    }

}
