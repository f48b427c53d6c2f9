// Stand-in for the ad-placing library (com.admob) classes that the app does not hold: it places the
// ad slots in the app's AdPositionTable and asks the Google Mobile Ads stand-in (NativeAdLoader) to
// fill them, which fills none; lists keep just their own items.
package com.admob.core;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.admob.core.config.AdMobConfig;
import com.admob.core.positioning.AdPositioning;
import com.admob.view.AdMobViewFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Wraps a RecyclerView adapter and passes its items through; with no ad filled, positions are equal. */
public class AdMobRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter mAdapter;
    private final Activity mActivity;
    private List<Integer> mFixedPositions = new ArrayList<>();
    private int mInterval = Integer.MAX_VALUE;
    private List<Integer> mSpecialPositions = new ArrayList<>();
    private AdPositionTable mPositions = AdPositionTable.Companion.createEmpty();
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            for (int i = 0; i < itemCount; i++) {
                notifyItemMoved(fromPosition + i, toPosition + i);
            }
        }
    };

    @SuppressWarnings("rawtypes")
    public AdMobRecyclerAdapter(Activity activity, RecyclerView.Adapter adapter, AdMobConfig config) {
        mAdapter = adapter;
        mActivity = activity;
        mFixedPositions = new ArrayList<>(config.getFixedPositions());
        mInterval = config.getAdInterval();
        setHasStableIds(adapter.hasStableIds());
        adapter.registerAdapterDataObserver(mObserver);
    }

    public void setViewFactory(AdMobViewFactory factory) {
    }

    /** Places the slots and asks for an ad in each one below the list's end; none is filled, so the slots stay empty. */
    public void loadAds(String adUnitId) {
        mPositions = AdPositionTable.Companion.createPositions(new AdPositioning.AdMobConfig(mFixedPositions, mInterval), mSpecialPositions);
        for (int slot = mPositions.findKey(-1); slot >= 0 && slot < getItemCount(); slot = mPositions.findKey(slot)) {
            new NativeAdLoader(mActivity, adUnitId, new NativeAdLoader.Listener() {
                @Override
                public void onNativeLoad(LoadedNativeAd nativeAd) {
                }

                @Override
                public void onNativeFail(int errorCode, int extraCode) {
                }
            }).loadAd();
        }
    }

    /** Drops the slots. */
    public void reset() {
        mPositions = AdPositionTable.Companion.createEmpty();
    }

    public void destroy() {
        mAdapter.unregisterAdapterDataObserver(mObserver);
    }

    public boolean isAdPosition(int position) {
        return mPositions.containsPosition(position);
    }

    public int toOriginalPosition(int position) {
        int original = mPositions.countBefore(position);
        return original < 0 ? position : original;
    }

    public int toAdapterPosition(int originalPosition) {
        return mPositions.toPosition(originalPosition);
    }

    /** The ad unit to load for each ad row. */
    public void addPositionId(Map<Integer, String> positionIds) {
    }

    /** Rows that must not take an ad. */
    public void setSpecialPositions(List<Integer> positions) {
        mSpecialPositions = new ArrayList<>(positions);
    }

    /** Fixed ad rows, then one every interval rows. */
    public void setAdPositions(List<Integer> positions, int interval) {
        mFixedPositions = new ArrayList<>(positions);
        mInterval = interval;
    }

    /** The first ad row, then one every interval rows. */
    public void setAdPositions(int start, int interval) {
        setAdPositions(Collections.singletonList(start), interval);
    }

    /** Rows were put in before position. */
    public void onItemsInserted(int position) {
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount() + mPositions.getPositions().length;
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        mAdapter.onBindViewHolder(holder, position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        mAdapter.onBindViewHolder(holder, position, payloads);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        mAdapter.onViewRecycled(holder);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        mAdapter.onViewAttachedToWindow(holder);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        mAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mAdapter.onDetachedFromRecyclerView(recyclerView);
    }
}
