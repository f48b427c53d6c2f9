/*
 * Binds one row of a league standings table, either a column-header row or a team row, and sizes
 * its cells from the available width. The constructor looks up every cell and records the inflated
 * rank text, divider visibilities and padding. bind uses these to restore a recycled holder when
 * it switches between header and team rows. layoutColumns computes the static column widths that
 * all holders share and applies them to this holder's cells, skipping the work while the width is
 * unchanged.
 */
package com.quaderel.news.news.match;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.listener.TeamOnTouchListener;
import com.quaderel.news.model.data.DataModel;
import com.quaderel.news.model.data.RoundsUIModel;
import com.quaderel.news.news.R;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.DisplayUtils;
import com.quaderel.news.view.LocaleTextView;
import com.quaderel.news.view.UnifyImageView;

public class StandingsViewHolder extends RecyclerView.ViewHolder {
    public View itemView;
    public LocaleTextView rankText;
    public UnifyImageView logoImage;
    public TextView teamText;
    public LocaleTextView playedText;

    public LocaleTextView winText, drawText, loseText, pointsText, goalsConcededText;
    public LinearLayout rowLayout;
    public View greenLine, greyLine;

    /**
     * Column widths in pixels. They are static, so every holder sees the values from the most
     * recent layoutColumns call; the team column gets whatever the fixed columns leave.
     */
    public static int rankWidth, logoWidth, teamWidth, playedWidth, winWidth, drawWidth,
        loseWidth, goalsWidth, pointsWidth;
    /**
     * Width passed to this holder's last layoutColumns call. It starts at 0, so the first call
     * with a nonzero width always lays the row out.
     */
    private int lastWidth;
    /**
     * The row's state as inflated, restored when a holder switches between header and team rows.
     */
    private CharSequence initialRank;
    private int initialGreen, initialGrey;
    /**
     * Padding of rowLayout as inflated. Header rows zero it, so team rows put these values back.
     */
    private int padLeft, padTop, padRight, padBottom;

    public StandingsViewHolder(View view) {
        super(view);
        itemView = view;
        rankText = (LocaleTextView) itemView.findViewById(R.id.standings_item_number);
        logoImage = (UnifyImageView) itemView.findViewById(R.id.standings_item_ico);
        teamText = (TextView) itemView.findViewById(R.id.standings_item_team);
        playedText = (LocaleTextView) itemView.findViewById(R.id.standings_item_round);
        winText = (LocaleTextView) itemView.findViewById(R.id.standings_item_win);
        drawText = (LocaleTextView) itemView.findViewById(R.id.standings_item_draw);
        loseText = (LocaleTextView) itemView.findViewById(R.id.standings_item_lose);
        goalsConcededText = (LocaleTextView) itemView.findViewById(R.id.standings_item_goal_conceded);
        pointsText = (LocaleTextView) itemView.findViewById(R.id.standings_item_point);
        rowLayout = (LinearLayout) itemView.findViewById(R.id.line);
        greenLine = itemView.findViewById(R.id.greenline_stand);
        greyLine = itemView.findViewById(R.id.greyline_stand);
        initialRank = rankText.getText();
        initialGreen = greenLine.getVisibility();
        initialGrey = greyLine.getVisibility();
        padLeft = rowLayout.getPaddingLeft();
        padTop = rowLayout.getPaddingTop();
        padRight = rowLayout.getPaddingRight();
        padBottom = rowLayout.getPaddingBottom();
    }

