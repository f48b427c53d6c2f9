/*
 * Binds the statistics row layout to StatisticsItemBaseBinding. The public constructor has
 * mapBindings fill a 21-slot array from the root view: slot 0 holds the root, and slots 1 to 20
 * hold the ids in sViewsWithIds. The private constructor casts each slot into the base fields and
 * keeps the root, a ConstraintLayout, in mRootView. mDirtyFlags is guarded by the instance lock
 * and shared by invalidateAll(), hasPendingBindings() and executeBindings(). It is the only state
 * that changes after construction.
 */
package com.quaderel.news.news.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.quaderel.news.news.R;

public class StatisticsItemBinding extends StatisticsItemBaseBinding {
    /**
     * Null because the layout pulls in no other layouts, so mapBindings has no includes to
     * resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Kept here because the base class has no field for the root. It comes from slot 0 of the
     * bindings array.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mRootView;

    /**
     * Starts with every bit set. The constructor's call to invalidateAll() narrows it to 0x1, so hasPendingBindings() reports
     * pending work until executeBindings() clears it.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    // view ids mapped to their index in the bindings array
    static {
        // Each id gets a distinct slot from 1 to 20, and slot 0 is left for the root.
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.time, 2);
        sViewsWithIds.put(R.id.point_layout, 3);
        sViewsWithIds.put(R.id.home_team, 4);
        sViewsWithIds.put(R.id.home_icon, 5);
        sViewsWithIds.put(R.id.point, 6);
        sViewsWithIds.put(R.id.away_icon, 7);
        sViewsWithIds.put(R.id.away_team, 8);
        sViewsWithIds.put(R.id.content, 9);
        sViewsWithIds.put(R.id.media_layout, 10);
        sViewsWithIds.put(R.id.match_layout, 11);
        sViewsWithIds.put(R.id.time1, 12);
        sViewsWithIds.put(R.id.fs_a_name, 13);
        sViewsWithIds.put(R.id.fs_a_ico, 14);
        sViewsWithIds.put(R.id.point1, 15);
        sViewsWithIds.put(R.id.fs_b_ico, 16);
        sViewsWithIds.put(R.id.fs_b_name, 17);
        sViewsWithIds.put(R.id.leagueName, 18);
        sViewsWithIds.put(R.id.statistics, 19);
        sViewsWithIds.put(R.id.bottom_bar, 20);
    }

    public StatisticsItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the array size: the root plus the twenty mapped ids. An added id needs this number
        // raised.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private StatisticsItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the base constructor's alphabetical parameters, not slot order. For
        // example, awayIcon comes first and takes bindings[7], the slot R.id.away_icon was mapped
        // to.
        super(bindingComponent, root, 0
            , (com.quaderel.news.view.UnifyImageView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (com.quaderel.news.news.view.TwitterBottomView) bindings[20]
            , (android.widget.TextView) bindings[9]
            , (com.quaderel.news.view.UnifyImageView) bindings[14]
            , (com.quaderel.news.view.LocaleTextView) bindings[13]
            , (com.quaderel.news.view.UnifyImageView) bindings[16]
            , (com.quaderel.news.view.LocaleTextView) bindings[17]
            , (com.quaderel.news.view.UnifyImageView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (com.quaderel.news.view.UnifyImageView) bindings[1]
            , (com.quaderel.news.view.LocaleTextView) bindings[18]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (com.quaderel.news.view.LocaleTextView) bindings[15]
            , (android.widget.LinearLayout) bindings[3]
            , (com.quaderel.news.news.view.TwitterStatisticsView) bindings[19]
            , (android.widget.TextView) bindings[2]
            , (com.quaderel.news.view.LocaleTextView) bindings[12]
            );
        this.mRootView = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's plain tag. setRootTag on the next step attaches this binding to the
        // root view.
        this.mRootView.setTag(null);

        setRootTag(root);
        // Runs after the views and tags are in place. It sets mDirtyFlags under the lock and
        // requests the first rebind.
        invalidateAll();
    }

    /**
     * Sets the flag under the lock, so it is already visible when requestRebind() is called.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock invalidateAll() and executeBindings() use, so a flag set on another thread is seen.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false, so no field change requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags in one locked step. hasPendingBindings() then returns false until invalidateAll() runs
        // again.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
