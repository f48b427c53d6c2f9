/*
 * A RecyclerView adapter that shows a mixed list of live-match entries, match-event lists and GIF
 * or news lists, picking one of three holder layouts from each item's runtime class. At bind time
 * each item is stored as its row view's tag, and the click listeners read that tag back to decide
 * which screen to open. The values set through setCategory, setSourceTag and setDisplayMode are
 * read only when a live-match row is bound, so they should be set before binding.
 * newsClickListener is handed to the GIF-list holder, while event rows use a listener owned by
 * their own holder.
 */
package com.quaderel.news.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.entity.MatchEntity;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.model.NewsGifModel;
import com.quaderel.news.model.NewsMatchListModel;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.news.R;
import com.quaderel.news.news.match.NewsMatchViews.EventListHolder;
import com.quaderel.news.news.match.NewsMatchViews.GifListHolder;
import com.quaderel.news.news.match.NewsMatchViews.LiveMatchHolder;
import com.quaderel.news.news.match.NewsMatchHolders.MatchPhotoHolder;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.util.SensorsTracker;
import com.alnodor.news.core.scheme.MatchSchemer;
import com.alnodor.news.core.scheme.NewsCommentSchemer;
import com.alnodor.news.core.scheme.NewsImageGallery;
import com.alnodor.news.core.scheme.NewsSchemer;

import java.util.List;

