package com.quaderel.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose touches a screen may take first (to close a popup, for example).
 */
public class MyRecyclerView extends RecyclerView {

    private OnInterceptTouchEventListener mInterceptListener;

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnInterceptTouchEventListener(OnInterceptTouchEventListener listener) {
        mInterceptListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mInterceptListener != null && mInterceptListener.onInterceptTouchEvent(e)) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    public interface OnInterceptTouchEventListener {
        /**
         * @return true to take the touch away from the list
         */
        boolean onInterceptTouchEvent(MotionEvent ev);
    }
}
