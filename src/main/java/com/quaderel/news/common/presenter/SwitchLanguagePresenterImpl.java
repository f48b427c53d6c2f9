/*
 * Fetches the language list from /v2/languages on each call and reports through the view's one
 * onDataResponse method. Success passes the entity and failure passes null, so the view tells them
 * apart by null. The two trailing flags are true and false either way.
 */
package com.quaderel.news.common.presenter;

import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.common.contract.SwitchLanguageContract;
import com.quaderel.news.entity.SwitchLanguageEntity;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;
import com.android.volley.VolleyError;

/**
 * Fetches the languages the server offers.
 */
public class SwitchLanguagePresenterImpl extends BasePresenter<SwitchLanguageContract.SwitchLanguageView>
        implements SwitchLanguageContract.SwitchLanguagePresenter {
    private final HttpRequester mHttpRequester;

    public SwitchLanguagePresenterImpl(String tag) {
        super(tag);
        mHttpRequester = new HttpRequester(tag);
    }

    @Override
    public void requestLanguages() {
        // The headers argument is null here, whereas the profile and timeline requests send
        // CommonUtils.getHeaders.
        mHttpRequester.httpGet(ApiHosts.apiHost + "/v2/languages", SwitchLanguageEntity.class, null, false,
                new Http.ResponseCallback<SwitchLanguageEntity>() {
                    @Override
                    public void onCache(SwitchLanguageEntity cache) {
                    }

                    @Override
                    public void onResponse(SwitchLanguageEntity response) {
                        if (isViewAttached()) getView().onDataResponse(response, true, false);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The VolleyError is dropped and only null reaches the view, so the view
                        // never sees why the request failed.
                        if (isViewAttached()) getView().onDataResponse(null, true, false);
                    }

                    @Override
                    public void onNotModify() {
                    }
                });
    }
}
