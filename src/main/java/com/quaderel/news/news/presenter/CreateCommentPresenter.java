/*
 * Posts a new comment as form parameters and hands the raw response body, or the Volley error, to
 * the attached view. forum_id 0 targets the article comment endpoint and any other value the tweet
 * endpoint, both keyed by article_id. Cached and not-modified responses are ignored, and nothing
 * happens once the view has detached.
 */
package com.quaderel.news.news.presenter;

import com.android.volley.VolleyError;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.net.Http;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.news.contract.CreateCommentContract;

import java.util.Map;

public class CreateCommentPresenter extends BasePresenter<CreateCommentContract.View2> implements CreateCommentContract.Presenter {
    private HttpRequester requestModel;

    public CreateCommentPresenter(String activityId) {
        super(activityId);
        this.requestModel = new HttpRequester(activityId);
    }

    public void createComment(String article_id, Map<String, String> params, final int forum_id) {
        final String url = forum_id == 0 ? (ApiHosts.apiHost
                + "/afcomment/articles/create_comment/" + article_id) : (ApiHosts.apiHost
                + "/afcomment/tweets/create_comment/" + article_id);
        // The string body is forwarded unparsed, so the view has to read the created comment from
        // it.
        requestModel.httpPostStr(url, params, false, new Http.HttpCallback() {
            @Override
            public void onResponse(String response) {
                if(!isViewAttached()) return;
                getView().onResponseCreateCommentOk(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if(!isViewAttached()) return;
                getView().onResponseCreateCommentError(error);
            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onCache(String response) {

            }
        });
    }
}
