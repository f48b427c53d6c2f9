/*
 * Shows one team's detail page: base info fields, a trophy list, and a squad list split into tabs
 * by record group. newInstance puts the team id in the arguments and onCreate reads it back.
 * onViewCreated wires the trophy and squad adapters, then asks the presenter to loadTeamDetail.
 * The presenter answers through the view callbacks: setupBaseInfo, setTrophy, setPLayerList or
 * setPLayerListEmpty, and showError, showNodataView or hideEmpty. For the squad, mRecordList holds
 * the groups; selecting a tab swaps the adapter's data and restyles the tabs through changeTabBg,
 * which tracks lastTabPosition.
 */
package com.quaderel.news.stats.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.model.TeamDetailInfoModel;
import com.quaderel.news.model.TeamDetailRecordModel;
import com.quaderel.news.model.TeamInfoModel;
import com.quaderel.news.model.TrophyInfoListModel;
import com.quaderel.news.mvp.base.fragment.MvpFragment;
import com.quaderel.news.stats.adapter.TrophyAdapter;
import com.quaderel.news.stats.adapter.TeamMemberAdapter;
import com.quaderel.news.stats.contract.TeamDetailContract;
import com.quaderel.news.stats.presenter.TeamDetailPresenter;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.FakeListView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class TeamInfoFragment extends MvpFragment<TeamDetailContract.TeamDetailView, TeamDetailContract.TeamDetailPresenter> implements TeamDetailContract.TeamDetailView {
    TextView mFoundIn;
    TextView mArea;
    TextView mTeamPlace;
    TextView mTeamContact;
    TextView mTeamEmail;
    TextView mTeamAddress;
    FakeListView mTrophyLayout;
    EmptyView mEmptyView;
    /**
     * Trophy rows handed to TrophyAdapter in onViewCreated; setTrophy fills this same list and
     * then calls notifyDataChanged instead of building a new adapter.
     */
    private List<TrophyInfoListModel> data = new ArrayList<>();

    /**
     * Read in onCreate from the "teamId" argument; stays null when the fragment has no arguments.
     */
    private String teamId;

    /**
     * The key "teamId" must match the one read in onCreate.
     */
    public static TeamInfoFragment newInstance(String id) {
        TeamInfoFragment infoFragment = new TeamInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("teamId", id);
        infoFragment.setArguments(bundle);
        return infoFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            teamId = getArguments().getString("teamId");
        }
    }

    @Override
    public TeamDetailContract.TeamDetailPresenter createMvpPresenter() {
        return new TeamDetailPresenter(getRequestTag());
    }

    /**
     * Returns 0 because the layout is inflated directly in onCreateView.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * The last four lookups fill the squad fields declared at the end of the class, which
     * setPLayerList and the tab code rely on.
     */
    @Override
    protected void initView(View v) {
        mFoundIn = (TextView) v.findViewById(R.id.found_in);
        mArea = (TextView) v.findViewById(R.id.area);
        mTeamPlace = (TextView) v.findViewById(R.id.place);
        mTeamContact = (TextView) v.findViewById(R.id.team_contact);
        mTeamEmail = (TextView) v.findViewById(R.id.team_email);
        mTeamAddress = (TextView) v.findViewById(R.id.team_address);
        mTrophyLayout = (FakeListView) v.findViewById(R.id.trophy_layout);
        mEmptyView = (EmptyView) v.findViewById(R.id.view_list_empty_layout);
        conPlayers = (ConstraintLayout) v.findViewById(R.id.con_players);
        tabPLayers = (TabLayout) v.findViewById(R.id.tab_players);
        tvPlayersEmpty = (TextView) v.findViewById(R.id.tv_player_empty);
        rvPlayers = (RecyclerView) v.findViewById(R.id.rv_players);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inflated with no parent; FakeListView shows it while the trophy list is empty.
        TextView empty = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.view_fake_list_empty, null);
        empty.setText(getString(R.string.no_data));
        mTrophyLayout.setEmptyView(empty);
        mTrophyLayout.setAdapter(new TrophyAdapter(getActivity(), data, false));
        // Starts with no rows; setPLayerList and tab selection supply them through setNewData.
        infoPlayersAdapter = new TeamMemberAdapter(null);
        rvPlayers.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvPlayers.setAdapter(infoPlayersAdapter);
        // Called last because the presenter's callbacks write into the views and adapters set up
        // above, and those views come from initView having already run.
        getMvpPresenter().loadTeamDetail(teamId);
    }

    @Override
    public void showError(String msg) {
        // Shows the fixed load-failed text whatever msg contains.
        mEmptyView.onFailed(getString(R.string.load_failed));
    }

    @Override
    public void showNodataView() {
        mEmptyView.onFailed(getString(R.string.no_data));
    }

    @Override
    public void setupBaseInfo(TeamInfoModel model) {
        mFoundIn.setText(model.founded);
        // Joins country and city with the separator from resources, for example country, then the
        // separator, then city.
        mArea.setText(model.country + getResources().getString(R.string.stats_dot) + model.city);
        // Fills the place_array format with the venue name and the capacity converted to a string.
        mTeamPlace.setText(getString(R.string.place_array, model.venue_name, String.valueOf(model.venue_capacity)));
        mTeamContact.setText(model.telephone);
        mTeamEmail.setText(model.email);
        mTeamAddress.setText(model.address);
    }

    @Override
    public void setTrophy(TeamDetailInfoModel mData) {

        // A null or empty trophy list leaves the list untouched, so the empty view from
        // onViewCreated stays visible.
        if (mData.trophy_info != null && !mData.trophy_info.isEmpty()) {
            // Appends without clearing, so a second call adds to the rows already shown.
            data.addAll(mData.trophy_info);
            mTrophyLayout.notifyDataChanged();
        }
    }

    @Override
    public void setPLayerList(List<TeamDetailRecordModel> recordModelList) {

        // The squad section is shown as soon as any list arrives; setPLayerListEmpty is the path
        // that hides it.
        conPlayers.setVisibility(View.VISIBLE);
        mRecordList = recordModelList;
        // Tabs are built only when there is more than one group; a single group shows its rows
        // with no tab strip.
        if (mRecordList.size() > 1) {
            initTab();
        }


        // The first group is shown at first; when it has no rows, the list is hidden and the empty
        // text shown instead.
        if (CommonUtils.isEmpty(mRecordList.get(0).getData())) {
            rvPlayers.setVisibility(View.GONE);
            tvPlayersEmpty.setVisibility(View.VISIBLE);
            return;
        }
        infoPlayersAdapter.setNewData(recordModelList.get(0).getData());
    }


    /**
     * Adds one tab per group, choosing the layout by position: the start layout for the first, the
     * end layout for the last, the normal layout for the rest. Three groups give start, normal,
     * end; two give start, end.
     */
    private void initTab() {


        for (int i = 0; i < mRecordList.size(); i++) {
            TabLayout.Tab newTab = tabPLayers.newTab();
            if (i == 0) {
                TextView item = (TextView) View.inflate(getActivity(), R.layout.item_team_info_tab_start, null).findViewById(R.id.tv_item);
                item.setText(mRecordList.get(i).getTitle());
                newTab.setCustomView(item);
                tabPLayers.addTab(newTab, i);
            } else if (i == mRecordList.size() - 1) {
                TextView item = (TextView) View.inflate(getActivity(), R.layout.item_team_info_tab_end, null).findViewById(R.id.tv_item);
                item.setText(mRecordList.get(i).getTitle());
                newTab.setCustomView(item);
                tabPLayers.addTab(newTab, i);
            } else {
                TextView item = (TextView) View.inflate(getActivity(), R.layout.item_team_info_tab_normal, null).findViewById(R.id.tv_item);
                item.setText(mRecordList.get(i).getTitle());
                newTab.setCustomView(item);

                tabPLayers.addTab(newTab, i);
            }
        }

        // Registered after the tabs are added, so the first tab's automatic selection does not
        // reach it; setPLayerList already sets the first group's rows.
        tabPLayers.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab e) {
                if (CommonUtils.isEmpty(mRecordList)) {
                    return;
                }
                if (infoPlayersAdapter == null) return;

                // Restyles before checking the data, so the highlight moves even when the chosen
                // group is empty.
                changeTabBg(e.getPosition());
                if (CommonUtils.isEmpty(mRecordList.get(e.getPosition()).getData())) {
                    rvPlayers.setVisibility(View.GONE);
                    tvPlayersEmpty.setVisibility(View.VISIBLE);
                    return;
                }
                // Restores the list here because an earlier empty tab may have hidden it.
                rvPlayers.setVisibility(View.VISIBLE);
                tvPlayersEmpty.setVisibility(View.GONE);
                infoPlayersAdapter.setNewData(mRecordList.get(e.getPosition()).getData());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab e) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab e) {

            }
        });
    }

    /**
     * Moves the selected look from lastTabPosition to position, using the same start/end/normal
     * shapes as initTab, with tabCount as the last index. With 3 tabs tabCount is 2: selecting 2
     * after 0 gives tab 2 the end-selected background and resets tab 0 to start.
     */
    private void changeTabBg(int position) {
        if(tabPLayers  == null) return;
        // Selecting the already-styled tab changes nothing.
        if(lastTabPosition == position ) return;
        int tabCount = tabPLayers.getTabCount() - 1;
        TabLayout.Tab tabPosition = tabPLayers.getTabAt(position);
        TabLayout.Tab tabLastPosition = tabPLayers.getTabAt(lastTabPosition);

        if (tabPosition != null && tabPosition.getCustomView() != null) {
            View mView = tabPosition.getCustomView();
            if(position == 0){
                mView.setBackgroundResource(R.drawable.bg_team_info_tab_start_selected);
            } else if(position == tabCount){
                mView.setBackgroundResource(R.drawable.bg_team_info_tab_end_selected);
            } else{
                mView.setBackgroundResource(R.drawable.bg_team_info_tab_normal_selected);
            }
            ((TextView) mView.findViewById(R.id.tv_item)).setTextColor(Color.WHITE);;
        }
        if (tabLastPosition != null && tabLastPosition.getCustomView() != null) {

            View lastView = tabLastPosition.getCustomView();
            if(lastTabPosition == 0){
                lastView.setBackgroundResource(R.drawable.bg_team_info_tab_start);
            } else if(lastTabPosition == tabCount){
                lastView.setBackgroundResource(R.drawable.bg_team_info_tab_end);
            } else{
                lastView.setBackgroundResource(R.drawable.bg_team_info_tab_normal);
            }
            ((TextView) lastView.findViewById(R.id.tv_item)).setTextColor(Color.parseColor("#30B544"));;
            // Recorded so the next call knows which tab to reset.
            lastTabPosition = position;
        }
    }
    /**
     * Index of the tab currently styled as selected; starts at 0, matching the first tab being
     * selected when the tabs are built.
     */
    private int lastTabPosition = 0 ;
    @Override
    public void setPLayerListEmpty() {
        // Hides the whole squad block, tabs included.
        conPlayers.setVisibility(View.GONE);
    }

    @Override
    public void hideEmpty() {
        // Hides the loading or error view once data has arrived.
        mEmptyView.show(false);

    }

    private ConstraintLayout conPlayers;
    private TabLayout tabPLayers;
    private TextView tvPlayersEmpty;
    private RecyclerView rvPlayers;
    private TeamMemberAdapter infoPlayersAdapter;
    /**
     * Squad groups, each giving a tab title and the rows listed under that tab; replaced on every
     * setPLayerList call.
     */
    private List<TeamDetailRecordModel> mRecordList = new ArrayList();
}
