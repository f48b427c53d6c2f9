/*
 * Keeps the loaded coin records and an int paging state, and derives the rows from both: one row
 * per record, plus a trailing footer row only while the state is 2 or 3. None of its setters
 * notify the RecyclerView, so callers must call a notify method after changing the records or the
 * state.
 */
package com.quaderel.news.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.model.CoinsRecordListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet's coin records and a footer that tells the paging state: 2 loading, 3 nothing more
 * (0 and the other states show no footer; 6 is set when the screen goes away).
 */
public class AFCoinsWalletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_RECORD = 0;
    private static final int TYPE_FOOTER = 1;

    private final Context mContext;
    private final List<CoinsRecordListModel> mRecords = new ArrayList<>();
    /**
     * Starts at 0, so no footer shows until a state is set.
     */
    private int mLoadingState;

    public AFCoinsWalletAdapter(Context context) {
        mContext = context;
    }

    public void setLoadingState(int state) {
        mLoadingState = state;
    }

    public void setRecords(List<CoinsRecordListModel> records) {
        // Replaces the records; a null list leaves the adapter empty.
        mRecords.clear();
        addRecords(records);
    }

    public void addRecords(List<CoinsRecordListModel> records) {
        if (records != null) mRecords.addAll(records);
    }

    public int getRecordCount() {
        return mRecords.size();
    }

    private boolean hasFooter() {
        return mLoadingState == 2 || mLoadingState == 3;
    }

    @Override
    public int getItemCount() {
        // For example, 5 records in state 2 give 6 rows, the last one a footer; in state 0 they
        // give 5 rows.
        return mRecords.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the last record is the footer.
        return position < mRecords.size() ? TYPE_RECORD : TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(
                viewType == TYPE_RECORD ? R.layout.item_coins_record : R.layout.item_coins_footer, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((TextView) view).setText(mLoadingState == 2 ? R.string.coins_loading : R.string.coins_no_more);
            return;
        }
        // Positive coins get a plus sign, so 5 shows as "+5", while -3 and 0 show as "-3" and "0".
        CoinsRecordListModel record = mRecords.get(position);
        ((TextView) view.findViewById(R.id.record_title)).setText(record.title);
        ((TextView) view.findViewById(R.id.record_time)).setText(record.create_time);
        ((TextView) view.findViewById(R.id.record_coins)).setText((record.coins > 0 ? "+" : "") + record.coins);
    }
}
