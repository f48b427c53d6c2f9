/*
 * Shows FifaUIModel rows that mix header rows and ranking rows, chosen by each model's type field.
 * Type 0 rows use the common item layout and a PlayerRankViewHolder, which is resized to the
 * column mode and then bound. Any other type uses the title layout and the nested
 * FifaHeaderHolder, whose three text views get the model's first three header strings. setData
 * replaces the list and the mode without notifying, and clearItems empties the shared list in
 * place.
 */
package com.quaderel.news.stats.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.model.data.FifaUIModel;
import com.quaderel.news.stats.fragment.CommonDataFragment;
import com.quaderel.news.stats.holder.PlayerRankViewHolder;

import java.util.List;

public class FifaAdapter extends RecyclerView.Adapter implements CommonDataFragment.Clearable {

    private List<FifaUIModel> items;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Column mode from the col argument, applied to each ranking row through resizeColumns.
     */
    private int mode;

    public FifaAdapter(Context context, List<FifaUIModel> items, int col) {
        this.items = items;
        this.context = context;
        this.mode = col;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public FifaUIModel getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        // Returns null for an out-of-range position. Assumes items is non-null.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        FifaUIModel item = getItem(position);
        if (item != null) {
            return item.type;
        }
        // Null entries report type 0, so they get a PlayerRankViewHolder.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every nonzero type gets a FifaHeaderHolder, but onBindViewHolder fills a header only
        // when the type is 1.
        if(viewType != 0){
            View itemView = layoutInflater.inflate(R.layout.fifa_common_title_item_layout, parent, false);
            return new FifaHeaderHolder(itemView);
        }else{
            View itemView = layoutInflater.inflate(R.layout.fifa_common_item_layout, parent, false);
            return new PlayerRankViewHolder(itemView);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= 0 && position < items.size()) {
            int type = getItemViewType(position);
            if(type != 0){
                if (type == 1) {//fifa title
                    FifaHeaderHolder fifaHeaderHolder = (FifaHeaderHolder) holder;
                    FifaUIModel item = items.get(position);
                    // All three views are set to empty text so a recycled header holder shows
                    // nothing left over from its last row.
                    if(item == null){
                        fifaHeaderHolder.teamView.setText("");
                        fifaHeaderHolder.monthView.setText("");
                        fifaHeaderHolder.lastMonthView.setText("");
                    }else{
                        String[] header = item.header;
                        // The header needs at least three entries. For example, a header of length
                        // 2 fails the check, so all three views are cleared rather than filled in
                        // part. A null or empty string in any slot becomes empty text.
                        if (header != null && header.length > 2){
                            fifaHeaderHolder.teamView.setText(TextUtils.isEmpty(header[0])?"" : header[0]);
                            fifaHeaderHolder.monthView.setText(TextUtils.isEmpty(header[1])?"" : header[1]);
                            fifaHeaderHolder.lastMonthView.setText(TextUtils.isEmpty(header[2])?"" : header[2]);
                        } else {
                            fifaHeaderHolder.teamView.setText("");
                            fifaHeaderHolder.monthView.setText("");
                            fifaHeaderHolder.lastMonthView.setText("");
                        }
                    }
                }
            }else{// fifa common item
                PlayerRankViewHolder rankViewHolder = (PlayerRankViewHolder) holder;
                // Type 0 rows are resized to the current mode before binding, the same as in the
                // other column adapters.
                rankViewHolder.resizeColumns(mode).bindFifa(context, getItem(position));
            }
        }
    }


    @Override
    public void clearItems() {
        if (items != null) {
            items.clear();
        }
    }

    public void setData(List<FifaUIModel> items, int col) {
        this.items = items;
        this.mode = col;
    }

    /**
     * Holds the three text views of the title layout. They are looked up once when the holder is
     * created, so binding does not search the view tree again.
     */
    static class FifaHeaderHolder extends RecyclerView.ViewHolder{

        TextView teamView;
        TextView monthView;
        TextView lastMonthView;

        public FifaHeaderHolder(View itemView) {
            super(itemView);
            teamView = (TextView) itemView.findViewById(R.id.team);
            monthView = (TextView) itemView.findViewById(R.id.month);
            lastMonthView = (TextView) itemView.findViewById(R.id.last_month);
        }
    }
}
