package com.quaderel.news.feed;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.android.volley.VolleyError;
import com.quaderel.news.AppStart;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.db2.FollowedChannelDatabase;
import com.quaderel.news.model.FollowedChannelModel;
import com.quaderel.news.model.FeedChannelListModel;
import com.quaderel.news.model.TeamAndHomeTeamModel;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** This device's follows: on the stand-in server, set and read through the app's own request layer, and as stored for the feed tab. */
final class Follows {

    private Follows() {
    }

    /** The answer to one request, once it comes. */
    private static final class Answer<T> implements Http.ResponseCallback<T> {
        T data;

        @Override
        public void onCache(T cache) {
        }

        @Override
        public void onResponse(T response) {
            data = response;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onNotModify() {
        }
    }

    /** This device follows the team, as its home team (/device/hfteam). */
    static void follow(String teamId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("channel_ids", teamId);
        params.put("hometeam_id", teamId);
        params.put("type", "3");
        Answer<TeamAndHomeTeamModel> answer = new Answer<>();
        new HttpRequester("feed-test").httpPost(ApiHosts.feedHost + "/device/hfteam", TeamAndHomeTeamModel.class, params, answer);
        AppStart.waitFor(() -> answer.data != null);
    }

    /** The channels this device follows on the server (/device/followedTeam). */
    static FeedChannelListModel followed() throws Exception {
        Answer<FeedChannelListModel> answer = new Answer<>();
        new HttpRequester("feed-test").httpGet(ApiHosts.feedHost + "/device/followedTeam", FeedChannelListModel.class, answer);
        AppStart.waitFor(() -> answer.data != null);
        return answer.data;
    }

    /** The channels stored for the feed tab, as the DAO's LiveData last told them. */
    static final class Stored {
        final List<FollowedChannelModel> channels = new ArrayList<>();
        // held with the list, as the feed tab holds it: Room's tracker holds the LiveData's observer only weakly,
        // and a garbage collection would stop the updates
        private final LiveData<List<FollowedChannelModel>> mAll;

        Stored(Context context) {
            mAll = FollowedChannelDatabase.getInstance(context).followedChannelDao().getAll();
            mAll.observeForever(list -> {
                channels.clear();
                channels.addAll(list);
            });
        }
    }
}
