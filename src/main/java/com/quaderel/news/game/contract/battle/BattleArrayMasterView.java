/*
 * Callbacks the lineup editor receives: an empty-view toggle, the hot lists or their error, and
 * one team's players or an error.
 */
package com.quaderel.news.game.contract.battle;

import com.android.volley.VolleyError;
import com.quaderel.news.game.model.TeamAndPlayerListModel;
import com.quaderel.news.mvp.base.contract.MvpView;

import java.util.List;

/**
 * The lineup editor: hot players and teams, then one team's players.
 */
public interface BattleArrayMasterView extends MvpView {
    void requestTeamAndPlayerListOk(TeamAndPlayerListModel model);

    void requestTeamAndPlayerListError(VolleyError error);

    void showEmptyView(boolean isShow);

    void requestPlayerListByTeamIdOk(List<TeamAndPlayerListModel.PlayersEntity> list);

    /**
     * The team id tells the view which team's request failed.
     */
    void requestPlayerListByTeamIdError(VolleyError error, int teamId);
}
