/*
 * Ties the views of an article layout, whose root is a CoordinatorLayout, to the public fields of
 * ArticleHeaderBinding. The public constructor has mapBindings fill a 15-slot array from the root.
 * The private constructor casts each slot into the superclass, untags the root and requests a
 * first bind. mDirtyFlags is read and written under this object's lock and only tracks whether
 * that bind is still pending.
 */
package com.quaderel.news.news.binding;

import android.support.design.widget.FloatingTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quaderel.news.news.R;
import com.quaderel.news.view.UnifyImageView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class ArticleDetailBinding extends ArticleHeaderBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array. Slots 1 to 14 are listed and slot 0 is
    // not, because it holds the root, so the array size passed below is 15.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.content_layout, 1);
    sViewsWithIds.put(R.id.appbar, 2);
    sViewsWithIds.put(R.id.collapsing_toolbar, 3);
    sViewsWithIds.put(R.id.title_layout, 4);
    sViewsWithIds.put(R.id.author_name, 5);
    sViewsWithIds.put(R.id.author_desc, 6);
    sViewsWithIds.put(R.id.block, 7);
    sViewsWithIds.put(R.id.follow, 8);
    sViewsWithIds.put(R.id.barrier, 9);
    sViewsWithIds.put(R.id.head, 10);
    sViewsWithIds.put(R.id.toolbar, 11);
    sViewsWithIds.put(R.id.back, 12);
    sViewsWithIds.put(R.id.title, 13);
    sViewsWithIds.put(R.id.floating, 14);
  }

  /**
   * Starts with every bit set, so hasPendingBindings is true from construction until
   * executeBindings first clears it.
   */
  private long mDirtyFlags = -1L;

  public ArticleDetailBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }

  private ArticleDetailBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the superclass parameter order, not slot order. R.id.appbar was put at slot
    // 2, so bindings[2] is cast to AppBarLayout and becomes appBar, while slot 0, the root,
    // becomes coordinatorLayout.
    super(bindingComponent, root, 0, (AppBarLayout) bindings[2],
        (TextView) bindings[6],
        (TextView) bindings[5],
        (ImageView) bindings[12],
        (Barrier) bindings[9],
        (TextView) bindings[7],
        (CollapsingToolbarLayout) bindings[3],
        (FrameLayout) bindings[1],
        (FloatingTextView) bindings[14],
        (TextView) bindings[8],
        (UnifyImageView) bindings[10],
        (CoordinatorLayout) bindings[0],
        (TextView) bindings[13],
        (ConstraintLayout) bindings[4],
        (Toolbar) bindings[11]);
    // coordinatorLayout is the root view, so this clears the root's plain tag before setRootTag
    // records this binding on root.
    this.coordinatorLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0L;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // The layout declares no variables.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Takes and clears the flags under the lock, so hasPendingBindings turns false once this pass
    // runs. No view is updated because nothing is bound.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
  }
}
