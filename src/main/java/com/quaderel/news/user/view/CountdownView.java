/*
 * Shows a mm:ss countdown and a prize line. setDuration sets the seconds and draws them, start
 * posts a tick to a main-thread handler each second, and the listener fires once the count reaches
 * zero. stop removes a pending tick and is the only way to end the ticking before zero.
 */
package com.quaderel.news.user.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.user.model.RaceAcountModel;

/**
 * Time left before the race starts (mm:ss, a tick a second) and the prize.
 */
public class CountdownView extends LinearLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mTime;
    private TextView mMoney;
    private long mLeft;
    private OnCountdownEndListener mListener;

    /**
     * Each run decrements before drawing, so one second after start the display shows one second
     * less; at zero or below it notifies the listener and does not repost.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mLeft--;
            showTime();
            if (mLeft <= 0) {
                if (mListener != null) {
                    mListener.onEnd();
                }
                return;
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.race_countdown_view, this);
        mTime = findViewById(R.id.tv_count_down_time);
        mMoney = findViewById(R.id.tv_money);
    }

    /**
     * Seconds left.
     */
    public void setDuration(long seconds) {
        // Does not start ticking; with zero or less, the first tick after start shows 00:00 and
        // fires the listener at once.
        mLeft = seconds;
        showTime();
    }

    public void start() {
        // Removing first keeps a second start from running two tick chains that would count down
        // twice as fast.
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, 1000);
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        mListener = listener;
    }

    /**
     * A null prize leaves the line empty.
     */
    public void setMoney(RaceAcountModel model) {
        mMoney.setText(model == null || model.amount == null ? ""
                : getContext().getString(R.string.race_prize, model.amount));
    }

    private void showTime() {
        // Negatives are clamped to zero; for example 125 seconds gives 125/60=2 and 125%60=5,
        // shown as 02:05, while -3 shows 00:00.
        long left = Math.max(mLeft, 0);
        mTime.setText(String.format(java.util.Locale.US, "%02d:%02d", left / 60, left % 60));
    }

    public interface OnCountdownEndListener {
        void onEnd();
    }
}
