/*
 * Push events and session time are reported through JobScheduler jobs: AppService.recordPush and
 * startTimeService each leave a pending job, which pendingJob finds by its service class. runToEnd
 * builds that service with Robolectric and calls onStartJob with parameters that
 * Background.jobParameters makes from the job's id and extras. It then runs the main looper until
 * the service reports the job finished without a reschedule. The referrer test starts WorkManager
 * itself and waits for the single AppWorker-tagged work to succeed.
 */
package com.quaderel.news.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.quaderel.news.AppStart;
import com.quaderel.news.receiver.InstallReferrerReceiver;

import com.quaderel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A push event and the session time go to the stat host as jobs; each job keeps running until its
 * request has an answer, then finishes without asking for a retry. An install referrer registers
 * its campaign through AppWorker.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAnalyticsTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp before each test and read by pendingJob.
     */
    private JobScheduler mScheduler;

    @Before
    public void setUp() throws Exception {
        mScheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /**
     * Matching is by the job's service class name. A missing job throws an AssertionError naming
     * the service instead of returning null.
     */
    private JobInfo pendingJob(Class<?> service) {
        for (JobInfo job : mScheduler.getAllPendingJobs()) {
            if (job.getService().getClassName().equals(service.getName())) return job;
        }
        throw new AssertionError("no job for " + service.getSimpleName());
    }

    private <T extends JobService> void runToEnd(Class<T> service) throws Exception {
        JobInfo job = pendingJob(service);
        final T instance = Robolectric.buildService(service).create().get();
        // true from onStartJob means the job goes on working after the call returns and reports
        // its end later.
        assertTrue("the job waits for its request", instance.onStartJob(Background.jobParameters(job.getId(), job.getExtras())));
        Background.waitFor(() -> shadowOf(instance).getIsJobFinished());
        // No reschedule request means the job's request got an answer rather than a retry.
        assertTrue(!shadowOf(instance).getIsRescheduleNeeded());
    }

    @Test
    public void pushEventAndSessionTimeAreReported() throws Exception {
        // The two times are 1000 and 1750, so the job's duration extra is expected to be 1750 -
        // 1000 = 750.
        AppService.recordPush(mContext, "OPENED", "quaderel://news/2", "m-1", "airship_job", "{}", 1000L, 1750L);
        JobInfo push = pendingJob(PushAnalyseJobService.class);
        assertEquals("OPENED", push.getExtras().getString("action"));
        assertEquals(750L, push.getExtras().getLong("duration"));
        runToEnd(PushAnalyseJobService.class);

        AppService.startTimeService(mContext);
        // The time job's url extra must point at the server's /analyse/time path.
        assertTrue(pendingJob(TimeReportJobService.class).getExtras().getString("url").startsWith(StubServer.baseUrl() + "/analyse/time"));
        runToEnd(TimeReportJobService.class);
    }

    @Test
    public void installReferrerRegistersTheCampaign() throws Exception {
        // This test's server rule was created without WorkManager, so WorkManager is started here
        // before the receiver runs.
        Background.startWorkManager(mContext);
        new InstallReferrerReceiver().onReceive(mContext, new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=friends&invite=K7"));

        // The test polls the tag query until exactly one AppWorker work exists and it has
        // SUCCEEDED. Work that is still enqueued or running keeps the test waiting.
        Background.waitFor(() -> {
            List<WorkInfo> works = WorkManager.getInstance(mContext).getWorkInfosByTag(AppWorker.class.getName()).get();
            return works.size() == 1 && works.get(0).getState() == WorkInfo.State.SUCCEEDED;
        });
    }
}
