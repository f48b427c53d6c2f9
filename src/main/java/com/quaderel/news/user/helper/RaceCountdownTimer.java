package com.quaderel.news.user.helper;

import android.os.CountDownTimer;

/**
 * A CountDownTimer whose ticks also carry their number, 0 for the first.
 */
public abstract class RaceCountdownTimer extends CountDownTimer {
    private int mCount;

    public RaceCountdownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        onTick(millisUntilFinished, mCount++);
    }

    public abstract void onTick(long millisUntilFinished, int countNum);
}
