/*
 * Binds one row of a league standings table, either a header row of seven labels or a team row
 * with its level styling, results and goals, and sizes its columns. The computed widths are static
 * fields, so every instance and any other code reading them share the values from the most recent
 * resizeColumns call. cachedWidth is kept per instance and lets a holder skip work when it is
 * handed the same width again. Clicking a team row opens nothing itself; it attaches a team touch
 * listener built from the row's team id.
 */
package com.quaderel.news.stats.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.listener.TeamOnTouchListener;
import com.quaderel.news.model.data.DataModel;
import com.quaderel.news.model.data.RoundsUIModel;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.DisplayUtils;
import com.quaderel.news.view.LocaleTextView;
import com.quaderel.news.view.UnifyImageView;

/**
 * Standings ViewHolder
 */
public class StandingsViewHolder extends RecyclerView.ViewHolder {
    /**
     * These are written by resizeColumns on any instance and read as a single shared set, so the
     * last holder resized decides their values.
     */
    public static int rankWidth;
    public static int iconWidth;
    public static int teamWidth;
    public static int roundWidth;
    public static int winWidth;
    public static int drawWidth;
    public static int loseWidth;
    public static int goalWidth;
    public static int pointWidth;
    /**
     * This starts at 0, so a first call with w = 0 returns at once and leaves the views and static
     * widths untouched.
     */
    private int cachedWidth;
    public View rootView;
    public LocaleTextView rankText;
    public UnifyImageView iconView;
    public TextView  teamText;
    public LocaleTextView roundText;
    public LocaleTextView winText;
    public LocaleTextView drawText;
    public LocaleTextView loseText;
    public LocaleTextView goalsText;
    public LocaleTextView pointsText;
    public LinearLayout lineLayout;
    public View greenLine;
    public View greyLine;

