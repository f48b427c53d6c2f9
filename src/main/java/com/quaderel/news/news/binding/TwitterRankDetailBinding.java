/*
 * Binds a ranking layout rooted in a ConstraintLayout to the fields of TwitterRankBinding.
 * mapBindings fills a 14-slot array from the root. The private constructor casts slots 1 to 13
 * into the superclass, keeps slot 0 as rootLayout and schedules the first bind through
 * invalidateAll. The layout has no variables or observed fields, so the lock-guarded mDirtyFlags
 * only records whether that pass is still pending.
 */
package com.quaderel.news.news.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quaderel.news.news.R;
import com.quaderel.news.news.view.TwitterBottomView;
import com.quaderel.news.news.view.TwitterRankView;
import com.quaderel.news.view.UnifyImageView;

public class TwitterRankDetailBinding extends TwitterRankBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Thirteen ids fill slots 1 to 13 and the root takes slot 0, so mapBindings gets 14.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.icon, 1);
    sViewsWithIds.put(R.id.point_layout, 2);
    sViewsWithIds.put(R.id.home_team, 3);
    sViewsWithIds.put(R.id.home_icon, 4);
    sViewsWithIds.put(R.id.point, 5);
    sViewsWithIds.put(R.id.away_icon, 6);
    sViewsWithIds.put(R.id.away_team, 7);
    sViewsWithIds.put(R.id.content, 8);
    sViewsWithIds.put(R.id.media_layout, 9);
    sViewsWithIds.put(R.id.relative, 10);
    sViewsWithIds.put(R.id.league_icon, 11);
    sViewsWithIds.put(R.id.rank, 12);
    sViewsWithIds.put(R.id.bottom_bar, 13);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  private long mDirtyFlags = -1L;

  public TwitterRankDetailBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }

  private TwitterRankDetailBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the superclass order, not slot order. awayIcon comes first, from slot 6,
    // while slots 4, 1 and 11 supply the other UnifyImageView fields: homeIcon, icon and
    // leagueIcon. Mixing these up would not be caught by the compiler.
    super(bindingComponent, root, 0, (UnifyImageView) bindings[6],
        (TextView) bindings[7],
        (TwitterBottomView) bindings[13],
        (TextView) bindings[8],
        (UnifyImageView) bindings[4],
        (TextView) bindings[3],
        (UnifyImageView) bindings[1],
        (UnifyImageView) bindings[11],
        (RelativeLayout) bindings[9],
        (TextView) bindings[5],
        (LinearLayout) bindings[2],
        (TwitterRankView) bindings[12],
        (LinearLayout) bindings[10]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    // Clears the root's plain tag before setRootTag records this binding on root.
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
    // Takes and zeroes the flags under the lock, so hasPendingBindings reports false after this
    // pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
  }
}
