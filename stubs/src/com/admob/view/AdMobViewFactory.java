// Stand-in for the ad-placing library (com.admob) classes that the app does not hold: it adds no
// ad; lists keep just their own items.
package com.admob.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/** Draws a native ad in the given layout. */
public class AdMobViewFactory {
    private final int mLayoutId;

    public AdMobViewFactory(int layoutId) {
        mLayoutId = layoutId;
    }

    public NativeAdView createAdView(Context context, ViewGroup parent) {
        NativeAdView adView = new NativeAdView(context);
        LayoutInflater.from(context).inflate(mLayoutId, adView, true);
        return adView;
    }

    public void renderAdView(NativeAdView adView, NativeAd nativeAd) {
    }
}
