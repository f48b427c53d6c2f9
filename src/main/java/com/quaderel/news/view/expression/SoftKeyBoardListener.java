package com.quaderel.news.view.expression;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells when the soft keyboard of an activity opens or closes, with its height, from the change
 * of the window's visible height (a change of more than 200 px counts).
 */
public class SoftKeyBoardListener {

    private static final int MIN_KEYBOARD_HEIGHT = 200;

    private final List<OnSoftKeyBoardChangeListener> mListeners = new ArrayList<>();
    private int mVisibleHeight;

    public SoftKeyBoardListener(Activity activity) {
        final View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                if (mVisibleHeight == 0) {
                    mVisibleHeight = visibleHeight;
                    return;
                }
                int change = mVisibleHeight - visibleHeight;
                if (Math.abs(change) <= MIN_KEYBOARD_HEIGHT) {
                    return;
                }
                mVisibleHeight = visibleHeight;
                // a copy: a listener may remove itself while told
                for (OnSoftKeyBoardChangeListener l : new ArrayList<>(mListeners)) {
                    if (change > 0) {
                        l.keyBoardShow(change);
                    } else {
                        l.keyBoardHide(-change);
                    }
                }
            }
        });
    }

    /**
     * Adds a listener; returns it, so that it can be removed later.
     */
    public OnSoftKeyBoardChangeListener setListener(OnSoftKeyBoardChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        return listener;
    }

    public void deleteListener(OnSoftKeyBoardChangeListener listener) {
        mListeners.remove(listener);
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
