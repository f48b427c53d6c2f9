/*
 * Fetches one person's detail record over HTTP by uuid and hands it to the attached detail view.
 * The constructor tag goes both to the base presenter and to the requester. Cached and
 * not-modified callbacks are ignored, so the view is updated only from a fresh response or an
 * error.
 */
package com.quaderel.news.stats.presenter;

import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;
import com.quaderel.news.stats.contract.CoachDetailContract;
import com.quaderel.news.stats.entity.CoachDetailInfoModel;
import com.android.volley.VolleyError;

public class CoachDetailPresenter extends BasePresenter<CoachDetailContract.DetailView> implements CoachDetailContract.DetailPresenter {
    private HttpRequester httpHelper;

    public CoachDetailPresenter(String tag) {
        super(tag);
        httpHelper = new HttpRequester(tag);
    }

    @Override
    public void loadCoachDetail(String uuid) {
        // The uuid is appended as a path segment, and the fixed new_ability_url=1 query is always
        // sent.
        httpHelper.httpGet(ApiHosts.API_HOST + "/data/detail/person/" + uuid + "?new_ability_url=1", CoachDetailInfoModel.class, new Http.ResponseCallback<CoachDetailInfoModel>() {
            @Override
            public void onCache(CoachDetailInfoModel response) {
                // cached data is not shown
            }

            @Override
            public void onResponse(CoachDetailInfoModel response) {
                if (!isViewAttached()) {
                    return;
                }
                // A null body is treated as no data rather than as an error.
                if (response == null) {
                    getView().showNodataView();
                    return;
                }
                // The empty state is hidden before the three setters fill the page from the same
                // model.
                getView().hideEmpty();
                getView().setTransfer(response);
                getView().setTrophy(response);
                getView().setupBaseInfo(response.base_info, response.team_info);
            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors pass an empty message string to the view.
                if (isViewAttached()) {
                    getView().showError("");
                }
            }
        });
    }
}
