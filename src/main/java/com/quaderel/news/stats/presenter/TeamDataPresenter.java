/*
 * Fetches a team's statistics and hands four sections to the view. Each setter returns whether it
 * showed anything. If any of them did, the empty view is hidden. If none did, or the reply was
 * null, onEmpty is called instead. A network error shows the request-failure string as a toast,
 * and replies after the view detaches are ignored.
 */
package com.quaderel.news.stats.presenter;

import com.quaderel.news.R;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.net.Http;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.stats.contract.TeamDataContract;
import com.quaderel.news.stats.entity.TeamDataEntity;
import com.android.volley.VolleyError;

public class TeamDataPresenter extends BasePresenter<TeamDataContract.TeamDataView> implements
        TeamDataContract.TeamDataPresenter {

    private HttpRequester httpHelper;

    public TeamDataPresenter(String mTagName) {
        super(mTagName);
        httpHelper = new HttpRequester(mTagName);
    }

    @Override
    public void loadTeamData(String teamId) {
        httpHelper.httpGet(ApiHosts.SPORT_DATA_HOST + "/soccer/biz/af/team/statistic/" + teamId, TeamDataEntity.class, new Http.ResponseCallback<TeamDataEntity>() {
            @Override
            public void onResponse(TeamDataEntity response) {
                if (!isViewAttached()) {
                    return;
                }
                // Stays false for a null reply, which sends it to onEmpty together with a reply
                // whose sections all came back empty.
                boolean hasData = false;
                if (response != null) {
                    // Each result is stored before the results are combined, so every setter runs
                    // even when an earlier one already found data.
                    boolean hasStatistics = getView().setStatistics(response.statistics);
                    boolean hasScore = getView().setScore(response.score_board);
                    boolean hasPerson = getView().setPerson(response.person);
                    boolean hasCharacters = getView().setCharacters(response.character_info_v1);
                    if (hasStatistics || hasScore || hasPerson || hasCharacters) {
                        hasData = true;
                    }
                }

                if (hasData) {
                    getView().showEmptyView(false);
                } else {
                    getView().onEmpty();
                }
            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isViewAttached()) {
                    return;
                }
                getView().showMessageToast(R.string.request_fail);
            }

            @Override
            public void onCache(TeamDataEntity cache) {

            }

        });
    }


}
