/*
 * The presenter loads a feed by page id, either the first load or a specific page number. The view
 * gets three kinds of result for both feeds and matches: fresh data, cached data and Volley
 * errors. Feed callbacks carry the page they belong to.
 */
package com.quaderel.news.feed.contract;

import com.quaderel.news.model.FeedMatchModel;
import com.quaderel.news.model.FeedsModel;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.android.volley.VolleyError;

public interface FeedContract {
    interface FeedPresenter extends BasePresenter2<FeedView> {
        void loadFeeds(String pageId);

        void loadFeedsPage(String pageId, int page);
    }

    interface FeedView extends MvpView {
        /**
         * The cache flag lets the view tell whether this result came from the cache or the
         * network.
         */
        void requestFeedOk(FeedsModel feedsModels, int page, boolean cache);

        void requestFeedError(VolleyError error, int page);

        void requestFeedCache(FeedsModel feedsModels, int page, boolean cache);

        void requestMatchOk(FeedMatchModel feedMatchModels);

        void requestMatchError(VolleyError error);

        void requestMatchCache(FeedMatchModel feedMatchModels);
    }
}
