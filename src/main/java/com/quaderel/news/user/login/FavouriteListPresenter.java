/*
 * Decides whether the favourites screen has anything to show by checking news favourites and then
 * video favourites. A non-empty list at either step calls setTitleView(false) and ends the chain;
 * only when both lists come back empty does setTitleView(true) run. The video request starts only
 * from inside the news response, so the two never overlap.
 */
package com.quaderel.news.user.login;

import com.alibaba.fastjson.JSON;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.http.callback.HttpCallback;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.user.account.FavouriteListContract;
import com.quaderel.news.util.CommonUtils;

/**
 * The favourites screen: whether any favourite news or video is left ({data: [...]} each).
 */
public class FavouriteListPresenter extends BasePresenter<FavouriteListContract.View2> implements FavouriteListContract.Presenter {
    private final HttpRequester mHttpRequester;

    public FavouriteListPresenter(String tag) {
        super(tag);
        mHttpRequester = new HttpRequester(tag);
    }

    @Override
    public void loadData() {
        count("news", new Runnable() {
            @Override
            public void run() {
                count("video", new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) getView().setTitleView(true);
                    }
                });
            }
        });
    }

    /** Runs whenEmpty when the user has no favourite of this kind. */
    private void count(String kind, final Runnable whenEmpty) {
        mHttpRequester.httpGetStr(ApiHosts.apiHost + "/favourites/list/" + kind,
                CommonUtils.getHeaders(BaseApplication.getAppContext()), false, new HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        // A body without a data array throws here, is logged, and ends the chain
                        // without any call to the view.
                        try {
                            if (JSON.parseObject(response).getJSONArray("data").isEmpty()) {
                                whenEmpty.run();
                            } else if (isViewAttached()) {
                                // One favourite of this kind settles the answer, so the remaining
                                // kind is not requested.
                                getView().setTitleView(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
