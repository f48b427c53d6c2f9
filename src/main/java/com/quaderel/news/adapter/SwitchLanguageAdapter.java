/*
 * Language picker adapter. Each row shows an item's name and flag, and marks the item whose code
 * equals the code given at construction. A tap hands the item itself to the listener. The current
 * code is fixed for the adapter's life, so marking another language needs a new adapter.
 */
package com.quaderel.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.entity.SwitchLanguageItemEntity;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.UnifyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The language list: flag, name and a mark on the language in use.
 */
public class SwitchLanguageAdapter extends RecyclerView.Adapter<SwitchLanguageAdapter.Holder> {

    public interface ItemClickListener {
        void onItemClick(SwitchLanguageItemEntity item);
    }

    private final Context mContext;
    private final ItemClickListener mListener;
    private final String mCurrentCode;
    private List<SwitchLanguageItemEntity> mData = new ArrayList<>();

    public SwitchLanguageAdapter(Context context, ItemClickListener listener, List<SwitchLanguageItemEntity> data, String currentCode) {
        mContext = context;
        mListener = listener;
        mCurrentCode = currentCode;
        setData(data);
    }

    public void setData(List<SwitchLanguageItemEntity> data) {
        // A null list becomes an empty one, so getItemCount never meets null. A given list is kept
        // as is, and no redraw follows, so the caller notifies after it.
        mData = data == null ? new ArrayList<SwitchLanguageItemEntity>() : data;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_switch_language, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final SwitchLanguageItemEntity item = mData.get(position);
        holder.name.setText(item.getLocation_name());
        holder.logo.setImageURI(CommonUtils.parseUri(item.getNation_logo()));
        // A null item code never matches. Otherwise codes must be exactly equal, so "en" matches
        // "en" but not "EN".
        holder.selected.setVisibility(item.getLocation_code() != null && item.getLocation_code().equals(mCurrentCode)
                ? View.VISIBLE : View.GONE);
        // The click listener captures the bound item, so a tap reports that item rather than
        // whatever sits at the position later.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps are ignored.
                if (mListener != null) mListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final UnifyImageView logo;
        final TextView name;
        final View selected;

        Holder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.language_logo);
            name = itemView.findViewById(R.id.language_name);
            selected = itemView.findViewById(R.id.language_selected);
        }
    }
}
