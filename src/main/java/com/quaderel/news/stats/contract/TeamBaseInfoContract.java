/*
 * Pairs the team header view and presenter. The presenter loads base info by team id and handles
 * follow, unfollow, follow toggling and sharing. The view shows the info, the title visibility and
 * name, the follow text, messages and two dialogs.
 */
package com.quaderel.news.stats.contract;

import android.content.Context;

import androidx.annotation.StringRes;

import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.quaderel.news.stats.entity.TeamBaseInfoModel;

public interface TeamBaseInfoContract {

    interface TeamBaseInfoView extends MvpView {
        /**
         * 基础信息
         * @param model
         */
        void setupBaseInfo(TeamBaseInfoModel model);

        void titleVisibleChanged(boolean visible, String name);

        void updateFollowText(boolean followed);

        void showToast(String msg);

        void showToast(@StringRes int msg);

        void showFollowDialog();

        void showTurnDialog();
    }

    interface TeamBaseInfoPresenter extends BasePresenter2<TeamBaseInfoView> {
        void loadTeamBaseInfo(String teamId);

        void followTeam(Context context, String teamId);
        void unfollowTeam(Context context, String teamId);

        /**
         * Takes the current followed state, which the presenter uses to decide what to do, unlike
         * followTeam and unfollowTeam, which take a team id.
         */
        void toggleFollow(boolean followed);
        void shareTeam(Context context, String teamId);
    }
}
