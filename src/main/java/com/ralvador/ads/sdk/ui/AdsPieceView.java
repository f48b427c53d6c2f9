/*
 * Dismissable image ad. setupView shows it only when the model has at least one image, displays
 * the first image and reports exposure at once. Tapping the close button hides it. Tapping
 * anywhere else hides it, reports the tap and opens the ad's link, and feedback is sent only when
 * an intent was built.
 */
package com.ralvador.ads.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaderel.news.view.UnifyImageView;
import com.ralvador.ads.sdk.AdsUtils;
import com.ralvador.ads.sdk.R;
import com.ralvador.ads.sdk.model.AdsFeedbackModel;
import com.ralvador.ads.sdk.model.AdsModel;
import com.ralvador.ads.sdk.model.AdsRequestModel;

public class AdsPieceView extends ConstraintLayout {

    private UnifyImageView mUnifyImageView;
    private ImageView mCloseView;
    private AdsModel mAdsModel;

    public AdsPieceView(Context context) {
        super(context);
    }

    public AdsPieceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdsPieceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mUnifyImageView = findViewById(R.id.image);
        mCloseView = findViewById(R.id.close);
    }

    public void setupView(AdsModel adsModel) {
        // A missing model, ad_source or image list, or an empty list, hides the view and keeps the
        // previous mAdsModel.
        if(null == adsModel || null == adsModel.ad_source || null == adsModel.ad_source.image || adsModel.ad_source.image.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        mAdsModel = adsModel;
        setVisibility(VISIBLE);
        mUnifyImageView.setImageURI(mAdsModel.ad_source.image.get(0).pic);
        // Both listeners are replaced on each call, so they always act on the latest model.
        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsPieceView.this.setVisibility(GONE);
            }
        });
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsPieceView.this.setVisibility(GONE);
                AdsUtils.reportTap(mAdsModel);
                Intent intent = AdsUtils.buildLinkIntent(getContext(), mAdsModel);
                // Feedback uses a request model built here with type main_pop and typeId 6,
                // because this view is given no request model.
                AdsRequestModel requestModel = new AdsRequestModel.Builder().type("main_pop").typeId("6").build();
                if (intent != null) {
                    getContext().startActivity(intent);
                    AdsUtils.sendFeedback(new AdsFeedbackModel(AdsUtils.getPgid(requestModel), AdsUtils.getCt(requestModel), mAdsModel.request_id, mAdsModel.position, 100011));
                }
            }
        });
        // Exposure is reported on every setupView call that shows the view.
        AdsUtils.reportExposure(mAdsModel);
    }

}
