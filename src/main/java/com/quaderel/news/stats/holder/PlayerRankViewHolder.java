/*
 * Fills one ranking row with a rank, a team logo, a name and two data values, and sizes its five
 * cells from a total width. bindFifa copies values from the model and attaches the same team touch
 * listener to the row, the name and the logo. resizeColumns computes each cell width, stores it in
 * a public field for other code to read, and applies it as new LinearLayout params.
 */
package com.quaderel.news.stats.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.listener.TeamOnTouchListener;
import com.quaderel.news.model.data.FifaModel;
import com.quaderel.news.model.data.FifaUIModel;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.DisplayUtils;
import com.quaderel.news.view.LocaleTextView;
import com.quaderel.news.view.UnifyImageView;

/**
 * fifa view holder
 */
public class PlayerRankViewHolder extends RecyclerView.ViewHolder {
    private LocaleTextView numberText;
    private LocaleTextView goalsText;
    private TextView playerText;
    private LocaleTextView teamText;
    private UnifyImageView nationIcon;
    /**
     * These widths are zero until resizeColumns runs and keep the values from its last call.
     */
    public int playerWidth;
    public int iconWidth;
    public int numberWidth;
    public int teamWidth;
    public int remainingWidth;
    private View layout;

    public PlayerRankViewHolder(View view) {
        super(view);
        this.numberText = (LocaleTextView) view.findViewById(R.id.playerrank_item_number);
        this.teamText = (LocaleTextView) view.findViewById(R.id.playerrank_item_team);
        this.playerText = (TextView) view.findViewById(R.id.playerrank_item_player);
        this.goalsText = (LocaleTextView) view.findViewById(R.id.playerrank_item_goals);
        this.nationIcon = (UnifyImageView) view.findViewById(R.id.icon_nation);
        // The logo is shown from construction onward, because no bind path hides it.
        this.nationIcon.setVisibility(View.VISIBLE);
        this.layout = view.findViewById(R.id.layout);
    }


    public PlayerRankViewHolder bindFifa(Context context, FifaUIModel uiModel) {
        FifaModel dataModel = uiModel.getModel();
        numberText.setText(dataModel.rank);
        nationIcon.setImageURI(CommonUtils.formatImageUrl(dataModel.team_logo));
        // The team name goes into the player column; the team column and goals column get
        // current_data and previous_data.
        playerText.setText(TextUtils.isEmpty(dataModel.team_name) ? "" : dataModel.team_name);
        teamText.setText(dataModel.current_data);
        goalsText.setText(dataModel.previous_data);
        // Three separate listener instances all carry the same team id, so touching the row, the
        // name or the logo is handled alike.
        itemView.setOnTouchListener(new TeamOnTouchListener(dataModel.team_id, context));
        playerText.setOnTouchListener(new TeamOnTouchListener(dataModel.team_id, context));
        nationIcon.setOnTouchListener(new TeamOnTouchListener(dataModel.team_id, context));
        return this;
    }

    /**
     * The goals cell takes whatever is left after the other four. Example with w = 1200: number =
     * 100, player = 360, icon = 100, team = 300, goals = 1200 - 860 = 340.
     */
    public PlayerRankViewHolder resizeColumns(int w) {
        remainingWidth = w;
        numberWidth = w / 12;
        remainingWidth -= numberWidth;
        playerWidth = w * 3 / 10;
        remainingWidth -= playerWidth;
        iconWidth = numberWidth;
        remainingWidth -= iconWidth;
        teamWidth = w * 3 / 12;
        remainingWidth -= teamWidth;

        // New params replace any margins or weight from the layout file with zero margins and no
        // weight.
        playerText.setLayoutParams(new LinearLayout.LayoutParams(playerWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        numberText.setLayoutParams(new LinearLayout.LayoutParams(numberWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        teamText.setLayoutParams(new LinearLayout.LayoutParams(teamWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        goalsText.setLayoutParams(new LinearLayout.LayoutParams(remainingWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        nationIcon.setLayoutParams(new LinearLayout.LayoutParams(iconWidth, DisplayUtils.iconHeight));
        return this;
    }


}
