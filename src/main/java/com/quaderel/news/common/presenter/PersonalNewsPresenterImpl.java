/*
 * Fetches one timeline page from the url the caller supplies, with the app's common headers, and
 * hands the parsed page to the attached view together with the caller's type. The presenter keeps
 * no paging state, so the caller builds every url. Cached and not-modified replies are ignored.
 */
package com.quaderel.news.common.presenter;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.common.contract.PersonalNewsContract;
import com.quaderel.news.entity.PersonalTimeLineEntity;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;
import com.quaderel.news.util.CommonUtils;
import com.android.volley.VolleyError;

/**
 * A user's timeline, one page per request (the page's next url goes with the following one).
 */
public class PersonalNewsPresenterImpl extends BasePresenter<PersonalNewsContract.View> implements PersonalNewsContract.Presenter {
    private final HttpRequester mHttpRequester;

    public PersonalNewsPresenterImpl(String tag) {
        super(tag);
        mHttpRequester = new HttpRequester(tag);
    }

    @Override
    public void requestPersonalTimeLine(String url, final int type) {
        // Headers are built again on each call from the application context. type is not sent to
        // the server; it only rides along to the callback, so two loads in flight with types 0 and
        // 1 each get their own type back.
        mHttpRequester.httpGet(url, PersonalTimeLineEntity.class, CommonUtils.getHeaders(BaseApplication.getAppContext()), false,
                new Http.ResponseCallback<PersonalTimeLineEntity>() {
                    @Override
                    public void onCache(PersonalTimeLineEntity cache) {
                    }

                    @Override
                    public void onResponse(PersonalTimeLineEntity response) {
                        if (isViewAttached()) getView().requestPersonalTimeLineOk(response, type);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors carry the type too, so the view can tell which load failed.
                        if (isViewAttached()) getView().requestPersonalTimeLineError(error, type);
                    }

                    @Override
                    public void onNotModify() {
                    }
                });
    }
}
