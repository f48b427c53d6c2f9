/*
 * Turns an alarm broadcast into a posted notification. The model is unpacked from the intent's
 * bytes, and its thumbnail is fetched to a local file when one is named. The Notification is built
 * on an io thread and posted on the main thread. Posting takes its id from the
 * "local_notification_id" preference, the same counter AFLocalNotificationJobService advances, so
 * notifications from both paths share one id range and a new one replaces whatever was posted 999
 * notifications earlier.
 */
package com.quaderel.news.receiver;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.quaderel.news.common.model.LocalNotificationModel;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.managers.LocalNotificationManager;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * Shows a local notification for the "com.quaderel.news.ALARM_TASK" broadcast, whose "DATA"
 * extra carries a parcelled LocalNotificationModel. Other actions are ignored.
 */
public class AlarmTaskBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        LogUtils.logDebug("AlarmTaskBroadcastReceiver", "AlarmTaskBroadcastReceiver:" + intent);
        if (!"com.quaderel.news.ALARM_TASK".equals(intent.getAction())) {
            return;
        }
        // unmarshall rebuilds the model from the raw byte extra through its Parcelable CREATOR; a
        // null result ends handling without posting anything.
        final LocalNotificationModel model = CommonUtils.unmarshall(intent.getByteArrayExtra("DATA"), LocalNotificationModel.CREATOR);
        if (model == null) {
            return;
        }
        // The thumbnail download happens here, before the Rx chain, so it runs on the thread that
        // called onReceive. Only a file that exists is stored in local_file_path; otherwise the
        // field keeps its unmarshalled value.
        if (!TextUtils.isEmpty(model.thumb)) {
            File file = ImageLoaderManager.getInstance().downloadImage(context, model.thumb, null);
            if (file != null && file.exists()) {
                model.local_file_path = file.getAbsolutePath();
            }
        }
        // buildNotification runs on Schedulers.io() and observeOn hands the result to the main
        // thread, where it is posted. An exception thrown while building reaches onError, which is
        // empty, so nothing is shown for that alarm.
        Observable.create(new ObservableOnSubscribe<Notification>() {
            @Override
            public void subscribe(ObservableEmitter<Notification> e) throws Exception {
                LocalNotificationManager localNotificationManager = new LocalNotificationManager(context);
                Notification notification = localNotificationManager.buildNotification(context, model);
                e.onNext(notification);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Notification>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Notification value) {
                showNotification(value);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            public void showNotification(Notification notification) {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                // The stored value is the id for this notification (0 on first use); the value
                // after it is written back for the next post.
                int id = PreferenceUtil.getInt(context, "local_notification_id", 0);
                int currentId = id + 1;
                int notifyId = id;
                notificationManager.notify(notifyId, notification);
                // Notification ids cycle below 999
                if (currentId >= 999) {
                    currentId = 0;
                }
                // Example: stored 5 posts id 5 and stores 6; stored 998 posts id 998, currentId
                // becomes 999 and is reset, so the next post uses id 0.
                PreferenceUtil.putInt(context, "local_notification_id", currentId);
            }
        });
    }
}
