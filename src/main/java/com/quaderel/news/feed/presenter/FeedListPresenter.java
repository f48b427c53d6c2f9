/*
 * Loads one page of a feed from a URL supplied by the caller, and a recommended-match block for a
 * channel. Cache hits, fresh responses and errors are forwarded to the attached FeedView. Cached
 * data is shown at once, so the view may first get a cached result flagged true and then the
 * network result flagged false. The latest cached feed page and match are also kept in fields that
 * every request overwrites.
 */
package com.quaderel.news.feed.presenter;

import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.feed.contract.FeedContract;
import com.quaderel.news.http.callback.ResponseCallback;
import com.quaderel.news.model.FeedMatchModel;
import com.quaderel.news.model.FeedsModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.android.volley.VolleyError;

public class FeedListPresenter extends BasePresenter<FeedContract.FeedView> implements FeedContract.FeedPresenter {
    private HttpRequester requester;
    /**
     * Last cached feed page seen by any loadFeedsPage call. It is written only from handleCache,
     * and only while a view is attached.
     */
    private FeedsModel cachedFeeds;
    /**
     * Last cached match block. It is written only by the handleCache of loadFeeds.
     */
    private FeedMatchModel cachedMatch;

    public FeedListPresenter(String tag) {
        super(tag);
        requester = new HttpRequester(tag);
    }

    @Override
    public void loadFeedsPage(String url, final int page) {
        // Only the first page, page 0, passes true as the last httpGet argument. For example, page
        // 2 passes false.
        boolean showDialog = page == 0;
        requester.httpGet(url, FeedsModel.class, new ResponseCallback() {
            // Belongs to this one callback, unlike cachedFeeds, which every call overwrites. It
            // stays null until this request gets a cache reply.
            private FeedsModel pageFeeds;

            @Override
            public void onCache(Object o) {
                handleCache((FeedsModel) o);
            }

            @Override
            public void onResponse(Object o) {
                handleResponse((FeedsModel) o);
            }

            public void handleResponse(FeedsModel response) {
                if (!isViewAttached()) return;
                getView().requestFeedOk(response, page, false);
            }

            public void handleCache(FeedsModel response) {
                if (!isViewAttached()) return;
                // Because the attach check comes first, a cache reply after the view detaches
                // updates neither field.
                cachedFeeds = response;
                pageFeeds = response;
                getView().requestFeedCache(response, page, true);
            }

            @Override
            public void onNotModify() {
                if (!isViewAttached()) return;
                // A not-modified reply carries no body, so the page stored by this call's handleCache
                // is delivered instead, or null if this call saw no cache, so the view still ends
                // its loading state.
                getView().requestFeedOk(pageFeeds, page, false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isViewAttached()) return;
                getView().requestFeedError(error, page);
            }
        }, showDialog);
    }

    @Override
    public void loadFeeds(String channelId) {
        // channelId is appended as given, and from=app is fixed.
        String url = ApiHosts.FEED_HOST + "/team/recommendMatch?channel_id="
                + channelId + "&from=app";
        requester.httpGet(url, FeedMatchModel.class, new ResponseCallback() {
            @Override
            public void onCache(Object o) {
                handleCache((FeedMatchModel) o);
            }

            @Override
            public void onResponse(Object o) {
                handleResponse((FeedMatchModel) o);
            }

            public void handleResponse(FeedMatchModel response) {
                if (!isViewAttached()) return;
                getView().requestMatchOk(response);
            }

            // Cached matches are shown right away and remembered in cachedMatch. A later fresh
            // reply arrives through requestMatchOk.
            public void handleCache(final FeedMatchModel response) {
                if (!isViewAttached()) return;
                cachedMatch = response;
                getView().requestMatchCache(response);
            }

            // A not-modified reply sends nothing to the view here, unlike loadFeedsPage, so the
            // view keeps whatever the cache callback showed.
            @Override
            public void onNotModify() {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isViewAttached()) return;
                // Errors carry no page argument, because this request is not paged.
                getView().requestMatchError(error);
            }
        }, true);
    }
}
