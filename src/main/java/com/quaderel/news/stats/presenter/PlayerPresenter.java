/*
 * Loads a person's sample data, reads whether the user follows them, and toggles that follow,
 * keeping the result in one shared flag. loadCoachTeam sets the flag from the server, and
 * followCoach reads it to pick the follow or unfollow endpoint. On success followCoach flips the
 * flag and mirrors the change into the local followed-channel database. Because followCoach relies
 * on the flag, loadCoachTeam should normally finish first; until then the flag is false, and a
 * follow request is sent.
 */
package com.quaderel.news.stats.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.db2.FollowedChannelDatabase;
import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.model.FollowModel;
import com.quaderel.news.model.FollowedChannelModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;
import com.quaderel.news.service.AppService;
import com.quaderel.news.stats.contract.CoachInfoContract;
import com.quaderel.news.stats.entity.PlayerInfoModel;
import com.quaderel.news.util.CommonUtils;
import com.android.volley.VolleyError;

public class PlayerPresenter extends BasePresenter<CoachInfoContract.CoachView> implements CoachInfoContract.CoachPresenter {
    private HttpRequester httpHelper;
    /**
     * Follow state shared by both follow calls; it starts false and changes only on a successful
     * toggle or a server reply reporting followed.
     */
    private boolean following;

    public PlayerPresenter(String tag) {
        super(tag);
        httpHelper = new HttpRequester(tag);
    }


    @Override
    public void loadCoachInfo(String playerId) {
        // Null responses and errors are dropped silently, so the view is bound only when data
        // arrives.
        httpHelper.httpGet(ApiHosts.SPORT_DATA_HOST + "/soccer/biz/af/v1/person/sample/" + playerId, PlayerInfoModel.class, new Http.ResponseCallback<PlayerInfoModel>() {
            @Override
            public void onCache(PlayerInfoModel response) {
                // cached data is not shown
            }

            @Override
            public void onResponse(PlayerInfoModel response) {
                if (!isViewAttached()) {
                    return;
                }
                if (response == null) {
                    return;
                }
                getView().bindView(response);
            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    @Override
    public void followCoach(final Context context, String uuid) {
        // The endpoint is chosen from the flag before the request; for example, with following
        // true the path is /coach/unfollow/{uuid}.
        httpHelper.httpPost(ApiHosts.FEED_HOST + "/coach/" + (following ? "unfollow" : "follow") + "/" + uuid,
                String.class, new Http.ResponseCallback<String>() {
            @Override
            public void onCache(String response) {
                // cached data is not used
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(response);
                        // A nonzero code with a message is shown as a toast and stops here. A
                        // nonzero code with an empty message falls through and is handled as
                        // success.
                        if (jsonObject.getInteger("code") != 0 && !TextUtils.isEmpty(jsonObject.getString("message"))) {
                            CommonUtils.showToast(jsonObject.getString("message"));
                            return;
                        }
                        // The flag still holds the pre-toggle state here, so 1 is passed when
                        // unfollowing and 0 when following.
                        if (CommonUtils.shouldRefreshFollowedChannels(BaseApplication.getCurrentApplication(), following ? 1 : 0)) {
                            AppService.refreshFollowedChannels(BaseApplication.getCurrentApplication());
                        }
                        // The flag flips only after the server accepted the request, and the view
                        // gets the new state before any database work.
                        following = !following;
                        getView().updateFollowStatus(following);
                        // Its own try means a malformed data field is logged without undoing the
                        // toggle already shown.
                        try {
                            FollowedChannelModel channel = JSON.parseObject(jsonObject.getString("data"), FollowedChannelModel.class);
                            if (channel == null) {
                                return;
                            }
                            // Entries without a positive channel id or a type are skipped, leaving
                            // the database unchanged.
                            if (channel.channel_id <= 0 || TextUtils.isEmpty(channel.type)) {
                                return;
                            }
                            // After the flip, false means this call was an unfollow, so the row is
                            // removed by channel id; a follow inserts it instead.
                            if (!following) {
                                FollowedChannelDatabase.getInstance(context).followedChannelDao().deleteByChannelId(channel.channel_id);
                            } else {
                                // The sort value is the insert time in milliseconds, so newer
                                // follows get larger values.
                                channel.sort = System.currentTimeMillis();
                                FollowedChannelDatabase.getInstance(context).followedChannelDao().insert(channel);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isViewAttached()) {
                    return;
                }
                // Stays empty unless the error body parses into an ErrorEntity with a non-empty
                // message; parse failures are logged and ignored.
                String message = "";
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        ErrorEntity entity = JSON.parseObject(new String(error.networkResponse.data), ErrorEntity.class);
                        if (entity != null && !TextUtils.isEmpty(entity.getMessage())) {
                            message = entity.getMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // While the view is attached, it is notified on every failure, even when the
                // message is empty.
                getView().onFollowError(message);
            }

        });
    }

    @Override
    public void loadCoachTeam(String uuid) {
        httpHelper.httpGet(ApiHosts.FEED_HOST + "/coach/followed/" + uuid, FollowModel.class,
                new Http.ResponseCallback<FollowModel>() {
            @Override
            public void onCache(FollowModel response) {
                // cached data is not used
            }

            @Override
            public void onResponse(FollowModel response) {
                if (response != null) {
                    if (response.code != 0 && !TextUtils.isEmpty(response.message)) {
                        if (isViewAttached()) {
                            getView().showToast(response.message);
                        }
                        return;
                    }
                    // Only a true followed value is copied; a false or missing one leaves the flag
                    // unchanged, so an earlier true is kept.
                    if (response.data != null && response.data.followed) {
                        following = response.data.followed;
                    }
                    if (isViewAttached()) {
                        getView().updateFollowStatus(following);
                    }
                }
            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the view shows the current flag, which is false if nothing has set it
                // yet.
                if (isViewAttached()) {
                    getView().updateFollowStatus(following);
                }
            }
        });
    }
}
