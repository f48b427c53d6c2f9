/*
 * Fetches one feed item as a raw JSON string, parses its "data" object into an OnePageModel with
 * fastjson, and passes it to the attached view, marking whether it came from cache.
 */
package com.quaderel.news.news.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.net.Http;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.news.contract.OnePageDetailContract;
import com.quaderel.news.util.CommonUtils;
import com.alnodor.news.core.model.OnePageModel;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class OnePageTweetPresenter extends BasePresenter<OnePageDetailContract.View2> implements OnePageDetailContract.Presenter {

    private HttpRequester requester;

    public OnePageTweetPresenter(String tag) {
        super(tag);
        // The requester shares the presenter's tag.
        requester = new HttpRequester(tag);
    }

    @Override
    public void loadOnePageDetail(int tabId, String tweetId) {
        StringBuilder url = new StringBuilder(ApiHosts.ARTICLE_HOST);
        // tabId fills the id parameter and tweetId fills type; for example, tabId 3 and tweetId
        // "t9" give "/app/tweet/info?id=3&type=t9".
        url.append("/app/tweet/info?id=")
                .append(tabId)
                .append("&type=")
                .append(tweetId);

        // The true flag is passed unchanged to httpGetStr; not-modified results are ignored.
        requester.httpGetStr(url.toString(), null, true, new Http.HttpCallback<String>() {
            @Override
            public void onResponse(String response) {
                if (!isViewAttached()) {
                    return;
                }
                try {
                    JSONObject result = new JSONObject(response);
                    // A response without a "data" key returns silently, and the view gets neither
                    // onResponse nor onError.
                    if (!result.has("data")) {
                        return;
                    }
                    OnePageModel data = JSON.parseObject(result.getString("data"), OnePageModel.class);
                    // Text is localized only for fresh responses; the cached copy below is shown
                    // as stored.
                    if (data.has_local_time == 1) {
                        if (!TextUtils.isEmpty(data.text)) {
                            data.text = CommonUtils.localizeText(data.text);
                        }
                    }
                    getView().onResponse(data, false);
                    // This return keeps the success path from reaching onError below.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                }
                // Reached only when either JSON parser threw; it is reported as an error with no
                // VolleyError.
                getView().onError(null);
            }

            @Override
            public void onCache(String response ) {
                if (!isViewAttached()) {
                    return;
                }
                // Parse failures of a cached copy are printed and dropped without calling onError.
                try {
                    JSONObject result = new JSONObject(response);
                    if (!result.has("data")) {
                        return;
                    }
                    OnePageModel data = JSON.parseObject(result.getString("data"), OnePageModel.class);
                    getView().onResponse(data, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isViewAttached()) {
                    return;
                }
                getView().onError(error);
            }
        });
    }
}
