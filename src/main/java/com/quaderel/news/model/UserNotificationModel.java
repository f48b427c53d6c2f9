package com.quaderel.news.model;

/**
 * The user's push settings: whether notices come at all and whether they come silently.
 */
public class UserNotificationModel {
    private boolean notice = true;
    private boolean silent;

    public boolean isNotice() {
        return notice;
    }

    public void setNotice(boolean notice) {
        this.notice = notice;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }
}
