/*
 * Shows a player's profile screen with basic facts, transfers, trophies, injuries, career clubs
 * and character traits, each built by hand into a LinearLayout inside one scroll view. The
 * fragment creates a PlayerInfoPresenter and asks it to load data for the person id taken from its
 * arguments once the view exists. The presenter pushes results back through the PlayerDetailView
 * methods, and each of those clears its section before rebuilding it. Transfer, injury and career
 * lists show four rows at first and append a CollapseView that toggles the rest through a
 * per-section boolean field, while trophy groups give that job to their grid adapter. Failures and
 * empty results go to a shared EmptyView.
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

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.model.InjuryInfoModel;
import com.quaderel.news.model.TransferInfoModel;
import com.quaderel.news.model.TrophyInfoListModel;
import com.quaderel.news.mvp.base.fragment.MvpFragment;
import com.quaderel.news.stats.adapter.TrophyAdapter;
import com.quaderel.news.stats.contract.PlayerDetailContract;
import com.quaderel.news.stats.entity.PlayerCareerModel;
import com.quaderel.news.stats.entity.PlayerInfoModel;
import com.quaderel.news.stats.entity.TeamDataEntity;
import com.quaderel.news.stats.presenter.PlayerInfoPresenter;
import com.quaderel.news.stats.view.CollapseView;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.TimeUtils;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.LocaleTextView;
import com.quaderel.news.view.UnifyImageView;
import com.alnodor.news.core.scheme.TeamSchemer;

import java.util.List;

/**
 * View half of the player-detail MVP pair: it holds no data of its own beyond the view references,
 * the collapse flags and two column widths, and renders whatever the presenter passes to its
 * setters.
 */
public class PlayerInfoFragment extends MvpFragment<PlayerDetailContract.PlayerDetailView, PlayerDetailContract.PlayerDetailPresenter> implements PlayerDetailContract.PlayerDetailView {

    /**
     * Read from the "person_id" argument in onCreate; stays null if the fragment was built without
     * arguments, and is passed unchanged to the presenter.
     */
    private String personId;
    /**
     * Created once from the activity in onCreate and reused to inflate every row. Rows are
     * inflated with a null parent, so their XML root layout params are not applied.
     */
    private LayoutInflater layoutInflater;
    /**
     * Shared by the transfer CollapseView listener. It starts true, which matches the first build,
     * where rows past the fourth are hidden. The listener stores whatever value CollapseView
     * passes and reports it back.
     */
    private boolean mIsTransferCollapse = true;
    /**
     * Same role as mIsTransferCollapse, but for the injury list's CollapseView.
     */
    private boolean mIsInjuryCollapse = true;
    /**
     * Same role as mIsTransferCollapse, but for the career list's CollapseView.
     */
    private boolean mIsCareerCollapse = true;
    TextView mHeightTv;
    TextView mAgeTv;
    TextView mFootTv;
    TextView mPotisionTv;
    TextView mMoneyTv;
    TextView mNumberTv;
    LinearLayout mInjuryLayout;
    LinearLayout mTransferLayout;
    LinearLayout mTrophyLayout;
    LinearLayout mCareerLayout;
    EmptyView mEmptyView;
    /**
     * Scrolled back to a section's title when that section is cut down to four rows, so the user
     * is not left below the shorter list.
     */
    private NestedScrollView mNestedScrollView;
    private View mRecordTitleView;
    private View mInjuryTitleView;
    private LinearLayout mCharacterLayout;
    /**
     * Career table column widths set once in onCreate and read by the inner view holders. Half the
     * screen goes to the club column and a sixth to each of the three number columns, so the four
     * columns fill the width.
     */
    int mTypeWidth;
    int mGoalWidth;

