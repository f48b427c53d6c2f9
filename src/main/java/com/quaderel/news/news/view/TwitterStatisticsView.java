/*
 * Fills a layout that holds two team name and logo slots and a nested TwitterPKStatisticsView.
 * setData writes the home and away names and logos from the TeamModel, then passes the statistics
 * list to the nested view, which builds the comparison rows.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.news.entity.model.overview.OverviewStatisticItemModel;
import com.quaderel.news.entity.model.preview.TeamModel;
import com.quaderel.news.news.R;
import com.quaderel.news.view.UnifyImageView;

import java.util.List;

/**
 * twitter 新闻底部状态排列
 */

public class TwitterStatisticsView extends LinearLayout {

    public TwitterStatisticsView(Context context) {
        super(context);
        init(context);
    }

    public TwitterStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The layout is attached to this view, so the findViewById calls in setData resolve
        // against it.
        LayoutInflater.from(context).inflate(R.layout.twitter_view_overview_stat, this, true);
    }

    public void setData(List<OverviewStatisticItemModel> list, TeamModel teamModel) {
        // This returns before the team header is touched, so an empty list leaves the names, logos
        // and rows from an earlier call in place.
        if (list == null || list.size() == 0) {
            return;
        }
        TextView teamNameA = (TextView) findViewById(R.id.tv_stat_name_a);
        TextView teamNameB = (TextView) findViewById(R.id.tv_stat_name_b);
        UnifyImageView logoA = (UnifyImageView) findViewById(R.id.iv_stat_logo_a);
        UnifyImageView logoB = (UnifyImageView) findViewById(R.id.iv_stat_logo_b);
        TwitterPKStatisticsView statisticsView = (TwitterPKStatisticsView) findViewById(R.id.statistics_layout);
        if (teamModel != null) {
            if (teamModel.home != null) {
                String homeName = teamModel.home.getName();
                // An empty name keeps whatever text the view already shows, but the logo below is
                // still set.
                if (!TextUtils.isEmpty(homeName)) {
                    teamNameA.setText(homeName);
                }
                logoA.setImageURI(teamModel.home.logo);
            }
            if (teamModel.away != null) {
                String awayName = teamModel.away.getName();
                if (!TextUtils.isEmpty(awayName)) {
                    teamNameB.setText(awayName);
                }
                logoB.setImageURI(teamModel.away.logo);
            }
        }
        // The nested view rebuilds its rows from this list and skips statistics whose values are
        // both zero.
        statisticsView.setupView(list);
    }
}
