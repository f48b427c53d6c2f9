/*
 * Reports push analytics in a job. A PushAnalyseModel is read back from the job extras, and its
 * fields are flattened into string parameters. These are POSTed to ApiHosts.statHost plus
 * "analyse/push" with a JSON content type, and both the response and error callbacks log and end
 * the job. PushAnalyseModel carries the same nine fields through a Builder, a PersistableBundle
 * and a Parcel, and each writer must keep the key names or field order its reader expects.
 */
package com.quaderel.news.service;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PersistableBundle;

import androidx.annotation.RequiresApi;

import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

@RequiresApi
public class PushAnalyseJobService extends JobService {

    @SuppressLint("StaticFieldLeak")
    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        // Missing extras arrive as null strings and 0 for the long fields, and are sent that way;
        // e.g. an absent duration goes out as "0".
        PushAnalyseModel analyseModel = PushAnalyseModel.fromJobParameters(jobParameters);
        Map<String, String> params = new HashMap<>();
        params.put("url", analyseModel.url);
        params.put("action", analyseModel.action);
        params.put("date", analyseModel.date);
        params.put("platform", analyseModel.platform);
        params.put("af_ext", analyseModel.afExt);
        params.put("msg_id", analyseModel.msgId);
        params.put("timestamp", String.valueOf(analyseModel.timestamp));
        params.put("send_time", String.valueOf(analyseModel.sendTime));
        params.put("duration", String.valueOf(analyseModel.duration));
        String url = ApiHosts.statHost + "analyse/push";
        // The shared headers are extended with a JSON Content-Type, so the map returned by
        // getHeaders has to accept puts.
        Map<String, String> headers = CommonUtils.getHeaders(this, false);
        headers.put("Content-Type", "application/json; charset=utf-8");
        // The request runs asynchronously; returning true below keeps the job open until
        // onResponse or onErrorResponse calls jobFinished with no reschedule.
        new HttpRequester("PushAnalyseJobService").httpStr(Request.Method.POST, url, params, headers, new Http.HttpCallback() {
            @Override
            public void onCache(String content) {

            }

            @Override
            public void onResponse(String content) {
                LogUtils.logDebug("PushAnalyseJobService", "reportPushPoint onResponse:" + content);
                jobFinished(jobParameters, false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.logDebug("PushAnalyseJobService", "reportPushPoint onErrorResponse:" + error);
                jobFinished(jobParameters, false);
            }

            @Override
            public void onNotModify() {

            }
        }, false, null);
        return true;
    }

    @Override
    public boolean onStopJob(final JobParameters params) {
        // false: a job stopped by the system is dropped rather than retried.
        return false;
    }

    /**
     * Push event data: timestamp, sendTime and duration are longs and the other six fields are
     * strings.
     */
    public static class PushAnalyseModel implements Parcelable {
        public String url;
        public String action;
        public String date;
        public String platform;
        public String msgId;
        public String afExt;
        public long timestamp;
        public long sendTime;
        public long duration;

        /**
         * Copies every Builder field into the new model; reached only through Builder.build.
         */
        private PushAnalyseModel(Builder builder) {
            url = builder.url;
            action = builder.action;
            timestamp = builder.timestamp;
            date = builder.date;
            platform = builder.platform;
            msgId = builder.msgId;
            sendTime = builder.sendTime;
            duration = builder.duration;
            afExt = builder.afExt;
        }

        /**
         * Reads the keys toBundle writes, e.g. msgId under "msg_id" and sendTime under
         * "send_time", so renaming a key on one side alone loses that field. The job's extras must
         * not be null here.
         */
        public static PushAnalyseModel fromJobParameters(JobParameters jobParameters) {
            PersistableBundle persistableBundle = jobParameters.getExtras();
            PushAnalyseModel model = new PushAnalyseModel();
            model.url = persistableBundle.getString("url");
            model.action = persistableBundle.getString("action");
            model.date = persistableBundle.getString("date");
            model.platform = persistableBundle.getString("platform");
            model.msgId = persistableBundle.getString("msg_id");
            model.afExt = persistableBundle.getString("af_ext");
            model.timestamp = persistableBundle.getLong("timestamp");
            model.sendTime = persistableBundle.getLong("send_time");
            model.duration = persistableBundle.getLong("duration");
            return model;
        }

        /**
         * Produces the extras that fromJobParameters reads back, with the same nine keys.
         */
        public PersistableBundle toBundle() {
            PersistableBundle bundle = new PersistableBundle();
            bundle.putString("url", this.url);
            bundle.putString("action", this.action);
            bundle.putString("date", this.date);
            bundle.putString("platform", this.platform);
            bundle.putString("msg_id", this.msgId);
            bundle.putString("af_ext", this.afExt);
            bundle.putLong("timestamp", this.timestamp);
            bundle.putLong("send_time", this.sendTime);
            bundle.putLong("duration", this.duration);
            return bundle;
        }

        public PushAnalyseModel() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order is six strings then three longs. The Parcel constructor reads in exactly this
         * order, so any change must be made in both.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeString(this.action);
            dest.writeString(this.date);
            dest.writeString(this.platform);
            dest.writeString(this.msgId);
            dest.writeString(this.afExt);
            dest.writeLong(this.timestamp);
            dest.writeLong(this.sendTime);
            dest.writeLong(this.duration);
        }

        protected PushAnalyseModel(Parcel in) {
            this.url = in.readString();
            this.action = in.readString();
            this.date = in.readString();
            this.platform = in.readString();
            this.msgId = in.readString();
            this.afExt = in.readString();
            this.timestamp = in.readLong();
            this.sendTime = in.readLong();
            this.duration = in.readLong();
        }

        /**
         * Lets Android rebuild models from a Parcel, e.g. when one is passed in an Intent or
         * Bundle.
         */
        public static final Creator<PushAnalyseModel> CREATOR = new Creator<PushAnalyseModel>() {
            @Override
            public PushAnalyseModel createFromParcel(Parcel source) {
                return new PushAnalyseModel(source);
            }

            @Override
            public PushAnalyseModel[] newArray(int size) {
                return new PushAnalyseModel[size];
            }
        };

        /**
         * Fluent builder in which each setter returns this so calls chain, and build copies the
         * values into a new model; unset strings stay null and unset longs stay 0.
         */
        public static final class Builder {
            private String url;
            private String action;
            private String date;
            private String platform;
            private String msgId;
            private String afExt;
            private long timestamp;
            private long sendTime;
            private long duration;

            public Builder setUrl(String url) {
                this.url = url;
                return this;
            }

            public Builder setAction(String action) {
                this.action = action;
                return this;
            }

            public Builder setTimestamp(long timestamp) {
                this.timestamp = timestamp;
                return this;
            }

            public Builder setSendTime(long sendTime) {
                this.sendTime = sendTime;
                return this;
            }

            public Builder setDuration(long duration) {
                this.duration = duration;
                return this;
            }

            public Builder setDate(String date) {
                this.date = date;
                return this;
            }

            public Builder setPlatform(String platform) {
                this.platform = platform;
                return this;
            }

            public Builder setMsgId(String msgId) {
                this.msgId = msgId;
                return this;
            }

            public Builder setAfExt(String afExt) {
                this.afExt = afExt;
                return this;
            }

            public PushAnalyseModel build() {
                return new PushAnalyseModel(this);
            }
        }
    }
}
