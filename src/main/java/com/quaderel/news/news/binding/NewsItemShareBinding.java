/*
 * Exposes fourteen views of a shareable news item as final, non-null fields: images, text views, a
 * OnePageMediaView and a LinearLayout. The root layout has no field here; NewsItemShareBindingImpl
 * keeps it privately. The protected constructor stores the views that NewsItemShareBindingImpl
 * finds by id.
 */
package com.quaderel.news.news.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.quaderel.news.news.view.OnePageMediaView;
import com.quaderel.news.view.TextViewFixTouchConsume;
import com.quaderel.news.view.UnifyImageView;

public abstract class NewsItemShareBinding extends ViewDataBinding {
    // UI controls.
    @NonNull
    public final ImageView closeImage;
    /**
     * Receives the view with id R.id.comment_img, cast to TextView.
     */
    @NonNull
    public final TextView commentText;
    @NonNull
    public final TextViewFixTouchConsume contentText;
    @NonNull
    public final TextView followText;
    @NonNull
    public final UnifyImageView iconImage;
    @NonNull
    public final View iconBackground;
    /**
     * Receives R.id.like_img, also cast to TextView.
     */
    @NonNull
    public final TextView likeText;
    /**
     * Receives R.id.link.
     */
    @NonNull
    public final TextView linkText;
    /**
     * Receives R.id.media_layout.
     */
    @NonNull
    public final OnePageMediaView mediaLayout;
    @NonNull
    public final LinearLayout pendantsLayout;
    @NonNull
    public final ImageView shareImage;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView whatsappImage;

    /**
     * Arguments are positional. The TextViews and ImageViews come in several same-typed groups, so
     * a reordering here must be matched exactly in NewsItemShareBindingImpl.
     */
    protected NewsItemShareBinding(Object bindingComponent, View root, int localFieldCount, ImageView closeImage, TextView commentText, TextViewFixTouchConsume contentText, TextView followText, UnifyImageView iconImage, View iconBackground, TextView likeText, TextView linkText, OnePageMediaView mediaLayout, LinearLayout pendantsLayout, ImageView shareImage, TextView timeText, TextView titleText, ImageView whatsappImage) {
        super(bindingComponent, root, localFieldCount);
        this.closeImage = closeImage;
        this.commentText = commentText;
        this.contentText = contentText;
        this.followText = followText;
        this.iconImage = iconImage;
        this.iconBackground = iconBackground;
        this.likeText = likeText;
        this.linkText = linkText;
        this.mediaLayout = mediaLayout;
        this.pendantsLayout = pendantsLayout;
        this.shareImage = shareImage;
        this.timeText = timeText;
        this.titleText = titleText;
        this.whatsappImage = whatsappImage;
    }
}
