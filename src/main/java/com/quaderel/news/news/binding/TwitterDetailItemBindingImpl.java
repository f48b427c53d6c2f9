package com.quaderel.news.news.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.quaderel.news.news.R;

/**
 * Binds the twenty-two id-bearing views of its layout into the inherited fields. It declares no
 * bound variables, so its own code only keeps a dirty flag.
 */
public class TwitterDetailItemBindingImpl extends TwitterDetailItemBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Starts with every bit set. The constructor's call to invalidateAll() then narrows it to 0x1, so hasPendingBindings()
     * still reports pending work until executeBindings() runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    // view ids mapped to their index in the bindings array
    static {
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.time, 2);
        sViewsWithIds.put(R.id.point_layout, 3);
        sViewsWithIds.put(R.id.home_team, 4);
        sViewsWithIds.put(R.id.home_icon, 5);
        sViewsWithIds.put(R.id.point, 6);
        sViewsWithIds.put(R.id.away_icon, 7);
        sViewsWithIds.put(R.id.away_team, 8);
        sViewsWithIds.put(R.id.relative, 9);
        sViewsWithIds.put(R.id.goal, 10);
        sViewsWithIds.put(R.id.event, 11);
        sViewsWithIds.put(R.id.event_layout, 12);
        sViewsWithIds.put(R.id.player_icon, 13);
        sViewsWithIds.put(R.id.mini_team_icon, 14);
        sViewsWithIds.put(R.id.linear, 15);
        sViewsWithIds.put(R.id.evevt_logo, 16);
        sViewsWithIds.put(R.id.event1, 17);
        sViewsWithIds.put(R.id.event2, 18);
        sViewsWithIds.put(R.id.media_layout, 19);
        sViewsWithIds.put(R.id.album, 20);
        sViewsWithIds.put(R.id.content, 21);
        sViewsWithIds.put(R.id.bottom_bar, 22);
    }

    public TwitterDetailItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 must stay one more than the highest index in sViewsWithIds. Adding an id means
        // raising it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private TwitterDetailItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not index order. Each cast index must
        // match the id mapped above, or construction throws ClassCastException or wires the wrong
        // view.
        super(bindingComponent, root, 0
            , (com.quaderel.news.news.view.TwitterAlbumView) bindings[20]
            , (com.quaderel.news.view.UnifyImageView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (com.quaderel.news.news.view.TwitterBottomView) bindings[22]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.RelativeLayout) bindings[12]
            , (com.quaderel.news.view.UnifyImageView) bindings[16]
            , (android.widget.TextView) bindings[10]
            , (com.quaderel.news.view.UnifyImageView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (com.quaderel.news.view.UnifyImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[19]
            , (com.quaderel.news.view.UnifyImageView) bindings[14]
            , (com.quaderel.news.view.UnifyImageView) bindings[13]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout.setTag(null);

        setRootTag(root);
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
        // Reads under the same lock that invalidateAll() and executeBindings() write under, so a flag set on another thread
        // is seen.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags in one locked step. Afterwards hasPendingBindings() returns false until invalidateAll()
        // runs again.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
