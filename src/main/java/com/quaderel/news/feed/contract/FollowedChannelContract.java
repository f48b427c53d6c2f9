/*
 * Manages the list of followed channels. The presenter loads, clears, saves and refreshes the
 * list, follows a channel, and reacts to follow events carried by FollowedChannelHolder. The view
 * shows the resulting list, empty states, progress and toasts, asks the user to confirm an
 * unfollow, and closes through doFinish.
 */
package com.quaderel.news.feed.contract;

import android.content.Context;

import com.quaderel.news.model.FollowedChannelModel;
import com.alnodor.news.core.event.FollowedChannelHolder;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

import java.util.List;

public interface FollowedChannelContract {
    interface FollowedChannelView extends MvpView {
        void showMessageToast(int resId);

        void showProgress();

        void dismissProgress();

        void dismissProgressDialog();

        void showEmptyView(boolean show);

        void setEmptyFavVisibility(int visibility);

        void onRequested(List<FollowedChannelModel> data);

        /**
         * channelNames is a display string of the channels to unfollow, and truncated says whether
         * it was shortened.
         */
        void showUnFollowDialog(String channelNames, boolean truncated);

        void doFinish();
    }

    interface FollowedChannelPresenter extends BasePresenter2<FollowedChannelView> {
        void loadFollowed(Context context);

        List<FollowedChannelModel> getFollowedChannels();

        void clearFollowed(Context context);

        void followChannel(Context context, String s, String channelName, int position);

        void saveFollowed(List<FollowedChannelModel> channels);

        void handleFollowAction(FollowedChannelHolder event);

        void refreshFollowed();
    }
}
