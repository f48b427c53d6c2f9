/*
 * Trial dialog with fixed layout text: onCreate inflates the layout, binds its views and sets the
 * window to 7/9 of the screen width, and onClick handles taps on the follow text or the close
 * icon. Continue goes to the RemoveAdsTrialListener without dismissing the dialog, and the close
 * icon dismisses the dialog without notifying the listener.
 */
package com.ralvador.ads.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaderel.news.R;

public class RemoveAdsTrialDialog extends Dialog implements View.OnClickListener {

	private RemoveAdsTrialListener mListener;
	private Context mContext;
	TextView tvContent;
	TextView tvOriPrice;
	TextView tvPrice;
	TextView tvFollow;
	ImageView mClose;

	public interface RemoveAdsTrialListener {
		void onTrialContinue(View view);

		void onTrialCancel(View view);
	}

	public RemoveAdsTrialDialog(Context context, RemoveAdsTrialListener listener) {
		super(context, R.style.DialogStyle);
		this.mListener = listener;
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_remove_ads_trial);
		mClose = findViewById(R.id.iv_close);
		tvOriPrice = findViewById(R.id.tv_price_ori);
		tvFollow = findViewById(R.id.tv_follow);
		tvContent = findViewById(R.id.tv_content);
		tvPrice = findViewById(R.id.tv_price);
		tvFollow.setOnClickListener(this);
		mClose.setOnClickListener(this);
		resetWidth();
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.tv_follow) {
			mListener.onTrialContinue(v);
		} else if (i == R.id.tv_self) {
			mListener.onTrialCancel(v);
		} else if (i == R.id.iv_close) {
			dismiss();
		}
	}

	public void resetWidth() {
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		// The multiply runs first, so integer division doesn't lose the ratio: a 720-pixel screen
		// gives 720 * 7 / 9 = 560 pixels.
		attributes.width = getContext().getResources().getDisplayMetrics().widthPixels * 7 / 9;
		getWindow().setAttributes(attributes);
	}

}
