/*
 * Gives an AdsCoverDownloadView its title, app name, image, label and inner label by id lookup
 * among its inflated children. Nothing is cached. Each getter searches the tree on every call, so
 * the result follows the current layout and is null for any id the layout lacks.
 */
package com.ralvador.ads.sdk.ui.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quaderel.news.view.UnifyImageView;
import com.ralvador.ads.sdk.R;
import com.ralvador.ads.sdk.ui.AdsCoverDownloadView;

public class AdsCoverDownloadSimpleView extends AdsCoverDownloadView {

	public AdsCoverDownloadSimpleView(Context context) {
		super(context);
	}

	public AdsCoverDownloadSimpleView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public AdsCoverDownloadSimpleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public TextView getTitleTextView() {
		return findViewById(R.id.ads_title);
	}

	@Override
	public TextView getAppNameTextView() {
		// Of these views, only the two download variants look up ads_app_name.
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

	@Override
	public TextView getInLabelTextView() {
		return findViewById(R.id.ads_in_label);
	}
}
