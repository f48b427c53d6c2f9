/*
 * Drives a team info screen: it loads base info, reads the follow state and switches following on
 * the server while keeping local records in step. followTeam only queries the state and stores
 * followed and channelId. unfollowTeam sends an unfollow or a follow depending on that stored
 * flag. On success it updates the followed-channel database, the saved favourite ids and the major
 * team, and posts EventBus events. shareTeam is the entry point that decides whether to send that
 * request, show a first-follow dialog, or prompt about notifications.
 */
package com.quaderel.news.stats.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.R;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.net.Http;
import com.quaderel.news.db2.FollowedChannelDatabase;
import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.model.FavModel;
import com.quaderel.news.model.FollowDataModel;
import com.quaderel.news.model.FollowModel;
import com.quaderel.news.model.FollowedChannelModel;
import com.quaderel.news.model.UserNotificationModel;
import com.quaderel.news.service.AppService;
import com.quaderel.news.stats.contract.TeamBaseInfoContract;
import com.quaderel.news.stats.entity.TeamBaseInfoModel;
import com.quaderel.news.stats.model.TeamInfoMImpl;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.alnodor.news.core.event.BooleanValue;
import com.alnodor.news.core.event.IntValue;
import com.alnodor.news.core.event.MajorTeamChangedEvent;
import com.alnodor.news.core.model.MajorTeamGsonModel;
import com.android.volley.VolleyError;
import com.facebook.appevents.AppEventsLogger;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Set;

