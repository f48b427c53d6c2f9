/*
 * Builds one fragment per tab model for a right-to-left-aware pager, choosing the fragment class
 * from the tab's type string. "wall" tabs get NewsExternalFragment, "tweet" tabs get
 * OnePageFragment built from the tab's api, label and id, and every other type gets
 * NewsLatestFragment. A null tab list counts as zero pages.
 */
package com.quaderel.news.news.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.quaderel.news.model.db.TabsDbModel;
import com.quaderel.news.news.fragment.NewsExternalFragment;
import com.quaderel.news.news.fragment.NewsLatestFragment;
import com.quaderel.news.news.fragment.OnePageFragment;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.view.RtlFragmentStatePagerAdapter;

import java.util.List;

public class TabsPagerAdapter extends RtlFragmentStatePagerAdapter {
	private List<TabsDbModel> tabs;
	public TabsPagerAdapter(Context context, FragmentManager fragmentmanager,
	                        List<TabsDbModel> tabs) {
		super(context, fragmentmanager);
		this.tabs = tabs;
	}

	@Override
	public Fragment getRtlItem(int position) {
		Fragment fragment = null;
		TabsDbModel tab = tabs.get(position);
		// This check is equivalent to "wall".equals(tab.type), since an empty or null type fails
		// it.
		if (!TextUtils.isEmpty(tab.type) && tab.type.equals("wall")) {
			LogUtils.logDebug("NewsAdapter", "NewsExternalFragment");
			fragment = NewsExternalFragment.newInstance(tab, position);
		} else if ("tweet".equals(tab.type)) {
			LogUtils.logDebug("NewsAdapter", "OnePageFragment");
			fragment = OnePageFragment.getInstance(tab.api, tab.label, tab.id
					, position , 0);
		} else {
			LogUtils.logDebug("NewsAdapter", "NewsLatestFragment");
			fragment = NewsLatestFragment.newInstance(tab, position,tab.recommend);
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabs.get(position).label;
	}

	@Override
	public int getCount() {
		return tabs == null ? 0 : tabs.size();
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	public void clearTabs(){
        // The list is emptied before the notify so that the pager sees a count of 0. It is then
        // nulled, which keeps getCount at 0 afterwards.
        if (tabs != null && !tabs.isEmpty()) {
            tabs.clear();
            notifyDataSetChanged();
			tabs = null;
        }
    }
}
