/*
 * Binds feed rows for one-page posts through three RecyclerView holders: a regular post row, a
 * loading footer, and a row for a post that quotes another post. Both post holders fill data-bound
 * views from an OnePageModel and store that model as a view tag, so a shared author click listener
 * can read it back. Close, like, comment and share taps go to an OnePageActionListener passed in
 * at bind time; the regular row also forwards follow taps. Author and link taps are resolved here
 * through AppSchemeHelper and start activities directly. The quoted holder saves its inflated
 * constraints at construction and reapplies them on every bind, before bindPhotos rearranges the
 * photo slots for one, two or three photos.
 */
package com.quaderel.news.news.match;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.news.R;
import com.quaderel.news.news.binding.NewsDetailItemBinding;
import com.quaderel.news.news.binding.NewsItemShareBinding;
import com.quaderel.news.news.binding.ProgressBinding;
import com.quaderel.news.news.view.OnePageMediaView;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.ShareHelper;
import com.quaderel.news.util.TextUtil;
import com.quaderel.news.util.TimeUtils;
import com.quaderel.news.view.UnifyImageView;
import com.alnodor.news.core.model.OnePageModel;
import com.alnodor.news.core.scheme.OnePageAuthor;
import com.alnodor.news.core.scheme.OnePageDetail;
import com.alnodor.news.core.scheme.ShowPicSchemer;

import java.util.ArrayList;
import java.util.List;

/**
 * Only a container for the nested holder types and the listener contract; it holds no state of its
 * own.
 */
public class OnePageViewHolders {

    /**
     * Extends the media listener so that one object can be passed to both the holder's click
     * wiring and mediaLayout.setupView in bindWithMode.
     */
    public interface OnePageActionListener extends OnePageMediaView.OnePageMediaListener {
        void onItemClick(OnePageModel info);
        void onCloseClick(View view);
        void onCommentClick(OnePageModel info);
        void onLikeClick(View view);
        void onFollowClick(View view);
    }

    /**
     * Holder for a regular post row; the same holder can be re-bound to another model when the
     * RecyclerView recycles it.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Bound once in the constructor from the row view; every bind and update method below
         * reads views through it.
         */
        public NewsItemShareBinding binding;

        public ItemViewHolder(View view) {
            this(view, 0);
        }

        /**
         * The layout change for mode 1 is made once here, not in bindWithMode, so the holder keeps
         * it for its whole life whatever mode is later passed to bindWithMode.
         */
        public ItemViewHolder(View view, int mode) {
            super(view);
            binding = DataBindingUtil.bind(view);
            // Mode 1 moves the content below the avatar and aligns it with the parent's left edge
            if (mode == 1) {
                if (itemView instanceof ConstraintLayout) {
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone((ConstraintLayout) itemView);
                    // ConstraintSet side constants: 1 is LEFT, 3 is TOP, 4 is BOTTOM. This line
                    // pins the content's top to the avatar's bottom.
                    constraintSet.connect(binding.contentText.getId(), 3, binding.iconImage.getId(), 4);
                    constraintSet.connect(binding.contentText.getId(), 1, ConstraintSet.PARENT_ID, 1);
                    constraintSet.connect(binding.likeText.getId(), 1, ConstraintSet.PARENT_ID, 1);
                    // Margins are converted from dp, so on a density of 2.0 the top margin is 20px
                    // and the left margin is 24px.
                    constraintSet.setMargin(binding.contentText.getId(), 3, CommonUtils.dipToPx(view.getContext(), 10.0F));
                    constraintSet.setMargin(binding.contentText.getId(), 1, CommonUtils.dipToPx(view.getContext(), 12.0F));
                    // applyTo only runs when the root is a ConstraintLayout; with any other root,
                    // mode 1 leaves the inflated layout as it is.
                    constraintSet.applyTo((ConstraintLayout) itemView);
                }
            }
        }

