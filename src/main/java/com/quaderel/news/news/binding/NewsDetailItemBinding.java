/*
 * Exposes twenty-four views of one detail item layout as final, non-null fields. The types include
 * plain Views, ImageViews, TextViews, UnifyImageViews, TextViewFixTouchConsume views, a
 * LinearLayout and the root ConstraintLayout. NewsDetailItemBindingImpl finds each view by id and
 * passes it to the protected constructor, which stores it. Code that holds the binding reads the
 * views straight from these fields.
 */
package com.quaderel.news.news.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.quaderel.news.view.TextViewFixTouchConsume;
import com.quaderel.news.view.UnifyImageView;

/**
 * Every field below is assigned exactly once, in the constructor. The first field, arrowImage,
 * receives the view with id R.id.arrow.
 */
public abstract class NewsDetailItemBinding extends ViewDataBinding {
    // UI controls.
    @NonNull
    public final ImageView arrowImage;
    /**
     * Receives the view with id R.id.bg, typed only as View.
     */
    @NonNull
    public final View backgroundView;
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
    public final UnifyImageView iconImage;
    /**
     * Receives R.id.icon_bg as a plain View.
     */
    @NonNull
    public final View iconBackground;
    @NonNull
    public final UnifyImageView image1;
    @NonNull
    public final UnifyImageView image2;
    @NonNull
    public final UnifyImageView image3;
    @NonNull
    public final TextView labelText;
    /**
     * Receives the view with id R.id.like_img, cast to TextView.
     */
    @NonNull
    public final TextView likeText;
    @NonNull
    public final ConstraintLayout rootLayout;
    /**
     * Receives R.id.pendants.
     */
    @NonNull
    public final LinearLayout pendantsLayout;
    @NonNull
    public final ImageView shareImage;
    @NonNull
    public final UnifyImageView subHeaderImage;
    @NonNull
    public final UnifyImageView subIconImage;
    @NonNull
    public final TextViewFixTouchConsume subText;
    @NonNull
    public final TextView subTimeText;
    @NonNull
    public final TextView subTitleText;
    /**
     * Receives R.id.sub_twitter as a plain View.
     */
    @NonNull
    public final View subTwitterView;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView whatsappImage;

    /**
     * All twenty-four views are positional. Runs of the same type, such as image1 to image3 or the
     * sub texts, would still compile if their order were swapped, so keep this order and the call
     * in NewsDetailItemBindingImpl aligned.
     */
    protected NewsDetailItemBinding(Object bindingComponent, View root, int localFieldCount, ImageView arrowImage, View backgroundView, ImageView closeImage, TextView commentText, TextViewFixTouchConsume contentText, UnifyImageView iconImage, View iconBackground, UnifyImageView image1, UnifyImageView image2, UnifyImageView image3, TextView labelText, TextView likeText, ConstraintLayout rootLayout, LinearLayout pendantsLayout, ImageView shareImage, UnifyImageView subHeaderImage, UnifyImageView subIconImage, TextViewFixTouchConsume subText, TextView subTimeText, TextView subTitleText, View subTwitterView, TextView timeText, TextView titleText, ImageView whatsappImage) {
        super(bindingComponent, root, localFieldCount);
        this.arrowImage = arrowImage;
        this.backgroundView = backgroundView;
        this.closeImage = closeImage;
        this.commentText = commentText;
        this.contentText = contentText;
        this.iconImage = iconImage;
        this.iconBackground = iconBackground;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.labelText = labelText;
        this.likeText = likeText;
        this.rootLayout = rootLayout;
        this.pendantsLayout = pendantsLayout;
        this.shareImage = shareImage;
        this.subHeaderImage = subHeaderImage;
        this.subIconImage = subIconImage;
        this.subText = subText;
        this.subTimeText = subTimeText;
        this.subTitleText = subTitleText;
        this.subTwitterView = subTwitterView;
        this.timeText = timeText;
        this.titleText = titleText;
        this.whatsappImage = whatsappImage;
    }
}
