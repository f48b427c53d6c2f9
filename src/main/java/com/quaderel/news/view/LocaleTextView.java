package com.quaderel.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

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
     * Shows format filled with a count, in the app's language (e.g. "Votes: %d", 12).
     */
    public void setText(String format, int count) {
        setText(String.format(Locale.getDefault(), format, count));
    }

    /**
     * Starts the text over; each addText of the builder appends a piece and shows the text so far.
     */
    public TextBuilder setText() {
        setText("");
        return new TextBuilder();
    }

    public class TextBuilder {
        private final StringBuilder mText = new StringBuilder();

        public TextBuilder addText(String text) {
            if (text != null) {
                mText.append(text);
            }
            LocaleTextView.this.setText(mText.toString());
            return this;
        }
    }
}
