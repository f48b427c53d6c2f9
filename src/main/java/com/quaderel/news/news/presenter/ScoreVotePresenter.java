/*
 * Sends a reader's article rating or poll choices to the server as form posts under
 * ApiHosts.API_HOST, each keyed by the article id in "id". Both methods use the one HttpRequester
 * made in the constructor, and their callbacks only write the response or error to the debug log,
 * so no view hears the outcome.
 */
package com.quaderel.news.news.presenter;

import android.content.Context;

import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.net.Http;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.util.LogUtils;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScoreVotePresenter extends BasePresenter implements BasePresenter2 {
    /**
     * Used as the log tag in every callback of both methods.
     */
    private final String tag = "ScoreVotePresenter";
    private HttpRequester httpClient;
    public ScoreVotePresenter(String url) {
        super(url);
        // Built from the same url handed to the base presenter; shared by both commit methods.
        httpClient = new HttpRequester(url);
    }

    public void commitRate(Context context, String articleId, Map<String, String> scoorData) {
        String url = ApiHosts.API_HOST + "/rate/commit";
        HashMap<String, String> addParams = new HashMap();
        addParams.put("id", articleId);
        if(scoorData != null && !scoorData.isEmpty()) {
            for(String str:scoorData.keySet()) {
                // Each score becomes its own bracketed field, so {"a":"4","b":"5"} posts list[a]=4
                // and list[b]=5 beside id; the fields follow the map's key order, and a null or
                // empty map sends only id.
                addParams.put("list["+str+"]", scoorData.get(str));
            }
        }
        httpClient.httpPostStr(url, addParams, false, new Http.HttpCallback() {
            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.logDebug(tag, "onErrorResponse:" + error);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.logDebug(tag, "onResponse:" + response);
            }

            @Override
            public void onCache(String cache) {

            }
        });
    }

    public void commitPoll(Context context, String articleId, List<String> selectData) {
        String url = ApiHosts.API_HOST + "/poll/commit";
        HashMap<String, String> addParams = new HashMap();
        addParams.put("id", articleId);
        if(selectData != null && !selectData.isEmpty()) {
            // selected options are sent as one comma-separated value
            StringBuilder sb = new StringBuilder();
            Iterator<String> iterator = selectData.iterator();
            // Taking the first element before the loop keeps the separator out of the front:
            // ["x","y","z"] gives "x,y,z" and ["x"] gives "x"; a null or empty list adds no
            // "list[]" field at all.
            if(iterator.hasNext()) {
                sb.append(iterator.next());
            }
            while(iterator.hasNext()) {
                String str = iterator.next();
                sb.append(",").append(str);
            }
            addParams.put("list[]", sb.toString());
        }
        httpClient.httpPostStr(url, addParams, false, new Http.HttpCallback() {
            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.logDebug(tag, "onErrorResponse:" + error);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.logDebug(tag, "onResponse:" + response);
            }

            @Override
            public void onCache(String cache) {

            }
        });
    }

}
