/*
 * Binds one row of a standings table, either a column-header row or a team row, and sizes its
 * columns. For type-4 models bindData fills header labels. For other models it colours the row by
 * matchLevelType and fills in the team's figures. setColumnWidths splits a container width into
 * fixed fractions, stores them in static fields shared by every holder, then applies them to this
 * holder's views.
 */
package com.quaderel.news.feed.standings;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.feed.R;
import com.quaderel.news.listener.TeamOnTouchListener;
import com.quaderel.news.model.data.DataModel;
import com.quaderel.news.model.data.RoundsUIModel;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.DisplayUtils;
import com.quaderel.news.view.LocaleTextView;
import com.quaderel.news.view.UnifyImageView;

public class StandingsViewHolder extends RecyclerView.ViewHolder {

    public TextView teamNameText;
    public LocaleTextView rankText;
    public LocaleTextView winText;
    public LocaleTextView drawText;
    public LocaleTextView loseText;
    public LocaleTextView pointText;
    public LocaleTextView goalConcededText;
    /** The round text. */
    public LocaleTextView roundText;
    public UnifyImageView logoImage;
    public LinearLayout rowLayout;
    public View greenLine;
    public View greyLine;
    /**
     * Hides RecyclerView.ViewHolder.itemView. The constructor assigns it the same view passed to
     * super.
     */
    public View itemView;

    /**
     * These fields are static, so the last computed widths are shared by all holders.
     */
    public static int teamWidth;
    public static int numberWidth;
    public static int icoWidth;
    public static int pointWidth;
    public static int roundWidth;
    public static int winWidth;
    public static int drawWidth;
    public static int loseWidth;
    public static int goalConcededWidth;
    /**
     * Kept per instance, so each holder applies layout params once for each distinct width, even
     * though the width values are shared.
     */
    private int cachedWidth = 0;

