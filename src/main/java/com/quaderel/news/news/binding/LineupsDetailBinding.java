/*
 * Binds a lineups layout rooted in a ConstraintLayout to the fields of LineupsBinding. mapBindings
 * walks the root and fills a 7-slot array. The private constructor casts slots 1 to 6 into the
 * superclass, keeps slot 0 as rootLayout, and invalidateAll then schedules the first bind. There
 * are no variables or observed fields, so the lock-guarded mDirtyFlags only records whether that
 * bind is still pending.
 */
package com.quaderel.news.news.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quaderel.news.news.R;
import com.quaderel.news.news.view.NewsLineupsView;
import com.quaderel.news.news.view.TwitterBottomView;
import com.quaderel.news.view.UnifyImageView;

public class LineupsDetailBinding extends LineupsBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // These slot numbers decide the casts below. Slot 0 is absent because it holds the root, which
    // gives an array size of 7.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.icon, 1);
    sViewsWithIds.put(R.id.title, 2);
    sViewsWithIds.put(R.id.content, 3);
    sViewsWithIds.put(R.id.media_layout, 4);
    sViewsWithIds.put(R.id.lineups_view, 5);
    sViewsWithIds.put(R.id.bottom_bar, 6);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  private long mDirtyFlags = -1L;

  public LineupsDetailBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private LineupsDetailBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Order follows the LineupsBinding parameters. bottom_bar sits in slot 6 and is passed first,
    // as a TwitterBottomView.
    super(bindingComponent, root, 0, (TwitterBottomView) bindings[6],
        (TextView) bindings[3],
        (UnifyImageView) bindings[1],
        (NewsLineupsView) bindings[5],
        (RelativeLayout) bindings[4],
        (TextView) bindings[2]);
    // Kept privately because the superclass has no field for the root. Its plain tag is cleared
    // before setRootTag records this binding on root.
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
