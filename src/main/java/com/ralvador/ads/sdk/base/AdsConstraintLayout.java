package com.ralvador.ads.sdk.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * ConstraintLayout base of the ad views: tells its AdsAttachListener when the ad has been on screen for a minute.
 */
public class AdsConstraintLayout extends ConstraintLayout {
    private final AdsAttachTimer mAttachTimer = new AdsAttachTimer();

    public AdsConstraintLayout(Context context) {
        super(context);
    }

    public AdsConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdsConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUpCountDown() {
        mAttachTimer.start(this);
    }

    public void addAdsItemDttachListener(AdsAttachListener listener) {
        mAttachTimer.setListener(listener);
    }
}
