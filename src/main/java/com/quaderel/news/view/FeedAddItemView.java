/*
 * Inflates the avatar, the name and the selection mark, and makes the whole view its own click
 * target. setData stores the model and shows its state. A tap passes this view and its model to
 * the listener. The view only reflects a change to isSelect when setData is called again.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.model.FeedDataListModel;

/**
 * One channel of the follow catalogue: its avatar and name, marked when selected; a tap goes to
 * the listener, which toggles the selection.
 */
public class FeedAddItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Receives the tapped view itself together with its model.
     */
    public interface OnFeedClickListener {
        void onClick(FeedAddItemView view, FeedDataListModel model);
    }

    private UnifyImageView mAvatarView;
    private TextView mNameView;
    private ImageView mSelectView;
    private FeedDataListModel mModel;
    private OnFeedClickListener mListener;

    public FeedAddItemView(Context context) {
        this(context, null);
    }

    public FeedAddItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_feed_add_item, this, true);
        mAvatarView = findViewById(R.id.icon);
        mNameView = findViewById(R.id.name);
        mSelectView = findViewById(R.id.select);
        setOnClickListener(this);
    }

    public void setOnFeedClickListener(OnFeedClickListener listener) {
        mListener = listener;
    }

    public void setData(FeedDataListModel model) {
        mModel = model;
        mNameView.setText(model.name);
        mAvatarView.setImageURI(model.avatar);
        // INVISIBLE keeps the mark's space, so names line up whether a channel is selected or not.
        // setSelected also switches any state-list drawables inside the view.
        mSelectView.setVisibility(model.isSelect ? VISIBLE : INVISIBLE);
        setSelected(model.isSelect);
    }

    @Override
    public void onClick(View v) {
        // Taps before setData, or with no listener set, are ignored.
        if (mListener != null && mModel != null) {
            mListener.onClick(this, mModel);
        }
    }
}