public class TeamInfoPresenter extends BasePresenter<TeamBaseInfoContract.TeamBaseInfoView>
        implements TeamBaseInfoContract.TeamBaseInfoPresenter {

    private TeamInfoMImpl teamInfoModel;
    /**
     * This stays null until loadTeamBaseInfo succeeds. toggleFollow and the analytics event both
     * read it.
     */
    private TeamBaseInfoModel baseInfo;
    /**
     * This is false until a follow-state response sets it. It chooses which request unfollowTeam
     * sends and is flipped after each toggle response that gets past the early returns.
     */
    private boolean followed;
    /**
     * This is set only from the follow-state response and is compared with the stored major team
     * after an unfollow.
     */
    private String channelId;

    public TeamInfoPresenter(String tag) {
        super(tag);
        teamInfoModel = new TeamInfoMImpl(tag);
    }

    @Override
    public void loadTeamBaseInfo(String teamId) {
        String url = ApiHosts.SPORT_DATA_HOST + "/soccer/biz/af/team/sample/" + teamId;
        teamInfoModel.requestTeamInfo(url, new Http.ResponseCallback<TeamBaseInfoModel>() {
            @Override
            public void onErrorResponse(VolleyError e) {
                if(isViewAttached()){
                    getView().showToast(R.string.request_fail);
                }
            }

            @Override
            public void onCache(TeamBaseInfoModel data) {

            }

            @Override
            public void onResponse(TeamBaseInfoModel data) {
                // A null body is treated as a failure. The data is kept even when the view is
                // detached, so later calls still see it.
                if(data != null){
                    baseInfo = data;
                    if(isViewAttached()){
                        getView().setupBaseInfo(baseInfo);
                    }
                } else {
                    if(isViewAttached()){
                        getView().showToast(R.string.request_fail);
                    }
                }
            }

            @Override
            public void onNotModify() {

            }
        });
    }

    @Override
    public void followTeam(Context context, String teamId) {
        String url = ApiHosts.FEED_HOST + "/team/followed/" + teamId;
        teamInfoModel.requestFollowState(url, new Http.ResponseCallback<FollowModel>() {
            @Override
            public void onErrorResponse(VolleyError e) {
                if(isViewAttached()){
                    // On failure the view is reset to the stored flag, so its text falls back to
                    // the last known state.
                    getView().updateFollowText(followed);
                }
            }

            @Override
            public void onCache(FollowModel data) {

            }

            @Override
            public void onResponse(FollowModel data) {
                if(data != null){
                    // Only a non-zero code that comes with a message counts as a refusal. A
                    // non-zero code with an empty message goes down the success branch.
                    if(data.code != 0 && !TextUtils.isEmpty(data.message)){
                        if(isViewAttached()){
                            getView().showToast(data.message);
                        }

                    } else {
                        // The answer writes the state either way, so a team unfollowed elsewhere
                        // shows as not followed.
                        if(data.data != null){
                            followed = data.data.followed;
                            channelId = data.data.channel_id;
                        }
                        if(data.data != null){
                            AppService.updateFollowedChannel(context, data.data.channel_id);
                        }
                        if(isViewAttached()){
                            getView().updateFollowText(followed);
                        }

                    }
                }
            }

            @Override
            public void onNotModify() {

            }
        });
    }

    @Override
    public void unfollowTeam(final Context context, String teamId) {
        // For example, with followed true and id 7 this builds FEED_HOST + "/team/unfollow/7".
        // With followed false it builds "/team/follow/7".
        String url = ApiHosts.FEED_HOST + "/team/";
        if (followed) {
            url += "unfollow/";
        } else {
            url += "follow/";
        }
        url += teamId;
        teamInfoModel.httpGetStr(url, null, false, new Http.HttpCallback() {
            @Override
            public void onNotModify() {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // This default text stays when the error body is missing or fails to parse as an
                // ErrorEntity. Either way followed is not flipped.
                String msg = BaseApplication.getCurrentApplication().getString(R.string.threadl_failed);
                if (null != error.networkResponse && null != error.networkResponse.data) {
                    try {
                        ErrorEntity entity = JSON.parseObject(new String(error.networkResponse.data), ErrorEntity.class);
                        if (null != entity && !TextUtils.isEmpty(entity.getMessage())) {
                            msg = entity.getMessage();
                        }

                    } catch (Exception e) {
                    }
                }
                if(isViewAttached()){
                    getView().showToast(msg);
                }
            }

            @Override
            public void onResponse(String response) {
                // model stays null when the response is null or fails to parse. The shared steps
                // from the EventBus post onward still run in that case.
                FollowModel model = null;
                if (null != response) {
                    try {
                        model = JSON.parseObject(response, FollowModel.class);
                        if (null != model) {
                            // Each return in this block leaves onResponse entirely. A refusal,
                            // missing data or a channel id of zero or below means no flip, no
                            // events and no preference changes.
                            if (model.code != 0 && !TextUtils.isEmpty(model.message)) {
                                CommonUtils.showMessage(model.message);
                                return;
                            }
                            if (null == model.data) {
                                return;
                            }
                            try {
                                FollowDataModel dataModel = model.data;
                                if (null != dataModel) {
                                    FollowedChannelModel channelModel = new FollowedChannelModel();
                                    // A null or non-numeric channel_id throws here and is caught
                                    // below. The flow then carries on to the shared steps without
                                    // touching the database.
                                    channelModel.setChannel_id(Integer.parseInt(dataModel.channel_id));
                                    if (channelModel.channel_id <= 0) {
                                        return;
                                    }
                                    channelModel.setId(dataModel.id);
                                    channelModel.setType(dataModel.type);
                                    channelModel.setThumb(dataModel.thumb);
                                    channelModel.setSort(System.currentTimeMillis());
                                    // followed still holds the state before this toggle, so true
                                    // means an unfollow and deletes the channel row, while false
                                    // inserts it.
                                    if (followed) {
                                        FollowedChannelDatabase.getInstance(context).followedChannelDao().deleteByChannelId(channelModel.channel_id);

                                    } else {
                                        FollowedChannelDatabase.getInstance(context).followedChannelDao().insert(channelModel);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                EventBus.getDefault().post(new BooleanValue(true));
                // The check receives the state before the flip, 1 for an unfollow and 0 for a
                // follow.
                if (CommonUtils.shouldRefreshFollows(BaseApplication.getCurrentApplication(), followed ? 1 : 0)) {
                    AppService.refreshFollows(BaseApplication.getCurrentApplication());
                }
                // The flip comes after the refresh check, so the steps from here on see the new
                // state.
                followed = !followed;
                if(isViewAttached()){
                    getView().updateFollowText(followed);
                }
                List<FavModel> add = null;
                List<FavModel> delete = null;
                if (model != null && model.data != null) {
                    add = model.data.add;
                    delete = model.data.delete;
                }
                // Ids in add are merged into the saved favourite set and ids in delete are removed
                // from it. Each list reads the set and saves it back separately, and null entries
                // in delete are skipped.
                if (null != add && add.size() > 0) {
                    Set<String> follows = PreferenceUtil.getFavIds(context);
                    for (FavModel favModel : add) {
                        follows.add(favModel.id);
                    }
                    PreferenceUtil.saveFavIds(context, follows);
                }
                if (null != delete && delete.size() > 0) {
                    Set<String> follows = PreferenceUtil.getFavIds(context);
                    int size = delete.size();
                    for (int i = 0; i < size; i++) {
                        if (null != delete.get(i)) {
                            follows.remove(delete.get(i).id);
                        }
                    }
                    PreferenceUtil.saveFavIds(context, follows);
                }
                // After an unfollow the stored major team is cleared only when its channel_id
                // matches channelId. For example, 42 matches "42". If followTeam never stored a
                // channel id, nothing is cleared.
                if (!followed) {
                    MajorTeamGsonModel majorTeamGsonModel = PreferenceUtil.getMajorTeam(BaseApplication.getCurrentApplication());
                    if (!TextUtils.isEmpty(channelId) && majorTeamGsonModel != null && String.valueOf(majorTeamGsonModel.channel_id).equals(channelId)) {
                        PreferenceUtil.setMajorTeam(BaseApplication.getCurrentApplication(), (MajorTeamGsonModel) null);
                        EventBus.getDefault().post(new IntValue(101));
                        EventBus.getDefault().post(new MajorTeamChangedEvent(null));
                        EventBus.getDefault().post(new BooleanValue(true));
                    }
                }
                // The event name joins team name and id, for example
                // "favorite_team_player_Name_12_successed". It is skipped when base info never
                // loaded.
                if (null != baseInfo) {
                    AppEventsLogger.newLogger(BaseApplication.getCurrentApplication())
                            .logEvent("favorite_team_player_" + baseInfo.getTeam_name() + "_" + baseInfo.getTeam_id() + "_" + "successed");
                }
            }

            @Override
            public void onCache(String response) {

            }
        });
    }

    @Override
    public void toggleFollow(boolean visibleToUser) {
        // The title gets null when base info is missing or its name is empty.
        String teamName = null;
        if(baseInfo != null){
            if(!TextUtils.isEmpty(baseInfo.getTeam_name())){
                teamName = baseInfo.getTeam_name();
            }
        }
        if(isViewAttached()){
            getView().titleVisibleChanged(visibleToUser, teamName);
        }
    }

    @Override
    public void shareTeam(Context context, String teamId) {
        // Followed teams send the request at once. Otherwise nothing happens without an attached
        // view. On the first follow, the dialog is shown and the flag cleared instead of sending,
        // and later follows send the request.
        if (followed) {//取关
            unfollowTeam(context, teamId);
        } else {//关注
            if (isViewAttached()) {
                if (PreferenceUtil.isFirstFollow(BaseApplication.getCurrentApplication())) {//第一次
                    getView().showFollowDialog();
                    PreferenceUtil.setFirstFollow(BaseApplication.getCurrentApplication(), false);
                } else {
                    unfollowTeam(context, teamId);
                }
            }
        }

        UserNotificationModel userNotificationModel = PreferenceUtil.getUserNotification(BaseApplication.getCurrentApplication());
        // The prompt is skipped when notifications are already on or followed reads true at this
        // point. It runs right after the request is dispatched, so it sees the flag as it stood
        // then.
        if ((userNotificationModel != null && userNotificationModel.isNotice()) || followed) {
            return;
        }
        // A preference check can also hold the turn dialog back even when the other conditions
        // allow it.
        if (!PreferenceUtil.shouldShowTurnDialog(BaseApplication.getCurrentApplication())) {
            return;
        }
        if(isViewAttached()){
            getView().showTurnDialog();
        }

    }
}
