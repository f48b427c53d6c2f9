/*
 * Shows a coach's data tab, with base info as text lines and trophies and transfers as added rows.
 * onCreate reads the coach id from the arguments, and initView shows the loading state and asks
 * CoachDetailPresenter to load that coach. The presenter answers through showError, showNodataView
 * or hideEmpty, and fills the sections through setupBaseInfo, setTrophy and setTransfer. A tap on
 * the empty view's refresh repeats the same load.
 */
package com.quaderel.news.stats.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.model.TransferInfoModel;
import com.quaderel.news.model.TrophyInfoListModel;
import com.quaderel.news.mvp.base.fragment.MvpFragment;
import com.quaderel.news.stats.contract.CoachDetailContract;
import com.quaderel.news.stats.entity.CoachDetailInfoModel;
import com.quaderel.news.stats.entity.PlayerInfoModel;
import com.quaderel.news.stats.entity.TeamBaseInfoModel;
import com.quaderel.news.stats.presenter.CoachDetailPresenter;
import com.quaderel.news.view.EmptyView;

/**
 * The coach's data tab: base info, trophies and moves, from the person detail.
 */
public class CoachInfoFragment extends MvpFragment<CoachDetailContract.DetailView, CoachDetailContract.DetailPresenter>
        implements CoachDetailContract.DetailView {
    /**
     * Set in onCreate before initView runs, so the first load uses it; it stays null when the
     * fragment has no arguments.
     */
    private String mCoachId;
    private EmptyView mEmptyView;
    private TextView mBaseInfoText;
    private LinearLayout mTrophyLayout;
    private LinearLayout mTransferLayout;

    public static CoachInfoFragment newInstance(String coachId) {
        CoachInfoFragment fragment = new CoachInfoFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in onCreate.
        bundle.putString("COACH_ID", coachId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCoachId = getArguments().getString("COACH_ID");
        }
    }

    @Override
    public CoachDetailContract.DetailPresenter createMvpPresenter() {
        // The fragment's request tag is passed so the presenter's requests are labelled with it.
        return new CoachDetailPresenter(getRequestTag());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coach_info;
    }

    @Override
    protected void initView(View view) {
        mEmptyView = view.findViewById(R.id.view_list_empty_layout);
        mBaseInfoText = view.findViewById(R.id.coach_base_info);
        mTrophyLayout = view.findViewById(R.id.trophy_layout);
        mTransferLayout = view.findViewById(R.id.coach_transfer_layout);
        // The loading state covers the page until one of the view callbacks replaces it.
        mEmptyView.showLoading(true);
        getMvpPresenter().loadCoachDetail(mCoachId);
    }

    @Override
    protected void setListener() {
        mEmptyView.setOnRefresh(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyView.showLoading(true);
                getMvpPresenter().loadCoachDetail(mCoachId);
            }
        });
    }

    @Override
    public void showError(String error) {
        // Always shows the generic request-failed text; the error message passed in is not
        // displayed.
        mEmptyView.onFailed(getString(R.string.request_fail));
    }

    @Override
    public void showNodataView() {
        mEmptyView.onEmpty(getString(R.string.no_data));
    }

    @Override
    public void hideEmpty() {
        mEmptyView.show(false);
    }

    @Override
    public void setupBaseInfo(PlayerInfoModel baseInfo, TeamBaseInfoModel teamInfo) {
        // Lines join with newlines and empty values are skipped: name "A", empty nationality,
        // birth "B" and team "C" give "A\nB\nC".
        StringBuilder info = new StringBuilder();
        if (baseInfo != null) {
            appendLine(info, baseInfo.person_name);
            appendLine(info, baseInfo.nationality);
            appendLine(info, baseInfo.date_of_birth);
        }
        if (teamInfo != null) {
            appendLine(info, teamInfo.team_name);
        }
        mBaseInfoText.setText(info.toString());
    }

    private static void appendLine(StringBuilder builder, String text) {
        if (!TextUtils.isEmpty(text)) {
            // A newline is added only between lines, so the text never starts or ends with one.
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(text);
        }
    }

    @Override
    public void setTrophy(CoachDetailInfoModel model) {
        // Clearing first keeps a reload from appending a second set of rows.
        mTrophyLayout.removeAllViews();
        if (model.trophy_info == null) {
            return;
        }
        for (TrophyInfoListModel trophy : model.trophy_info) {
            // For competition "Cup" and times "3" the row reads "Cup x3"; a null field appears as
            // "null" through string concatenation.
            addRow(mTrophyLayout, trophy.competition_name + " x" + trophy.times);
        }
    }

    @Override
    public void setTransfer(CoachDetailInfoModel model) {
        mTransferLayout.removeAllViews();
        if (model.transfer_info == null) {
            return;
        }
        for (TransferInfoModel transfer : model.transfer_info) {
            // Gives "date  from > to", with two spaces after the date.
            addRow(mTransferLayout, transfer.announced_date + "  " + transfer.from_club_name + " > " + transfer.to_club_name);
        }
    }

    private void addRow(LinearLayout layout, String text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextColor(0xFF222222);
        // These padding values are in pixels, not dp.
        row.setPadding(0, 8, 0, 8);
        layout.addView(row);
    }
}
