/*
 * Shows a mixed list of match-page items (match headers, event sections, titles, GIF sections,
 * news articles and comments) in one RecyclerView, choosing a row layout from each item's class.
 * resolveViewType maps an item to a numeric view type, and onCreateViewHolder and onBindViewHolder
 * branch on the same numbers. Each bound row view is tagged with its item, so the three click
 * listeners read that tag back to decide which screen to open. League name, season and layout type
 * are shared by every match header and are read only at bind time.
 */
package com.quaderel.news.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import com.quaderel.news.news.match.NewsMatchHolders.CommentViewHolder;
import com.quaderel.news.news.match.NewsMatchHolders.CompetitionHolder;
import com.quaderel.news.news.match.NewsMatchHolders.GifSectionHolder;
import com.quaderel.news.news.match.NewsMatchHolders.MatchEventSectionHolder;
import com.quaderel.news.news.match.NewsMatchHolders.MatchHeaderHolder;
import com.quaderel.news.news.match.NewsMatchHolders.MatchItemHolder;
import com.quaderel.news.news.match.NewsMatchHolders.MatchPhotoHolder;
import com.quaderel.news.news.match.NewsMatchHolders.MatchPreviewHolder;
import com.quaderel.news.news.match.NewsMatchHolders.PlayingStatusHolder;
import com.quaderel.news.news.match.NewsMatchHolders.TitleHolder;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.util.SensorsTracker;
import com.alnodor.news.core.scheme.MatchSchemer;
import com.alnodor.news.core.scheme.NewsCommentSchemer;
import com.alnodor.news.core.scheme.NewsImageGallery;
import com.alnodor.news.core.scheme.NewsSchemer;

import java.util.List;

public class MatchExportAdapter extends RecyclerView.Adapter {

    /**
     * Passed unchanged to every match header holder at bind time; it starts at 0 until
     * setLayoutType is called.
     */
    private int layoutType;
    private Context context;
    private String leagueName;
    private String season;
    private List<Object> items;
    /**
     * Handed to CommentViewHolder for its inner views, separate from commentItemClickListener,
     * which handles a click on the whole comment row.
     */
    private View.OnClickListener commentClickListener;

