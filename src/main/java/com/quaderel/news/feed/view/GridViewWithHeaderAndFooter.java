/*
 * Lets a GridView show full-width header and footer rows around a ListAdapter's items. Each header
 * or footer sits in a FrameLayout that measures to the grid's inner width. The inner
 * WrapperAdapter counts one grid row of cells for each header and footer, and pads the items to
 * whole rows. The first cell of each header or footer row returns its container, and the other
 * cells are invisible fillers. The click listener takes the header cells off each position, so
 * callers get positions in their own adapter.
 */
package com.quaderel.news.feed.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid with full-width header and footer rows. Each header or footer takes a whole row (its
 * other cells stay empty); item clicks report the position in the grid's own adapter.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();
    private ListAdapter mAdapter;
    private DataSetObserver mObserver;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        mHeaders.add(wrap(view));
    }

    public void addFooterView(View view) {
        mFooters.add(wrap(view));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Detaches the previous adapter's observer so its changes no longer reach the grid.
        if (mAdapter != null && mObserver != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            mObserver = null;
        }
        mAdapter = adapter;
        // mAdapter must be set first, because the WrapperAdapter constructor reads it and
        // registers mObserver on it; a null adapter clears the grid with no wrapper.
        super.setAdapter(adapter == null ? null : new WrapperAdapter());
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // header cells come first; footer cells give positions past the adapter's count
                int itemPosition = position - mHeaders.size() * columns();
                // Example: 2 headers in 3 columns shift positions by 6, so position 7 reports item
                // 1, and positions 0 to 5 (header cells) are dropped without a call.
                if (itemPosition >= 0) {
                    listener.onItemClick(parent, view, itemPosition, id);
                }
            }
        });
    }

    /**
     * When getNumColumns reports less than 1, this falls back to 1, so the counts, divisions and
     * modulo in the adapter never divide by zero.
     */
    private int columns() {
        int columns = getNumColumns();
        return columns > 0 ? columns : 1;
    }

    /** A holder that measures as wide as the grid, so the row's first cell spans the row. */
    private View wrap(View view) {
        FrameLayout container = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Only the width is forced, to the grid's width minus its padding; the height spec
                // passes through, so the row takes the content's height.
                int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                        - GridViewWithHeaderAndFooter.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        container.addView(view);
        return container;
    }

    private class WrapperAdapter extends BaseAdapter {

        WrapperAdapter() {
            // Forwards the wrapped adapter's change and invalidation events to the grid through
            // this wrapper; the observer is kept in the outer field so setAdapter can unregister
            // it.
            mObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            };
            mAdapter.registerDataSetObserver(mObserver);
        }

        private int headerCells() {
            return mHeaders.size() * columns();
        }

        /** The items, padded to whole rows. */
        private int itemCells() {
            int columns = columns();
            // Rounds up to whole rows: 7 items in 3 columns give (7 + 2) / 3 * 3 = 9 cells, two of
            // them fillers.
            return (mAdapter.getCount() + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            // Example: 1 header, 7 items, 1 footer and 3 columns give 3 + 9 + 3 = 15 cells.
            return headerCells() + itemCells() + mFooters.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            int itemPosition = position - headerCells();
            return itemPosition >= 0 && itemPosition < mAdapter.getCount() ? mAdapter.getItem(itemPosition) : null;
        }

        @Override
        public long getItemId(int position) {
            int itemPosition = position - headerCells();
            return itemPosition >= 0 && itemPosition < mAdapter.getCount() ? mAdapter.getItemId(itemPosition) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header, footer and filler cells are disabled in isEnabled, so not every item is
            // enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int itemPosition = position - headerCells();
            return itemPosition >= 0 && itemPosition < mAdapter.getCount() && mAdapter.isEnabled(itemPosition);
        }

        @Override
        public int getViewTypeCount() {
            // Header, footer and filler cells report ITEM_VIEW_TYPE_IGNORE, so they are not
            // recycled and need no type of their own.
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int itemPosition = position - headerCells();
            return itemPosition >= 0 && itemPosition < mAdapter.getCount() ? mAdapter.getItemViewType(itemPosition) : ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int columns = columns();
            int itemPosition = position - headerCells();
            if (itemPosition >= 0 && itemPosition < mAdapter.getCount()) {
                return mAdapter.getView(itemPosition, convertView, parent);
            }
            View row = null;
            if (itemPosition < 0) {
                // Header cells come before any item, so position / columns is the header's row;
                // with 3 columns, position 4 is in header 1.
                row = mHeaders.get(position / columns);
            } else if (itemPosition >= itemCells()) {
                // Cells between the last item and itemCells() leave row null and become fillers
                // made from the last item.
                row = mFooters.get((itemPosition - itemCells()) / columns);
            }
            // Returns the header or footer container only for the first cell of its row.
            if (row != null && position % columns == 0) {
                return row;
            }
            // the other cells of a header, footer or last item row stay empty; GridView takes a row's height from
            // its last cell, so they are as tall as the header or footer, or are an unseen copy of the last item
            View cell = row != null ? new View(getContext()) : mAdapter.getView(mAdapter.getCount() - 1, null, parent);
            // A filler in a header or footer row copies that row's current height; a filler after
            // the items gets no minimum height, since it is the last item's view made invisible.
            cell.setMinimumHeight(row != null ? row.getHeight() : 0);
            cell.setVisibility(INVISIBLE);
            return cell;
        }
    }
}
