package com.quaderel.news.view;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quaderel.news.util.LocaleUtil;

/**
 * Fragment pager adapter that lays its tabs out from right to left in right-to-left languages:
 * pager position p shows tab getCount() - 1 - p. Subclasses give the fragment of a tab.
 */
public abstract class RtlFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    protected Context mContext;

    public RtlFragmentStatePagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    /**
     * The fragment of the tab at this position.
     */
    public abstract Fragment getRtlItem(int position);

    @Override
    public Fragment getItem(int position) {
        if (mContext != null && LocaleUtil.isRtl(mContext)) {
            position = getCount() - 1 - position;
        }
        return getRtlItem(position);
    }
}
