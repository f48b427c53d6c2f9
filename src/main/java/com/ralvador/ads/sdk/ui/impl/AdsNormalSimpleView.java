/*
 * Backs AdsNormalView with views found by id in its inflated layout: image, title, description,
 * label and inner label. Each getter repeats the lookup on every call and returns null for a
 * missing id.
 */
package com.ralvador.ads.sdk.ui.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quaderel.news.view.UnifyImageView;
import com.ralvador.ads.sdk.R;
import com.ralvador.ads.sdk.ui.AdsNormalView;

public class AdsNormalSimpleView extends AdsNormalView {

	public AdsNormalSimpleView(Context context) {
		super(context);
	}

	public AdsNormalSimpleView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public AdsNormalSimpleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public UnifyImageView getSimpleDraweeView() {
		// Uses the same ads_image id as the other single-image views here.
		return findViewById(R.id.ads_image);
	}

	@Override
	public TextView getTitleTextView() {
		return findViewById(R.id.ads_title);
	}

	@Override
	public TextView getDescTextView() {
		// Of these views, only this one supplies a description text, taken from ads_desc.
		return findViewById(R.id.ads_desc);
	}

	@Override
	public TextView getLabelTextView() {
		return findViewById(R.id.ads_label);
	}

	@Override
	public TextView getInLabelTextView() {
		return findViewById(R.id.ads_in_label);
	}
}
