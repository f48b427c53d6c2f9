/*
 * Drives the ranking-type sidebar, showing one title row per RankingTypeModel and highlighting the
 * row at mSelected. A tap stores the tapped row as selected, rebinds every row so only that row
 * stays highlighted, and hands the row's url to the listener. setData swaps the list and resets
 * the selection to the first row. checkSameSize and checkSameData compare a new list with the
 * current one.
 */
package com.quaderel.news.stats.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.model.data.RankingTypeModel;
import com.quaderel.news.stats.fragment.CommonDataFragment;

import java.util.List;

/**
 * The ranking-type sidebar of a data page; a tap loads that type's table and marks it selected.
 */
public class RankingTypeAdapter extends RecyclerView.Adapter<RankingTypeAdapter.TypeHolder> implements CommonDataFragment.Clearable {
    private Context mContext;
    /**
     * The caller's list by reference; clearItems empties that same list.
     */
    private List<RankingTypeModel> mItems;
    private OnRankingTypeClickListener mListener;
    /**
     * Index of the highlighted row. It starts at 0, so the first type shows as selected before any
     * tap.
     */
    private int mSelected;

    public RankingTypeAdapter(Context context, List<RankingTypeModel> items, OnRankingTypeClickListener listener) {
        mContext = context;
        mItems = items;
        mListener = listener;
    }

    public void setData(List<RankingTypeModel> items) {
        mItems = items;
        // Does not notify; the caller must refresh the adapter for the new rows and the reset
        // selection to show.
        mSelected = 0;
    }

    public boolean checkSameSize(List<RankingTypeModel> items) {
        // False when either list is null, so two null lists never count as equal.
        return mItems != null && items != null && mItems.size() == items.size();
    }

    /**
     * Same size and the same titles and urls in the same order.
     */
    public boolean checkSameData(List<RankingTypeModel> items) {
        if (!checkSameSize(items)) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            RankingTypeModel a = mItems.get(i);
            RankingTypeModel b = items.get(i);
            // Order matters: [A, B] against [B, A] fails at index 0 even though both hold the same
            // types.
            if (a == null || b == null || !TextUtils.equals(a.title, b.title) || !TextUtils.equals(a.url, b.url)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void clearItems() {
        if (mItems != null) {
            mItems.clear();
        }
    }

    @Override
    public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TypeHolder(LayoutInflater.from(mContext).inflate(R.layout.feed_item_ranking_type, parent, false));
    }

    @Override
    public void onBindViewHolder(final TypeHolder holder, int position) {
        final RankingTypeModel model = mItems.get(position);
        holder.titleView.setText(model.title);
        holder.itemView.setSelected(position == mSelected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time rather than the bound position, because rows can
                // shift after binding; a holder being removed gives NO_POSITION (-1), and then no
                // row matches mSelected.
                mSelected = holder.getAdapterPosition();
                // Rebinds all rows so the previously selected row loses its highlight.
                notifyDataSetChanged();
                if (mListener != null) {
                    // The url comes from the model captured when the row was bound.
                    mListener.onRankingTypeClick(v, model.url);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    static class TypeHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        TypeHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.ranking_type_title);
        }
    }

    public interface OnRankingTypeClickListener {
        void onRankingTypeClick(View view, String url);
    }
}
