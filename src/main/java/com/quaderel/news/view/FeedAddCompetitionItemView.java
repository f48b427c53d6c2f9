/*
 * setData clears the channel container and rebuilds it as rows of COLUMNS FeedAddItemViews. Each
 * cell has weight 1 out of a weight sum of COLUMNS, so every cell takes an equal share of the row.
 * All cells share the one click listener passed in.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.model.FeedDataInfoModel;
import com.quaderel.news.model.FeedDataListModel;

/**
 * A competition of the follow catalogue: its title over its channels, COLUMNS to a row.
 */
public class FeedAddCompetitionItemView extends LinearLayout {

    /**
     * Sets both the number of cells per row and each row's weight sum.
     */
    private static final int COLUMNS = 3;

    private TextView mTitleView;
    private LinearLayout mChannelsLayout;

    public FeedAddCompetitionItemView(Context context) {
        this(context, null);
    }

    public FeedAddCompetitionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_feed_add_competition, this);
        mTitleView = findViewById(R.id.title);
        mChannelsLayout = findViewById(R.id.channels_layout);
    }

    public void showTitle(boolean show) {
        mTitleView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setData(FeedDataInfoModel model, FeedAddItemView.OnFeedClickListener listener) {
        mTitleView.setText(model.title);
        // Clearing first lets a reused view be bound again without keeping old channels.
        mChannelsLayout.removeAllViews();
        if (model.channel_list == null) {
            return;
        }
        LinearLayout row = null;
        for (int i = 0; i < model.channel_list.size(); i++) {
            // A new row starts at indices 0, 3, 6 and so on; 7 channels give rows of 3, 3 and 1.
            // The lone last cell still takes one third of the width because the weight sum stays
            // 3. Index 0 always creates a row, so row is set before it is used.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setWeightSum(COLUMNS);
                mChannelsLayout.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            FeedDataListModel channel = model.channel_list.get(i);
            FeedAddItemView itemView = new FeedAddItemView(getContext());
            // A null channel still gets an empty cell, which keeps later channels in their
            // columns. Its tap does nothing, since its model stays null.
            if (channel != null) {
                itemView.setData(channel);
            }
            itemView.setOnFeedClickListener(listener);
            row.addView(itemView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
