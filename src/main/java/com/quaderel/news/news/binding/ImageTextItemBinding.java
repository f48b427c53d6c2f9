/*
 * Holds three views of one item layout as final fields: an image, the root ConstraintLayout and a
 * TextViewFixTouchConsume. They are set once, by the protected constructor that
 * ImageTextItemBindingImpl calls.
 */
package com.quaderel.news.news.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.quaderel.news.view.TextViewFixTouchConsume;
import com.quaderel.news.view.UnifyImageView;

public abstract class ImageTextItemBinding extends ViewDataBinding {
    // UI controls.
    @NonNull
    public final UnifyImageView imageView;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextViewFixTouchConsume textView;

    /**
     * ImageTextItemBindingImpl passes the views in this order: R.id.image, the root, then
     * R.id.text.
     */
    protected ImageTextItemBinding(Object bindingComponent, View root, int localFieldCount, UnifyImageView imageView, ConstraintLayout rootLayout, TextViewFixTouchConsume textView) {
        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.rootLayout = rootLayout;
        this.textView = textView;
    }
}
