/*
 * Abstract base for frame-based title bars. Subclasses lay out the buttons and report clicks
 * through mTitleViewListener.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Title bar base: holds the listener that the bar's buttons report to.
 */
public abstract class BaseTitleView extends FrameLayout {

    /**
     * Stays null until setTitleViewListener is called, so subclasses must check for null before
     * reporting a click.
     */
    protected TitleViewListener mTitleViewListener;

    public BaseTitleView(Context context) {
        super(context);
    }

    public BaseTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitleViewListener(TitleViewListener listener) {
        mTitleViewListener = listener;
    }

    /**
     * 标题栏按钮点击监听
     */
    public interface TitleViewListener {
        void onLeftClicked();

        void onLeft1Clicked();

        void onRightClicked();

        void onRight1Clicked();

        void onTitleClicked();
    }
}
