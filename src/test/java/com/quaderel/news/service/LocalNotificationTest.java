package com.quaderel.news.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.quaderel.news.common.model.LocalNotificationModel;
import com.quaderel.stubserver.StubHosts;
import com.quaderel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local notifications the server lists are scheduled as jobs due at their push time; when one
 * runs the notification shows, and its tap opens the link with the whole model (LOCAL_MODEL).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        StubHosts.pointAppAt(mContext, StubServer.start(0));
        Background.startWorkManager(mContext);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** The job of a local notification (WorkManager schedules its own jobs too). */
    private static JobInfo notificationJob(JobScheduler scheduler) {
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (job.getService().getClassName().equals(AFLocalNotificationJobService.class.getName())) return job;
        }
        return null;
    }

    @Test
    public void listedNotificationIsScheduledThenShown() throws Exception {
        AppWorker.requestLocalNotification(mContext, "in");

        JobScheduler scheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        Background.waitFor(() -> notificationJob(scheduler) != null);
        JobInfo job = notificationJob(scheduler);
        assertEquals("local_notification", job.getExtras().getString("job_type"));
        // due at the listed push_time (2030-01-01)
        long due = System.currentTimeMillis() + job.getMinLatencyMillis();
        assertTrue(Math.abs(due - 1893456000000L) < 60000);

        Robolectric.buildService(AFLocalNotificationJobService.class).create().get()
                .onStartJob(Background.jobParameters(job.getId(), job.getExtras()));
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Background.waitFor(() -> shadowOf(manager).size() == 1);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Derby day", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("quaderel://match/1003", tap.getDataString());
        LocalNotificationModel model = tap.getParcelableExtra("LOCAL_MODEL");
        assertEquals("1003", model.relate_id);
        ResolveInfo handler = mContext.getPackageManager().resolveActivity(tap, 0);
        assertEquals("com.quaderel.news.EmptySplashActivity", handler.activityInfo.targetActivity);
    }
}