    public StandingsViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        rankText = (LocaleTextView) itemView.findViewById(R.id.standings_item_number);
        logoImage = (UnifyImageView) itemView.findViewById(R.id.standings_item_ico);
        teamNameText = (TextView) itemView.findViewById(R.id.standings_item_team);
        roundText = (LocaleTextView) itemView.findViewById(R.id.standings_item_round);
        winText = (LocaleTextView) itemView.findViewById(R.id.standings_item_win);
        drawText = (LocaleTextView) itemView.findViewById(R.id.standings_item_draw);
        loseText = (LocaleTextView) itemView.findViewById(R.id.standings_item_lose);
        goalConcededText = (LocaleTextView) itemView.findViewById(R.id.standings_item_goal_conceded);
        pointText = (LocaleTextView) itemView.findViewById(R.id.standings_item_point);
        rowLayout = (LinearLayout) itemView.findViewById(R.id.line);
        greenLine = itemView.findViewById(R.id.greenline_stand);
        greyLine = itemView.findViewById(R.id.greyline_stand);
    }

    /**
     * 1 lays the row out right to left.
     */
    public void setLayoutFlag(int layoutFlag) {
        // Any other value, including 0, lays the row out left to right.
        itemView.setLayoutDirection(layoutFlag == 1 ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }

    public void bindData(Context context, RoundsUIModel roundsUIModel) {
        if (roundsUIModel.type == 4) { // header row
            String[] strs = roundsUIModel.header;
            // With fewer than seven labels, or none, the resource array is used instead. Labels
            // map in order to the team, rounds, win, draw, lose, goals and points columns.
            if (strs == null || strs.length < 7) {
                strs = context.getResources().getStringArray(R.array.data_params_title);
            }
            teamNameText.setText(strs[0]);
            roundText.setText(strs[1]);
            winText.setText(strs[2]);
            drawText.setText(strs[3]);
            loseText.setText(strs[4]);
            goalConcededText.setText(strs[5]);
            pointText.setText(strs[6]);
            // INVISIBLE keeps the logo's width, so the header labels stay over their columns. The
            // touch listener is cleared because a recycled holder may still carry a team row's
            // listener.
            logoImage.setVisibility(View.INVISIBLE);
            rankText.setText("");
            greenLine.setVisibility(View.GONE);
            greyLine.setVisibility(View.VISIBLE);
            rowLayout.setOnTouchListener(null);
            rowLayout.setBackgroundResource(R.color.all_bg_color);
            rowLayout.setPadding(0, 0, 0, 0);
            return;
        }

        final DataModel mDataModel = roundsUIModel.mDataModel;
        // -1 marks the top band and 1 the bottom band, as set by the presenter's top/end counts.
        // Any other value gets a plain white row.
        if (roundsUIModel.matchLevelType == -1) {
            rowLayout.setBackgroundResource(R.color.cup_feed_stats_top);
            greenLine.setVisibility(View.VISIBLE);
            greyLine.setVisibility(View.GONE);
        } else if (roundsUIModel.matchLevelType == 1) {
            rowLayout.setBackgroundResource(R.drawable.lib_selector_item2_bg);
            greenLine.setVisibility(View.GONE);
            greyLine.setVisibility(View.VISIBLE);
        } else {
            rowLayout.setBackgroundResource(R.color.white);
            greenLine.setVisibility(View.GONE);
            greyLine.setVisibility(View.VISIBLE);
        }
        rankText.setText(mDataModel.getRank());
        teamNameText.setText(mDataModel.getTeam_name());
        rowLayout.setOnTouchListener(new TeamOnTouchListener(mDataModel.getTeam_id(), context));

        logoImage.setVisibility(View.VISIBLE);
        logoImage.setImageURI(CommonUtils.getImageUri(mDataModel.getTeam_logo()));
        roundText.setText(mDataModel.getMatches_total());
        loseText.setText(mDataModel.getMatches_lost());
        drawText.setText(mDataModel.getMatches_draw());
        winText.setText(mDataModel.getMatches_won());
        pointText.setText(mDataModel.getPoints());
        // Scored and conceded goals are joined with a slash, so 5 and 2 show as "5/2".
        String goalPro = mDataModel.getGoals_pro();
        String goalAgainst = mDataModel.getGoals_against();
        goalConcededText.setText(goalPro + "/" + goalAgainst);
    }

    public void setColumnWidths(int containerWidth) {
        // Skips the work when this holder was already sized for this width. Because cachedWidth
        // starts at 0, a width of 0 is skipped on the first call.
        if (cachedWidth == containerWidth) return;
        cachedWidth = containerWidth;
        // the team column takes whatever width the other columns leave
        numberWidth = containerWidth / 12;
        icoWidth = numberWidth;
        teamWidth = containerWidth - numberWidth - icoWidth;
        // For 1080 px: rank and logo get 90 each, rounds, win, draw, lose and points get 1080/14 =
        // 77 each, and goals gets 1080/7 = 154. That leaves the team column 1080 - 180 - 385 - 154
        // = 361, and every integer-division remainder goes to the team column.
        roundWidth = containerWidth / 14;
        teamWidth = teamWidth - roundWidth;
        winWidth = roundWidth;
        teamWidth = teamWidth - winWidth;
        drawWidth = roundWidth;
        teamWidth = teamWidth - drawWidth;
        loseWidth = roundWidth;
        teamWidth = teamWidth - loseWidth;
        goalConcededWidth = containerWidth / 7;
        teamWidth = teamWidth - goalConcededWidth;
        pointWidth = roundWidth;
        teamWidth = teamWidth - pointWidth;

        // These are LinearLayout params, matching the row's LinearLayout parent. Text columns wrap
        // their content, while the logo's height comes from DisplayUtils.rowHeight.
        rankText.setLayoutParams(new LinearLayout.LayoutParams(numberWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        roundText.setLayoutParams(new LinearLayout.LayoutParams(roundWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        teamNameText.setLayoutParams(new LinearLayout.LayoutParams(teamWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        winText.setLayoutParams(new LinearLayout.LayoutParams(winWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        drawText.setLayoutParams(new LinearLayout.LayoutParams(drawWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        loseText.setLayoutParams(new LinearLayout.LayoutParams(loseWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        goalConcededText.setLayoutParams(new LinearLayout.LayoutParams(goalConcededWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        pointText.setLayoutParams(new LinearLayout.LayoutParams(pointWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        logoImage.setLayoutParams(new LinearLayout.LayoutParams(icoWidth,
                DisplayUtils.rowHeight));
    }
}
