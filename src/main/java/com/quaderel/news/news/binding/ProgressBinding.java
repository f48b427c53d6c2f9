package com.quaderel.news.news.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.quaderel.news.view.ProgressImageView;

/**
 * Holds the progress layout's views. rootLayout is the layout root itself, so it lives here as a
 * public field rather than privately in the subclass.
 */
public abstract class ProgressBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ProgressImageView progressView;

  @NonNull
  public final TextView text;

  /**
   * rootLayout must be the root view passed as root.
   */
  protected ProgressBinding(Object dataBindingComponent, View root, int localFieldCount,
      LinearLayout rootLayout, ProgressImageView progressView, TextView text) {
    super(dataBindingComponent, root, localFieldCount);
    this.rootLayout = rootLayout;
    this.progressView = progressView;
    this.text = text;
  }
}
