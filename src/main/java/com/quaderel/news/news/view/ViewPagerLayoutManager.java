/*
 * Turns a LinearLayoutManager into a pager: a PagerSnapHelper snaps each fling to one item.
 * Callbacks for child attach and detach, plus scroll reaching idle, drive the OnViewPagerListener.
 * The scroll overrides store the last delta in mDrift, which the detach callback reads to tell
 * whether the list moved forward. Events that happen before a listener is set are dropped.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that pages: one item fills the view and a fling snaps to the next one. The listener hears
 * when the first page is laid out, when a page leaves and when a page settles.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mListener;
    private RecyclerView mRecyclerView;
    // Scroll direction of the last move: positive towards the next page
    private int mDrift;

    public ViewPagerLayoutManager(Context context, int orientation) {
        // reverseLayout is false, so items run from start to end in the given orientation.
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Attaching to the same RecyclerView again is skipped, so a second child listener is never
        // added.
        if (mRecyclerView == view) {
            return;
        }
        mRecyclerView = view;
        mSnapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View child) {
                // A lone attached child means the first page has just been laid out; while
                // scrolling, new pages attach alongside existing ones, so the count is above one.
                if (mListener != null && getChildCount() == 1) {
                    mListener.onInitComplete(child);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View child) {
                if (mListener != null) {
                    // A non-negative mDrift counts as moving to the next page. For example, dy =
                    // 35 reports isNext true, and a zero delta also reports true.
                    mListener.onPageRelease(child, mDrift >= 0, getPosition(child));
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Only a settled scroll selects a page; findSnapView gives the view the snap helper aligns
        // to, or null.
        if (state == RecyclerView.SCROLL_STATE_IDLE && mListener != null) {
            View view = mSnapHelper.findSnapView(this);
            if (view != null) {
                int position = getPosition(view);
                // isBottom marks the last item; for example, position 9 of 10 items gives true.
                mListener.onPageSelected(view, position, position == getItemCount() - 1);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The delta is recorded before scrolling, so pages detached by this scroll see its
        // direction.
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The horizontal delta is kept the same way for horizontal pagers.
        mDrift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    public interface OnViewPagerListener {
        void onInitComplete(View view);

        void onPageRelease(View view, boolean isNext, int position);

        void onPageSelected(View view, int position, boolean isBottom);
    }
}
