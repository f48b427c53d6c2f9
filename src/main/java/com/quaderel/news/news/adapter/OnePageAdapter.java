/*
 * Shows a feed of OnePageModel pages with one extra load-more footer row after the last page, and
 * leaves paging and visibility handling to a subclass. getItemViewType gives the last position the
 * footer type 1. For any other page it checks video ads, image ads, time marks and then the page's
 * type string with its author or channel count. Binding the footer calls onLoadMore while loading
 * is enabled, and attach, detach and time-mark clicks are passed on to the abstract hooks. The
 * action listener given to the constructor receives close clicks from match and ad rows and is
 * also passed to the holders and views that bind pages.
 */
package com.quaderel.news.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.news.R;
import com.quaderel.news.news.view.OnePageMatchExportView;
import com.quaderel.news.news.view.OnePageRecommendView;
import com.quaderel.news.news.view.OnePageSingleRecommendView;
import com.quaderel.news.news.match.OnePageViewHolders.ItemViewHolder;
import com.quaderel.news.news.match.OnePageViewHolders.LoadingViewHolder;
import com.quaderel.news.news.match.OnePageViewHolders.OnePageActionListener;
import com.quaderel.news.news.match.OnePageViewHolders.QuotedViewHolder;
import com.quaderel.news.util.NetworkUtils;
import com.alnodor.news.core.model.OnePageModel;
import com.ralvador.ads.sdk.model.AdsRequestModel;
import com.ralvador.ads.sdk.ui.AdsOnePagePictureView;
import com.ralvador.ads.sdk.ui.AdsOnePageVideoView;

import java.util.ArrayList;
import java.util.List;

public abstract  class OnePageAdapter extends RecyclerView.Adapter {

    private List<OnePageModel> pages;
    private final String logTag = "OnePageAdapter";
    private Context context;
    private View.OnClickListener itemClickListener;
    private OnePageActionListener callback;
    /**
     * Starts as true, so the first time the footer is bound it already asks for more pages.
     */
    private boolean loadMoreEnabled = true;
    private String pageTitle;
    private String pageSubtitle;
    /**
     * Created on first use by getAdsRequest and then reused for every ad row.
     */
    private AdsRequestModel adsRequest;