        /**
         * Reads the model from the R.id.icon tag set during bind, so one listener instance serves
         * every model this holder shows. The instanceof check also rejects a missing tag, and an
         * author scheme whose target is "author" opens the author page built from the author's id.
         */
        private View.OnClickListener authorClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(v.getTag(R.id.icon) instanceof OnePageModel)) {
                    return;
                }
                OnePageModel data = (OnePageModel) v.getTag(R.id.icon);
                String scheme = data.author.scheme;
                if ("author".equals(AppSchemeHelper.getSchemeTarget(scheme))) {
                    OnePageAuthor author = new OnePageAuthor.Builder().setAuthor(data.author).setId(data.author.id).build();
                    Intent intent = author.toIntent(itemView.getContext());
                    itemView.getContext().startActivity(intent);
                } else {
                    // Any other scheme goes through the generic resolver, and a null intent means
                    // the tap does nothing.
                    Intent intent = AppSchemeHelper.createIntentFromScheme(itemView.getContext(), scheme);
                    if (intent != null) {
                        itemView.getContext().startActivity(intent);
                    }
                }
            }
        };

        /**
         * Same as bindWithMode with mode 0, which also wires the comment tap.
         */
        public void bind(OnePageActionListener listener, OnePageModel data, int position) {
            bindWithMode(listener, data, position, 0);
        }

        /**
         * Returns early without touching any view when the model or its author is null, so a
         * recycled holder then keeps showing its previous post.
         */
        public void bindWithMode(OnePageActionListener listener, OnePageModel data, int position, int mode) {
            if (data == null || data.author == null) {
                return;
            }
            // The model is kept as the row's tag so code outside this method can find the bound
            // post from the view.
            itemView.setTag(data);
            if (TextUtils.isEmpty(data.author.name)) {
                binding.titleText.setText("");
            } else {
                binding.titleText.setText(data.author.name);
            }
            if (TextUtils.isEmpty(data.text)) {
                binding.contentText.setVisibility(View.GONE);
            } else {
                // The model's text is overwritten with the converted text, so the converted form
                // stays in the model after this bind.
                if (data.has_local_time == 1) {
                    data.text = CommonUtils.convertLocalTime(data.text);
                }
                // No pattern or scheme lists are passed here, unlike the quoted holder, so the
                // text gets no scheme links from entities.
                TextUtil.setClickableText(itemView.getContext(), binding.contentText, null, null, data.text, null, 0, 0, 0, 0, true, true);
                binding.contentText.setVisibility(View.VISIBLE);
            }

            // Pendant views from an earlier bind are cleared first; without this, a recycled row
            // would gain extra pendants on each bind.
            binding.pendantsLayout.removeAllViews();
            if (data.author.pendants != null && !data.author.pendants.isEmpty()) {
                UnifyImageView pendantsIcon;
                for (OnePageModel.PendantsModel pendantsModel : data.author.pendants) {
                    if (pendantsModel == null) {
                        continue;
                    }
                    // Inflated with attachToRoot false so it takes the container's layout params,
                    // then added by hand below.
                    pendantsIcon = (UnifyImageView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.view_ornaments, binding.pendantsLayout, false);
                    // A width of 60 and a height of 20 gives a ratio of 3.0; if either is 0, the
                    // ratio falls back to 1 and the division by zero is avoided.
                    if (pendantsModel.width != 0 && pendantsModel.height != 0) {
                        pendantsIcon.setAspectRatio((pendantsModel.width * 1.0f) / pendantsModel.height);
                    } else {
                        pendantsIcon.setAspectRatio(1);
                    }
                    pendantsIcon.setImageURI(pendantsModel.icon);
                    binding.pendantsLayout.addView(pendantsIcon);
                }
                binding.pendantsLayout.setVisibility(View.VISIBLE);
            } else {
                binding.pendantsLayout.setVisibility(View.GONE);
            }

            binding.iconImage.setImageURI(data.author.avatar);
            // The avatar, its background and the title all carry the model under R.id.icon, but
            // only the background gets authorClickListener here.
            binding.iconImage.setTag(R.id.icon, data);
            binding.iconBackground.setTag(R.id.icon, data);
            binding.iconBackground.setOnClickListener(authorClickListener);
            binding.titleText.setTag(R.id.icon, data);
            // The mode is passed on, so the media area can lay out differently for mode 0 and mode
            // 1.
            binding.mediaLayout.setupView(itemView.getContext(), listener, data, mode);
            binding.commentText.setText(String.valueOf(data.comment_count));
            // The close button shows only when close_status is exactly "on"; any other value,
            // including null, hides it.
            binding.closeImage.setVisibility("on".equals(data.close_status) ? View.VISIBLE : View.GONE);
            // The close listener is set only while the button is visible, so a hidden button keeps
            // whatever listener it had before.
            if (binding.closeImage.getVisibility() == View.VISIBLE) {
                binding.closeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener == null) {
                            return;
                        }
                        listener.onCloseClick(v);
                    }
                });
            }
            // Like and follow state are drawn through the public update methods, which callers can
            // also use after a toggle without a full re-bind.
            updateLikeState(data);
            updateFollowButton(data);
            binding.followText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    listener.onFollowClick(v);
                }
            });
            binding.likeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    listener.onLikeClick(v);
                }
            });
            // Only mode 0 wires the comment tap; in mode 1 this method sets no comment listener.
            if (mode == 0) {
                binding.commentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener == null) {
                            return;
                        }
                        listener.onCommentClick(data);
                    }
                });
            }
            binding.shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    listener.onItemClick(data);
                }
            });
            // The share tap goes to the listener, while the WhatsApp tap shares directly and needs
            // a non-empty share_url.
            binding.whatsappImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(data.share_url)) {
                        return;
                    }
                    AppWorker.reportShare(v.getContext(), "whatsapp", data.type, String.valueOf(data.id));
                    // The cast requires the view's context to be an Activity.
                    ShareHelper.shareToWhatsApp((Activity) v.getContext(), null, data.share_url, null);
                }
            });
            // Time and source are joined with a middle dot
            String via = "";
            // The timestamp is scaled by 1000 before formatting, so it is read as seconds; a value
            // of 0 or less leaves the time part empty.
            if (data.timestamp > 0) {
                via = "" + TimeUtils.formatTimestamp(binding.timeText.getContext(), data.timestamp * 1000);
            }
            if (!TextUtils.isEmpty(data.via)) {
                if (TextUtils.isEmpty(via)) {
                    via = data.via;
                } else {
                    // If the formatted time is T and the source is V, the label reads T・V; with no
                    // time it reads just V, and with neither it is hidden.
                    via += "・" + data.via;
                }
            }
            if (!TextUtils.isEmpty(via)) {
                binding.timeText.setText(via);
                binding.timeText.setVisibility(View.VISIBLE);
            } else {
                binding.timeText.setVisibility(View.GONE);
            }
            // The mirror link row appears only in mode 1 and only when a mirror text exists;
            // otherwise it is hidden.
            if (mode == 1 && data.entities != null && data.entities.mirror != null && !TextUtils.isEmpty(data.entities.mirror.text)) {
                binding.linkText.setText(data.entities.mirror.text);
                binding.linkText.setVisibility(View.VISIBLE);
                // Any listener left from an earlier bind is cleared first, so a mirror with no
                // scheme shows plain, non-clickable text.
                binding.linkText.setOnClickListener(null);
                if (!TextUtils.isEmpty(data.entities.mirror.scheme)) {
                    binding.linkText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent linkIntent = AppSchemeHelper.createIntentFromScheme(v.getContext(), data.entities.mirror.scheme);
                            if (linkIntent != null) {
                                v.getContext().startActivity(linkIntent);
                            }
                        }
                    });
                }
            } else {
                binding.linkText.setVisibility(View.GONE);
            }
        }

        /**
         * A favorited post shows the filled icon and a red-toned color; any other state shows the
         * outline icon and a dark color. The count is shown in both cases.
         */
        public void updateLikeState(OnePageModel data) {
            if (data.favorited) {
                binding.likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.twitter_liked, 0, 0, 0);
                binding.likeText.setTextColor(Color.parseColor("#FB7E7E"));
            } else {
                binding.likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.twitter_like, 0, 0, 0);
                binding.likeText.setTextColor(Color.parseColor("#2D2F32"));
            }
            binding.likeText.setText(String.valueOf(data.favorite_count));
        }

        /**
         * Changes only the counter text, for use after a comment count changes without a full
         * re-bind.
         */
        public void updateCommentCount(OnePageModel data) {
            binding.commentText.setText(String.valueOf(data.comment_count));
        }

        /**
         * Skips the update when the media area has no child views, which is the case before
         * setupView has added any.
         */
        public void refreshContent(OnePageModel data) {
            if (binding.mediaLayout.getChildCount() == 0) {
                return;
            }
            binding.mediaLayout.update(data);
        }

        /**
         * The button is hidden when there is no author or the status is empty. The value
         * "following" shows the followed style, and any other non-empty status shows the follow
         * style.
         */
        public void updateFollowButton(OnePageModel data) {
            if (data.author == null || TextUtils.isEmpty(data.author.follow_status)) {
                binding.followText.setVisibility(View.GONE);
                return;
            }

            if ("following".equals(data.author.follow_status)) {
                binding.followText.setText("Following");
                binding.followText.setBackgroundResource(R.drawable.shape_twitter_followed_bg);
                binding.followText.setTextColor(Color.parseColor("#808C9399"));
            } else {
                binding.followText.setText("Follow");
                binding.followText.setBackgroundResource(R.drawable.shape_twitter_follow_bg);
                binding.followText.setTextColor(Color.parseColor("#8C9399"));
            }
            binding.followText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Footer row shown at the end of the list while more posts load.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBinding binding;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

        /**
         * Loading shows the spinner and the loading hint; otherwise the spinner is hidden and the
         * footer's no-data hint is shown.
         */
        public void setLoading(boolean loading, boolean is_more) {
            if (loading) {
                binding.progressBar.setVisibility(View.VISIBLE);
                binding.hintView.setText(R.string.xlistview_header_hint_loading);
            } else {
                binding.progressBar.setVisibility(View.GONE);
                binding.hintView.setText(R.string.xlistview_footer_hint_notdata);
            }
        }
    }

    /**
     * Holder for a post that embeds a quoted post, with a label and up to three photos.
     */
    public static class QuotedViewHolder extends RecyclerView.ViewHolder {
        public NewsDetailItemBinding binding;
        /**
         * Holds the layout as first inflated, so each bind can undo the constraint changes
         * bindPhotos made for an earlier post.
         */
        private ConstraintSet constraintSet = new ConstraintSet();

        public QuotedViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
            // Cloned in the constructor, before any bind has changed constraints.
            constraintSet.clone(binding.rootLayout);
        }

        /**
         * Works the same way as the regular row's author listener: it reads the model from the
         * R.id.icon tag and resolves the author scheme.
         */
        private View.OnClickListener authorClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(v.getTag(R.id.icon) instanceof OnePageModel)) {
                    return;
                }
                OnePageModel data = (OnePageModel) v.getTag(R.id.icon);
                String scheme = data.author.scheme;
                if ("author".equals(AppSchemeHelper.getSchemeTarget(scheme))) {
                    OnePageAuthor author = new OnePageAuthor.Builder().setAuthor(data.author).setId(data.author.id).build();
                    Intent intent = author.toIntent(itemView.getContext());
                    itemView.getContext().startActivity(intent);
                } else {
                    Intent intent = AppSchemeHelper.createIntentFromScheme(itemView.getContext(), scheme);
                    if (intent != null) {
                        itemView.getContext().startActivity(intent);
                    }
                }
            }
        };

        /**
         * Returns early when the model or its author is null. Otherwise it fills the main post,
         * then the quoted post, then the label, and finally the photos.
         */
        public void bind(final Context context, final OnePageActionListener listener, final OnePageModel data) {
            if (data == null || data.author == null) {
                return;
            }
            itemView.setTag(data);
            // Restores the saved layout first; without this, a recycled row would keep the one-,
            // two- or three-photo arrangement of the previous post.
            constraintSet.applyTo(binding.rootLayout);
            if (TextUtils.isEmpty(data.author.name)) {
                binding.titleText.setText("");
            } else {
                binding.titleText.setText(data.author.name);
            }
            if (TextUtils.isEmpty(data.text)) {
                binding.contentText.setVisibility(View.GONE);
            } else {
                if (data.has_local_time == 1) {
                    data.text = CommonUtils.convertLocalTime(data.text);
                }
                // The two lists stay parallel: index i of patterns matches index i of schemes.
                // Entries that are null or have an empty pattern are skipped in both lists
                // together.
                List<String> patterns = new ArrayList<>();
                List<String> schemes = new ArrayList<>();
                if (data.entities != null && data.entities.schemes != null && !data.entities.schemes.isEmpty()) {
                    for (OnePageModel.schemeModel schemeModel : data.entities.schemes) {
                        if (schemeModel != null && !TextUtils.isEmpty(schemeModel.pattern)) {
                            patterns.add(schemeModel.pattern);
                            schemes.add(schemeModel.scheme);
                        }
                    }
                }
                // Here the entity patterns and schemes are passed, so the matching parts of the
                // text become links.
                TextUtil.setClickableText(itemView.getContext(), binding.contentText, patterns, schemes, data.text, null, 0, 0, 0, 0, true, true);
                binding.contentText.setVisibility(View.VISIBLE);
            }

            binding.pendantsLayout.removeAllViews();
            if (data.author.pendants != null && !data.author.pendants.isEmpty()) {
                UnifyImageView pendantsIcon;
                for (OnePageModel.PendantsModel pendantsModel : data.author.pendants) {
                    if (pendantsModel == null) {
                        continue;
                    }
                    pendantsIcon = (UnifyImageView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.view_ornaments, binding.pendantsLayout, false);
                    if (pendantsModel.width != 0 && pendantsModel.height != 0) {
                        pendantsIcon.setAspectRatio((pendantsModel.width * 1.0f) / pendantsModel.height);
                    } else {
                        pendantsIcon.setAspectRatio(1);
                    }
                    pendantsIcon.setImageURI(pendantsModel.icon);
                    binding.pendantsLayout.addView(pendantsIcon);
                }
                binding.pendantsLayout.setVisibility(View.VISIBLE);
            } else {
                binding.pendantsLayout.setVisibility(View.GONE);
            }

            binding.iconImage.setImageURI(data.author.avatar);
            binding.iconImage.setTag(R.id.icon, data);
            binding.iconBackground.setTag(R.id.icon, data);
            binding.iconBackground.setOnClickListener(authorClickListener);
            binding.titleText.setTag(R.id.icon, data);
            binding.commentText.setText(String.valueOf(data.comment_count));
            binding.closeImage.setVisibility("on".equals(data.close_status) ? View.VISIBLE : View.GONE);
            if (binding.closeImage.getVisibility() == View.VISIBLE) {
                binding.closeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener == null) {
                            return;
                        }
                        listener.onCloseClick(v);
                    }
                });
            }
            // This holder has no follow button, so only the like state is drawn here.
            updateLikeState(data);
            binding.likeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    listener.onLikeClick(v);
                }
            });
            binding.commentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    listener.onCommentClick(data);
                }
            });
            binding.shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    listener.onItemClick(data);
                }
            });
            binding.whatsappImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(data.share_url)) {
                        return;
                    }
                    AppWorker.reportShare(v.getContext(), "whatsapp", data.type, String.valueOf(data.id));
                    ShareHelper.shareToWhatsApp((Activity) v.getContext(), null, data.share_url, null);
                }
            });
            // Time and source are joined with a middle dot
            String via = "";
            if (data.timestamp > 0) {
                via = "" + TimeUtils.formatTimestamp(binding.timeText.getContext(), data.timestamp * 1000);
            }
            if (!TextUtils.isEmpty(data.via)) {
                if (TextUtils.isEmpty(via)) {
                    via = data.via;
                } else {
                    via += "・" + data.via;
                }
            }
            if (!TextUtils.isEmpty(via)) {
                binding.timeText.setText(via);
                binding.timeText.setVisibility(View.VISIBLE);
            } else {
                binding.timeText.setVisibility(View.GONE);
            }

            // The quoted post is read without a null check, so this method expects every model
            // bound here to carry a quoted_status.
            final OnePageModel quotedStatus = data.quoted_status;
            if (quotedStatus.author != null) {
                binding.subIconImage.setImageURI(quotedStatus.author.avatar);
                binding.subTitleText.setText(quotedStatus.author.name);
                binding.subIconImage.setVisibility(View.VISIBLE);
                binding.subTitleText.setVisibility(View.VISIBLE);
                // The quoted time also treats the timestamp as seconds, and it is shown only when
                // the timestamp is positive.
                if (quotedStatus.timestamp > 0) {
                    binding.subTimeText.setText(TimeUtils.formatTimestamp(context, quotedStatus.timestamp * 1000));
                    binding.subTimeText.setVisibility(View.VISIBLE);
                }
            }
            binding.subText.setText(quotedStatus.text);

            // Preview of the quoted post: first photo, else the video cover
            String url = "";
            // The preview uses the first photo's small URL when it is present; otherwise it uses
            // the video cover; if neither is present, the url stays empty.
            if (quotedStatus.entities != null && quotedStatus.entities.media != null) {
                if (quotedStatus.entities.media.photo != null && !quotedStatus.entities.media.photo.isEmpty()
                    && quotedStatus.entities.media.photo.get(0) != null && !TextUtils.isEmpty(quotedStatus.entities.media.photo.get(0).small.url)) {
                    url = quotedStatus.entities.media.photo.get(0).small.url;
                } else if (quotedStatus.entities.media.video != null) {
                    url = quotedStatus.entities.media.video.cover;
                }
            }
            // An empty url hides the header image.
            if (TextUtils.isEmpty(url)) {
                binding.subHeaderImage.setVisibility(View.GONE);
            } else {
                binding.subHeaderImage.setImageURI(url);
            }
            binding.subTwitterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the quoted post's scheme resolves to an intent, the model is attached
                    // under "ONE_PAGE_MODEL". If it does not resolve, a detail-page intent is
                    // built from the quoted post's id at position 0.
                    Intent quoteIntent = AppSchemeHelper.createIntentFromScheme(context, quotedStatus.scheme);
                    if (quoteIntent == null) {
                        OnePageDetail.Builder builder = new OnePageDetail.Builder().setId(quotedStatus.id).setPosition(0).setOnePage(quotedStatus);
                        quoteIntent = builder.build().toIntent(v.getContext());
                    } else {
                        quoteIntent.putExtra("ONE_PAGE_MODEL", quotedStatus);
                    }
                    // This check still matters because toIntent on the fallback path may also give
                    // null.
                    if (quoteIntent == null) {
                        return;
                    }
                    context.startActivity(quoteIntent);
                }
            });

            // The label is shown only when it exists and has text.
            if (data.label == null || TextUtils.isEmpty(data.label.text)) {
                binding.labelText.setVisibility(View.GONE);
            } else {
                binding.labelText.setVisibility(View.VISIBLE);
                binding.labelText.setText(data.label.text);

                // Color.parseColor throws on a color string it cannot read; this is caught, so the
                // label keeps its text but its background is left as it was.
                try {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(Color.parseColor(data.label.color));
                    // The corner radius is 2dp, so it is 4px on a density of 2.0.
                    int radius = CommonUtils.dipToPx(context, 2.0F);
                    drawable.setCornerRadius(radius);
                    binding.labelText.setBackground(drawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Runs last, after applyTo has restored the base layout, so its own constraint changes
            // are not undone.
            bindPhotos(context, data);
        }

        /**
         * Draws the like state for this row the same way as the regular row does.
         */
        public void updateLikeState(OnePageModel data) {
            if (data.favorited) {
                binding.likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.twitter_liked, 0, 0, 0);
                binding.likeText.setTextColor(Color.parseColor("#FB7E7E"));
            } else {
                binding.likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.twitter_like, 0, 0, 0);
                binding.likeText.setTextColor(Color.parseColor("#2D2F32"));
            }
            binding.likeText.setText(String.valueOf(data.favorite_count));
        }

        /**
         * Returns early when there are no photos, which leaves the layout restored by bind. Only
         * lists of one, two or three photos change the layout; longer lists leave it as it is.
         */
        public void bindPhotos(Context context, OnePageModel data) {
            if (data.entities == null || data.entities.media == null || data.entities.media.photo == null || data.entities.media.photo.isEmpty()) {
                return;
            }
            List<OnePageModel.EntitiesModel.MediaModel.PhotoModel> photos = data.entities.media.photo;
            // Every click listener below captures this one list, and the position each one passes
            // indexes into it. The list is filled in the same order as the slots, so slot 2 opens
            // URL index 1.
            final ArrayList<String> photoUrls = new ArrayList<>();
            if (photos.size() == 1) {
                ConstraintSet cs = new ConstraintSet();
                cs.clone(binding.rootLayout);
                cs.setVisibility(R.id.image1, 1);
                cs.setVisibility(R.id.image2, 8);
                cs.setVisibility(R.id.image2, 8);
                // Side constants: 1 is LEFT and 2 is RIGHT. The single image starts at the title's
                // left edge and ends at the parent's right edge.
                cs.connect(R.id.image1, 1, R.id.title, 1);
                cs.connect(R.id.image1, 2, ConstraintSet.PARENT_ID, 2);
                cs.setMargin(R.id.image1, 1, CommonUtils.dipToPx(context, 10.0F));
                // The 88dp right margin keeps a single photo narrower than the row.
                cs.setMargin(R.id.image1, 2, CommonUtils.dipToPx(context, 88.0F));
                cs.clear(R.id.image2, 1);
                cs.clear(R.id.image2, 2);
                cs.clear(R.id.image3, 1);
                cs.clear(R.id.image3, 2);
                cs.applyTo(binding.rootLayout);
                OnePageModel.EntitiesModel.MediaModel.PhotoModel imageInfo1 = photos.get(0);
                // A single photo uses the large size, while two or three photos use the small
                // size.
                OnePageModel.EntitiesModel.MediaModel.PhotoModel.PhotoDetailModel photoDetail1 = imageInfo1.large;
                photoUrls.add(photoDetail1.url);
                // A single photo keeps its own ratio, limited to the range 3:4 .. 16:9
                float aspectRatio = 0.75F;
                // A zero width or a zero height falls back to 16:9.
                if (photoDetail1.w == 0 || photoDetail1.h == 0) {
                    // Example: w 0 or h 0 gives 16/9, about 1.78, without dividing.
                    aspectRatio = 16.0F / 9.0F;
                } else {
                    // Portrait example: 1080 by 1920 gives 0.5625, which is raised to 0.75; 600 by
                    // 700 gives about 0.857, which is kept.
                    if (photoDetail1.w < photoDetail1.h) {
                        aspectRatio = (photoDetail1.w * 1.0F) / photoDetail1.h;
                        aspectRatio = aspectRatio < 0.75F ? 0.75F : aspectRatio;
                    } else {
                        // Landscape or square example: 3000 by 1000 gives 3.0, which is capped at
                        // 16/9; 1200 by 900 gives about 1.33, which is kept.
                        aspectRatio = (photoDetail1.w * 1.0F) / photoDetail1.h;
                        aspectRatio = aspectRatio > 16.0F / 9.0F ? 16.0F / 9.0F : aspectRatio;
                    }
                }
                binding.image1.setUnifyImageScaleType(6);
                binding.image1.setAspectRatio(aspectRatio);
                binding.image1.setImageURI(photoDetail1.url);
                // The viewer opens on the only URL, at position 0.
                binding.image1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowPicSchemer.Builder builder = new ShowPicSchemer.Builder();
                        Intent intent = builder.setUrls(photoUrls).setPosition(0).build().toIntent(binding.rootLayout.getContext());
                        if (intent != null) {
                            binding.rootLayout.getContext().startActivity(intent);
                        }
                    }
                });
            } else if (photos.size() == 2) {
                ConstraintSet cs = new ConstraintSet();
                cs.clone(binding.rootLayout);
                cs.setVisibility(R.id.image1, 1);
                cs.setVisibility(R.id.image2, 1);
                cs.setVisibility(R.id.image3, 8);
                // The two images are linked to each other in both directions, which forms a
                // horizontal chain between the title's left edge and the parent's right edge.
                cs.connect(R.id.image1, 1, R.id.title, 1);
                cs.connect(R.id.image1, 2, R.id.image2, 1);
                cs.connect(R.id.image2, 1, R.id.image1, 2);
                cs.connect(R.id.image2, 2, ConstraintSet.PARENT_ID, 2);
                cs.setMargin(R.id.image1, 1, CommonUtils.dipToPx(context, 10.0F));
                cs.setMargin(R.id.image1, 2, 0);
                cs.setMargin(R.id.image2, 1, CommonUtils.dipToPx(context, 2.0F));
                // The last image in the chain gets a 22dp right margin, and the images are spaced
                // 2dp apart.
                cs.setMargin(R.id.image2, 2, CommonUtils.dipToPx(context, 22.0F));
                // Chain style 2 is ConstraintSet.CHAIN_PACKED, which keeps the images side by side
                // instead of spreading them out.
                cs.setHorizontalChainStyle(R.id.image1, 2);
                cs.setHorizontalChainStyle(R.id.image2, 2);
                cs.clear(R.id.image3, 1);
                cs.clear(R.id.image3, 2);
                cs.applyTo(binding.rootLayout);
                OnePageModel.EntitiesModel.MediaModel.PhotoModel imageInfo1 = photos.get(0);
                OnePageModel.EntitiesModel.MediaModel.PhotoModel.PhotoDetailModel photoDetail1 = imageInfo1.small;
                photoUrls.add(photoDetail1.url);
                binding.image1.setUnifyImageScaleType(6);
                // With several photos, each slot is drawn as a square at ratio 1, whatever the
                // photo's own size.
                binding.image1.setAspectRatio(1);
                binding.image1.setImageURI(photoDetail1.url);
                binding.image1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowPicSchemer.Builder builder = new ShowPicSchemer.Builder();
                        Intent intent = builder.setUrls(photoUrls).setPosition(0).build().toIntent(binding.rootLayout.getContext());
                        if (intent != null) {
                            binding.rootLayout.getContext().startActivity(intent);
                        }
                    }
                });

                // The same local variables are reused for the second photo; the listeners read
                // only photoUrls, so reusing them changes nothing already bound.
                imageInfo1 = photos.get(1);
                photoDetail1 = imageInfo1.small;
                photoUrls.add(photoDetail1.url);
                binding.image2.setUnifyImageScaleType(6);
                binding.image2.setAspectRatio(1);
                binding.image2.setImageURI(photoDetail1.url);
                binding.image2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowPicSchemer.Builder builder = new ShowPicSchemer.Builder();
                        // Position 1 opens the viewer on the second URL.
                        Intent intent = builder.setUrls(photoUrls).setPosition(1).build().toIntent(binding.rootLayout.getContext());
                        if (intent != null) {
                            binding.rootLayout.getContext().startActivity(intent);
                        }
                    }
                });
            } else if (photos.size() == 3) {
                ConstraintSet cs = new ConstraintSet();
                cs.clone(binding.rootLayout);
                cs.setVisibility(R.id.image1, 1);
                cs.setVisibility(R.id.image2, 1);
                cs.setVisibility(R.id.image3, 1);
                // Three images are linked in both directions, forming a chain from the title's
                // left edge to the parent's right edge.
                cs.connect(R.id.image1, 1, R.id.title, 1);
                cs.connect(R.id.image1, 2, R.id.image2, 1);
                cs.connect(R.id.image2, 1, R.id.image1, 2);
                cs.connect(R.id.image2, 2, R.id.image3, 1);
                cs.connect(R.id.image3, 1, R.id.image2, 2);
                cs.connect(R.id.image3, 2, ConstraintSet.PARENT_ID, 2);
                cs.setMargin(R.id.image1, 1, CommonUtils.dipToPx(context, 10.0F));
                cs.setMargin(R.id.image1, 2, 0);
                cs.setMargin(R.id.image2, 1, CommonUtils.dipToPx(context, 2.0F));
                cs.setMargin(R.id.image3, 1, CommonUtils.dipToPx(context, 2.0F));
                // As with two photos, only the last image gets the 22dp right margin.
                cs.setMargin(R.id.image3, 2, CommonUtils.dipToPx(context, 22.0F));
                cs.setHorizontalChainStyle(R.id.image1, 2);
                cs.setHorizontalChainStyle(R.id.image2, 2);
                // All three images use the packed chain style (2) so they sit together.
                cs.setHorizontalChainStyle(R.id.image3, 2);
                cs.applyTo(binding.rootLayout);
                OnePageModel.EntitiesModel.MediaModel.PhotoModel imageInfo1 = photos.get(0);
                OnePageModel.EntitiesModel.MediaModel.PhotoModel.PhotoDetailModel photoDetail1 = imageInfo1.small;
                photoUrls.add(photoDetail1.url);
                binding.image1.setUnifyImageScaleType(6);
                binding.image1.setAspectRatio(1);
                binding.image1.setImageURI(photoDetail1.url);
                binding.image1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowPicSchemer.Builder builder = new ShowPicSchemer.Builder();
                        Intent intent = builder.setUrls(photoUrls).setPosition(0).build().toIntent(binding.rootLayout.getContext());
                        if (intent != null) {
                            binding.rootLayout.getContext().startActivity(intent);
                        }
                    }
                });

                imageInfo1 = photos.get(1);
                photoDetail1 = imageInfo1.small;
                photoUrls.add(photoDetail1.url);
                binding.image2.setUnifyImageScaleType(6);
                binding.image2.setAspectRatio(1);
                binding.image2.setImageURI(photoDetail1.url);
                binding.image2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowPicSchemer.Builder builder = new ShowPicSchemer.Builder();
                        Intent intent = builder.setUrls(photoUrls).setPosition(1).build().toIntent(binding.rootLayout.getContext());
                        if (intent != null) {
                            binding.rootLayout.getContext().startActivity(intent);
                        }
                    }
                });

                // The third photo is added last, so its URL is index 2, which matches the position
                // its listener passes.
                imageInfo1 = photos.get(2);
                photoDetail1 = imageInfo1.small;
                photoUrls.add(photoDetail1.url);
                binding.image3.setUnifyImageScaleType(6);
                binding.image3.setAspectRatio(1);
                binding.image3.setImageURI(photoDetail1.url);
                binding.image3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowPicSchemer.Builder builder = new ShowPicSchemer.Builder();
                        Intent intent = builder.setUrls(photoUrls).setPosition(2).build().toIntent(binding.rootLayout.getContext());
                        if (intent != null) {
                            binding.rootLayout.getContext().startActivity(intent);
                        }
                    }
                });
            }
        }
    }
}
