/*
 * Smooth scrolls with a LinearSmoothScroller whose snap preference is fixed to the start edge on
 * both axes. The target item therefore ends aligned with the list's start edge in whichever
 * direction the scroll runs, rather than stopping as soon as it becomes visible.
 */
package com.quaderel.news.view.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Layout manager whose smooth scroll brings the target item to the start (top or left).
 */
public class TopLayoutManager extends BaseLinearLayoutManager {

    public TopLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
