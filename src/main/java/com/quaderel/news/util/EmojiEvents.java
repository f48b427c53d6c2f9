package com.quaderel.news.util;

/** EventBus events of the emoji packages. */
public class EmojiEvents {
    /** Posted when an emoji package download ends; success false when nothing was downloaded. */
    public static class DownloadEvent {
        public final boolean success;

        public DownloadEvent(boolean success) {
            this.success = success;
        }
    }
}
