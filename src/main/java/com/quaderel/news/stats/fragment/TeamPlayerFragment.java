/*
 * Lists a team's members. newInstance stores the team id under "TEAM_ID" and onCreate reads it
 * back. initView builds a vertical list with a divider and an adapter that starts with no members.
 * onViewCreated asks PlayerStarsPresenter to loadTeamMembers; the presenter answers through
 * notifyListView or one of the showEmpty overloads.
 */
package com.quaderel.news.stats.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.model.TeamMemberInfoEntity;
import com.quaderel.news.mvp.base.fragment.MvpFragment;
import com.quaderel.news.stats.adapter.TeamStatsAdapter;
import com.quaderel.news.stats.contract.TeamMemberContract;
import com.quaderel.news.stats.presenter.PlayerStarsPresenter;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager;
import com.quaderel.news.view.recyclerview.SimpleDividerItem1Decoration;

import java.util.List;

public class TeamPlayerFragment extends MvpFragment<TeamMemberContract.TeamMemberView, TeamMemberContract.TeamMemberPresenter> implements TeamMemberContract.TeamMemberView {
	private RecyclerView mListview;
	private EmptyView mEmptyView;
	private String teamId;
	/**
	 * Created once in initView; notifyListView swaps its members instead of replacing the adapter.
	 */
	private TeamStatsAdapter adapter;

	@Override
	public TeamMemberContract.TeamMemberPresenter createMvpPresenter() {
		return new PlayerStarsPresenter(getRequestTag());
	}

	@Override
	protected void initView(View v) {
		mListview = (RecyclerView) v.findViewById(R.id.listview);
		mEmptyView = (EmptyView) v.findViewById(R.id.view_list_empty_layout);
		mListview.setLayoutManager(new BaseLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
		mListview.addItemDecoration(new SimpleDividerItem1Decoration(getResources(), R.drawable.team_player_line_divider));
		adapter = new TeamStatsAdapter(getActivity(), null);
		mListview.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_team_player;
	}

	public static TeamPlayerFragment newInstance(String teamId) {
		TeamPlayerFragment statsFragment = new TeamPlayerFragment();
		Bundle bundle = new Bundle();
		bundle.putString("TEAM_ID", teamId);
		statsFragment.setArguments(bundle);
		return statsFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Without the key, teamId stays null and is passed to the presenter as it is.
			if (getArguments().containsKey("TEAM_ID")) {
				teamId = getArguments().getString("TEAM_ID");
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loads after the view exists, since the callbacks use the adapter and empty view from
		// initView.
		getMvpPresenter().loadTeamMembers(teamId);
	}

	@Override
	public void notifyListView(List<TeamMemberInfoEntity> model) {
		adapter.setMembers(model);
		// Refreshes the whole list after the members are replaced.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void showEmpty(boolean b) {
		mEmptyView.show(b);
	}

	/**
	 * Takes a string resource id and shows that text as the empty message.
	 */
	@Override
	public void showEmpty(int id) {
		mEmptyView.onEmpty(getResources().getString(id));
	}
}
