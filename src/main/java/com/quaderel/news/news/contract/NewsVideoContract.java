/*
 * Declares the news-video contract. The Presenter loads a video body and its detail from a url,
 * favourites by id and shares. View2 receives detail success or error, body ok, not-modified,
 * error or cache, favourite ok or error, toasts and a share progress indicator.
 */
package com.quaderel.news.news.contract;

import android.app.Activity;
import android.webkit.WebView;

import com.quaderel.news.entity.FavouriteEntity;
import com.quaderel.news.entity.NewsVideoEntity;
import com.quaderel.news.model.AFH5ShareModel;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.android.volley.VolleyError;

public interface NewsVideoContract {

    interface Presenter extends BasePresenter2<View2> {
        void loadVideo(String video);

        /**
         * A click flag is passed alongside the detail url.
         */
        void loadVideoDetail(final String url, final boolean isParceClick);

        void favourite(final String id);

        void share(Activity activity, WebView webView, NewsVideoEntity entity, AFH5ShareModel shareModel, String
            shareTitle);
    }

    interface View2 extends MvpView {
        void newsVideoOk(NewsVideoEntity entity);

        void newsVideoError(VolleyError error);

        void bodyOk(String type);

        void bodyNotModify();

        void bodyError(VolleyError error);

        void bodyCache(String body);

        void showShareProgress(boolean show);

        void showMessageToast(int resId);

        /**
         * The favourite success callback echoes the id passed to favourite.
         */
        void favouriteOk(FavouriteEntity entity, String id);

        void favouriteError(VolleyError error);
    }
}
