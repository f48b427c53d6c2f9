/*
 * Drives a tabbed feed. The presenter loads the tab list, then data for one tab position, followed
 * channels, and follow requests. Each load has its own success and error callback on the view, and
 * data callbacks echo the position they were asked for.
 */
package com.quaderel.news.feed.contract;

import android.content.Context;

import com.quaderel.news.model.FeedChannelListModel;
import com.quaderel.news.model.FeedDataModel;
import com.quaderel.news.model.FeedTabModel;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.android.volley.VolleyError;

public interface FeedTabContract {
    interface FeedTabPresenter extends BasePresenter2<FeedTabView> {
        void loadTabs();

        void loadData(int position);

        /**
         * The position is passed along so the result can be matched to the list item that asked to
         * follow.
         */
        void followChannel(Context context, String channelId, String adapterType, int position);

        void loadFollowed();
    }

    interface FeedTabView extends MvpView {
        void showMessageToast(int resId);

        void requestTabOk(FeedTabModel tabModel);

        void requestTabError(VolleyError error);

        void requestDataOk(FeedDataModel dataModel, int position);

        void requestDataError(VolleyError error, int position);

        void requestFollowedOk(FeedChannelListModel channelListModel);

        void requestFollowedError(VolleyError error);

        void showProgress();

        void dismissProgress();

        /**
         * Called when a follow request finishes, so the view can reload what depends on followed
         * channels.
         */
        void requestRefreshTeamOk();
    }
}
