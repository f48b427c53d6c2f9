/*
 * Shows a list of EuroScoreUIModel rows in a RecyclerView, with every row inflated from one layout
 * into an EuroScoreViewHolder. Each holder is resized to the current column mode and then bound.
 * The list and the mode come from the constructor or from setData. setData only swaps the
 * references, so the caller must notify the adapter itself. clearItems empties the held list in
 * place, so the same list object the caller passed in is emptied too.
 */
package com.quaderel.news.stats.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.model.data.EuroScoreUIModel;
import com.quaderel.news.stats.fragment.CommonDataFragment;
import com.quaderel.news.stats.holder.EuroScoreViewHolder;

import java.util.List;

public class EuroScoreAdapter extends RecyclerView.Adapter implements CommonDataFragment.Clearable {

    private List<EuroScoreUIModel> items;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Column mode taken from the col argument and handed to resizeColumns before every bind.
     */
    private int mode;

    public EuroScoreAdapter(Context context, List<EuroScoreUIModel> items, int col) {
        this.items = items;
        this.context = context;
        this.mode = col;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns null for an out-of-range position instead of throwing. Assumes items is non-null,
     * since only getItemCount guards against null.
     */
    public EuroScoreUIModel getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        EuroScoreUIModel item = getItem(position);
        if (item != null) {
            return item.type;
        }
        // Missing entries count as type 0. onCreateViewHolder ignores the type anyway and uses one
        // layout for every row.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.euro_common_item_layout, parent, false);
        return new EuroScoreViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so an id follows the slot, not the model.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= 0 && position < items.size()) {
            EuroScoreViewHolder euroScoreViewHolder = (EuroScoreViewHolder) holder;
            // resizeColumns returns the holder, so the mode is applied before the data is bound.
            euroScoreViewHolder.resizeColumns(mode).bindEuroScore(context, getItem(position));
        }
    }


    @Override
    public void clearItems() {
        if (items != null) {
            items.clear();
        }
    }

    public void setData(List<EuroScoreUIModel> items, int col) {
        this.items = items;
        this.mode = col;
    }
}
