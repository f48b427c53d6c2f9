/*
 * Handles Airship push-library callbacks for channel registration and for push receive, open and
 * dismiss events. Channel creation and update both send a local ACTION_UPDATE_CHANNEL broadcast,
 * and creation also saves a channel state and uploads device info with the new channel id. Each
 * push event reads url, comes_from, af_ext and a push id from the push bundle and stores them
 * through CommonUtils.insertPushRecord, under the source "airship_job" plus comes_from. When that
 * insert returns zero or less, the same data goes to AppService.recordPush instead. Open events
 * also launch the url through NotificationHelper before recording.
 */
package com.quaderel.news.fcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quaderel.news.managers.NotificationHelper;
import com.quaderel.news.service.AppService;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.urbanairship.AirshipReceiver;
import com.urbanairship.push.PushMessage;

public class AFAirshipReceiver extends AirshipReceiver {

    @Override
    protected void onChannelCreated(@NonNull Context context, @NonNull String channelId) {
        LogUtils.logInfo("AFAirshipReceiver", "-==Channel created. Channel Id:" + channelId + ".");
        // LocalBroadcastManager delivers ACTION_UPDATE_CHANNEL only to receivers registered inside
        // this app process, and onChannelUpdated sends the same action.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_UPDATE_CHANNEL"));
        // The channel state of 1 is saved only on creation, and neither the update nor the failure
        // callback changes it.
        PreferenceUtil.saveChannelState(context, 1);
        // Device info is uploaded with an empty first argument and the new channel id, and only
        // here, not when the channel is later updated.
        AppWorker.uploadDeviceInfo(context, "", channelId);
    }

    @Override
    protected void onChannelUpdated(@NonNull Context context, @NonNull String channelId) {
        LogUtils.logInfo("AFAirshipReceiver", "-==Channel updated. Channel Id:" + channelId + ".");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_UPDATE_CHANNEL"));
    }

    @Override
    protected void onChannelRegistrationFailed(@NonNull Context context) {
        // A failed registration is only logged, with no broadcast and no saved state, so listeners
        // keep whatever channel they last saw.
        LogUtils.logInfo("AFAirshipReceiver", "-==Channel registration failed.");
    }

    @Override
    protected void onPushReceived(@NonNull Context context, @NonNull PushMessage message, boolean postedNotification) {
        // The event is recorded whether or not Airship posted a notification, and
        // postedNotification appears only in this log line.
        LogUtils.logInfo("AFAirshipReceiver", "Received push message. Alert: " + message.getAlert() + ". posted notification: " + postedNotification);

        Bundle bundle = message.getPushBundle();
        // Unlike the open and dismiss handlers, url is not replaced with "" here, so a push
        // without a url extra is recorded with a null url.
        String url = bundle.getString("url");
        String comesFrom = bundle.getString("comes_from");
        String ext = bundle.getString("af_ext");

        // A missing comes_from makes the source plain "airship_job". For example, comes_from
        // "news" gives "airship_jobnews".
        if(TextUtils.isEmpty(comesFrom)){
            comesFrom = "";
        }

        // Airship's canonical push id is preferred, and google.message_id is the fallback. The id
        // can still be null if both are absent.
        String pushId  = bundle.getString("com.urbanairship.push.CANONICAL_PUSH_ID");
        if(TextUtils.isEmpty(pushId)){
            pushId = bundle.getString("google.message_id");
        }

        // Bundle.getLong gives 0 when google.sent_time is absent. Only this receive event carries
        // a real send time, and the open and dismiss events pass 0.
        long sendtime = bundle.getLong("google.sent_time");
        long receiveTime = System.currentTimeMillis();
        int count = CommonUtils.insertPushRecord(context, "airship_job"+comesFrom, url, "RECEIVED", pushId,ext, sendtime, receiveTime);
        // A count of zero or less sends the same event to AppService.recordPush, so each event
        // takes exactly one of the two recording paths.
        if (count <= 0){
            AppService.recordPush(context, "RECEIVED", url, pushId ,"airship_job"+comesFrom, ext, sendtime, receiveTime);
        }
    }

