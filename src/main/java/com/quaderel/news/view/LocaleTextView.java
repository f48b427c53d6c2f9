package com.quaderel.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that lays its text out in the direction of the app's language: the start is on the
 * right in a right-to-left language.
 */
public class LocaleTextView extends AppCompatTextView {

    public LocaleTextView(Context context) {
        this(context, null);
    }

    public LocaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LocaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextDirection(View.TEXT_DIRECTION_LOCALE);
    }

    /**
     * Clears the text; the returned builder appends the pieces in order (a minute, "'", "+" ...).
     */
    public TextBuilder setText() {
        setText("");
        return new TextBuilder();
    }

    public class TextBuilder {
        public TextBuilder addText(CharSequence text) {
            if (text != null) {
                append(text);
            }
            return this;
        }
    }
}
