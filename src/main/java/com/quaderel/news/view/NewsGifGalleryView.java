/*
 * Fills an inflated card with the item's title and a horizontal row of square, auto-playing
 * images, one for each non-null entry in image_info. Every tap builds an image-preview intent from
 * the same url list, starting at the tapped image's index, and opens it only if an intent comes
 * back. The views are found in onFinishInflate, so the card must come from a layout before setData
 * is called.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnodor.news.core.scheme.ImagePreviewSchemer;
import com.quaderel.news.R;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The GIF card of the news list: the item's title over a row of its moving pictures; a tap opens
 * the pictures in the viewer at the one tapped.
 */
public class NewsGifGalleryView extends LinearLayout {

    private TextView mTitleView;
    private LinearLayout mImagesLayout;

    public NewsGifGalleryView(Context context) {
        super(context);
    }

    public NewsGifGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleView = findViewById(R.id.title);
        mImagesLayout = findViewById(R.id.images_layout);
    }

    /**
     * tabId and position say where the card sits; the pictures come from the item's image_info.
     */
    public void setData(NewsGsonModel model, long tabId, int position) {
        mTitleView.setText(model.title);
        // The old images are removed before anything else, so a reused card never keeps pictures
        // from an earlier item, even when the new item has none.
        mImagesLayout.removeAllViews();
        if (model.image_info == null) {
            return;
        }
        final List<String> urls = new ArrayList<>();
        for (NewsGsonModel.ImageModel image : model.image_info) {
            // Null entries are skipped before the list is built, so the index of each view matches
            // its position in urls.
            if (image != null) {
                urls.add(image.image_url);
            }
        }
        // Each image is 160 dp square with a 6 dp gap on its right.
        int size = CommonUtils.dp2px(getContext(), 160);
        for (int i = 0; i < urls.size(); i++) {
            // The index is copied into a final local, since the click listener cannot capture the
            // loop counter.
            final int index = i;
            UnifyImageView imageView = new UnifyImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = CommonUtils.dp2px(getContext(), 6);
            mImagesLayout.addView(imageView, params);
            imageView.setAutoPlayGif(true);
            imageView.setImageURI(urls.get(i));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every image's listener shares the same urls list, so the viewer gets the
                    // whole set; tapping the third image, for example, opens it at index 2.
                    Intent intent = new ImagePreviewSchemer.Builder().setImageUrls(urls).setIndex(index).build().toIntent(v.getContext());
                    // When no intent is built, the tap does nothing.
                    if (intent != null) {
                        v.getContext().startActivity(intent);
                    }
                }
            });
        }
    }
}
