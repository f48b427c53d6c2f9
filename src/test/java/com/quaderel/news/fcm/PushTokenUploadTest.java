/*
 * Follows a new push token from the SDK's token service to the app's upload job. onNewToken has to
 * schedule exactly one pending job for FCMTokenUploadJobService without storing the token yet. The
 * test then starts that job by hand with the job's id and extras, waits for it to report finished
 * and expects the token to be stored. The AppStart.Server rule provides the server the job posts
 * to.
 */
package com.quaderel.news.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.quaderel.news.AppStart;
import com.quaderel.news.service.Background;
import com.quaderel.news.service.FCMTokenUploadJobService;
import com.quaderel.news.util.PreferenceUtil;
import com.urbanairship.push.fcm.AirshipFirebaseInstanceIdService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A new push token is queued as an upload job; the job posts it to /afuser/app/device/updatePush
 * and the app keeps the token once the server took it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTokenUploadTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void newTokenIsUploadedByTheJob() throws Exception {
        AirshipFirebaseInstanceIdService service = Robolectric.buildService(AirshipFirebaseInstanceIdService.class).create().get();
        service.onNewToken("token-42");

        JobScheduler scheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Exactly one job may be pending; a second schedule call with a different id would fail
        // this count.
        assertEquals(1, scheduler.getAllPendingJobs().size());
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        assertEquals(FCMTokenUploadJobService.class.getName(), job.getService().getClassName());
        // The token must not be saved before the server has accepted it.
        assertNull(PreferenceUtil.getFcmToken(mContext));

        FCMTokenUploadJobService upload = Robolectric.buildService(FCMTokenUploadJobService.class).create().get();
        // Robolectric's JobScheduler only records jobs and does not run them, so the job is
        // started directly with parameters built from the pending job. A true return means the
        // work continues after onStartJob returns.
        assertTrue(upload.onStartJob(Background.jobParameters(job.getId(), job.getExtras())));
        // Blocks until the service calls jobFinished, which the shadow reports as finished.
        Background.waitFor(() -> shadowOf(upload).getIsJobFinished());
        assertEquals("token-42", PreferenceUtil.getFcmToken(mContext));
    }
}
