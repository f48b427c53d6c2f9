/*
 * Serves two fixed pages, a news list and a video list, each created once in the constructor and
 * kept. Titles are taken by position from the array passed in.
 */
package com.quaderel.news.user.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.quaderel.news.user.fragment.FavouriteListFragment;
import com.quaderel.news.view.RtlFragmentStatePagerAdapter;

/**
 * The favourites' tabs: news, then videos.
 */
public class FavouritePagerAdapter extends RtlFragmentStatePagerAdapter {
    private final String[] mTitles;
    /**
     * getFragment and getRtlItem return these same objects.
     */
    private final FavouriteListFragment[] mFragments;

    public FavouritePagerAdapter(Context context, FragmentManager fm, String[] titles) {
        super(context, fm);
        mTitles = titles;
        mFragments = new FavouriteListFragment[]{FavouriteListFragment.newInstance("news"), FavouriteListFragment.newInstance("video")};
    }

    public FavouriteListFragment getFragment(int position) {
        return mFragments[position];
    }

    @Override
    public Fragment getRtlItem(int position) {
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs an entry for each of the two positions, in the same order, or this throws.
        return mTitles[position];
    }
}
