/*
 * Records the install referrer from the broadcast's "referrer" extra: an empty value is ignored,
 * and a new value is passed to AppWorker.executeTask and sent as an "install_referrer_invite_code"
 * tracking event.
 */
package com.quaderel.news.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.util.SensorsTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallReferrerReceiver extends BroadcastReceiver {
    /**
     * Last referrer seen in this process. A repeated broadcast carrying the same string is
     * dropped, e.g. "abc" followed by "abc" runs the work once; the value is lost when the process
     * restarts.
     */
    private static String lastReferrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        if (referrer.equals(lastReferrer)) {
            return;
        }
        lastReferrer = referrer;
        AppWorker.executeTask(context, null, referrer);
        JSONObject object = new JSONObject();
        try {
            object.put("referrer", referrer);
            SensorsTracker.track(BaseApplication.getCurrentApplication(), "install_referrer_invite_code", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
