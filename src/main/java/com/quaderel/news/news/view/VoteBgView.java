/*
 * A View holding an integer progress value set through setProcess. onDraw runs the default drawing
 * and then returns early when the value is zero or negative. No call here asks for a redraw after
 * the value changes.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class VoteBgView extends View {

    /**
     * Progress value from setProcess; values of zero or less make onDraw return right after the
     * default drawing.
     */
    private int mProcess;

    public VoteBgView(Context context) {
        super(context);
    }

    public VoteBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VoteBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setProcess(int process) {
        mProcess = process;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProcess <= 0) {
            return;
        }
        if (getWidth() <= 0) {

        }
    }
}
