/*
 * Names no tab and holds no list; the class alone is the signal.
 */
package com.alnodor.news.core.event;

public class VideoTabsChangedEvent {
    public VideoTabsChangedEvent() {
    }
}
