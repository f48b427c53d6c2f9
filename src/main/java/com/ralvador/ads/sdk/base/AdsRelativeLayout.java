package com.ralvador.ads.sdk.base;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.RelativeLayout;

/**
 * RelativeLayout base of the ad views: tells its AdsAttachListener when the ad has been on screen for a minute.
 */
public class AdsRelativeLayout extends RelativeLayout {
    private final AdsAttachTimer mAttachTimer = new AdsAttachTimer();

    public AdsRelativeLayout(Context context) {
        super(context);
    }

    public AdsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdsRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUpCountDown() {
        mAttachTimer.start(this);
    }

    public void addAdsItemDttachListener(AdsAttachListener listener) {
        mAttachTimer.setListener(listener);
    }
}
