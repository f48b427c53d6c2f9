/*
 * Shows a list of ranking blocks through a single RankingDataAdapter.
 */
package com.quaderel.news.stats.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.quaderel.news.model.gson.RankingGsonModel;
import com.quaderel.news.stats.adapter.RankingDataAdapter;

import java.util.List;

/**
 * The standings drop-down panel: one block per ranking title, each listing its rankings.
 */
public class RankingDataView extends ListView {
    private RankingDataAdapter mAdapter;

    public RankingDataView(Context context) {
        super(context);
    }

    public RankingDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<RankingGsonModel> list) {
        // The adapter is created and attached on the first call only. Later calls hand the new
        // list to the same adapter through setList instead of replacing it.
        if (mAdapter == null) {
            mAdapter = new RankingDataAdapter(getContext(), list);
            setAdapter(mAdapter);
        } else {
            mAdapter.setList(list);
        }
    }
}
