// Stand-in for Play in-app updates (com.google.android.play.core), which cannot be had here: the
// update check fails, as it does on a device without the Play Store.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManagerFactory {
    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager() {
            @Override
            public Task<AppUpdateInfo> getAppUpdateInfo() {
                return Task.forException(new IllegalStateException("Play Store is not available"));
            }

            // The listener is dropped, so no install state ever reaches it.
            @Override
            public void registerListener(InstallStateUpdatedListener listener) {
            }

            @Override
            public void unregisterListener(InstallStateUpdatedListener listener) {
            }

            // Always false: unlike Play Core, no update flow is ever started.
            @Override
            public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode) {
                return false;
            }

            @Override
            public Task<Void> completeUpdate() {
                return Task.forException(new IllegalStateException("Play Store is not available"));
            }
        };
    }
}
