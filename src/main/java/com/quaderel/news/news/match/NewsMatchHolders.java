/*
 * Builds the rows of a match news feed as RecyclerView holders and adapters: article headers, a
 * photo grid, a horizontal GIF strip, a match event timeline, comments, section titles and score
 * cards. Most holders keep the last bound model and rewrite a view only when that field is new,
 * empty before or changed, so rebinding the same data touches few views. The score-card holders
 * share BaseMatchHolder.bind, which fills the team and score views and calls the subclass
 * bindStatus while boundEntity still holds the previous entity. It then stores the new entity and
 * builds the event rows and redirect labels. A blinking live-minute marker keeps its
 * ObjectAnimator in a view tag, so cancelBlink can stop the old one before a recycled view starts
 * another.
 */
package com.quaderel.news.news.match;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.entity.MatchEntity;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.model.NewsGifModel;
import com.quaderel.news.model.NewsMatchListModel;
import com.quaderel.news.model.NewsPhotoModel;
import com.quaderel.news.model.RedirectModel;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.news.R;
import com.quaderel.news.news.fragment.NewsLatestFragment;
import com.quaderel.news.news.view.NewsMatchEventView;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.ReadStatusManager;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.util.TextUtil;
import com.quaderel.news.util.TimeUtils;
import com.quaderel.news.view.BetAdsView;
import com.quaderel.news.view.UnifyImageView;
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager;
import com.alnodor.news.core.scheme.NewsImageGallery;
import com.alnodor.news.core.scheme.TeamSchemer;

import java.util.ArrayList;
import java.util.List;

public class NewsMatchHolders {
    /**
     * Looks up the animator stored under the given tag key and cancels it. MatchEventAdapter and
     * PlayingStatusHolder store their infinite blink animators under R.id.point and
     * R.id.flicker_view and call this first, so a recycled view does not run two animators on the
     * same alpha. The tag is not cleared, so a later call may cancel an animator that has already
     * stopped, which does nothing.
     */
    private static void cancelBlink(View view, int key) {
        Object previous = view.getTag(key);
        if (previous instanceof ObjectAnimator) {
            ((ObjectAnimator) previous).cancel();
        }
    }

    /**
     * Text row for a match article: a mood icon chosen from model.mood, the title, the time, and a
     * divider that is hidden on the last row.
     */
    public static class MatchHeaderHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView moodIcon;
        public TextView titleView;
        public TextView timeView;
        private View dividerView;

        /**
         * Last model passed to bind, or null before the first bind. It is compared field by field
         * with the next model so unchanged text and icons are not set again.
         */
        public NewsMatchListModel.NewsMatchGsonModel boundMatch;

