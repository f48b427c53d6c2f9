/*
 * Purchase dialog: onCreate inflates the layout, binds the views, fills prices from the SkuDetails
 * passed to the constructor and sizes the window, and onClick routes clicks to the
 * RemoveAdsListener. The view fields are set only in onCreate, so setLotteryUI must be called
 * after the dialog is created (for example after show()), or it writes to null fields.
 */
package com.ralvador.ads.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.view.UnifyImageView;
import com.android.billingclient.api.SkuDetails;

public class RemoveAdsDialog extends Dialog implements View.OnClickListener {

	private RemoveAdsListener mListener;
	private SkuDetails mSkuDetails;
	TextView tvContent;
	TextView tvOriPrice;
	TextView tvPrice;
	TextView tvFollow;
	ImageView mClose;
	TextView tvTitle;
	UnifyImageView mIcon;
	TextView tvType;
	TextView tvPrivacy;

	public interface RemoveAdsListener {
		void onCancel(View view);

		void onContinue(View view);
	}

	/**
	 * Only keeps the SkuDetails and listener; no views exist yet, because they are bound in
	 * onCreate.
	 */
	public RemoveAdsDialog(Context context, SkuDetails skuDetails, RemoveAdsListener listener) {
		super(context, R.style.DialogStyle);
		this.mListener = listener;
		this.mSkuDetails = skuDetails;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_remove_ads);
		mClose = findViewById(R.id.iv_close);
		mIcon = findViewById(R.id.iv_icon);
		tvOriPrice = findViewById(R.id.tv_price_ori);
		tvFollow = findViewById(R.id.tv_follow);
		tvContent = findViewById(R.id.tv_content);
		tvPrice = findViewById(R.id.tv_price);
		tvTitle = findViewById(R.id.title);
		tvType = findViewById(R.id.tv_type);
		tvPrivacy = findViewById(R.id.tv_privacy);
		tvFollow.setOnClickListener(this);
		mClose.setOnClickListener(this);
		// initSettings has to come after the findViewById calls above, since it writes into
		// tvOriPrice and tvPrice.
		initSettings();
		resetWidth();
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.tv_follow) {
			// Continue goes to the listener without dismissing, so the listener decides whether
			// the dialog closes; here only the close icon dismisses.
			mListener.onContinue(v);
		} else if (i == R.id.tv_self) {
			mListener.onCancel(v);
		} else if (i == R.id.iv_close) {
			dismiss();
		}
	}

	public void resetWidth() {
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		// Multiplying before dividing keeps the integer result correct: a 1080-pixel screen gives
		// 1080 * 7 = 7560, then 7560 / 9 = 840 pixels, whereas 7 / 9 alone would be 0.
		attributes.width = getContext().getResources().getDisplayMetrics().widthPixels * 7 / 9;
		getWindow().setAttributes(attributes);
	}

	private void initSettings() {
		// With null SkuDetails both price texts keep whatever the layout defines.
		if (mSkuDetails != null) {
			tvOriPrice.setText(mSkuDetails.getOriginalPrice());
			tvPrice.setText(mSkuDetails.getPrice());
		}
		// This runs whether or not prices were set, so the original price is always drawn struck
		// through.
		tvOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	}

	private void updateUI(String title, String type, String follow, String tvCon, String policy) {
		tvTitle.setText(title);
		tvType.setText(type);
		tvFollow.setText(follow);
		tvContent.setText(tvCon);
		tvPrivacy.setText(policy);
		mIcon.setImageURI(R.mipmap.icon_pay_lottery);
	}

	public void setLotteryUI() {
		updateUI(getContext().getString(R.string.pay_lottery_title),
				getContext().getString(R.string.pay_lottery_type),
				getContext().getString(R.string.pay_lottery_continue),
				getContext().getString(R.string.pay_lottery_privacy_policy),
				getContext().getString(R.string.pay_lottery_policy));
	}
}
