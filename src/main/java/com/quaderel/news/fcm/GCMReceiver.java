/*
 * Receives push broadcasts as a wakeful receiver and forces Airship takeoff first. For the RECEIVE
 * action, it logs an af_push_receive event to Firebase Analytics with the push's type, url, id,
 * ext, send and receive times, ttl, and the delay between the two times when the send time is
 * known. The push is only read for this event here. When the action is null or the extras are
 * missing on an ordered broadcast, the result code is set to 0 and processing stops.
 */
package com.quaderel.news.fcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.urbanairship.Autopilot;
import com.urbanairship.Logger;
import com.urbanairship.push.PushMessage;

public class GCMReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Takeoff runs on every broadcast before the action is inspected, so Airship is
        // initialized even if the process was started just for this intent.
        Autopilot.automaticTakeOff(context);
        boolean isOrderedBroadcast = isOrderedBroadcast();
        String action = intent.getAction();
        if (action == null) {
            // The result code is set only for ordered broadcasts, because only those carry a
            // result back to the sender.
            if (isOrderedBroadcast) {
                setResultCode(0);
            }
            return;
        }

        // The switch dispatches on the action's hash code, and the equals check confirms the exact
        // action. Any other action does nothing.
        switch (action.hashCode()) {
            case 366519424:
                if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
                    if (intent.getExtras() == null) {
                        Logger.error("GcmPushReceiver - Received push with null extras, dropping message");
                        if (isOrderedBroadcast) {
                            setResultCode(0);
                        }
                        return;
                    }
                    PushMessage pushMessage = new PushMessage(intent.getExtras());
                    Bundle bundle = pushMessage.getPushBundle();
                    // Despite its name, token holds the push's url extra, which is sent as
                    // af_push_url.
                    final String token = bundle.getString("url");
                    String comesFrom = bundle.getString("comes_from");
                    String extStr = bundle.getString("af_ext");

                    if(TextUtils.isEmpty(comesFrom)){
                        // A missing comes_from is reported here as "airship", whereas
                        // AFAirshipReceiver uses "" for the same case.
                        comesFrom = "airship";
                    }
                    String gId  = bundle.getString("com.urbanairship.push.CANONICAL_PUSH_ID");
                    if(TextUtils.isEmpty(gId)){
                        gId = bundle.getString("google.message_id");
                    }
                    long sendTime = bundle.getLong("google.sent_time");
                    // Bundle.getInt gives 0 when google.ttl is absent, so the event then reports a
                    // ttl of 0.
                    int ttl = bundle.getInt("google.ttl");
                    long receiveTime = System.currentTimeMillis();

                    // Obtain the FirebaseAnalytics instance.
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

                    String analyticsId = "af_push_receive";
                    String afPushType = "af_push_type";
                    String afPushUrl = "af_push_url";
                    String afPushId = "af_push_id";
                    String afPushSendTime = "af_push_send_time";
                    String afPushExt = "af_ext";
                    String afPushDuration = "af_push_duration";
                    String afPushReceiveTime = "af_push_receive_time";
                    String afPushTTL = "af_google_ttl";

                    Bundle params = new Bundle();
                    params.putString(afPushType, comesFrom);
                    params.putString(afPushUrl, token);
                    params.putString(afPushId, gId);
                    params.putString(afPushExt, extStr);
                    params.putLong(afPushSendTime, sendTime);
                    params.putLong(afPushReceiveTime, receiveTime);
                    params.putInt(afPushTTL, ttl);

                    // The duration is added only when a send time was present. For example, a send
                    // time of 1000 ms and a receive time of 4500 ms give 3500.
                    if(sendTime!=0 && receiveTime!=0){
                        params.putLong(afPushDuration, receiveTime - sendTime);
                    }

                    // Each received push produces exactly one analytics event, whether or not a
                    // notification is later shown.
                    mFirebaseAnalytics.logEvent(analyticsId, params);
                }
                break;
        }
    }
}