    /**
     * Packs the id and type into the argument Bundle so they survive the fragment being recreated
     * by the system. Only "person_id" is read back in onCreate.
     */
    public static PlayerInfoFragment newInstance(String personId, int type) {
        PlayerInfoFragment fragment = new PlayerInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("person_id", personId);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before any setter runs, because every section builder inflates rows through this
        // field.
        layoutInflater = LayoutInflater.from(getActivity());
        if (getArguments() != null) {
            personId = getArguments().getString("person_id");
        }
        // Example: a 1080 px screen gives mTypeWidth 1080*3/6 = 540 and mGoalWidth 180, and 540 +
        // 3*180 = 1080. With integer division, a 1081 px screen also gives 540 and 180.
        int width = CommonUtils.getScreenWidth(getActivity());
        mTypeWidth = width * 3 / 6;
        mGoalWidth = width / 6;
    }

    @Override
    public PlayerDetailContract.PlayerDetailPresenter createMvpPresenter() {
        return new PlayerInfoPresenter(getRequestTag());
    }

    @Override
    protected void initView(View view) {
        mHeightTv = (TextView) view.findViewById(R.id.height);
        mAgeTv = (TextView) view.findViewById(R.id.age);
        mFootTv = (TextView) view.findViewById(R.id.foot);
        mPotisionTv = (TextView) view.findViewById(R.id.potision);
        mMoneyTv = (TextView) view.findViewById(R.id.money);
        mNumberTv = (TextView) view.findViewById(R.id.number);
        mInjuryLayout = (LinearLayout) view.findViewById(R.id.injury_layout);
        mTransferLayout = (LinearLayout) view.findViewById(R.id.transfer_layout);
        mTrophyLayout = (LinearLayout) view.findViewById(R.id.trophy_layout);
        mCareerLayout = (LinearLayout) view.findViewById(R.id.career_layout);
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
        mNestedScrollView = (NestedScrollView) view.findViewById(R.id.scroll_view);
        mRecordTitleView = view.findViewById(R.id.record_title);
        mInjuryTitleView = view.findViewById(R.id.injury_title);
        mCharacterLayout = (LinearLayout) view.findViewById(R.id.character_layout);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_player_info;
    }

