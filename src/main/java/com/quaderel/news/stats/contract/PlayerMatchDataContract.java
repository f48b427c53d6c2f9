/*
 * Declares a player's statistics tab: the presenter loads statistics for a player id and a tab
 * type, and the view receives the resulting list of cards or an empty state.
 */
package com.quaderel.news.stats.contract;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.quaderel.news.stats.entity.PlayerDataDetailModel;

import java.util.List;

/**
 * A player's statistics tab: total, league, cup and international lists.
 */
public interface PlayerMatchDataContract {

    interface PlayerMatchDataView extends MvpView {
        void bindView(List<PlayerDataDetailModel> data);

        void onFollowError(String msg);

        void showEmptyView(boolean show);
    }

    interface PlayerMatchDataPresenterContract extends BasePresenter2<PlayerMatchDataView> {
        /**
         * The int selects which list is wanted.
         */
        void loadStatistics(String pid, int type);
    }
}
