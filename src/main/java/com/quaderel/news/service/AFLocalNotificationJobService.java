/*
 * Job that shows a scheduled local notification from the job's extras and then reports that it was
 * shown. The model is rebuilt from the PersistableBundle and its thumbnail is downloaded when
 * present. The Notification is built on an io thread and posted on the main thread, then a
 * tracking event with the model's fields is flushed. The id comes from the "local_notification_id"
 * counter shared with AlarmTaskBroadcastReceiver, and the job stays open until onError or
 * onComplete calls jobFinished.
 */
package com.quaderel.news.service;

import android.app.Notification;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.PersistableBundle;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import com.quaderel.news.common.model.LocalNotificationModel;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.managers.LocalNotificationManager;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.SensorsTracker;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

@RequiresApi
public class AFLocalNotificationJobService extends JobService {
    @Override
    public boolean onStartJob(final JobParameters params) {
        PersistableBundle bundle = params.getExtras();
        // The model reads its fields from the job extras bundle; downloadImage is then called on
        // the thread running onStartJob, before any work is handed off.
        final LocalNotificationModel model = new LocalNotificationModel(bundle);
        if (!TextUtils.isEmpty(model.thumb)) {
            File file = ImageLoaderManager.getInstance().downloadImage(this, model.thumb, null);
            if (file != null && file.exists()) {
                model.local_file_path = file.getAbsolutePath();
            }
        }
        final Context context = getApplicationContext();
        // Subscribing on io builds the notification, and observeOn main posts it. onNext runs
        // before onComplete, so the post and the tracking event are done before jobFinished ends
        // the job.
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
                // Passing false to jobFinished asks the scheduler not to reschedule, so a failed
                // build is not retried and produces no notification or event.
                AFLocalNotificationJobService.this.jobFinished(params, false);
            }

            @Override
            public void onComplete() {
                AFLocalNotificationJobService.this.jobFinished(params, false);
            }

            public void showNotification(Notification notification) {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                // Reads the id for this post (0 on first use), posts under it and stores id+1,
                // reset to 0 at 999; e.g. stored 998 posts 998 and stores 0.
                int id = PreferenceUtil.getInt(context, "local_notification_id", 0);
                int currentId = id + 1;
                int notifyId = id;
                notificationManager.notify(notifyId, notification);
                // Notification ids cycle below 999
                if (currentId >= 999) {
                    currentId = 0;
                }
                PreferenceUtil.putInt(context, "local_notification_id", currentId);
                // The event is sent after notify, so it is only recorded for a notification that
                // was handed to NotificationManagerCompat.
                new SensorsTracker.SensorsEventBuilder().put("af_local_notification_push_time", model.push_time)
                        .put("af_local_notification_priority", model.priority)
                        .put("af_local_notification_relate_type", model.relate_type)
                        .put("af_local_notification_relate_id", model.relate_id)
                        .put("af_local_notification_scheme", model.scheme)
                        .put("af_local_notification_title", model.title)
                        .put("af_local_notification_content", model.content)
                        .put("af_local_notification_id", model.id)
                        .setEventName("af_local_notification_show").sendAndFlush(context);
            }
        });
        // true tells JobScheduler the work continues asynchronously; the observer's jobFinished
        // calls end it.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false: if the system stops the job early, it is not rescheduled.
        return false;
    }
}
