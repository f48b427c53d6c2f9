/*
 * Draws one dot per pager page and fills the dot for mCurrentPage. The indicator registers itself
 * on the pager in setViewPager and only redraws when a page is selected. All three page callbacks
 * are then passed on to mListener when one is set.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a pager, the current page's dot filled. Page changes of the pager are
 * passed on to the listener set here.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dot radius is 3dp. The filled dot is opaque white and the other dots are
        // half-transparent white.
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mPaintFill.setColor(0xFFFFFFFF);
        mPaintPage.setColor(0x80FFFFFF);
    }

    public void setViewPager(ViewPager viewPager) {
        // Unregisters from the previous pager so an old pager's page changes no longer move the
        // dot. The viewPager argument must not be null.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    private int getCount() {
        // With no pager or no adapter, the count is 0 and nothing is drawn.
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the dot diameter plus vertical padding plus one pixel for rounding. For
        // example, at density 2 the radius is 6, giving 12 + padding + 1.
        int height = (int) (mRadius * 2 + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        // With zero or one page, no dots are drawn.
        if (count <= 1) {
            return;
        }
        // Dot centres are 3 radii apart and centred as a group. For example, 3 pages with radius 6
        // give gap 18 and span 36. In a 100px-wide view, left is 32 and the centres fall at 32, 50
        // and 68.
        float gap = mRadius * 3;
        float width = (count - 1) * gap;
        float left = (getWidth() - width) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * gap, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // The filled dot jumps when a page is selected and does not follow the finger while
        // scrolling.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) mListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) mListener.onPageScrollStateChanged(state);
    }
}
