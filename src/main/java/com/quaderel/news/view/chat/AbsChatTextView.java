package com.quaderel.news.view.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.model.MessageModel;
import com.quaderel.news.util.EmojiTextHelper;
import com.quaderel.news.view.UnifyImageView;

/**
 * A chat row: avatar (chat_head), name (chat_name), the text (chat_content) and, in picture
 * rows, the picture (chat_image). Sent and received rows differ only in their layouts.
 */
public class AbsChatTextView extends LinearLayout implements IChatView, View.OnClickListener {

    protected UnifyImageView mHeadView;
    protected TextView mNameView;
    protected TextView mContentView;
    protected UnifyImageView mImageView;
    protected IChatViewListener mListener;
    protected MessageModel mModel;

    public AbsChatTextView(Context context) {
        super(context);
    }

    public AbsChatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeadView = findViewById(R.id.chat_head);
        mNameView = findViewById(R.id.chat_name);
        mContentView = findViewById(R.id.chat_content);
        mImageView = findViewById(R.id.chat_image);
        mHeadView.setOnClickListener(this);
        if (mContentView != null) mContentView.setOnClickListener(this);
        if (mImageView != null) mImageView.setOnClickListener(this);
    }

    public void setChatViewListener(IChatViewListener listener) {
        mListener = listener;
    }

    public void setContentTextViewColor(int color) {
        if (mContentView != null) mContentView.setTextColor(color);
    }

    /**
     * Keeps the text and the picture within two thirds of the screen width. The row lays itself
     * out again when its picture has loaded, so the list's refresh is not needed here.
     */
    public void initLimitWidth(Runnable refresh) {
        int limit = getResources().getDisplayMetrics().widthPixels * 2 / 3;
        if (mContentView != null) mContentView.setMaxWidth(limit);
        if (mImageView != null) mImageView.setMaxWidth(limit);
    }

    @Override
    public void setupView(MessageModel model) {
        mModel = model;
        mHeadView.setImageURI(model.avatar);
        if (mNameView != null) mNameView.setText(model.username);
        if (mContentView != null) {
            // emoji codes show as pictures; an emoji message is a sticker, three lines high
            int size = (int) mContentView.getTextSize() * (model.emojiType == 1 ? 3 : 1);
            mContentView.setText(EmojiTextHelper.getInstance().parseEmoji(model.message, size));
            mContentView.setVisibility(TextUtils.isEmpty(model.message) ? GONE : VISIBLE);
        }
        if (mImageView != null) mImageView.setImageURI(model.image);
    }

    @Override
    public void onClick(View v) {
        if (mListener == null || mModel == null) return;
        if (v == mHeadView) {
            mListener.onHeadClicked(v, mModel);
        } else if (v == mImageView) {
            mListener.onImageClicked(v, mModel.image);
        } else {
            mListener.onContentClicked(v, mModel);
        }
    }
}
