/*
 * Uploads a debug log file as a multipart POST on a background thread and hands the parsed reply
 * to a subclass's onResult. doInBackground calls upload, which builds the request with the shared
 * headers plus a lang header. onPostExecute then passes the result through dispatchResult. The
 * Activity is held only through a SoftReference, so the result is dropped once the Activity is
 * gone, while strings and headers fall back to the app context.
 */
package com.quaderel.news.user.helper;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.R;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.http.HttpClientFactory;
import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.model.ShopResultModel;
import com.quaderel.news.util.CommonUtils;
import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.File;
import java.lang.ref.SoftReference;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

/**
 * DebugLog上传专用的AsyncTask。
 */
public abstract class DebugLogUploadTask extends AsyncTask<String, Integer, ShopResultModel> {
    /**
     * Held softly so that the task does not keep the Activity alive; dispatchResult and context
     * both read it at the moment of use.
     */
    public SoftReference<Activity> activityRef;
    private String logPath;

    public DebugLogUploadTask(Activity context, String logPath) {
        activityRef = new SoftReference<Activity>(context);
        this.logPath = logPath;
    }

    /**
     * Calls onResult only while the Activity is still referenced; otherwise the result, including
     * null, is discarded.
     */
    protected void dispatchResult(ShopResultModel result) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        onResult(result);
    }

    @Override
    protected void onPostExecute(ShopResultModel result) {
        dispatchResult(result);
    }

    @Override
    protected ShopResultModel doInBackground(String... params) {
        return upload(params);
    }

    protected ShopResultModel upload(String... params) {
        DefaultHttpClient httpClient;
        // Network type 0 gets createClient(30000); any other type gets createClient(60000).
        if (CommonUtils.getNetworkType(activityRef.get()) == 0) {
            httpClient = HttpClientFactory.createClient(30000);
        } else {
            httpClient = HttpClientFactory.createClient(60000);
        }

        HttpPost httpPost = null;
        try {
            BasicHttpContext localContext = new BasicHttpContext();
            httpPost = new HttpPost(ApiHosts.apiHost + "/v2/uplog");

            MultipartEntity mhe = new MultipartEntity();
            ContentBody cbFile = new FileBody(new File(logPath));
            Charset chars = Charset.forName("UTF-8");
            ContentBody cbSource = new StringBody("android", chars);
            // The file is sent under the part name debug_log, with p set to android as a UTF-8
            // string part.
            mhe.addPart("debug_log", cbFile);
            mhe.addPart("p", cbSource);
            httpPost.setEntity(mhe);
            // The shared headers are added first and lang after them, so both are sent on the
            // request.
            for (java.util.Map.Entry<String, String> header : CommonUtils.getHeaders(context()).entrySet()) {
                httpPost.addHeader(header.getKey(), header.getValue());
            }
            httpPost.addHeader("lang", context().getString(R.string.lang));

            // Going through FirebasePerfHttpClient lets Firebase Performance Monitoring record the
            // call while still returning the response.
            HttpResponse response = FirebasePerfHttpClient.execute(httpClient, httpPost, localContext);

            int statusCode = response.getStatusLine().getStatusCode();
            ShopResultModel result = null;

            // Only status 200 parses the body into a ShopResultModel; 400 and 500 give an empty
            // model, and any other status returns null.
            if (statusCode == 200) {
                String value = EntityUtils.toString(response.getEntity(), "utf-8");
                result = JSON.parseObject(value, ShopResultModel.class);
            } else if (statusCode == 400) {
                String value = EntityUtils.toString(response.getEntity(), "utf-8");
                ErrorEntity errorEntity = JSON.parseObject(value, ErrorEntity.class);
                result = new ShopResultModel();
            } else if (statusCode == 500) {
                String value = EntityUtils.toString(response.getEntity(), "utf-8");
                ErrorEntity errorEntity = new ErrorEntity();
                errorEntity.setMessage(context().getString(R.string.server_exception));
                errorEntity.setErrCode(100);
                result = new ShopResultModel();
            }

            return result;
        } catch (ConnectTimeoutException connectTimeoutException) {
            connectTimeoutException.printStackTrace();
            ErrorEntity errorEntity = new ErrorEntity();
            errorEntity.setMessage(context().getString(R.string.request_timeout));
            errorEntity.setErrCode(100);
            ShopResultModel result = new ShopResultModel();
            return result;
        } catch (OutOfMemoryError error) {
            // big file不处理
            error.printStackTrace();
            ErrorEntity errorEntity = new ErrorEntity();
            errorEntity.setMessage(context().getString(R.string.file_too_large));
            errorEntity.setErrCode(100);
            ShopResultModel result = new ShopResultModel();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
            ErrorEntity errorEntity = new ErrorEntity();
            errorEntity.setMessage(context().getString(R.string.request_fail));
            errorEntity.setErrCode(100);
            ShopResultModel result = new ShopResultModel();
            return result;
        } finally {
            // abort runs on every exit from the try and releases the request whether or not the
            // body was read.
            httpPost.abort();
        }
    }

    /** The Activity, or the app's context once it is collected, so the upload goes on without it. */
    private Context context() {
        Activity activity = activityRef.get();
        return activity != null ? activity : BaseApplication.getAppContext();
    }

    /**
     * Runs on the UI thread from onPostExecute, and only while the Activity is still referenced.
     */
    protected abstract void onResult(ShopResultModel result);
}
