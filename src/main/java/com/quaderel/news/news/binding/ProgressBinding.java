package com.quaderel.news.news.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.quaderel.news.view.ProgressImageView;

/**
 * Holds the progress layout's views. container is the layout root itself, so it lives here as a
 * public field rather than privately in the subclass.
 */
public abstract class ProgressBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ProgressImageView progressBar;

  @NonNull
  public final TextView hintView;

  /**
   * container must be the root view passed as root.
   */
  protected ProgressBinding(Object dataBindingComponent, View root, int localFieldCount,
      LinearLayout rootLayout, ProgressImageView progressView, TextView text) {
    super(dataBindingComponent, root, localFieldCount);
    this.container = rootLayout;
    this.progressBar = progressView;
    this.hintView = text;
  }
}
