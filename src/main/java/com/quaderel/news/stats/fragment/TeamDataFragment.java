/*
 * Shows a team's data page: the team id is read from the fragment arguments in onCreate, and once
 * the view exists the presenter is asked to load data for that id. The presenter reports back
 * through the view contract, feeding the score board, player grid, statistics table and character
 * sections, along with the empty-view calls. Each section setter hides its section and returns
 * false when given no data; otherwise it fills the section and returns true. Score-board rows are
 * inflated one by one, with column widths sized from the screen width, and the row for this
 * fragment's own team is highlighted.
 */
package com.quaderel.news.stats.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.mvp.base.fragment.MvpFragment;
import com.quaderel.news.stats.contract.TeamDataContract;
import com.quaderel.news.stats.entity.ScoreBoardEntity;
import com.quaderel.news.stats.entity.ScoreTeamEntity;
import com.quaderel.news.stats.entity.TeamDataEntity;
import com.quaderel.news.stats.entity.TeamDataPersonEntity;
import com.quaderel.news.stats.entity.TeamDataSatisticsEntity;
import com.quaderel.news.stats.presenter.TeamDataPresenter;
import com.quaderel.news.stats.view.PersonTableView;
import com.quaderel.news.stats.view.StatisticsTableView;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.LocaleTextView;
import com.quaderel.news.view.UnifyImageView;
import com.alnodor.news.core.scheme.TeamSchemer;

import java.util.List;

public class TeamDataFragment extends MvpFragment<TeamDataContract.TeamDataView, TeamDataContract.TeamDataPresenter> implements TeamDataContract.TeamDataView {
    EmptyView mEmptyView;
    String mTeamId;
    StatisticsTableView mStatisticsLayout;
    LinearLayout mScoreBoardLayout;
    PersonTableView mGrid;
    TextView mScoreTitleTv;
    LinearLayout mPersonLayout;
    LinearLayout mFiveMatchesLayout;
    TextView mPersonTitle;
    private LinearLayout mCharacterLayout;


    /**
     * Stores the team id under "team_id", the same key onCreate reads back, so the two must change
     * together.
     */
    public static TeamDataFragment newInstance(String mTeamId) {
        TeamDataFragment teamFragment = new TeamDataFragment();
        Bundle bundle = new Bundle();
        bundle.putString("team_id", mTeamId);
        teamFragment.setArguments(bundle);
        return teamFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mTeamId = args.getString("team_id");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_team_data;
    }

    @Override
    protected void initView(View rootView) {
        mEmptyView = (EmptyView) rootView.findViewById(R.id.view_list_empty_layout);
        mStatisticsLayout = (StatisticsTableView) rootView.findViewById(R.id.statistics_layout);
        mScoreBoardLayout = (LinearLayout) rootView.findViewById(R.id.score_board_layout);
        mScoreTitleTv = (TextView) rootView.findViewById(R.id.score_title);
        mPersonLayout = (LinearLayout) rootView.findViewById(R.id.person_layout);
        mPersonTitle = (TextView) rootView.findViewById(R.id.person_title);
        mGrid = (PersonTableView) rootView.findViewById(R.id.gridview);
        mCharacterLayout = (LinearLayout) rootView.findViewById(R.id.character_layout);
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the load only after the view exists, because every callback writes into the views
        // bound in initView.
        request();
    }
    private void request(){
        getMvpPresenter().loadTeamData(mTeamId);
    }
    @Override
    public TeamDataContract.TeamDataPresenter createMvpPresenter() {
        return new TeamDataPresenter(getRequestTag());
    }

    @Override
    public void showEmptyView(boolean isShow) {
        mEmptyView.show(isShow);
    }

    @Override
    public void onEmpty() {
        mEmptyView.onEmpty();
    }

