/*
 * Declares the news-description contract. The Presenter loads a body and a desc model, refreshes,
 * favourites and unfavourites, reports and shares. For both body and desc, View2 has separate
 * cache, response, not-modified and error callbacks. Favouriting and reporting each have their own
 * ok and error pair, and sharing toggles a progress indicator.
 */
package com.quaderel.news.news.contract;

import android.app.Activity;
import android.webkit.WebView;

import com.quaderel.news.entity.FavouriteEntity;
import com.quaderel.news.model.AFH5ShareModel;
import com.quaderel.news.model.NewsDescModel;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.android.volley.VolleyError;

public interface NewsDescContract {

    interface Presenter extends BasePresenter2<View2> {
        void loadBody(String newsBody);

        /**
         * The redistribution flag is passed alongside the desc url.
         */
        void loadDesc(String descUrl, boolean isRedistribution);

        void favourite(String url, String category);

        void unfavourite(String url);

        void reportNews(String url, String reportType, String reason);

        void refresh2();

        /**
         * Sharing needs the current activity, the web view, the loaded desc model, the share model
         * and a title.
         */
        void share(Activity activity, WebView webView, NewsDescModel data, AFH5ShareModel shareModel, String
            shareTitle);
    }

    interface View2 extends MvpView {
        void onCacheBody(String body);

        void onErrorDesc(VolleyError error);

        void onCacheDesc(NewsDescModel body);

        void onResponseBody(String body);

        void onResponseDesc(NewsDescModel body);

        void onErrorBody(VolleyError error);

        void onNotModifyBody();

        void onNotModifyDesc();

        void onResponseRepontListError(VolleyError error);

        void onResponseRepontListOk(String result);

        void onResponseFavouriteError(VolleyError error);

        /**
         * The success callback carries the news id along with the favourite entity.
         */
        void onResponseFavouriteOk(FavouriteEntity result, String newsId);

        void showShareProgress(boolean show);
    }
}
