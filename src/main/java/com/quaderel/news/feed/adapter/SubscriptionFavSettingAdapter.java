/*
 * Fills a grid with followed teams, showing each team's name and, while the grid is not scrolling,
 * its logo. The subclass decides through isSelected which cell is marked as the chosen one. The
 * owner has to attach mScrollListener to the grid; when scrolling stops, the listener redraws the
 * cells so logos skipped during the scroll get loaded.
 */
package com.quaderel.news.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.model.FollowedChannelModel;
import com.quaderel.news.view.UnifyImageView;

import java.util.List;

/**
 * The followed teams to pick the favourite from: logo and name a cell, the chosen one marked.
 */
public abstract class SubscriptionFavSettingAdapter extends BaseAdapter {
    private Context mContext;
    private List<FollowedChannelModel> mData;
    /**
     * Written by mScrollListener and read by getView; true from the first non-idle scroll state
     * until the grid is idle again.
     */
    private boolean mScrolling;

    /**
     * Logos load only while the grid rests.
     */
    public AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mScrolling = scrollState != SCROLL_STATE_IDLE;
            if (!mScrolling) {
                // Rebinds the cells so that those drawn during the scroll now get their logos.
                notifyDataSetChanged();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    public SubscriptionFavSettingAdapter(Context context) {
        mContext = context;
    }

    public abstract boolean isSelected(int position);

    public void setData(List<FollowedChannelModel> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public FollowedChannelModel getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.feed_item_fav_setting, parent, false);
        }
        FollowedChannelModel model = mData.get(position);
        TextView name = convertView.findViewById(R.id.fav_setting_name);
        UnifyImageView logo = convertView.findViewById(R.id.fav_setting_logo);
        // A null entry shows an empty name and leaves the logo untouched.
        name.setText(model == null ? "" : model.name);
        if (model != null && !mScrolling) {
            // While scrolling, the logo is not set, so a recycled cell can show the previous
            // team's logo until the idle redraw.
            logo.setImageURI(model.thumb);
        }
        // The chosen cell is marked both by its selected state and by a solid background. Every
        // other cell gets a fully transparent background, which also clears the mark left on a
        // recycled view.
        convertView.setSelected(isSelected(position));
        convertView.setBackgroundColor(isSelected(position) ? 0xFFE3F2FD : 0x00000000);
        return convertView;
    }
}
