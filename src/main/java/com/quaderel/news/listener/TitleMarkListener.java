package com.quaderel.news.listener;

/**
 * The home screen, told how many channels the user follows (the title bar offers edit when
 * there are any).
 */
public interface TitleMarkListener {
    void onChanged(int count);
}
