/*
 * Fetches the feed's tab menu, the channels of one tab and the device's followed teams with GET
 * requests, and sends a follow or unfollow change with a POST. Each result goes to the attached
 * FeedTabView. Each request builds its own anonymous ResponseCallback. Cache and not-modified
 * replies are ignored, so the view hears only from fresh responses and errors. Every callback
 * checks isViewAttached first, so a reply that arrives after the view detaches is dropped. The
 * follow request also copies the server's add and delete lists into local favorites through
 * AppService before it tells the view that the refresh succeeded.
 */
package com.quaderel.news.feed.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.feed.R;
import com.quaderel.news.feed.contract.FeedTabContract;
import com.quaderel.news.http.callback.ResponseCallback;
import com.quaderel.news.model.FavModel;
import com.quaderel.news.model.FeedChannelListModel;
import com.quaderel.news.model.FeedDataModel;
import com.quaderel.news.model.FeedTabModel;
import com.quaderel.news.model.TeamAndHomeTeamModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.service.AppService;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FeedChannelPresenter extends BasePresenter<FeedTabContract.FeedTabView> implements FeedTabContract.FeedTabPresenter {
    /**
     * HTTP helper built with the same tag as the base presenter. Every request in this class goes
     * through it.
     */
    private HttpRequester requester;

    public FeedChannelPresenter(String tag) {
        super(tag);
        this.requester = new HttpRequester(tag);
    }

    @Override
    public void loadTabs() {
        // The menu URL has no parameters, so every call asks for the same resource.
        requester.httpGet(ApiHosts.FEED_HOST + "/catalog/menu", FeedTabModel.class, new ResponseCallback() {
            @Override
            public void onCache(Object o) {
                handleCache((FeedTabModel) o);
            }

            @Override
            public void onResponse(Object o) {
                handleResponse((FeedTabModel) o);
            }

            public void handleResponse(FeedTabModel response) {
                if (!isViewAttached())
                    return;
                getView().requestTabOk(response);
            }

            // Cached menus are cast and then discarded. The view changes only through onResponse
            // or onErrorResponse.
            public void handleCache(FeedTabModel response) {

            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isViewAttached())
                    return;
                getView().requestTabError(error);
            }
        });
    }

    @Override
    public void loadData(final int tabId) {
        // tabId is the query value and, being final, is also captured by the callbacks so the view
        // can tell which tab a reply belongs to. For example, tab 7 requests channels?id=7 and
        // later gets requestDataOk(response, 7) or requestDataError(error, 7).
        String url = ApiHosts.FEED_HOST + "/catalog/channels?id=" + tabId;
        requester.httpGet(url, FeedDataModel.class, new ResponseCallback() {
            @Override
            public void onCache(Object o) {
                handleCache((FeedDataModel) o);
            }

            @Override
            public void onResponse(Object o) {
                handleResponse((FeedDataModel) o);
            }

            public void handleResponse(FeedDataModel response) {
                if (!isViewAttached())
                    return;
                getView().requestDataOk(response, tabId);
            }

            public void handleCache(FeedDataModel response) {

            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isViewAttached())
                    return;
                getView().requestDataError(error, tabId);
            }
        });
    }

    @Override
    public void loadFollowed() {
        // The followed-team URL has no parameters. Like the other GETs here, only a fresh reply or
        // an error reaches the view.
        String url = ApiHosts.FEED_HOST + "/device/followedTeam";
        requester.httpGet(url, FeedChannelListModel.class, new ResponseCallback() {
            @Override
            public void onCache(Object o) {
                handleCache((FeedChannelListModel) o);
            }

            @Override
            public void onResponse(Object o) {
                handleResponse((FeedChannelListModel) o);
            }

            public void handleResponse(FeedChannelListModel response) {
                if (!isViewAttached())
                    return;
                getView().requestFollowedOk(response);
            }

            public void handleCache(FeedChannelListModel response) {

            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isViewAttached())
                    return;
                getView().requestFollowedError(error);
            }
        });
    }

    @Override
    public void followChannel(final Context context, String channels, String homeTeam, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("channel_ids", channels);
        // An empty or null homeTeam is sent as "0". For example, homeTeam "" gives hometeam_id=0
        // and homeTeam "12" gives 12.
        params.put("hometeam_id", TextUtils.isEmpty(homeTeam) ? "0" : homeTeam);
        params.put("type", String.valueOf(type));
        // Progress is shown only if a view is attached at call time. The callbacks check again,
        // because the view may detach before the reply arrives.
        if (isViewAttached())
            getView().showProgress();
        requester.httpPost(ApiHosts.FEED_HOST + "/device/hfteam", TeamAndHomeTeamModel.class, params, new ResponseCallback() {
            @Override
            public void onCache(Object o) {
                handleCache((TeamAndHomeTeamModel) o);
            }

            @Override
            public void onResponse(Object o) {
                handleResponse((TeamAndHomeTeamModel) o);
            }

            public void handleResponse(TeamAndHomeTeamModel response) {
                if (!isViewAttached())
                    return;
                // Progress is dismissed before the body is checked, so a reply without data still
                // ends the progress display and then shows the failure toast.
                getView().dismissProgress();
                if (response != null && response.data != null) {
                    if (response.data.followchannel != null) {
                        ArrayList<FavModel> add = response.data.followchannel.add;
                        ArrayList<FavModel> delete = response.data.followchannel.delete;
                        // Added entries are stored with the false flag and deleted entries with
                        // true. AppService is called only for lists that are non-null and
                        // non-empty.
                        if (add != null && add.size() > 0)
                            AppService.updateFavorites(context, add, false);
                        if (delete != null && delete.size() > 0)
                            AppService.updateFavorites(context, delete, true);
                    }
                    // Success is reported whenever data is present, even when followchannel is
                    // null and no favorites change.
                    getView().requestRefreshTeamOk();
                } else {
                    getView().showMessageToast(R.string.request_fail);
                }
            }

            public void handleCache(TeamAndHomeTeamModel response) {

            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isViewAttached())
                    return;
                // Errors show the failure toast and close progress. Favorites are not touched.
                getView().showMessageToast(R.string.request_fail);
                getView().dismissProgress();
            }
        });
    }
}
