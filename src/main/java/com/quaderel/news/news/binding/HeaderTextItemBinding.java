/*
 * Exposes six views of one item layout as final typed fields: two UnifyImageViews, the root
 * ConstraintLayout, a TextViewFixTouchConsume and two TextViews. HeaderTextItemBindingImpl finds
 * the views and passes them to the protected constructor, which stores each one after the
 * ViewDataBinding setup.
 */
package com.quaderel.news.news.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.quaderel.news.view.TextViewFixTouchConsume;
import com.quaderel.news.view.UnifyImageView;

public abstract class HeaderTextItemBinding extends ViewDataBinding {
    // UI controls.
    @NonNull
    public final UnifyImageView image1;
    /**
     * Receives the view with id R.id.icon, while image1 above receives R.id.header.
     */
    @NonNull
    public final UnifyImageView image2;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextViewFixTouchConsume contentText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView titleText;

    /**
     * Arguments are matched by position, so this order must match the call in
     * HeaderTextItemBindingImpl. The two TextViews sit side by side, so swapping them would still
     * compile.
     */
    protected HeaderTextItemBinding(Object bindingComponent, View root, int localFieldCount, UnifyImageView image1, UnifyImageView image2, ConstraintLayout rootLayout, TextViewFixTouchConsume contentText, TextView timeText, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.image1 = image1;
        this.image2 = image2;
        this.rootLayout = rootLayout;
        this.contentText = contentText;
        this.timeText = timeText;
        this.titleText = titleText;
    }
}
