/*
 * Shows a grid of country teams with one highlighted cell, lets the user move the highlight by
 * tapping, and sends the chosen position to the presenter when the done button is pressed.
 * onCreate builds an adapter whose isSelected reads mGridviewIndex, adds a header and a blank
 * footer, then asks the presenter for the teams. The presenter answers through notifyAdapter with
 * the list and the index to start on. mGridviewIndex is the one piece of state shared by the tap
 * listener, the adapter and the done button, and setTeamSuccess closes the screen with the exit
 * animation.
 */
package com.quaderel.news.feed.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.quaderel.news.feed.R;
import com.quaderel.news.feed.adapter.SelectCupTeamAdapter;
import com.quaderel.news.feed.contract.CupTeamContract;
import com.quaderel.news.feed.presenter.WorldCupTeamPresenter;
import com.quaderel.news.feed.view.GridViewWithHeaderAndFooter;
import com.quaderel.news.model.CountryTeamModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.ProgressDialog;
import com.quaderel.news.view.TitleView;

import java.util.List;

public class SelectCupTeamActivity extends LeftRightActivity<CupTeamContract.CupTeamView, CupTeamContract.CupTeamPresenter> implements View.OnClickListener, CupTeamContract.CupTeamView {
    TitleView mTitleView;
    EmptyView mEmptyView;
    GridViewWithHeaderAndFooter mGridview;
    SelectCupTeamAdapter adapter;
    ProgressDialog dialog;


    /**
     * Position of the highlighted cell: 0 until notifyAdapter replaces it with the presenter's
     * index, then whatever cell was last tapped.
     */
    int mGridviewIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mGridview is used a few lines below, so initView must already have bound it by the time
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        // The adapter reads the selection from this activity's field, so changing mGridviewIndex
        // alone redraws nothing until notifyDataSetChanged is called.
        adapter = new SelectCupTeamAdapter(this) {
            @Override
            public boolean isSelected(int position) {
                return mGridviewIndex == position;
            }
        };
        View view = LayoutInflater.from(this)
                .inflate(R.layout.selet_cup_team_header, null);
        mGridview.addHeaderView(view);
        // Blank footer 45dp tall with width -1 (MATCH_PARENT), which leaves empty space under the
        // last row of teams.
        View mRemovable_footer = new View(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                -1, CommonUtils.dip2px(this, 45.0f));
        mRemovable_footer.setLayoutParams(lp);
        mGridview.addFooterView(mRemovable_footer);
        mGridview.setAdapter(adapter);
        mGridview.setOnItemClickListener(mGridViewOnItemClickListener);
        request();
    }

    @Override
    public CupTeamContract.CupTeamPresenter createMvpPresenter() {
        // The presenter is built with the base activity's request tag.
        return new WorldCupTeamPresenter(getRequestTag());
    }

    @Override
    protected void initView() {
        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        mTitleView.setLeftButton(R.drawable.web_close);
        mTitleView.setTitle(getString(R.string.select_cup_team));
        mEmptyView = (EmptyView) findViewById(R.id.view_list_empty_layout);
        mGridview = (GridViewWithHeaderAndFooter) findViewById(R.id.gridview);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.done).setOnClickListener(this);
        mTitleView.setTitleViewListener(new TitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_cup_team;
    }

    private void request() {
        getMvpPresenter().loadCountryTeams();
    }

    private AdapterView.OnItemClickListener mGridViewOnItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            adapter.getCount();
            // Positions past the adapter's items (header/footer cells) are ignored
            if (mGridviewIndex != position && position < adapter.getCount())
            {
                // Tapping the cell that is already selected skips both the assignment and the
                // redraw; with 32 teams, any position of 32 or more is dropped.
                mGridviewIndex = position;
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.done) {
            // Only the grid position is sent, and the presenter maps it back to a team.
            getMvpPresenter().submitSelection(mGridviewIndex);
        }
    }

    @Override
    public void showEmptyView(boolean show) {
        mEmptyView.show(show);
    }

    @Override
    public void notifyAdapter(List<CountryTeamModel> nations, int currentIndex) {
        // The index is set before the new list, so any redraw that setData triggers already
        // highlights currentIndex.
        mGridviewIndex = currentIndex;
        adapter.setData(nations);
    }

    @Override
    public void finish() {
        super.finish();
        // The progress dialog is closed on every exit path, including the title's close button and
        // setTeamSuccess, but only if it is still showing.
        dismissProgress();
        overridePendingTransition(0, com.quaderel.news.businessbase.R.anim.activity_down);
    }

    @Override
    public void showProgress() {
        // Each call makes a new dialog, so dismissProgress only reaches the one created most
        // recently.
        dialog = new ProgressDialog(this);
        dialog.show();
    }

    @Override
    public void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void setTeamSuccess() {
        finish();
    }
}
