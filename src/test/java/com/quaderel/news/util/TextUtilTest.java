/*
 * Checks how TextUtil.setExpandableText builds the text of a TextView from a full text, a
 * character limit, a click span and an open or closed state.
 */
package com.quaderel.news.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A no-op span; only its identity matters, since the test checks that this same object is
     * attached to the toggle word.
     */
    private final ClickableSpan toggle = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
        }
    };

    /** A long quote is cut with a "More" toggle while closed and ends with "Less" when open; a short one shows whole. */
    @Test
    public void longQuoteCollapsesWithToggle() {
        TextView view = new TextView(context);
        // With a limit of 4 and state 0 (closed), "abcdefghij" is cut after "abcd" and gets an
        // ellipsis and " More".
        TextUtil.setExpandableText(context, view, "abcdefghij", 4, toggle, 0);
        assertEquals("abcd… More", view.getText().toString());
        Spanned text = (Spanned) view.getText();
        // In "abcd… More" the characters 7 to 8 fall inside "More", so the span found there is the
        // toggle.
        ClickableSpan[] spans = text.getSpans(7, 8, ClickableSpan.class);
        assertSame(toggle, spans[0]);

        TextUtil.setExpandableText(context, view, "abcdefghij", 4, toggle, 1);
        assertEquals("abcdefghij Less", view.getText().toString());

        // "abc" fits within the limit of 4, so no toggle is added.
        TextUtil.setExpandableText(context, view, "abc", 4, toggle, 0);
        assertEquals("abc", view.getText().toString());
    }
}
