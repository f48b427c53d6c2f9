/*
 * Exposes nine views of a list item as final, non-null fields: an album view, a bottom bar, two
 * LinearLayouts, two UnifyImageViews and three TextViews. The root layout has no field here;
 * TwitterItemBindingImpl keeps it privately and passes the rest to the protected constructor.
 */
package com.quaderel.news.news.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.quaderel.news.news.view.TwitterAlbumView;
import com.quaderel.news.news.view.TwitterBottomView;
import com.quaderel.news.view.UnifyImageView;

public abstract class TwitterItemBinding extends ViewDataBinding {
    // UI controls.
    @NonNull
    public final TwitterAlbumView albumView;
    /**
     * Receives R.id.article_layout.
     */
    @NonNull
    public final LinearLayout articleLayout;
    @NonNull
    public final TextView articleTitleText;
    @NonNull
    public final TwitterBottomView bottomBar;
    @NonNull
    public final TextView commentText;
    @NonNull
    public final LinearLayout commentLayout;
    /**
     * Receives R.id.thumb.
     */
    @NonNull
    public final UnifyImageView thumbImage;
    /**
     * Receives R.id.user_icon.
     */
    @NonNull
    public final UnifyImageView userIconImage;
    @NonNull
    public final TextView usernameText;

    /**
     * Arguments are positional, and the two UnifyImageViews are adjacent, so keep this order and
     * TwitterItemBindingImpl's call in step.
     */
    protected TwitterItemBinding(Object bindingComponent, View root, int localFieldCount, TwitterAlbumView albumView, LinearLayout articleLayout, TextView articleTitleText, TwitterBottomView bottomBar, TextView commentText, LinearLayout commentLayout, UnifyImageView thumbImage, UnifyImageView userIconImage, TextView usernameText) {
        super(bindingComponent, root, localFieldCount);
        this.albumView = albumView;
        this.articleLayout = articleLayout;
        this.articleTitleText = articleTitleText;
        this.bottomBar = bottomBar;
        this.commentText = commentText;
        this.commentLayout = commentLayout;
        this.thumbImage = thumbImage;
        this.userIconImage = userIconImage;
        this.usernameText = usernameText;
    }
}
