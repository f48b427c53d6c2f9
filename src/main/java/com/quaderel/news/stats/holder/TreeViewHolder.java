/*
 * Binds the knockout tree by inflating one TreeItemNew branch per match found in rows of type 5.
 * The other row types, null rows and rows without data are skipped, as are null matches. Each bind
 * clears the container first.
 */
package com.quaderel.news.stats.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.model.data.DataModel;
import com.quaderel.news.model.data.RoundsUIModel;
import com.quaderel.news.stats.view.TreeItemNew;

import java.util.List;

/**
 * The knockout tree: one branch (TreeItemNew) per match of the tree rows (type 5).
 */
public class TreeViewHolder extends RecyclerView.ViewHolder {
    private LinearLayout mContainer;

    public TreeViewHolder(View itemView, int totalWidth) {
        super(itemView);
        mContainer = (LinearLayout) itemView.findViewById(R.id.tree_container);
    }

    public void bindTree(Context context, List<RoundsUIModel> items) {
        // Clears the views from an earlier bind, since a recycled holder would otherwise keep
        // them.
        mContainer.removeAllViews();
        if (items == null) {
            return;
        }
        for (RoundsUIModel model : items) {
            // Only type 5 rows belong to the tree; every other row type is ignored here.
            if (model == null || model.type != 5 || model.data == null) {
                continue;
            }
            for (DataModel match : model.data) {
                if (match == null) {
                    continue;
                }
                // The cast requires feed_tree_item's root view to be a TreeItemNew. It is inflated
                // against the container for layout params, without attaching, and added explicitly
                // below.
                TreeItemNew branch = (TreeItemNew) LayoutInflater.from(context).inflate(R.layout.feed_tree_item, mContainer, false);
                branch.setText(match.team_A_name, match.team_B_name);
                branch.setImage(match.team_A_logo, match.team_B_logo);
                mContainer.addView(branch);
            }
        }
    }
}