    /**
     * Starts the load only once the view exists. The presenter answers later through
     * setupBaseInfo, setTransfer, setTrophy, setInjuryData, setCareer, setCharacters and the empty
     * and error callbacks.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMvpPresenter().loadPlayerDetail(personId);
    }

    @Override
    public void showError(String message) {
        mEmptyView.onFailed(getString(R.string.load_failed));
    }

    @Override
    public void showNodataView() {
        mEmptyView.onFailed(getString(R.string.no_data));
    }

    @Override
    public void setupBaseInfo(PlayerInfoModel baseInfo) {
        if (baseInfo == null) {
            return;
        }
        // Joins the values with a slash; for example, height "180" and weight "75" show as
        // "180/75".
        mHeightTv.setText(baseInfo.height + "/" + baseInfo.weight);
        mAgeTv.setText(getString(R.string.unit_age) + baseInfo.age + "/" + baseInfo.date_of_birth);
        mFootTv.setText(baseInfo.foot);
        // A missing team_info clears the position text, but the shirt number below is then left
        // untouched instead of cleared.
        mPotisionTv.setText(baseInfo.team_info == null ? null : baseInfo.team_info.type);
        mMoneyTv.setText(baseInfo.market_value);
        if (baseInfo.team_info != null) {
            mNumberTv.setText(baseInfo.team_info.shirtnumber);
        }
    }

    @Override
    public void setTransfer(List<TransferInfoModel> data) {
        if (data == null || data.isEmpty()) {
            mTransferLayout.removeAllViews();
            String tips = getString(R.string.transfer_empty);
            // Inflated with a null parent and added with default params, so the placeholder uses
            // LinearLayout defaults instead of its XML root params.
            TextView textView = (TextView) layoutInflater.inflate(R.layout.view_fake_list_empty, null);
            textView.setText(tips);
            mTransferLayout.addView(textView);
        } else {
            mTransferLayout.removeAllViews();
            int length = data.size();
            for (int i = 0; i < length; i++) {
                final View convertView = layoutInflater.inflate(R.layout.item_player_info_transfer, null);
                // Captured as final so each row's click listeners open the clubs of that transfer,
                // not the last one in the loop.
                final TransferInfoModel info = data.get(i);
                TextView title = (TextView) convertView.findViewById(R.id.title);
                TextView teamFrom = (TextView) convertView.findViewById(R.id.team_from);
                TextView teamTo = (TextView) convertView.findViewById(R.id.team_to);
                UnifyImageView iconFrom = (UnifyImageView) convertView.findViewById(R.id.icon_team_from);
                UnifyImageView iconTo = (UnifyImageView) convertView.findViewById(R.id.icon_team_to);
                TextView desc = (TextView) convertView.findViewById(R.id.desc);
                title.setText(TimeUtils.formatDate(info.announced_date, true, false, CommonUtils.getDateFormatOption(getContext()), false));
                teamFrom.setText(info.from_club_name);
                teamTo.setText(info.to_club_name);
                iconFrom.setImageURI(CommonUtils.convertImageUrl(info.from_team_logo));
                iconTo.setImageURI(CommonUtils.convertImageUrl(info.to_team_logo));
                iconFrom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The helper builds an intent from the club link; when it returns null the
                        // tap does nothing.
                        Intent intent = AppSchemeHelper.createIntentWithTitle(getContext(), info.from_team_href, null, true);
                        if (intent != null) {
                            getContext().startActivity(intent);
                        }
                    }
                });
                iconTo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = AppSchemeHelper.createIntentWithTitle(getContext(), info.to_team_href, null, true);
                        if (intent != null) {
                            getContext().startActivity(intent);
                        }
                    }
                });
                // Shows the fee when one is given; otherwise it falls back to the transfer type
                // text.
                if (TextUtils.isEmpty(info.money)) {
                    desc.setText(info.type);
                } else {
                    desc.setText(info.money);
                }
                // Keeps indices 0 to 3 visible. For example, six transfers show rows 0 to 3, hide
                // rows 4 and 5, and the CollapseView becomes child 6.
                if (i >= 4) {
                    convertView.setVisibility(View.GONE);
                }
                mTransferLayout.addView(convertView);
            }
            if (data.size() > 4) {
                final CollapseView collapseView = (CollapseView) layoutInflater.inflate(R.layout.view_info_collapse, null);
                // Set by hand because the view was inflated with a null parent, so its XML width
                // and height would not apply.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                collapseView.setLayoutParams(params);
                collapseView.setCollapseListener(new CollapseView.CollapseListener() {
                    @Override
                    public boolean isExpanded() {
                        return mIsTransferCollapse;
                    }

                    @Override
                    public void setExpanded(boolean isExpand) {
                        // Returns early when the state is unchanged, so a repeat call does not
                        // redo the loops or jump the scroll position.
                        if (mIsTransferCollapse == isExpand) {
                            return;
                        }
                        mIsTransferCollapse = isExpand;
                        if (mIsTransferCollapse) {
                            // the last child is the collapse view itself
                            int count = mTransferLayout.getChildCount() - 1;
                            for (int i = 0; i < count; i++) {
                                // The same rule as the first build: children 0 to 3 stay visible
                                // and the rest are hidden.
                                mTransferLayout.getChildAt(i).setVisibility(i > 3 ? View.GONE : View.VISIBLE);
                            }
                            // Scrolls so the transfer section's title is at the top after the list
                            // shrinks.
                            mNestedScrollView.scrollTo(0, mRecordTitleView.getTop());
                        } else {
                            int count = mTransferLayout.getChildCount() - 1;
                            for (int i = 0; i < count; i++) {
                                mTransferLayout.getChildAt(i).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                mTransferLayout.addView(collapseView);
            }
        }
    }

    @Override
    public void setTrophy(List<TrophyInfoListModel> data) {
        if (data == null || data.isEmpty()) {
            mTrophyLayout.removeAllViews();
            String tips = getString(R.string.trophy_empty);
            TextView textView = (TextView) layoutInflater.inflate(R.layout.view_fake_list_empty, null);
            textView.setText(tips);
            mTrophyLayout.addView(textView);
        } else {
            mTrophyLayout.removeAllViews();
            int length = data.size();
            for (int i = 0; i < length; i++) {
                TrophyInfoListModel trophyInfoListModelList = data.get(i);
                if (trophyInfoListModelList != null && trophyInfoListModelList.lists != null) {
                    View convertView = layoutInflater.inflate(R.layout.item_trophy, null);
                    convertView.setTag(convertView);
                    TextView title = (TextView) convertView.findViewById(R.id.title);
                    RecyclerView mGridView = (RecyclerView) convertView.findViewById(R.id.gridview);
                    // The four-column grid is why the collapse control appears only past four
                    // items: four trophies fit in one row.
                    mGridView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
                    mGridView.setHasFixedSize(true);
                    // The grid sits inside the NestedScrollView, so turning off its own nested
                    // scrolling lets the outer view do all the scrolling.
                    mGridView.setNestedScrollingEnabled(false);
                    // Example: a competition with times 3 shows as its name followed by " X3".
                    title.setText(trophyInfoListModelList.competition_name + " X" + trophyInfoListModelList.times);
                    TrophyAdapter.TrophyListAdapter adapter = new TrophyAdapter.TrophyListAdapter(getActivity(), trophyInfoListModelList.lists, trophyInfoListModelList.trophy_img, true);
                    mGridView.setAdapter(adapter);
                    if (trophyInfoListModelList.lists.size() > 4) {
                        CollapseView collapseView = (CollapseView) convertView.findViewById(R.id.collapse_layout);
                        collapseView.setVisibility(View.VISIBLE);
                        // The grid adapter is the collapse listener here, so showing and hiding
                        // the extra trophies is handled inside TrophyAdapter.TrophyListAdapter,
                        // not by a field of this fragment.
                        collapseView.setCollapseListener(adapter);
                    }
                    mTrophyLayout.addView(convertView);
                }
            }
        }
    }

    @Override
    public void setInjuryData(List<InjuryInfoModel> data) {
        if (data == null || data.isEmpty()) {
            mInjuryLayout.removeAllViews();
            String tips = getString(R.string.injury_empty);
            TextView textView = (TextView) layoutInflater.inflate(R.layout.view_fake_list_empty, null);
            textView.setText(tips);
            mInjuryLayout.addView(textView);
        } else {
            mInjuryLayout.removeAllViews();
            int length = data.size();
            for (int i = 0; i < length; i++) {
                View convertView = layoutInflater.inflate(R.layout.item_player_info_injury, null);
                final InjuryInfoModel injuryInfoListModel = data.get(i);
                // A null entry adds no row, but the loop index still advances, so the four-row
                // check below counts data positions, not added rows.
                if (injuryInfoListModel != null) {
                    TextView time = (TextView) convertView.findViewById(R.id.time);
                    TextView reason = (TextView) convertView.findViewById(R.id.reason);
                    UnifyImageView icon = (UnifyImageView) convertView.findViewById(R.id.icon);
                    time.setText(TimeUtils.formatDate(injuryInfoListModel.start_date, true, false, CommonUtils.getDateFormatOption(getContext()), false)
                            + " ~ " + TimeUtils.formatDate(injuryInfoListModel.end_date, true, false, CommonUtils.getDateFormatOption(getContext()), false));
                    reason.setText(injuryInfoListModel.type);
                    icon.setImageURI(CommonUtils.convertImageUrl(injuryInfoListModel.team_logo));
                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Builds a team route from the injury's team id. A null intent is
                            // ignored, so the tap then does nothing.
                            Intent intent = new TeamSchemer.SchemeRouterBuilder().setTeamId(injuryInfoListModel.team_id).build().buildIntent(getContext());
                            if (intent != null) {
                                getContext().startActivity(intent);
                            }
                        }
                    });
                    // Indices 0 to 3 stay visible, the same cut as the transfer list.
                    if (i > 3) {
                        convertView.setVisibility(View.GONE);
                    }
                    mInjuryLayout.addView(convertView);
                }
            }
            if (data.size() > 4) {
                final CollapseView collapseView = (CollapseView) layoutInflater.inflate(R.layout.view_info_collapse, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                collapseView.setLayoutParams(params);
                collapseView.setCollapseListener(new CollapseView.CollapseListener() {
                    @Override
                    public boolean isExpanded() {
                        return mIsInjuryCollapse;
                    }

                    @Override
                    public void setExpanded(boolean isExpand) {
                        if (mIsInjuryCollapse == isExpand) {
                            return;
                        }
                        mIsInjuryCollapse = isExpand;
                        if (mIsInjuryCollapse) {
                            // The CollapseView was added last, so subtracting one leaves it out of
                            // the show and hide loops.
                            int count = mInjuryLayout.getChildCount() - 1;
                            for (int i = 0; i < count; i++) {
                                mInjuryLayout.getChildAt(i).setVisibility(i > 3 ? View.GONE : View.VISIBLE);
                            }
                            // Scrolls so the injury section's title is at the top after the list
                            // shrinks.
                            mNestedScrollView.scrollTo(0, mInjuryTitleView.getTop());
                        } else {

                            int count = mInjuryLayout.getChildCount() - 1;
                            for (int i = 0; i < count; i++) {
                                mInjuryLayout.getChildAt(i).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                mInjuryLayout.addView(collapseView);
            }
        }
    }

    @Override
    public void setCareer(List<PlayerCareerModel> data) {
        if (data == null||data.isEmpty()){
            mCareerLayout.removeAllViews();
            String tips = getString(R.string.no_data);
            TextView textView = (TextView) layoutInflater.inflate(R.layout.view_fake_list_empty, null);
            textView.setText(tips);
            mCareerLayout.addView(textView);
        }else {
            mCareerLayout.removeAllViews();

            // The header row is child 0 of mCareerLayout. So the index checks in setExpanded below
            // skip it and keep the first four rows after it.
            View titleView = layoutInflater.inflate(R.layout.item_team_data_title, null);
            // The holder sizes the header columns with mTypeWidth and mGoalWidth, so the header
            // lines up with the career rows below it.
            TitleViewHolder viewHolder = new TitleViewHolder(titleView);
            viewHolder.title.setText(getString(R.string.career));
            viewHolder.appearance.setText(getString(R.string.appearance));
            viewHolder.goal.setText(getString(R.string.goal));
            viewHolder.assists.setText(getString(R.string.assists));
            mCareerLayout.addView(titleView);
            int length = data.size();
            for (int i = 0; i < length; i++) {
                View convertView = layoutInflater.inflate(R.layout.item_career_nomal, null);
                CareerViewHolder careerViewHolder = new CareerViewHolder(convertView);
                final PlayerCareerModel playerCareerModel = data.get(i);
                if (playerCareerModel != null) {
                    // Passes team_logo directly, without the convertImageUrl call used for the
                    // transfer and injury logos.
                    careerViewHolder.icon.setImageURI(playerCareerModel.team_logo);
                    careerViewHolder.name.setText(playerCareerModel.team_name);
                    // Start and end dates are formatted the same way and joined with " ~ " for the
                    // row's second line.
                    String startTime = TimeUtils.formatDate(playerCareerModel.start_date, true, false, CommonUtils.getDateFormatOption(getContext()), false);
                    String endTime = TimeUtils.formatDate(playerCareerModel.end_date, true, false, CommonUtils.getDateFormatOption(getContext()), false);
                    careerViewHolder.desc.setText(startTime + " ~ " + endTime);
                    careerViewHolder.appearance.setText(playerCareerModel.appearance);
                    careerViewHolder.goal.setText(playerCareerModel.goals);
                    careerViewHolder.assists.setText(playerCareerModel.assist);
                    // The whole row is clickable here, unlike the transfer and injury lists, where
                    // only the logo icon is.
                    careerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new TeamSchemer.SchemeRouterBuilder().setTeamId(playerCareerModel.team_id).build().buildIntent(getContext());
                            if (intent != null) {
                                getContext().startActivity(intent);
                            }
                        }
                    });
                    // The check uses the data index, so rows 0 to 3 are shown; in the layout they
                    // sit at children 1 to 4, behind the header.
                    if (i > 3) {
                        convertView.setVisibility(View.GONE);
                    }
                    mCareerLayout.addView(convertView);
                }
            }
            if (data.size() > 4){
                final CollapseView collapseView = (CollapseView) layoutInflater.inflate(R.layout.view_info_collapse, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                collapseView.setLayoutParams(params);
                collapseView.setCollapseListener(new CollapseView.CollapseListener() {
                    @Override
                    public boolean isExpanded() {
                        return mIsCareerCollapse;
                    }

                    @Override
                    public void setExpanded(boolean isExpand) {
                        if (mIsCareerCollapse == isExpand) {
                            return;
                        }
                        mIsCareerCollapse = isExpand;
                        if (mIsCareerCollapse) {
                            int count = mCareerLayout.getChildCount() - 1;
                            for (int i = 0; i < count; i++) {
                                // Keeps children 0 to 4 visible, which is the header plus four
                                // rows. For example, seven spells give children 0 to 7 plus the
                                // CollapseView at 8, and children 5 to 7 are hidden.
                                mCareerLayout.getChildAt(i).setVisibility(i > 4 ? View.GONE : View.VISIBLE);
                            }
                            // Scrolls to the career layout itself, since this section has no
                            // separate title view field.
                            mNestedScrollView.scrollTo(0, mCareerLayout.getTop());
                        } else {

                            int count = mCareerLayout.getChildCount() - 1;
                            for (int i = 0; i < count; i++) {
                                mCareerLayout.getChildAt(i).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                mCareerLayout.addView(collapseView);
            }
        }
    }

    /**
     * Holds the career header cells. It is an inner class, not a static one, so it can read the
     * fragment's column widths. It only wraps a view added straight to mCareerLayout; no
     * RecyclerView is involved.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        LocaleTextView appearance;
        LocaleTextView goal;
        LocaleTextView assists;

        public TitleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            appearance = (LocaleTextView) itemView.findViewById(R.id.appearance);
            goal = (LocaleTextView) itemView.findViewById(R.id.goal);
            assists = (LocaleTextView) itemView.findViewById(R.id.assists);
            // Replaces the XML params with fixed widths so header cells line up with
            // CareerViewHolder's columns, which use the same two widths.
            title.setLayoutParams(new LinearLayout.LayoutParams(mTypeWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            appearance.setLayoutParams(new LinearLayout.LayoutParams(mGoalWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            goal.setLayoutParams(new LinearLayout.LayoutParams(mGoalWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            assists.setLayoutParams(new LinearLayout.LayoutParams(mGoalWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Holds one career row's views and applies the same column widths as the header, so the
     * numbers sit under their headings.
     */
    class CareerViewHolder extends RecyclerView.ViewHolder {

