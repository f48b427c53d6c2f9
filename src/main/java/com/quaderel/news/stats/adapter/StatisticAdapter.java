/*
 * Binds a statistics table in which each row is either a header or a player line. A row whose data
 * is null is a header and takes its four columns from the header array; any other row shows rank,
 * player, team and count from its StatisticDataModel. Each row is given a fixed width when one is
 * set, otherwise it matches the parent. When the sidebar is visible, the team column is blanked.
 */
package com.quaderel.news.stats.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.model.data.StatisticDataModel;
import com.quaderel.news.model.data.StatisticUIModel;
import com.quaderel.news.stats.fragment.CommonDataFragment;

import java.util.List;

/**
 * A statistics table (scorers, assists ...): a header row, then one row a player; the top rows are marked.
 */
public class StatisticAdapter extends RecyclerView.Adapter<StatisticAdapter.RowHolder> implements CommonDataFragment.Clearable {
    private Context mContext;
    private List<StatisticUIModel> mItems;
    /**
     * Row width in pixels; 0 or less means match the parent width.
     */
    private int mWidth;
    private boolean mSidebarVisible;
    /**
     * Stored by the constructor and by setData.
     */
    private int mPosition;

    public StatisticAdapter(Context context, List<StatisticUIModel> items, int width, boolean sidebarVisible, int position) {
        mContext = context;
        mItems = items;
        mWidth = width;
        mSidebarVisible = sidebarVisible;
        mPosition = position;
    }

    /**
     * Does not notify the adapter; the caller refreshes it after swapping data.
     */
    public void setData(List<StatisticUIModel> items, int width, int position) {
        mItems = items;
        mWidth = width;
        mPosition = position;
    }

    @Override
    public void clearItems() {
        if (mItems != null) {
            mItems.clear();
        }
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(mContext).inflate(R.layout.feed_item_statistic, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        StatisticUIModel model = mItems.get(position);
        // Set on every bind because holders are recycled and may carry the width of an earlier
        // table.
        holder.itemView.getLayoutParams().width = mWidth > 0 ? mWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        if (model.data == null) {
            // the header row: rank, player, team, value
            String[] header = model.header;
            holder.rank.setText(column(header, 0));
            holder.name.setText(column(header, 1));
            // With the sidebar showing, the team column stays empty in both header and player
            // rows.
            holder.team.setText(mSidebarVisible ? "" : column(header, 2));
            holder.count.setText(column(header, 3));
            // Cleared here because a recycled holder may still carry the top-row mark of a player
            // line.
            holder.rank.setSelected(false);
            return;
        }
        StatisticDataModel data = model.data;
        holder.rank.setText(data.rank);
        holder.name.setText(data.person_name);
        holder.team.setText(mSidebarVisible ? "" : data.team_name);
        holder.count.setText(data.count);
        // Only top == 1 marks the rank; any other value, including 0, leaves it unmarked.
        holder.rank.setSelected(model.top == 1);
    }

    private static String column(String[] header, int index) {
        // Missing columns read as empty: a header of length 3 gives "" for index 3, and a null
        // header gives "" for all four.
        return header != null && header.length > index ? header[index] : "";
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        TextView rank;
        TextView name;
        TextView team;
        TextView count;

        RowHolder(View itemView) {
            super(itemView);
            rank = itemView.findViewById(R.id.statistic_rank);
            name = itemView.findViewById(R.id.statistic_name);
            team = itemView.findViewById(R.id.statistic_team);
            count = itemView.findViewById(R.id.statistic_count);
        }
    }
}
