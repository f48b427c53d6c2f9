/*
 * Fetches the two parts of a team's header. Each method GETs the caller's url through the
 * inherited httpGet, asks for the answer parsed as TeamBaseInfoModel or FollowModel, and passes it
 * to the callback.
 */
package com.quaderel.news.stats.model;

import com.quaderel.news.model.FollowModel;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;
import com.quaderel.news.stats.entity.TeamBaseInfoModel;

/**
 * Requests of a team's header: its base info and its follow state.
 */
public class TeamInfoMImpl extends HttpRequester {

    public TeamInfoMImpl(String tag) {
        super(tag);
    }

    public void requestTeamInfo(String url, Http.ResponseCallback<TeamBaseInfoModel> callback) {
        httpGet(url, TeamBaseInfoModel.class, callback);
    }

    public void requestFollowState(String url, Http.ResponseCallback<FollowModel> callback) {
        httpGet(url, FollowModel.class, callback);
    }
}
