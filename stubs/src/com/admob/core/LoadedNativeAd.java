// Stand-in for the ad-placing library (com.admob) classes that the app does not hold: it adds no
// ad; lists keep just their own items.
package com.admob.core;

import com.admob.view.AdMobViewFactory;
import com.google.android.gms.ads.nativead.NativeAd;

/** A filled native ad with the factory that draws it; the stand-in never makes one. */
public class LoadedNativeAd {
    private final AdMobViewFactory mRenderer;
    private final NativeAd mNativeAd;

    LoadedNativeAd(AdMobViewFactory renderer, NativeAd nativeAd) {
        mRenderer = renderer;
        mNativeAd = nativeAd;
    }

    public AdMobViewFactory getAdRenderer() {
        return mRenderer;
    }

    public NativeAd getNativeAd() {
        return mNativeAd;
    }
}
