/*
 * Holds final references to six views of a lineups layout: a bottom bar, content and title text,
 * an icon, a media container and a NewsLineupsView. The constructor forwards the component, root
 * and local field count to ViewDataBinding and copies each argument into the same-named field.
 * Subclasses such as LineupsDetailBinding must therefore pass the views in parameter order.
 */
package com.quaderel.news.news.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.quaderel.news.news.view.NewsLineupsView;
import com.quaderel.news.news.view.TwitterBottomView;
import com.quaderel.news.view.UnifyImageView;

public abstract class LineupsBinding extends ViewDataBinding {
  @NonNull
  public final TwitterBottomView bottomBar;

  @NonNull
  public final TextView content;

  @NonNull
  public final UnifyImageView icon;

  @NonNull
  public final NewsLineupsView lineupsView;

  @NonNull
  public final RelativeLayout mediaLayout;

  @NonNull
  public final TextView title;

  protected LineupsBinding(Object dataBindingComponent, View root, int localFieldCount,
      TwitterBottomView bottomBar, TextView content, UnifyImageView icon,
      NewsLineupsView lineupsView, RelativeLayout mediaLayout, TextView title) {
    super(dataBindingComponent, root, localFieldCount);
    this.bottomBar = bottomBar;
    this.content = content;
    this.icon = icon;
    this.lineupsView = lineupsView;
    this.mediaLayout = mediaLayout;
    this.title = title;
  }
}
