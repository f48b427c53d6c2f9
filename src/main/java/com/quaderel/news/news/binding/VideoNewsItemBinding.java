/*
 * Exposes nine views of a video news item as final, non-null fields: three TextViews for labels, a
 * TextViewFixTouchConsume, a UnifyImageView, an ImageView, a NiceVideoPlayer and the root
 * ConstraintLayout. VideoNewsItemBindingImpl finds them by id and passes them to the protected
 * constructor.
 */
package com.quaderel.news.news.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.quaderel.news.view.TextViewFixTouchConsume;
import com.quaderel.news.view.UnifyImageView;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

public abstract class VideoNewsItemBinding extends ViewDataBinding {
    // UI controls.
    @NonNull
    public final TextView atText;
    /**
     * Receives the view with id R.id.icon.
     */
    @NonNull
    public final UnifyImageView image;
    @NonNull
    public final ImageView iconTypeImage;
    @NonNull
    public final ConstraintLayout rootLayout;
    /**
     * The NiceVideoPlayer found at R.id.player.
     */
    @NonNull
    public final NiceVideoPlayer player;
    @NonNull
    public final TextViewFixTouchConsume contentText;
    @NonNull
    public final TextView fromText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView titleText;

    /**
     * Parameter order differs from field order: atText and fromText come first, and timeText and
     * titleText come last. VideoNewsItemBindingImpl follows this parameter order, and the order of
     * the assignments below has no effect.
     */
    protected VideoNewsItemBinding(Object bindingComponent, View root, int localFieldCount, TextView atText, TextView fromText, UnifyImageView image, ImageView iconTypeImage, ConstraintLayout rootLayout, NiceVideoPlayer player, TextViewFixTouchConsume contentText, TextView timeText, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.timeText=timeText;
        this.titleText=titleText;
        this.atText = atText;
        this.image = image;
        this.iconTypeImage = iconTypeImage;
        this.rootLayout = rootLayout;
        this.player = player;
        this.contentText = contentText;
        this.fromText = fromText;
    }
}
