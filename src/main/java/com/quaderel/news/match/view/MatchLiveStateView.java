/*
 * Renders a match tag as a ConstraintLayout made of a text label, an optional icon and a
 * background chosen from the tag's dqd_tag value. The two child views are looked up in
 * onFinishInflate, so the view must be inflated from a layout that contains them before setupView
 * is called. Each setupView call rewrites the text, text color, icon visibility and background,
 * then shows the view.
 */
package com.quaderel.news.match.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaderel.news.R;
import com.quaderel.news.entity.MatchEntity;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.UnifyImageView;

public class MatchLiveStateView extends ConstraintLayout {
    private TextView mTextView;
    private UnifyImageView mIconView;

    public MatchLiveStateView(Context context) {
        super(context);
    }

    public MatchLiveStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchLiveStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The casts assume the views with these ids are a TextView and a UnifyImageView. If an id
        // is missing, the field stays null and setupView would then fail on it.
        mTextView = (TextView) findViewById(R.id.living_btn);
        mIconView = (UnifyImageView) findViewById(R.id.living_icon);
    }

    public void setupView(MatchEntity.MatchPlanTag tag) {
        mTextView.setText(tag.tag);
        try {
            // Color.parseColor rejects a null or malformed color string. The exception is caught
            // so the label keeps its previous color and setup carries on.
            mTextView.setTextColor(Color.parseColor(tag.tag_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // isEmpty covers both null and "", so either one hides the icon.
        if (!TextUtils.isEmpty(tag.logo)) {
            mIconView.setImageURI(tag.logo);
            mIconView.setVisibility(View.VISIBLE);
        } else {
            mIconView.setVisibility(View.GONE);
        }
        // Any dqd_tag other than "1" or "0", null included, leaves this null. setBackground(null)
        // then clears a background set by an earlier call.
        GradientDrawable drawable = null;
        // "1" gets a filled background with 2 dp rounded corners and a 0.5 dp stroke. "0" gets a
        // different fill with the same corners and no stroke.
        if ("1".equals(tag.dqd_tag)) {
            drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#FFE9F7EB"));
            drawable.setCornerRadius(CommonUtils.dpToPx(getContext(), 2.0f));
            drawable.setStroke(CommonUtils.dpToPx(getContext(), 0.5f),Color.parseColor("#FF30B444"));//设置描边
        } else if ("0".equals(tag.dqd_tag)) {
            drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#EFF0F2"));
            drawable.setCornerRadius(CommonUtils.dpToPx(getContext(), 2.0f));
        }
        setBackground(drawable);
        setVisibility(View.VISIBLE);
    }

}
