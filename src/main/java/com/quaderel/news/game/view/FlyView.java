/*
 * Snapshots a source view's drawing cache and redraws that copy on this overlay, moving it over
 * DURATION ms from the source's on-screen spot to the target point. fly sets up the animator, and
 * its update listener moves mX and mY and invalidates. onDraw paints the copy only while the
 * animator runs, and the copy is dropped when the flight ends.
 */
package com.quaderel.news.game.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * An overlay that flies a copy of a view to a point given in this view's coordinates (its top-left
 * lies on the lineup's top-left).
 */
public class FlyView extends View {
    private static final long DURATION = 300;
    private ValueAnimator mAnimator;
    private Bitmap mBitmap;
    private float mX;
    private float mY;

    public FlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isFlying() {
        return mAnimator != null && mAnimator.isRunning();
    }

    public void fly(View source, int top, int left, Animator.AnimatorListener listener) {
        Bitmap cache = source.getDrawingCache();
        // A null drawing cache leaves nothing to draw, yet the animation still runs and the
        // caller's listener still fires.
        mBitmap = cache == null ? null : cache.copy(Bitmap.Config.ARGB_8888, false);
        int[] from = new int[2];
        int[] self = new int[2];
        source.getLocationInWindow(from);
        getLocationInWindow(self);
        // The window coordinates of both views are subtracted, so the start lies in this view's
        // coordinates, the same ones as the target point.
        final float startX = from[0] - self[0];
        final float startY = from[1] - self[1];
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // Linear interpolation: with startX 100, left 20 and f 0.5, mX is 60.
                mX = startX + (left - startX) * f;
                mY = startY + (top - startY) * f;
                invalidate();
            }
        });
        mAnimator.addListener(listener);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mBitmap = null;
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null && isFlying()) {
            canvas.drawBitmap(mBitmap, mX, mY, null);
        }
    }
}
