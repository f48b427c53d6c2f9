// Stand-in for the ad-placing library (com.admob) classes that the app does not hold: it adds no
// ad; lists keep just their own items.
package com.admob.renderer;

/** Draws native ads of a list adapter in the given layout. */
public class AdmobRenderer {
    private final int mLayoutId;

    public AdmobRenderer(int layoutId) {
        mLayoutId = layoutId;
    }
}
