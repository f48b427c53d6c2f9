/*
 * Pager adapter over page views built ahead of time; each page's view is also its key object, and
 * its title comes from the same PageItem.
 */
package com.quaderel.news.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.quaderel.news.view.UnifyImageView;

import java.util.List;

/**
 * Pager adapter over ready-made page views, each with its picture and title.
 */
public class TabPagerAdapter extends PagerAdapter {

    private final List<PageItem> mPages;

    public TabPagerAdapter(List<PageItem> pages) {
        mPages = pages;
    }

    public List<PageItem> getPages() {
        return mPages;
    }

    @Override
    public int getCount() {
        return mPages == null ? 0 : mPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mPages.get(position).view;
        // A view can have only one parent, and adding one that still has a parent throws, so it is
        // detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view leaves the pager but stays in mPages, ready to be added again.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPages.get(position).title;
    }

    public static class PageItem {
        public View view;
        public UnifyImageView image;
        public String title;
    }
}
