/*
 * Fetches a team's squad for a stat id and flattens its sections into one list of typed rows for
 * the view. Each non-empty section adds a title row and then one of three things: coach pairs,
 * member rows retyped when the section carries at least four statistics, or the members unchanged.
 * The shared members list is rebuilt only when a non-empty list arrives. A null or empty response
 * shows the no-data state. The error, cache and not-modified callbacks do nothing.
 */
package com.quaderel.news.stats.presenter;

import com.quaderel.news.R;
import com.quaderel.news.mvp.base.presenter.BasePresenter;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.net.Http;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.model.TeamMemberInfoEntity;
import com.quaderel.news.stats.contract.TeamMemberContract;
import com.quaderel.news.stats.entity.TeamMemberEntity;
import com.quaderel.news.stats.entity.TeamMemberListEntity;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlayerStarsPresenter extends BasePresenter<TeamMemberContract.TeamMemberView> implements TeamMemberContract.TeamMemberPresenter {
    private HttpRequester httpRequester;
    /**
     * Cleared when a non-empty response arrives, so each load rebuilds the rows.
     */
    List<TeamMemberInfoEntity> members;

    public PlayerStarsPresenter(String tag){
        super(tag);
        httpRequester = new HttpRequester(tag);
        members = new ArrayList<>();
    }

    @Override
    public void loadTeamMembers(String statId) {
        String url = ApiHosts.SPORT_DATA_HOST + "/soccer/biz/af/v1/team/member/" +
                statId;
        httpRequester.httpGet(url, TeamMemberEntity.class, new Http.ResponseCallback<TeamMemberEntity>() {
            @Override
            public void onErrorResponse(VolleyError e) {

            }

            @Override
            public void onCache(TeamMemberEntity data) {

            }

            @Override
            public void onResponse(TeamMemberEntity data) {
                // The response can come back after the screen is gone, so nothing is touched on a
                // detached view, not even the members list.
                if(!isViewAttached()){
                    return;
                }
                if(data != null && data.data != null
                        && data.data.list != null && data.data.list.size() > 0){
                    // Clearing happens only after the response proves non-empty, so a failed or
                    // empty load leaves the view's previous rows alone.
                    members.clear();
                    Iterator<TeamMemberListEntity> it = data.data.list.iterator();
                    while (it.hasNext()){
                        TeamMemberListEntity entity = it.next();
                        // Null or empty sections are dropped whole, so they get no title row
                        // either.
                        if(entity == null || entity.data == null || entity.data.size() == 0){
                            continue;
                        }

                        // section title row
                        TeamMemberInfoEntity titleEntity = new TeamMemberInfoEntity();
                        titleEntity.title = entity.title;
                        titleEntity.statistic_v1 = entity.statistics;
                        // The row types used here are 2 for a plain title, 1 for a coach pair, 4
                        // for a title over statistic rows and 3 for such a statistic row. The
                        // adapter must agree on these values.
                        titleEntity.itemType = 2;
                        members.add(titleEntity);
                        if("coach".equals(entity.type)){
                            // coaches are shown two per row
                            int pairs = entity.data.size() % 2 == 0 ? entity.data.size() / 2
                                    : entity.data.size() / 2 + 1;
                            // The pair count rounds up, so an odd count still shows every coach.
                            // For example, 5 coaches give 5/2+1 = 3 rows, covering indexes 0-1,
                            // 2-3 and 4.
                            for(int i=0; i<pairs; i++){
                                TeamMemberInfoEntity pairInfo = new TeamMemberInfoEntity();
                                pairInfo.left = entity.data.get(i * 2);
                                // This guard keeps the last row of an odd count from reading past
                                // the end, so its right side stays unset.
                                if(i * 2 + 1 < entity.data.size()){
                                    pairInfo.right = entity.data.get(i * 2 + 1);
                                }
                                pairInfo.itemType = 1;
                                members.add(pairInfo);
                            }
                        } else if(titleEntity.statistic_v1 != null && titleEntity.statistic_v1.size() >= 4){
                            titleEntity.itemType = 4;
                            Iterator<TeamMemberInfoEntity> infoEntityIterator = entity.data.iterator();
                            while (infoEntityIterator.hasNext()){
                                infoEntityIterator.next().itemType = 3;
                            }
                            members.addAll(entity.data);
                        } else {
                            members.addAll(entity.data);
                        }
                    }
                    // The empty state is hidden before the rebuilt list is handed over, even when
                    // every section was skipped and only no rows remain.
                    getView().showEmpty(false);
                    getView().notifyListView(members);
                } else {
                    getView().showEmpty(R.string.no_data);
                }
            }

            @Override
            public void onNotModify() {

            }
        });
    }
}
