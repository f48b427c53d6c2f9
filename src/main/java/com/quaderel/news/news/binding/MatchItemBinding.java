/*
 * Binds the match row layout to MatchItemBaseBinding. The public constructor has mapBindings walk
 * the root view and fill a ten-slot array: slot 0 holds the root, and slots 1 to 9 hold the views
 * listed in sViewsWithIds. The private constructor casts each slot and passes it up. mDirtyFlags
 * is the only state that changes after construction. It is guarded by the instance lock and shared
 * by invalidateAll(), hasPendingBindings() and executeBindings(). executeBindings() only clears
 * the flags, since nothing is written to the views.
 */
package com.quaderel.news.news.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.quaderel.news.news.R;

public class MatchItemBinding extends MatchItemBaseBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * All bits are set at first. The constructor's invalidateAll() call narrows this to 0x1, and executeBindings() clears
     * it.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    // view ids mapped to their index in the bindings array
    static {
        sViewsWithIds.put(R.id.match_layout, 1);
        sViewsWithIds.put(R.id.fs_a_ico, 2);
        sViewsWithIds.put(R.id.fs_a_name, 3);
        sViewsWithIds.put(R.id.leagueName, 4);
        sViewsWithIds.put(R.id.start_time, 5);
        sViewsWithIds.put(R.id.today_item_attention, 6);
        sViewsWithIds.put(R.id.fs_b_ico, 7);
        sViewsWithIds.put(R.id.fs_b_name, 8);
        sViewsWithIds.put(R.id.bottom_bar, 9);
    }

    public MatchItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten is the array size: the root in slot 0 plus the nine mapped ids. An added id needs
        // this number raised.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private MatchItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast picks the slot its id was mapped to. For example, R.id.bottom_bar went to 9,
        // so bindings[9] becomes bottomBar. The root is slot 0 and becomes rootLayout.
        super(bindingComponent, root, 0
            , (com.quaderel.news.news.view.TwitterBottomView) bindings[9]
            , (com.quaderel.news.view.UnifyImageView) bindings[2]
            , (com.quaderel.news.view.LocaleTextView) bindings[3]
            , (com.quaderel.news.view.UnifyImageView) bindings[7]
            , (com.quaderel.news.view.LocaleTextView) bindings[8]
            , (com.quaderel.news.view.LocaleTextView) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.quaderel.news.view.LocaleTextView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            );
        // Clears the root view's plain tag. setRootTag on the next line then attaches this binding
        // to the root.
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the flag under the lock before requestRebind() is called.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
        // Returns false, so no field change leads to a rebind.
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