    @Override
    public boolean setScore(ScoreBoardEntity entity) {
        // A null board, a null team list or an empty team list hides the whole score board and
        // reports false to the presenter.
        if (entity == null || entity.teams == null || entity.teams.size() == 0) {
            mScoreBoardLayout.setVisibility(View.GONE);
            return false;
        }
        mScoreTitleTv.setText(entity.name);
        // Builds the header row first from the same item layout: column titles come from the
        // string array in the order team, played, won, draw, lost, goals, points, so the array
        // needs at least seven entries; the logo is hidden and the number cell is left empty.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.teamdata_ranking_item_layout, null);
        // The true flag widens the header's team cell by the extra margin; see the width split in
        // RankingItemHolder.
        RankingItemHolder rankingItemHolder = new RankingItemHolder(view, true);
        String[] strings = getResources().getStringArray(R.array.data_params_title);
        rankingItemHolder.team.setText(strings[0]);
        rankingItemHolder.played.setText(strings[1]);
        rankingItemHolder.won.setText(strings[2]);
        rankingItemHolder.draw.setText(strings[3]);
        rankingItemHolder.lost.setText(strings[4]);
        rankingItemHolder.goals.setText(strings[5]);
        rankingItemHolder.points.setText(strings[6]);
        rankingItemHolder.logo.setVisibility(View.GONE);
        mScoreBoardLayout.addView(view);

        // One row per team, added below the header in list order.
        for (final ScoreTeamEntity teamEntity : entity.teams) {
            View itemHolder = LayoutInflater.from(getActivity()).inflate(R.layout.teamdata_ranking_item_layout, null);
            RankingItemHolder itemViewHolder = new RankingItemHolder(itemHolder, false);
            itemViewHolder.number.setText(teamEntity.rank);
            itemViewHolder.logo.setImageURI(teamEntity.team_logo);
            itemViewHolder.logo.setVisibility(View.VISIBLE);
            itemViewHolder.team.setText(teamEntity.club_name);
            itemViewHolder.played.setText(teamEntity.matches_total);
            itemViewHolder.won.setText(teamEntity.matches_won);
            itemViewHolder.draw.setText(teamEntity.matches_draw);
            itemViewHolder.lost.setText(teamEntity.matches_lost);
            // Goals show as for/against, e.g. 12 scored and 5 conceded gives "12/5".
            itemViewHolder.goals.setText(teamEntity.goals_pro + "/" + teamEntity.goals_against);
            itemViewHolder.points.setText(teamEntity.points);
            // Only the row whose team_id equals this fragment's team id gets the highlight color;
            // every other row uses the default dark text color.
            setItemTextColor(itemViewHolder, mTeamId.equals(teamEntity.team_id) ? "#ff16b13a" : "#2D2F32");
            mScoreBoardLayout.addView(itemHolder);
            // 设置事件
            itemViewHolder.team.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the team-name cell is clickable; it opens that row's team page through
                    // TeamSchemer and does nothing if no intent is built.
                    Intent intent = new TeamSchemer.SchemeRouterBuilder().setTeamId(teamEntity.team_id).build().createIntent(getActivity());
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            });
        }
        return true;
    }

    @Override
    public boolean setPerson(List<TeamDataPersonEntity> data) {
        // A null or empty player list hides the whole player section.
        if (data == null || data.size() == 0) {
            mPersonLayout.setVisibility(View.GONE);
            return false;
        }
        mGrid.setupView(data);
        return true;
    }

    @Override
    public boolean setStatistics(TeamDataSatisticsEntity entity) {
        if (entity == null) {
            mStatisticsLayout.setVisibility(View.GONE);
            return false;
        }
        // Passes through the table's own result, so a non-null entity can still report false; this
        // method does not change visibility in that case.
        return mStatisticsLayout.setData(entity);
    }

    /**
     * Looks up the nine cells of one standings row and gives each a fixed width.
     */
    class RankingItemHolder {
        public LocaleTextView number;
        public UnifyImageView logo;
        public TextView team;
        public LocaleTextView played;
        public LocaleTextView won;
        public LocaleTextView draw;
        public LocaleTextView lost;
        public LocaleTextView goals;
        public LocaleTextView points;

        public RankingItemHolder(View holder, boolean isTitle) {
            number = (LocaleTextView) holder.findViewById(R.id.standings_item_number);
            logo = (UnifyImageView) holder.findViewById(R.id.standings_item_ico);
            team = (TextView) holder.findViewById(R.id.standings_item_team);
            played = (LocaleTextView) holder.findViewById(R.id.standings_item_round);
            won = (LocaleTextView) holder.findViewById(R.id.standings_item_win);
            draw = (LocaleTextView) holder.findViewById(R.id.standings_item_draw);
            lost = (LocaleTextView) holder.findViewById(R.id.standings_item_lose);
            goals = (LocaleTextView) holder.findViewById(R.id.standings_item_goal_conceded);
            points = (LocaleTextView) holder.findViewById(R.id.standings_item_point);
            // 1:4
            int marginRight = CommonUtils.dp2px(getActivity(), 20f);
            int leftIta = CommonUtils.getScreenWidth(getActivity()) - marginRight;
            number.setLayoutParams(new LinearLayout.LayoutParams(leftIta / 12, ViewGroup.LayoutParams.WRAP_CONTENT));
            played.setLayoutParams(new LinearLayout.LayoutParams(leftIta / 12, ViewGroup.LayoutParams.WRAP_CONTENT));
            team.setLayoutParams(new LinearLayout.LayoutParams((isTitle ? marginRight : 0) + leftIta * 4 / 12, LinearLayout.LayoutParams.WRAP_CONTENT));
            won.setLayoutParams(new LinearLayout.LayoutParams(leftIta / 12, ViewGroup.LayoutParams.WRAP_CONTENT));
            draw.setLayoutParams(new LinearLayout.LayoutParams(leftIta / 12, ViewGroup.LayoutParams.WRAP_CONTENT));
            lost.setLayoutParams(new LinearLayout.LayoutParams(leftIta / 12, ViewGroup.LayoutParams.WRAP_CONTENT));
            goals.setLayoutParams(new LinearLayout.LayoutParams(leftIta * 2 / 12, ViewGroup.LayoutParams.WRAP_CONTENT));
            points.setLayoutParams(new LinearLayout.LayoutParams(leftIta / 12, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public boolean setCharacters(TeamDataEntity.CharacterInfoModel characterInfoModel) {
        // Clears old rows first, even on the empty path, so repeated calls never stack duplicates.
        mCharacterLayout.removeAllViews();
        if (characterInfoModel == null || characterInfoModel.categories == null || characterInfoModel.categories.isEmpty()) {
            mCharacterLayout.setVisibility(View.GONE);
            return false;
        }
        // Re-shows the section, since an earlier empty call may have hidden it.
        mCharacterLayout.setVisibility(View.VISIBLE);
        // Section title at 12dp, followed by one 14dp heading per category.
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.parseColor("#2D2F32"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setText(characterInfoModel.title);
        mCharacterLayout.addView(textView);
        for (TeamDataEntity.CategoriesModel categories : characterInfoModel.categories) {
            // A category with no items is skipped entirely, heading included.
            if (categories == null || categories.datas == null || categories.datas.isEmpty()) {
                continue;
            }
            TextView aboutTitle = new TextView(getContext());
            aboutTitle.setTextColor(Color.parseColor("#2D2F32"));
            aboutTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            aboutTitle.setText(categories.title);
            aboutTitle.setPadding(0, CommonUtils.dp2px(getContext(), 10), 0, CommonUtils.dp2px(getContext(), 10));
            mCharacterLayout.addView(aboutTitle);

            for (TeamDataEntity.DatasModel data : categories.datas) {

                // Inflates with the parent but without attaching, so the row gets the parent's
                // layout params; it is added explicitly at the end of the loop.
                View characterItemLayout = LayoutInflater.from(getContext()).inflate(R.layout.item_team_data_character, mCharacterLayout, false);
                UnifyImageView cIcon = (UnifyImageView) characterItemLayout.findViewById(R.id.icon);
                cIcon.setImageURI(data.logo);
                TextView cText = (TextView) characterItemLayout.findViewById(R.id.text);
                cText.setText(data.title);
                TextView cLabel = (TextView) characterItemLayout.findViewById(R.id.label);
                // A row with an empty level hides its label.
                if (TextUtils.isEmpty(data.level)) {
                    cLabel.setVisibility(View.GONE);
                }
                cLabel.setText(data.level);

                // A given color becomes a rounded 2dp label background; Color.parseColor throws on
                // strings it cannot parse, and the catch keeps the row with its default
                // background.
                if (!TextUtils.isEmpty(data.color)) {
                    try {
                        GradientDrawable background = new GradientDrawable();
                        background.setColor(Color.parseColor(data.color));
                        background.setCornerRadius(CommonUtils.dp2px(getContext(), 2));
                        cLabel.setBackground(background);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mCharacterLayout.addView(characterItemLayout);
            }
        }
        return true;
    }

    /**
     * Parses the color once and applies it to all eight text cells; the logo is not tinted.
     */
    private void setItemTextColor(RankingItemHolder itemViewHolder, String color) {
        int textColor = Color.parseColor(color);
        itemViewHolder.number.setTextColor(textColor);
        itemViewHolder.team.setTextColor(textColor);
        itemViewHolder.played.setTextColor(textColor);
        itemViewHolder.won.setTextColor(textColor);
        itemViewHolder.draw.setTextColor(textColor);
        itemViewHolder.lost.setTextColor(textColor);
        itemViewHolder.goals.setTextColor(textColor);
        itemViewHolder.points.setTextColor(textColor);
    }
}
