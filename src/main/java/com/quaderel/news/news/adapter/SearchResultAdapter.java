/*
 * Shows search results as a list: each SearchViewModel becomes one row whose layout and holder are
 * chosen by its type, and one extra footer row always follows the last item. The footer's look
 * depends on mode and loading. In paging mode, while loading is set, binding the footer calls
 * onLoadMore. In history mode, tapping the footer calls onClearHistory. Subclasses supply the
 * three abstract callbacks. The nested holders bind the first entry of item.items, or the first
 * four for the grid row, and open the intent built from an entry's scheme when the row is tapped.
 */
package com.quaderel.news.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.news.R;
import com.quaderel.news.news.binding.ProgressBinding;
import com.quaderel.news.news.match.OnePageViewHolders;
import com.quaderel.news.news.model.SearchResponseModel;
import com.quaderel.news.news.model.SearchSugModel;
import com.quaderel.news.news.model.SearchViewModel;
import com.quaderel.news.util.LocaleUtil;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.view.UnifyImageView;
import com.alnodor.news.core.scheme.SearchSchemer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class SearchResultAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<SearchViewModel> items;
    private Context context;
    private boolean loading = false;
    /**
     * Read once when the adapter is built; NewsViewHolder compares each timestamp's year against
     * this instant, not against the time of binding.
     */
    private Calendar calendar = Calendar.getInstance();
    private OnePageViewHolders.OnePageActionListener callback;
    private View.OnClickListener clickListener;
    /**
     * Both formats take the application's locale; dayFormat is for timestamps in the same year as
     * calendar, yearFormat for all others.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd",
            LocaleUtil.getLocale(BaseApplication.getCurrentApplication()));
    private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy-MM-dd",
            LocaleUtil.getLocale(BaseApplication.getCurrentApplication()));
    /**
     * Selects the footer behaviour in onBindViewHolder: 0 is the paging footer, 1 is the
     * clear-history footer, and any other value hides the footer.
     */
    private int mode = 0;

    public SearchResultAdapter(Context context,
                               OnePageViewHolders.OnePageActionListener clickListener,
                               View.OnClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        callback = clickListener;
        this.clickListener = listener;
    }

    public void setItems(List<SearchViewModel> items) {
        // Plain setItems always returns the adapter to paging mode 0, which discards a mode set
        // earlier.
        setItemsWithMode(items, 0);
    }

    public void setItemsWithMode(List<SearchViewModel> items, int mode) {
        this.mode = mode;
        // Keeps the caller's list itself, so appendItems, clearItems and removeItem later change
        // that same list.
        this.items = items;
        notifyDataSetChanged();
    }

    public void appendItems(List<SearchViewModel> items) {
        // Creates a list only when none was set; otherwise the new items are added to the end of
        // the list last passed to setItems.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems(){
        // Notifies only when there was something to clear, so clearing an empty or null list
        // causes no rebind.
        if(this.items!=null&&!this.items.isEmpty()){
            this.items.clear();
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view types here must match the values items carry in SearchViewModel.type and the -2
        // that getItemViewType returns for the footer; any other type falls through to the null
        // return below.
        switch (viewType) {
            // Title
            case 0:
                return new TitleViewHolder(inflater.inflate(R.layout.item_search_title, parent, false));
            // Team
            case 1:
                return new ProfileViewHolder(inflater.inflate(R.layout.item_search_team, parent, false));
            // Players
            case 2:
                return new ProfileViewHolder(inflater.inflate(R.layout.item_search_player, parent, false));
            // People
            case 3:
                return new ProfileViewHolder(inflater.inflate(R.layout.item_search_people, parent, false));
            // Peoples
            case 4:
                return new GridViewHolder(inflater.inflate(R.layout.item_search_peoples, parent, false));
            // News
            case 5:
                return new NewsViewHolder(inflater.inflate(R.layout.item_search_news, parent, false));
            // OnePage
            case 6:
                return new OnePageViewHolders.ItemViewHolder(inflater.inflate(R.layout.item_news_one_page,
                        parent, false));
            // suggestion
            case -1:
                return new SuggestionViewHolder(inflater.inflate(R.layout.item_search_history, parent, false));
            // load more
            case -2:
                // RecyclerView.ViewHolder is abstract, so the footer needs an anonymous subclass;
                // the toString override only makes that subclass non-empty.
                return  new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_load_more, parent, false)){
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final int type = getItemViewType(position);
        // footer: loading, no more data, or clear search history depending on mode
        if (type == -2) {
            // The footer view is bound again on every pass, and each branch sets visibility
            // itself, because a reused footer keeps whatever the previous mode left on it.
            ProgressBinding mProgressBinding = DataBindingUtil.bind(holder.itemView);
            if(mode == 0 && loading) {
                mProgressBinding.progressBar.setVisibility(View.VISIBLE);
                mProgressBinding.hintView.setText(R.string.xlistview_header_hint_loading);
                mProgressBinding.hintView.setTextColor(Color.parseColor("#666666"));
                // The load is triggered during binding, so it fires again whenever the footer is
                // rebound while loading is still true; the subclass has to call setLoading(false)
                // to stop it.
                onLoadMore();
                mProgressBinding.container.setOnClickListener(null);
                mProgressBinding.container.setVisibility(View.VISIBLE);
            } else if (mode == 0) {
                // Paging mode with no load in progress shows the "no more data" hint and leaves
                // the footer without a click action.
                mProgressBinding.hintView.setText(R.string.xlistview_footer_hint_notdata);
                mProgressBinding.container.setBackgroundColor(Color.parseColor("#ffffff"));
                mProgressBinding.hintView.setTextColor(Color.parseColor("#8C9399"));
                mProgressBinding.container.setOnClickListener(null);
                mProgressBinding.container.setVisibility(View.VISIBLE);
                mProgressBinding.progressBar.setVisibility(View.GONE);
            } else if (mode == 1) {
                mProgressBinding.hintView.setText("Clear search history");
                mProgressBinding.container.setBackgroundColor(Color.parseColor("#ffffff"));
                mProgressBinding.hintView.setTextColor(Color.parseColor("#8C9399"));
                mProgressBinding.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClearHistory();
                    }
                });
                mProgressBinding.container.setVisibility(View.VISIBLE);
                mProgressBinding.progressBar.setVisibility(View.GONE);
            } else {
                mProgressBinding.container.setVisibility(View.GONE);
            }
            return;
        }
        // Safe to index items here, because the footer position has already returned and every
        // other position is below items.size().
        final SearchViewModel item = items.get(position);
        switch (type) {
            case -1:
                ((SuggestionViewHolder)holder).bind(item.sugModel);
                break;
            // title
            case 0:
                ((TitleViewHolder)holder).bind(item);
                break;
            // team, player, people
            case 1:
            case 2:
            case 3:
                ((ProfileViewHolder)holder).bind(item);
                break;
            case 4:
                ((GridViewHolder)holder).bind(item);
                break;
            case 5:
                ((NewsViewHolder)holder).bind(item);
                break;
            case 6:
                // The shared clickListener gets the whole SearchViewModel from the row's tag, and
                // the holder gets only the first entry's disp_data together with the adapter
                // position.
                holder.itemView.setTag(item);
                holder.itemView.setOnClickListener(clickListener);
                ((OnePageViewHolders.ItemViewHolder)holder).bind(callback, item.items.get(0).disp_data, position);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer always takes the last adapter position: with 3 items getItemCount is 4, so
        // position 3 returns -2 and positions 0 to 2 return their item's own type.
        if (position == getItemCount() - 1) {
            return -2;
        }
        final SearchViewModel item = items.get(position);
        return item.type;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows, so no footer is shown either; otherwise there is one
        // row more than there are items.
        return items != null && !items.isEmpty()? items.size() + 1: 0;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public abstract void onLoadMore();

    public abstract void onSuggestionClick(String query);

    public abstract void onClearHistory();

    public SearchViewModel getItem(int position) {
        // Returns null for the footer position, because that position equals items.size(), and
        // also for any out-of-range or negative index.
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    public void removeItem(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            items.remove(position);
            // the last row takes the footer with it
            notifyItemRangeRemoved(position, items.isEmpty() ? 2 : 1);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView moreView;
        public TitleViewHolder(@NonNull View v) {
            super(v);
            titleView = v.findViewById(R.id.title);
            moreView = v.findViewById(R.id.more);
        }

        /**
         * The "More >" link is shown only when item.more is non-empty. Tapping it builds a search
         * intent from item.more and item.title, and a null intent is ignored.
         */
        public void bind(final SearchViewModel item) {
            titleView.setText(item.title);
            if (TextUtils.isEmpty(item.more)) {
                moreView.setVisibility(View.GONE);
            } else {
                moreView.setVisibility(View.VISIBLE);
                moreView.setText("More >");
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new SearchSchemer.Builder()
                                .url(item.more)
                                .title(item.title)
                                .build()
                                .toIntent(v.getContext());
                        if (intent == null) {
                            return;
                        }
                        v.getContext().startActivity(intent);
                    }
                });
            }
        }
    }

    class ProfileViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView contentView;
        private TextView followView;
        private UnifyImageView iconView;
        private UnifyImageView pendantView;
        private View bgView;

        public ProfileViewHolder(@NonNull View v) {
            super(v);
            titleView = v.findViewById(R.id.title);
            contentView = v.findViewById(R.id.content);
            followView = v.findViewById(R.id.follow);
            iconView = v.findViewById(R.id.icon);
            pendantView = v.findViewById(R.id.pendant);
            bgView = v.findViewById(R.id.bg);
        }

        public void bind(SearchViewModel item) {
            // A row without a first entry is hidden rather than removed, so it still counts as an
            // adapter position; the next line shows it again when the holder is reused for a valid
            // item.
            if (item == null || item.items == null || item.items.isEmpty() || item.items.get(0) == null) {
                itemView.setVisibility(View.GONE);
                return;
            }
            if (itemView.getVisibility() != View.VISIBLE) {
                itemView.setVisibility(View.VISIBLE);
            }
            final SearchResponseModel.ItemsModel itemsModel = item.items.get(0);
            // The name is parsed as HTML, so markup in it (for example highlighted query terms) is
            // rendered; the description is set as plain text.
            titleView.setText(Html.fromHtml(itemsModel.name));
            if (TextUtils.isEmpty(itemsModel.description)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(itemsModel.description);
            }
            // The logo is always set, even when empty. The pendant badge is shown only when its
            // own string is non-empty.
            iconView.setImageURI(itemsModel.logo);
            if (!TextUtils.isEmpty(itemsModel.pendant)) {
                pendantView.setImageURI(itemsModel.pendant);
                pendantView.setVisibility(View.VISIBLE);
            } else {
                pendantView.setVisibility(View.GONE);
            }
            // A row gets a click handler only when its entry has a non-empty scheme; a reused row
            // loses the one of its last entry.
            if (!TextUtils.isEmpty(itemsModel.scheme)) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The scheme string is turned into an intent; a null result means nothing
                        // is launched.
                        final Intent intent = AppSchemeHelper.createIntentFromScheme(view.getContext(), itemsModel.scheme);
                        if (intent == null) {
                            return;
                        }
                        view.getContext().startActivity(intent);
                    }
                });
            } else {
                itemView.setOnClickListener(null);
            }
        }
    }

    class GridViewHolder extends RecyclerView.ViewHolder {

        private TextView firstTitle;
        private UnifyImageView firstIcon;
        private View firstBg;
        private TextView secondTitle;
        private UnifyImageView secondIcon;
        private View secondBg;
        private TextView thirdTitle;
        private UnifyImageView thirdIcon;
        private View thirdBg;
        private TextView fourthTitle;
        private UnifyImageView fourthIcon;
        private View fourthBg;
        
        public GridViewHolder(@NonNull View v) {
            super(v);
            firstTitle = v.findViewById(R.id.title1);
            firstIcon = v.findViewById(R.id.icon1);
            firstBg = v.findViewById(R.id.bg1);
            secondTitle = v.findViewById(R.id.title2);
            secondIcon = v.findViewById(R.id.icon2);
            secondBg = v.findViewById(R.id.bg2);
            thirdTitle = v.findViewById(R.id.title3);
            thirdIcon = v.findViewById(R.id.icon3);
            thirdBg = v.findViewById(R.id.bg3);
            fourthTitle = v.findViewById(R.id.title4);
            fourthIcon = v.findViewById(R.id.icon4);
            fourthBg = v.findViewById(R.id.bg4);
        }

        public void bind(SearchViewModel item) {
            // Fills the four cells from the first four entries in order. Missing entries become
            // null cells, and entries after the fourth are not shown.
            bindItem(item != null && item.items != null && item.items.size() > 0 ? item.items.get(0) : null,
                    firstTitle, firstIcon, firstBg);
            bindItem(item != null && item.items != null && item.items.size() > 1 ? item.items.get(1) : null,
                    secondTitle, secondIcon, secondBg);
            bindItem(item != null && item.items != null && item.items.size() > 2 ? item.items.get(2) : null,
                    thirdTitle, thirdIcon, thirdBg);
            bindItem(item != null && item.items != null && item.items.size() > 3 ? item.items.get(3) : null,
                    fourthTitle, fourthIcon, fourthBg);
        }

        private void bindItem(final SearchResponseModel.ItemsModel item,
                              TextView textView,
                              UnifyImageView unifyImageView,
                              View bg) {
            // A reused cell drops the click handler of its last entry.
            bg.setOnClickListener(null);
            if (item == null) {
                // INVISIBLE rather than GONE, so an empty cell keeps its space and the filled
                // cells stay in their grid positions, for example with only two entries.
                textView.setVisibility(View.INVISIBLE);
                unifyImageView.setVisibility(View.INVISIBLE);
            } else {
                textView.setVisibility(View.VISIBLE);
                unifyImageView.setVisibility(View.VISIBLE);
                textView.setText(Html.fromHtml(item.name));
                unifyImageView.setImageURI(item.logo);
                // The tap target is the cell's background view, not its title or icon, and it gets
                // a listener only when the entry has a non-empty scheme.
                if (!TextUtils.isEmpty(item.scheme)) {
                    bg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final Intent intent = AppSchemeHelper.createIntentFromScheme(view.getContext(), item.scheme);
                            if (intent == null) {
                                return;
                            }
                            view.getContext().startActivity(intent);
                        }
                    });
                }
            }
        }
    }

    class NewsViewHolder extends RecyclerView.ViewHolder {

        private UnifyImageView iconView;
        private TextView contentView;
        private TextView timeView;

        public NewsViewHolder(@NonNull View v) {
            super(v);
            iconView = v.findViewById(R.id.icon);
            contentView = v.findViewById(R.id.content);
            timeView = v.findViewById(R.id.time);
        }

        public void bind(SearchViewModel item) {
            if (item == null || item.items == null || item.items.isEmpty() || item.items.get(0) == null) {
                itemView.setVisibility(View.GONE);
                return;
            }
            if (itemView.getVisibility() != View.VISIBLE) {
                itemView.setVisibility(View.VISIBLE);
            }
            final SearchResponseModel.ItemsModel itemsModel = item.items.get(0);
            // The news row uses thumb and title, unlike the profile rows, which use logo and name;
            // the title is parsed as HTML.
            iconView.setImageURI(itemsModel.thumb);
            contentView.setText(Html.fromHtml(itemsModel.title));
            // Timestamps are in seconds and are multiplied by 1000 for Calendar and Date, which
            // expect milliseconds. A zero or negative value hides the time view.
            if (itemsModel.timestamp > 0) {
                LogUtils.logDebug("SearchAdapter", "" + itemsModel.timestamp);
                Calendar target = Calendar.getInstance();
                target.setTimeInMillis(itemsModel.timestamp * 1000);
                // Only the year is compared, so a story from the same year as calendar shows as
                // "MM-dd", and every other story shows the full "yyyy-MM-dd".
                if (calendar.get(Calendar.YEAR) == target.get(Calendar.YEAR)) {
                    timeView.setText(dayFormat.format(new Date(itemsModel.timestamp * 1000)));
                } else {
                    timeView.setText(yearFormat.format(new Date(itemsModel.timestamp * 1000)));
                }
                timeView.setVisibility(View.VISIBLE);
            } else {
                timeView.setVisibility(View.GONE);
            }

            // As in the profile row, the listener is replaced or cleared on every bind, so a
            // reused row never opens the previous story's scheme.
            if (!TextUtils.isEmpty(itemsModel.scheme)) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Intent intent = AppSchemeHelper.createIntentFromScheme(view.getContext(), itemsModel.scheme);
                        if (intent == null) {
                            return;
                        }
                        view.getContext().startActivity(intent);
                    }
                });
            } else {
                itemView.setOnClickListener(null);
            }
        }
    }

    class SuggestionViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public SuggestionViewHolder(@NonNull View v) {
            super(v);
            titleView = v.findViewById(R.id.title);
        }

        public void bind(final SearchSugModel sug) {
            // A null suggestion returns before anything is set, so a reused row keeps the text and
            // click handler of the suggestion it showed before.
            if (sug == null) {
                return;
            }
            titleView.setText(Html.fromHtml(sug.disp));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the suggestion's query string, not the HTML display text, back to the
                    // subclass.
                    onSuggestionClick(sug.query);
                }
            });
        }
    }
}
