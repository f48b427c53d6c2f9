package com.ralvador.ads.sdk.base;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Counts how long an ad view stays attached: after one minute on screen its listener is told once,
 * and a detach before that stops the count. The Ads*Layout bases share it.
 */
class AdsAttachTimer implements View.OnAttachStateChangeListener, Runnable {
    private static final long ONE_MINUTE = 60 * 1000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdsAttachListener mListener;
    private boolean mCounting;

    void start(View view) {
        view.removeOnAttachStateChangeListener(this);
        view.addOnAttachStateChangeListener(this);
        mCounting = true;
        mHandler.removeCallbacks(this);
        if (view.isAttachedToWindow()) {
            mHandler.postDelayed(this, ONE_MINUTE);
        }
    }

    void setListener(AdsAttachListener listener) {
        mListener = listener;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (mCounting) {
            mHandler.postDelayed(this, ONE_MINUTE);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        mHandler.removeCallbacks(this);
    }

    @Override
    public void run() {
        mCounting = false;
        if (mListener != null) {
            mListener.onItemAttachOverOneMinute();
        }
    }
}
