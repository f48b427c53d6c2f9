/*
 * Holds final references to five views of a comment layout: an album view, the comment text and
 * its container, a user icon and a username. The constructor forwards the component, root and
 * local field count to ViewDataBinding and copies each argument into the same-named field, so
 * subclasses must pass views in parameter order.
 */
package com.quaderel.news.news.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.quaderel.news.news.view.TwitterAlbumView;
import com.quaderel.news.view.UnifyImageView;

public abstract class TwitterCommentBinding extends ViewDataBinding {
  @NonNull
  public final TwitterAlbumView album;

  @NonNull
  public final TextView comment;

  @NonNull
  public final LinearLayout commentLayout;

  @NonNull
  public final UnifyImageView userIcon;

  @NonNull
  public final TextView username;

  protected TwitterCommentBinding(Object dataBindingComponent, View root, int localFieldCount,
      TwitterAlbumView album, TextView comment, LinearLayout commentLayout,
      UnifyImageView userIcon, TextView username) {
    super(dataBindingComponent, root, localFieldCount);
    this.album = album;
    this.comment = comment;
    this.commentLayout = commentLayout;
    this.userIcon = userIcon;
    this.username = username;
  }
}
