/*
 * Holds final references to fifteen views of an article layout for subclasses such as
 * ArticleDetailBinding to fill. The constructor forwards the component, root and localFieldCount
 * to ViewDataBinding, then assigns each view argument to the field of the same name. It does no
 * lookup or casting, so callers must pass views in parameter order. coordinatorLayout is the root
 * view itself, and it is kept here as a public field so subclasses hold no separate root
 * reference.
 */
package com.quaderel.news.news.binding;

import android.support.design.widget.FloatingTextView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.quaderel.news.view.UnifyImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public abstract class ArticleHeaderBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView authorDesc;

  @NonNull
  public final TextView authorName;

  @NonNull
  public final ImageView back;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final TextView block;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final FloatingTextView floating;

  @NonNull
  public final TextView follow;

  @NonNull
  public final UnifyImageView head;

  /**
   * In ArticleDetailBinding this receives slot 0 of the bindings array, the root that the subclass
   * untags.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final Toolbar toolbar;

  protected ArticleHeaderBinding(Object dataBindingComponent, View root, int localFieldCount,
      AppBarLayout appBar, TextView authorDesc, TextView authorName, ImageView back,
      Barrier barrier, TextView block, CollapsingToolbarLayout collapsingToolbar,
      FrameLayout contentLayout, FloatingTextView floating, TextView follow, UnifyImageView head,
      CoordinatorLayout coordinatorLayout, TextView title, ConstraintLayout titleLayout,
      Toolbar toolbar) {
    super(dataBindingComponent, root, localFieldCount);
    this.appBar = appBar;
    this.authorDesc = authorDesc;
    this.authorName = authorName;
    this.back = back;
    this.barrier = barrier;
    this.block = block;
    this.collapsingToolbar = collapsingToolbar;
    this.contentLayout = contentLayout;
    this.floating = floating;
    this.follow = follow;
    this.head = head;
    this.coordinatorLayout = coordinatorLayout;
    this.title = title;
    this.titleLayout = titleLayout;
    this.toolbar = toolbar;
  }
}
