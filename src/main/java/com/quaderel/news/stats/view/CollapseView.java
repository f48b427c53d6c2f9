/*
 * A centered arrow that toggles whatever its listener folds. The listener owns the expanded state:
 * a tap reads it, writes back its opposite, then redraws the arrow from what the listener now
 * reports.
 */
package com.quaderel.news.stats.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaderel.news.R;

/**
 * The arrow under a long list: a tap flips its listener between folded and unfolded.
 */
public class CollapseView extends LinearLayout implements View.OnClickListener {
    private CollapseListener mListener;
    private ImageView mArrow;

    public CollapseView(Context context) {
        this(context, null);
    }

    public CollapseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mArrow = new ImageView(context);
        addView(mArrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    public void setCollapseListener(CollapseListener listener) {
        mListener = listener;
        // Draws the arrow for the new listener's state right away.
        updateArrow();
    }

    @Override
    public void onClick(View v) {
        // With no listener a tap does nothing.
        if (mListener != null) {
            mListener.setExpanded(!mListener.isExpanded());
            updateArrow();
        }
    }

    private void updateArrow() {
        // The arrow points down while expanded, and up while folded or with no listener set.
        mArrow.setImageResource(mListener != null && mListener.isExpanded() ? R.drawable.arrow_down : R.drawable.arrow_up);
    }

    public interface CollapseListener {
        boolean isExpanded();

        void setExpanded(boolean expanded);
    }
}