        public MatchHeaderHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            moodIcon = itemView.findViewById(R.id.header);
            titleView = itemView.findViewById(R.id.title);
            timeView = itemView.findViewById(R.id.time);
            dividerView = itemView.findViewById(R.id.line);
        }

        /**
         * A null model returns at once and leaves every view as it was. addTopMargin gives the row
         * a 10dp top margin, otherwise 0, and isLastItem hides the divider.
         */
        public void bind(NewsMatchListModel.NewsMatchGsonModel model, boolean addTopMargin, boolean isLastItem) {
            if (model == null) {
                return;
            }
            // The icon is reset only on the first bind or when mood changes. Mood -1 maps to the
            // unfavorable drawable, 1 to the favorable one and any other value, such as 0 or 5, to
            // the neutral one.
            if (boundMatch == null || boundMatch.mood != model.mood) {
                int defMoodResId;
                if (model.mood == -1) {
                    defMoodResId = R.drawable.icon_mood_unfavorable;
                } else if (model.mood == 1) {
                    defMoodResId = R.drawable.icon_mood_favorable;
                } else {
                    defMoodResId = R.drawable.icon_mood_neutral;
                }
                moodIcon.setBackgroundResource(defMoodResId);
            }

            // The title is set when nothing was bound before, when the previous title was empty or
            // when it differs. The time below uses the same three-way test.
            if (boundMatch == null || TextUtils.isEmpty(boundMatch.title) || !boundMatch.title.equals(model.title)) {
                titleView.setText(model.title);
            }

            if (boundMatch == null || TextUtils.isEmpty(boundMatch.time_show) || !boundMatch.time_show.equals(model.time_show)) {
                timeView.setText(model.time_show);
            }
            // The read color is applied on every bind, not only when the model changes, so an
            // article marked read since the last bind is recolored even if the model is the same
            // object.
            if (ReadStatusManager.getInstance().isRead(model.id)) {
                titleView.setTextColor(titleView.getContext().getResources().getColor(R.color.news_match_read));
                timeView.setTextColor(titleView.getContext().getResources().getColor(R.color.news_match_read));
            } else {
                titleView.setTextColor(Color.parseColor("#FFBDBFC2"));
                timeView.setTextColor(Color.parseColor("#FFBDBFC2"));
            }


            dividerView.setVisibility(isLastItem ? View.GONE : View.VISIBLE);

            // The cast expects the item view's params to be RecyclerView.LayoutParams. The margin
            // is set to 0 in the else case so a recycled row does not keep the 10dp from an
            // earlier bind.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            layoutParams.topMargin = addTopMargin ? CommonUtils.dpToPx(itemView.getContext(), 10.0f) : 0;

            // Stored last, so the checks above always compare against the model from the previous
            // call.
            boundMatch = model;
        }
    }

    /**
     * Article row with a title, an optional picture count, a comment count and a nested grid of at
     * most nine thumbnails. The layout is built in bind, and only for models with three or more
     * pictures.
     */
    public static class MatchPhotoHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView countView;

        public TextView commentCountView;
        public ImageView commentIcon;
        public RecyclerView recyclerView;

        /**
         * Replaced on every successful bind; getGridViews exposes the cell views it inflates.
         */
        private PhotoGridAdapter photoAdapter;

        private NewsMatchListModel.NewsMatchGsonModel boundMatch;
        /**
         * Set in bind before the decoration is attached. It is used both as the vertical gap
         * between rows and as the total horizontal gap between two columns.
         */
        private int verticalSpacing;
        /**
         * 2 for exactly four pictures, otherwise 3. The decoration and the row checks read it at
         * layout time.
         */
        private int spanCount;

        /**
         * A single instance is kept so bind can remove it before adding it again. This keeps
         * exactly one copy on the grid, where adding a new decoration each time would add up the
         * offsets.
         */
        private RecyclerView.ItemDecoration gridDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, View view, RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every cell gets the spacing above it; the first row is reset to 0 just below.
                outRect.top = verticalSpacing;

                // totalCount is the number of child views currently attached to the grid, and the
                // last-row check uses it as the item count.
                int position = parent.getChildLayoutPosition(view);
                int totalCount = parent.getChildCount();

                if (isInFirstRow(position)) {
                    outRect.top = 0;
                }

                if (isInLastRow(position, totalCount)) {
                    outRect.bottom = 0;
                }

                // With this sentinel span count the horizontal offsets are left as they are.
                if (spanCount == Integer.MAX_VALUE) {
                    return;
                }

                // spread the horizontal gaps evenly over the columns
                float horizontalSpacingAverage = (spanCount - 1) * verticalSpacing * 1.0f / spanCount;

                // Worked example with a spacing of 9 px and 3 columns: the average is 2*9/3 = 6.
                // Column 0 gets left 0 and right 6, column 1 gets left 3 and right 3, and column 2
                // gets left 6 and right 0. Each gap is then 6+3 = 9 px, and every cell gives up 6
                // px of width. With 2 columns the average is 4.5, and the int casts give right 4
                // and left 4.
                outRect.left = (int) (position % spanCount * (verticalSpacing - horizontalSpacingAverage));
                outRect.right = (int) (horizontalSpacingAverage - position % spanCount * (verticalSpacing - horizontalSpacingAverage));
            }
        };

        /**
         * The nested grid is marked fixed-size and non-focusable, and its nested scrolling is
         * turned off, so it does not scroll apart from the outer list.
         */
        public MatchPhotoHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            countView = itemView.findViewById(R.id.count);
            commentCountView = itemView.findViewById(R.id.comment_count);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            commentIcon = itemView.findViewById(R.id.comment_count_icon);
            recyclerView.setHasFixedSize(true);
            recyclerView.setFocusable(false);
            recyclerView.setNestedScrollingEnabled(false);
        }

        /**
         * Positions 0 to spanCount-1 form the first row; with 3 columns that is positions 0, 1 and
         * 2.
         */
        boolean isInFirstRow(int position) {
            return position < spanCount;
        }

        /**
         * Counts a position as last-row when no more than spanCount items are at or after it. With
         * 9 items and 3 columns, positions 6, 7 and 8 match, since 9-6 = 3.
         */
        boolean isInLastRow(int position, int totalCount) {
            return totalCount - position <= spanCount;
        }

        /**
         * Returns the cell views created by the current adapter, in creation order, or null before
         * the first successful bind. The adapter passes the same list to a SharedElementHost when
         * a cell is clicked.
         */
        public List<View> getGridViews() {
            if (photoAdapter != null) {
                return photoAdapter.gridViews;
            }
            return null;
        }

        /**
         * A null model, or one with fewer than three pictures, returns early and leaves the
         * previous content in place.
         */
        public void bind(NewsMatchListModel.NewsMatchGsonModel model) {
            if (model == null) {
                return;
            }
            if (model.photos == null
                    || model.photos.pics == null
                    || model.photos.pics.size() < 3) {
                return;
            }

            if (boundMatch == null || TextUtils.isEmpty(boundMatch.title) || !boundMatch.title.equals(model.title)) {
                titleView.setText(model.title);
            }
            if (ReadStatusManager.getInstance().isRead(model.id)) {
                titleView.setTextColor(titleView.getContext().getResources().getColor(R.color.news_match_read));
            } else {
                titleView.setTextColor(Color.parseColor("#FFBDBFC2"));
            }

            // A total of zero hides both the count text and its icon; any other value shows both.
            if (model.comments_total == 0) {
                commentCountView.setVisibility(View.GONE);
                commentIcon.setVisibility(View.GONE);
            } else {
                commentCountView.setText(String.valueOf(model.comments_total));
                commentCountView.setVisibility(View.VISIBLE);
                commentIcon.setVisibility(View.VISIBLE);
            }

            final List<NewsPhotoModel.DataModel> pics = model.photos.pics;

            // More than nine pictures shows the full count with a "P" suffix, for example "12P"
            // for 12 pictures, while the grid itself stops at nine cells.
            if (pics.size() > 9) {
                countView.setText(pics.size() + "P");
                countView.setVisibility(View.VISIBLE);
            } else {
                countView.setVisibility(View.GONE);
            }

            // Four pictures give a 2x2 grid and any other count gives 3 columns. The same rule
            // decides the cell size in PhotoGridAdapter, so both must change together.
            spanCount = pics.size() == 4 ? 2 : 3;
            verticalSpacing = CommonUtils.dpToPx(itemView.getContext(), 3f);
            // A new layout manager and adapter are installed on every successful bind, even when
            // the pictures have not changed. Only the title is cached.
            GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), spanCount);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.removeItemDecoration(gridDecoration);
            recyclerView.addItemDecoration(gridDecoration);
            // The tab id passed here is fixed at 1 and is only used in the click analytics.
            photoAdapter = new PhotoGridAdapter(itemView.getContext(), model, 1);
            recyclerView.setAdapter(photoAdapter);

            boundMatch = model;
        }
    }

    /**
     * Shows up to nine square thumbnails. A click opens the image gallery at that index, with a
     * shared-element transition where the platform supports one, and sends click analytics. The
     * constructor reads newsModel.photos.pics directly, so photos must be non-null when it is
     * built; MatchPhotoHolder.bind checks this first.
     */
    public static class PhotoGridAdapter extends RecyclerView.Adapter {
        public Context context;
        public List<NewsPhotoModel.DataModel> pictures;
        public NewsGsonModel newsModel;
        private int imageSize;
        /**
         * Collects every cell view created by onCreateViewHolder, in creation order rather than
         * adapter order. It is never cleared here and is handed to a SharedElementHost on click.
         */
        private List<View> gridViews;

        private long tabId;

        public PhotoGridAdapter(Context context, NewsGsonModel newsModel, long tabId) {
            this.context = context;
            this.newsModel = newsModel;
            pictures = newsModel.photos.pics;
            this.tabId = tabId;

            // Cell width is the screen width minus a fixed margin, divided by the column count,
            // using integer division. On a 1080 px screen at density 3: four pictures give
            // (1080-81)/2 = 499 px, and other counts give (1080-90)/3 = 330 px.
            if (pictures.size() == 4) {
                imageSize = (context.getResources().getDisplayMetrics().widthPixels - CommonUtils.dpToPx(context, 27f)) / 2;
            } else {
                imageSize = (context.getResources().getDisplayMetrics().widthPixels - CommonUtils.dpToPx(context, 30f)) / 3;
            }
            gridViews = new ArrayList<>();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_match_grid_image, parent, false);
            // Forces a square cell by setting both width and height to the computed imageSize.
            itemView.getLayoutParams().width = imageSize;
            itemView.getLayoutParams().height = imageSize;
            gridViews.add(itemView);
            // RecyclerView.ViewHolder is abstract, so an anonymous subclass is needed; its
            // toString only defers to the superclass.
            return new RecyclerView.ViewHolder(itemView) {
                @Override
                public String toString() {
                    return super.toString();
                }
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            // The cast expects the root of item_match_grid_image to be an ImageView.
            ImageView imageView = (ImageView) holder.itemView;
            imageView.setImageURI(CommonUtils.toImageUri(pictures.get(position).thumb));
            // Transition names exist only on API 21 and later. The name is the hash of the large
            // image URL, and the click handler passes the same name to
            // makeSceneTransitionAnimation, so the shared element is matched by this value.
            if (Build.VERSION.SDK_INT >= 21
                    && !TextUtils.isEmpty(pictures.get(position).large)) {
                holder.itemView.setTransitionName(String.valueOf(pictures.get(position).large.hashCode()));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gallery gets the clicked position and the whole news model, so it can
                    // page through every picture, not only the nine shown.
                    Intent intent = new NewsImageGallery.Builder()
                            .setIndex(position)
                            .setNewsModel(newsModel)
                            .build().toIntent(context);
                    // On API 21 and later the context is cast to Activity to build the scene
                    // transition. This path therefore needs the adapter to be created with an
                    // Activity context.
                    ActivityOptionsCompat options = null;
                    if (Build.VERSION.SDK_INT >= 21) {
                        options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, v, v.getTransitionName());
                    }
                    if (options != null) {
                        context.startActivity(intent, options.toBundle());
                        // Only when the context implements SharedElementHost, it receives all grid
                        // views and the clicked position after the gallery starts.
                        if (context instanceof NewsLatestFragment.SharedElementHost) {
                            ((NewsLatestFragment.SharedElementHost) context).setCallback(gridViews, position);
                        }
                    } else {
                        context.startActivity(intent);
                    }
                    // Sends an "af_article_stat" event with the tab, parent, position, statistics
                    // type and article id. sub_position is added only when subPosition is not -1.
                    SensorsTracker.SensorsEventBuilder builder = new SensorsTracker.SensorsEventBuilder()
                            .put("tab_id", String.valueOf(tabId))
                            .put("relate_parent_id", newsModel.relate_parent_id)
                            .put("position", String.valueOf(position))
                            .put("statistics_type", newsModel.statistics_type)
                            .put("article_id", String.valueOf(newsModel.id));
                    if (newsModel.subPosition != -1) {
                        builder.put("sub_position", String.valueOf(newsModel.subPosition));
                    }
                    builder.setEventName("af_article_stat").send(BaseApplication.getCurrentApplication());
                    // The click is also reported through AppWorker, with the long tab id narrowed
                    // to int.
                    AppWorker.reportNewsClick(BaseApplication.getCurrentApplication(), newsModel, (int)tabId);
                }
            });
        }

        @Override
        public int getItemCount() {
            if (pictures == null) {
                return 0;
            }
            // A null list gives 0 cells, and more than nine pictures are capped at 9; for example,
            // 12 pictures give 9 cells.
            return pictures.size() > 9 ? 9 : pictures.size();
        }
    }

    /**
     * One card in the horizontal GIF strip, with thumbnail, title, time, comment count, event
     * image and play icon. Fields are rewritten only when they differ from boundArchive.
     */
    public static class GifItemHolder extends RecyclerView.ViewHolder {
        public UnifyImageView thumbView;
        public TextView titleView;
        public TextView timeView;
        public TextView commentCountView;
        public UnifyImageView eventImageView;

        private NewsGifModel.ArchivesEntity boundArchive;
        private ImageView playIcon;

        public GifItemHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.header);
            titleView = itemView.findViewById(R.id.title);
            timeView = itemView.findViewById(R.id.time);
            commentCountView = itemView.findViewById(R.id.comment_count);
            eventImageView = itemView.findViewById(R.id.event);
            playIcon = itemView.findViewById(R.id.icon);
        }

        /**
         * archive is not null-checked. Each field is compared with the previously bound archive,
         * and on the first bind every field is set.
         */
        public void bind(NewsGifModel.ArchivesEntity archive) {
            if (boundArchive == null || TextUtils.isEmpty(boundArchive.thumb) || !boundArchive.thumb.equals(archive.thumb)) {
                thumbView.setImageURI(archive.thumb);
            }

            if (boundArchive == null || TextUtils.isEmpty(boundArchive.title) || !boundArchive.title.equals(archive.title)) {
                titleView.setText(archive.title);
            }

            if (boundArchive == null || boundArchive.comments_total != archive.comments_total) {
                commentCountView.setText(String.valueOf(archive.comments_total));
            }

            if (boundArchive == null || boundArchive.time != archive.time) {
                // The time is shown with an apostrophe appended, so a time of 37 is shown as
                // "37'".
                timeView.setText(archive.time + "'");
            }

            if (boundArchive == null || TextUtils.isEmpty(boundArchive.event_img) || !boundArchive.event_img.equals(archive.event_img)) {
                eventImageView.setImageURI(archive.event_img);
            }
            // Read state is looked up on every bind so the title color follows the current read
            // status even when the archive is unchanged.
            if (ReadStatusManager.getInstance().isRead(archive.id)) {
                titleView.setTextColor(titleView.getContext().getResources().getColor(R.color.news_match_read));
            } else {
                titleView.setTextColor(Color.parseColor("#FFBDBFC2"));
            }
            boundArchive = archive;

            // Only when the icon has layout params, it is resized by orientation. When
            // getOrientation returns 0 it uses the playing drawable at 58.4x24dp, otherwise the
            // play drawable at 36x36dp. The drawables come from the app-level R class, not the
            // news module's R.
            if (playIcon.getLayoutParams() != null) {
                boolean isHorizontal = CommonUtils.getOrientation(playIcon.getContext()) == 0;
                playIcon.setBackgroundResource(isHorizontal ? com.quaderel.news.R.drawable.icon_gif_playing : com.quaderel.news.R.drawable.icon_gif_play);
                playIcon.getLayoutParams().width = CommonUtils.dpToPx(itemView.getContext(), isHorizontal ? 58.4f : 36f);
                playIcon.getLayoutParams().height = CommonUtils.dpToPx(itemView.getContext(), isHorizontal ? 24f : 36f);
            }
        }
    }

    /**
     * Adapter for the GIF strip. Every card shares one click listener, and each card's tag holds
     * its archive.
     */
    public static class GifListAdapter extends RecyclerView.Adapter {
        private Context context;
        private View.OnClickListener clickListener;
        /**
         * Calls the external listener first, if one was given, then sets the clicked card's title
         * to the fixed color #FFBDBFC2 when the card has a TextView with id title.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                if (v.findViewById(R.id.title) instanceof TextView) {
                    ((TextView)v.findViewById(R.id.title)).setTextColor(Color.parseColor("#FFBDBFC2"));
                }
            }
        };

        private List<NewsGifModel.ArchivesEntity> archives;

        public GifListAdapter(Context context, View.OnClickListener clickListener, List<NewsGifModel.ArchivesEntity> archives) {
            this.context = context;
            this.clickListener = clickListener;
            this.archives = archives;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View eventView = LayoutInflater.from(context).inflate(R.layout.item_news_match_export_gif, parent, false);
            return new GifItemHolder(eventView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            NewsGifModel.ArchivesEntity archive = archives.get(position);

            GifItemHolder eventHolder = (GifItemHolder) holder;
            eventHolder.bind(archive);

            // The archive is stored as the view tag so the external click listener can tell which
            // item was tapped from v.getTag().
            holder.itemView.setTag(archive);
            holder.itemView.setOnClickListener(itemClickListener);
        }

        @Override
        public int getItemCount() {
            return archives == null ? 0 : archives.size();
        }
    }

    /**
     * Section with a title and a horizontal GIF strip. The strip's adapter is replaced only when
     * the set of archives changes.
     */
    public static class GifSectionHolder extends RecyclerView.ViewHolder {
        private NewsMatchListModel.NewsMatchGifModel boundGif;
        public TextView titleView;
        public RecyclerView gifRecycler;


        public GifSectionHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            gifRecycler = itemView.findViewById(R.id.recycler_view);
            // The layout manager and spacing decoration are set once here; adding the decoration
            // in bind would add it again on each bind.
            gifRecycler.setLayoutManager(new BaseLinearLayoutManager(gifRecycler.getContext(), RecyclerView.HORIZONTAL, false));
            gifRecycler.setHasFixedSize(true);
            gifRecycler.setFocusable(false);
            // 3dp between cards and 10dp at both ends, with a transparent paint.
            gifRecycler.addItemDecoration(new HorizontalSpaceDecoration(gifRecycler.getContext(), CommonUtils.dpToPx(gifRecycler.getContext(), 3f), Color.TRANSPARENT));
        }

        /**
         * Returns without touching any view when the model or any step down to a non-empty
         * archives list is missing, so the previous strip stays on screen.
         */
        public void bind(View.OnClickListener clickListener, NewsMatchListModel.NewsMatchGifModel model) {
            if (model == null
                    || model.info == null
                    || model.info.sub_items == null
                    || model.info.sub_items.archives == null
                    || model.info.sub_items.archives.isEmpty()) {
                return;
            }

            if (boundGif == null || TextUtils.isEmpty(boundGif.title) || !boundGif.title.equals(model.title)) {
                titleView.setText(model.title);
            }

            List<NewsGifModel.ArchivesEntity> archives = model.info.sub_items.archives;
            // oldArchives is null when nothing was bound yet or the previous model had no
            // archives; either case forces a new adapter.
            List<NewsGifModel.ArchivesEntity> oldArchives = boundGif == null
                    || boundGif.info == null
                    || boundGif.info.sub_items == null
                    || boundGif.info.sub_items.archives == null
                    || boundGif.info.sub_items.archives.isEmpty() ? null : boundGif.info.sub_items.archives;
            // The list counts as changed when its size differs or it holds an element the old list
            // lacks, using ArchivesEntity.equals. Order is ignored: [a, b] after [b, a] keeps the
            // old adapter. On the unchanged path the method returns before boundGif is updated,
            // and the new clickListener is not applied.
            if (oldArchives == null || oldArchives.size() != archives.size()
                    || !oldArchives.containsAll(archives)) {
                GifListAdapter adapter = new GifListAdapter(gifRecycler.getContext(), clickListener, archives);
                gifRecycler.setAdapter(adapter);
            } else {
                return;
            }
            boundGif = model;
        }
    }

    /**
     * Plain article row with thumbnail, title, comment count and time, cached against boundMatch.
     * Unlike MatchHeaderHolder.bind, model is not null-checked.
     */
    public static class MatchItemHolder extends RecyclerView.ViewHolder {
        public UnifyImageView headerView;
        public TextView titleView;
        public TextView commentCountView;
        public TextView timeView;

        private NewsMatchListModel.NewsMatchGsonModel boundMatch;

        public MatchItemHolder(View itemView) {
            super(itemView);
            headerView = itemView.findViewById(R.id.header);
            titleView = itemView.findViewById(R.id.title);
            commentCountView = itemView.findViewById(R.id.comment_count);
            timeView = itemView.findViewById(R.id.time);
        }

        public void bind(NewsMatchListModel.NewsMatchGsonModel model) {
            if (boundMatch == null || TextUtils.isEmpty(boundMatch.thumb) || !boundMatch.thumb.equals(model.thumb)) {
                headerView.setImageURI(model.thumb);
            }

            if (boundMatch == null || TextUtils.isEmpty(boundMatch.title) || !boundMatch.title.equals(model.title)) {
                titleView.setText(model.title);
            }

            if (boundMatch == null || boundMatch.comments_total != model.comments_total) {
                commentCountView.setText(String.valueOf(model.comments_total));
            }
            if (ReadStatusManager.getInstance().isRead(model.id)) {
                titleView.setTextColor(titleView.getContext().getResources().getColor(R.color.news_match_read));
            } else {
                titleView.setTextColor(Color.parseColor("#FFBDBFC2"));
            }

            // The time is written on every bind, and an empty string is written when time_show is
            // missing, so a recycled row never keeps an earlier time.
            if (!TextUtils.isEmpty(model.time_show)) {
                timeView.setText(model.time_show);
            } else {
                timeView.setText("");
            }
            boundMatch = model;
        }
    }

    /**
     * The cast expects the inflated item_news_match_export_event root to be a NewsMatchEventView.
     */
    public static class MatchEventItemHolder extends RecyclerView.ViewHolder {
        private NewsMatchEventView eventView;

        public MatchEventItemHolder(@NonNull View itemView) {
            super(itemView);
            eventView = (NewsMatchEventView) itemView;
        }

        /**
         * type is 1 for the first event column, 2 for the last and 0 for the others. maxSize is
         * the longest event_list across the whole timeline, from MatchEventAdapter.
         */
        public void bind(NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel.EventListModel eventList,
                         int type, int maxSize) {
            eventView.setupView(eventList, type, maxSize);
        }
    }

    /**
     * Timeline adapter with one more item at each end: position 0 shows the playing time,
     * positions 1 to n show the n event columns, and position n+1 shows the start time. For
     * example, 3 events give 5 items, with the start time at position 4.
     */
    public static class MatchEventAdapter extends RecyclerView.Adapter {
        private Context context;
        private View.OnClickListener clickListener;
        private List<NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel.EventListModel> events;
        private String playingTime;
        private String startTime;
        /**
         * Starts at 1, so the size passed to every event view is at least 1 even when all event
         * lists are null or empty.
         */
        private int maxEventCount = 1;

        public MatchEventAdapter(Context context, View.OnClickListener clickListener,
                                 List<NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel.EventListModel> events,
                                 String playingTime, String startTime) {
            this.context = context;
            this.clickListener = clickListener;
            this.events = events;
            // The constructor loops over events, so the list must be non-null here even though
            // getItemCount allows null. Null entries and null inner lists are skipped; lists of
            // sizes 2, 4 and null give a maximum of 4.
            for (NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel.EventListModel event : events) {
                if (event == null) {
                    continue;
                }
                if (event.event_list == null) {
                    continue;
                }
                if  (event.event_list.size() > maxEventCount) {
                    maxEventCount = event.event_list.size();
                }
            }

            this.playingTime = playingTime;
            this.startTime = startTime;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View types follow getItemViewType: 1 is the playing-time header, 2 is the start-time
            // footer and anything else is an event column.
            if (viewType == 1) {
                View timerView = LayoutInflater.from(context).inflate(R.layout.item_news_match_export_event_time, parent, false);
                return new RecyclerView.ViewHolder(timerView) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
            } else if (viewType == 2) {
                View startView = LayoutInflater.from(context).inflate(R.layout.item_news_match_export_event_start, parent, false);
                return new RecyclerView.ViewHolder(startView) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
            } else {
                View eventView = LayoutInflater.from(context).inflate(R.layout.item_news_match_export_event, parent, false);
                return new MatchEventItemHolder(eventView);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Position 0 binds the playing time. Any blink left on this recycled view is cancelled
            // first, because the new state may hide the dot or start another animator.
            if (position == 0) {
                TextView pointView = holder.itemView.findViewById(R.id.point);
                cancelBlink(pointView, R.id.point);
                TextView timeView = holder.itemView.findViewById(R.id.time);
                // An empty playing time hides both the dot and the time.
                if (TextUtils.isEmpty(playingTime)) {
                    pointView.setVisibility(View.GONE);
                    timeView.setVisibility(View.GONE);
                } else {
                    timeView.setVisibility(View.VISIBLE);
                    // A value without a trailing apostrophe is shown as is, with no dot. A value
                    // such as "63'" is shown as "63", and the dot blinks.
                    if (!playingTime.endsWith("'")) {
                        timeView.setText(playingTime);
                        pointView.setVisibility(View.GONE);
                    } else {
                        pointView.setVisibility(View.VISIBLE);
                        timeView.setText(playingTime.substring(0, playingTime.length() - 1));
                        // The animator is stored under the R.id.point tag so cancelBlink can find
                        // it on the next bind. A repeat count of -1 means it repeats forever, so
                        // it runs until that cancel.
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(pointView, "alpha", 0f, 1f);
                        pointView.setTag(R.id.point, objectAnimator);
                        objectAnimator.setDuration(1500);
                        // blink: hidden for the first half of each cycle, shown for the second
                        objectAnimator.setInterpolator(new Interpolator() {
                            @Override
                            public float getInterpolation(float input) {
                                if (input < 0.5f) {
                                    return 0;
                                } else {
                                    return 1;
                                }
                            }
                        });
                        objectAnimator.setRepeatCount(-1);
                        objectAnimator.start();
                    }
                }
                return;
            }

            // The last position binds the start time, formatted with the app locale, or an empty
            // string when startTime is missing.
            if (position == events.size() + 1) {
                TextView timeView = holder.itemView.findViewById(R.id.time);
                if (TextUtils.isEmpty(startTime)) {
                    timeView.setText("");
                } else {
                    timeView.setText(TimeUtils.formatTime(startTime, CommonUtils.getLocale(context)));
                }
                return;
            }

            // Adapter position p maps to event p-1. The first event gets type 1, the last type 2
            // and the rest type 0. With a single event, index 0 matches the first branch, so it
            // gets type 1, not 2. The initial 2 is always overwritten.
            NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel.EventListModel event = events.get(position - 1);
            int itemType = 2;
            if (position - 1 == 0) {
                itemType = 1;
            } else if (position - 1 == events.size() - 1) {
                itemType = 2;
            } else {
                itemType = 0;
            }
            ((MatchEventItemHolder) holder).bind(event, itemType, maxEventCount);
            // Every event column shares the section's listener, so any column opens the same
            // target.
            holder.itemView.setOnClickListener(clickListener);
        }

        @Override
        public int getItemCount() {
            // A null list gives 0 items; otherwise two items are added for the time header and the
            // start footer.
            return events == null ? 0 : events.size() + 2;
        }

        // first item shows the playing time, last item the start time
        @Override
        public int getItemViewType(int position) {
            // Calls events.size(), which RecyclerView only does while getItemCount is above 0, so
            // events is non-null at this point.
            if (position == 0) {
                return 1;
            } else if (position == events.size() + 1) {
                return 2;
            } else {
                return 0;
            }
        }
    }

    /**
     * Comment row with avatar, user name, rich text and a like count that goes up when tapped.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        private UnifyImageView avatarView;
        private ImageView agreeIcon;
        private TextView nameView;
        private TextView contentView;
        private TextView agreeCountView;
        private View agreeLayout;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.header);
            agreeIcon = itemView.findViewById(R.id.agree);
            nameView = itemView.findViewById(R.id.name);
            contentView = itemView.findViewById(R.id.comment_item_content);
            agreeCountView = itemView.findViewById(R.id.agree_num);
            agreeLayout = itemView.findViewById(R.id.agree_layout);
        }

        /**
         * A comment with no user clears the avatar and name so a recycled row does not show the
         * previous author.
         */
        public void bind(final CommentEntity entity, View.OnClickListener clilClickListener){
            if(entity.getUser() != null) {
                avatarView.setImageURI(entity.getUser().getAvatar());
                nameView.setText(entity.getUser().getUsername());
            }else{
                avatarView.setImageURI("");
                nameView.setText("");
            }
            // An empty up count is replaced by "0" on the entity itself, so the change lasts
            // beyond this bind.
            if(TextUtils.isEmpty(entity.getUp())){
                entity.setUp("0");
            }
            agreeCountView.setText(entity.getUp());
            agreeIcon.setBackgroundResource(entity.isRecommend() ? R.drawable.agree_dark : R.drawable.agree_grey);
            // Content is first set as plain text, then TextUtil.setRichText renders it again with
            // white text, the attachment count and a width of screen width minus 48dp.
            contentView.setText(entity.getContent());
            TextUtil.setRichText(contentView.getContext(), contentView, entity.getContent(), "#FFFFFF", 3, entity.attachments_total, CommonUtils.getScreenWidth(contentView.getContext()) - CommonUtils.dpToPx(contentView.getContext(), 48));
            // The entity is stored as the tag so clilClickListener can read which comment was
            // liked.
            agreeLayout.setTag(entity);
            // Each tap adds 1 to the entity's up count and shows the new value at once, before
            // handing the click to clilClickListener when it is non-null.
            agreeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    entity.addUp(1);
                    agreeCountView.setText(entity.getUp());
                    if (clilClickListener!=null){
                        clilClickListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Section title row. The right text opens boundTitle.rightScheme when tapped, passing the left
     * text as the "title" extra.
     */
    public static class TitleHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView rightTitleView;

        private NewsMatchListModel.TitleModel boundTitle;

        /**
         * Created once and attached in the constructor. It reads boundTitle at click time, so it
         * always uses the most recent bind. It does nothing when nothing is bound, the scheme is
         * empty or AppSchemeHelper returns no intent.
         */
        private View.OnClickListener rightClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (boundTitle == null) {
                    return;
                }

                if (TextUtils.isEmpty(boundTitle.rightScheme)) {
                    return;
                }

                Intent intent = AppSchemeHelper.createIntentFromScheme(titleView.getContext(), boundTitle.rightScheme);
                if (intent == null) {
                    return;
                }
                intent.putExtra("title", boundTitle.left);
                rightTitleView.getContext().startActivity(intent);
            }
        };

        public TitleHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            rightTitleView = itemView.findViewById(R.id.title_right);
            rightTitleView.setOnClickListener(rightClickListener);
        }

        /**
         * title is not null-checked. Left and right text are each rewritten only when no title was
         * bound before, the old value was empty or it differs.
         */
        public void bind(NewsMatchListModel.TitleModel title) {
            if (boundTitle == null || TextUtils.isEmpty(boundTitle.left) || !boundTitle.left.equals(title.left)) {
                titleView.setText(title.left);
            }

            if (boundTitle == null || TextUtils.isEmpty(boundTitle.right) || !boundTitle.right.equals(title.right)) {
                rightTitleView.setText(title.right);
            }

            boundTitle = title;
        }
    }

    /**
     * Score card for an upcoming match, with a preview box showing up to two stats (winRatio and
     * rank_agg), the home team logo, an optional TV source line and an optional ad inflated from a
     * ViewStub.
     */
    public static class MatchPreviewHolder extends BaseMatchHolder {
        public UnifyImageView previewImageView;
        public Group previewGroup;

        private ConstraintLayout constraintLayout;
        /**
         * Snapshot of the layout's constraints taken in the constructor. It is applied again
         * before any per-bind change, so constraint edits from an earlier bind do not carry over.
         */
        private ConstraintSet baseConstraints;

        public TextView sourceView, chanceView, positionView, chanceValueView, positionValueView;
        private View divider;

        private BetAdsView adsView;

        public MatchPreviewHolder(@NonNull View itemView) {
            super(itemView);
            previewImageView = itemView.findViewById(R.id.match_preview);
            previewGroup = itemView.findViewById(R.id.preview_group);
            sourceView = itemView.findViewById(R.id.tv_source);
            chanceView = itemView.findViewById(R.id.preview_chance);
            positionView = itemView.findViewById(R.id.preview_position);
            chanceValueView = itemView.findViewById(R.id.preview_chance_value);
            positionValueView = itemView.findViewById(R.id.preview_position_value);

            //消除点击事件
            itemView.findViewById(R.id.preview_bg1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            divider = itemView.findViewById(R.id.line);
            constraintLayout = (ConstraintLayout) itemView;
            baseConstraints = new ConstraintSet();
            // Cloned once, before any bind has changed the layout, so it holds the constraints
            // from the layout XML.
            baseConstraints.clone(constraintLayout);
        }

        @Override
        public void bind(NewsMatchListModel.NewsMatchEntity entity, String sourceId, String sourcePath, int sourceType) {
            // The previous entity must be read before super.bind, because super.bind overwrites
            // boundEntity with the new entity.
            NewsMatchListModel.NewsMatchEntity previousEntity = boundEntity;
            super.bind(entity, sourceId, sourcePath, sourceType);

            // With no preview box the group is hidden and the method returns before the ad
            // section, so an ad view from an earlier bind keeps its state.
            if (entity.preview_box == null) {
                previewGroup.setVisibility(View.GONE);
                return;
            }

            if (entity.preview_box.winRatio != null || entity.preview_box.rank_agg != null) {
                previewGroup.setVisibility(View.VISIBLE);
            } else {
                previewGroup.setVisibility(View.GONE);
                return;
            }
            // An equal preview box (by its equals) returns before the image, texts, constraints
            // and ads are touched. What is on screen then still matches the earlier bind.
            if (previousEntity != null && previousEntity.preview_box != null && previousEntity.preview_box.equals(entity.preview_box)) {
                return;
            }
            previewImageView.setImageURI(entity.preview_box.hometeam_logo);

            if (!TextUtils.isEmpty(entity.preview_box.tv_source)) {
                sourceView.setText(entity.preview_box.tv_source);
                // With a TV source the divider gets a translucent white; without one it is fully
                // transparent and the source text is cleared.
                divider.setBackgroundColor(Color.parseColor("#1AFFFFFF"));
            } else {
                sourceView.setText("");
                divider.setBackgroundColor(Color.parseColor("#00000000"));
            }

            ConstraintSet constraints = new ConstraintSet();
            // The saved base constraints are applied first, so each branch below starts from the
            // XML layout.
            baseConstraints.applyTo(constraintLayout);

            // With both stats the base layout is kept. With only one stat, the chance and position
            // views are both tied top and bottom to preview_bg, which centers them vertically, and
            // the unused pair is cleared.
            if (entity.preview_box.winRatio != null
                    && entity.preview_box.rank_agg != null) {
                chanceView.setText(entity.preview_box.winRatio.title);
                chanceValueView.setText(entity.preview_box.winRatio.value);
                positionView.setText(entity.preview_box.rank_agg.title);
                positionValueView.setText(entity.preview_box.rank_agg.value);
            } else if (entity.preview_box.winRatio != null) {
                constraints.clone(constraintLayout);
                chanceView.setText(entity.preview_box.winRatio.title);
                chanceValueView.setText(entity.preview_box.winRatio.value);
                positionView.setText("");
                positionValueView.setText("");
                constraints.connect(R.id.preview_chance, ConstraintSet.TOP, R.id.preview_bg, ConstraintSet.TOP, 0);
                constraints.connect(R.id.preview_chance, ConstraintSet.BOTTOM, R.id.preview_bg, ConstraintSet.BOTTOM);
                constraints.connect(R.id.preview_position, ConstraintSet.TOP, R.id.preview_bg, ConstraintSet.TOP);
                constraints.connect(R.id.preview_position, ConstraintSet.BOTTOM, R.id.preview_bg, ConstraintSet.BOTTOM);
                constraints.applyTo(constraintLayout);
            } else if (entity.preview_box.rank_agg != null) {
                constraints.clone(constraintLayout);
                chanceView.setText("");
                chanceValueView.setText("");
                positionView.setText(entity.preview_box.rank_agg.title);
                positionValueView.setText(entity.preview_box.rank_agg.value);
                constraints.connect(R.id.preview_chance, ConstraintSet.TOP, R.id.preview_bg, ConstraintSet.TOP);
                constraints.connect(R.id.preview_chance, ConstraintSet.BOTTOM, R.id.preview_bg, ConstraintSet.BOTTOM);
                constraints.connect(R.id.preview_position, ConstraintSet.TOP, R.id.preview_bg, ConstraintSet.TOP, 0);
                constraints.connect(R.id.preview_position, ConstraintSet.BOTTOM, R.id.preview_bg, ConstraintSet.BOTTOM);
                constraints.applyTo(constraintLayout);
            } else {
                previewGroup.setVisibility(View.GONE);
            }

            // The ViewStub is inflated only the first time an ad is needed, and later binds reuse
            // adsView. It gets 10dp padding on the left, top and right. Only the first entry of
            // entity.ads is shown, with the source id given a "6.2." prefix.
            if (entity.isSupportAds()) {
                if (adsView == null) {
                    ViewStub adStub = itemView.findViewById(R.id.ads_layout);
                    adsView = (BetAdsView) adStub.inflate();
                    adsView.setPadding(
                            CommonUtils.dpToPx(itemView.getContext(), 10),
                            CommonUtils.dpToPx(itemView.getContext(), 10),
                            CommonUtils.dpToPx(itemView.getContext(), 10),
                            0);
                }
                adsView.setVisibility(View.VISIBLE);
                adsView.setupView(entity.ads.get(0), "6.2." + sourceId, sourcePath, sourceType, 1);
            } else {
                if (adsView != null) {
                    adsView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void bindStatus(NewsMatchListModel.NewsMatchEntity entity) {
            if (boundEntity == null || TextUtils.isEmpty(boundEntity.start_play) || !TextUtils.isEmpty(boundEntity.start_play) && !boundEntity.start_play.equals(entity.start_play)) {
                matchTimeView.setText(
                        (TextUtils.isEmpty(entity.competition_name) ? "" : entity.competition_name + " ")
                                + TimeUtils.formatTime(matchTimeView.getContext(), entity.start_play, CommonUtils.getLocale(matchTimeView.getContext()), false));
            }
        }
    }

    /**
     * Section with a title and a horizontal event timeline. A tap on any column opens the
     * section's schema.
     */
    public static class MatchEventSectionHolder extends RecyclerView.ViewHolder {
        private NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel boundEvents;
        public TextView titleView;
        public RecyclerView eventRecycler;

        /**
         * Reads boundEvents at click time. bind updates boundEvents on every call, so the listener
         * follows the newest schema even when the adapter is kept.
         */
        public View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (boundEvents == null) {
                    return;
                }

                if (TextUtils.isEmpty(boundEvents.schema)) {
                    return;
                }

                Intent intent = AppSchemeHelper.createIntentFromScheme(v.getContext(), boundEvents.schema);
                if (intent != null) {
                    v.getContext().startActivity(intent);
                }
            }
        };

        public MatchEventSectionHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            eventRecycler = itemView.findViewById(R.id.recycler_view);
            eventRecycler.setLayoutManager(new BaseLinearLayoutManager(eventRecycler.getContext(), RecyclerView.HORIZONTAL, false));
            eventRecycler.setHasFixedSize(true);
            eventRecycler.setFocusable(false);
            // The two-argument decoration leaves itemSpacing at 0, so the columns touch and only
            // the 10dp end gaps are added.
            eventRecycler.addItemDecoration(new HorizontalSpaceDecoration(eventRecycler.getContext(), Color.TRANSPARENT));
        }

        /**
         * Returns early on a null or empty list. The title is set on every bind, but the adapter
         * is rebuilt only when the list's size or membership changes. A change only in playingTime
         * or startTime, with the same list, keeps the existing adapter.
         */
        public void bind(NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel events) {
            if (events == null
                    || events.list == null
                    || events.list.isEmpty()) {
                return;
            }

            titleView.setText(events.title);
            if (boundEvents == null
                    || boundEvents.list == null
                    || boundEvents.list.size() != events.list.size()
                    || !boundEvents.list.containsAll(events.list)) {
                MatchEventAdapter adapter = new MatchEventAdapter(eventRecycler.getContext(), clickListener, events.list, events.playingTime, events.startTime);
                eventRecycler.setAdapter(adapter);
            }
            boundEvents = events;
        }
    }

    /**
     * Horizontal spacing for the nested strips: a 10dp edgeSpacing at the start and end of the
     * list, and itemSpacing after each item except the last.
     */
    public static class HorizontalSpaceDecoration extends RecyclerView.ItemDecoration {
        private int itemSpacing, edgeSpacing;
        private Paint paint;

        public HorizontalSpaceDecoration(Context context, int itemSpacing, int color) {
            this.itemSpacing = itemSpacing;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);

            edgeSpacing = CommonUtils.dpToPx(context, 10);
        }

        public HorizontalSpaceDecoration(Context context, int color) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);

            edgeSpacing = CommonUtils.dpToPx(context, 10);
        }

        /**
         * Example with 3 items, itemSpacing 9 px and edgeSpacing 30 px: item 0 gets (30, 0, 9, 0),
         * item 1 gets (0, 0, 9, 0) and item 2 gets (0, 0, 30, 0). A single item takes the first
         * branch, so its right side gets itemSpacing, not edgeSpacing.
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, View view, RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // An adapter position of NO_POSITION (-1), as for a child being removed, matches
            // neither end and gets the plain item spacing.
            int adapterPosition = parent.getChildAdapterPosition(view);
            if (adapterPosition == 0) {
                outRect.set(edgeSpacing, 0, itemSpacing, 0);
            } else if (parent.getAdapter() != null && adapterPosition == parent.getAdapter().getItemCount() - 1) {
                outRect.set(0, 0, edgeSpacing, 0);
            } else {
                outRect.set(0, 0, itemSpacing, 0);
            }
        }
    }

    /**
     * Score card for a live match: a blinking minute marker in the status area, a user count and
     * up to three user avatars.
     */
    public static class PlayingStatusHolder extends BaseMatchHolder {
        public TextView userCountView;
        public TextView flickerView;
        public UnifyImageView userHead1;
        public UnifyImageView userHead2;
        public UnifyImageView userHead3;
        /**
         * Avatar URLs currently shown, or null once the avatars have been hidden. updateUserHeads
         * uses it to skip rebinding the same three images.
         */
        private List<String> userHeads;

        public PlayingStatusHolder(@NonNull View itemView) {
            super(itemView);
            userCountView = itemView.findViewById(R.id.user_count);
            flickerView = itemView.findViewById(R.id.flicker_view);
            userHead1 = itemView.findViewById(R.id.user_head1);
            userHead2 = itemView.findViewById(R.id.user_head2);
            userHead3 = itemView.findViewById(R.id.user_head3);
        }

        @Override
        public void bindStatus(NewsMatchListModel.NewsMatchEntity entity) {
            // Runs when nothing was bound, the old playing_show_time was empty or it changed. The
            // old blink is cancelled first. A value such as "78'" is shown as "78" with the
            // flicker view blinking; any other value is shown unchanged with the flicker view
            // hidden.
            if (boundEntity == null || TextUtils.isEmpty(boundEntity.playing_show_time) || !TextUtils.isEmpty(boundEntity.playing_show_time) && !boundEntity.playing_show_time.equals(entity.playing_show_time)) {
                cancelBlink(flickerView, R.id.flicker_view);
                if (!TextUtils.isEmpty(entity.playing_show_time) && entity.playing_show_time.endsWith("'")) {
                    matchTimeView.setText(entity.playing_show_time.substring(0, entity.playing_show_time.length() - 1));
                    flickerView.setVisibility(View.VISIBLE);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(flickerView, "alpha", 0f, 1f);
                    flickerView.setTag(R.id.flicker_view, objectAnimator);
                    objectAnimator.setDuration(1500);
                    // blink: hidden for the first half of each cycle, shown for the second
                    objectAnimator.setInterpolator(new Interpolator() {
                        @Override
                        public float getInterpolation(float input) {
                            if (input < 0.5f) {
                                return 0;
                            } else {
                                return 1;
                            }
                        }
                    });
                    objectAnimator.setRepeatCount(-1);
                    objectAnimator.start();
                } else {
                    matchTimeView.setText(entity.playing_show_time);
                    flickerView.setVisibility(View.GONE);
                }
            }
            // The user count is refreshed on every status bind; the returned flag is not used
            // here.
            updateUserCount(entity.userCount);
        }


        /**
         * Returns false when the count is empty or "0". When the count equals the stored non-empty
         * one the views are left alone, otherwise the text is set and hidden for empty or "0". For
         * example, stored "12" and new "12" returns true without touching views, while new "0"
         * sets "0", hides it and returns false. Through bind, boundEntity is still the previous
         * entity, and the new count is written into it.
         */
        public boolean updateUserCount(String countStr) {
            boolean showCommentCount = true;
            if (boundEntity != null && !TextUtils.isEmpty(boundEntity.userCount) && boundEntity.userCount.equals(countStr)) {
                if (TextUtils.isEmpty(countStr) || "0".equals(countStr)) {
                    showCommentCount = false;
                }
            } else {
                userCountView.setText(countStr);
                if (TextUtils.isEmpty(countStr) || "0".equals(countStr)) {
                    userCountView.setVisibility(View.GONE);
                    showCommentCount = false;
                } else {
                    userCountView.setVisibility(View.VISIBLE);
                }
            }
            if (boundEntity != null) {
                boundEntity.userCount = countStr;
            }
            return showCommentCount;
        }

        /**
         * With showCommentCount false, all three avatars are hidden and the chat icon is put back
         * on the count text. With fewer than three users, the icon is set only if three avatars
         * are not already shown. With three or more, the first three are shown and the icon is
         * removed, unless the current list already contains them all. For example, a list of 5
         * URLs shows items 0 to 2.
         */
        public void updateUserHeads(List<String> users, boolean showCommentCount) {
            if (!showCommentCount) {
                userHeads = null;
                userHead1.setVisibility(View.GONE);
                userHead2.setVisibility(View.GONE);
                userHead3.setVisibility(View.GONE);
                if (userCountView.getResources() != null) {
                    userCountView.setCompoundDrawablesWithIntrinsicBounds(userCountView.getResources().getDrawable(R.drawable.icon_news_match_chat_count), null, null, null);
                }
            } else {
                if (users == null || users.isEmpty() || users.size() < 3) {
                    if (userHeads == null || userHeads.isEmpty() || userHeads.size() < 3) {
                        if (userCountView.getResources() != null) {
                            userCountView.setCompoundDrawablesWithIntrinsicBounds(userCountView.getResources().getDrawable(R.drawable.icon_news_match_chat_count), null, null, null);
                        }
                    }
                } else {
                    if (userHeads != null && userHeads.containsAll(users)) {
                        return;
                    }

                    userCountView.setCompoundDrawables(null, null, null, null);
                    userHead1.setVisibility(View.VISIBLE);
                    userHead2.setVisibility(View.VISIBLE);
                    userHead3.setVisibility(View.VISIBLE);
                    userHead1.setImageURI(users.get(0));
                    userHead2.setImageURI(users.get(1));
                    userHead3.setImageURI(users.get(2));

                    userHeads = users;
                }
            }
        }
    }

    /**
     * Score card whose status area shows only the competition name.
     */
    public static class CompetitionHolder extends BaseMatchHolder {
        public CompetitionHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindStatus(NewsMatchListModel.NewsMatchEntity entity) {
            // The name is rewritten when nothing was bound, the old name was empty or it changed;
            // boundEntity is still the previous entity here.
            if (boundEntity == null || TextUtils.isEmpty(boundEntity.competition_name) || !TextUtils.isEmpty(boundEntity.competition_name) && !boundEntity.competition_name.equals(entity.competition_name)) {
                matchTimeView.setText(entity.competition_name);
            }
        }
    }

    /**
     * Shared score-card binding: news title, team logos and names, scores, team-page links,
     * per-team event rows and two redirect labels. Subclasses fill the status area through
     * bindStatus.
     */
    public static abstract class BaseMatchHolder extends RecyclerView.ViewHolder {
        public ViewGroup extInfoLayout;
        public TextView newsTopView;
        public TextView matchTimeView;
        public UnifyImageView teamAImage;
        public TextView scoreAView;
        public TextView scoreCenterView;
        public TextView scoreBView;
        public UnifyImageView teamBImage;
        public TextView teamNameAView;
        public TextView teamNameBView;
        private LinearLayout eventALayout;
        private LinearLayout eventBLayout;
        private TextView middleView;
        private TextView topRightView;

        /**
         * The entity from the previous bind until bind replaces it, after bindStatus has run.
         * Subclasses compare against it to skip unchanged views.
         */
        protected NewsMatchListModel.NewsMatchEntity boundEntity;

        public BaseMatchHolder(@NonNull View itemView) {
            super(itemView);
            extInfoLayout = itemView.findViewById(R.id.ext_info_layout);
            newsTopView = itemView.findViewById(R.id.news_match_top);
            matchTimeView = itemView.findViewById(R.id.match_time);
            teamAImage = itemView.findViewById(R.id.match_team_a);
            scoreAView = itemView.findViewById(R.id.match_score_a);
            scoreCenterView = itemView.findViewById(R.id.match_score_center);
            scoreBView = itemView.findViewById(R.id.match_score_b);
            teamBImage = itemView.findViewById(R.id.match_team_b);
            teamNameAView = itemView.findViewById(R.id.match_team_name_a);
            teamNameBView = itemView.findViewById(R.id.match_team_name_b);

            eventALayout = itemView.findViewById(R.id.event_a_layout);
            eventBLayout = itemView.findViewById(R.id.event_b_layout);

            middleView = itemView.findViewById(R.id.middle);
            topRightView = itemView.findViewById(R.id.top_right);
        }

        /**
         * Each field is rewritten when nothing was bound, the old value was empty or it changed.
         * Team listeners are created again on every bind so they capture the current entity's team
         * ids. The order matters: bindStatus runs before boundEntity is replaced, and bindEvents
         * and bindRedirects run after. The MatchEntity cast requires the entity to be a
         * MatchEntity.
         */
        public void bind(final NewsMatchListModel.NewsMatchEntity entity, String sourceId, String sourcePath, int sourceType) {
            if (boundEntity == null || TextUtils.isEmpty(boundEntity.newsTitle) || !TextUtils.isEmpty(boundEntity.newsTitle) && !boundEntity.newsTitle.equals(entity.newsTitle)) {
                newsTopView.setText(entity.newsTitle);
            }
            if (boundEntity == null || TextUtils.isEmpty(boundEntity.team_A_logo) || !TextUtils.isEmpty(boundEntity.team_A_logo) && !boundEntity.team_A_logo.equals(entity.team_A_logo)) {
                teamAImage.setImageURI(entity.team_A_logo);
            }
            if (boundEntity == null || TextUtils.isEmpty(boundEntity.team_B_logo) || !TextUtils.isEmpty(boundEntity.team_B_logo) && !boundEntity.team_B_logo.equals(entity.team_B_logo)) {
                teamBImage.setImageURI(entity.team_B_logo);
            }
            if (boundEntity == null || TextUtils.isEmpty(boundEntity.team_A_name) || !TextUtils.isEmpty(boundEntity.team_A_name) && !boundEntity.team_A_name.equals(entity.team_A_name)) {
                teamNameAView.setText(entity.team_A_name);
            }
            if (boundEntity == null || TextUtils.isEmpty(boundEntity.team_B_name) || !TextUtils.isEmpty(boundEntity.team_B_name) && !boundEntity.team_B_name.equals(entity.team_B_name)) {
                teamNameBView.setText(entity.team_B_name);
            }
            if (boundEntity == null || TextUtils.isEmpty(boundEntity.team_B_logo) || !TextUtils.isEmpty(boundEntity.team_B_logo) && !boundEntity.team_B_logo.equals(entity.team_B_logo)) {
                teamBImage.setImageURI(entity.team_B_logo);
            }
            // The score views are null-checked because the layout may not have them; the other
            // views are used without a check.
            if (scoreAView != null) {
                if (boundEntity == null || TextUtils.isEmpty(boundEntity.fs_A) || !TextUtils.isEmpty(boundEntity.fs_A) && !boundEntity.fs_A.equals(entity.fs_A)) {
                    scoreAView.setText(entity.fs_A);
                }
            }
            if (scoreBView != null) {
                if (boundEntity == null || TextUtils.isEmpty(boundEntity.fs_B) || !TextUtils.isEmpty(boundEntity.fs_B) && !boundEntity.fs_B.equals(entity.fs_B)) {
                    scoreBView.setText(entity.fs_B);
                }
            }

            // Tapping either team's name or logo opens that team's page through TeamSchemer;
            // nothing starts when no intent is built.
            teamNameAView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new TeamSchemer.SchemeRouterBuilder()
                            .setTeamId(entity.team_A_id).build().toIntent(itemView.getContext());
                    if (intent != null) {
                        itemView.getContext().startActivity(intent);
                    }
                }
            });
            teamNameBView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new TeamSchemer.SchemeRouterBuilder()
                            .setTeamId(entity.team_B_id).build().toIntent(itemView.getContext());
                    if (intent != null) {
                        itemView.getContext().startActivity(intent);
                    }
                }
            });
            teamAImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new TeamSchemer.SchemeRouterBuilder()
                            .setTeamId(entity.team_A_id).build().toIntent(itemView.getContext());
                    if (intent != null) {
                        itemView.getContext().startActivity(intent);
                    }
                }
            });
            teamBImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new TeamSchemer.SchemeRouterBuilder()
                            .setTeamId(entity.team_B_id).build().toIntent(itemView.getContext());
                    if (intent != null) {
                        itemView.getContext().startActivity(intent);
                    }
                }
            });
            bindStatus(entity);
            boundEntity = entity;
            bindEvents(boundEntity);
            bindRedirects((MatchEntity) boundEntity);
        }

        /**
         * The middle and top-right labels are each shown only with a non-empty title. The text
         * color changes only when normal_color is given, so an earlier color stays otherwise. The
         * click listener is cleared when no scheme is present, so a recycled view does not keep an
         * earlier target.
         */
        public void bindRedirects(MatchEntity matchEntity) {
            if (matchEntity.redirect_middle != null
                    && matchEntity.redirect_middle.text != null
                    && !TextUtils.isEmpty(matchEntity.redirect_middle.text.title)) {
                final RedirectModel.TextModel text = matchEntity.redirect_middle.text;
                middleView.setText(text.title);
                if (!TextUtils.isEmpty(text.normal_color)) {
                    middleView.setTextColor(Color.parseColor(text.normal_color));
                }
                if (!TextUtils.isEmpty(matchEntity.redirect_middle.scheme)) {
                    middleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The scheme is read from matchEntity when the label is tapped, not
                            // when the listener is created.
                            Intent intent = AppSchemeHelper.createIntentFromScheme(itemView.getContext(), matchEntity.redirect_middle.scheme);
                            if (intent != null) {
                                itemView.getContext().startActivity(intent);
                            }
                        }
                    });
                } else {
                    middleView.setOnClickListener(null);
                }
                middleView.setVisibility(View.VISIBLE);
            } else {
                middleView.setVisibility(View.GONE);
            }
            if (matchEntity.redirect_top_right != null
                    && matchEntity.redirect_top_right.text != null
                    && !TextUtils.isEmpty(matchEntity.redirect_top_right.text.title)) {
                final RedirectModel.TextModel text = matchEntity.redirect_top_right.text;
                topRightView.setText(text.title);
                if (!TextUtils.isEmpty(text.normal_color)) {
                    topRightView.setTextColor(Color.parseColor(text.normal_color));
                }
                if (!TextUtils.isEmpty(matchEntity.redirect_top_right.scheme)) {
                    topRightView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = AppSchemeHelper.createIntentFromScheme(itemView.getContext(), matchEntity.redirect_top_right.scheme);
                            if (intent != null) {
                                itemView.getContext().startActivity(intent);
                            }
                        }
                    });
                } else {
                    topRightView.setOnClickListener(null);
                }
                topRightView.setVisibility(View.VISIBLE);
            } else {
                topRightView.setVisibility(View.GONE);
            }
        }

        /**
         * Both layouts are emptied first, since rows are added rather than reused. Events whose
         * team_id equals team_A_id as text go to side A, and all others, including a null team_id,
         * go to side B. With team_A_id 17 and team ids "17", "42" and null, side A gets one row
         * and side B gets two. An empty side is hidden.
         */
        public void bindEvents(NewsMatchListModel.NewsMatchEntity entity) {
            eventALayout.removeAllViews();
            eventBLayout.removeAllViews();
            if (entity.events == null || entity.events.isEmpty()) {
                eventALayout.setVisibility(View.GONE);
                eventBLayout.setVisibility(View.GONE);
                return;
            }

            List<MatchEntity.MatchEventsModel> eventsAList = new ArrayList<>();
            List<MatchEntity.MatchEventsModel> eventsBList = new ArrayList<>();
            String teamAId = String.valueOf(entity.team_A_id);
            for (MatchEntity.MatchEventsModel event : entity.events) {
                if (event == null) {
                    continue;
                }

                if (teamAId.equals(event.team_id)) {
                    eventsAList.add(event);
                } else {
                    eventsBList.add(event);
                }
            }

            if (eventsAList.isEmpty()) {
                eventALayout.setVisibility(View.GONE);
            } else {
                eventALayout.setVisibility(View.VISIBLE);
                addEventViews(eventALayout, true, eventsAList);
            }

            if (eventsBList.isEmpty()) {
                eventBLayout.setVisibility(View.GONE);
            } else {
                eventBLayout.setVisibility(View.VISIBLE);
                addEventViews(eventBLayout, false, eventsBList);
            }
        }

        /**
         * Inflates one row per event from the side's layout. Side A reads "name time" and side B
         * "time name"; with no playing time only the name is shown. The first row hides its top
         * connector and the last row its bottom one, so a single event hides both. index counts
         * only non-null events, and bindEvents has already dropped nulls.
         */
        private void addEventViews(LinearLayout layout, boolean isA, List<MatchEntity.MatchEventsModel> events) {
            int index = 0;
            for (MatchEntity.MatchEventsModel event : events) {
                if (event == null) {
                    continue;
                }
                View realItemView = LayoutInflater.from(layout.getContext())
                        .inflate(isA ? R.layout.item_news_match_a_event : R.layout.item_news_match_b_event, layout, false);
                TextView eventName = realItemView.findViewById(R.id.title);
                UnifyImageView eventImage = realItemView.findViewById(R.id.event_icon);
                View top = realItemView.findViewById(R.id.top_line);
                View bottom = realItemView.findViewById(R.id.bottom_line);
                if (!TextUtils.isEmpty(event.playing_show_time)) {
                    if (isA) {
                        eventName.setText(event.person_name + " " + event.playing_show_time);
                    } else {
                        eventName.setText(event.playing_show_time + " " + event.person_name);
                    }
                } else {
                    eventName.setText(event.person_name);
                }
                eventImage.setImageURI(event.logo);
                if (index == 0) {
                    top.setVisibility(View.INVISIBLE);
                }
                if (index == events.size() - 1) {
                    bottom.setVisibility(View.INVISIBLE);
                }
                layout.addView(realItemView);
                index++;
            }
        }

        /**
         * Fills the status area. bind calls it while boundEntity is still the previous entity, or
         * null on the first bind, so implementations can compare old and new values.
         */
        public abstract void bindStatus(NewsMatchListModel.NewsMatchEntity entity);
    }
}
