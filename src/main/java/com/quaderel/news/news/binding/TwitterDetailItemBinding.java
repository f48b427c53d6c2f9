/*
 * Exposes twenty-three views of a detail item as final, non-null fields. They include a
 * TwitterAlbumView, a TwitterBottomView, UnifyImageViews, TextViews, RelativeLayouts,
 * LinearLayouts and the root ConstraintLayout. A subclass supplies every view through the
 * protected constructor, which stores each after the ViewDataBinding setup.
 */
package com.quaderel.news.news.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.quaderel.news.news.view.TwitterAlbumView;
import com.quaderel.news.news.view.TwitterBottomView;
import com.quaderel.news.view.UnifyImageView;

/**
 * Fields are set only once, in the constructor. The first one, albumView, has type
 * TwitterAlbumView.
 */
public abstract class TwitterDetailItemBinding extends ViewDataBinding {
    // UI controls.
    @NonNull
    public final TwitterAlbumView albumView;
    @NonNull
    public final UnifyImageView iconImage;
    @NonNull
    public final TextView titleText;
    /**
     * Typed as TwitterBottomView, so code that uses it can call that class's own methods without a
     * cast.
     */
    @NonNull
    public final TwitterBottomView bottomBar;
    @NonNull
    public final TextView usernameText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView sourceText;
    /**
     * A plain TextView here, unlike the contentText fields of the other item bindings, which are
     * TextViewFixTouchConsume.
     */
    @NonNull
    public final TextView contentText;
    /**
     * A RelativeLayout here, while TwitterItemBinding's articleLayout is a LinearLayout, so code
     * shared between the two must not rely on the layout type.
     */
    @NonNull
    public final RelativeLayout articleLayout;
    @NonNull
    public final UnifyImageView articleImage;
    @NonNull
    public final TextView articleTitleText;
    @NonNull
    public final UnifyImageView thumbImage;
    @NonNull
    public final TextView replyText;
    @NonNull
    public final UnifyImageView quoteImage;
    /**
     * Typed as LinearLayout.
     */
    @NonNull
    public final LinearLayout commentLayout;
    /**
     * Typed as RelativeLayout, like articleLayout and headerLayout.
     */
    @NonNull
    public final RelativeLayout quoteLayout;
    @NonNull
    public final UnifyImageView quoteIconImage;
    @NonNull
    public final UnifyImageView quoteThumbImage;
    @NonNull
    public final TextView quoteTitleText;
    @NonNull
    public final LinearLayout replyLayout;
    @NonNull
    public final RelativeLayout headerLayout;
    /**
     * Unlike NewsItemShareBinding and TwitterItemBinding, this binding exposes its root layout
     * publicly.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView footerText;

    /**
     * The 23 view arguments are positional. Runs of one type, such as usernameText, timeText,
     * sourceText and contentText, or quoteIconImage and quoteThumbImage, would still compile if
     * mixed up, so a subclass must pass them in exactly this order.
     */
    protected TwitterDetailItemBinding(Object bindingComponent, View root, int localFieldCount, TwitterAlbumView albumView, UnifyImageView iconImage, TextView titleText, TwitterBottomView bottomBar, TextView usernameText, TextView timeText, TextView sourceText, TextView contentText, RelativeLayout articleLayout, UnifyImageView articleImage, TextView articleTitleText, UnifyImageView thumbImage, TextView replyText, UnifyImageView quoteImage, LinearLayout commentLayout, RelativeLayout quoteLayout, UnifyImageView quoteIconImage, UnifyImageView quoteThumbImage, TextView quoteTitleText, LinearLayout replyLayout, RelativeLayout headerLayout, ConstraintLayout rootLayout, TextView footerText) {
        super(bindingComponent, root, localFieldCount);
        this.albumView = albumView;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.bottomBar = bottomBar;
        this.usernameText = usernameText;
        this.timeText = timeText;
        this.sourceText = sourceText;
        this.contentText = contentText;
        this.articleLayout = articleLayout;
        this.articleImage = articleImage;
        this.articleTitleText = articleTitleText;
        this.thumbImage = thumbImage;
        this.replyText = replyText;
        this.quoteImage = quoteImage;
        this.commentLayout = commentLayout;
        this.quoteLayout = quoteLayout;
        this.quoteIconImage = quoteIconImage;
        this.quoteThumbImage = quoteThumbImage;
        this.quoteTitleText = quoteTitleText;
        this.replyLayout = replyLayout;
        this.headerLayout = headerLayout;
        this.rootLayout = rootLayout;
        this.footerText = footerText;
    }
}
