/*
 * Sends one GET to a URL taken from the job extras under "url" and ends the job when the request
 * answers or fails; the response is only logged.
 */
package com.quaderel.news.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.PersistableBundle;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;
import com.quaderel.news.util.LogUtils;
import com.android.volley.VolleyError;

@RequiresApi
public class TimeReportJobService extends JobService {
    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        PersistableBundle persistableBundle = jobParameters.getExtras();
        // Missing extras or an empty url return false: the job ends immediately and no request is
        // made.
        if (persistableBundle == null) {
            return false;
        }
        String url = persistableBundle.getString("url");
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        new HttpRequester("TimeReportJobService").httpGetStr(url, null, false, new Http.HttpCallback() {
            @Override
            public void onCache(String content) {
            }

            @Override
            public void onResponse(String content) {
                LogUtils.logDebug("TimeReportJobService", content);
                // On success the requested url is logged at error level; on failure the error is
                // logged.
                LogUtils.logError("TimeReportJobService", "url:" + url);
                jobFinished(jobParameters, false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.logError("TimeReportJobService", "error:" + error);
                // false: failed reports are not rescheduled.
                jobFinished(jobParameters, false);
            }

            @Override
            public void onNotModify() {
            }
        });
        // The GET runs on after this returns; true keeps the job until a callback calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(final JobParameters params) {
        // false: a job stopped early is dropped.
        return false;
    }
}
