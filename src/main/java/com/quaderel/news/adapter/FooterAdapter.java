/*
 * Base for list adapters that end in one load-more footer row. Subclasses give the data count and
 * handle their data rows. This class counts the footer, places it right after the last data row
 * and binds it from the stored state. Changing the state redraws only the footer row, while
 * turning the footer on or off redraws the whole list.
 */
package com.quaderel.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;

/**
 * List adapter with a load-more footer after its data rows (view type 100). Footer states:
 * 0 / 1 more to load, 2 / 4 loading, 3 no more, 5 load failed, 6 / 7 hidden.
 */
public abstract class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_FOOTER = 100;

    protected Context mContext;
    private boolean mFooterEnabled = true;
    private int mFooterState;

    public FooterAdapter(Context context) {
        mContext = context;
    }

    /**
     * Number of data rows, without the footer.
     */
    public abstract int getDataCount();

    @Override
    public int getItemCount() {
        // With 5 data rows and the footer on, the count is 6 and the footer sits at position 5.
        return getDataCount() + (mFooterEnabled ? 1 : 0);
    }

    public boolean isFooterPosition(int position) {
        // The position equal to the data count is the row after the last data row; with the footer
        // off, no position matches.
        return mFooterEnabled && position == getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Every data row gets type 0; a subclass with more data types overrides this and keeps
        // TYPE_FOOTER for the footer position.
        return isFooterPosition(position) ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the footer layout whatever the view type, so a subclass overrides this to
        // create its data rows.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_footer, parent, false);
        return new FooterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only footer holders are bound here; data rows are left to the subclass.
        if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).bind(mFooterState);
        }
    }

    public void setFooterState(int state) {
        mFooterState = state;
        // The state is stored even while the footer is off, so it shows once the footer is turned
        // back on.
        if (mFooterEnabled) {
            notifyItemChanged(getDataCount());
        }
    }

    public int getFooterState() {
        return mFooterState;
    }

    public void setPullLoadEnable(int state) {
        setFooterState(state);
    }

    public void setFooterEnabled(boolean enabled) {
        // Returns early when nothing changes; otherwise the item count changes by one, so all rows
        // are redrawn.
        if (mFooterEnabled == enabled) return;
        mFooterEnabled = enabled;
        notifyDataSetChanged();
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public View footer;
        public View footerView;
        public ProgressBar progress;
        public TextView hint;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footer = itemView;
            footerView = itemView;
            progress = itemView.findViewById(R.id.footer_progress);
            hint = itemView.findViewById(R.id.footer_hint);
        }

        public void bind(int state) {
            // States 6 and 7 collapse the footer, and 2 and 4 show the spinner. The text is
            // loading for 2 and 4, no-more for 3, failed for 5, and the more hint for 0, 1 and any
            // other value.
            boolean hidden = state == 6 || state == 7;
            boolean loading = state == 2 || state == 4;
            footer.setVisibility(hidden ? View.GONE : View.VISIBLE);
            progress.setVisibility(loading ? View.VISIBLE : View.GONE);
            int text;
            if (loading) {
                text = R.string.views_footer_loading;
            } else if (state == 3) {
                text = R.string.views_footer_no_more;
            } else if (state == 5) {
                text = R.string.views_footer_failed;
            } else {
                text = R.string.views_footer_more;
            }
            hint.setText(text);
        }
    }
}
