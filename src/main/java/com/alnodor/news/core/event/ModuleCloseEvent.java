package com.alnodor.news.core.event;

/**
 * A closable module of the headline list: its url, title, first row and row count.
 */
public class ModuleCloseEvent {
    public String url;
    public String title;
    public int position;
    public int count;

    public ModuleCloseEvent(String url, String title, int position, int count) {
        this.url = url;
        this.title = title;
        this.position = position;
        this.count = count;
    }
}
