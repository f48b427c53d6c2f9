/*
 * Tab strip adapter over a shared list of NaviModel. Each row shows the model's text and its
 * selected flag, plus a badge dot when the badge count is above zero. selectItem rewrites the
 * flags in the list itself and redraws every row. A tap reports the row's current position to the
 * listener.
 */
package com.quaderel.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.model.NaviModel;

import java.util.List;

/**
 * The scrolling tab strip over a pager: each tab's text, a dot while it has a badge, and the
 * selected tab marked.
 */
public class NaviAdapter extends RecyclerView.Adapter<NaviAdapter.NaviViewHolder> {

    private final Context mContext;
    private final List<NaviModel> mData;
    private final OnItemViewClickListener mListener;

    public NaviAdapter(Context context, List<NaviModel> data, OnItemViewClickListener listener) {
        mContext = context;
        mData = data;
        mListener = listener;
    }

    /**
     * Marks the tab at this position as the only selected one.
     */
    public void selectItem(int position) {
        // A null list has nothing to mark; a position outside the list leaves every tab
        // unselected.
        if (mData == null) return;
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).isSelect = i == position;
        }
        // Any flag may have changed, so all rows redraw.
        notifyDataSetChanged();
    }

    @Override
    public NaviViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NaviViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_navi, parent, false));
    }

    @Override
    public void onBindViewHolder(final NaviViewHolder holder, int position) {
        NaviModel model = mData.get(position);
        holder.text.setText(model.text);
        holder.text.setSelected(model.isSelect);
        // A badge of zero or below hides the dot.
        holder.badge.setVisibility(model.badge > 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Reads the position at click time rather than at bind time, so a row that
                    // moved reports where it is now; it is RecyclerView.NO_POSITION (-1) while the
                    // row is being removed.
                    mListener.onItemViewClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    static class NaviViewHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final View badge;

        NaviViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.navi_text);
            badge = itemView.findViewById(R.id.navi_badge);
        }
    }

    public interface OnItemViewClickListener {
        void onItemViewClick(int position);
    }
}
