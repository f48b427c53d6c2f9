/*
 * Declares the video-stream contract. The Presenter loads the stream for a time value, or a page
 * with url, direction and news id. View2 can append items, insert items at the next position, and
 * remove or move items identified by news id.
 */
package com.quaderel.news.news.contract;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.quaderel.news.news.model.VideoStreamListModel;

import java.util.List;

public interface VideoStreamContract {

    interface Presenter extends BasePresenter2<View2> {
        void loadVideoStream(long currentTime);

        /**
         * Beyond the time and page, the direction and news id are passed along with the url.
         */
        void loadVideoStreamPage(long currentTime, int page, String url, String direction, String newsId);
    }

    interface View2 extends MvpView {
        void insertItemsToLastPosition(List<VideoStreamListModel.VideoStreamNewsModel> list);

        void insertItemsToNextPosition(List<VideoStreamListModel.VideoStreamNewsModel> results);

        void removeItems(String newsId);

        void moveItems(String newsId);
    }
}
