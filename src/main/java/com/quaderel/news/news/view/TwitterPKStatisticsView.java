/*
 * Builds one comparison row for each statistic, showing the home value, a title, the away value
 * and progress bars sized against the two values combined. setupView(list) clears the layout and
 * adds a row for every item that has a non-zero value. The private setupView(model) inflates a
 * single row, and initView fills it in, choosing which pair of bars is shown by comparing the two
 * values. The context saved by the constructors is what the rows are inflated with.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaderel.news.entity.model.overview.OverviewStatisticItemModel;
import com.quaderel.news.news.R;
import com.quaderel.news.view.LocaleTextView;

import java.util.List;

public class TwitterPKStatisticsView extends LinearLayout {
    /**
     * Context kept from the constructor and used to inflate each row.
     */
    private Context mContext;

    public TwitterPKStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mContext = context;
    }

    public TwitterPKStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public void setupView(List<OverviewStatisticItemModel> list) {
        // This returns before removeAllViews, so an empty or null list leaves the earlier rows on
        // screen.
        if (list == null || list.size() <= 0) {
            return;
        }
        this.removeAllViews();
        int len = list.size();
        for (int i = 0; i < len; i++) {
            OverviewStatisticItemModel model = list.get(i);

            // Items whose home and away values are both zero are skipped, so no row is built with
            // a combined total of zero.
            if (model != null && (model.getAway_team_value() != 0 || model.getHome_team_value() != 0)) {
                setupView(list.get(i));
            }
        }
    }

    /**
     * 首先需要将抽离到XML中的itemView读进来，然后为其进行赋值
     */
    private void setupView(OverviewStatisticItemModel model) {
        // Each row fills the width and is only as tall as its content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = inflate(mContext, R.layout.twitter_item_match_statistics, null);
        initView(view, model);
        view.setLayoutParams(params);
        addView(view);
    }

    private void initView(View view, OverviewStatisticItemModel model) {
        int leftScoreValue = model.getHome_team_value();
        int rightScoreValue = model.getAway_team_value();
        // The total is the max for all four bars, so each fill is a share of the combined value.
        // For example, home 6 and away 4 give a total of 10.
        int totalScore = leftScoreValue + rightScoreValue;

        LocaleTextView leftScore = (LocaleTextView) view.findViewById(R.id.left_score);
        TextView middleTitle = (TextView) view.findViewById(R.id.middle_title);
        LocaleTextView rightScore = (LocaleTextView) view.findViewById(R.id.right_score);

        ProgressBar progressBarLeft = (ProgressBar) view.findViewById(R.id.progress_bar_left);
        ProgressBar progressBarLeftFail = (ProgressBar) view.findViewById(R.id.progress_bar_left_fail);
        ProgressBar progressBarRight = (ProgressBar) view.findViewById(R.id.progress_bar_right);
        ProgressBar progressBarRightFail = (ProgressBar) view.findViewById(R.id.progress_bar_right_fail);


        // Concatenating with an empty string turns the int into text.
        leftScore.setText(leftScoreValue + "");
        rightScore.setText(rightScoreValue + "");
        middleTitle.setText(model.name);

        progressBarLeftFail.setMax(totalScore);
        progressBarLeft.setMax(totalScore);
        progressBarRight.setMax(totalScore);
        progressBarRightFail.setMax(totalScore);

        // Home larger, for example 6 against 4 with a total of 10: the left bar gets 10 - 6 = 4,
        // the right fail bar gets 4, and the other pair is hidden.
        if (leftScoreValue > rightScoreValue) {
            progressBarLeftFail.setVisibility(GONE);
            progressBarRight.setVisibility(GONE);
            progressBarLeft.setVisibility(VISIBLE);
            progressBarRightFail.setVisibility(VISIBLE);
            progressBarLeft.setProgress(totalScore - leftScoreValue);
            progressBarRightFail.setProgress(rightScoreValue);
        } else if (leftScoreValue < rightScoreValue) {
            progressBarLeftFail.setVisibility(VISIBLE);
            progressBarRight.setVisibility(VISIBLE);
            progressBarLeft.setVisibility(GONE);
            progressBarRightFail.setVisibility(GONE);
            progressBarLeftFail.setProgress(totalScore - leftScoreValue);
            progressBarRight.setProgress(rightScoreValue);
        } else {
            progressBarLeft.setVisibility(VISIBLE);
            progressBarRight.setVisibility(VISIBLE);
            progressBarLeftFail.setVisibility(GONE);
            progressBarRightFail.setVisibility(GONE);
            progressBarLeft.setProgress(leftScoreValue);
            progressBarRight.setProgress(rightScoreValue);
        }
    }
}
