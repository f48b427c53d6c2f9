/*
 * AppWorker.requestLocalNotification schedules the notifications the server lists as alarms, each
 * carrying a PendingIntent with the action com.quaderel.news.ALARM_TASK. The tests pick those
 * alarms out of the scheduled ones, fire them with send(), and run the main looper until the
 * notification manager holds the result. The first test follows one listed entry from its alarm to
 * the shown notification and then to the tap intent. The second schedules two models directly
 * through CommonUtils with the same scheme and checks that each tap intent still carries its own
 * model.
 */
package com.quaderel.news.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.quaderel.news.AppStart;
import com.quaderel.news.common.model.LocalNotificationModel;
import com.quaderel.news.util.CommonUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The local notifications the server lists are scheduled as alarms; when one goes off the
 * notification shows, and its tap opens the link with the whole model (LOCAL_MODEL).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    /**
     * WorkManager is started with the server because it sets an alarm of its own, which
     * notificationAlarm has to skip.
     */
    @Rule
    public final AppStart.Server mServer = new AppStart.Server().withWorkManager();
    private final Context mContext = RuntimeEnvironment.getApplication();

    /** The alarm of a local notification (WorkManager keeps one of its own). */
    private static ShadowAlarmManager.ScheduledAlarm notificationAlarm(ShadowAlarmManager alarms) {
        // An alarm without a PendingIntent is skipped before its saved intent is read. A null
        // return lets waitFor keep polling until scheduling has finished.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && "com.quaderel.news.ALARM_TASK".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void listedNotificationIsScheduledThenShown() throws Exception {
        // The request completes asynchronously, so the alarm is looked up only after waiting for
        // it.
        AppWorker.requestLocalNotification(mContext, "in");

        ShadowAlarmManager alarms = shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));
        Background.waitFor(() -> notificationAlarm(alarms) != null);
        ShadowAlarmManager.ScheduledAlarm alarm = notificationAlarm(alarms);
        // The trigger time is compared in milliseconds, the unit the alarm is stored in.
        assertEquals(1893456000000L, alarm.triggerAtTime);

        // send() delivers the saved intent as the alarm would when it goes off. The notification
        // is posted later, so the test waits for it.
        alarm.operation.send();
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Background.waitFor(() -> shadowOf(manager).size() == 1);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Derby day", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // getSavedIntent reads back the intent inside the tap PendingIntent without firing it.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("quaderel://match/1003", tap.getDataString());
        LocalNotificationModel model = tap.getParcelableExtra("LOCAL_MODEL");
        assertEquals("1003", model.relate_id);
        ResolveInfo handler = mContext.getPackageManager().resolveActivity(tap, 0);
        // targetActivity is filled in when the resolved entry is an activity-alias, so the tap
        // reaches EmptySplashActivity through an alias.
        assertEquals("com.quaderel.news.EmptySplashActivity", handler.activityInfo.targetActivity);
    }

    /** Two notifications with the same link: a tap on the older one opens its own model, not the newer one's. */
    @Test
    public void notificationsWithOneLinkOpenTheirOwnModels() throws Exception {
        // Two models, ids 1 and 2, share one scheme but differ in title ("Derby day 1", "Derby day
        // 2") and push_time (1893456001 and 1893456002).
        for (int id = 1; id <= 2; id++) {
            LocalNotificationModel model = new LocalNotificationModel();
            model.id = id;
            model.push_time = 1893456000L + id;
            model.title = "Derby day " + id;
            model.content = "City v United kicks off soon.";
            model.scheme = "quaderel://match/1003";
            CommonUtils.scheduleLocalNotification(mContext, model);
        }
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each matching alarm is fired in turn, and the test waits for exactly one more
        // notification before firing the next. This ties each send to its own notification.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if ("com.quaderel.news.ALARM_TASK".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                int shown = shadowOf(manager).size();
                alarm.operation.send();
                Background.waitFor(() -> shadowOf(manager).size() == shown + 1);
            }
        }
        // Two notifications means neither one replaced the other.
        assertEquals(2, shadowOf(manager).size());
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            // Each notification's model must carry the title that notification displays. A model
            // shared between the two would fail for one of them.
            LocalNotificationModel model = shadowOf(shown.contentIntent).getSavedIntent().getParcelableExtra("LOCAL_MODEL");
            assertEquals(shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString(), model.title);
        }
    }
}
