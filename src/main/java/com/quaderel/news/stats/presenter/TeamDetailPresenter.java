/*
 * Loads a team's detail by id and passes its parts to the view: the player list, base info and
 * trophies. It then posts a location label over the default EventBus as a
 * TeamInfoActivity.TeamNameHolder. A null model shows the no-data view and stops. A missing
 * team_record only empties the player list, and the rest still renders. Errors show the view's
 * error state when it is attached.
 */
package com.quaderel.news.stats.presenter;

import android.text.TextUtils;

import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.net.Http;
import com.quaderel.news.model.TeamDetailInfoModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.stats.activity.TeamInfoActivity;
import com.quaderel.news.stats.contract.TeamDetailContract;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

public class TeamDetailPresenter extends BasePresenter<TeamDetailContract.TeamDetailView>
        implements TeamDetailContract.TeamDetailPresenter {
    private HttpRequester httpRequester;

    public TeamDetailPresenter(String tag){
        super(tag);
        httpRequester = new HttpRequester(tag);
    }

    @Override
    public void loadTeamDetail(String teamId) {
        String url = ApiHosts.API_HOST + "/data/detail/team/" + teamId;

        httpRequester.httpGet(url, TeamDetailInfoModel.class, new Http.ResponseCallback<TeamDetailInfoModel>() {
            @Override
            public void onErrorResponse(VolleyError e) {
                if(isViewAttached()){
                    // The error is shown with an empty message, so any text comes from the view
                    // itself.
                    getView().showError( "");
                }
            }

            @Override
            public void onCache(TeamDetailInfoModel data) {

            }

            @Override
            public void onResponse(TeamDetailInfoModel model) {
                if(!isViewAttached()){
                    return;
                }
                // Returning here skips hideEmpty, so the no-data view stays visible.
                if (null == model) {
                    getView().showNodataView();
                    return;
                }
                // Without team_record the list is emptied rather than left with an earlier team's
                // players, and loading goes on.
                if (null == model.team_record) {
                    getView().setPLayerListEmpty();
                } else {
                    getView().setPLayerList(model.team_record);
                }

                getView().hideEmpty();

                getView().setupBaseInfo(model.base_info);
                getView().setTrophy(model);

                // The label is country and city joined by ", ". For example, "Spain" and "Madrid"
                // give "Spain, Madrid", a country without a city gives "Spain, ", and no base_info
                // gives "".
                StringBuffer sb = new StringBuffer();
                if (null != model.base_info && !TextUtils.isEmpty(model.base_info.country)) {
                    sb.append(model.base_info.country);
                    sb.append(", ");
                }
                if (null != model.base_info && !TextUtils.isEmpty(model.base_info.city)) {
                    sb.append(model.base_info.city);
                }
                // The holder is posted on every non-null response, including an empty label.
                EventBus.getDefault().post(new TeamInfoActivity.TeamNameHolder(sb.toString()));
            }

            @Override
            public void onNotModify() {

            }
        });
    }
}
