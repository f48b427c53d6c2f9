/*
 * Binds the progress layout, a LinearLayout root holding a ProgressImageView and a TextView, to
 * the fields of ProgressBinding. mapBindings fills a 3-slot array, and the private constructor
 * casts each slot into the superclass. invalidateAll then schedules a first bind, which only
 * clears the dirty flags. mDirtyFlags is read and written under this object's lock, so
 * hasPendingBindings and executeBindings see a consistent value.
 */
package com.quaderel.news.news.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quaderel.news.news.R;
import com.quaderel.news.view.ProgressImageView;

public class ProgressDetailBinding extends ProgressBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // progress_view and text take slots 1 and 2, and slot 0 is the root, hence the size 3 passed
    // to mapBindings.
    sViewsWithIds.put(R.id.progress_view, 1);
    sViewsWithIds.put(R.id.text, 2);
  }

  private long mDirtyFlags = -1L;

  public ProgressDetailBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ProgressDetailBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 0, the root, becomes the inherited container field. No separate root reference is kept
    // here.
    super(bindingComponent, root, 0, (LinearLayout) bindings[0],
        (ProgressImageView) bindings[1],
        (TextView) bindings[2]);
    // container is the root view, so this clears the root's tag before setRootTag ties this
    // binding to root.
    this.container.setTag(null);
    setRootTag(root);
    // Sets mDirtyFlags to 1 and requests a rebind, so the new binding starts with one pending
    // pass.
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
    // Always false. With localFieldCount 0 passed to the superclass, no observable field is
    // registered whose change could be reported.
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
