/*
 * Shows a centered popup ad image from an AdsModel, sized to 7/9 of the screen width, and reports
 * exposure as soon as it is shown. Everything happens in the constructor. An ad with no image is
 * cancelled at once and the close callback is called directly; otherwise the dialog is shown and
 * its listeners are wired. Tapping the image reports a click, may open the ad's link, and then
 * cancels the dialog, while the close button only cancels. The cancel and dismiss listeners share
 * the mClosed flag, so the CloseCallback fires at most once per dialog.
 */
package com.ralvador.ads.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.quaderel.news.view.UnifyImageView;
import com.ralvador.ads.sdk.AdsUtils;
import com.ralvador.ads.sdk.R;
import com.ralvador.ads.sdk.model.AdsFeedbackModel;
import com.ralvador.ads.sdk.model.AdsModel;
import com.ralvador.ads.sdk.model.AdsRequestModel;

public class AdsPopDialog extends Dialog {
    private AdsModel mAdsModel;
    /**
     * Set by whichever of the cancel or dismiss listener runs first; cancel() leads to both, so
     * without it onClosed would run twice.
     */
    private boolean mClosed;

    public AdsPopDialog(final Context context, final CloseCallback closeCallback, AdsModel adsModel) {
        super(context, R.style.ads_style_dialog);
        if (adsModel == null || adsModel.ad_source == null || adsModel.ad_source.image == null || adsModel.ad_source.image.isEmpty()) {
            cancel();
            if (closeCallback != null) closeCallback.onClosed();
            return;
        }
        mAdsModel = adsModel;
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.ads_pop_dialog);
        UnifyImageView image = this.findViewById(R.id.image);
        image.setImageURI(mAdsModel.ad_source.image.get(0).pic);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Integer math: a 1080-pixel-wide screen gives 1080 * 7 / 9 = 840 pixels.
        layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels * 7 / 9;
        getWindow().setAttributes(layoutParams);
        show();
        AdsUtils.reportExposure(mAdsModel);
        findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsUtils.reportClick(mAdsModel);
                if (mAdsModel != null && mAdsModel.ad_source != null && !TextUtils.isEmpty(mAdsModel.ad_source.android_link)) {
                    final Intent intent = AdsUtils.getJumpIntent(getContext(), mAdsModel);
                    // Built only to derive the page id and ct passed in the feedback record below.
                    AdsRequestModel requestModel = new AdsRequestModel.Builder().type("main_pop").typeId("6").build();
                    if (intent != null) {
                        getContext().startActivity(intent);
                        AdsUtils.sendFeedback(new AdsFeedbackModel(AdsUtils.getPageId(requestModel), AdsUtils.getCt(requestModel), mAdsModel.request_id, mAdsModel.position, 100011));
                    }
                }
                // Runs whether or not a link was opened, so every image tap closes the dialog.
                cancel();
            }
        });
        findViewById(R.id.bottom_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (closeCallback != null && !mClosed) {
                    mClosed = true;
                    closeCallback.onClosed();
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (closeCallback != null && !mClosed) {
                    mClosed = true;
                    closeCallback.onClosed();
                }
            }
        });
    }

    public interface CloseCallback {
        void onClosed();
    }
}
