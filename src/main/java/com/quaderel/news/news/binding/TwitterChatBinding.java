/*
 * Holds final references to six views of a layout: a bottom bar, a ChatView, content and title
 * text, an icon and a media container. The constructor forwards the component, root and local
 * field count to ViewDataBinding and copies each argument into the same-named field, so subclasses
 * must pass views in parameter order.
 */
package com.quaderel.news.news.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.quaderel.news.news.view.ChatView;
import com.quaderel.news.news.view.TwitterBottomView;
import com.quaderel.news.view.UnifyImageView;

public abstract class TwitterChatBinding extends ViewDataBinding {
  @NonNull
  public final TwitterBottomView bottomBar;

  @NonNull
  public final ChatView chat;

  @NonNull
  public final TextView content;

  @NonNull
  public final UnifyImageView icon;

  @NonNull
  public final RelativeLayout mediaLayout;

  @NonNull
  public final TextView title;

  protected TwitterChatBinding(Object dataBindingComponent, View root, int localFieldCount,
      TwitterBottomView bottomBar, ChatView chat, TextView content, UnifyImageView icon,
      RelativeLayout mediaLayout, TextView title) {
    super(dataBindingComponent, root, localFieldCount);
    this.bottomBar = bottomBar;
    this.chat = chat;
    this.content = content;
    this.icon = icon;
    this.mediaLayout = mediaLayout;
    this.title = title;
  }
}
