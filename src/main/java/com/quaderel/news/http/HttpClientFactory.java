package com.quaderel.news.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Apache HTTP clients for the uploads that post multipart bodies.
 */
public class HttpClientFactory {

    /**
     * timeoutMillis bounds both the connect and the read.
     */
    public static DefaultHttpClient createClient(int timeoutMillis) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, timeoutMillis);
        HttpConnectionParams.setSoTimeout(params, timeoutMillis);
        return new DefaultHttpClient(params);
    }
}
