/*
 * Pairs the coach screen's view and presenter. The presenter loads a coach's info and team by id
 * and follows the coach. The view receives the profile, the follow state, messages and follow
 * errors. CoachInfoActivity implements the view and supplies a PlayerPresenter as the presenter.
 */
package com.quaderel.news.stats.contract;

import android.content.Context;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.quaderel.news.stats.entity.PlayerInfoModel;

public interface CoachInfoContract {

    interface CoachView extends MvpView {
        /**
         * 基础信息
         * @param model
         */
        void bindView(PlayerInfoModel model);

        void updateFollowStatus(boolean status);

        void showToast(String string);

        /**
         * CoachInfoActivity swaps an all-digit value here for a generic failure text.
         */
        void onFollowError(String message);
    }

    interface CoachPresenter extends BasePresenter2<CoachView> {
        void loadCoachInfo(String coachId);

        void loadCoachTeam(String coachId);

        void followCoach(Context context, String coachId);
    }
}
