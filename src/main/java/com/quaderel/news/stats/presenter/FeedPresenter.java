/*
 * Loads a paged list of feed items over HTTP and keeps every loaded item in one list that the view
 * reads through getFeeds. loadFeeds builds the first-page URL and requests it with load type 0,
 * which replaces the list when the reply has items. loadMore follows the next-page URL saved from
 * the last reply with load type 1, which appends. Each reply updates that saved URL and tells the
 * view whether more pages exist (2) or not (3). A reply that arrives after the view has detached
 * is dropped, leaving the list and the URL unchanged.
 */
package com.quaderel.news.stats.presenter;

import android.text.TextUtils;

import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.net.Http;
import com.quaderel.news.model.gson.FeedDatasGsonModel;
import com.quaderel.news.model.gson.FeedGsonModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.stats.contract.FeedContract;
import com.android.volley.VolleyError;

import java.util.ArrayList;

public class FeedPresenter extends BasePresenter<FeedContract.FeedListView> implements FeedContract.FeedListContract {

    private HttpRequester httpHelper;
    /**
     * Next-page URL taken from the latest non-null reply; while it is null or empty, loadMore does
     * nothing.
     */
    private String nextUrl;
    /**
     * Returned by reference from getFeeds, so the view sees the in-place clears and appends made
     * here.
     */
    private ArrayList<FeedGsonModel> feeds = null;

    public FeedPresenter(String mTagName) {
        super(mTagName);
        httpHelper = new HttpRequester(mTagName);
        feeds = new ArrayList<FeedGsonModel>();
    }

    @Override
    public void loadFeeds(String channel, String channelId) {
        // For example, channel "news" and channelId "12" give API_HOST + "/news/feeds/12".
        String url = ApiHosts.API_HOST + "/" + channel + "/feeds/" + channelId;
        if (isViewAttached())
            getView().showSwipeRefreshLayout(true);
        // load type 0: first page, 1: next page
        requestFeeds(url, 0);
    }

    @Override
    public void loadMore() {
        // Before any reply, or after a reply with no next link, there is no page to fetch.
        if (TextUtils.isEmpty(nextUrl)) {
            return;
        }
        if (isViewAttached()) {
            getView().showLoadMore(1);
        }
        requestFeeds(nextUrl, 1);
    }

    @Override
    public ArrayList<FeedGsonModel> getFeeds() {
        return feeds;
    }

    private void requestFeeds(String url, int type) {
        // Captured by the callback to tell a first-page reply (replace) from a next-page reply
        // (append).
        final int loadType = type;
        httpHelper.httpGet(url, FeedDatasGsonModel.class, new Http.ResponseCallback<FeedDatasGsonModel>() {
            @Override
            public void onResponse(FeedDatasGsonModel response) {
                if (!isViewAttached()) {
                    return;
                }
                if (response != null) {
                    // Set even when data is empty, so an empty page can end the paging.
                    FeedPresenter.this.nextUrl = response.next;
                    if (response.data != null && !response.data.isEmpty()) {
                        // The list is cleared only when new items arrived, so a refresh that
                        // returns nothing keeps the old items.
                        if (loadType == 0)
                            feeds.clear();
                        feeds.addAll(response.data);
                    }
                }
                // 2: more pages available, 3: no more pages
                if (!TextUtils.isEmpty(FeedPresenter.this.nextUrl)) {
                    getView().showLoadMore(2);
                } else {
                    getView().showLoadMore(3);
                }
                getView().showEmptyView(loadType);
            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isViewAttached()) {
                    return;
                }
                getView().showError(loadType);
            }

            @Override
            public void onCache(FeedDatasGsonModel cache) {

            }

        });
    }

}
