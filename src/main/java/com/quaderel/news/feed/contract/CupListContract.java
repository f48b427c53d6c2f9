/*
 * The presenter loads the cup list. The view receives it through setData or onEmpty, drives the
 * swipe-refresh indicator and empty view, and reports how many items its adapter holds.
 */
package com.quaderel.news.feed.contract;

import com.quaderel.news.feed.model.CupUiModel;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

import java.util.List;

public interface CupListContract {
    interface CupListPresenter extends BasePresenter2<CupListView> {
        void loadCupList();
    }

    interface CupListView extends MvpView {
        void setData(List<CupUiModel> cupList);

        void onEmpty();

        int getAdapterCount();

        void setSwipeRefresh(boolean show);

        void showEmptyView(boolean show);
    }
}
