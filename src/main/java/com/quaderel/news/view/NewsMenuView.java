/*
 * Builds a single row of menu entries over a background image. setupView clears the row, splits
 * the screen width evenly between the items, and adds the first item followed by a divider and
 * item pair for each remaining entry. Each item view passes its own model to the listener given to
 * setupView when tapped. onFinishInflate must run before setupView, because it looks up the row
 * and background views.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.news.businessbase.R;
import com.quaderel.news.model.NewsMenuModel;
import com.quaderel.news.util.CommonUtils;

public class NewsMenuView extends FrameLayout {

    private LinearLayout mContentLayout;
    private UnifyImageView mSimpleDraweeView;
    private LayoutInflater mLayoutInflater;


    public NewsMenuView(Context context) {
        this(context, null);
    }

    public NewsMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutInflater = LayoutInflater.from(context);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSimpleDraweeView = (UnifyImageView) findViewById(R.id.background);
        mContentLayout = (LinearLayout) findViewById(R.id.table_layout);
    }

    /**
     * Clears the row first, so null or empty input leaves an empty row and keeps the previous
     * background image.
     */
    public void setupView(NewsMenuModel module, OnNewsMenuViewClickListener onNewsMenuViewClickListener) {
        mContentLayout.removeAllViews();
        if (module == null || module.items == null || module.items.isEmpty()) {
            return;
        }
        int width = getResources().getDisplayMetrics().widthPixels;
        // Leaves one pixel per divider and splits the rest. For 1080 px and 4 items that gives
        // (1080 - 3) / 4 = 269 px per item.
        int itemWidth = (width - 1 * (module.items.size() - 1)) / module.items.size();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        //bg
        mSimpleDraweeView.setImageURI(CommonUtils.toUri(module.background_image));
        //first
        mContentLayout.addView(getModuleView(module.items.get(0), onNewsMenuViewClickListener), layoutParams);

        //others
        int size = module.items.size();
        for (int i = 1; i < size; i++) {
            // Dividers wrap their width and fill the row's height, and they sit only between
            // items, never before the first.
            mContentLayout.addView(getDividerView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mContentLayout.addView(getModuleView(module.items.get(i), onNewsMenuViewClickListener), layoutParams);
        }
    }

    private View getModuleView(final NewsMenuModel.NewsMenuItemModel module, final OnNewsMenuViewClickListener onNewsMenuViewClickListener) {
        final View itemView = mLayoutInflater.inflate(R.layout.item_news_menu, null);
        UnifyImageView simpleDraweeView = (UnifyImageView) itemView.findViewById(R.id.icon);
        TextView textView = (TextView) itemView.findViewById(R.id.text);
        // A null item still gets an inflated view with no icon, text or click handler, so it keeps
        // its slot in the row.
        if (module != null) {
            simpleDraweeView.setImageURI(CommonUtils.toUri(module.icon));
            textView.setText(module.title);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onNewsMenuViewClickListener != null) {
                        onNewsMenuViewClickListener.onClick(itemView, module);
                    }
                }
            });
        }
        return itemView;
    }

    private View getDividerView() {
        return mLayoutInflater.inflate(R.layout.item_news_menu_divider, null);
    }


    public interface OnNewsMenuViewClickListener {
        void onClick(View view, NewsMenuModel.NewsMenuItemModel model);
    }
}