    /**
     * Keeps the given list reference, so later changes to that list show only after the caller
     * notifies the adapter.
     */
    public MatchExportAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The numbers here must match those returned by resolveViewType, because onBindViewHolder
        // casts each holder on the assumption that the same number built it.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_news_match_export_head_playing, parent, false);
            return new PlayingStatusHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_news_match_export_head_played, parent, false);
            return new CompetitionHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_news_match_export_head_fixture, parent, false);
            return new MatchPreviewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_news_match_export_event_recycler_view, parent, false);
            return new MatchEventSectionHolder(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_news_match_export_title, parent, false);
            return new TitleHolder(view);
        } else if (viewType == 5) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_news_match_export_recycler_view, parent, false);
            return new GifSectionHolder(view);
        } else if (viewType == 6) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_news_match_export_album, parent, false);
            return new MatchPhotoHolder(view);
        } else if (viewType == 7) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_news_match_export_mood, parent, false);
            return new MatchHeaderHolder(view);
        } else if (viewType == 8) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_news_match_export_article, parent, false);
            return new MatchItemHolder(view);
        } else if (viewType == 9) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_news_match_export_comment, parent, false);
            return new CommentViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the item at this position, so each cast below matches
        // the holder that onCreateViewHolder made for that type.
        int viewType = getItemViewType(position);
        Object item = items.get(position);
        // The item is tagged before binding because the click listeners receive only the view and
        // get the item back through getTag().
        holder.itemView.setTag(item);
        if (viewType == 0) {
            ((PlayingStatusHolder) holder).bind((NewsMatchListModel.NewsMatchEntity) item, leagueName, season, layoutType);
            // All three match header types (0, 1, 2) share matchClickListener, which opens the
            // match screen.
            holder.itemView.setOnClickListener(matchClickListener);
        } else if (viewType == 1) {
            ((CompetitionHolder) holder).bind((NewsMatchListModel.NewsMatchEntity) item, leagueName, season, layoutType);
            holder.itemView.setOnClickListener(matchClickListener);
        } else if (viewType == 2) {
            ((MatchPreviewHolder) holder).bind((NewsMatchListModel.NewsMatchEntity) item, leagueName, season, layoutType);
            holder.itemView.setOnClickListener(matchClickListener);
        } else if (viewType == 3) {
            ((MatchEventSectionHolder) holder).bind((NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel) item);
            // Event sections use the click listener owned by their holder instead of one of this
            // adapter's listeners.
            holder.itemView.setOnClickListener(((MatchEventSectionHolder) holder).clickListener);
        } else if (viewType == 4) {
            ((TitleHolder) holder).bind((NewsMatchListModel.TitleModel) item);
        } else if (viewType == 5) {
            ((GifSectionHolder) holder).bind(newsClickListener, (NewsMatchListModel.NewsMatchGifModel) item);
        } else if (viewType == 6) {
            ((MatchPhotoHolder) holder).bind((NewsMatchListModel.NewsMatchGsonModel) item);
            // The holder is kept on the view so the click can start a shared element transition.
            holder.itemView.setTag(R.id.glide_tag, holder);
            holder.itemView.setOnClickListener(newsClickListener);
        } else if (viewType == 7) {
            // Lines are drawn only at the edges of a run of consecutive mood items.
            boolean needBottomLine = getItemCount() <= position + 1 || getItemViewType(position + 1) != 7;
            // Testing position 0 first stops getItemViewType from being asked for position -1.
            boolean needTopLine = position == 0 || getItemViewType(position - 1) != 7;
            ((MatchHeaderHolder) holder).bind((NewsMatchListModel.NewsMatchGsonModel) item, needTopLine, needBottomLine);
            holder.itemView.setOnClickListener(newsClickListener);
        } else if (viewType == 8) {
            ((MatchItemHolder) holder).bind((NewsMatchListModel.NewsMatchGsonModel) item);
            holder.itemView.setOnClickListener(newsClickListener);
        } else if (viewType == 9) {
            ((CommentViewHolder) holder).bind((CommentEntity) item, commentClickListener);
            holder.itemView.setOnClickListener(commentItemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no position is ever bound and items.get is never
        // reached.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        return resolveViewType(item);
    }

    /**
     * Handles two kinds of tagged item: news articles (photo or ordinary) and GIF archive entries;
     * any other tag does nothing.
     */
    private View.OnClickListener newsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof NewsGsonModel) {
                NewsGsonModel model = (NewsGsonModel) v.getTag();
                if (model.isPhotos()) {
                    // Photo news opens the image gallery at index 0, the first picture.
                    NewsImageGallery.Builder schemer = new NewsImageGallery.Builder().setIndex(0).setNewsModel(model);
                    Intent intent = schemer.build().toIntent(context);
                    ActivityOptionsCompat option = null;
                    // Shared-element transitions need API 21; the context is cast to Activity on
                    // this path, so the adapter must be built with an Activity context.
                    if (Build.VERSION.SDK_INT >= 21) {
                        if (v.getTag(R.id.glide_tag) instanceof MatchPhotoHolder) {
                            MatchPhotoHolder photoHolder = (MatchPhotoHolder) v.getTag(R.id
                                    .glide_tag);
                            List gridViews = photoHolder.getGridViews();
                            if (gridViews != null && !gridViews.isEmpty()) {
                                // The first grid image is the shared element, matched by its own
                                // transition name.
                                option = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, (View) gridViews.get(0), ((View) gridViews.get(0)).getTransitionName());
                            }
                        }
                    }

                    // With no transition available (older API, no photo holder tag, or an empty
                    // grid), the gallery opens without animation.
                    if (option != null) {
                        context.startActivity(intent, option.toBundle());
                    } else {
                        context.startActivity(intent);
                    }
                } else {
                    // Tries the app's scheme helper first; only when it returns null is a
                    // NewsSchemer intent built from the article's own fields.
                    Intent intent = AppSchemeHelper.createIntentWithTitle(context, model.url, model.title, true);
                    if (intent == null) {
                        NewsSchemer.Builder builder = new NewsSchemer.Builder();
                        builder.setId(model.id).setUrl(model.url).setTitle(model.title).setSourceUrl(model.source_url).setDisplayUrl(model.display_url).setQuickview(model.quickview);
                        intent = builder.build().toIntent(context);
                    }
                    // When neither route gives an intent, nothing opens, but the title still
                    // changes to the read color and the click is still tracked.
                    if (intent != null) {
                        intent.putExtra("news_template", model.getTemplate());
                        intent.putExtra("body", model.getBody());
                        context.startActivity(intent);
                    }
                }
                // Marks the title as read by recoloring it, so the row shows it was opened without
                // waiting for a rebind.
                if (v.findViewById(R.id.title) instanceof TextView) {
                    ((TextView) v.findViewById(R.id.title)).setTextColor(v.getContext().getResources().getColor(R.color
                            .news_match_read));
                }

                // Sends an article-statistics event with tab id 1; sub_position is added only when
                // it is not -1.
                SensorsTracker.SensorsEventBuilder sensorsEventBuilder = new SensorsTracker.SensorsEventBuilder().put("tab_id", 1)
                        .put("relate_parent_id", model.relate_parent_id)
                        .put("statistics_type", model.statistics_type)
                        .put("article_id", String.valueOf(model.id));
                if (model.subPosition != -1) {
                    sensorsEventBuilder.put("sub_position", String.valueOf(model.subPosition));
                }
                sensorsEventBuilder.setEventName("af_article_stat")
                        .sendAndFlush(BaseApplication.getCurrentApplication());
                // Also reports the click to the app's worker with the value 1, separately from the
                // tracking event above.
                AppWorker.reportNewsClick(BaseApplication.getCurrentApplication(), model, 1);
            } else if (v.getTag() instanceof NewsGifModel.ArchivesEntity) {
                NewsGifModel.ArchivesEntity archivesEntity = (NewsGifModel.ArchivesEntity) v.getTag();
                Intent intent = AppSchemeHelper.createIntentWithTitle(context, archivesEntity.url, archivesEntity.title, true);
                if (intent == null) {
                    NewsSchemer.Builder builder = new NewsSchemer.Builder();
                    builder.setId(archivesEntity.id).setUrl(archivesEntity.url).setTitle(archivesEntity.title);
                    intent = builder.build().toIntent(context);
                }
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        }
    };

    /**
     * Opens the match screen only when the tag is a MatchEntity, passing a parsed copy, its relate
     * id and type 4.
     */
    private View.OnClickListener matchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof MatchEntity) {
                MatchEntity model = (MatchEntity) v.getTag();
                MatchSchemer.Builder builder = new MatchSchemer.Builder();
                builder.setMatch(MatchEntity.parse(model))
                        .setRelateId(model.relate_id)
                        .setType(4);
                Intent intent = builder.build().toIntent(context);
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        }
    };

    /**
     * Opens the comment screen for a tagged comment; it returns early when the comment has no
     * article or the article id is empty, because the screen needs the article id.
     */
    private View.OnClickListener commentItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof CommentEntity) {
                CommentEntity comment = (CommentEntity) v.getTag();
                if (comment.getArticle() == null || TextUtils.isEmpty(comment.getArticle().getId())) {
                    return;
                }
                Intent intent = new NewsCommentSchemer.Builder().setArticleId(comment.getArticle().getId())
                        .setCommentId(comment.getId())
                        .build()
                        .toIntent(context);
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        }
    };

    /**
     * Example: a NewsMatchEntity with status "Playing" gives 0, "Played" gives 1, and any other
     * status, null included, gives 2; a NewsMatchGsonModel gives 6 when it is photos and 8
     * otherwise. Any object of an unlisted class falls back to 0.
     */
    public int resolveViewType(Object data) {
        if (data instanceof NewsMatchListModel.NewsMatchEntity) {
            NewsMatchListModel.NewsMatchEntity matchEntity = (NewsMatchListModel.NewsMatchEntity) data;
            if ("Playing".equals(matchEntity.status)) {
                return 0;
            } else if ("Played".equals(matchEntity.status)) {
                return 1;
            } else {
                return 2;
            }
        } else if (data instanceof NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel) {
            return 3;
        } else if (data instanceof NewsMatchListModel.TitleModel) {
            return 4;
        } else if (data instanceof NewsMatchListModel.NewsMatchGifModel) {
            return 5;
        } else if (data instanceof NewsMatchListModel.NewsMatchGsonModel) {
            NewsMatchListModel.NewsMatchGsonModel newsModel = (NewsMatchListModel.NewsMatchGsonModel)data;
            if (newsModel.isPhotos()) {
                return 6;
            } else {
                return 8;
            }
        } else if (data instanceof CommentEntity) {
            return 9;
        }
        return 0;
    }

    /**
     * Does not notify the adapter, so only rows bound after this call show the new league name;
     * the same holds for the other setters below.
     */
    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setCommentClickListener(View.OnClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }
}
