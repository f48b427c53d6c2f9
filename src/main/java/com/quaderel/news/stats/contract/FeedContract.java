package com.quaderel.news.stats.contract;

import com.quaderel.news.model.gson.FeedGsonModel;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

import java.util.ArrayList;

/**
 * The news feed tab of a team, player or coach page.
 */
public interface FeedContract {

    interface FeedListContract extends BasePresenter2<FeedListView> {
        void loadFeeds(String channel, String channelId);

        void loadMore();

        ArrayList<FeedGsonModel> getFeeds();
    }

    interface FeedListView extends MvpView {
        void showSwipeRefreshLayout(boolean isShow);

        // 1: loading, 2: more pages, 3: no more pages
        void showLoadMore(int status);

        // type 0: first page, 1: next page
        void showEmptyView(int type);

        void showError(int type);
    }
}
