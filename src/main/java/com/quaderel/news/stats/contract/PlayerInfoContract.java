/*
 * Pairs the player info view and presenter. The presenter loads a player by id and follows or
 * unfollows them using a Context. The view shows the profile and follow state, plus two message
 * calls and a follow-error call.
 */
package com.quaderel.news.stats.contract;

import android.content.Context;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.quaderel.news.stats.entity.PlayerInfoModel;

public interface PlayerInfoContract {
    interface PlayerInfoView extends MvpView {
        /**
         * 基础信息
         * @param model
         */
        void bindView(PlayerInfoModel model);

        void updateFollowStatus(boolean follow);

        void showToast(String error);

        /**
         * Kept apart from showToast, so an implementation can present errors differently from
         * ordinary messages.
         */
        void showErrorToast(String error);

        void onFollowError(String error);
    }

    interface PlayerInfoPresenter extends BasePresenter2<PlayerInfoContract.PlayerInfoView> {
        void loadPlayerInfo(String playerId);

        void followPlayer(Context context, String playerId);

        void unfollowPlayer(Context context, String playerId);
    }
}
