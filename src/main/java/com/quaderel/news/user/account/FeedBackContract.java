package com.quaderel.news.user.account;

import com.quaderel.news.entity.FeedBackListEntity;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

import java.util.List;

public interface FeedBackContract {

    interface Presenter extends BasePresenter2<View> {
        /**
         * The conversation with the support team; isInit true for the first load (with the empty
         * view), false for a pull-to-refresh.
         */
        void loadFeedBack(boolean isInit);

        /**
         * Polls for answers newer than lastId.
         */
        void loadNewFeedBack(int lastId);

        /**
         * type 1 is a text message, 3 the network-check report.
         */
        void sendFeedBack(int type, String content);

        void sendImage(String path);

        void uploadLog(String path, String text);
    }

    interface View extends MvpView {
        void setRefreshLayout(boolean isRefreshing);

        /**
         * One message came back (sent or answered); id is the newest known message id.
         */
        void notifyListView(FeedBackListEntity model, int id);

        void notifyListView(List<FeedBackListEntity> list, boolean isInit);

        void showEmptyView(boolean show);

        void showProgress();

        void dismissProgress();

        void dismissDialog();
    }
}
