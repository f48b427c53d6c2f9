/*
 * Animates one bitmap sprite that travels in a straight line from a start point to an end point
 * while it grows and fades. The caller invokes draw once per frame with a progress increment, and
 * the object accumulates it. The total goes through the motion interpolator to give position and
 * size, and through the alpha interpolator to give opacity. draw returns the interpolated progress
 * so the caller can drop the sprite once it reaches 1.
 */
package com.quaderel.news.news.view;

import android.animation.TypeEvaluator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.Interpolator;

public class GiftObject {

    private Interpolator mInterpolator;
    private PointF mStartPointF;
    private PointF mEndPointF;
    private Bitmap mBitmap;
    private float mProgress;

    private Interpolator alphaInterpolator;
    private BezierEvaluator mBezierEvaluator;
    private Paint mPaint;
    private int size;
    private int width;

    public GiftObject(Interpolator interpolator, Interpolator alphaInterpolator, PointF start
            , PointF end, Bitmap bitmap, int _width) {
        mInterpolator = interpolator;
        mStartPointF = start;
        mEndPointF = end;
        mBitmap = bitmap;
        mPaint = new Paint();
        this.alphaInterpolator = alphaInterpolator;
        mBezierEvaluator = new BezierEvaluator();
        size = _width;
        // The bitmap must be non-null here. Its width is used as the side of a square source
        // rectangle, so only the top-left square of the bitmap is drawn.
        width = mBitmap.getWidth();
    }

    public float draw(Canvas canvas, float rate) {
        if (mBitmap == null || mBitmap.isRecycled()) {
            // A missing or recycled bitmap reports progress 1, so the caller treats the sprite as
            // finished.
            return 1.0f;
        }
        mProgress += rate;
        float progress = mInterpolator.getInterpolation(mProgress);
        PointF pt = mBezierEvaluator.evaluate(progress, mStartPointF, mEndPointF);
        int alpha;
        if (progress >= 1.0f) {
            alpha = 0;
        } else {
            alpha = (int) (255 * (1.0f - alphaInterpolator.getInterpolation(mProgress)));
        }
        mPaint.setAlpha(alpha > 0 ? alpha : 0);
        // The half-side grows from size/4 to 3·size/4. With size 80 the sprite is drawn 40 px wide
        // at progress 0 and 120 px wide at progress 1.
        float w = size / 2.0f * progress + size / 4.0f;

        canvas.drawBitmap(mBitmap, new Rect(0, 0, width, width)
                , new RectF(pt.x - w, pt.y - w, pt.x + w, pt.y + w), mPaint);
        return progress;
    }

    public class BezierEvaluator implements TypeEvaluator<PointF> {

        /**
         * Ignores its start and end arguments and uses the sprite's own points instead: fraction 0
         * gives the start point and 1 gives the end point.
         */
        @Override
        public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
            PointF pointF = new PointF();
            pointF.x = (float) (mStartPointF.x - mEndPointF.x) * (1 - fraction)
                    + mEndPointF.x;
            pointF.y = (float) (mStartPointF.y - mEndPointF.y) * (1 - fraction)
                    + mEndPointF.y;
            return pointF;
        }
    }
}
