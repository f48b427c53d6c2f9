/*
 * Sends the user's home team and followed channel ids to the server, then applies the reply on the
 * device. On a reply with data it saves the home team in preferences and broadcasts a
 * MajorTeamChangedEvent. It also updates favorites through AppService, finishes the view, and
 * posts refresh events for the headline and feed screens over EventBus. Cache and not-modified
 * replies are ignored. A missing body or a network error only shows a failure toast and leaves the
 * stored state unchanged.
 */
package com.quaderel.news.feed.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.feed.R;
import com.quaderel.news.feed.contract.ProgressContract;
import com.quaderel.news.http.callback.ResponseCallback;
import com.quaderel.news.model.FavModel;
import com.quaderel.news.model.TeamAndHomeTeamModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.service.AppService;
import com.quaderel.news.util.PreferenceUtil;
import com.alnodor.news.core.event.FeedRefreshEvent;
import com.alnodor.news.core.event.HeadlineRefreshEvent;
import com.alnodor.news.core.event.MajorTeamChangedEvent;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeTeamPresenter extends BasePresenter<ProgressContract.ProgressView> implements ProgressContract.ProgressPresenter {
    private HttpRequester requester;

    public HomeTeamPresenter(String tag) {
        super(tag);
        requester = new HttpRequester(tag);
    }

    @Override
    public void submit(final Context context, String channelIds, String homeTeam, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("channel_ids", channelIds);
        // An empty or null homeTeam is sent as "0".
        params.put("hometeam_id", TextUtils.isEmpty(homeTeam) ? "0" : homeTeam);
        params.put("type", String.valueOf(type));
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
                // Progress closes before the body is checked, so every reply that reaches this
                // point ends the progress display.
                getView().dismissProgress();
                if (response != null && response.data != null) {
                    // A home team with channel_id 0, or none at all, counts as no team.
                    // Preferences get null and listeners get an event carrying null. For example,
                    // a reply whose hometeam.channel_id is 0 clears the saved major team.
                    if (response.data.hometeam != null && response.data.hometeam.channel_id != 0) {
                        PreferenceUtil.saveMajorTeam(BaseApplication.getCurrentApplication(), response.data.hometeam);
                        // The event carries the same object that was just saved, so listeners see
                        // the stored value.
                        EventBus.getDefault().post(new MajorTeamChangedEvent(response.data.hometeam));
                    } else {
                        PreferenceUtil.saveMajorTeam(BaseApplication.getCurrentApplication(), null);
                        EventBus.getDefault().post(new MajorTeamChangedEvent(null));
                    }
                    if (response.data.followchannel != null) {
                        ArrayList<FavModel> add = response.data.followchannel.add;
                        ArrayList<FavModel> delete = response.data.followchannel.delete;
                        // Added favorites use the false flag and deleted ones use true. AppService
                        // is called only for lists that are non-null and non-empty.
                        if (add != null && add.size() > 0)
                            AppService.updateFavorites(context, add, false);
                        if (delete != null && delete.size() > 0)
                            AppService.updateFavorites(context, delete, true);
                    }
                    // The view finishes before the refresh events are posted. Both events go out
                    // on every reply with data, even if nothing changed.
                    getView().doFinish();
                    EventBus.getDefault().post(new HeadlineRefreshEvent());
                    EventBus.getDefault().post(new FeedRefreshEvent());
                } else {
                    // A reply without data leaves preferences and favorites untouched and keeps
                    // the view open.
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
                // Network errors post no events and do not finish the view.
                getView().showMessageToast(R.string.request_fail);
                getView().dismissProgress();
            }
        });
    }
}
