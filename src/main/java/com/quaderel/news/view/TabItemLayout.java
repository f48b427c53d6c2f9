/*
 * Builds one equal-width TabItem per title or per icon pair and keeps the selection in
 * setItemSelected. setItemSelected sets each tab's selected state, shows the underline only on the
 * selected tab of an underline-style row, and swaps icons when icon lists are present. Each tab's
 * click listener reports the index the tab had when it was added. setRtlItemSelected mirrors a
 * pager position in right-to-left locales before selecting.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.util.LocaleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal tabs (texts or icons) over a pager. Tab positions count in reading order; in a
 * right-to-left language the first tab is the right-most one.
 */
public class TabItemLayout extends LinearLayout {

    // 样式: 选中的标签下有一条线
    public static final int STYLE_UNDERLINE = 1;

    /**
     * Tabs in the order they were added, so a tab's list index is also its position among the
     * child views.
     */
    private final List<TabItem> mItems = new ArrayList<>();
    /**
     * Non-null only after the icon overload of setupData; setItemSelected uses this to decide
     * whether to swap images.
     */
    private List<Integer> mNormalIcons;
    private List<Integer> mSelectedIcons;
    private TabItemLayoutListener mListener;

    public TabItemLayout(Context context) {
        this(context, null);
    }

    public TabItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setupData(List<String> titles, int selected) {
        setupData(titles, selected, 0);
    }

    public void setupData(List<String> titles, int selected, int style) {
        // Clearing the icon lists stops a text setup that follows an icon setup from swapping
        // images on tabs that show no icon.
        mNormalIcons = null;
        mSelectedIcons = null;
        removeTabs();
        for (String title : titles) {
            TabItem item = addTab(style);
            item.mTextView.setText(title);
            item.mTextView.setVisibility(VISIBLE);
        }
        setItemSelected(selected);
    }

    /**
     * Icon tabs: each tab shows its normal icon, or its selected icon while selected.
     */
    public void setupData(List<Integer> normalIcons, List<Integer> selectedIcons, int selected, int style) {
        removeTabs();
        mNormalIcons = normalIcons;
        mSelectedIcons = selectedIcons;
        // The tab count follows normalIcons; selectedIcons needs at least as many entries, since
        // setItemSelected reads both lists by the same index.
        for (int i = 0; i < normalIcons.size(); i++) {
            TabItem item = addTab(style);
            item.mImageView.setVisibility(VISIBLE);
        }
        setItemSelected(selected);
    }

    private void removeTabs() {
        removeAllViews();
        mItems.clear();
    }

    private TabItem addTab(int style) {
        final TabItem item = new TabItem(getContext(), style == STYLE_UNDERLINE);
        // Read before the add, so the first tab gets 0; removeTabs empties mItems, so every new
        // setup numbers its tabs from 0 again.
        final int position = mItems.size();
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClicked(position);
                }
            }
        });
        mItems.add(item);
        // Width 0 with weight 1 splits the row's width equally, e.g. 3 tabs on 360 px get 120 px
        // each.
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return item;
    }

    public TabItem getTabItem(int position) {
        // An out-of-range position returns null instead of throwing.
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    /**
     * A position that matches no tab, such as -1, leaves every tab unselected.
     */
    public void setItemSelected(int position) {
        for (int i = 0; i < mItems.size(); i++) {
            TabItem item = mItems.get(i);
            boolean selected = i == position;
            item.setSelected(selected);
            item.mIndicator.setVisibility(selected && item.mUnderline ? VISIBLE : INVISIBLE);
            if (mNormalIcons != null) {
                item.mImageView.setImageResource(selected ? mSelectedIcons.get(i) : mNormalIcons.get(i));
            }
        }
    }

    /**
     * Selects the tab of a pager position (see RtlFragmentStatePagerAdapter).
     */
    public void setRtlItemSelected(int pagerPosition) {
        if (LocaleUtil.isRtl(getContext())) {
            // Mirrors the index, e.g. with 4 tabs pager position 0 becomes tab 3 and position 3
            // becomes tab 0.
            pagerPosition = mItems.size() - 1 - pagerPosition;
        }
        setItemSelected(pagerPosition);
    }

    public void setTabItemLayoutListener(TabItemLayoutListener listener) {
        mListener = listener;
    }

    public interface TabItemLayoutListener {
        void onItemClicked(int position);
    }

    /**
     * One tab: a text or an icon, and the line under it.
     */
    public static class TabItem extends FrameLayout {
        private final TextView mTextView;
        private final ImageView mImageView;
        private final View mIndicator;
        private final boolean mUnderline;

        TabItem(Context context, boolean underline) {
            super(context);
            // Text and image both start GONE; setupData makes only the one it uses visible.
            mUnderline = underline;
            mTextView = new TextView(context);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mTextView.setTextColor(getResources().getColorStateList(R.color.views_tab_text));
            mTextView.setVisibility(GONE);
            addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            mImageView = new ImageView(context);
            mImageView.setVisibility(GONE);
            addView(mImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mIndicator = new View(context);
            mIndicator.setBackgroundResource(R.color.views_title_bg);
            mIndicator.setVisibility(INVISIBLE);
            // 2 dp converted to pixels, e.g. 6 px at density 3.0.
            int lineHeight = (int) (2 * getResources().getDisplayMetrics().density);
            addView(mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight, Gravity.BOTTOM));
        }

        public TextView getTextView() {
            return mTextView;
        }
    }
}
