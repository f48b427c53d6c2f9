/*
 * Reserves space under each row in getItemOffsets and draws the divider drawable into that same
 * space in onDraw. Both use the drawable's intrinsic height, so the drawing fills the gap exactly.
 * Rows with no adapter position, and the final adapter item, get neither space nor drawing.
 */
package com.quaderel.news.view.recyclerview;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider drawable (its own height) under each row of a vertical list but the last.
 */
public class SimpleDividerItem1Decoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public SimpleDividerItem1Decoration(Resources resources, int drawableId) {
        mDivider = resources.getDrawable(drawableId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION covers a view no longer bound to an adapter item. Comparing against the
        // state's item count, not the child count, finds the real last item rather than the last
        // visible one.
        boolean last = position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1;
        outRect.set(0, 0, 0, last ? 0 : mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
                continue;
            }
            int top = child.getBottom();
            // Spans the list's width inside its horizontal padding, from the row's bottom down by
            // the height reserved in getItemOffsets.
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
        }
    }
}
