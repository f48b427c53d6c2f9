/*
 * Pairs the team detail view and presenter. One load by team id gives the view base info, trophy
 * data and the player list. Separate calls handle an empty player list, an error, a no-data state
 * and hiding the empty state.
 */
package com.quaderel.news.stats.contract;

import com.quaderel.news.model.TeamDetailInfoModel;
import com.quaderel.news.model.TeamDetailRecordModel;
import com.quaderel.news.model.TeamInfoModel;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

import java.util.List;

public interface TeamDetailContract {

    interface TeamDetailView extends MvpView {

        void showError(String error);

        void showNodataView();
        /**
         * 数据信息
         * @param model
         */
        void setupBaseInfo(TeamInfoModel model);

        /**
         * 奖杯信息
         * @param model
         */
        void setTrophy(TeamDetailInfoModel model);

        /**
         * 球员列表
         * @param list
         */
        void setPLayerList(List<TeamDetailRecordModel> list);

        /**
         * Separate from setPLayerList, so the presenter signals an empty player list here instead
         * of passing an empty list.
         */
        void setPLayerListEmpty();

        void hideEmpty();
    }

    interface TeamDetailPresenter extends BasePresenter2<TeamDetailView> {
        void loadTeamDetail(String teamId);
    }
}
