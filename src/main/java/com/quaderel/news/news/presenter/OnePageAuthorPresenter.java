/*
 * Fetches one author's info by id and hands the parsed data, or a failure, to the attached view;
 * cached and not-modified results are ignored.
 */
package com.quaderel.news.news.presenter;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.net.Http;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.news.contract.AuthorContract;
import com.quaderel.news.news.model.AuthorResponseModel;
import com.android.volley.VolleyError;

public class OnePageAuthorPresenter extends BasePresenter<AuthorContract.View2> implements AuthorContract.Presenter {

    /**
     * Uses the same tag string as the base presenter.
     */
    private HttpRequester requester = new HttpRequester("OnePageAuthorPresenterImpl");

    public OnePageAuthorPresenter() {
        super("OnePageAuthorPresenterImpl");
    }

    @Override
    public void loadAuthor(final Context context, int authorId) {
        // The id goes into the query string; for example, authorId 15 gives ARTICLE_HOST +
        // "/app/author/info?id=15".
        String url = ApiHosts.ARTICLE_HOST + "/app/author/info?id=" + authorId;
        // The anonymous TypeReference subclass keeps the generic type so fastjson can parse into
        // AuthorResponseModel.
        requester.httpGet(url, null, new TypeReference<AuthorResponseModel>() {
        }, new Http.ResponseCallback<AuthorResponseModel>() {
            @Override
            public void onResponse(AuthorResponseModel response) {
                if (!isViewAttached()) {
                    return;
                }
                // A successful response with no body or no data is reported as an error with a
                // null VolleyError, which sets it apart from a network failure that carries one.
                if (response != null && response.data != null) {
                    getView().onResponseAuthorSuccess(response.data);
                } else {
                    getView().onResponseAuthorError(null);
                }
            }

            @Override
            public void onCache(AuthorResponseModel response) {

            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isViewAttached()) {
                    return;
                }
                getView().onResponseAuthorError(error);
            }
        });

    }
}
