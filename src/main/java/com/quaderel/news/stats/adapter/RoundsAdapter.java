/*
 * Renders a competition's rounds as rows of different kinds chosen by RoundsUIModel.type: 0
 * division title with an optional toggle, 1 eliminated row, 2 and 4 standings rows, 3 description
 * text, 5 bracket tree, 6 tree header. onCreateViewHolder and onBindViewHolder must agree on this
 * mapping, because binding casts the holder according to the item's type. Clicks on the title
 * toggle and on the tree header go to the KnockOutListener set by setKnockOutListener. setData
 * swaps the list and the column count without notifying.
 */
package com.quaderel.news.stats.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.model.data.RoundsUIModel;
import com.quaderel.news.stats.fragment.CommonDataFragment;
import com.quaderel.news.stats.holder.EliminatedHolder;
import com.quaderel.news.stats.holder.StandingsViewHolder;
import com.quaderel.news.stats.holder.TreeTopHolder;
import com.quaderel.news.stats.holder.TreeViewHolder;

import java.util.List;

public class RoundsAdapter extends RecyclerView.Adapter implements CommonDataFragment.Clearable {
    private final String logTag = "RankingAdapter";
    private Context context;
    List<RoundsUIModel> items;
    /**
     * Passed to EliminatedHolder and TreeViewHolder when they are created, and to standings
     * holders on every bind. A new value from setData therefore reaches eliminated and tree rows
     * only through holders created afterwards.
     */
    private int columnCount;
    private LayoutInflater layoutInflater;
    private KnockOutListener listener;

    public RoundsAdapter(Context context, List<RoundsUIModel> items, int columnCount) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.items = items;
        this.columnCount = columnCount;
    }

    public void setData(List<RoundsUIModel> items, int columnCount) {
        this.items = items;
        this.columnCount = columnCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0: {
                View view = layoutInflater.inflate(R.layout.view_division_title, parent, false);
                viewHolder = new TitleHolder(view);
                break;
            }
            case 1: {
                View view = layoutInflater.inflate(R.layout.eliminated_item_per, parent, false);
                viewHolder = new EliminatedHolder(view, columnCount);
            }
            break;
            case 2:
            case 4: {
                View view = layoutInflater.inflate(R.layout.standings_common_item_layout, parent, false);
                viewHolder = new StandingsViewHolder(view);
                break;
            }
            case 3: {
                View view = layoutInflater.inflate(R.layout.view_data_ranking_description, parent, false);
                // The description row reuses TitleHolder with a different layout. Only titleView
                // is bound for type 3.
                viewHolder = new TitleHolder(view);
                break;
            }
            case 5: {
                View view = layoutInflater.inflate(R.layout.layout_tree_view_new, null);
                TreeViewHolder treeViewHolder = new TreeViewHolder(view, columnCount);
                viewHolder = treeViewHolder;
                break;
            }
            case 6: {
                View view = layoutInflater.inflate(R.layout.item_tree_view_top, parent, false);
                viewHolder = new TreeTopHolder(view);
                break;
            }
        }
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= 0 && position < items.size()) {
            final RoundsUIModel roundsUIModel = items.get(position);
            switch (roundsUIModel.type) {
                case 0: {
                    TitleHolder titleHolder = (TitleHolder) holder;
                    titleHolder.titleView.setText(roundsUIModel.title);
                    // A titleType of 0 gets one background colour; every other titleType gets the
                    // other.
                    holder.itemView.setBackgroundResource(roundsUIModel.titleType == 0 ? R.color.lib_color_bg6 : R.color.lib_color_bg8);
                    // The toggle shows only for titleType 0 with a nonzero knockOutShow.
                    // knockOutShow 1 shows the open string and 2 shows the close string; any other
                    // nonzero value shows the toggle with empty text.
                    boolean needShow = roundsUIModel.titleType == 0 && roundsUIModel.knockOutShow != 0;
                    titleHolder.toggleView.setVisibility(needShow ? View.VISIBLE : View.GONE);
                    if (needShow) {
                        String letters = "";
                        if (roundsUIModel.knockOutShow == 1) {
                            letters = context.getString(R.string.open);
                        } else if (roundsUIModel.knockOutShow == 2) {
                            letters = context.getString(R.string.close);
                        }
                        titleHolder.toggleView.setText(letters);
                        titleHolder.toggleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (RoundsAdapter.this.listener != null) {
                                    // Sends the clicked row's current knockOutShow value. The
                                    // adapter itself does not change that value; the listener
                                    // decides what happens next.
                                    RoundsAdapter.this.listener.onToggle(roundsUIModel.knockOutShow);
                                }
                            }
                        });
                    } else {
                        // Cleared so a recycled title holder does not keep an old label.
                        titleHolder.toggleView.setText("");
                    }
                    break;
                }
                case 1: {
                    EliminatedHolder eliminatedHolder = (EliminatedHolder) holder;
                    eliminatedHolder.bindRounds(context, roundsUIModel);
                }
                break;
                case 2:
                case 4: {
                    StandingsViewHolder standingsViewHolder = (StandingsViewHolder) holder;
                    // The column count is applied on every bind, so standings holders follow the
                    // latest value from setData.
                    standingsViewHolder.resizeColumns(columnCount);
                    standingsViewHolder.bindRounds(context, roundsUIModel);
                    break;
                }
                case 3: {
                    TitleHolder titleHolder = (TitleHolder) holder;
                    titleHolder.titleView.setText(roundsUIModel.title);
                    break;
                }
                case 5: {
                    TreeViewHolder treeViewHolder = (TreeViewHolder) holder;
                    // The tree holder receives the whole list, not just this row's model.
                    treeViewHolder.bindTree(context, items);
                    break;
                }
                case 6: {
                    TreeTopHolder treeTopHolder = (TreeTopHolder) holder;
                    // Binds the listener held at bind time. A later setKnockOutListener reaches
                    // this header only after it is bound again.
                    treeTopHolder.bindListener(listener);
                    break;
                }
            }
        }
    }

    @Override
    public void clearItems() {
        if (items != null) {
            items.clear();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list, an out-of-range position, or a null entry all map to type 0, the
        // title row.
        if (items == null || items.isEmpty() || items.size() <= position || items.get(position) == null) {
            return 0;
        }
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Shared by division titles and description rows. toggleView is only bound for type 0.
     */
    class TitleHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        TextView toggleView;

        public TitleHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.view_division_title);
            toggleView = itemView.findViewById(R.id.view_division_title2);
        }
    }

    /**
     * Receives the knockOutShow value of the title row whose toggle was tapped.
     */
    public interface KnockOutListener {
        void onToggle(int knockOutShow);
    }

    public void setKnockOutListener(KnockOutListener listener) {
        this.listener = listener;
    }
}
