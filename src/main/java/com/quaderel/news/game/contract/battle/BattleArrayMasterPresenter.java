/*
 * Requests for the lineup editor: the hot players and teams, and one team's players.
 */
package com.quaderel.news.game.contract.battle;

import com.quaderel.news.mvp.base.contract.BasePresenter2;

public interface BattleArrayMasterPresenter extends BasePresenter2<BattleArrayMasterView> {
    void loadTeamAndPlayerList();

    void loadPlayersByTeamId(int teamId);
}
