/*
 * Draws a ring sized from the view's own width and height: a full track, then an arc starting at
 * the top for progress / max, then an optional centred text. Each setter only stores its value and
 * calls invalidate, so the new value shows on the next draw.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring: the track in the circle colour, the share progress / max drawn over it in the progress
 * colour, and an optional text in the middle.
 */
public class RoundProgressBar extends View {
    /**
     * One paint is shared by the track, arc and text, so onDraw sets its style, stroke and colour
     * again before each use.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mCricleColor = Color.parseColor("#FFE5E5E5");
    private int mCricleProgressColor = Color.parseColor("#FF16B13A");
    private int mTextColor = Color.parseColor("#FF2D2F32");
    private int mMax = 100;
    private int mProgress;
    private String mText;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setProgressText(String text) {
        mText = text;
        invalidate();
    }

    public void setCricleColor(int color) {
        mCricleColor = color;
        invalidate();
    }

    public void setCricleProgressColor(int color) {
        mCricleProgressColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is a twelfth of the smaller side, at least 2 px: a 120 x 120 view gets a 10 px
        // ring.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
        // The oval is set in by a full stroke width, so after the stroke is centred on it, half a
        // stroke is left empty at each edge.
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(mCricleColor);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(mCricleProgressColor);
        // The arc begins at -90 degrees, the top, and runs clockwise; progress 25 of 100 gives 90
        // degrees. A max of zero or less draws no arc, so the division is never by zero.
        canvas.drawArc(mOval, -90, mMax > 0 ? 360f * mProgress / mMax : 0, false, mPaint);
        if (mText != null) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mTextColor);
            // The text is a quarter of the view's height.
            mPaint.setTextSize(getHeight() / 4f);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // ascent is negative, so subtracting half of descent + ascent lowers the baseline
            // until the text's middle is at the view's centre.
            canvas.drawText(mText, getWidth() / 2f, getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }
}
