/*
 * Fetches the device's followed channels and copies them into the local followed-channel database.
 * loadCover first shows the empty view. If push is disabled, it clears local data directly;
 * otherwise it requests the list. saveFollowedChannels stores a non-empty list by replacing the
 * table on the database's executor. For an empty or null list it clears the table, posts a
 * FollowedChannelEvent with null and reports an error to the view.
 */
package com.quaderel.news.feed.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.db2.FollowedChannelDatabase;
import com.quaderel.news.feed.contract.CoverContract;
import com.quaderel.news.model.FollowedChannelModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;
import com.quaderel.news.util.PreferenceUtil;
import com.alnodor.news.core.event.FollowedChannelEvent;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FollowedChannelPresenter extends BasePresenter<CoverContract.CoverView> implements CoverContract.CoverPresenter {
    private HttpRequester httpClient;

    public FollowedChannelPresenter(String tag) {
        super(tag);
        httpClient = new HttpRequester(tag);
    }

    @Override
    public void loadCover(final Context context) {
        if (!isViewAttached()) {
            return;
        }
        getView().showEmptyView(true);
        if (!AppGlobals.enablePush) {
            saveFollowedChannels(context, null);
            return;
        }
        httpClient.httpGetStr(ApiHosts.feedHost + "/device/followedChannels", null, false, new Http.HttpCallback() {
            @Override
            public void onCache(String oldData) {

            }

            @Override
            public void onResponse(String str) {
                if (!isViewAttached()) {
                    return;
                }
                if (TextUtils.isEmpty(str)) {
                    getView().onError(null);
                    return;
                }
                // The reply must carry errno equal to 0. A missing key, any other code, or any
                // parse failure (including a null errno unboxed to int) ends in onError(null).
                try {
                    JSONObject jsonObject = JSON.parseObject(str);
                    if (!jsonObject.containsKey("errno")) {
                        getView().onError(null);
                        return;
                    }
                    int errno = jsonObject.getInteger("errno");
                    if (errno != 0) {
                        getView().onError(null);
                        return;
                    }
                    // This flag is written before the data array is parsed, so it is set even when
                    // that parse then fails.
                    PreferenceUtil.putBoolean(context, "af_followed_channel_init", true);
                    List<FollowedChannelModel> listModels = JSON.parseArray(jsonObject.getString("data"), FollowedChannelModel.class);
                    saveFollowedChannels(context, listModels);
                } catch (Exception e) {
                    e.printStackTrace();
                    getView().onError(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isViewAttached()) {
                    return;
                }
                getView().onError(error);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void saveFollowedChannels(final Context context, final List<FollowedChannelModel> channels) {
        if (!isViewAttached()) {
            return;
        }
        if (channels != null && !channels.isEmpty()) {
            FollowedChannelDatabase.getInstance(context).execute(new Runnable() {
                @Override
                public void run() {
                    // Sort keys follow the server's order: with cur 1000 and three channels they
                    // become 1000, 1001 and 1002. Deleting before inserting leaves the table
                    // holding exactly this reply.
                    long cur = System.currentTimeMillis();
                    int count = channels.size();
                    for (int i = 0; i < count; i++) {
                        channels.get(i).setSort(cur + i);
                    }
                    FollowedChannelDatabase.getInstance(context).getDao().deleteAll();
                    FollowedChannelDatabase.getInstance(context).getDao().insertAll(channels);
                }
            });
            return;
        }
        // An empty or null list, including the push-disabled case, clears the table on the calling
        // thread, notifies listeners with a null payload and shows an error.
        FollowedChannelDatabase.getInstance(context).getDao().deleteAll();
        EventBus.getDefault().post(new FollowedChannelEvent(null));
        PreferenceUtil.setFollowedChannelInit(BaseApplication.getCurrentApplication(), false);
        getView().onError(null);
    }
}
