/*
 * Fetches the lineup editor's data with GET calls through HttpRequester and hands each result to
 * the attached view. The hot list call shows the empty view before the request and hides it only
 * on success. The team call turns a null reply, or one without players, into an error carrying the
 * team id. Each callback checks isViewAttached first, so a reply that arrives after the view
 * detaches is dropped.
 */
package com.quaderel.news.game.presenter;

import com.android.volley.VolleyError;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.game.contract.battle.BattleArrayMasterPresenter;
import com.quaderel.news.game.contract.battle.BattleArrayMasterView;
import com.quaderel.news.game.model.TeamAndPlayerListModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;

/**
 * Loads the lineup editor's hot players and teams, and a team's players from its squad.
 */
public class LineupPresenter extends BasePresenter<BattleArrayMasterView> implements BattleArrayMasterPresenter {
    private HttpRequester mHttpRequester;

    public LineupPresenter(String tag) {
        super(tag);
        mHttpRequester = new HttpRequester(tag);
    }

    @Override
    public void loadTeamAndPlayerList() {
        if (isViewAttached()) {
            // The empty view is shown before the request; onResponse hides it, and onErrorResponse
            // leaves it as it is.
            getView().showEmptyView(true);
        }
        String url = ApiHosts.SPORT_DATA_HOST + "/soccer/biz/af/v1/lineup/hot";
        mHttpRequester.httpGet(url, TeamAndPlayerListModel.class, new Http.ResponseCallback<TeamAndPlayerListModel>() {
            @Override
            public void onResponse(TeamAndPlayerListModel model) {
                if (!isViewAttached()) {
                    return;
                }
                getView().showEmptyView(false);
                getView().requestTeamAndPlayerListOk(model);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isViewAttached()) {
                    getView().requestTeamAndPlayerListError(error);
                }
            }

            @Override
            public void onCache(TeamAndPlayerListModel cache) {
            }

            @Override
            public void onNotModify() {
            }
        });
    }

    @Override
    public void loadPlayersByTeamId(final int teamId) {
        // The team id is the last path segment.
        String url = ApiHosts.SPORT_DATA_HOST + "/soccer/biz/af/v1/team/member/" + teamId;
        mHttpRequester.httpGet(url, TeamAndPlayerListModel.class, new Http.ResponseCallback<TeamAndPlayerListModel>() {
            @Override
            public void onResponse(TeamAndPlayerListModel model) {
                if (!isViewAttached()) {
                    return;
                }
                // A missing model or players list goes to the error callback with an empty
                // VolleyError, so the view has one failure path.
                if (model == null || model.getPlayers() == null) {
                    getView().requestPlayerListByTeamIdError(new VolleyError(), teamId);
                    return;
                }
                getView().requestPlayerListByTeamIdOk(model.getPlayers());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isViewAttached()) {
                    getView().requestPlayerListByTeamIdError(error, teamId);
                }
            }

            @Override
            public void onCache(TeamAndPlayerListModel cache) {
            }

            @Override
            public void onNotModify() {
            }
        });
    }
}
