package com.quaderel.news.news.fragment;

import android.os.Bundle;

import com.quaderel.news.model.db.TabsDbModel;

/**
 * Tab of type "wall": the items of the tab's own api, shown as the latest-news list shows them.
 */
public class NewsExternalFragment extends NewsLatestFragment {

    public static NewsExternalFragment newInstance(TabsDbModel tab, int position) {
        NewsExternalFragment fragment = new NewsExternalFragment();
        Bundle args = new Bundle();
        args.putParcelable("model", tab);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }
}
