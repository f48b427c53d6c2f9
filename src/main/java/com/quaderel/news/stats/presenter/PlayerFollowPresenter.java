/*
 * Loads a player's summary for the view and switches whether the user follows that player. The
 * boolean following is the state these methods share. unfollowPlayer asks the followed endpoint
 * and sets following from the server's answer. followPlayer posts to the follow or unfollow path
 * chosen by following, flips it on success and mirrors the change in the local followed-channel
 * database. Because following starts false, the status query has to finish before followPlayer is
 * called, or the first post is always a follow. Failures reach the view as toasts or as
 * onFollowError with the server's message.
 */
package com.quaderel.news.stats.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.net.Http;
import com.quaderel.news.db2.FollowedChannelDatabase;
import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.model.FollowModel;
import com.quaderel.news.model.FollowedChannelModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.service.AppService;
import com.quaderel.news.stats.contract.PlayerInfoContract;
import com.quaderel.news.stats.entity.PlayerInfoModel;
import com.android.volley.VolleyError;

public class PlayerFollowPresenter extends BasePresenter<PlayerInfoContract.PlayerInfoView> implements
        PlayerInfoContract.PlayerInfoPresenter {

    private HttpRequester httpHelper;
    /**
     * Starts false and is set only by unfollowPlayer's reply or by a successful followPlayer.
     */
    private boolean following;

    public PlayerFollowPresenter(String mTagName){
        super(mTagName);
        httpHelper = new HttpRequester(mTagName);
    }

    @Override
    public void loadPlayerInfo(String pid) {
        // For example, pid "42" gives SPORT_DATA_HOST + "/soccer/biz/af/v1/person/sample/42".
        httpHelper.httpGet(ApiHosts.SPORT_DATA_HOST + "/soccer/biz/af/v1/person/sample/" + pid, PlayerInfoModel.class, new Http.ResponseCallback<PlayerInfoModel>() {

            @Override
            public void onResponse(PlayerInfoModel response) {
                // A null reply gets the same empty-text error toast as a network failure.
                if (response == null) {
                    if (isViewAttached()) {
                        getView().showErrorToast("");
                    }
                    return;
                }
                if (isViewAttached()) {
                    getView().bindView(response);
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
                getView().showErrorToast("");
            }

            @Override
            public void onCache(PlayerInfoModel cache) {

            }

        });
    }


    @Override
    public void followPlayer(final Context context, String channelId) {
        // For example, with following false and channelId "7", this posts to FEED_HOST +
        // "/player/follow/7".
        httpHelper.httpPost(ApiHosts.FEED_HOST + "/player/" + (following ? "unfollow" : "follow") + "/" + channelId,
                String.class,
                new Http.ResponseCallback<String>() {

                    @Override
                    public void onNotModify() {

                    }

                    @Override
                    public void onCache(String cache) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response != null) {
                                JSONObject jsonObject = JSON.parseObject(response);
                                // Success when code is 0 or the message is empty:
                                // {"code":1,"message":""} passes, while {"code":1,"message":"x"}
                                // falls through to the toast below.
                                if (Integer.valueOf(0).equals(jsonObject.getInteger("code"))
                                        || TextUtils.isEmpty(jsonObject.getString("message"))) {
                                    // The local flag is flipped instead of being read back from
                                    // the server, so it is right only if it matched the server
                                    // before the call.
                                    PlayerFollowPresenter.this.following = !PlayerFollowPresenter.this.following;
                                    if (isViewAttached())
                                        getView().updateFollowStatus(PlayerFollowPresenter.this.following);
                                    try {
                                        // The channel record is read from "data" after the status
                                        // has already been flipped and shown, so a parse failure
                                        // here leaves only the database untouched.
                                        FollowedChannelModel channel = JSON.parseObject(jsonObject.getString("data"),
                                                FollowedChannelModel.class);
                                        if (channel != null) {
                                            // Only a record with a positive channel id and a
                                            // non-empty type changes the database.
                                            if (channel.channel_id > 0 && !TextUtils.isEmpty(channel.type)) {
                                                if (!PlayerFollowPresenter.this.following) {
                                                    // Unfollowed: the local row for this channel id is
                                                    // removed.
                                                    FollowedChannelDatabase.getInstance(context).followedChannelDao()
                                                            .deleteByChannelId(channel.channel_id);
                                                    return;
                                                } else {
                                                    // Followed: sort is stamped with the current time in
                                                    // milliseconds before the row is inserted.
                                                    channel.sort = System.currentTimeMillis();
                                                    FollowedChannelDatabase.getInstance(context).followedChannelDao()
                                                            .insert(channel);
                                                    return;
                                                }

                                            } else {
                                                return;
                                            }
                                        }
                                        return;
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                }
                                // Reached only when the success test fails; the server's message
                                // is shown as a toast.
                                if (isViewAttached()) {
                                    getView().showToast(jsonObject.getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isViewAttached()) {
                            return;
                        }
                        String message = "";
                        // The error body is parsed as ErrorEntity. The message stays empty if
                        // there is no body, if parsing fails or if the parsed message is empty. In
                        // every case the attached view still gets onFollowError.
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            try {
                                ErrorEntity err = JSON.parseObject(new String(error.networkResponse.data), ErrorEntity.class);
                                if (err != null && !TextUtils.isEmpty(err.getMessage())) {
                                    message = err.getMessage();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        getView().onFollowError(message);
                    }

                });
    }

    @Override
    public void unfollowPlayer(final Context context, String playerId) {
        // Unlike followPlayer, this only asks the server whether the player is followed and
        // changes nothing there.
        httpHelper.httpGet(ApiHosts.FEED_HOST + "/player/followed/" + playerId,
                FollowModel.class,
                new Http.ResponseCallback<FollowModel>() {
                    @Override
                    public void onResponse(FollowModel response) {
                        if (response != null) {
                            // Uses the same success rule as followPlayer: code 0 or an empty
                            // message.
                            if (response.code == 0 || TextUtils.isEmpty(response.message)) {
                                if (null != response.data) {
                                    PlayerFollowPresenter.this.following = response.data.followed;
                                }
                                if (response.data != null) {
                                    // Passes the channel id from the reply to
                                    // AppService.syncFollowedChannel whenever data is present,
                                    // whatever the followed value is.
                                    AppService.syncFollowedChannel(context, response.data.channel_id);
                                }
                                if (isViewAttached())
                                    getView().updateFollowStatus(PlayerFollowPresenter.this.following);
                            } else {
                                if (isViewAttached())
                                    getView().showToast(response.message);
                            }
                        }
                    }

                    @Override
                    public void onNotModify() {

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the last known state is reported again, so the view is not
                        // left without a status.
                        if (isViewAttached())
                            getView().updateFollowStatus(PlayerFollowPresenter.this.following);
                    }

                    @Override
                    public void onCache(FollowModel cache) {

                    }

                });
    }
}
