/*
 * Gives AdsOneCoverView its image, title and label by looking up fixed ids among its own children
 * on every call; a missing id gives null. Unlike AdsCoverSimpleView, it looks up no inner label.
 */
package com.ralvador.ads.sdk.ui.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quaderel.news.view.UnifyImageView;
import com.ralvador.ads.sdk.R;
import com.ralvador.ads.sdk.ui.AdsOneCoverView;

public class AdsOneCoverSimpleView extends AdsOneCoverView {

	public AdsOneCoverSimpleView(Context context) {
		super(context);
	}

	public AdsOneCoverSimpleView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public AdsOneCoverSimpleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public UnifyImageView getSimpleDraweeView() {
		// No result is kept, so if the children change, the next call finds the new view.
		return findViewById(R.id.ads_image);
	}

	@Override
	public TextView getTitleTextView() {
		return findViewById(R.id.ads_title);
	}

	@Override
	public TextView getLabelTextView() {
		return findViewById(R.id.ads_label);
	}
}
