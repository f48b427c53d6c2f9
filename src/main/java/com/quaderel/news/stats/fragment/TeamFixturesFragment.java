/*
 * Lists a team's fixtures in a vertical RecyclerView. The team id comes from the "TEAM_ID"
 * argument; after the view is created the presenter loads the fixtures and answers with either
 * setListView or showEmpty. The fragment is registered on the default EventBus from onCreate until
 * onDestroy. It redraws the list on resume and when a favourite change touches a listed match. The
 * fragment itself is handed to the adapter, and onClick maps a tapped row view back to its match.
 */
package com.quaderel.news.stats.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.entity.MatchEntity;
import com.quaderel.news.mvp.base.fragment.MvpFragment;
import com.quaderel.news.stats.adapter.TeamScheduleAdapter;
import com.quaderel.news.stats.contract.TeamFixturesContract;
import com.quaderel.news.stats.presenter.TeamFixturesPresenter;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager;
import com.quaderel.news.view.recyclerview.PinnedHeaderItemDecoration;
import com.quaderel.news.view.recyclerview.SimpleDividerItem1Decoration;
import com.alnodor.news.core.event.FavouriteChangedEvent;
import com.alnodor.news.core.scheme.MatchSchemer;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TeamFixturesFragment extends MvpFragment<TeamFixturesContract.TeamFixturesView, TeamFixturesContract.TeamFixturesPresenter>
        implements View.OnClickListener, TeamFixturesContract.TeamFixturesView {
    private RecyclerView mListview;
    private TeamScheduleAdapter adapter;
    private EmptyView mEmptyView;
    private String mTeamId;
    private BaseLinearLayoutManager layoutManager;

    @Override
    public void onClick(View v) {
        // Maps the tapped row view to its adapter position and returns early when the adapter has
        // no match there.
        int position = mListview.getChildAdapterPosition(v);
        MatchEntity matchEntity = adapter.getMatch(position);
        if (matchEntity == null) {
            return;
        }
        // Building the match intent runs inside a try, so a failure in MatchEntity.parse or the
        // builder is printed instead of crashing the tap.
        try {
            Intent intent = new MatchSchemer.Builder()
                    .setMatch(MatchEntity.parse(matchEntity))
                    .setRelateId(matchEntity.relate_id)
                    .setType(4).build()
                    .createIntent(getActivity());
            if (intent != null) {
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static TeamFixturesFragment newInstance(String mTeamId) {
        TeamFixturesFragment matchFragment = new TeamFixturesFragment();
        Bundle bundle = new Bundle();
        // Uses the key "TEAM_ID", which onCreate checks for; this differs from the "team_id" key
        // used by TeamDataFragment.
        bundle.putString("TEAM_ID", mTeamId);
        matchFragment.setArguments(bundle);
        return matchFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("TEAM_ID")) {
                this.mTeamId = getArguments().getString("TEAM_ID");
            }
        }
        // Registration here is paired with unregister in onDestroy; onEventMainThread is the
        // EventBus naming that delivers events on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMvpPresenter().loadFixtures(mTeamId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws only when the adapter already holds matches, so rows can show state that changed
        // while this fragment was away.
        if (adapter != null && adapter.getMatches() != null && !adapter.getMatches().isEmpty()) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(FavouriteChangedEvent event) {
        if (adapter != null && adapter.getMatches() != null) {
            // Builds a probe entity from the event's match id and redraws only if the list
            // contains it, relying on MatchEntity equality.
            if (adapter.getMatches().contains(new MatchEntity(event.matchId))) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public TeamFixturesContract.TeamFixturesPresenter createMvpPresenter() {
        return new TeamFixturesPresenter(getRequestTag());
    }

    @Override
    protected void initView(View rootView) {
        mListview = (RecyclerView) rootView.findViewById(R.id.listview);
        mEmptyView = (EmptyView) rootView.findViewById(R.id.view_list_empty_layout);
        layoutManager = new BaseLinearLayoutManager(getActivity(), BaseLinearLayoutManager.VERTICAL, false);
        mListview.setLayoutManager(layoutManager);
        mEmptyView.showBottom(true);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_team_schedule;
    }

    @Override
    public void setListView(List<MatchEntity> entities) {
        mListview.addItemDecoration(new PinnedHeaderItemDecoration());
        mListview.addItemDecoration(new SimpleDividerItem1Decoration(getResources(), R.drawable.team_player_line_divider));
        // A new adapter is created for each delivered list, with this fragment passed in alongside
        // the entities.
        adapter = new TeamScheduleAdapter(getActivity(), entities, this);
        mListview.setAdapter(adapter);
        // scroll to the first match that has not been played yet
        for (int i = 0; i < entities.size(); i++) {
            // Finds the first entry with a non-null status other than "Played". If the entry just
            // before it has a null status, the list scrolls two positions earlier instead, always
            // with a 50px offset. For example, in [Played, Played, null, Fixture] the match at
            // index 3 qualifies; index 2 has a null status, so the list scrolls to index 1.
            if (entities.get(i).getStatus() != null && !entities.get(i).getStatus().equals("Played")) {
                if (entities.get(i - 1).getStatus() == null) {
                    layoutManager.scrollToPositionWithOffset(i - 2, 50);
                } else {
                    layoutManager.scrollToPositionWithOffset(i, 50);
                }
                break;
            }
        }
    }


    @Override
    public void showEmpty(boolean enable) {
        // True shows the empty state, and false hides the empty view.
        if (enable) {
            mEmptyView.onEmpty();
        } else {
            mEmptyView.show(false);
        }
    }


}
