/*
 * Adapts a flat list of RoundsUIModel rows to three holder types, chosen from each row's type
 * field. Type 0 gives a title row, type 7 a rounds row that passes taps to the RoundClickListener,
 * and any other value a MatchViewHolder sized by mWidth. The fragment can empty the list through
 * clearItems, and setData swaps in both a new list and a new width.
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
import com.quaderel.news.news.match.MatchViewHolder;
import com.quaderel.news.stats.fragment.CommonDataFragment;
import com.quaderel.news.stats.holder.ScheduleRoundsViewHolder;

import java.util.List;

/**
 * A competition's schedule: the rounds row (type 7), title rows (type 0) and match rows (type 1), drawn as the
 * standings' match rows.
 */
public class CompetitionScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CommonDataFragment.Clearable {
    private Context mContext;
    private ScheduleRoundsViewHolder.RoundClickListener mListener;
    private List<RoundsUIModel> mItems;
    /**
     * Column width for match rows, passed to each match holder at creation and again at every
     * bind.
     */
    private int mWidth;

    public CompetitionScheduleAdapter(Context context, ScheduleRoundsViewHolder.RoundClickListener listener, List<RoundsUIModel> items, int width) {
        mContext = context;
        mListener = listener;
        mItems = items;
        mWidth = width;
    }

    /**
     * No change notification is sent here, so the shown rows update only when the caller notifies
     * the adapter.
     */
    public void setData(List<RoundsUIModel> items, int width) {
        mItems = items;
        mWidth = width;
    }

    @Override
    public void clearItems() {
        // The list is cleared in place, so a list shared with the caller is emptied too; a null
        // list is left alone.
        if (mItems != null) {
            mItems.clear();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 0 or 7 collapses to 1; for example, a row of type 3 is drawn as a
        // match row.
        int type = mItems.get(position).type;
        return type == 0 || type == 7 ? type : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == 0) {
            return new TitleHolder(inflater.inflate(R.layout.view_division_title, parent, false));
        }
        if (viewType == 7) {
            return new ScheduleRoundsViewHolder(inflater.inflate(R.layout.schedule_rounds_title, parent, false));
        }
        // Match rows get the width current at creation time.
        return new MatchViewHolder(inflater.inflate(R.layout.eliminated_item_per, parent, false), mWidth);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the row's type, picks the binding, so it always matches what
        // onCreateViewHolder built. Match holders get the width again because setData may have
        // changed it after they were created.
        RoundsUIModel model = mItems.get(position);
        if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).titleView.setText(model.title);
        } else if (holder instanceof ScheduleRoundsViewHolder) {
            ((ScheduleRoundsViewHolder) holder).bind(model.rounds, mListener);
        } else {
            ((MatchViewHolder) holder).setColumnWidths(mWidth);
            ((MatchViewHolder) holder).bind(mContext, model);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Holds the title text view of a view_division_title row.
     */
    static class TitleHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        TitleHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.view_division_title);
        }
    }
}
