/*
 * Shows one match row in a rounds list: team names and logos on both sides, a time column and a
 * score column. The two-argument constructor sizes every column from the total row width, so the
 * columns fill the row exactly. bind fills the row from a RoundsUIModel: a non-zero matchType
 * shows a totals label with the score, and otherwise the row shows a start time with either the
 * score or "vs". In right-to-left locales the score is printed B:A. Each bind attaches fresh touch
 * and click listeners, so a recycled row opens the match and teams it currently shows.
 */
package com.quaderel.news.news.match;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.listener.TeamOnTouchListener;
import com.quaderel.news.model.data.DataModel;
import com.quaderel.news.model.data.RoundsUIModel;
import com.quaderel.news.news.R;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.DisplayUtils;
import com.quaderel.news.util.LocaleUtil;
import com.quaderel.news.util.TimeUtils;
import com.quaderel.news.view.LocaleTextView;
import com.quaderel.news.view.UnifyImageView;
import com.alnodor.news.core.scheme.MatchSchemer;

public class MatchViewHolder extends RecyclerView.ViewHolder {
    public TextView timeView;
    public UnifyImageView teamALogo;
    public UnifyImageView teamBLogo;
    public TextView teamAName;
    public TextView teamBName;
    public LocaleTextView scoreView;
    public LinearLayout container;
    public View rootView;

    public MatchViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        timeView = (TextView) rootView.findViewById(R.id.time);
        teamAName = (TextView) rootView.findViewById(R.id.fs_a_name);
        teamALogo = (UnifyImageView) rootView.findViewById(R.id.fs_a_ico);
        scoreView = (LocaleTextView) rootView.findViewById(R.id.fs);
        teamBLogo = (UnifyImageView) rootView.findViewById(R.id.fs_b_ico);
        teamBName = (TextView) rootView.findViewById(R.id.fs_b_name);
        container = (LinearLayout) rootView.findViewById(R.id.back);
    }

    /**
     * Same as the one-argument constructor, then lays out the columns from totalWidth.
     */
    public MatchViewHolder(View rootView, int totalWidth) {
        this(rootView);
        setColumnWidths(totalWidth);
    }

    public void setColumnWidths(int totalWidth) {

        // Multiplying before dividing keeps precision; e.g. totalWidth 1080 gives names of 10800 /
        // 38 = 284 and score, logo widths of 1080 / 12 = 90.
        int teamNameWidth = totalWidth * 10 / 38;
        int teamScoreWidth = totalWidth / 12;
        teamAName.setLayoutParams(new LinearLayout.LayoutParams(teamNameWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        teamBName.setLayoutParams(new LinearLayout.LayoutParams(teamNameWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        scoreView.setLayoutParams(new LinearLayout.LayoutParams(teamScoreWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        teamALogo.setLayoutParams(new LinearLayout.LayoutParams(teamScoreWidth, DisplayUtils.teamIconSize));
        teamBLogo.setLayoutParams(new LinearLayout.LayoutParams(teamScoreWidth, DisplayUtils.teamIconSize));
        // The time column takes what is left, so the row adds up exactly: 1080 - 284 - 284 - 90 -
        // 90 - 90 = 242.
        timeView.setLayoutParams(new LinearLayout.LayoutParams(totalWidth - teamNameWidth - teamNameWidth - teamScoreWidth - teamScoreWidth - teamScoreWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void bind(final Context context, final RoundsUIModel matchItem) {
        final DataModel dataModel = matchItem.mDataModel;
        teamAName.setText(dataModel.getTeam_A_name());
        teamBName.setText(dataModel.getTeam_B_name());
        teamALogo.setImageURI(CommonUtils.formatImageUrl(dataModel.getTeam_A_logo()));
        teamBLogo.setImageURI(CommonUtils.formatImageUrl(dataModel.getTeam_B_logo()));

        // For a non-zero type the time column shows the totals label, and the score is printed
        // without the emptiness check used in the other branch.
        if (matchItem.matchType != 0) {
            timeView.setText(context.getString(R.string.ranking_total));

            if (LocaleUtil.isRtl(context)) {
                scoreView.setText(dataModel.getFs_B() + ":" + dataModel.getFs_A());
            } else {
                scoreView.setText(dataModel.getFs_A() + ":" + dataModel.getFs_B());
            }
        } else {
            // A null or empty start time blanks the time and the score.
            if (dataModel.getStart_play() != null && !dataModel.getStart_play().equals("")) {

                // A suretime of "0" means the start time is unconfirmed, so the UTC date is shown instead
                if ("0".equals(dataModel.getSuretime())) {
                    timeView.setText(TimeUtils.formatMatchTime(dataModel.getDate_utc(), false, true, CommonUtils.getTimeFormat(context), false));
                } else {
                    timeView.setText(TimeUtils.formatMatchTime(dataModel.getStart_play(), false, true, CommonUtils.getTimeFormat(context), false));
                }
                // Both scores must be non-empty; with either one missing the row shows "vs"
                // instead.
                if (!TextUtils.isEmpty(dataModel.getFs_A()) && !TextUtils.isEmpty(dataModel.getFs_B())) {
                    if (LocaleUtil.isRtl(context)) {
                        scoreView.setText(dataModel.getFs_B() + ":" + dataModel.getFs_A());
                    } else {
                        scoreView.setText(dataModel.getFs_A() + ":" + dataModel.getFs_B());
                    }
                } else {
                    scoreView.setText(context.getString(R.string.vs));
                }

            } else {
                timeView.setText("");
                scoreView.setText("");
            }
        }

        if (matchItem.matchColorType == 1) {
            container.setBackgroundColor(Color.WHITE);
        } else {
            container.setBackgroundColor(Color.WHITE);
        }


        teamAName.setText(dataModel.getTeam_A_name());
        // A new listener is made on each bind so a recycled row carries the current team ids.
        teamAName.setOnTouchListener(new TeamOnTouchListener(dataModel.team_A_id, context));

        teamBName.setText(dataModel.getTeam_B_name());
        teamBName.setOnTouchListener(new TeamOnTouchListener(dataModel.team_B_id, context));

        // The listener captures this bind's dataModel, so tapping opens the match now shown, on
        // tab 4 of the match screen; a null intent does nothing.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchSchemer.Builder builder = new MatchSchemer.Builder();
                MatchSchemer matchSchemer = builder.setMatchId(dataModel.match_id).setTab(4).build();
                Intent intent = matchSchemer.toIntent(context);
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        });
    }
}