        UnifyImageView icon;
        TextView name;
        TextView desc;
        LocaleTextView appearance;
        LocaleTextView goal;
        LocaleTextView assists;
        LinearLayout typeLayout;

        CareerViewHolder(View itemView) {
            super(itemView);
            icon = (UnifyImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            desc = (TextView) itemView.findViewById(R.id.desc);
            appearance = (LocaleTextView) itemView.findViewById(R.id.appearance);
            goal = (LocaleTextView) itemView.findViewById(R.id.goal);
            assists = (LocaleTextView) itemView.findViewById(R.id.assists);
            typeLayout = (LinearLayout) itemView.findViewById(R.id.type_layout);
            // The club column is the type_layout container, not the name text, so the logo, name
            // and dates share the half-width column together.
            typeLayout.setLayoutParams(new LinearLayout.LayoutParams(mTypeWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            appearance.setLayoutParams(new LinearLayout.LayoutParams(mGoalWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            goal.setLayoutParams(new LinearLayout.LayoutParams(mGoalWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            assists.setLayoutParams(new LinearLayout.LayoutParams(mGoalWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public boolean setCharacters(TeamDataEntity.CharacterInfoModel model) {
        // Cleared first so a repeat call does not stack a second copy of the section.
        mCharacterLayout.removeAllViews();
        if (model == null || model.categories == null || model.categories.isEmpty()) {
            mCharacterLayout.setVisibility(View.GONE);
            return false;
        }
        mCharacterLayout.setVisibility(View.VISIBLE);
        final TextView textView = new TextView(getContext());
        textView.setTextColor(Color.parseColor("#2D2F32"));
        // A size in dip units follows screen density, so the title keeps the same physical size
        // across devices.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        textView.setText(model.title);
        mCharacterLayout.addView(textView);

        for (final TeamDataEntity.CategoriesModel categoriesModel : model.categories) {
            if (categoriesModel != null && categoriesModel.datas != null && !categoriesModel.datas.isEmpty()) {
                final TextView typeView = new TextView(getContext());
                typeView.setTextColor(Color.parseColor("#2D2F32"));
                typeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                typeView.setText(categoriesModel.title);
                // The 10 dp top and bottom padding is turned into pixels for this screen before
                // use.
                typeView.setPadding(0, CommonUtils.dip2px(getContext(), 10f), 0, CommonUtils.dip2px(getContext(), 10f));
                mCharacterLayout.addView(typeView);
                for (final TeamDataEntity.DatasModel datasModel : categoriesModel.datas) {
                    // Inflated with the parent but not attached, so the row keeps the layout
                    // params from its XML root; it is added explicitly below.
                    final View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_team_data_character, mCharacterLayout, false);
                    final UnifyImageView iconView = (UnifyImageView) convertView.findViewById(R.id.icon);
                    iconView.setImageURI(datasModel.logo);
                    final TextView titleView = (TextView) convertView.findViewById(R.id.text);
                    titleView.setText(datasModel.title);
                    final TextView labelView = (TextView) convertView.findViewById(R.id.label);
                    // An empty level hides the label. The text is still set afterwards, which has
                    // no visible effect while the label is hidden.
                    if (TextUtils.isEmpty(datasModel.level)) {
                        labelView.setVisibility(View.GONE);
                    }
                    labelView.setText(datasModel.level);
                    if (!TextUtils.isEmpty(datasModel.color)) {
                        // Color.parseColor throws on a string it cannot parse. Catching it keeps
                        // the row, leaving the label with its default background instead of
                        // crashing the screen.
                        try {
                            final GradientDrawable drawable = new GradientDrawable();
                            drawable.setColor(Color.parseColor(datasModel.color));
                            // Gives the label rounded corners with a 2 dp radius, converted to
                            // pixels for this screen.
                            drawable.setCornerRadius(CommonUtils.dip2px(getContext(), 2f));
                            labelView.setBackground(drawable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mCharacterLayout.addView(convertView);
                }
            }
        }


        return true;
    }

    @Override
    public void hideEmpty() {
        mEmptyView.show(false);
    }

}
