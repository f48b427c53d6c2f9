package com.quaderel.news.listener;

/**
 * A comment list's screen, asked to scroll the list to a row (the quoted comment, for example).
 */
public interface CommentActionListener {
    void reposition(int position);
}
