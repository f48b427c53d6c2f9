/*
 * Fills one live-room row from a ChatStudioMessageModel and reports taps on its picture to an
 * IChatViewListener. Call setupView and initLimitWidth only after inflation, because
 * onFinishInflate looks up the three child views and both methods use them without null checks.
 * The row shows the thumbnail when one exists, but a tap passes on the full-size address.
 */
package com.quaderel.news.view.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.model.ChatStudioMessageModel;
import com.quaderel.news.util.TimeUtils;
import com.quaderel.news.view.UnifyImageView;

/**
 * A live text room's message row (layout item_chat_room): its time (chat_time), the text
 * (chat_content) and its picture (chat_image), which opens the picture viewer.
 */
public class ChatStudioGraphicView extends LinearLayout implements View.OnClickListener {
    private TextView mTimeView;
    private TextView mContentView;
    private UnifyImageView mImageView;
    private IChatViewListener mListener;
    private ChatStudioMessageModel mModel;

    public ChatStudioGraphicView(Context context) {
        super(context);
    }

    public ChatStudioGraphicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTimeView = findViewById(R.id.chat_time);
        mContentView = findViewById(R.id.chat_content);
        mImageView = findViewById(R.id.chat_image);
        mImageView.setOnClickListener(this);
    }

    public void setChatViewlistener(IChatViewListener listener) {
        mListener = listener;
    }

    public void setupView(ChatStudioMessageModel model) {
        mModel = model;
        // A timestamp of zero or below leaves the time blank instead of being formatted.
        mTimeView.setText(model.timestamp > 0 ? TimeUtils.formatDate(getContext(), model.timestamp) : "");
        mContentView.setText(model.text);
        mContentView.setVisibility(TextUtils.isEmpty(model.text) ? GONE : VISIBLE);
        // The picture shows only when the model has an image with a non-empty full address; a
        // thumbnail address alone does not make it visible.
        boolean hasImage = model.image != null && !TextUtils.isEmpty(model.image.url);
        mImageView.setVisibility(hasImage ? VISIBLE : GONE);
        if (hasImage) {
            // Falls back to the full address when thumb_url is empty, so an image with only url
            // still shows.
            mImageView.setImageURI(TextUtils.isEmpty(model.image.thumb_url) ? model.image.url : model.image.thumb_url);
        }
    }

    /**
     * Keeps the picture within the screen's width less the row's padding.
     */
    public void initLimitWidth(Runnable refresh) {
        mImageView.setMaxWidth(getResources().getDisplayMetrics().widthPixels - getPaddingLeft() - getPaddingRight());
    }

    @Override
    public void onClick(View v) {
        // Taps before setupView, or on a row whose model has no image object, are dropped.
        if (mListener != null && mModel != null && mModel.image != null) {
            mListener.onImageClicked(v, mModel.image.url);
        }
    }
}
