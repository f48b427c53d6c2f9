/*
 * Stand-in for the device-fingerprint SDK: its server can't be had here, so creating it reports an error to
 * the registered callback and no server id is ever given.
 */
package com.ishumei.smantifraud;

import android.content.Context;

public class SmAntiFraud {
    private static IServerSmidCallback sCallback;

    public interface IServerSmidCallback {
        void onError(int errCode);

        void onSuccess(String deviceId);
    }

    public static class SmOption {
        private String mOrganization;

        public void setOrganization(String organization) {
            mOrganization = organization;
        }
    }

    public static void registerServerIdCallback(IServerSmidCallback callback) {
        sCallback = callback;
    }

    public static void create(Context context, SmOption option) {
        if (sCallback != null) {
            sCallback.onError(-1);
        }
    }
}
