// Stand-in for the ad-placing library (com.admob) classes that the app does not hold: it adds no
// ad; lists keep just their own items.
package com.admob.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.admob.view.AdMobViewFactory;
import com.google.android.gms.ads.AdRequest;

/** Loads one native ad; every load fails with "no fill". */
public class NativeAdLoader {
    public interface Listener {
        void onNativeLoad(LoadedNativeAd nativeAd);

        void onNativeFail(int errorCode, int extraCode);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Listener mListener;

    public NativeAdLoader(Context context, String adUnitId, Listener listener) {
        mListener = listener;
    }

    public void registerAdRenderer(AdMobViewFactory renderer) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onNativeFail(AdRequest.ERROR_CODE_NO_FILL, 0);
                }
            }
        });
    }

    public void destroy() {
        mListener = null;
    }
}
