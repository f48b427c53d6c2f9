/*
 * Lays out a list of image URLs as a vertical stack of rows in this LinearLayout; tapping an image
 * opens the picture viewer for its own URL. For a non-empty list, setData removes the old children
 * and rebuilds them. One image fills the given width and is resized to its real aspect ratio after
 * it loads. Two or four images form a two-column grid, and any other count forms a three-column
 * grid of at most nine. Rows are separated by 3dp horizontal dividers and cells by 3dp vertical
 * dividers.
 */
package com.quaderel.news.news.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.quaderel.news.news.R;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.UnifyImageView;
import com.alnodor.news.core.scheme.ShowPicSchemer;

import java.util.List;

public class TwitterAlbumView extends LinearLayout {

    public TwitterAlbumView(Context context) {
        super(context);
        init(context);
    }

    public TwitterAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Rows stack top to bottom; each row is a horizontal LinearLayout added by setData.
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setData(List<String> imageList, int layoutWidth) {
        // A null or empty list hides the view and returns before any children are removed.
        if (imageList == null || imageList.isEmpty()) {
            setVisibility(GONE);
            return ;
        }
        removeAllViews();
        setVisibility(VISIBLE);
        int space = CommonUtils.dpToPx(getContext(),5);
        LinearLayout lineLayout = null;
        if (imageList.size() == 1) {
            UnifyImageView imageView = getImageView(imageList.get(0));
            // The placeholder height is 9/16 of the width until the image loads; for example,
            // layoutWidth 900 gives 506 after integer division.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, layoutWidth * 9 / 16));
            imageView.setOnClickListener(new ImageClick(imageList.get(0)));
            addView(imageView);
            ImageLoaderManager.getInstance().loadIntoCallback(getContext(), imageList.get(0), new ImageLoaderManager.LoadCallback() {
                @Override
                public void onSuccess(Drawable drawable, boolean onceloaded) {
                    super.onSuccess(drawable, onceloaded);
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable);
                        // The height is scaled to keep the drawable's aspect ratio at full width:
                        // a 600 by 400 drawable at width 900 gets 400 * 900 / 600 = 600. A zero
                        // intrinsic width keeps the 16:9 placeholder.
                        int heightSrc = drawable.getIntrinsicHeight();
                        int widthSrc = drawable.getIntrinsicWidth();
                        if (widthSrc != 0) {
                            int height = (heightSrc * layoutWidth / widthSrc);
                            LayoutParams layoutParams = new LayoutParams(layoutWidth,height);
                            imageView.setLayoutParams(layoutParams);
                        }
                    }
                }
            });
            //如果不清楚最后展示的比例，就按16-9展示，否则按比例展示
        } else if (imageList.size() == 2 || imageList.size() == 4) {
            // Each cell is half the width less 5dp, so two cells plus the 3dp divider fit within
            // layoutWidth.
            int width = layoutWidth / 2 - space;
            LayoutParams vgParam = new LinearLayout.LayoutParams(width, width);
            int size = imageList.size();
            for (int i = 0; i < size; i++) {
                String url = imageList.get(i);
                UnifyImageView imageView = getImageView(url);
                imageView.setImageURI(url);

                if (i % 2 == 0) {//每行开头新建一行布局
                    lineLayout = new LinearLayout(getContext());
                    addView(lineLayout);
                    // A horizontal divider follows every row except the last: with four images
                    // only i = 0 qualifies (0 < 2), and with two images none does.
                    if (i < size - 2) {
                        addView(getHDivider(width));
                    }
                }
                lineLayout.addView(imageView, vgParam);
                // Only the first cell of each row gets a vertical divider after it.
                if (i % 2 == 0) {
                    lineLayout.addView(getVerticalDivider(width));
                }
            }
        } else {
            // Each cell is a third of the width less 10dp, so three cells plus two 3dp dividers
            // still fit within layoutWidth.
            int width = layoutWidth / 3 - space * 2;
            LayoutParams vgParam = new LinearLayout.LayoutParams(width, width);
            int size = imageList.size();
            for (int i = 0; i < size; i++) {
                // Images after the ninth are ignored.
                if (i >= 9) {
                    break;
                }
                String url = imageList.get(i);
                UnifyImageView imageView = getImageView(url);
                imageView.setImageURI(url);
                if (i % 3 == 0) {//每行开头新建一行布局
                    lineLayout = new LinearLayout(getContext());
                    addView(lineLayout);
                    // A divider follows every row except the last one shown. With five images,
                    // rows start at 0 and 3, and only 0 < 5 - 3 adds a divider.
                    if (i < Math.min(size, 9) - 3) {
                        addView(getHDivider(width));
                    }
                }
                lineLayout.addView(imageView, vgParam);
                // A vertical divider follows the first and second cells of a row, but never the
                // last image; with five images, i = 3 gets one and i = 4 does not.
                if (i % 3 != 2 && i != size - 1) {
                    lineLayout.addView(getVerticalDivider(width));
                }
            }
        }
    }

    private View getVerticalDivider(int height) {
        View verticalDivider = new View(getContext());
        verticalDivider.setBackgroundColor(0xfffafafa);
        LayoutParams vgParam = new LinearLayout.LayoutParams(CommonUtils.dpToPx(getContext(),3), height);
        verticalDivider.setLayoutParams(vgParam);
        return verticalDivider;
    }

    /**
     * A strip 3dp tall spanning the full width, placed between rows.
     */
    private View getHDivider(int height) {
        View verticalDivider = new View(getContext());
        verticalDivider.setBackgroundColor(0xfffafafa);
        LayoutParams vgParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(getContext(),3));
        verticalDivider.setLayoutParams(vgParam);
        return verticalDivider;
    }

    private UnifyImageView getImageView(String url) {
        // Inflated with a null root, so the XML's root layout params are not applied; callers set
        // the size through setLayoutParams or addView.
        UnifyImageView imageView = (UnifyImageView) LayoutInflater.from(getContext()).inflate(R.layout.twitter_album_image,null);
        imageView.setOnClickListener(new ImageClick(url));
        return imageView;
    }

    /**
     * Opens the picture viewer for one URL and then applies the viewer's enter animation; the cast
     * requires this view's context to be an Activity.
     */
    class ImageClick implements OnClickListener {

        public String url;

        public ImageClick(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new ShowPicSchemer.Builder()
                    .setUrl(url)
                    .build()
                    .toIntent(getContext());
            if (intent != null) {
                getContext().startActivity(intent);
                ((Activity) getContext()).overridePendingTransition(com.quaderel.news.businessbase.R.anim.show_picture_anim_in, 0);
            }
        }
    }
}
