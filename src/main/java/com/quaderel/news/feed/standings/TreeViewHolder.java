package com.quaderel.news.feed.standings;

import android.content.Context;
import android.view.View;

import com.quaderel.news.model.data.RoundsUIModel;

import java.util.Collections;

/**
 * The cup's knockout tree (a type 5 row): the standings' tree drawn from the row's matches.
 */
public class TreeViewHolder extends com.quaderel.news.stats.holder.TreeViewHolder {

    public TreeViewHolder(View itemView) {
        super(itemView, 0);
    }

    public void bind(Context context, RoundsUIModel treeModel) {
        bindTree(context, Collections.singletonList(treeModel));
    }
}
