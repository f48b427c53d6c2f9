/*
 * Replaces the smooth scroll with one whose pace comes from a field that setSpeedSlow and
 * setSpeedFast switch between, so a caller picks the pace before asking for a scroll. A new
 * scroller is built for each call, and it reads that field through the outer instance.
 */
package com.quaderel.news.view.recyclerview;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Layout manager whose smooth scroll speed can be set slow or fast (live chat lists).
 */
public class ScrollSpeedLinearLayoutManger extends BaseLinearLayoutManager {

    // 每像素滑动的毫秒数
    private static final float SPEED_SLOW = 0.3f;
    private static final float SPEED_FAST = 0.03f;

    private float mMillisPerPixel = SPEED_SLOW;

    public ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The result is milliseconds per pixel divided by density. At density 3 the slow
                // pace gives 0.1 ms per pixel, so 1000 px take about 100 ms, while the fast pace
                // takes about 10 ms.
                return mMillisPerPixel / displayMetrics.density;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    public void setSpeedSlow() {
        mMillisPerPixel = SPEED_SLOW;
    }

    public void setSpeedFast() {
        mMillisPerPixel = SPEED_FAST;
    }
}
