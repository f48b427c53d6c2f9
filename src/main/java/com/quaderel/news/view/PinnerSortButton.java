package com.quaderel.news.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The sort switch of a comment list's title row: a button with its sort icon.
 */
public class PinnerSortButton extends AppCompatButton {
    public PinnerSortButton(Context context) {
        super(context);
    }

    public PinnerSortButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnerSortButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
