/*
 * Builds the video item binding from an inflated root. mapBindings puts the eight registered views
 * and the root into a nine-slot array, and the private constructor casts them into the base
 * constructor's parameters. It then tags the root and requests a rebind. No variables are bound,
 * so each rebind only clears the dirty flags.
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
import com.quaderel.news.view.TextViewFixTouchConsume;
import com.quaderel.news.view.UnifyImageView;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

public class VideoNewsItemBindingImpl extends VideoNewsItemBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps eight ids to slots 1 to 8. For example, R.id.text goes to slot 5, which is cast to
     * TextViewFixTouchConsume and becomes contentText.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.time, 1);
        sViewsWithIds.put(R.id.at, 2);
        sViewsWithIds.put(R.id.from, 3);
        sViewsWithIds.put(R.id.title, 4);
        sViewsWithIds.put(R.id.text, 5);
        sViewsWithIds.put(R.id.icon, 6);
        sViewsWithIds.put(R.id.player, 7);
        sViewsWithIds.put(R.id.icon_type, 8);
    }

    private long dirtyFlags = -1;

    public VideoNewsItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the root slot plus the eight registered ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private VideoNewsItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Follows the base parameter order. Slot 2 (R.id.at) comes first and slot 3 (R.id.from)
        // second, and the TextViews would still compile if swapped.
        super(bindingComponent, root, 0
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (UnifyImageView) bindings[6]
                , (ImageView) bindings[8]
                , (ConstraintLayout) bindings[0]
                , (NiceVideoPlayer) bindings[7]
                , (TextViewFixTouchConsume) bindings[5]
                , (TextView) bindings[1]
                , (TextView) bindings[4]
        );

        // Clears the root's plain tag; setRootTag then attaches this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);

        // Narrows the initial -1 to 1 and schedules the first rebind.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // One bit covers the whole binding.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value means a rebind is still due.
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
        // No fields are observed, so false is always returned.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Zeroing the flags under the lock turns hasPendingBindings false after this pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
