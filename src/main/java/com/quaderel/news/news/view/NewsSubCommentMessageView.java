/*
 * Binds one discussion summary to a row inflated from a layout. onFinishInflate finds the four
 * child views, and setupView, which must come after inflation, fills them from a
 * SummaryCommentModel.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.news.model.gson.SummaryCommentModel;
import com.quaderel.news.news.R;
import com.quaderel.news.view.UnifyImageView;

/**
 * One discussion row: its icon, title, the latest message with its writer and the unread count.
 */
public class NewsSubCommentMessageView extends LinearLayout {

    private UnifyImageView mIconView;
    private TextView mTitleView;
    private TextView mContentView;
    private TextView mCountView;

    public NewsSubCommentMessageView(Context context) {
        super(context);
    }

    public NewsSubCommentMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsSubCommentMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups run after inflation; setupView uses these fields, so it cannot run before
        // this point.
        mIconView = findViewById(R.id.icon);
        mTitleView = findViewById(R.id.title);
        mContentView = findViewById(R.id.content);
        mCountView = findViewById(R.id.count);
    }

    /**
     * singleMatch marks the first row of a capped list, whose title is shown in bold.
     */
    public void setupView(SummaryCommentModel comment, boolean singleMatch) {
        // The first icon URL is shown; a null or empty icon list gives an empty string instead.
        mIconView.setImageURI(comment.chat_icon != null && !comment.chat_icon.isEmpty() ? comment.chat_icon.get(0) : "");
        mTitleView.setText(comment.chat_title);
        mTitleView.setTypeface(null, singleMatch ? Typeface.BOLD : Typeface.NORMAL);
        // With no writer name the message stands alone; otherwise it reads as "name: text".
        mContentView.setText(comment.uname == null ? comment.content : comment.uname + ": " + comment.content);
        // The count hides at zero or below, but its text is still set on every call, so a reused
        // row never keeps an old number.
        mCountView.setVisibility(comment.mUnreadCount > 0 ? VISIBLE : GONE);
        mCountView.setText(String.valueOf(comment.mUnreadCount));
    }
}
