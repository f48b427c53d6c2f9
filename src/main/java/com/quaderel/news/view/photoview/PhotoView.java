/*
 * Shows one picture through a matrix built from two parts: mBaseMatrix fits the picture centred in
 * the view, and mSuppMatrix holds the user's zoom and pan. applyMatrix multiplies the two into the
 * matrix that is drawn. onTouchEvent feeds a ScaleGestureDetector for pinches and a
 * GestureDetector for taps and drags. The zoom, read as mSuppMatrix's x scale, stays between 1 and
 * MAX_SCALE; at 1, a drag moves the whole view up or down instead, and releasing it far enough
 * calls the drag-out listener.
 */
package com.quaderel.news.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.quaderel.news.view.UnifyImageView;

/**
 * Picture viewer: pinch or double tap to zoom, drag to move a zoomed picture, a single tap
 * clicks, and a picture at its normal size dragged up or down by a quarter of the view's
 * height tells the OnDragOutListener.
 */
public class PhotoView extends UnifyImageView {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Scratch array reused by getScale so that reading the matrix allocates nothing.
     */
    private final float[] mValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private OnDragOutListener mDragOutListener;
    /**
     * Vertical drag offset of an unzoomed picture in pixels, positive downward; set back to 0 when
     * the finger lifts or the gesture is cancelled.
     */
    private float mDragY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the MATRIX scale type, the view draws with the matrix that applyMatrix sets.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // At scale 2 a factor of 0.4 would give 0.8, so the factor is clamped to 0.5; at
                // 2.5 a factor of 1.5 would give 3.75, so it becomes 1.2 and the scale lands on 3.
                boolean backToNormal = scale * factor <= 1f;
                if (scale * factor > MAX_SCALE) factor = MAX_SCALE / scale;
                if (scale * factor < 1f) factor = 1f / scale;
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Scaling about a focus point leaves a translation behind, so falling to 1 resets
                // the matrix to put the picture back centred.
                if (backToNormal) mSuppMatrix.reset();
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap on a zoomed picture returns it to its fitted size; otherwise it
                // zooms to twice that size about the tap point.
                if (getScale() > 1f) {
                    mSuppMatrix.reset();
                } else {
                    mSuppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > 1f) {
                    // The distances are the previous position minus the current one, so negating
                    // them moves the picture with the finger.
                    mSuppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                } else {
                    // A finger moving down gives a negative distanceY, so mDragY grows and the
                    // view follows downward.
                    mDragY -= distanceY;
                    setTranslationY(mDragY);
                }
                return true;
            }
        });
    }

    public void setOnDragOutListener(OnDragOutListener listener) {
        mDragOutListener = listener;
    }

    public float getScale() {
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture, touches get the plain image view handling.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // a zoomed picture keeps the pager from paging
        getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // For a view 1200 px high, a drag of more than 300 px either way closes; the offset is
            // cleared on every lift, whether or not it was far enough.
            if (Math.abs(mDragY) > getHeight() / 4f && mDragOutListener != null) {
                mDragOutListener.onDragOut();
            }
            mDragY = 0;
            setTranslationY(0);
        }
        // Consuming every event keeps the rest of the gesture, including the lift, coming to this
        // view.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // the parent constructor may call this before the fields exist
        if (mSuppMatrix == null) return;
        mSuppMatrix.reset();
        // A new picture drops the user's zoom and is fitted afresh.
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view's size, so a size change refits.
        updateBaseMatrix();
    }

    // fits the picture in the view, centred
    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        mBaseMatrix.reset();
        // Until both the view and the drawable have a size, the base stays identity. A 1000×500
        // picture in a 500×800 view is scaled by 0.5 to 500×250 and moved down (800−250)/2 = 275
        // px.
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }
}
