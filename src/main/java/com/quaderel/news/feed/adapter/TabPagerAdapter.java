/*
 * Builds the fixed tab pages for a team, player or coach profile, picking the fragment list from
 * the type string and passing the id to each page as text. When AppGlobals.enablePush is on, a
 * NewsFeedFragment for that entity comes first, so a team has 5 tabs, a player 4 and a coach 2.
 * When it is off, the same lists appear without it: 4, 3 and 1. Any other type leaves the array
 * null, and the pager then reports no pages. Pages are handed out through getRtlItem, the hook of
 * the RTL-aware base class.
 */
package com.quaderel.news.feed.adapter;

import android.content.Context;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.feed.fragment.NewsFeedFragment;
import com.quaderel.news.stats.fragment.CoachInfoFragment;
import com.quaderel.news.stats.fragment.PlayerInfoFragment;
import com.quaderel.news.stats.fragment.PlayerMatchDataFragment;
import com.quaderel.news.stats.fragment.PlayerStarsFragment;
import com.quaderel.news.stats.fragment.TeamDataFragment;
import com.quaderel.news.stats.fragment.TeamFixturesFragment;
import com.quaderel.news.stats.fragment.TeamInfoFragment;
import com.quaderel.news.stats.fragment.TeamPlayerFragment;
import com.quaderel.news.view.RtlFragmentStatePagerAdapter;

public class TabPagerAdapter extends RtlFragmentStatePagerAdapter {
    private Fragment[] fragments;

    /**
     * count is passed on, as text, only to NewsFeedFragment, so it has no effect when enablePush
     * is off.
     */
    public TabPagerAdapter(Context context, FragmentManager fm, String type, int id, int count) {
        super(context, fm);
        if (AppGlobals.enablePush) {
            if ("team".equals(type)) {
                fragments = new Fragment[]{
                        NewsFeedFragment.newInstance(type, String.valueOf(id), String.valueOf(count),0),
                        TeamFixturesFragment.newInstance(String.valueOf(id)),
                        TeamDataFragment.newInstance(String.valueOf(id)),
                        TeamPlayerFragment.newInstance(String.valueOf(id)),
                        TeamInfoFragment.newInstance(String.valueOf(id))};
            } else if ("player".equals(type)) {
                // The stars page gets a full URL built from ApiHosts.newsHost plus the id query;
                // id 7, for example, ends in /v2/personAbility?id=7.
                fragments = new Fragment[]{
                        NewsFeedFragment.newInstance(type, String.valueOf(id), String.valueOf(count),0),
                        PlayerMatchDataFragment.newInstance(String.valueOf(id)),
                        PlayerStarsFragment.newInstance(ApiHosts.newsHost + "/v2/personAbility?id=" + id),
                        PlayerInfoFragment.newInstance(String.valueOf(id),0)};
            } else if ("coach".equals(type)) {
                fragments = new Fragment[]{
                        NewsFeedFragment.newInstance(type, String.valueOf(id), String.valueOf(count),0),CoachInfoFragment.newInstance(String.valueOf(id))};
            }

        } else {
            if ("team".equals(type)) {
                fragments = new Fragment[]{
                        TeamFixturesFragment.newInstance(String.valueOf(id)),
                        TeamDataFragment.newInstance(String.valueOf(id)),
                        TeamPlayerFragment.newInstance(String.valueOf(id)),
                        TeamInfoFragment.newInstance(String.valueOf(id))};
            } else if ("player".equals(type)) {
                fragments = new Fragment[]{
                        PlayerMatchDataFragment.newInstance(String.valueOf(id)),
                        PlayerStarsFragment.newInstance(ApiHosts.newsHost + "/v2/personAbility?id=" + id),
                        PlayerInfoFragment.newInstance(String.valueOf(id),0)};
            } else if ("coach".equals(type)) {
                fragments = new Fragment[]{CoachInfoFragment.newInstance(String.valueOf(id))};
            }
        }
    }

    @Override
    public Fragment getRtlItem(int position) {
        // position is used directly as the array index.
        return fragments == null ? null : fragments[position];
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.length;
    }

    @Override
    public Parcelable saveState() {
        // Overrides the base class so that this adapter returns no saved state.
        return null;
    }
}
