/*
 * Receives a refreshed Firebase Cloud Messaging token, asks the push provider bridge for a
 * registration update, and then hands the token to one of two upload paths. On API 21 and above it
 * queues a JobScheduler job aimed at FCMTokenUploadJobService, with the token in the job extras
 * and the job id taken from a counter kept in PreferenceUtil. If scheduling returns 0, or the
 * device is below API 21, AppService.uploadFcmToken is called instead. A null or empty token leads
 * to no upload and no log line.
 */
package com.urbanairship.push.fcm;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.quaderel.news.service.AppService;
import com.quaderel.news.service.FCMTokenUploadJobService;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Handles a token passed to onNewToken(): with JobScheduler (API 21+) the upload is queued as a job,
 * otherwise AppService uploads it directly.
 */
public class AirshipFirebaseInstanceIdService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // Runs before any token check, so a registration update is requested even when the token
        // turns out to be empty.
        initAirship(getApplicationContext());

        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        // With no instance from FirebaseInstanceId.getInstance(), nothing is uploaded and nothing is logged.
        if (instanceId == null){
            return;
        }
        String refreshedToken = token;
        if (!TextUtils.isEmpty(refreshedToken)) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                int jobId = scheduleTokenUpload(refreshedToken);
                // A result of 0 covers a missing scheduler, 100 or more pending jobs, and a
                // JobScheduler RESULT_FAILURE, and each of these falls back to the service.
                if (jobId == 0) {
                    // 如果调度失败，则直接用服务处理
                    AppService.uploadFcmToken(this);
                }
            }
            else {
                // API21以下，用服务处理
                AppService.uploadFcmToken(this);
            }
            LogUtils.logDebug("AFFirebaseInstanceIDService", "Refreshed token: " + refreshedToken);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private int scheduleTokenUpload(String fcmToken){
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null){
            return 0;
        }

        // The count is taken over all of this app's pending jobs, not only token uploads.
        int jobCount = jobScheduler.getAllPendingJobs().size();
        if (jobCount >= 100){
            // Limiting the number of active job per application is 100.
            return 0;
        }

        int currentJobId = PreferenceUtil.getTokenUploadJobId(this);
        // Example: a stored id of 5 with 3 pending jobs gives 8, which is at most 99, so 5 is kept
        // and the job id is 1005. A stored id of 95 with 10 pending jobs gives 105, so the id
        // restarts at 0 and the job id is 1000.
        currentJobId = (currentJobId + jobCount <= 99) ? currentJobId : 0;     //如果任务数量超过了最大值，重新启用一轮轮询

        JobInfo.Builder jobBuilder = new JobInfo.Builder(
                currentJobId + 1000, // 以1000位起始
                new ComponentName(getPackageName(), FCMTokenUploadJobService.class.getName()));
        PersistableBundle extras = new PersistableBundle();
        // The token reaches the job only through this extras key.
        extras.putString("FCM_TOKEN", fcmToken);
        jobBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setExtras(extras)
                .build();

        int result = jobScheduler.schedule(jobBuilder.build());
        // The counter advances whatever schedule() returned.
        PreferenceUtil.saveTokenUploadJobId(this, currentJobId + 1);    //下次启用ID

        LogUtils.logDebug("AFFirebaseInstanceIDService", "onPushReceived JobScheduler:" + result +
                "    Current Job Count:" + jobCount + "  current Job Id:" + (currentJobId + 1));

        return result;
    }

    public static void initAirship(Context context){
        com.urbanairship.push.PushProviderBridge.requestRegistrationUpdate(context);
    }

}
