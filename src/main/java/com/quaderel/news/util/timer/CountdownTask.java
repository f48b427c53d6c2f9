package com.quaderel.news.util.timer;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

/** A timer task that ticks its listener; it holds the listener weakly so a screen can go away. */
public class CountdownTask extends TimerTask {
    private final WeakReference<TimerListener> mListener;

    public CountdownTask(TimerListener listener) {
        mListener = new WeakReference<>(listener);
    }

    @Override
    public void run() {
        TimerListener listener = mListener.get();
        if (listener == null) {
            cancel();
            return;
        }
        listener.onTimer();
    }
}
