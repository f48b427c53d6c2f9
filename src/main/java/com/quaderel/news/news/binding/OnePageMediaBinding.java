/*
 * Holds final references to twelve views of a one-page media layout. These include close, follow,
 * like, comment, share and facebook controls, title and content text, an icon and a
 * OnePageMediaView. The constructor forwards the component, root and local field count to
 * ViewDataBinding and copies each argument into the same-named field. Nothing is looked up or
 * null-checked here, so a subclass must pass the views in parameter order and non-null to honour
 * the annotations.
 */
package com.quaderel.news.news.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.quaderel.news.news.view.OnePageMediaView;
import com.quaderel.news.view.UnifyImageView;

public abstract class OnePageMediaBinding extends ViewDataBinding {
  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView commentCount;

  @NonNull
  public final ImageView commentImg;

  @NonNull
  public final TextView content;

  @NonNull
  public final ImageView facebookImg;

  @NonNull
  public final TextView follow;

  @NonNull
  public final UnifyImageView icon;

  @NonNull
  public final TextView likeCount;

  @NonNull
  public final ImageView likeImg;

  @NonNull
  public final OnePageMediaView mediaLayout;

  @NonNull
  public final ImageView shareImg;

  @NonNull
  public final TextView title;

  protected OnePageMediaBinding(Object dataBindingComponent, View root, int localFieldCount,
      ImageView close, TextView commentCount, ImageView commentImg, TextView content,
      ImageView facebookImg, TextView follow, UnifyImageView icon, TextView likeCount,
      ImageView likeImg, OnePageMediaView mediaLayout, ImageView shareImg, TextView title) {
    super(dataBindingComponent, root, localFieldCount);
    this.close = close;
    this.commentCount = commentCount;
    this.commentImg = commentImg;
    this.content = content;
    this.facebookImg = facebookImg;
    this.follow = follow;
    this.icon = icon;
    this.likeCount = likeCount;
    this.likeImg = likeImg;
    this.mediaLayout = mediaLayout;
    this.shareImg = shareImg;
    this.title = title;
  }
}
