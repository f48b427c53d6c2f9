// Stand-in for Play in-app updates (com.google.android.play.core), which cannot be had here: the
// update check fails, as it does on a device without the Play Store.
package com.google.android.play.core.appupdate;

public abstract class AppUpdateInfo {
    public abstract int updateAvailability();

    public abstract int installStatus();

    public abstract boolean isUpdateTypeAllowed(int appUpdateType);
}
