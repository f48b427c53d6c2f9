/*
 * Reserves a fixed pixel gap after every item except the last: below each item in a vertical list,
 * or to its right in a horizontal one. onDraw paints that gap with a solid colour. The constructor
 * converts the dp size to pixels once, and both callbacks branch on the same orientation value, so
 * the reserved space and the painted rect match.
 */
package com.quaderel.news.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of the given height (dp) after each item but the last, filled with the given colour
 * (0 leaves it empty). Orientation is the list's: VERTICAL puts it below, HORIZONTAL to the right.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mDividerSize;
    private final Paint mPaint;

    public SimpleDividerItemDecoration(Context context, int orientation, float dividerHeight, int color) {
        mOrientation = orientation;
        // Converts dp to px, rounded to the nearest pixel: 1 dp at density 2.75 is 2.75 + 0.5 =
        // 3.25, truncated to 3 px.
        mDividerSize = (int) (dividerHeight * context.getResources().getDisplayMetrics().density + 0.5f);
        mPaint = new Paint();
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // No gap for a view without an adapter position or for the last item, so nothing trails
        // the list.
        if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDividerSize);
        } else {
            outRect.set(0, 0, mDividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A zero size or colour 0 (fully transparent) would paint nothing, so drawing is skipped.
        // The gap from getItemOffsets still stays.
        if (mDividerSize <= 0 || mPaint.getColor() == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
                continue;
            }
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                        child.getBottom() + mDividerSize, mPaint);
            } else {
                // In a horizontal list the rect starts at the item's right edge and spans the
                // item's full height.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + mDividerSize, child.getBottom(), mPaint);
            }
        }
    }
}
