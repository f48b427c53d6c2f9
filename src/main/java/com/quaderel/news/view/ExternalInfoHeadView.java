package com.quaderel.news.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.model.ExternalInfoModel;

/**
 * The outside post above its comments (layout item_extrenal_info_head): who posted it (title),
 * its text (content) and its picture (thumb).
 */
public class ExternalInfoHeadView extends LinearLayout {
    private TextView mTitleView;
    private TextView mContentView;
    private UnifyImageView mThumbView;

    public ExternalInfoHeadView(Context context) {
        super(context);
    }

    public ExternalInfoHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleView = findViewById(R.id.title);
        mContentView = findViewById(R.id.content);
        mThumbView = findViewById(R.id.thumb);
    }

    /**
     * type is the post's network; the head shows the same post whichever sort the list has.
     */
    public void setData(ExternalInfoModel model, String type, boolean showLatest) {
        if (model == null) {
            return;
        }
        mTitleView.setText(model.title);
        mContentView.setText(model.content);
        mThumbView.setVisibility(TextUtils.isEmpty(model.thumb) ? GONE : VISIBLE);
        if (!TextUtils.isEmpty(model.thumb)) {
            mThumbView.setImageURI(model.thumb);
        }
    }
}
