/*
 * Pairs the team data view and presenter. One load by team id fills four sections: standings, top
 * scorers, team statistics and team record. Each is passed to a setter that returns a boolean to
 * the presenter. The view also has calls for an empty view and for showing a message by resource
 * id.
 */
package com.quaderel.news.stats.contract;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.quaderel.news.stats.entity.ScoreBoardEntity;
import com.quaderel.news.stats.entity.TeamDataEntity;
import com.quaderel.news.stats.entity.TeamDataPersonEntity;
import com.quaderel.news.stats.entity.TeamDataSatisticsEntity;

import java.util.List;

public interface TeamDataContract {
    interface TeamDataPresenter extends BasePresenter2<TeamDataView> {
        void loadTeamData(String teamId);
    }

    interface TeamDataView extends MvpView {
        /**
         * Takes a resource id rather than text, so the presenter can report messages without
         * resolving strings.
         */
        void showMessageToast(int resId);


        /**
         * showEmptyView toggles the empty view with a flag, while onEmpty takes no arguments.
         */
        void showEmptyView(boolean show);
        void onEmpty();
        /**
         * 积分榜
         * @param entity
         * @return
         */
        boolean setScore(ScoreBoardEntity entity);
        /**
         * 射手榜
         * @param list
         * @return
         */
        boolean setPerson(List<TeamDataPersonEntity> list);
        /**
         * 球队统计
         * @param entity
         * @return
         */
        boolean setStatistics(TeamDataSatisticsEntity entity);
        /**
         * 球队战绩
         * @param entity
         * @return
         */
        boolean setCharacters(TeamDataEntity.CharacterInfoModel entity);
    }
}
