/*
 * Gives AdsNormalDownloadView its title, app name, image and label, looking each one up by id
 * whenever a getter is called. No result is cached, and an id missing from the inflated layout
 * gives null.
 */
package com.ralvador.ads.sdk.ui.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quaderel.news.view.UnifyImageView;
import com.ralvador.ads.sdk.R;
import com.ralvador.ads.sdk.ui.AdsNormalDownloadView;

public class AdsNormalDownloadSimpleView extends AdsNormalDownloadView {

	public AdsNormalDownloadSimpleView(Context context) {
		super(context);
	}

	public AdsNormalDownloadSimpleView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public AdsNormalDownloadSimpleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public TextView getTitleTextView() {
		return findViewById(R.id.ads_title);
	}

	@Override
	public TextView getAppNameTextView() {
		// Uses the same ads_app_name id as AdsCoverDownloadSimpleView.
		return findViewById(R.id.ads_app_name);
	}

	@Override
	public UnifyImageView getSimpleDraweeView() {
		return findViewById(R.id.ads_image);
	}

	@Override
	public TextView getLabelTextView() {
		return findViewById(R.id.ads_label);
	}


}
