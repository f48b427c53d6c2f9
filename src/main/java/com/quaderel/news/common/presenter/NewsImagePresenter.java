/*
 * Serves the picture screens with one network read of an article's description and with saving a
 * picture through the image loader's prefetch. The description goes to the view as newsVideoOk or
 * newsVideoError only while a view is attached, and cached and not-modified replies are dropped.
 * Saving never touches the view: the user learns the result from a toast, and the rest of the app
 * learns it from an EventBus post. savePicture and saveImage follow one path.
 */
package com.quaderel.news.common.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.alnodor.news.core.event.ImageSavedEvent;
import com.android.volley.VolleyError;
import com.quaderel.news.R;
import com.quaderel.news.common.contract.MvpContract;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.model.NewsDescModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;
import com.quaderel.news.util.CommonUtils;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Reads the article's description for the picture screens and saves the shown picture: the image
 * loader keeps a copy in the download folder, whose path goes out as ImageSavedEvent.
 */
public class NewsImagePresenter extends BasePresenter<MvpContract.PicContractView> implements MvpContract.PicContractPresenter {
    /**
     * Built once in the constructor from the tag and not reassigned afterwards.
     */
    private HttpRequester mRequester;

    public NewsImagePresenter(String tag) {
        super(tag);
        mRequester = new HttpRequester(tag);
    }

    @Override
    public void requestNewsDesc(String newsId) {
        // newsId goes into the path unchanged, so "42" reads apiHost + "/articles/info/42".
        mRequester.httpGet(ApiHosts.apiHost + "/articles/info/" + newsId, NewsDescModel.class, new Http.ResponseCallback<NewsDescModel>() {
            @Override
            public void onCache(NewsDescModel cache) {
            }

            @Override
            public void onResponse(NewsDescModel response) {
                if (isViewAttached()) {
                    getView().newsVideoOk(response);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isViewAttached()) {
                    getView().newsVideoError(error);
                }
            }

            @Override
            public void onNotModify() {
            }
        });
    }

    @Override
    public void saveImage(String url, Map<String, Boolean> isGif, final Activity activity) {
        ImageLoaderManager.getInstance().prefetch(activity, url, new ImageLoaderManager.LoadCallback() {
            @Override
            public void onDownloaded(String path, String dist) {
                // Runs LoadCallback's own handling before the event goes out.
                super.onDownloaded(path, dist);
                ImageSavedEvent event = new ImageSavedEvent();
                // The event carries dist, the path of the saved copy, not the source url. It is
                // posted even when dist is empty.
                event.path = dist;
                EventBus.getDefault().post(event);
                // An empty or null dist counts as failure: the toast reports the save as failed,
                // although the event has already been posted.
                CommonUtils.showToast(activity, activity.getString(TextUtils.isEmpty(dist) ? R.string.save_image_fail : R.string.article_image_saved));
            }

            @Override
            public void onFail() {
                super.onFail();
                // Failure only shows a toast and posts no event, so listeners hear nothing.
                CommonUtils.showToast(activity, activity.getString(R.string.save_image_fail));
            }
        });
    }

    @Override
    public void savePicture(String url, Map<String, Boolean> isGif, Activity activity) {
        // Follows the same path as saveImage, with the arguments unchanged.
        saveImage(url, isGif, activity);
    }
}
