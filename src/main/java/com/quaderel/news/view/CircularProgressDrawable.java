/*
 * Draws a full ring in the track colour, then an arc in the progress colour over it, starting at
 * the top and sweeping clockwise by progress times 360 degrees. setProgress clamps the value and
 * asks for a redraw. Alpha and colour filter always go to both paints together.
 */
package com.quaderel.news.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A ring that fills clockwise with the page's load progress (0..1).
 */
public class CircularProgressDrawable extends Drawable {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mProgress;

    public CircularProgressDrawable(int trackColor, int progressColor, float strokeWidth) {
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(strokeWidth);
        mTrackPaint.setColor(trackColor);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(strokeWidth);
        mProgressPaint.setColor(progressColor);
    }

    public void setProgress(float progress) {
        // Clamping keeps the sweep within 0..360 degrees: 1.4 becomes 1, a full ring, and -0.2
        // becomes 0, no arc.
        mProgress = Math.max(0f, Math.min(1f, progress));
        invalidateSelf();
    }

    public float getProgress() {
        return mProgress;
    }

    @Override
    public void draw(Canvas canvas) {
        // A stroke is centred on its path, so insetting by half the stroke width keeps the ring
        // inside the bounds; with an 8px stroke in 100px bounds, the oval runs from 4 to 96. Both
        // paints share the stroke width set in the constructor.
        float inset = mTrackPaint.getStrokeWidth() / 2;
        mRect.set(getBounds());
        mRect.inset(inset, inset);
        canvas.drawArc(mRect, 0, 360, false, mTrackPaint);
        // A start angle of -90 is twelve o'clock; progress 0.25 sweeps 90 degrees, to three
        // o'clock.
        canvas.drawArc(mRect, -90, 360 * mProgress, false, mProgressPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mProgressPaint.setAlpha(alpha);
        mTrackPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mProgressPaint.setColorFilter(colorFilter);
        mTrackPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