    public OnePageAdapter(Context context, OnePageActionListener callback, View.OnClickListener itemClickListener, String pageTitle, String pageSubtitle) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.callback = callback;
        this.pageTitle = pageTitle;
        this.pageSubtitle = pageSubtitle;
    }

    /**
     * A null or empty list is ignored; otherwise the backing list is created on first use, the
     * pages are added to its end, and the whole adapter is refreshed.
     */
    public void appendPages(List<OnePageModel> pages) {
        if (pages != null && !pages.isEmpty()) {
            if (this.pages == null) {
                this.pages = new ArrayList<>();
            }
            this.pages.addAll(pages);
            notifyDataSetChanged();
        }
    }

    /**
     * Reuses the existing list by clearing it; unlike appendPages the argument goes straight to
     * addAll, so it must be non-null, and an empty list leaves only the footer.
     */
    public void setPages(List<OnePageModel> pages) {
        if (this.pages == null) {
            this.pages = new ArrayList<>();
        } else {
            this.pages.clear();
        }
        this.pages.addAll(pages);
        notifyDataSetChanged();
    }

    /**
     * Matches with equals(), and returns -1 when the model is absent or there are no pages.
     */
    public int indexOfPage(OnePageModel onePageModel) {
        if (pages != null && !pages.isEmpty()) {
            return pages.indexOf(onePageModel);
        }
        return -1;
    }

    /**
     * An out-of-range position is silently ignored; there is no notify call, so the caller must
     * refresh the row to see the new page.
     */
    public void replacePage(OnePageModel onePageModel, int pos) {
        if (pages != null && !pages.isEmpty() && pos >= 0 && pos < pages.size()) {
            pages.set(pos, onePageModel);
        }
    }

    public OnePageModel getLastPage() {
        if (pages != null && !pages.isEmpty()) {
            return pages.get(pages.size() - 1);
        }
        return null;
    }

    /**
     * Expects the page list to exist; an out-of-range position returns null.
     */
    public OnePageModel getPage(int position) {
        if (position >= 0 && position < pages.size()) {
            return pages.get(position);
        }
        return null;
    }

    public List<OnePageModel> getPages() {
        return pages;
    }

    /**
     * Page indexes and adapter positions are the same because the footer always comes after every
     * page, so the removed index can be passed straight to notifyItemRemoved.
     */
    public void removePage(int index) {
        pages.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Passes close-button clicks from ad and match rows to the action listener, and does nothing
     * when there is none.
     */
    private View.OnClickListener delegateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callback == null) {
                return;
            }
            callback.onCloseClick(v);
        }
    };

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null for any view type without a case below.
        RecyclerView.ViewHolder result = null;
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.item_news_one_page, parent, false);
                // The item click listener is attached once, when the view is created, so it is not
                // set again on each bind.
                view.setOnClickListener(itemClickListener);
                result = new ItemViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false);
                result = new LoadingViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.item_news_one_page_match_export, parent, false);
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps views
                // that bind themselves in onBindViewHolder.
                result = new RecyclerView.ViewHolder(view) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.item_one_page_time_mark, parent, false);
                result = new RecyclerView.ViewHolder(view) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
                break;
            case 4:
                // Types 4 and 7 use the same layout, and types 5 and 8 the same view; they differ
                // only in the last argument given to setupView at bind time, 0 for author
                // recommendations and 1 for channel recommendations.
                view = LayoutInflater.from(context).inflate(R.layout.item_one_page_single_recommend, parent, false);
                result = new RecyclerView.ViewHolder(view) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
                break;
            case 5:
                OnePageRecommendView recommendView = new OnePageRecommendView(context);
                result = new RecyclerView.ViewHolder(recommendView) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
                break;
            case 6:
                view = LayoutInflater.from(context).inflate(R.layout.item_news_one_page_comment, parent, false);
                view.setOnClickListener(itemClickListener);
                result = new QuotedViewHolder(view);
                break;
            case 7:
                view = LayoutInflater.from(context).inflate(R.layout.item_one_page_single_recommend, parent, false);
                result = new RecyclerView.ViewHolder(view) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
                break;
            case 8:
                OnePageRecommendView channelsView = new OnePageRecommendView(context);
                result = new RecyclerView.ViewHolder(channelsView) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
                break;
            case 9:
                view = LayoutInflater.from(context).inflate(R.layout.ads_one_page_picture_view, parent, false);
                // The ad close button goes through delegateClickListener, so closing an ad reaches
                // callback.onCloseClick.
                view.findViewById(R.id.mopub_close_btn).setOnClickListener(delegateClickListener);
                result = new RecyclerView.ViewHolder(view) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
                break;
            case 10:
                view = LayoutInflater.from(context).inflate(R.layout.ads_one_page_video_view, parent, false);
                view.findViewById(R.id.mopub_close_btn).setOnClickListener(delegateClickListener);
                result = new RecyclerView.ViewHolder(view) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
                break;

        }

        return result;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            ((LoadingViewHolder) holder).setLoading(loadMoreEnabled, true);
            if (loadMoreEnabled) {
                onLoadMore();
            }
            return;
        }

        // Positions before the footer are always below pages.size(), so this lookup is in range.
        OnePageModel onePageModel = pages.get(position);
        switch (getItemViewType(position)) {
            case 0:
                ((ItemViewHolder) holder).bind(callback, onePageModel, position);
                break;
            case 2:
                ((OnePageMatchExportView) holder.itemView).setupView(onePageModel, delegateClickListener, pageTitle, pageSubtitle, position);
                break;
            case 3:
                // A new listener is created on every bind and simply forwards to the subclass.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTimeMarkClick();
                    }
                });
                break;
            case 4:
                ((OnePageSingleRecommendView) holder.itemView).setupView(callback, onePageModel, 0);
                break;
            case 5:
                ((OnePageRecommendView) holder.itemView).setupView(callback, onePageModel, 0);
                break;
            case 6:
                ((QuotedViewHolder) holder).bind(context, callback, onePageModel);
                break;
            case 7:
                ((OnePageSingleRecommendView) holder.itemView).setupView(callback, onePageModel, 1);
                break;
            case 8:
                ((OnePageRecommendView) holder.itemView).setupView(callback, onePageModel, 1);
                break;
            case 9:
                ((AdsOnePagePictureView) holder.itemView).setupView(onePageModel.adsModel, getAdsRequest());
                break;
            case 10:
                ((AdsOnePageVideoView) holder.itemView).setupView(onePageModel.adsModel, getAdsRequest(), NetworkUtils.getNetworkType(context) == 0);
                break;
        }
    }

    // Lazily builds the ad request shared by all ad items.
    private AdsRequestModel getAdsRequest() {
        if (adsRequest == null) {
            AdsRequestModel.Builder builder = new AdsRequestModel.Builder();
            adsRequest = builder.type("tab").typeId("2").build();
        }

        return adsRequest;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only a player that is still playing is released when its row is recycled; a paused
        // player is left as it is.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            if (itemViewHolder.binding.mediaLayout.getPlayer() != null && itemViewHolder.binding.mediaLayout.getPlayer().isPlaying()) {
                itemViewHolder.binding.mediaLayout.getPlayer().release();
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) when the position is not
        // known, so the subclass hooks may receive -1.
        onViewAttached(holder.getAdapterPosition());
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        onViewDetached(holder.getAdapterPosition());
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the load-more footer.
        if (position == getItemCount() - 1) {
            return 1;
        } else {
            OnePageModel onePageModel = pages.get(position);
            // Ad checks come first, and the video check before the image check, so a page whose ad
            // has both is shown as a video ad.
            if (onePageModel.adsModel != null && onePageModel.adsModel.ad_source != null && onePageModel.adsModel.ad_source.video != null && !onePageModel.adsModel.ad_source.video.isEmpty()) {
                return 10;
            }
            if (onePageModel.adsModel != null && onePageModel.adsModel.ad_source != null && onePageModel.adsModel.ad_source.image != null && !onePageModel.adsModel.ad_source.image.isEmpty()) {
                return 9;
            }
            // A page with id 0 and no type is a time mark.
            if (onePageModel.id == 0 && TextUtils.isEmpty(onePageModel.type)) {
                return 3;
            }
            if ("match".equals(onePageModel.type)) {
                return 2;
            } else if ("recommend".equals(onePageModel.type) && onePageModel.authors != null && onePageModel.authors.size() == 1) {
                return 4;
            } else if ("recommend".equals(onePageModel.type) && onePageModel.authors != null && onePageModel.authors.size() > 1) {
                return 5;
            } else if ("comment".equals(onePageModel.type)) {
                return 6;
            } else if ("recommend_channel".equals(onePageModel.type) && onePageModel.channels != null && onePageModel.channels.size() == 1) {
                return 7;
            } else if ("recommend_channel".equals(onePageModel.type) && onePageModel.channels != null && onePageModel.channels.size() > 1) {
                return 8;
            }
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        // An empty page list still counts one row, the footer; only a null list gives zero rows.
        return pages == null ? 0 : pages.size() + 1;
    }

    /**
     * Called when the footer is bound while loading is enabled.
     */
    public abstract void onLoadMore();
    public abstract void onViewAttached(int position);
    public abstract void onViewDetached(int position);
    public abstract void onTimeMarkClick();
}
