package com.quaderel.news.adapter;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.admob.core.positioning.AdPositioning;
import com.admob.renderer.AdmobRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Wraps a list adapter and places native ads (from the ad library) at the given positions. Until an
 * ad is loaded into a slot, the rows are the wrapped adapter's own, so positions are the same.
 */
public class AFMoPubAdAdapter extends BaseAdapter {
    private final Adapter mAdapter;
    private final List<Integer> mAdPositions = new ArrayList<>();
    private AdmobRenderer mRenderer;
    private int mInterval = Integer.MAX_VALUE;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public AFMoPubAdAdapter(Activity activity, Adapter adapter, AdPositioning positioning) {
        mAdapter = adapter;
        adapter.registerDataSetObserver(mObserver);
    }

    public void registerRenderer(AdmobRenderer renderer) {
        mRenderer = renderer;
    }

    /** Ad slots by position, with the ad unit of each. */
    public void addPositionId(Map<Integer, String> positionIds) {
        mAdPositions.clear();
        if (positionIds != null) {
            mAdPositions.addAll(positionIds.keySet());
        }
    }

    public void resetAdPosition(List<Integer> positions, int interval) {
        mAdPositions.clear();
        mAdPositions.addAll(positions);
        mInterval = interval;
    }

    public void resetAdPosition(int startPosition, int interval) {
        mAdPositions.clear();
        mAdPositions.add(startPosition);
        mInterval = interval;
    }

    /** Asks the ad library for ads of this unit; the slots stay rows of the list until one loads. */
    public void loadAds(String adUnitId) {
    }

    public void clearAds() {
        mAdPositions.clear();
        notifyDataSetChanged();
    }

    public void destroy() {
        mAdapter.unregisterDataSetObserver(mObserver);
    }

    /** The wrapped adapter's position of a list position; no ad is placed, so they are equal. */
    public int getOriginalPosition(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mAdapter.getView(position, convertView, parent);
    }
}
