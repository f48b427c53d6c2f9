/*
 * Loads team-guide data over HTTP for a TeamGuideContract.TeamGuideView: players to follow for one
 * team, a general list, and search results, each parsed as TeamGuideModel. All requests go through
 * one HttpRequester created with the presenter's tag, and every callback returns early once the
 * view is detached. Cached and not-modified responses are ignored, so only fresh responses or
 * errors reach the view.
 */
package com.quaderel.news.feed.presenter;

import android.content.Context;

import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.feed.contract.TeamGuideContract;
import com.quaderel.news.feed.model.TeamGuideModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;
import com.android.volley.VolleyError;

public class TeamGuidePresenter extends BasePresenter<TeamGuideContract.TeamGuideView> implements TeamGuideContract.TeamGuidePresenter {

    /**
     * Created with the presenter's tag; all three loads go through it.
     */
    private HttpRequester requester;

    public TeamGuidePresenter(String tag) {
        super(tag);
        requester = new HttpRequester(tag);
    }

    @Override
    public void loadPlayerListForTeam(Context context, final String id) {
        // The team id goes into tid and is passed back with the result; an error arrives as a null
        // model with the same id, so the view can tell which team's load failed.
        String url = ApiHosts.feedHost + "/catalog/channelsFollowV2?app=af&type=1&tid=" + id;
        requester.httpGet(url, TeamGuideModel.class, new Http.ResponseCallback() {
            @Override
            public void onCache(Object cache) {
                handleCache((TeamGuideModel) cache);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((TeamGuideModel) response);
            }

            public void handleCache(TeamGuideModel model) {

            }

            public void handleResponse(TeamGuideModel model) {
                if (!isViewAttached()) {
                    return;
                }

                getView().onResponsePlayerListForTeam(model, id);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isViewAttached()) {
                    return;
                }

                getView().onResponsePlayerListForTeam(null, id);
            }

            @Override
            public void onNotModify() {

            }

        });
    }

    @Override
    public void loadPlayerList(Context context) {
        // Same endpoint as the team load but without tid.
        String url = ApiHosts.feedHost + "/catalog/channelsFollowV2?app=af&type=1";
        requester.httpGet(url, TeamGuideModel.class, new Http.ResponseCallback() {
            @Override
            public void onCache(Object cache) {
                handleCache((TeamGuideModel) cache);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((TeamGuideModel) response);
            }

            public void handleCache(TeamGuideModel model) {

            }

            public void handleResponse(TeamGuideModel model) {
                if (!isViewAttached()) {
                    return;
                }

                getView().onResponsePlayerList(model);
            }

            // Errors for this list stop after the attachment check, so the view gets no call.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isViewAttached()) {
                    return;
                }
            }

            @Override
            public void onNotModify() {

            }

        });
    }

    @Override
    public void searchPlayers(Context context, final String keyword, final int type) {
        // The t parameter inverts type: type 0 sends t=1, and any other type, e.g. 1 or 2, sends
        // t=0. keyword and type are echoed back with the result, or with a null model on error.
        String url = ApiHosts.searchHost + "/app/search/followPage?q=" + keyword + "&t=" + (type == 0 ? "1" : "0");
        requester.httpGet(url, TeamGuideModel.class, new Http.ResponseCallback() {
            @Override
            public void onCache(Object cache) {
                handleCache((TeamGuideModel) cache);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((TeamGuideModel) response);
            }

            public void handleCache(TeamGuideModel model) {

            }

            public void handleResponse(TeamGuideModel model) {
                if (!isViewAttached()) {
                    return;
                }

                getView().onResponseSearch(model, keyword, type);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isViewAttached()) {
                    return;
                }

                getView().onResponseSearch(null, keyword, type);
            }

            @Override
            public void onNotModify() {

            }

        });
    }

}
