package com.quaderel.news.listener;

/**
 * The home screen, told by the side menu whether its title bar shows the new-message mark.
 */
public interface FeedEditListener {
    void showMark(boolean shown);
}