    public void bind(Context context, RoundsUIModel model) {
        // Type 4 renders the header, with column titles in place of team data. At least seven
        // titles are needed: a null or shorter array falls back to the resource titles, and
        // indexes 0 to 6 fill the team through points cells.
        if (model.type == 4) {
            String[] txt = model.header;
            if (txt == null || txt.length < 7) {
                txt = context.getResources().getStringArray(R.array.data_params_title);
            }

            teamText.setText(txt[0]);
            playedText.setText(txt[1]);
            winText.setText(txt[2]);
            drawText.setText(txt[3]);
            loseText.setText(txt[4]);
            goalsConcededText.setText(txt[5]);
            pointsText.setText(txt[6]);
            // INVISIBLE rather than GONE keeps the logo's space, so the header titles stay aligned
            // over the team rows' columns.
            logoImage.setVisibility(View.INVISIBLE);
            rowLayout.setBackgroundColor(0xffe5e7ed);
            rowLayout.setPadding(0, 0, 0, 0);
            // Restores what a team row may have changed, because this holder can be reused for the
            // header.
            rankText.setText(initialRank);
            greenLine.setVisibility(initialGreen);
            greyLine.setVisibility(initialGrey);
            return;
        }
        DataModel mDataModel = model.mDataModel;
        // Undoes the header's zero padding and hidden logo when a header holder is reused for a
        // team.
        rowLayout.setPadding(padLeft, padTop, padRight, padBottom);
        logoImage.setVisibility(View.VISIBLE);
        // matchLevelType sets the background and picks the divider. A value of -1 shows the green
        // line; 1 and any other value show the grey line, each with a different background.
        if (model.matchLevelType == -1) {
            rowLayout.setBackgroundColor(0xffbfe2c8);
            greenLine.setVisibility(View.VISIBLE);
            greyLine.setVisibility(View.GONE);
        } else if (model.matchLevelType == 1) {
            rowLayout.setBackgroundColor(0xffe5e7ed);
            greenLine.setVisibility(View.GONE);
            greyLine.setVisibility(View.VISIBLE);
        } else {
            rowLayout.setBackgroundColor(0xffffffff);
            greenLine.setVisibility(View.GONE);
            greyLine.setVisibility(View.VISIBLE);
        }

        // This check runs after the level branch, so its colour replaces the background chosen
        // there while the divider choice stays. The name must match exactly.
        if (mDataModel.getTeam_name().equals("Barcelona")) {
            // highlight Barcelona's row
            rowLayout.setBackgroundColor(0xff16a13b);
        }

        rankText.setText(mDataModel.getRank());
        teamText.setText(mDataModel.getTeam_name());
        // Every bind creates a new touch listener that carries this row's team id.
        rowLayout.setOnTouchListener(
            new TeamOnTouchListener(mDataModel.getTeam_id(), context));
        logoImage.setImageURI(CommonUtils.getImageUri(mDataModel.getTeam_logo()));

        playedText.setText(mDataModel.getMatches_total());
        loseText.setText(mDataModel.getMatches_lost());
        drawText.setText(mDataModel.getMatches_draw());
        winText.setText(mDataModel.getMatches_won());
        pointsText.setText(mDataModel.getPoints());

        String goalsP = mDataModel.getGoals_pro();
        String goalsA = mDataModel.getGoals_against();
        // Scored and conceded goals share one cell, for example "45/20".
        goalsConcededText.setText(goalsP + "/" + goalsA);
    }

    public void layoutColumns(int width) {
        // If the width is unchanged, the widths and layout params set last time are still in
        // place.
        if (lastWidth == width) return;
        lastWidth = width;

        // fixed columns are fractions of the full width; the team column takes the rest
        rankWidth = width / 12;
        logoWidth = rankWidth;
        int remaining = width - rankWidth - logoWidth;
        playedWidth = width / 14;
        remaining = remaining - playedWidth;
        winWidth = playedWidth;
        remaining = remaining - winWidth;
        drawWidth = playedWidth;
        remaining = remaining - drawWidth;
        loseWidth = playedWidth;
        remaining = remaining - loseWidth;
        goalsWidth = width / 7;
        remaining = remaining - goalsWidth;
        pointsWidth = playedWidth;
        remaining = remaining - pointsWidth;
        // For width 1080: rank and logo are 90 each, and played, win, draw, lose and points are 77
        // each (1080/14). Goals is 154 (1080/7), which leaves 361 for team. The parts sum to
        // exactly 1080, and every integer-division remainder lands in the team column.
        teamWidth = remaining;

        rankText.setLayoutParams(new LinearLayout.LayoutParams(rankWidth, LayoutParams.WRAP_CONTENT));
        playedText.setLayoutParams(new LinearLayout.LayoutParams(playedWidth, LayoutParams.WRAP_CONTENT));
        teamText.setLayoutParams(new LinearLayout.LayoutParams(teamWidth, LayoutParams.WRAP_CONTENT));
        winText.setLayoutParams(new LinearLayout.LayoutParams(winWidth, LayoutParams.WRAP_CONTENT));
        drawText.setLayoutParams(new LinearLayout.LayoutParams(drawWidth, LayoutParams.WRAP_CONTENT));
        loseText.setLayoutParams(new LinearLayout.LayoutParams(loseWidth, LayoutParams.WRAP_CONTENT));
        goalsConcededText.setLayoutParams(
            new LinearLayout.LayoutParams(goalsWidth, LayoutParams.WRAP_CONTENT));
        pointsText.setLayoutParams(new LinearLayout.LayoutParams(pointsWidth, LayoutParams.WRAP_CONTENT));

        // The logo gets a fixed height from DisplayUtils instead of WRAP_CONTENT.
        LayoutParams logoParams = new LinearLayout.LayoutParams(logoWidth, DisplayUtils.logoHeight);
        logoImage.setLayoutParams(logoParams);
    }
}
