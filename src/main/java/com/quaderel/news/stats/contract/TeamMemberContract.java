/*
 * Pairs the team member view and presenter. One load by team id produces a list passed to
 * notifyListView, and two showEmpty overloads cover a visibility flag or a message resource.
 */
package com.quaderel.news.stats.contract;

import com.quaderel.news.model.TeamMemberInfoEntity;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;

import java.util.List;

public interface TeamMemberContract {

    interface TeamMemberView extends MvpView {

        void showEmpty(boolean show);

        /**
         * Overload that takes a message id instead of a visibility flag.
         */
        void showEmpty(int msgId);

        void notifyListView(List<TeamMemberInfoEntity> list);
    }

    interface TeamMemberPresenter extends BasePresenter2<TeamMemberView> {
        void loadTeamMembers(String teamId);
    }
}
