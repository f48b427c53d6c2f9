/*
 * A ListView BaseAdapter that shows each RankingGsonModel as a title text plus a
 * RankingDataItemView filled from the model's customTab. Rows come from the data_ranking_item
 * layout and use the view-holder pattern: the holder is stored as the row's tag and read back when
 * a view is recycled. setList swaps the list and notifies the view.
 */
package com.quaderel.news.stats.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.model.gson.RankingGsonModel;
import com.quaderel.news.stats.view.RankingDataItemView;

import java.util.List;

public class RankingDataAdapter extends BaseAdapter{
    private Context mContext;
    private List<RankingGsonModel> list;
    class ItemHolder {
        TextView titleView;
        RankingDataItemView itemView;
    }

    public RankingDataAdapter(Context context, List<RankingGsonModel> list) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the model's getItemType. A null entry falls back to the base class's
        // type.
        if(list.get(position) != null) {
            return list.get(position).getItemType();
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed here, and every id is 0. Use getList to reach the data.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Assumes the entry at this position is non-null, because its customTab and title are read
        // unguarded below.
        final RankingGsonModel dataEntity = list.get(position);
        ItemHolder holder = null;
        if (convertView == null) {
            convertView=LayoutInflater.from(mContext).inflate(R.layout.data_ranking_item, null);
            holder = new ItemHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.itemView = (RankingDataItemView) convertView.findViewById(R.id.item_view);
            // Saving the holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // Both views are set on every call, so a recycled row never keeps the previous entry's
        // content.
        holder.itemView.setUpView(dataEntity.customTab);
        holder.titleView.setText(dataEntity.title);
        return convertView;
    }

    public List<RankingGsonModel> getList() {
        return list;
    }

    public void setList(List<RankingGsonModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
