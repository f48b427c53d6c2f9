/*
 * Binds the editor's list into rows that share one layout, choosing text and tap handling by the
 * kind of entry. A null entry is the add slot, an entry with editItemType 1 is the favourite head,
 * and any other entry is a followed channel. Taps on the head go to the listener given at
 * construction. Taps on the other rows call the subclass's onItemClick. getData returns the same
 * list object that setData stored.
 */
package com.quaderel.news.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.model.FollowedChannelModel;

import java.util.List;

/**
 * The rows of the followed-channel editor: the favourite team head (editItemType 1), the "add" slot
 * (a null row), then one row a followed channel. A tap on a row goes to onItemClick; a tap on the head
 * to the favourite listener.
 */
public abstract class SubscriptionEditAdapter extends RecyclerView.Adapter<SubscriptionEditAdapter.RowHolder> {
    private Context mContext;
    private View.OnClickListener mFavClickListener;
    /**
     * Null until setData is called; getItemCount then reports zero, so no row is bound.
     */
    private List<FollowedChannelModel> mData;

    public SubscriptionEditAdapter(Context context, int type, View.OnClickListener favClickListener) {
        mContext = context;
        mFavClickListener = favClickListener;
    }

    /**
     * Also called for the add slot, in which case itemInfo is null.
     */
    public abstract void onItemClick(int position, FollowedChannelModel itemInfo);

    public void setData(List<FollowedChannelModel> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<FollowedChannelModel> getData() {
        return mData;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(mContext).inflate(R.layout.feed_item_subscription_edit, parent, false));
    }

    @Override
    public void onBindViewHolder(final RowHolder holder, int position) {
        final FollowedChannelModel item = mData.get(position);
        if (item == null) {
            holder.nameView.setText(R.string.add_feed_more);
            holder.actionView.setText("+");
        } else if (item.editItemType == 1) {
            // Falls back to the favourite_team string when the head has no major team model.
            holder.nameView.setText(item.majorTeamGsonModel == null ? mContext.getString(R.string.favourite_team) : item.majorTeamGsonModel.name);
            holder.actionView.setText(R.string.feed_edit_fav);
            holder.itemView.setOnClickListener(mFavClickListener);
            // Returning here skips the general listener below, so the head keeps the favourite
            // listener. Each branch sets a listener, which replaces any listener a recycled holder
            // still carried.
            return;
        } else {
            holder.nameView.setText(item.name);
            holder.actionView.setText("-");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, so a row
                // that moved since binding reports where it is now. NO_POSITION, which the row has
                // while it is being removed, is ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClick(adapterPosition, mData.get(adapterPosition));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView actionView;

        RowHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.subscription_edit_name);
            actionView = itemView.findViewById(R.id.subscription_edit_action);
        }
    }
}
