/*
 * Supplies the fragments for a team page's tabs, all built eagerly in the constructor for one team
 * id. AppGlobals.enablePush decides whether there are five tabs, led by a feed fragment opened
 * with "team" and the id, or four tabs starting at fixtures. getRtlItem and getCount both read the
 * one array that the constructor fills.
 */
package com.quaderel.news.stats.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.stats.fragment.NormalFeedFragment;
import com.quaderel.news.stats.fragment.TeamDataFragment;
import com.quaderel.news.stats.fragment.TeamFixturesFragment;
import com.quaderel.news.stats.fragment.TeamInfoFragment;
import com.quaderel.news.stats.fragment.TeamPlayerFragment;
import com.quaderel.news.view.RtlFragmentStatePagerAdapter;

public class TeamPagerAdapter extends RtlFragmentStatePagerAdapter {
    private Fragment[] fragments = null;

    public TeamPagerAdapter(Context context, FragmentManager fm, String id) {
        super(context, fm);
        // The flag moves every later tab by one index: fixtures is at 1 when the flag is on and at
        // 0 when it is off.
        if (AppGlobals.enablePush) {
            fragments = new Fragment[5];
            fragments[0] = NormalFeedFragment.newInstance("team", id);
            fragments[1] = TeamFixturesFragment.newInstance(id);
            fragments[2] = TeamDataFragment.newInstance(id);
            fragments[3] = TeamPlayerFragment.newInstance(id);
            fragments[4] = TeamInfoFragment.newInstance(id);
        } else {
            fragments = new Fragment[4];
            fragments[0] = TeamFixturesFragment.newInstance(id);
            fragments[1] = TeamDataFragment.newInstance(id);
            fragments[2] = TeamPlayerFragment.newInstance(id);
            fragments[3] = TeamInfoFragment.newInstance(id);
        }
    }

    @Override
    public Fragment getRtlItem(int position) {
        if (fragments == null) {
            return null;
        }
        // position must lie in 0 to getCount() - 1; any other value throws
        // ArrayIndexOutOfBoundsException.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.length;
    }
}
