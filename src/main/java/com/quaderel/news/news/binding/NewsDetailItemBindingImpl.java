/*
 * Builds the detail item binding from an inflated root. mapBindings walks the view tree and places
 * each registered view into a 24-slot array. The private constructor casts the slots into the base
 * constructor's arguments in field order, then tags the root, marks the binding dirty and requests
 * a rebind. The layout has no variables, so the rebind pass clears the flags and updates no views.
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
import com.quaderel.news.view.TextViewFixTouchConsume;
import com.quaderel.news.view.UnifyImageView;

public class NewsDetailItemBindingImpl extends NewsDetailItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each of 23 layout ids to an array slot. Slot 0 is left for the root ConstraintLayout.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Example: R.id.close goes to slot 1, which the constructor casts to ImageView and passes
        // as closeImage.
        sViewsWithIds.put(R.id.close, 1);
        sViewsWithIds.put(R.id.icon, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.pendants, 4);
        sViewsWithIds.put(R.id.label, 5);
        sViewsWithIds.put(R.id.time, 6);
        sViewsWithIds.put(R.id.icon_bg, 7);
        sViewsWithIds.put(R.id.arrow, 8);
        sViewsWithIds.put(R.id.bg, 9);
        sViewsWithIds.put(R.id.content, 10);
        sViewsWithIds.put(R.id.image1, 11);
        sViewsWithIds.put(R.id.image2, 12);
        sViewsWithIds.put(R.id.image3, 13);
        sViewsWithIds.put(R.id.sub_twitter, 14);
        sViewsWithIds.put(R.id.sub_icon, 15);
        sViewsWithIds.put(R.id.sub_title, 16);
        sViewsWithIds.put(R.id.sub_time, 17);
        sViewsWithIds.put(R.id.sub_text, 18);
        sViewsWithIds.put(R.id.sub_header, 19);
        // R.id.like_img goes to slot 20 and R.id.comment_img to slot 23; the constructor casts
        // both to TextView.
        sViewsWithIds.put(R.id.like_img, 20);
        sViewsWithIds.put(R.id.share_img, 21);
        sViewsWithIds.put(R.id.whatsapp_img, 22);
        sViewsWithIds.put(R.id.comment_img, 23);
    }

    private long dirtyFlags = -1;

    public NewsDetailItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is one root slot plus the 23 ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }

    private NewsDetailItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's field order, not slot order. The first one is
        // slot 8 (R.id.arrow) as arrowImage, and slot 0 appears thirteenth as rootLayout.
        super(bindingComponent, root, 0
                , (ImageView) bindings[8]
                , (View) bindings[9]
                , (ImageView) bindings[1]
                , (TextView) bindings[23]
                , (TextViewFixTouchConsume) bindings[10]
                , (UnifyImageView) bindings[2]
                , (View) bindings[7]
                , (UnifyImageView) bindings[11]
                , (UnifyImageView) bindings[12]
                , (UnifyImageView) bindings[13]
                , (TextView) bindings[5]
                , (TextView) bindings[20]
                , (ConstraintLayout) bindings[0]
                , (LinearLayout) bindings[4]
                , (ImageView) bindings[21]
                , (UnifyImageView) bindings[19]
                , (UnifyImageView) bindings[15]
                , (TextViewFixTouchConsume) bindings[18]
                , (TextView) bindings[17]
                , (TextView) bindings[16]
                , (View) bindings[14]
                , (TextView) bindings[6]
                , (TextView) bindings[3]
                , (ImageView) bindings[22]
        );

        // Clears the root layout's plain tag; setRootTag then attaches this binding to the root
        // view.
        this.rootLayout.setTag(null);
        setRootTag(root);

        // Marks the new binding dirty so the first rebind pass is scheduled.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        // Schedules the rebind instead of running it inline, so hasPendingBindings stays true
        // until executeBindings runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Both the initial -1 and the 1 from invalidateAll count as pending.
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
        // With zero tracked fields, no change notice can arrive, so false is returned.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and zeroing the flags under the lock keeps this pass and hasPendingBindings
            // consistent across threads.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
