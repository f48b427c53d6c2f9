/*
 * Shows one card per PlayerDataDetailModel with competition short name, season and team labels,
 * followed by a stack of PlayerStatisticsTableView tables. The tables are rebuilt into the
 * statistics container on every bind. A model with a non-empty list gets one table. Otherwise each
 * entry of items becomes its own titled table, and a status row toggles between showing all tables
 * and showing only the first. The model's open flag holds that choice, so it survives recycling
 * and rebinding. setData replaces the list and calls notifyDataSetChanged.
 */
package com.quaderel.news.stats.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.stats.entity.PlayerDataDetailModel;
import com.quaderel.news.stats.entity.PlayerDataItemModel;
import com.quaderel.news.stats.entity.PlayerDataList;
import com.quaderel.news.stats.view.PlayerStatisticsTableView;
import com.quaderel.news.view.LocaleTextView;

import java.util.List;

public class PlayerDataAdapter extends RecyclerView.Adapter {

    private List<PlayerDataDetailModel> items;
    private Context context;

    public PlayerDataAdapter(Context context, List<PlayerDataDetailModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public PlayerDataDetailModel getItem(int position) {
        // No bounds or null check. It relies on RecyclerView asking only for positions below
        // getItemCount.
        return items.get(position);
    }

    public void setData(List<PlayerDataDetailModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_player_match_data, parent, false);
        return new PlayerDataHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlayerDataDetailModel item = getItem(position);
        if (item == null) {
            return;
        }

        PlayerDataHolder playerDataHolder = (PlayerDataHolder) holder;
        // Each label is set when its part is present and cleared otherwise.
        if (item.competition != null) {
            playerDataHolder.league.setText(item.competition.short_name);
        } else {
            playerDataHolder.league.setText("");
        }

        if (item.season != null) {
            playerDataHolder.season.setText(item.season.name);
        } else {
            playerDataHolder.season.setText("");
        }

        if (item.team != null) {
            playerDataHolder.team.setText(item.team.name);
        } else {
            playerDataHolder.team.setText("");
        }

        // Holders are recycled, so the container is emptied first. Without this, tables from the
        // previously bound card would pile up.
        playerDataHolder.statistics.removeAllViews();
        List<PlayerDataList> list = item.list;
        if ((list != null) && (item.list.size() > 0)) {
            PlayerStatisticsTableView playerStatisticsTableView = new PlayerStatisticsTableView(context);
            // The last argument is never below 4. For example, a list of 2 entries passes 4 and a
            // list of 6 passes 6.
            playerStatisticsTableView.setupView(null, item.list, item.list.size() >= 4 ? item.list.size() : 4);
            playerDataHolder.statistics.addView(playerStatisticsTableView);
            // The single-table case has no toggle row. setChildrenVisible still runs, but with
            // only one child, index 0 always stays visible.
            playerDataHolder.statusLayout.setVisibility(View.GONE);
            setChildrenVisible(playerDataHolder.statistics, item.open);
        } else if ((item.items != null) && (item.items.size() > 0)) {
            // Null entries are skipped, so a child's index in the container can differ from its
            // index in items.
            for (int i = 0; i < item.items.size(); i++) {
                PlayerDataItemModel playerDataItemModel = item.items.get(i);
                if (playerDataItemModel != null) {
                    PlayerStatisticsTableView playerStatisticsTableView = new PlayerStatisticsTableView(context);
                    playerStatisticsTableView.setupView(playerDataItemModel.title, playerDataItemModel.data, 4);
                    playerDataHolder.statistics.addView(playerStatisticsTableView);
                }
            }

            playerDataHolder.statusLayout.setVisibility(View.VISIBLE);
            // When open is true all tables show; when it is false only the first table shows.
            setChildrenVisible(playerDataHolder.statistics, item.open);
            playerDataHolder.status.setText(item.open ? context.getString(R.string.statistics_close) : context.getString(R.string.statistics_open));
            if (item.open) {
                playerDataHolder.statusIcon.setImageResource(R.drawable.player_data_open);
            } else {
                playerDataHolder.statusIcon.setImageResource(R.drawable.player_data_hide);
            }
            // A new listener is set on every bind, capturing this item and holder. It flips the
            // model's open flag so the choice holds when the row is bound again later.
            playerDataHolder.statusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.open = !item.open;
                    if (item.open) {
                        setChildrenVisible(playerDataHolder.statistics, true);
                        playerDataHolder.status.setText(context.getString(R.string.statistics_close));
                        playerDataHolder.statusIcon.setImageResource(R.drawable.player_data_open);
                    } else {
                        setChildrenVisible(playerDataHolder.statistics, false);
                        playerDataHolder.status.setText(context.getString(R.string.statistics_open));
                        playerDataHolder.statusIcon.setImageResource(R.drawable.player_data_hide);
                    }

                }
            });
        } else {
            // With neither list present, the container stays empty after removeAllViews and the
            // toggle row is hidden.
            playerDataHolder.statusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows every child when isVisible is true; otherwise keeps only child 0. For example, three
     * tables collapsed leave the first VISIBLE and the second and third GONE.
     */
    private void setChildrenVisible(ViewGroup container, boolean isVisible) {
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);
            if (isVisible) {
                child.setVisibility(View.VISIBLE);
            } else {
                if (i == 0) {
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Caches the card's views, looked up once per inflated row.
     */
    static class PlayerDataHolder extends RecyclerView.ViewHolder {

        TextView league;
        TextView team;
        LocaleTextView season;
        LinearLayout statistics;
        ImageView statusIcon;
        TextView status;
        ConstraintLayout statusLayout;

        PlayerDataHolder(View view) {
            super(view);
            league = (TextView) view.findViewById(R.id.league);
            team = (TextView) view.findViewById(R.id.team);
            season = (LocaleTextView) view.findViewById(R.id.season);
            statistics = (LinearLayout) view.findViewById(R.id.statistics);
            statusIcon = (ImageView) view.findViewById(R.id.status_icon);
            status = (TextView) view.findViewById(R.id.status);
            statusLayout = (ConstraintLayout) view.findViewById(R.id.status_layout);
        }
    }
}
