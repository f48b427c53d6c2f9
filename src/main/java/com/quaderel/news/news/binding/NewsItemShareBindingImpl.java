/*
 * Builds the share item binding from an inflated root. mapBindings fills a 15-slot array by id,
 * the slots are cast into the base fields, and the root ConstraintLayout from slot 0 is kept in a
 * private field because the base has no field for it. The constructor then tags the root and
 * requests a rebind. Rebinding only clears the dirty flags, since the layout declares no
 * variables.
 */
package com.quaderel.news.news.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quaderel.news.news.R;
import com.quaderel.news.news.view.OnePageMediaView;
import com.quaderel.news.view.TextViewFixTouchConsume;
import com.quaderel.news.view.UnifyImageView;

public class NewsItemShareBindingImpl extends NewsItemShareBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps 14 ids to slots 1 to 14. For example, R.id.share_img goes to slot 1, which becomes
     * shareImage, and R.id.icon goes to slot 14, which becomes iconImage.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.share_img, 1);
        sViewsWithIds.put(R.id.whatsapp_img, 2);
        sViewsWithIds.put(R.id.close, 3);
        sViewsWithIds.put(R.id.pendants, 4);
        sViewsWithIds.put(R.id.link, 5);
        sViewsWithIds.put(R.id.comment_img, 6);
        sViewsWithIds.put(R.id.like_img, 7);
        sViewsWithIds.put(R.id.follow, 8);
        sViewsWithIds.put(R.id.title, 9);
        sViewsWithIds.put(R.id.time, 10);
        sViewsWithIds.put(R.id.icon_bg, 11);
        sViewsWithIds.put(R.id.media_layout, 12);
        sViewsWithIds.put(R.id.content, 13);
        sViewsWithIds.put(R.id.icon, 14);
    }

    /**
     * Holds slot 0, the root. It is private because the base class exposes no root field.
     */
    @NonNull
    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1;

    public NewsItemShareBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is one root slot plus the 14 registered ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private NewsItemShareBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order and argument order differ. Each argument follows the base constructor's
        // parameter list, starting with slot 3 (R.id.close) as closeImage.
        super(bindingComponent, root, 0
                , (ImageView) bindings[3]
                , (TextView) bindings[6]
                , (TextViewFixTouchConsume) bindings[13]
                , (TextView) bindings[8]
                , (UnifyImageView) bindings[14]
                , (View) bindings[11]
                , (TextView) bindings[7]
                , (TextView) bindings[5]
                , (OnePageMediaView) bindings[12]
                , (LinearLayout) bindings[4]
                , (ImageView) bindings[1]
                , (TextView) bindings[10]
                , (TextView) bindings[9]
                , (ImageView) bindings[2]
        );

        // Assigned only after super returns, because Java allows no use of this before the super
        // call.
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's plain tag, then setRootTag attaches this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);

        // The field was initialised to -1, and invalidateAll now narrows it to 1 and requests the
        // first rebind.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero flag value counts as pending.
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
        // No observed fields are registered, so false is always returned.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Zeroes the flags under the lock, so hasPendingBindings reports false after the pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
