/*
 * Declares the coach data tab's view and presenter. The presenter loads one coach by uuid and
 * reports back through the view, either with an error or empty state, or with base info, trophies
 * and transfers, each section set separately.
 */
package com.quaderel.news.stats.contract;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.quaderel.news.stats.entity.CoachDetailInfoModel;
import com.quaderel.news.stats.entity.PlayerInfoModel;
import com.quaderel.news.stats.entity.TeamBaseInfoModel;

/**
 * The coach's data tab: base info, club, trophies and moves.
 */
public interface CoachDetailContract {

    interface DetailView extends MvpView {
        void showError(String error);

        void showNodataView();

        void hideEmpty();

        void setupBaseInfo(PlayerInfoModel baseInfo, TeamBaseInfoModel teamInfo);

        void setTrophy(CoachDetailInfoModel model);

        void setTransfer(CoachDetailInfoModel model);
    }

    interface DetailPresenter extends BasePresenter2<DetailView> {
        /**
         * Results arrive through the DetailView callbacks above.
         */
        void loadCoachDetail(String uuid);
    }
}
