package com.quaderel.news.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quaderel.news.util.LocaleUtil;

/**
 * ViewPager for right-to-left languages. With an RtlFragmentStatePagerAdapter the pages lie in
 * reverse order, so the first tab is the right-most page; setCurrentItem and getCurrentItem take
 * and give tab positions, while page change listeners get the pager's own positions.
 */
public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // tab position <-> pager position; the mapping is its own inverse
    private int mapPosition(int position) {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || !LocaleUtil.isRtl(getContext())) {
            return position;
        }
        return adapter.getCount() - 1 - position;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // starts on the first tab, the last page
        if (adapter != null && adapter.getCount() > 0 && LocaleUtil.isRtl(getContext())) {
            super.setCurrentItem(adapter.getCount() - 1, false);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(mapPosition(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(mapPosition(item), smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        return mapPosition(super.getCurrentItem());
    }
}
