/*
 * Loads the list of World Cup country teams and lets the user pick one as their team.
 * loadCountryTeams binds a list to the view from the cache, from the network, or on a not-modified
 * reply from the last cached copy. Each bind stores the list in teams and selects the row matching
 * the team saved in preferences. submitSelection posts the team at a position of that stored list.
 * It saves the server's answer and posts a CountryTeamHolder event that pairs it with the saved
 * major team. submitSelection does nothing until a bind has filled teams.
 */
package com.quaderel.news.feed.presenter;

import android.text.TextUtils;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.feed.R;
import com.quaderel.news.feed.contract.CupTeamContract;
import com.quaderel.news.feed.model.CountryListModel;
import com.quaderel.news.http.callback.ResponseCallback;
import com.quaderel.news.model.CountryTeamModel;
import com.quaderel.news.model.SetCupTeamModel;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.util.PreferenceUtil;
import com.alnodor.news.core.event.CountryTeamHolder;
import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorldCupTeamPresenter extends BasePresenter<CupTeamContract.CupTeamView> implements CupTeamContract.CupTeamPresenter {
    private HttpRequester requester;
    /**
     * Last cached list, kept for onNotModify. If no cache reply has arrived it stays null, and a
     * not-modified reply then binds nothing.
     */
    CountryListModel countryList;
    /**
     * Rows last bound to the view. Positions given to submitSelection index into this list.
     */
    List<CountryTeamModel> teams;

    public WorldCupTeamPresenter(String tag) {
        super(tag);
        requester = new HttpRequester(tag);
    }

    @Override
    public void loadCountryTeams() {
        requester.httpGet(ApiHosts.FEED_HOST + "/worldcup/countrylist", CountryListModel.class, new ResponseCallback() {
            @Override
            public void onCache(Object o) {
                handleCache((CountryListModel) o);
            }

            @Override
            public void onResponse(Object o) {
                handleResponse((CountryListModel) o);
            }

            // Fresh and cached replies go through the same binding, so a network result replaces
            // the rows a cached result showed before.
            public void handleResponse(CountryListModel response) {
                bindCountries(response, false);
            }

            public void handleCache(final CountryListModel response) {
                countryList = response;
                bindCountries(response, true);
            }

            @Override
            public void onNotModify() {
                bindCountries(countryList, false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors show a toast, and the rows already bound stay in place.
                getView().showMessageToast(R.string.request_fail);
            }
        }, true);
    }

    @Override
    public void submitSelection(final int pos) {
        // Returns without a request when no list is bound, the position is past the end, or the
        // row at that position is null.
        if (teams == null || pos >= teams.size() || teams.get(pos) == null)
            return;
        if (isViewAttached())
            getView().showProgress();
        Map<String, String> postParam = new HashMap<>();
        // The selected row's team_id string is the only parameter sent.
        postParam.put("team_id", teams.get(pos).team_id);
        requester.httpPost(ApiHosts.FEED_HOST + "/worldcup/setmyteam", SetCupTeamModel.class, postParam, new ResponseCallback() {
            @Override
            public void onCache(Object o) {
                handleCache((SetCupTeamModel) o);
            }

            @Override
            public void onResponse(Object o) {
                handleResponse((SetCupTeamModel) o);
            }

            public void handleResponse(SetCupTeamModel response) {
                if (!isViewAttached())
                    return;
                // Progress is dismissed and success reported even when the reply has no data. In
                // that case preferences and listeners are not touched.
                if (response != null && response.data != null) {
                    PreferenceUtil.saveCountryTeam(BaseApplication.getCurrentApplication(), response.data);
                    EventBus.getDefault().post(new CountryTeamHolder(response.data, PreferenceUtil.getMajorTeam(BaseApplication.getCurrentApplication())));
                }
                getView().dismissProgress();
                getView().setTeamSuccess();
            }

            public void handleCache(SetCupTeamModel response) {

            }

            @Override
            public void onNotModify() {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isViewAttached())
                    return;
                // An error only closes progress, with no message, and the saved team is unchanged.
                getView().dismissProgress();
            }
        });
    }

    private void bindCountries(CountryListModel response, boolean isCached) {
        // A null, missing or empty list is ignored. teams keeps its previous value and the view is
        // not updated.
        if (response != null && response.data != null && response.data.size() > 0) {
            teams = response.data;
            CountryTeamModel myTeam = PreferenceUtil.getCountryTeam(BaseApplication.getCurrentApplication());
            // Falls back to the first row when no team is saved or none matches. For example, a
            // saved team_id found at index 3 gives pos 3.
            int pos = 0;
            if (myTeam != null && !TextUtils.isEmpty(myTeam.team_id)) {
                for (int i = 0, count = response.data.size(); i < count; i++) {
                    CountryTeamModel c = response.data.get(i);
                    if (c != null
                            && !TextUtils.isEmpty(c.team_id)
                            && c.team_id.equals(myTeam.team_id)) {
                        pos = i;
                        break;
                    }
                }
            }
            getView().showEmptyView(false);
            // The view gets the same list object that teams now refers to, so positions it reports
            // match submitSelection.
            getView().notifyAdapter(response.data, pos);
        }
    }

}
