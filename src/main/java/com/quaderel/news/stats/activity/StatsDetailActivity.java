/*
 * Shows a single ranking table full-screen: onCreate parses the stats-detail intent, puts its
 * title in the title bar and places a CommonDataFragment built from the scheme's ranking model
 * into the stats container.
 */
package com.quaderel.news.stats.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.quaderel.news.R;
import com.quaderel.news.model.gson.RankingGsonModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.stats.contract.StatsDetailContract;
import com.quaderel.news.stats.fragment.CommonDataFragment;
import com.quaderel.news.stats.presenter.StatsDetailPresenterImpl;
import com.quaderel.news.view.TitleView;
import com.alnodor.news.core.scheme.StatsDetailScheme;

public class StatsDetailActivity extends LeftRightActivity<StatsDetailContract.StatsDetailView, StatsDetailContract.StatsDetailPresenter> implements StatsDetailContract.StatsDetailView {
    private TitleView mTitleView;
    private StatsDetailScheme mScheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScheme = new StatsDetailScheme.Builder().create().parse(getIntent());
        // An unparseable intent closes the screen without a toast, after super.onCreate has
        // already run.
        if (mScheme == null) {
            finish();
            return;
        }
        // mTitleView is assigned in initView, so initView must have run before this point in the
        // call.
        mTitleView.setTitle(mScheme.title);
        CommonDataFragment fragment;
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        RankingGsonModel gsonModel = mScheme.ranking;
        // isSpecial is set on the scheme's own ranking object before it is handed to the fragment.
        gsonModel.isSpecial = true;
        fragment = CommonDataFragment.getInstance(gsonModel);
        // replace swaps out any fragment already in R.id.stats.
        t.replace(R.id.stats, fragment);
        t.commit();
    }

    @Override
    public StatsDetailContract.StatsDetailPresenter createMvpPresenter() {
        return new StatsDetailPresenterImpl(getRequestTag());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stats;
    }

    @Override
    protected void initView() {
        mTitleView = (TitleView) findViewById(R.id.titlebar_layout);
        mTitleView.setLeftButton(R.drawable.return_btn_style);
    }

    @Override
    protected void setListener() {
        mTitleView.setTitleViewListener(new TitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                finish();
            }
        });
    }
}
