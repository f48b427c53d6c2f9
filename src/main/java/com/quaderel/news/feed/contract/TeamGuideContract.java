/*
 * Loads players for a team guide in three ways: a paged search by query, a list for one
 * championship id, and a plain full list. Each request has a matching view callback that echoes
 * its query and page, or its championship id, so the view can tell which request a response
 * answers.
 */
package com.quaderel.news.feed.contract;

import android.content.Context;

import com.quaderel.news.feed.model.TeamGuideModel;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

public interface TeamGuideContract {
    interface TeamGuidePresenter extends BasePresenter2<TeamGuideView> {
        void searchPlayers(Context context, String query, int page);

        void loadPlayerListForTeam(Context loadingContext, String championshipId);

        void loadPlayerList(Context loadingContext);
    }

    interface TeamGuideView extends MvpView {
        void onResponseSearch(TeamGuideModel playersModel, String query, int page);

        void onResponsePlayerListForTeam(TeamGuideModel playersModel, String championshipId);

        void onResponsePlayerList(TeamGuideModel playersModel);
    }
}
