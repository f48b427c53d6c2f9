/*
 * Holds the head row of the knockout tree. Its toggle view reports the row's current adapter
 * position to the KnockOutListener, which folds or unfolds the tree.
 */
package com.quaderel.news.stats.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.stats.adapter.RoundsAdapter;

/**
 * The head of the knockout tree: a tap folds or unfolds the tree.
 */
public class TreeTopHolder extends RecyclerView.ViewHolder {

    public TreeTopHolder(View itemView) {
        super(itemView);
    }

    public void bindListener(final RoundsAdapter.KnockOutListener listener) {
        itemView.findViewById(R.id.tree_top_toggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, so it stays right after rows shift; the
                    // listener receives this row's position.
                    listener.onToggle(getAdapterPosition());
                }
            }
        });
    }
}