public class NewsMatchAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Items of mixed classes, kept as the given reference; resolveViewType maps each by class, and
     * a null list gives a count of zero.
     */
    private List<Object> items;
    private String category;
    private String sourceTag;
    /**
     * Stays 0 until setDisplayMode is called; passed unchanged to the live-match holder.
     */
    private int displayMode;

    public NewsMatchAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view types must match resolveViewType: 0 live match, 1 event list, 2 GIF list.
        // resolveViewType only returns these three, so the null return at the end is never reached
        // through getItemViewType.
        if (viewType == 0) {
            return new LiveMatchHolder(LayoutInflater.from(context).inflate(R.layout.item_news_match_one_page_export_head_playing, parent, false));
        } else if (viewType == 1) {
            return new EventListHolder(LayoutInflater.from(context).inflate(R.layout.item_news_match_one_page_export_event_recycler_view, parent, false));
        } else if (viewType == 2) {
            return new GifListHolder(LayoutInflater.from(context).inflate(R.layout.item_news_match_one_page_export_recycler_view, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view type is recomputed from the item rather than taken from the holder, so both
        // calls see the same item class.
        int type = getItemViewType(position);
        Object data = items.get(position);
        // The tag is what matchClickListener and newsClickListener read back, so it has to be set
        // before any click can happen.
        holder.itemView.setTag(data);
        // Unknown classes also resolve to type 0, so a type-0 item that is not a NewsMatchEntity
        // is hidden instead of bound. For example, a CommentEntity in the list gets a live-match
        // holder with visibility GONE.
        if (type == 0) {
            if (data instanceof NewsMatchListModel.NewsMatchEntity) {
                ((LiveMatchHolder) holder).bindMatch((NewsMatchListModel.NewsMatchEntity) data, category, sourceTag, displayMode);
                holder.itemView.setOnClickListener(matchClickListener);
                // Visibility is reset explicitly because holders are recycled, and one hidden for
                // an unknown item may be reused for a real match.
                holder.itemView.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        } else if (type == 1) {
            ((EventListHolder) holder).bindEvents((NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel) data);
            // Event rows use the holder's own listener instead of one defined here.
            holder.itemView.setOnClickListener(((EventListHolder) holder).eventClickListener);
        } else if (type == 2) {
            ((GifListHolder) holder).bindGifs(newsClickListener, (NewsMatchListModel.NewsMatchGifModel) data);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return resolveViewType(items.get(position));
    }

    /**
     * Checks run in order and fall back to 0 for any other class, null included, which
     * onBindViewHolder then hides.
     */
    public int resolveViewType(Object data) {
        if (data instanceof NewsMatchListModel.NewsMatchEntity) {
            return 0;
        } else if (data instanceof NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel) {
            return 1;
        } else if (data instanceof NewsMatchListModel.NewsMatchGifModel) {
            return 2;
        }

        return 0;
    }

    /**
     * Handles two tag classes. A NewsGsonModel photo story opens the image gallery at index 0. Any
     * other NewsGsonModel opens an article page, turns the title "read" and sends tracking. A
     * NewsGifModel.ArchivesEntity only opens an article page, without extras or tracking.
     */
    private View.OnClickListener newsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof NewsGsonModel) {
                NewsGsonModel news = (NewsGsonModel) v.getTag();
                if (news.isPhotos()) {
                    Intent intent = new NewsImageGallery.Builder().setIndex(0).setNewsModel(news).build().toIntent(context);
                    ActivityOptionsCompat options = null;
                    // On Lollipop and later, when the clicked view carries a MatchPhotoHolder
                    // under R.id.glide_tag, the first grid view becomes the shared element. The
                    // context is cast to Activity here, so on this path it must be an Activity.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        if (v.getTag(R.id.glide_tag) instanceof MatchPhotoHolder) {
                            MatchPhotoHolder viewHolder = (MatchPhotoHolder) v.getTag(R.id.glide_tag);
                            final List<View> sharedElements = viewHolder.getGridViews();
                            if (sharedElements != null && !sharedElements.isEmpty()) {
                                options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, sharedElements.get(0), sharedElements.get(0).getTransitionName());
                            }
                        }
                    }
                    // Without a shared element, for example on older versions or with an empty
                    // grid, the gallery opens with the default animation.
                    if (options != null) {
                        context.startActivity(intent, options.toBundle());
                    } else {
                        context.startActivity(intent);
                    }
                } else {
                    // The scheme helper is tried first. Only when it returns null is a NewsSchemer
                    // intent built from the model's own fields.
                    Intent i = AppSchemeHelper.createIntentWithTitle(context, news.url, news.title, true);
                    if (i == null) {
                        NewsSchemer.Builder newsBuilder = new NewsSchemer.Builder();
                        i = newsBuilder.setId(news.id).setUrl(news.url).setTitle(news.title).setSourceUrl(news.source_url).setDisplayUrl(news.display_url).setQuickView(news.quickview).build().toIntent(context);
                    }
                    if (i != null) {
                        // Template and body are added only to article intents, never to the
                        // gallery intent.
                        i.putExtra("news_template", news.getTemplate());
                        i.putExtra("body", news.getBody());
                        context.startActivity(i);
                    }
                }
                // The title is recoloured to the read colour for both gallery and article clicks,
                // and only when the view contains a TextView with id title.
                if (v.findViewById(R.id.title) instanceof TextView) {
                    ((TextView) v.findViewById(R.id.title)).setTextColor(v.getContext().getResources().getColor(R.color.news_match_read));
                }

                SensorsTracker.SensorsEventBuilder eventBuilder = new SensorsTracker.SensorsEventBuilder()
                        .put("tab_id", 1)
                        .put("relate_parent_id", news.relate_parent_id)
                        .put("statistics_type", news.statistics_type)
                        .put("article_id", String.valueOf(news.id));
                // A subPosition of -1 means the item has no sub position, so the key is left out
                // of the event.
                if (news.subPosition != -1) {
                    eventBuilder.put("sub_position", String.valueOf(news.subPosition));
                }
                eventBuilder.setEventName("af_article_stat")
                        .sendAndFlush(BaseApplication.getCurrentApplication());
                // The click is reported with the same value 1 that is sent as tab_id above.
                AppWorker.reportNewsClick(BaseApplication.getCurrentApplication(), news, 1);
            } else if (v.getTag() instanceof NewsGifModel.ArchivesEntity) {
                NewsGifModel.ArchivesEntity news = (NewsGifModel.ArchivesEntity) v.getTag();
                Intent i = AppSchemeHelper.createIntentWithTitle(context, news.url, news.title, true);
                if (i == null) {
                    NewsSchemer.Builder newsBuilder = new NewsSchemer.Builder();
                    i = newsBuilder.setId(news.id).setUrl(news.url).setTitle(news.title).build().toIntent(context);
                }
                if (i != null) {
                    context.startActivity(i);
                }
            }
        }
    };

    /**
     * Converts the tagged NewsMatchEntity into a MatchEntity and opens the match screen on tab 4.
     * Tags of any other class are ignored.
     */
    private View.OnClickListener matchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof NewsMatchListModel.NewsMatchEntity) {
                NewsMatchListModel.NewsMatchEntity newsMatchEntity = (NewsMatchListModel.NewsMatchEntity) v.getTag();
                MatchSchemer.Builder builder = new MatchSchemer.Builder();
                Intent intent = builder.setMatchEntity(MatchEntity.parse(newsMatchEntity)).setMatchId(newsMatchEntity.match_id).setTab(4).build().toIntent(context);
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        }
    };

    /**
     * Opens the comment screen for a tagged CommentEntity, but only when it has an article with a
     * non-empty id, since that id is required for the intent.
     */
    private View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof CommentEntity) {
                CommentEntity item = (CommentEntity) v.getTag();
                if (item.getArticle() != null && !TextUtils.isEmpty(item.getArticle().getId())) {
                    NewsCommentSchemer.Builder builder = new NewsCommentSchemer.Builder();
                    Intent intent = builder.setArticleId(item.getArticle().getId()).setCommentId(item.getId()).build().toIntent(context);
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }
            }
        }
    };
}
