/*
 * Drives the screen for editing followed channels. loadFollowed reads the device's followed
 * channels as raw JSON and either rewrites the local database table or hands the view a
 * placeholder list. handleFollowAction collects entries marked for unfollowing in
 * followedChannels. clearFollowed builds a confirmation text from up to five of them.
 * followChannel posts the remaining channel ids, deletes the marked ones locally and broadcasts
 * the outcome. All methods share the channels, followedChannels and majorTeam fields.
 * followChannel works from whatever those fields hold when it is called, so the list must be
 * loaded or saved and the marks made before it runs.
 */
package com.quaderel.news.feed.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.db2.FollowedChannelDatabase;
import com.quaderel.news.feed.R;
import com.quaderel.news.feed.contract.FollowedChannelContract;
import com.quaderel.news.http.callback.HttpCallback;
import com.quaderel.news.http.callback.ResponseCallback;
import com.quaderel.news.model.FavModel;
import com.quaderel.news.model.FollowedChannelModel;
import com.quaderel.news.model.TeamAndHomeTeamModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.service.AppService;
import com.quaderel.news.util.PreferenceUtil;
import com.alnodor.news.core.event.BooleanValue;
import com.alnodor.news.core.event.FollowedChannelEvent;
import com.alnodor.news.core.event.FollowedChannelHolder;
import com.alnodor.news.core.event.MajorTeamChangedEvent;
import com.alnodor.news.core.model.MajorTeamGsonModel;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionEditPresenter extends BasePresenter<FollowedChannelContract.FollowedChannelView>
        implements FollowedChannelContract.FollowedChannelPresenter {
    private HttpRequester requester;
    /**
     * channels is the working list, which may start with a null placeholder. followedChannels
     * holds the marked entries. Only followedChannels is initialized here; channels starts null.
     */
    private List<FollowedChannelModel> channels, followedChannels = new ArrayList<>();
    /**
     * Set by followChannel when the saved major team is among the marked entries, and read by its
     * response callback to decide whether to clear that team.
     */
    private boolean majorTeamFollowed;
    /**
     * Read from preferences at construction, and read again in loadFollowed and followChannel
     * before it is used.
     */
    private MajorTeamGsonModel majorTeam;
    /**
     * Comma-joined ids last sent by followChannel. Its callback reads the field again to build the
     * BooleanValue event.
     */
    String channelIds;

    public SubscriptionEditPresenter(String tag) {
        super(tag);
        requester = new HttpRequester(tag);
        majorTeam = PreferenceUtil.getMajorTeam(BaseApplication.getCurrentApplication());
    }

    @Override
    public void saveFollowed(List<FollowedChannelModel> list) {
        // Stores the caller's list itself, not a copy. The removeAll in followChannel therefore
        // also changes the caller's list.
        this.channels = list;
    }

    @Override
    public void loadFollowed(final Context context) {
        // The body is fetched as a plain string so the errno field can be checked before the data
        // is parsed.
        requester.httpGetStr(ApiHosts.FEED_HOST + "/device/followedChannels",
                null, false, new HttpCallback() {
                    @Override
                    public void onResponse(String str) {
                        // Reloaded before the attach check, so the field stays current even when
                        // the view has gone.
                        majorTeam = PreferenceUtil.getMajorTeam(BaseApplication.getCurrentApplication());
                        if (!isViewAttached())
                            return;
                        getView().showEmptyView(false);
                        try {
                            JSONObject jsonObject = JSON.parseObject(str);
                            // A body without errno is handled like a failure. The view gets a
                            // one-element list holding only null, and the marks are cleared.
                            if (!jsonObject.containsKey("errno")) {
                                channels = new ArrayList<>();
                                // The null at index 0 reaches the view as the first entry. Loops
                                // in this class skip null entries.
                                channels.add(0, null);
                                getView().onRequested(channels);
                                followedChannels.clear();
                            } else {
                                int code = jsonObject.getInteger("errno");
                                if (code == 0) {
                                    // errno 0 with a non-empty data array replaces the local
                                    // table. An empty or missing array clears it instead.
                                    List<FollowedChannelModel> list = JSON.parseArray(jsonObject.getString("data"), FollowedChannelModel.class);
                                    if (list != null && !list.isEmpty()) {
                                        // Sorting and table replacement run on the database
                                        // executor. Sort keys are now + i, so they follow server
                                        // order: three channels loaded at time T get T, T+1 and
                                        // T+2. channels is reassigned on the main thread
                                        // afterwards, and the view is not called on this path.
                                        FollowedChannelDatabase.getInstance(context).execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                long now = System.currentTimeMillis();
                                                for (int i = 0, count = list.size(); i < count; i++)
                                                    list.get(i).setSort(now + i);
                                                FollowedChannelDatabase.getInstance(context).followedChannelDao().deleteAll();
                                                FollowedChannelDatabase.getInstance(context).followedChannelDao().insertAll(list);
                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        channels = list;
                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        // The table is cleared directly here, not through execute.
                                        // A FollowedChannelEvent carrying null and a false
                                        // preference flag then record that nothing is followed.
                                        // The view gets channels unchanged from before this reply,
                                        // which may be null or an earlier list.
                                        FollowedChannelDatabase.getInstance(context).followedChannelDao().deleteAll();
                                        EventBus.getDefault().post(new FollowedChannelEvent(null));
                                        PreferenceUtil.setFollowedChannelsFlag(BaseApplication.getCurrentApplication(), false);
                                        getView().onRequested(channels);
                                    }
                                } else {
                                    // Any non-zero errno, such as 1, leads to the same placeholder
                                    // list as a missing errno.
                                    channels = new ArrayList<>();
                                    channels.add(0, null);
                                    getView().onRequested(channels);
                                    followedChannels.clear();
                                }
                            }
                        } catch (Exception e) {
                            // Any exception thrown while reading the body falls back to the same
                            // placeholder list and clears the marks.
                            e.printStackTrace();
                            channels = new ArrayList<>();
                            channels.add(0, null);
                            getView().onRequested(channels);
                            followedChannels.clear();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isViewAttached())
                            return;
                        // On a network error the current list is kept and a null is inserted at
                        // its front. For example, an earlier list of three entries reaches the
                        // view as four, with null first.
                        if (channels == null)
                            channels = new ArrayList<>();
                        channels.add(0, null);
                        getView().onRequested(channels);
                        if (isViewAttached())
                            getView().showEmptyView(false);
                    }

                    @Override
                    public void onCache(String str) {

                    }

                    @Override
                    public void onNotModify() {

                    }
                });
    }

    @Override
    public void clearFollowed(final Context context) {
        // With nothing marked, the view finishes at once and no dialog appears. Nothing is sent to
        // the server here.
        if (!isViewAttached())
            return;
        String teams = "";
        List<Integer> list = new ArrayList<>();
        if (followedChannels == null || followedChannels.size() == 0) {
            getView().doFinish();
            return;
        }
        // Only indices 0 to 4 are read, so at most five names appear. A null entry is skipped but
        // still uses up one of those five places.
        for (int i = 0, length = followedChannels.size(); i < length; i++) {
            if (i > 4)
                break;
            FollowedChannelModel model = followedChannels.get(i);
            if (model != null) {
                teams += model.name + ", ";
                try {
                    list.add(model.channel_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Removes the trailing separator. For example, marked names A and B give "A, B, " and then
        // "A, B".
        if (teams.endsWith(", ") && teams.length() > 2)
            teams = teams.substring(0, teams.length() - 2);
        // The flag is true when more than four entries are marked. With exactly five marked, all
        // five names are shown and the flag is still true.
        getView().showUnFollowDialog(teams, followedChannels.size() > 4);
    }

    @Override
    public List<FollowedChannelModel> getFollowedChannels() {
        // Returns the live list, not a copy. Changes made by callers alter the marks that
        // followChannel uses.
        return followedChannels;
    }

    @Override
    public void refreshFollowed() {
        // Clears the marks in place, and creates the list only when it is null.
        if (followedChannels == null)
            followedChannels = new ArrayList<>();
        else
            followedChannels.clear();
    }

    @Override
    public void followChannel(final Context context, String channelId, String homeTeam, int type) {
        // Reloads the saved major team so the check below uses the stored value. Entries with
        // channel_id 0 never match it.
        majorTeam = PreferenceUtil.getMajorTeam(BaseApplication.getCurrentApplication());
        majorTeamFollowed = false;
        if (majorTeam != null && majorTeam.channel_id != 0) {
            for (FollowedChannelModel followedChannel : followedChannels) {
                if (followedChannel != null && followedChannel.channel_id != 0 && followedChannel.channel_id == majorTeam.channel_id) {
                    majorTeamFollowed = true;
                    break;
                }
            }
        }
        // The caller's type argument is replaced: 3 if the saved major team is marked, otherwise
        // 1. The homeTeam argument is still sent as given, with empty becoming "0".
        type = majorTeamFollowed ? 3 : 1;

        StringBuilder builder = new StringBuilder();
        if (channels == null)
            channels = new ArrayList<>();
        // drop the channels marked for unfollowing
        channels.removeAll(followedChannels);
        // The remaining entries are joined with commas, skipping nulls and id 0. For example, ids
        // 5, 9 and 12 give "5,9,12" once the trailing comma is cut. With nothing left, channelIds
        // is the empty string.
        for (FollowedChannelModel model : channels) {
            if (model != null && model.channel_id != 0)
                builder.append(model.channel_id + ",");
        }
        channelIds = builder.toString();
        if (channelIds.endsWith(",")) {
            channelIds = channelIds.substring(0, channelIds.length() - 1);
        }

        Map<String, String> params = new HashMap<>();
        params.put("channel_ids", channelIds);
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
                // The progress dialog closes before the body is checked, so a reply without data
                // still ends it before the toast.
                getView().dismissProgressDialog();
                // A reply with data clears the major team when it was marked. An empty model is
                // saved rather than null.
                if (majorTeamFollowed && response != null && response.data != null) {
                    PreferenceUtil.saveMajorTeam(BaseApplication.getCurrentApplication(), new MajorTeamGsonModel());
                    majorTeam = null;
                    EventBus.getDefault().post(new MajorTeamChangedEvent(null));
                    if (isViewAttached())
                        getView().setEmptyFavVisibility(View.VISIBLE);
                }
                // The favorite updates follow the same rule as the other presenters: add uses
                // false, delete uses true, and empty lists are skipped. A reply without data
                // returns here with a toast, so nothing below runs.
                if (response != null && response.data != null) {
                    if (response.data.followchannel != null) {
                        ArrayList<FavModel> add = response.data.followchannel.add;
                        ArrayList<FavModel> delete = response.data.followchannel.delete;
                        if (add != null && add.size() > 0)
                            AppService.updateFavorites(context, add, false);
                        if (delete != null && delete.size() > 0)
                            AppService.updateFavorites(context, delete, true);
                    }
                } else {
                    getView().showMessageToast(R.string.request_fail);
                    return;
                }
                // True when at least one id was sent. The literal string "null" counts as empty.
                boolean followed = !TextUtils.isEmpty(channelIds)
                        && !channelIds.equals("null");
                // Marked entries are deleted from the local table by id.
                if (followedChannels != null && !followedChannels.isEmpty()) {
                    List<Integer> channelIdList = new ArrayList<>();
                    for (FollowedChannelModel model : followedChannels) {
                        if (model != null && model.channel_id != 0) {
                            try {
                                channelIdList.add(model.channel_id);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // deleteByIds is called directly here, not through the database executor that
                    // loadFollowed uses. It is skipped when no marked entry has a non-zero id.
                    if (!channelIdList.isEmpty())
                        FollowedChannelDatabase.getInstance(context).followedChannelDao().deleteByIds(channelIdList);
                }
                // Listeners get the result after the local delete, and the view finishes last.
                EventBus.getDefault().post(new BooleanValue(followed));
                getView().doFinish();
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
                getView().showMessageToast(R.string.request_fail);
                // Errors keep the marks and the view as they are, so the same request can be sent
                // again.
                getView().dismissProgress();
            }
        });
    }

    @Override
    public void handleFollowAction(FollowedChannelHolder holder) {
        // Marks one entry for unfollowing. A null holder.channel is still added and later skipped,
        // and marking the same channel twice adds it twice. When the marked channel is the saved
        // major team, setEmptyFavVisibility(View.VISIBLE) is called.
        if (holder != null) {
            if (followedChannels == null)
                followedChannels = new ArrayList<>();
            followedChannels.add(holder.channel);
            if (holder.channel != null && holder.channel.channel_id != 0) {
                if (majorTeam != null && majorTeam.channel_id == holder.channel.channel_id && isViewAttached())
                    getView().setEmptyFavVisibility(View.VISIBLE);
            }
        }
    }
}
