/*
 * Binds a list of items to rows that all share one layout. onCreateViewHolder inflates that layout
 * into a BaseViewHolder, and onBindViewHolder passes the row and its item to the subclass's
 * convert.
 */
package com.quaderel.news.view.draggridview;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of one row layout: subclasses fill a row from its item in convert.
 */
public abstract class BaseQuickAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private final int mLayoutResId;
    protected List mData;

    public BaseQuickAdapter(int layoutResId, List data) {
        mLayoutResId = layoutResId;
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never meet null.
        mData = data == null ? new ArrayList() : data;
    }

    public void setNewData(List data) {
        mData = data == null ? new ArrayList() : data;
        // Replaces the whole list by reference and redraws every row.
        notifyDataSetChanged();
    }

    protected abstract void convert(BaseViewHolder helper, Object item);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(holder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
