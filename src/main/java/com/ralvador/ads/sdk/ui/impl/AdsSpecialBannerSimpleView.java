/*
 * AdsSpecialBannerView gets only a title and an image, each found by id among its inflated
 * children whenever it is asked for. Unlike AdsBannerSimpleView, it looks up no label or close
 * view, and any id absent from the layout gives null.
 */
package com.ralvador.ads.sdk.ui.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quaderel.news.view.UnifyImageView;
import com.ralvador.ads.sdk.R;
import com.ralvador.ads.sdk.ui.AdsSpecialBannerView;

public class AdsSpecialBannerSimpleView extends AdsSpecialBannerView {

	public AdsSpecialBannerSimpleView(Context context) {
		super(context);
	}

	public AdsSpecialBannerSimpleView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public AdsSpecialBannerSimpleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public TextView getTitleTextView() {
		return findViewById(R.id.ads_title);
	}

	@Override
	public UnifyImageView getSimpleDraweeView() {
		return findViewById(R.id.ads_image);
	}
}
