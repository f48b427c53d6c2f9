/*
 * Gives an AdsAlbumView its views by looking up fixed ids in its own inflated layout: a title, a
 * label, an inner label and three images. No getter caches its result. Each one searches the view
 * tree on every call and returns null for any id the layout lacks.
 */
package com.ralvador.ads.sdk.ui.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quaderel.news.view.UnifyImageView;
import com.ralvador.ads.sdk.R;
import com.ralvador.ads.sdk.ui.AdsAlbumView;

public class AdsAlbumSimpleView extends AdsAlbumView {

	public AdsAlbumSimpleView(Context context) {
		super(context);
	}

	public AdsAlbumSimpleView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public AdsAlbumSimpleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public TextView getTitleTextView() {
		return findViewById(R.id.ads_title);
	}

	@Override
	public TextView getLabelTextView() {
		return findViewById(R.id.ads_label);
	}

	@Override
	public TextView getInLabelTextView() {
		return findViewById(R.id.ads_in_label);
	}

	@Override
	public UnifyImageView getSimpleDrawee1View() {
		return findViewById(R.id.ads_image_1);
	}

	@Override
	public UnifyImageView getSimpleDrawee2View() {
		return findViewById(R.id.ads_image_2);
	}

	@Override
	public UnifyImageView getSimpleDrawee3View() {
		return findViewById(R.id.ads_image_3);
	}
}
