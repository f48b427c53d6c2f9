/*
 * Container for a third-party banner that only handles ad reporting: setupView stores the model
 * and starts the attach countdown. dispatchTouchEvent stores the touch point, and outside code
 * calls reportClick to record a click.
 */
package com.ralvador.ads.sdk.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.ralvador.ads.sdk.AdsUtils;
import com.ralvador.ads.sdk.base.AdsConstraintLayout;
import com.ralvador.ads.sdk.base.AdsAttachListener;
import com.ralvador.ads.sdk.model.AdsModel;
import com.ralvador.ads.sdk.model.AdsRequestModel;

public class AdsFacebookBannerView extends AdsConstraintLayout implements View.OnClickListener, AdsAttachListener{

    /**
     * Set only by setupView; reportClick and the attach callback read it.
     */
    AdsModel mAdsModel;
    AdsRequestModel mRequestModel;

    Point mPoint = new Point();

    public AdsFacebookBannerView(Context context) {
        super(context);
    }

    public AdsFacebookBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupView(AdsModel adsModel, AdsRequestModel requestModel){
        mAdsModel = adsModel;
        mRequestModel = requestModel;
        setUpCountDown();
        addAdsItemDttachListener(this);
    }

    /**
     * Left empty, so clicks are recorded only through reportClick.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Reports the click with the point from the latest touch, then marks the ad as clicked.
     */
    public void reportClick(){
        AdsUtils.reportClick(mAdsModel,mPoint);
        AdsUtils.markClicked(mAdsModel);
    }
    /**
     * 广告在屏幕中超过一分钟，调用此方法，请在唯一的回调中处理
     */
    @Override
    public void onItemAttachOverOneMinute() {
        // Null check covers a callback that fires before setupView.
        if(mAdsModel!=null)
            AdsUtils.reportAttachOverOneMinute(mAdsModel);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stored before super dispatches the event, so a click raised by this touch reports its
        // position.
        mPoint.x = (int)ev.getX();
        mPoint.y = (int)ev.getY();
        return super.dispatchTouchEvent(ev);
    }
}