    @Override
    protected void onNotificationPosted(@NonNull Context context, @NonNull AirshipReceiver.NotificationInfo notification) {
        LogUtils.logInfo("AFAirshipReceiver", "Notification posted. Alert: " + notification.getMessage().getAlert() + ". NotificationId: " + notification.getNotificationId());
    }


    @Override
    protected boolean onNotificationOpened(@NonNull Context context, @NonNull AirshipReceiver.NotificationInfo notification) {
        LogUtils.logInfo("AFAirshipReceiver", "Notification opened. Alert: " + notification.getMessage().getAlert() + ". NotificationId: " + notification.getNotificationId());
        // The bundle parsing here matches the button variant and onNotificationDismissed: url
        // falls back to "", the push id falls back to google.message_id, and comes_from falls back
        // to "".
        Bundle bundle = notification.getMessage().getPushBundle();
        String url = bundle.getString("url");
        String ext = bundle.getString("af_ext");
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        LogUtils.logInfo("AFAirshipReceiver", "url:" + url);
        String pushId  = bundle.getString("com.urbanairship.push.CANONICAL_PUSH_ID");
        if(TextUtils.isEmpty(pushId)){
            pushId = bundle.getString("google.message_id");
        }

        String comesFrom = bundle.getString("comes_from");
        if(TextUtils.isEmpty(comesFrom)){
            comesFrom = "";
        }
        // The url is opened before the event is recorded, so the launch does not wait on the
        // database insert or the service call.
        NotificationHelper.openNotificationIntent(context, url);
        int count = CommonUtils.insertPushRecord(context, "airship_job"+comesFrom, url, "OPENED", pushId, ext,0, System.currentTimeMillis());
        if (count<=0) {
            AppService.recordPush(context, "OPENED", url, pushId ,"airship_job"+comesFrom, ext,0, System.currentTimeMillis());
        }
        // Returning true tells the Airship receiver that the open was handled here.
        return true;
    }

    @Override
    protected boolean onNotificationOpened(@NonNull Context context, @NonNull AirshipReceiver.NotificationInfo notification, @NonNull AirshipReceiver.ActionButtonInfo actionButton) {
        LogUtils.logInfo("AFAirshipReceiver", "Notification action button opened. Button ID: " + actionButton.getButtonId() + ". NotificationId: " + notification.getNotificationId());
        Bundle bundle = notification.getMessage().getPushBundle();
        String url = bundle.getString("url");
        String ext = bundle.getString("af_ext");
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        LogUtils.logInfo("AFAirshipReceiver", "url:" + url);

        String pushId  = bundle.getString("com.urbanairship.push.CANONICAL_PUSH_ID");
        if(TextUtils.isEmpty(pushId)){
            pushId = bundle.getString("google.message_id");
        }

        String comesFrom = bundle.getString("comes_from");
        if(TextUtils.isEmpty(comesFrom)){
            comesFrom = "";
        }
        NotificationHelper.openNotificationIntent(context, url);
        int count = CommonUtils.insertPushRecord(context, "airship_job"+ comesFrom, url, "OPENED", pushId, ext,0, System.currentTimeMillis());
        if (count <= 0) {
            AppService.recordPush(context, "OPENED", url, pushId, "airship_job"+comesFrom, ext,0, System.currentTimeMillis());
        }
        return true;
    }

    @Override
    protected void onNotificationDismissed(@NonNull Context context, @NonNull AirshipReceiver.NotificationInfo notification) {
        Bundle bundle = notification.getMessage().getPushBundle();
        String url = bundle.getString("url");
        String ext = bundle.getString("af_ext");
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        LogUtils.logInfo("AFAirshipReceiver", "url:" + url);

        String pushId  = bundle.getString("com.urbanairship.push.CANONICAL_PUSH_ID");
        if(TextUtils.isEmpty(pushId)){
            pushId = bundle.getString("google.message_id");
        }

        String comesFrom = bundle.getString("comes_from");
        if(TextUtils.isEmpty(comesFrom)){
            comesFrom = "";
        }
        int count = CommonUtils.insertPushRecord(context, "airship_job"+comesFrom, url, "DISMISSED", pushId, ext,0, System.currentTimeMillis());
        if (count <= 0) {
            AppService.recordPush(context, "DISMISSED", url, pushId, "airship_job"+comesFrom, ext,0, System.currentTimeMillis());
        }
    }
}
