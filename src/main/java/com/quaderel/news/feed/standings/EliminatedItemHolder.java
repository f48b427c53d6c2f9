package com.quaderel.news.feed.standings;

import android.view.View;

import com.quaderel.news.news.match.MatchViewHolder;

/**
 * A match row of the cup's rounds (two teams and the score); layoutFlag 1 lays it out right to left.
 */
public class EliminatedItemHolder extends MatchViewHolder {

    public EliminatedItemHolder(View itemView, int layoutFlag) {
        super(itemView);
        itemView.setLayoutDirection(layoutFlag == 1 ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }
}
