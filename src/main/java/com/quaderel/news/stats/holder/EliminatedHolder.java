package com.quaderel.news.stats.holder;

import android.content.Context;
import android.view.View;

import com.quaderel.news.model.data.RoundsUIModel;
import com.quaderel.news.news.match.MatchViewHolder;

/**
 * A knockout match row of the standings (two teams and the score), drawn as the news cards' match row.
 */
public class EliminatedHolder extends MatchViewHolder {

    public EliminatedHolder(View itemView, int totalWidth) {
        super(itemView, totalWidth);
    }

    public void bindRounds(Context context, RoundsUIModel model) {
        bind(context, model);
    }
}
