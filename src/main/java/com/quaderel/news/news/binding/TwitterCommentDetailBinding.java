/*
 * Binds a comment layout rooted in a ConstraintLayout to the fields of TwitterCommentBinding.
 * mapBindings fills a 6-slot array from the root. The private constructor casts slots 1 to 5 into
 * the superclass, keeps slot 0 as rootLayout and schedules the first bind. The layout has no
 * variables or observed fields, so the lock-guarded mDirtyFlags only tracks whether a pending pass
 * has run.
 */
package com.quaderel.news.news.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quaderel.news.news.R;
import com.quaderel.news.news.view.TwitterAlbumView;
import com.quaderel.news.view.UnifyImageView;

public class TwitterCommentDetailBinding extends TwitterCommentBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Five ids fill slots 1 to 5 and the root takes slot 0, so mapBindings is told 6 slots.
    sViewsWithIds.put(R.id.user_icon, 1);
    sViewsWithIds.put(R.id.comment_layout, 2);
    sViewsWithIds.put(R.id.comment, 3);
    sViewsWithIds.put(R.id.album, 4);
    sViewsWithIds.put(R.id.username, 5);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Starts at -1, so the binding counts as pending even before invalidateAll sets it to 1.
   */
  private long mDirtyFlags = -1L;

  public TwitterCommentDetailBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private TwitterCommentDetailBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Order follows TwitterCommentBinding. album, the first parameter, comes from slot 4, and
    // userIcon comes from slot 1.
    super(bindingComponent, root, 0, (TwitterAlbumView) bindings[4],
        (TextView) bindings[3],
        (LinearLayout) bindings[2],
        (UnifyImageView) bindings[1],
        (TextView) bindings[5]);
    this.rootLayout = (ConstraintLayout) bindings[0];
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
