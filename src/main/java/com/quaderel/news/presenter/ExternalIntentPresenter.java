/*
 * Reads fields from externally delivered Intents for a SchemeResolver, catching read failures so a
 * malformed Intent yields null or false. getExternalMessage picks the message source, and
 * saveChannel stores a channel in both preferences and AppGlobals.
 */
package com.quaderel.news.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;
import android.text.TextUtils;

import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.router2.SchemeResolver;
import com.quaderel.news.model.BaseSplashModelImpl;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.util.PreferenceUtil;

public class ExternalIntentPresenter extends BasePresenter<Object> implements SchemeResolver.ResolverCallback {

    private BaseSplashModelImpl splashModel;

    public ExternalIntentPresenter(String mFrom) {
        super(mFrom);
        splashModel = new BaseSplashModelImpl(mFrom);
    }

    /**
     * 读取 Intent 时可能抛异常
     */
    @Override
    public String getExtraString(Intent intent, String field) {
        if (intent == null) {
            return null;
        }

        String result = null;
        try {
            result = intent.getStringExtra(field);
        }catch (BadParcelableException e) {
        }

        return result;
    }

    /**
     * 读取 Intent 时可能抛异常
     */
    @Override
    public String getDataString(Intent intent) {
        if (intent == null) {
            return null;
        }

        String result = null;
        try {
            result = intent.getDataString();
        }catch (BadParcelableException e) {
        }
        return result;
    }


    /**
     * 读取 Intent 时可能抛异常
     */
    @Override
    public boolean getExtraBoolean(Intent intent, String field) {
        if (intent == null) {
            return false;
        }
        boolean result = false;
        try {
            // Both a missing key and a failed unparcel give false.
            result = intent.getBooleanExtra(field, false);
        }catch (BadParcelableException e) {
        }
        return result;
    }

    /**
     * 读取 Intent 时可能抛异常
     */
    @Override
    public boolean hasExtra(Intent intent, String field) {
        if(intent==null)
            return false;
        boolean result = false;
        // Unlike the other readers, this catches every Throwable, not only BadParcelableException.
        try {
            result = intent.hasExtra(field);
        } catch (Throwable t){

        }
        return result;
    }


    /**
     * Sources are tried in order: the Intent's data URI, then "flag_extra_external_message", then
     * "new_msg_type", and the first non-empty one wins. For example, with no data and only
     * "new_msg_type" set to "2", the result is "2"; if none of them is present, it returns null.
     */
    @Override
    public String getExternalMessage(Intent intent) {
        String externalMessage = getDataString(intent);

        if (TextUtils.isEmpty(externalMessage) && hasExtra(intent, "flag_extra_external_message")) {
            externalMessage = getExtraString(intent, "flag_extra_external_message");
        }
        if (TextUtils.isEmpty(externalMessage) && hasExtra(intent, "new_msg_type")) {
            externalMessage = getExtraString(intent, "new_msg_type");
        }
        return externalMessage;
    }

    @Override
    public void saveChannel(Context context, String channel) {
        // The channel is written to preferences and then to the in-memory global, so later reads
        // in this process see it without reloading preferences.
        PreferenceUtil.saveChannel(context, channel);
        AppGlobals.channel = channel;
    }
}
