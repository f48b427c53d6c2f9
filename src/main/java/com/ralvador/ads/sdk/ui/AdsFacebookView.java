/*
 * Wraps an ad in a constraint-layout container that reports taps without consuming them. Every
 * touch first updates the stored position and goes to a GestureDetector, then is dispatched to
 * children as usual. When the detector sees a single tap, reportClick records and reports the
 * click at that position. setupView binds the models, starts the inherited countdown and registers
 * the one-minute attach callback, which reports only when a model has been bound.
 */
package com.ralvador.ads.sdk.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.ralvador.ads.sdk.AdsUtils;
import com.ralvador.ads.sdk.base.AdsAttachListener;
import com.ralvador.ads.sdk.base.AdsConstraintLayout;
import com.ralvador.ads.sdk.model.AdsModel;
import com.ralvador.ads.sdk.model.AdsRequestModel;

public class AdsFacebookView extends AdsConstraintLayout implements GestureDetector.OnGestureListener, View.OnClickListener, AdsAttachListener {
    /**
     * Last touch position in this view's coordinates, overwritten on every dispatched event and
     * read by reportClick.
     */
    Point mPoint = new Point();
    AdsModel mAdsModel;
    AdsRequestModel mRequestModel;
    /**
     * Created in init from every constructor, so it exists before any touch can be dispatched.
     */
    GestureDetector clickDetector;

    public AdsFacebookView(Context context) {
        super(context);
        init();
    }

    public AdsFacebookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdsFacebookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clickDetector = new GestureDetector(getContext(), this);
    }

    public void setupView(AdsModel data, AdsRequestModel pgid) {
        mAdsModel = data;
        this.mRequestModel = pgid;
        setUpCountDown();
        addAdsItemDttachListener(this);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return super.onInterceptHoverEvent(event);
    }

    /**
     * Called from onSingleTapUp, where the stored point is the lifting finger's; an up at (120.6,
     * 40.2) is recorded as (120, 40) because of the int casts.
     */
    public void reportClick() {
        AdsUtils.recordClick(this.mAdsModel, mPoint);
        AdsUtils.reportClick(this.mAdsModel);
    }

    @Override
    public void onItemAttachOverOneMinute() {
        if (mAdsModel != null) {
            AdsUtils.reportOverOneMinute(mAdsModel);
        }
    }

    // Remembers the touch position for click reporting and feeds the tap detector
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mPoint.x = (int) ev.getX();
        mPoint.y = (int) ev.getY();
        // The detector sees each event before children do, and its result is ignored, so a tap is
        // still reported when a child handles it.
        clickDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false does not stop the detector from tracking the tap; it only changes the
        // detector's return value, which dispatchTouchEvent discards.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        reportClick();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {


    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }


    @Override
    public void onClick(View view) {

    }
}
