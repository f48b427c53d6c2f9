/*
 * Draws the header of the group at the top of the list over its scrolling children, as long as
 * that group is expanded. The listener gives the header view once, when it is set, and fills it
 * again for the current group on every draw. The header is never added as a child; it is measured,
 * laid out and drawn by hand after the rows.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * An expandable list whose current group's header stays drawn at the top while its children
 * scroll under it; the header view and its content come from the OnHeaderUpdateListener.
 */
public class PinnedHeaderExpandableListview extends ExpandableListView {

    public interface OnHeaderUpdateListener {
        View getPinnedHeader();

        void updatePinnedHeader(View headerView, int groupPosition);
    }

    private OnHeaderUpdateListener mHeaderUpdateListener;
    private View mHeaderView;

    public PinnedHeaderExpandableListview(Context context) {
        super(context);
    }

    public PinnedHeaderExpandableListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        mHeaderUpdateListener = listener;
        // Header and listener are set together, so whenever mHeaderView is non-null the listener
        // is too, which dispatchDraw depends on.
        mHeaderView = listener == null ? null : listener.getPinnedHeader();
        requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The rows are drawn first, so the header drawn after them covers the top of the list.
        super.dispatchDraw(canvas);
        if (mHeaderView == null || getChildCount() == 0) {
            return;
        }
        // The first visible flat position is turned into a packed position, then into its group; a
        // position outside any group, such as a list header, gives -1.
        int groupPosition = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
        // only an open group's header is pinned
        if (groupPosition < 0 || !isGroupExpanded(groupPosition)) {
            return;
        }
        // The header is filled again on each draw, so it always shows the group now at the top.
        mHeaderUpdateListener.updatePinnedHeader(mHeaderView, groupPosition);
        // The header gets the list's exact width and as much height as it asks for, then sits at
        // the list's top edge.
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeaderView.measure(widthSpec, heightSpec);
        mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
        drawChild(canvas, mHeaderView, getDrawingTime());
    }
}
