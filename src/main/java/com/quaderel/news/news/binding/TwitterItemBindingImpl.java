/*
 * Builds the list item binding from an inflated root. mapBindings collects the views into a
 * ten-slot array, and the private constructor casts nine of them into the base fields. It keeps
 * the root ConstraintLayout from slot 0 in a private field, then tags the root and requests a
 * rebind. The layout declares no variables, so each rebind only clears the dirty flags.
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
import com.quaderel.news.news.view.TwitterBottomView;
import com.quaderel.news.view.UnifyImageView;

public class TwitterItemBindingImpl extends TwitterItemBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps nine ids to slots 1 to 9. For example, R.id.album goes to slot 4, which becomes
     * albumView, the first argument below.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.user_icon, 1);
        sViewsWithIds.put(R.id.comment_layout, 2);
        sViewsWithIds.put(R.id.comment, 3);
        sViewsWithIds.put(R.id.album, 4);
        sViewsWithIds.put(R.id.username, 5);
        sViewsWithIds.put(R.id.article_layout, 6);
        sViewsWithIds.put(R.id.thumb, 7);
        sViewsWithIds.put(R.id.article_title, 8);
        sViewsWithIds.put(R.id.bottom_bar, 9);
    }

    /**
     * Holds slot 0, since the base class has no root field.
     */
    @NonNull
    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1;

    public TwitterItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root){
        // 10 is one root slot plus the nine registered ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private TwitterItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base parameter order, not slot order. Slot 7 (R.id.thumb) must come
        // before slot 1 (R.id.user_icon), because both are UnifyImageView and a swap would still
        // compile.
        super(bindingComponent, root, 0
                , (TwitterAlbumView) bindings[4]
                , (LinearLayout) bindings[6]
                , (TextView) bindings[8]
                , (TwitterBottomView) bindings[9]
                , (TextView) bindings[3]
                , (LinearLayout) bindings[2]
                , (UnifyImageView) bindings[7] // image
                , (UnifyImageView) bindings[1] // icon
                , (TextView) bindings[5]
        );

        // Assigned after super, since this cannot be used before the super call returns.
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's plain tag; setRootTag then records this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // One bit marks the whole binding dirty.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The initial -1 and the 1 from invalidateAll both count as pending.
            if (dirtyFlags != 0) {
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
        // The base was given a tracked field count of 0, so no change is ever handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Resets the flags under the lock so hasPendingBindings becomes false.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
