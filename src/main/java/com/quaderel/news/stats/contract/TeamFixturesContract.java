package com.quaderel.news.stats.contract;

import com.quaderel.news.entity.MatchEntity;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

import java.util.List;

/**
 * A team's fixtures tab: the schedule with date header rows, or the empty state.
 */
public interface TeamFixturesContract {

    interface TeamFixturesView extends MvpView {
        void setListView(List<MatchEntity> entities);

        void showEmpty(boolean enable);
    }

    interface TeamFixturesPresenter extends BasePresenter2<TeamFixturesView> {
        void loadFixtures(String teamId);
    }
}
