/*
 * Declares a feed contract in which the Presenter loads a url and page number. View2 can be told
 * of a network result, a cached result, a not-modified reply or an error. The page and url are
 * echoed back on the response and error paths.
 */
package com.quaderel.news.news.contract;

import com.quaderel.news.model.FeedModel;
import com.quaderel.news.mvp.base.contract.BasePresenter2;
import com.quaderel.news.mvp.base.contract.MvpView;
import com.android.volley.VolleyError;

/**
 * @Description Feed页契约类
 */
public interface FeedContract {

    interface Presenter extends BasePresenter2<View2> {

        void loadFeed(String url, int page);
    }

    interface View2 extends MvpView {


        void onErrorFeed(VolleyError error, int page, String url);

        void onNotModifyFeed();

        void onResponseFeed(FeedModel news, int page, String url);

        /**
         * The cache callback carries the page but not the url.
         */
        void onCacheFeed(FeedModel news, int page);
    }
}
