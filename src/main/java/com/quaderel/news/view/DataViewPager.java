/*
 * On ACTION_DOWN, stores where the gesture starts in screen coordinates. On the following moves it
 * decides once whether the gesture is horizontal, and otherwise forwards every event to ViewPager.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.ViewPager;

/**
 * On the first clear move of a gesture, a mostly horizontal move is consumed here
 * instead of being dispatched.
 */
public class DataViewPager extends ViewPager {
    private boolean mIsFirst;
    private float mRawX;
    private float mRawY;

    public DataViewPager(Context context) {
        super(context);
    }

    public DataViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                mIsFirst = true;
                mRawX = event.getRawX();
                mRawY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // The decision is made once per gesture; mIsFirst is reset only by the next
                // ACTION_DOWN.
                if (mIsFirst) {
                    float diffX = Math.abs(mRawX - event.getRawX());
                    float diffY = Math.abs(mRawY - event.getRawY());
                    // Decides once either axis has moved 5 px, or when the move is steeper than
                    // 1:3. For example, diffX 12 and diffY 2 decides, and since 12/3 = 4 > 2 it
                    // returns true. diffX 1 and diffY 1 decides as not horizontal, so that move is
                    // dispatched.
                    if ((diffX >= 5) || (diffY >= 5) || (diffX / 3 < diffY)) {
                        mIsFirst = false;
                        if (diffX / 3 > diffY) {
                            return true;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            default:
                break;
        }

        return super.dispatchTouchEvent(event);
    }

}
