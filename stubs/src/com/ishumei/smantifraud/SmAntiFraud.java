// Stand-in for the Shumei device-fingerprint SDK (com.ishumei.smantifraud), which cannot be had here:
// no device id is ever issued, so the callback never fires.
package com.ishumei.smantifraud;

import android.content.Context;

public class SmAntiFraud {

    public static class SmOption {
        private String mOrganization;

        public void setOrganization(String organization) {
            mOrganization = organization;
        }
    }

    public interface IServerSmidCallback {
        void onSuccess(String deviceId);

        void onError(int errCode);
    }

    public static void registerServerIdCallback(IServerSmidCallback callback) {
    }

    public static void create(Context context, SmOption option) {
    }
}
