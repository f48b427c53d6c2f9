/*
 * Draws a copy of the current section's header row over the top of a RecyclerView. onDrawOver
 * walks back from the first visible position to the nearest item whose view type the adapter marks
 * as pinned. getHeaderView binds that item into a holder owned by this decoration, and the next
 * visible header row, if any, shifts the copy up. The holder and the position it was bound to are
 * kept between frames, so binding and measuring happen only when the pinned header changes.
 */
package com.quaderel.news.view.recyclerview;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the header row of the section on screen pinned at the list's top; the next header
 * pushes it up. The list's adapter names its header rows through PinnedHeaderAdapter.
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Created by this decoration and never attached to the list; it is used only for drawing.
     */
    private RecyclerView.ViewHolder mPinnedHolder;
    private int mPinnedType = -1;
    /**
     * -1 forces a bind on first use and whenever a new holder is made.
     */
    private int mPinnedPosition = -1;

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!(adapter instanceof PinnedHeaderAdapter) || parent.getChildCount() == 0) {
            return;
        }
        PinnedHeaderAdapter pinned = (PinnedHeaderAdapter) adapter;
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        int headerPosition = -1;
        // If the first child has no adapter position (-1), the loop does not run and nothing is
        // drawn.
        for (int i = first; i >= 0; i--) {
            if (pinned.isPinnedViewType(adapter.getItemViewType(i))) {
                headerPosition = i;
                break;
            }
        }
        if (headerPosition < 0) {
            return;
        }
        View header = getHeaderView(parent, adapter, headerPosition);
        // the next header row pushes the pinned one up
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && pinned.isPinnedViewType(adapter.getItemViewType(position))) {
                // A header 100 px high with the next header's top at 60 gives an offset of −40, so
                // the copy is drawn 40 px higher; with that top at 100 or below, the offset stays
                // 0.
                offset = Math.min(0, child.getTop() - header.getHeight());
                break;
            }
        }
        c.save();
        c.translate(parent.getPaddingLeft(), offset);
        header.draw(c);
        c.restore();
    }

    @SuppressWarnings("unchecked")
    private View getHeaderView(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        int type = adapter.getItemViewType(position);
        // A holder is created only when the view type changes; headers of the same type share one
        // holder and are rebound.
        if (mPinnedHolder == null || mPinnedType != type) {
            mPinnedHolder = adapter.createViewHolder(parent, type);
            mPinnedType = type;
            mPinnedPosition = -1;
        }
        if (mPinnedPosition != position) {
            adapter.bindViewHolder(mPinnedHolder, position);
            mPinnedPosition = position;
            View view = mPinnedHolder.itemView;
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // A fixed layout height is used exactly; otherwise the header takes the height its
            // content needs. Its width always matches the list minus its side padding.
            int heightSpec = lp != null && lp.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
            // Laid out at the origin because it is placed by translating the canvas, not by the
            // list.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        return mPinnedHolder.itemView;
    }

    public interface PinnedHeaderAdapter {
        boolean isPinnedViewType(int viewType);
    }
}
