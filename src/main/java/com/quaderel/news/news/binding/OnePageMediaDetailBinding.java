/*
 * Binds a one-page media layout rooted in a ConstraintLayout to the fields of OnePageMediaBinding.
 * mapBindings fills a 13-slot array from the root. The private constructor casts slots 1 to 12
 * into the superclass, keeps slot 0 as rootLayout and schedules the first bind through
 * invalidateAll. The layout has no variables or observed fields, so the synchronized mDirtyFlags
 * only tracks whether a rebind is still pending.
 */
package com.quaderel.news.news.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quaderel.news.news.R;
import com.quaderel.news.news.view.OnePageMediaView;
import com.quaderel.news.view.UnifyImageView;

public class OnePageMediaDetailBinding extends OnePageMediaBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Twelve ids fill slots 1 to 12, and slot 0 is the root, so mapBindings below is told 13
    // slots.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.close, 1);
    sViewsWithIds.put(R.id.follow, 2);
    sViewsWithIds.put(R.id.icon, 3);
    sViewsWithIds.put(R.id.title, 4);
    sViewsWithIds.put(R.id.content, 5);
    sViewsWithIds.put(R.id.media_layout, 6);
    sViewsWithIds.put(R.id.like_img, 7);
    sViewsWithIds.put(R.id.like_count, 8);
    sViewsWithIds.put(R.id.comment_img, 9);
    sViewsWithIds.put(R.id.comment_count, 10);
    sViewsWithIds.put(R.id.share_img, 11);
    sViewsWithIds.put(R.id.facebook_img, 12);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * -1 sets every bit, so hasPendingBindings is true from construction until executeBindings
   * clears it.
   */
  private long mDirtyFlags = -1L;

  public OnePageMediaDetailBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private OnePageMediaDetailBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Casts follow the superclass parameter order. close comes from slot 1, but commentCount, the
    // second parameter, comes from slot 10, where comment_count was put.
    super(bindingComponent, root, 0, (ImageView) bindings[1],
        (TextView) bindings[10],
        (ImageView) bindings[9],
        (TextView) bindings[5],
        (ImageView) bindings[12],
        (TextView) bindings[2],
        (UnifyImageView) bindings[3],
        (TextView) bindings[8],
        (ImageView) bindings[7],
        (OnePageMediaView) bindings[6],
        (ImageView) bindings[11],
        (TextView) bindings[4]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    // Clears the root's plain tag before setRootTag stores this binding on root.
    this.rootLayout.setTag(null);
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
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
  }
}
