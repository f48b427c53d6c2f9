/*
 * Builds trophy groups for a FakeListView. Each group row shows a title of competition name and
 * count, above a nested grid RecyclerView of per-season entries driven by TrophyListAdapter. The
 * grid has four columns: entries with itemType 0 take one cell, and null or other entries span the
 * whole row. When a group has more than four entries, its CollapseView is shown and wired as the
 * listener of the inner adapter, whose expanded flag switches between the first four entries and
 * the full list. showTeam is passed down and decides whether entries show a team name.
 */
package com.quaderel.news.stats.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.model.TrophyInfoListModel;
import com.quaderel.news.model.TrophyInfoModel;
import com.quaderel.news.stats.view.CollapseView;
import com.quaderel.news.view.FakeListView;
import com.quaderel.news.view.LocaleTextView;
import com.quaderel.news.view.UnifyImageView;

import java.util.List;

public class TrophyAdapter extends FakeListView.FakeListAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<TrophyInfoListModel> data;
    private boolean showTeam;

    public TrophyAdapter(Context context, List<TrophyInfoListModel> data ,boolean showTeam) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.data = data;
        this.showTeam = showTeam;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public TrophyInfoListModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        TrophyGroupHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_trophy, null);
            holder = new TrophyGroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TrophyGroupHolder) convertView.getTag();
        }
        final TrophyInfoListModel info = getItem(position);

        // For example, competition_name "Cup" with times 3 gives "Cup X3".
        holder.titleView.setText(info.competition_name + " X" + info.times);

        // A fresh layout manager and inner adapter are made on every getView, so a recycled row
        // never keeps the previous group's grid. The expanded state is also reset each time.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // This position is the grid position and hides the outer one. A null entry or any
                // nonzero itemType spans all four columns.
                TrophyInfoModel topScorerEntity = info.lists.get(position);
                if (topScorerEntity == null) {
                    return 4;
                }
                if (topScorerEntity.itemType == 0) {
                    return 1;
                }
                return 4;
            }
        });

        holder.gridView.setLayoutManager(gridLayoutManager);
        holder.gridView.setHasFixedSize(true);
        // With nested scrolling off, the grid moves with the outer list instead of scrolling on
        // its own.
        holder.gridView.setNestedScrollingEnabled(false);
        TrophyListAdapter trophyListAdapter = new TrophyListAdapter(context, info.lists, info.trophy_img,showTeam);

        holder.gridView.setAdapter(trophyListAdapter);
        //是否需要显示倒三角 如果数量超过4个,才显示倒三角
        if (info.lists.size() > 4) {
            // The same view as holder.collapseView, looked up again. Pointing it at the new inner
            // adapter makes its clicks act on this group's grid.
            CollapseView zippperView = (CollapseView) convertView.findViewById(R.id.collapse_layout);
            zippperView.setVisibility(View.VISIBLE);
            zippperView.setCollapseListener(trophyListAdapter);
        } else {
            holder.collapseView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class TrophyListAdapter extends RecyclerView.Adapter implements CollapseView.CollapseListener {
        private LayoutInflater layoutInflater;
        private List<TrophyInfoModel> lists;
        /**
         * Starts true, and while it is true getItemCount caps the grid at four, so true means the
         * short view.
         */
        private boolean expanded = true;
        private String trophyImage;
        private Context context;
        private boolean showTeam;

        public TrophyListAdapter(Context context, List<TrophyInfoModel> lists, String trophyImage, boolean showTeam) {
            layoutInflater = LayoutInflater.from(context);
            this.showTeam = showTeam;
            this.lists = lists;
            this.trophyImage = trophyImage;
            this.context = context;
        }

        @Override
        public int getItemViewType(int position) {
            // Delegates to the base class, which returns 0, so every entry is created and bound as
            // a TrophyItemHolder whatever its itemType.
            return super.getItemViewType(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View subConvertView = layoutInflater.inflate(R.layout.item_sub_trophy, parent,false);
                return new TrophyItemHolder(subConvertView);
            } else if (viewType == 1) {
                View viewMoreView = layoutInflater.inflate(R.layout.stats_info_viewmore, parent,false);
                return new ViewMoreHolder(viewMoreView);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                TrophyItemHolder trophyItemHolder = (TrophyItemHolder) holder;
                TrophyInfoModel trophyInfo = getItem(position);
                trophyItemHolder.nameView.setText(trophyInfo.season_name);
                // The team line shows only when showTeam is on and the entry has a non-empty team
                // name; otherwise it is GONE.
                if (showTeam) {
                    if (!TextUtils.isEmpty(trophyInfo.team_name)) {
                        trophyItemHolder.teamView.setVisibility(View.VISIBLE);
                        trophyItemHolder.teamView.setText(trophyInfo.team_name);
                    }else {
                        trophyItemHolder.teamView.setVisibility(View.GONE);
                    }
                } else {
                    trophyItemHolder.teamView.setVisibility(View.GONE);
                }
                // Every entry in a group uses the group's trophy image, and it is set only when
                // the URL is non-empty.
                if (!TextUtils.isEmpty(trophyImage)) {
                    trophyItemHolder.iconView.setImageURI(Uri.parse(trophyImage));
                }
            }

        }

        @Override
        public int getItemCount() {
            // For example, 7 entries give 4 while expanded is true and 7 when it is false. 3
            // entries give 3 either way.
            if (lists == null || lists.isEmpty()) {
                return 0;
            }

            if (lists.size() <= 4) {
                return lists.size();
            }

            if (expanded) {
                return 4;
            }
            return lists.size();
        }

        @Override
        public void setExpanded(boolean expanded) {
            // Ignores an unchanged state so the grid is not rebound for nothing.
            if (expanded == this.expanded) {
                return;
            }
            this.expanded = expanded;
            notifyDataSetChanged();
        }

        @Override
        public boolean isExpanded() {
            return expanded;
        }

        public TrophyInfoModel getItem(int position) {
            return lists.get(position);
        }

        /**
         * Holder for the view-more layout, which has no views to bind.
         */
        class ViewMoreHolder extends RecyclerView.ViewHolder {
            public ViewMoreHolder(View itemView) {
                super(itemView);
            }
        }
    }

    static class TrophyItemHolder extends RecyclerView.ViewHolder {
        LocaleTextView nameView;
        TextView teamView;
        UnifyImageView iconView;

        TrophyItemHolder(@NonNull View itemView) {
            super(itemView);
            nameView = (LocaleTextView) itemView.findViewById(R.id.name);
            teamView = (TextView) itemView.findViewById(R.id.team);
            iconView = (UnifyImageView) itemView.findViewById(R.id.icon);
        }
    }

    /**
     * A plain holder stored as the tag of each group row in getView, not a RecyclerView holder.
     */
    static class TrophyGroupHolder {
        TextView titleView;
        RecyclerView gridView;
        com.quaderel.news.stats.view.CollapseView collapseView;

        TrophyGroupHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.title);
            gridView = (RecyclerView) view.findViewById(R.id.gridview);
            collapseView = (com.quaderel.news.stats.view.CollapseView) view.findViewById(R.id.collapse_layout);
        }
    }
}
