/*
 * Shows a list of feed items as title rows, followed by the footer row that FooterAdapter
 * supplies. The caller's list is kept by reference, and the footer starts disabled until
 * setShowFooter turns it on. getDataCount tells the base class how many data rows come before the
 * footer. onCreateViewHolder chooses a title holder or the base footer holder by view type.
 */
package com.quaderel.news.stats.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.adapter.FooterAdapter;
import com.quaderel.news.model.gson.FeedGsonModel;

import java.util.List;

/**
 * The news of a team, player or coach: one title row per item, then the load-more footer.
 */
public class FeedAdapter extends FooterAdapter {

    /**
     * The caller's list itself, not a copy, so adding to it and notifying is enough to grow the
     * list.
     */
    private List<FeedGsonModel> mFeeds;
    private View.OnClickListener mClickListener;

    public FeedAdapter(Context context, List<FeedGsonModel> feeds, View.OnClickListener clickListener) {
        super(context);
        mFeeds = feeds;
        mClickListener = clickListener;
        setFooterEnabled(false);
    }

    @Override
    public int getDataCount() {
        // A null list counts as zero data rows, so only the footer, if enabled, can show.
        return mFeeds == null ? 0 : mFeeds.size();
    }

    /**
     * The item at a row, null for the footer.
     */
    public FeedGsonModel getItem(int position) {
        // With 3 feeds, positions 0 to 2 return items, while 3 (the footer) and -1 return null.
        return position >= 0 && position < getDataCount() ? mFeeds.get(position) : null;
    }

    public void setShowFooter(boolean show) {
        setFooterEnabled(show);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_FOOTER) {
            holder = super.onCreateViewHolder(parent, viewType);
        } else {
            holder = new FeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.stats_item_feed, parent, false));
        }
        // The same listener goes on every holder, footer included, so it has to tell rows apart
        // itself, for example through getItem.
        holder.itemView.setOnClickListener(mClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FeedViewHolder) {
            ((FeedViewHolder) holder).titleView.setText(mFeeds.get(position).title);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    static class FeedViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        FeedViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
        }
    }
}