    public StandingsViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        this.rankText = (LocaleTextView) itemView.findViewById(R.id.standings_item_number);
        this.iconView = (UnifyImageView) itemView.findViewById(R.id.standings_item_ico);
        this.teamText = (TextView) itemView.findViewById(R.id.standings_item_team);
        this.roundText = (LocaleTextView) itemView.findViewById(R.id.standings_item_round);
        this.winText = (LocaleTextView) itemView.findViewById(R.id.standings_item_win);
        this.drawText = (LocaleTextView) itemView.findViewById(R.id.standings_item_draw);
        this.loseText = (LocaleTextView) itemView.findViewById(R.id.standings_item_lose);
        this.goalsText = (LocaleTextView) itemView.findViewById(R.id.standings_item_goal_conceded);
        this.pointsText = (LocaleTextView) itemView.findViewById(R.id.standings_item_point);
        this.lineLayout = (LinearLayout) itemView.findViewById(R.id.line);
        this.greenLine = itemView.findViewById(R.id.greenline_stand);
        this.greyLine = itemView.findViewById(R.id.greyline_stand);
    }

    /**
     * Type 4 writes header labels and returns early; any other type reads model.mDataModel and
     * styles the row by matchLevelType.
     */
    public void bindRounds(Context context, RoundsUIModel model) {
        // type 4 is the header row
        if (model.type == 4) {
            String[] resource = model.header;
            // A null header, or one with fewer than seven labels, is replaced by the app's string
            // array for the standings titles.
            if (resource == null || resource.length < 7) {
                resource = context.getResources().getStringArray(R.array.data_params_title);
            }

            teamText.setText(resource[0]);
            roundText.setText(resource[1]);
            winText.setText(resource[2]);
            drawText.setText(resource[3]);
            loseText.setText(resource[4]);
            goalsText.setText(resource[5]);
            pointsText.setText(resource[6]);
            // INVISIBLE keeps the icon's space, so header labels stay aligned with the columns of
            // team rows.
            iconView.setVisibility(View.INVISIBLE);
            lineLayout.setBackgroundResource(R.color.lib_color_bg6);
            lineLayout.setPadding(0, 0, 0, 0);

            return;
        }

        DataModel mDataModel = model.mDataModel;

        // A level of -1 gets the first background and the green line; 1 gets the second
        // background; any other value gets the third. Both of these show the grey line.
        if (model.matchLevelType == -1) {
            lineLayout.setBackgroundResource(R.drawable.lib_selector_item1_bg);
            greenLine.setVisibility(View.VISIBLE);
            greyLine.setVisibility(View.GONE);
        } else if (model.matchLevelType == 1) {
            lineLayout.setBackgroundResource(R.drawable.lib_selector_item2_bg);
            greenLine.setVisibility(View.GONE);
            greyLine.setVisibility(View.VISIBLE);
        } else {
            lineLayout.setBackgroundResource(R.drawable.lib_selector_item3_bg);
            greenLine.setVisibility(View.GONE);
            greyLine.setVisibility(View.VISIBLE);
        }
        rankText.setText(mDataModel.getRank());
        teamText.setText(mDataModel.getTeam_name());
        lineLayout.setOnTouchListener(new TeamOnTouchListener(mDataModel.getTeam_id(), context));
        iconView.setImageURI(CommonUtils.formatImageUrl(mDataModel.getTeam_logo()));
        roundText.setText(mDataModel.getMatches_total());
        loseText.setText(mDataModel.getMatches_lost());
        drawText.setText(mDataModel.getMatches_draw());
        winText.setText(mDataModel.getMatches_won());
        pointsText.setText(mDataModel.getPoints());

        String goalPro = mDataModel.getGoals_pro();
        String goalAgainst = mDataModel.getGoals_against();
        // The two values are joined with a slash, for example "12/7". A null value is concatenated
        // as the text "null".
        goalsText.setText(goalPro + "/" + goalAgainst);
    }

    /**
     * The team column receives whatever is left after the fixed fractions. Example with w = 840:
     * rank and icon = 70 each, round, win, draw, lose and points = 60 each, goals = 120, so team =
     * 840 - 140 - 300 - 120 = 280.
     */
    public void resizeColumns(int w) {
        if (cachedWidth == w) {
            return;//prevent repeated calculation
        }
        cachedWidth = w;
        int remainingWidth = w;
        rankWidth = w / 12;
        remainingWidth -= rankWidth;
        iconWidth = rankWidth;
        remainingWidth -= iconWidth;
        // The round width, one fourteenth of w, is reused for win, draw, lose and points.
        roundWidth = w / 14;
        remainingWidth -= roundWidth;
        winWidth = roundWidth;
        remainingWidth -= winWidth;
        drawWidth = roundWidth;
        remainingWidth -= drawWidth;
        loseWidth = roundWidth;
        remainingWidth -= loseWidth;
        goalWidth = w / 7;
        remainingWidth -= goalWidth;
        pointWidth = roundWidth;

        remainingWidth -= pointWidth;
        // This subtraction must come last, so the team column absorbs every integer-division
        // remainder.
        teamWidth = remainingWidth;

        // New params replace any margins or weight from the layout file with zero margins and no
        // weight.
        rankText.setLayoutParams(new LinearLayout.LayoutParams(rankWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        roundText.setLayoutParams(new LinearLayout.LayoutParams(roundWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        teamText.setLayoutParams(new LinearLayout.LayoutParams(teamWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        winText.setLayoutParams(new LinearLayout.LayoutParams(winWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        drawText.setLayoutParams(new LinearLayout.LayoutParams(drawWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        loseText.setLayoutParams(new LinearLayout.LayoutParams(loseWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        goalsText.setLayoutParams(new LinearLayout.LayoutParams(goalWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        pointsText.setLayoutParams(new LinearLayout.LayoutParams(pointWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The icon's height comes from a shared display constant rather than from w.
        iconView.setLayoutParams(new LinearLayout.LayoutParams(iconWidth, DisplayUtils.iconHeight));
    }
}
