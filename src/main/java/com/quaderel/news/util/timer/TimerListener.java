package com.quaderel.news.util.timer;

/** Called on each tick of a CountdownTask (on the timer's thread). */
public interface TimerListener {
    void onTimer();
}
