/*
 * Loading indicator that draws a white bar growing outward from the horizontal centre and fading
 * as it widens. Each onDraw advances a 20-frame cycle and posts a redraw 30 ms later, so the
 * animation keeps running while the view is visible. Once hidden, the next draw posts nothing and
 * the loop stops. Becoming visible again restarts the cycle from frame 0.
 */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Nullable;

public class VideoProgressView extends View {

  private int mWidth;
  private int mHeight;
  private int mOffset;
  private float mLength;
  private Paint mPaint = new Paint();
  private RectF mDrawRectF = new RectF();
  private AccelerateInterpolator mInterpolator = new AccelerateInterpolator();

  private Runnable mRunnable = new Runnable() {
    @Override
    public void run() {
      // Removes any other pending copies of this runnable, so the draws that invalidate causes do
      // not build up a queue of duplicate posts.
      removeCallbacks(this);
      invalidate();
    }
  };

  public VideoProgressView(Context context) {
    this(context, null);
  }

  public VideoProgressView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 1);
  }

  public VideoProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mPaint.setColor(Color.parseColor("#FFFFFF"));
    mPaint.setAntiAlias(true);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    mWidth = getMeasuredWidth();
    mHeight = getMeasuredHeight();
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Returning before postDelayed is what ends the redraw loop.
    if (getVisibility() != VISIBLE) {
      mLength = 0;
      return;
    }
    // Example: at frame 10 the input is 0.5, and the default accelerate curve squares it to 0.25.
    // On a 400-pixel-wide view that gives a half-length of 50, a bar from 150 to 250, and an alpha
    // of 255 * 0.75 = 191.
    float v = mInterpolator.getInterpolation(mOffset / 20.0f);
    mLength = mWidth * v / 2;
    mPaint.setAlpha((int) (255 * (1 - v)));

    mOffset ++;
    mDrawRectF.left = mWidth / 2.0f - mLength;
    mDrawRectF.top = 0;
    mDrawRectF.right = mWidth / 2.0f + mLength;
    mDrawRectF.bottom = mHeight;
    canvas.drawRect(mDrawRectF, mPaint);
    // Only frames 0 to 19 are drawn before the offset wraps back to 0.
    if (mOffset >= 20) {
      mOffset = 0;
    }
    postDelayed(mRunnable,30);
  }

  public void loading() {
    mOffset = 0;
    invalidate();
  }

  @Override public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    // Becoming visible resets the cycle through loading(). Any other state only invalidates, so
    // the hidden branch in onDraw runs.
    if (visibility == VISIBLE) {
      loading();
    } else {
      invalidate();
    }
  }
}
