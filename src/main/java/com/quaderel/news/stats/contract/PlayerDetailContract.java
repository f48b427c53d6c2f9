/*
 * Pairs the player detail view and presenter. A single load call takes a player id, and the view
 * receives the result as separate sections: base info, character stats, career rows, trophies,
 * transfers and injuries. The view also has calls for an error message, a no-data state and hiding
 * the empty state.
 */
package com.quaderel.news.stats.contract;

import com.quaderel.news.model.InjuryInfoModel;
import com.quaderel.news.model.TransferInfoModel;
import com.quaderel.news.model.TrophyInfoListModel;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.quaderel.news.stats.entity.PlayerCareerModel;
import com.quaderel.news.stats.entity.PlayerInfoModel;
import com.quaderel.news.stats.entity.TeamDataEntity;

import java.util.List;

public interface PlayerDetailContract {
    interface PlayerDetailView extends MvpView {
        void showError(String error);

        void showNodataView();
        /**
         * 数据信息
         * @param model
         */
        void setupBaseInfo(PlayerInfoModel model);
        /**
         * 数据信息
         */
        boolean setCharacters(TeamDataEntity.CharacterInfoModel model);

        /**
         * 生涯数据
         * @param list
         */
        void setCareer(List<PlayerCareerModel> list);

        /**
         * 荣誉
         * @param list
         */
        void setTrophy(List<TrophyInfoListModel> list);
        /**
         * 转会
         * @param list
         */
        void setTransfer(List<TransferInfoModel> list);
        /**
         * 伤病
         * @param list
         */
        void setInjuryData(List<InjuryInfoModel> list);

        void hideEmpty();
    }

    interface PlayerDetailPresenter extends BasePresenter2<PlayerDetailView> {
        /**
         * The only presenter entry point. Every section setter on the view is reached through this
         * one load by player id.
         */
        void loadPlayerDetail(String playId);
    }
}
