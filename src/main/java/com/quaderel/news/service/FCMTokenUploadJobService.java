/*
 * Uploads a push token in a job. The token comes from the job extras under "FCM_TOKEN" and is
 * POSTed with platform "airship" to ApiHosts.apiHost plus "/afuser/app/device/updatePush". It is
 * saved locally only after a successful response, and either callback ends the job with
 * jobFinished.
 */
package com.quaderel.news.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.PersistableBundle;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

@RequiresApi
public class FCMTokenUploadJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        // Each missing input returns false, meaning no work is pending, so the job ends at once
        // without a request.
        if (jobParameters == null) {
            return false;
        }
        PersistableBundle persistableBundle = jobParameters.getExtras();
        if (persistableBundle == null) {
            return false;
        }
        final String fcm_token = persistableBundle.getString("FCM_TOKEN");
        if (TextUtils.isEmpty(fcm_token)) {
            return false;
        }
        final String url = ApiHosts.apiHost + "/afuser/app/device/updatePush";
        HttpRequester httpRequester = new HttpRequester("FCMTokenUploadJobService");
        Map<String, String> params = new HashMap<>();
        params.put("fcm_id", fcm_token);
        params.put("platform", "airship");
        httpRequester.httpPost(url, CommonUtils.getRequestHeaders(this), params, String.class, new Http.ResponseCallback<String>() {
            @Override
            public void onCache(String content) {
            }

            @Override
            public void onResponse(String content) {
                LogUtils.logDebug("FCMTokenUploadJobService", "uploadFCMToken onResponse:" + content);
                // Because the token is saved only here, a failed upload leaves the stored token
                // unchanged, and the saved value is the last one the server answered for.
                PreferenceUtil.saveFcmToken(getApplicationContext(), fcm_token);
                jobFinished(jobParameters, false);
            }

            @Override
            public void onNotModify() {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.logDebug("FCMTokenUploadJobService", "uploadFCMToken onErrorResponse:" + error);
                // false: a failed upload is not rescheduled by the system.
                jobFinished(jobParameters, false);
            }
        });
        // true keeps the job alive until one of the callbacks calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(final JobParameters params) {
        return false;
    }
}
