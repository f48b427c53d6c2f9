package com.ralvador.ads.sdk.base;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/**
 * LinearLayout base of the ad views: tells its AdsAttachListener when the ad has been on screen for a minute.
 */
public class AdsLinearLayout extends LinearLayout {
    private final AdsAttachTimer mAttachTimer = new AdsAttachTimer();

    public AdsLinearLayout(Context context) {
        super(context);
    }

    public AdsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdsLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUpCountDown() {
        mAttachTimer.start(this);
    }

    public void addAdsItemDttachListener(AdsAttachListener listener) {
        mAttachTimer.setListener(listener);
    }
}
