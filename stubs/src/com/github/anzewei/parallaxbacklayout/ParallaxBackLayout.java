// Working replacement for the slide-back library (com.github.anzewei.parallaxbacklayout, not
// served): a layout around an activity's content that follows a rightward drag from the left
// edge (or from anywhere, in full mode) and finishes the activity once the content is dragged
// past a third of its width or flung right; otherwise the content slides back.
package com.github.anzewei.parallaxbacklayout;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class ParallaxBackLayout extends FrameLayout {
    /** The drag may start anywhere on the content. */
    public static final int EDGE_MODE_FULL = 0;
    /** The drag must start at the left edge. */
    public static final int EDGE_MODE_DEFAULT = 1;

    public static final int LAYOUT_PARALLAX = 0;

    private static final float FINISH_FRACTION = 1f / 3;

    /** How the content is drawn while it slides; this layout only moves it. */
    public interface LayoutTransform {
    }

    private final ViewDragHelper mDragHelper;
    private Activity mActivity;
    private View mContent;
    private boolean mEnable = true;
    private int mEdgeMode = EDGE_MODE_DEFAULT;
    private boolean mFinishing;

    public ParallaxBackLayout(Activity activity) {
        super(activity);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /** Moves the window's content into this layout. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContent = content;
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEdgeMode(int edgeMode) {
        mEdgeMode = edgeMode;
    }

    public void setLayoutType(int type, LayoutTransform transform) {
        // Only the sliding itself is done here, whatever the type.
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable || mContent == null || mFinishing) {
            return false;
        }
        try {
            return mDragHelper.shouldInterceptTouchEvent(ev);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable || mContent == null || mFinishing) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    private void settle() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postOnAnimation(this, new Runnable() {
                @Override
                public void run() {
                    settle();
                }
            });
        } else if (mFinishing && mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
            mActivity.overridePendingTransition(0, 0);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mContent && mEdgeMode == EDGE_MODE_FULL;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if (mContent != null) {
                mDragHelper.captureChildView(mContent, pointerId);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = getWidth();
            mFinishing = xvel > mDragHelper.getMinVelocity() * 4 || releasedChild.getLeft() > width * FINISH_FRACTION;
            mDragHelper.settleCapturedViewAt(mFinishing ? width : 0, 0);
            settle();
        }
    }
}
