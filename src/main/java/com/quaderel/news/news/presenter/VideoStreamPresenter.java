/*
 * Fills a video feed and reacts to playback reports. loadVideoStream fetches the initial list,
 * optionally anchored on a video id, drops entries without real_video_info and the anchor video
 * itself, and appends what remains to the view. loadVideoStreamPage sends play statistics for one
 * video, and the server's mood and action fields decide whether the view appends, inserts, removes
 * or moves items. Both requests ignore error, cache and not-modified callbacks.
 */
package com.quaderel.news.news.presenter;

import android.text.TextUtils;

import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.net.Http;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.news.contract.VideoStreamContract;
import com.quaderel.news.news.model.VideoStreamListModel;
import com.android.volley.VolleyError;

import java.util.Iterator;

public class VideoStreamPresenter extends BasePresenter<VideoStreamContract.View2> implements VideoStreamContract.Presenter {
    private HttpRequester httpClient;

    public VideoStreamPresenter(String tag) {
        super(tag);
        httpClient = new HttpRequester(tag);
    }

    @Override
    public void loadVideoStream(final long id) {
        // An id of 0 omits the query string ("/app/videos/init"), and id 57 gives
        // "/app/videos/init?id=57".
        String url = ApiHosts.ARTICLE_HOST + "/app/videos/init" + (id == 0 ? "" : "?id=" + id);
        httpClient.httpGet(url, VideoStreamListModel.class, new Http.ResponseCallback<VideoStreamListModel>() {
            @Override
            public void onCache(VideoStreamListModel response) {

            }

            @Override
            public void onResponse(VideoStreamListModel response) {
                if (!isViewAttached()) return;
                if (response == null || response.videos == null || response.videos.isEmpty()) {
                    return;
                }
                // drop entries without playable video info
                for (Iterator<VideoStreamListModel.VideoStreamNewsModel> iterator = response.videos.iterator(); iterator.hasNext(); ) {
                    VideoStreamListModel.VideoStreamNewsModel next = iterator.next();
                    if (next == null || next.real_video_info == null) {
                        iterator.remove();
                    }
                }
                if (response.videos.isEmpty()) {
                    return;
                }
                // skip the video that is already shown
                if (id >= 0) {
                    if (response.videos.get(0) != null) {
                        if (response.videos.get(0).id == id) {
                            response.videos.remove(0);
                        }
                    }
                }
                if (response.videos.isEmpty()) {
                    return;
                }
                getView().insertItemsToLastPosition(response.videos);
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onNotModify() {

            }
        });
    }

    @Override
    public void loadVideoStreamPage(long id, int play_times, String total_time, String played_time, String cost_time) {
        // All values are concatenated into the query string without URL encoding.
        String url = ApiHosts.ARTICLE_HOST + "/app/videos/report?id=" + id + "&total_time=" + total_time + "&played_time=" + played_time +
                "&play_times=" + play_times + "&cost_time=" + cost_time;
        httpClient.httpGet(url, VideoStreamListModel.class, new Http.ResponseCallback<VideoStreamListModel>() {
            @Override
            public void onCache(VideoStreamListModel response) {

            }

            @Override
            public void onResponse(VideoStreamListModel response) {
                if (!isViewAttached()) return;
                if (response == null) {
                    return;
                }
                // A missing mood ends handling, and a mood other than like or dislike does
                // nothing.
                if (TextUtils.isEmpty(response.mood)) return;
                if ("like".equals(response.mood)) {
                    if (response.videos == null || response.videos.isEmpty()) {
                        return;
                    }
                    for (Iterator<VideoStreamListModel.VideoStreamNewsModel> iterator = response.videos.iterator(); iterator.hasNext(); ) {
                        VideoStreamListModel.VideoStreamNewsModel next = iterator.next();
                        if (next == null || next.real_video_info == null) {
                            iterator.remove();
                        }
                    }
                    if (response.videos.isEmpty()) {
                        return;
                    }
                    // "push" appends to the end; any other action, including null, inserts at the
                    // next position.
                    if ("push".equals(response.action)) {
                        getView().insertItemsToLastPosition(response.videos);
                    } else {
                        getView().insertItemsToNextPosition(response.videos);
                    }
                } else if ("dislike".equals(response.mood)) {
                    // For dislike, the videos list is not read; only tags_pattern goes to the
                    // view, and actions other than remove or move are ignored.
                    if ("remove".equals(response.action)) {
                        getView().removeItems(response.tags_pattern);
                    } else if ("move".equals(response.action)) {
                        getView().moveItems(response.tags_pattern);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onNotModify() {

            }
        });
    }
}
