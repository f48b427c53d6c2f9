/*
 * Banner ad view whose getters look up the image, label and close icon by fixed ids on each call.
 * onFinishInflate also stores the two divider lines in public fields. Those fields stay null until
 * inflation from XML finishes, and they hold null if the layout has no such ids.
 */
package com.ralvador.ads.sdk.ui.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quaderel.news.view.UnifyImageView;
import com.ralvador.ads.sdk.R;
import com.ralvador.ads.sdk.ui.AdsBannerView;

public class AdsBannerSimpleView extends AdsBannerView {

	public AdsBannerSimpleView(Context context) {
		super(context);
	}

	public View topLine;
	public View bottomLine;

	public AdsBannerSimpleView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// The children exist once this callback runs, so the lookups below can find the lines.
		super.onFinishInflate();
		bottomLine = findViewById(R.id.bottom_line);
		topLine = findViewById(R.id.line);
	}

	public AdsBannerSimpleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public UnifyImageView getSimpleDraweeView() {
		return findViewById(R.id.ads_image);
	}

	@Override
	public TextView getLabelTextView() {
		return findViewById(R.id.mark);
	}

	@Override
	public ImageView getCloseView() {
		return findViewById(R.id.native_ad_icon_close);
	}
}
