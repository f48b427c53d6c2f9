/*
 * Binds a list of avatar models to grid cells, loads each icon into an image view and shows the
 * selected mark only on the cell whose position equals mCurrentIndex. The list and the index can
 * be swapped at any time, but neither setter notifies the grid.
 */
package com.quaderel.news.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaderel.news.R;
import com.quaderel.news.model.AvatartModel;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.UnifyImageView;

import java.util.List;

/**
 * The avatar grid; the picked one is marked.
 */
public class AvatarAdapter extends BaseAdapter {
    private final Context mContext;
    private List<AvatartModel> mData;
    /**
     * Defaults to 0, so the first cell is marked until an index is set.
     */
    private int mCurrentIndex;

    public AvatarAdapter(Context context, List<AvatartModel> data) {
        mContext = context;
        mData = data;
    }

    public void setData(List<AvatartModel> data) {
        mData = data;
    }

    public void setmCurrentIndex(int index) {
        mCurrentIndex = index;
    }

    @Override
    public int getCount() {
        // A null list shows no cells.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_avatar, parent, false);
        // A null entry passes a null icon to parseUri instead of throwing.
        AvatartModel item = mData.get(position);
        ((UnifyImageView) view.findViewById(R.id.avatar)).setImageURI(CommonUtils.parseUri(item == null ? null : item.getIcon()));
        // Visibility is set both ways because a recycled cell may carry another position's mark.
        view.findViewById(R.id.avatar_selected).setVisibility(position == mCurrentIndex ? View.VISIBLE : View.GONE);
        return view;
    }
}
