/*
 * Shows followed channels as logo items, with the selection stored in each model's isSelected
 * flag. Tapping an unselected item first reports its position to the OnChannelClickListener.
 * selectItem then clears every flag, sets the tapped one and redraws, and ChannelHolder.bind
 * renders selected items opaque with a highlight background. Players and coaches get one layout
 * and every other type another, as chosen by getItemViewType.
 */
package com.quaderel.news.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.feed.R;
import com.quaderel.news.model.FollowedChannelModel;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.UnifyImageView;

import java.util.ArrayList;
import java.util.List;

public class FollowedChannelAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<FollowedChannelModel> channels;
    private OnChannelClickListener listener;

    public FollowedChannelAdapter(Context context, OnChannelClickListener listener, List<FollowedChannelModel> channels) {
        this.context = context;
        this.channels = channels;
        this.listener = listener;
    }

    /**
     * If the caller passes the held list itself, it is copied first, because clearing channels
     * would otherwise also empty the source. A null argument sets channels to null, after which
     * getItemCount reports 0.
     */
    public void setData(List<FollowedChannelModel> data) {
        if (channels == null) {
            channels = new ArrayList<>();
        }
        if (data == channels) {
            data = new ArrayList<>(data);
        }
        channels.clear();
        notifyDataSetChanged();
        if(data == null) {
            channels = data;
        } else {
            channels.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        if(channels != null) {
            channels.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ChannelHolder createHolder(ViewGroup parent, int viewType) {
        // Type 0 (player or coach) uses item_feed_follow_list, and type 1 uses the team layout.
        View view=viewType==0?LayoutInflater.from(context).inflate(R.layout.item_feed_follow_list,parent,false):LayoutInflater.from(context).inflate(R.layout.item_feed_follow_list_team,parent,false);
        return new ChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ChannelHolder) holder, position);
    }

    public void bindHolder(ChannelHolder holder, final int position) {
        final FollowedChannelModel channel = channels.get(position);
        holder.bind(channel);
        // The listener is rebuilt on each bind and captures this bind's position. Tapping an item
        // that is already selected does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (channel != null && !channel.isSelected) {
					// The caller is told before selectItem runs, so it still sees the old
					// isSelected flags.
					listener.onItemViewClick(position);
                    selectItem(position);
                }

            }
        });
    }

	/**
	 * 0 球员或教练，1 其他
	 */
	@Override
	public int getItemViewType(int position) {
		// Compares the strings exactly: "player" gives 0, "team" gives 1, and a null type also
		// gives 1.
		FollowedChannelModel player = channels.get(position);
		return ("player".equals(player.type) || "coach".equals(player.type)) ? 0 : 1;
	}

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    public List<FollowedChannelModel> getChannels() {
        return channels;
    }

	class ChannelHolder extends RecyclerView.ViewHolder{
        UnifyImageView logoView;
        View itemRoot;
        public ChannelHolder(View itemView) {
            super(itemView);
			logoView=(UnifyImageView)itemView.findViewById(R.id.iv_logo);
			itemRoot=itemView;
        }

        public void bind(FollowedChannelModel model) {
			// itemType 1 shows a bundled drawable instead of loading the thumb URL.
			if(model.itemType==1){
				logoView.setImageURI(R.drawable.big_worldcup);
			}else {
				logoView.setImageURI(CommonUtils.toImageUri(model.thumb));
			}
			// Unselected logos are drawn at half opacity (0.5) and selected ones fully opaque.
			logoView.setAlpha(model.isSelected?1f:0.5f);
			if (model.isSelected){
				itemView.setBackgroundColor(itemRoot.getContext().getResources().getColor(R.color.list_selector_selected));
			}else {
				itemView.setBackgroundResource(R.drawable.list_selector_background);
			}
        }
    }

    /**
     * Does nothing for a null or empty list. Otherwise it leaves exactly one item selected, and
     * the position must be in range or get throws.
     */
    public void selectItem(int position) {
        if (channels == null || channels.size() == 0) {
            return;
        }
        for (FollowedChannelModel item : channels) {
            item.isSelected = false;
        }

        channels.get(position).isSelected = true;
        notifyDataSetChanged();
    }

    public interface OnChannelClickListener {
         void onItemViewClick(int position);
    }

}
