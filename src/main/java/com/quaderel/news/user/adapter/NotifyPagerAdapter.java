/*
 * Pages through three notification fragments built once in the constructor: two
 * NotifyLikesFragment lists keyed "quote_comments" and "up_comments", then a CommunityMsgFragment.
 * getRtlItem indexes that array directly.
 */
package com.quaderel.news.user.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.quaderel.news.user.fragment.CommunityMsgFragment;
import com.quaderel.news.user.fragment.NotifyLikesFragment;
import com.quaderel.news.view.RtlFragmentStatePagerAdapter;

public class NotifyPagerAdapter extends RtlFragmentStatePagerAdapter {

    Fragment[] pages;

    public NotifyPagerAdapter(Context context, FragmentManager fm) {
        super(context, fm);
        pages = new Fragment[]{NotifyLikesFragment.newIntance("quote_comments"), NotifyLikesFragment.newIntance("up_comments"), CommunityMsgFragment.newInstance()};
    }

    @Override
    public Fragment getRtlItem(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        // Fixed at 3 to match the length of the pages array.
        return 3;
    }
}
