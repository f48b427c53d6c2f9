/*
 * Looks up the views of one item layout by id and fills the fields of HeaderTextItemBinding with
 * them. The public constructor runs mapBindings to collect the views into a six-slot array, and
 * the private constructor casts each slot into its argument. It then marks the binding dirty and
 * requests a rebind. The layout has no variables and no observed fields, so a rebind only clears
 * the dirty flags.
 */
package com.quaderel.news.news.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quaderel.news.news.R;
import com.quaderel.news.view.TextViewFixTouchConsume;
import com.quaderel.news.view.UnifyImageView;

public class HeaderTextItemBindingImpl extends HeaderTextItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to slots in the array built by mapBindings, with slot 0 kept for the root.
     * For example, R.id.title goes to slot 1, which the constructor casts to TextView and passes
     * as titleText.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.time, 2);
        sViewsWithIds.put(R.id.text, 3);
        sViewsWithIds.put(R.id.header, 4);
        sViewsWithIds.put(R.id.icon, 5);
    }

    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll narrows the value to 1.
     */
    private long dirtyFlags = -1;

    public HeaderTextItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 6 is one root slot plus the five registered ids. Adding an id needs a larger
        // size, a new put above and a new argument below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private HeaderTextItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (UnifyImageView) bindings[4]
                , (UnifyImageView) bindings[5]
                , (ConstraintLayout) bindings[0]
                , (TextViewFixTouchConsume) bindings[3]
                , (TextView) bindings[2]
                , (TextView) bindings[1]
        );

        // Clears the root layout's plain view tag. setRootTag then attaches this binding to the
        // root view so it can be looked up from that view.
        this.rootLayout.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings for later rather than running it now, so the
        // flag set above stays nonzero until that pass runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives true for any id and leaves the value unused.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base was given a tracked field count of 0, so no field change is ever reported here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the flags under the same lock that hasPendingBindings takes, so after
        // this pass it reports false until invalidateAll runs again.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
