/*
 * Declares a news-column contract. The Presenter loads or refreshes a column by id, and View2
 * exposes loading, refresh, empty and load-more state, a title, a background bitmap, the list, a
 * header entity, and the adapter count the presenter can read.
 */
package com.quaderel.news.news.contract;

import android.graphics.Bitmap;

import com.quaderel.news.entity.NewsEntity;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

import java.util.List;

public interface NewsColumnContract {

    interface Presenter extends BasePresenter2<View2> {
        void loadColumn(String columnId);

        /**
         * Refreshing takes an extra save flag that loadColumn does not have.
         */
        void refreshColumn(String columnId, boolean save);
    }

    interface View2 extends MvpView {
        void setIsLoading(boolean isLoading);

        void showEmptyView(boolean show);

        void setRefreshing(boolean refreshing);

        void setInfoBackground(Bitmap bitmap);

        int getAdapterCount();

        /**
         * Load-more takes both an int state and a separate boolean enable switch.
         */
        void setLoadMoreState(int state);

        void setLoadMoreEnable(boolean loadMore);

        void setColumnTitle(String title);

        void onEmpty();

        void setList(List<NewsEntity> list);

        void setHeadViewData(NewsEntity entity);
    }
}
