/*
 * Stops a TextView with links from swallowing touches inside a list row. onTouchEvent clears
 * mLinkHit and lets the movement method run. LocalLinkMovementMethod sets mLinkHit only when a
 * ClickableSpan lies under the touch. The view then returns that flag, so touches that miss a link
 * stay unconsumed for the row. This works only when the view's movement method is a
 * LocalLinkMovementMethod; otherwise the normal TextView result is returned.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView with links in a list row: a tap on a link opens it, any other touch goes to the row.
 */
public class TextViewFixTouchConsume extends AppCompatTextView {

    /**
     * Package-private so the movement method can set it; it reflects only the event being handled.
     */
    boolean mLinkHit;

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mLinkHit = false;
        boolean result = super.onTouchEvent(event);
        // only a link keeps the touch
        return getMovementMethod() instanceof LocalLinkMovementMethod ? mLinkHit : result;
    }

    @Override
    public boolean hasFocusable() {
        // Reporting no focusable content lets the enclosing list row keep handling its own item
        // clicks.
        return false;
    }

    /**
     * Movement method that opens the link under a tap and reports whether there was one.
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        private static LocalLinkMovementMethod sInstance;

        /**
         * One shared instance is created on first use; it keeps no per-view state, so all views
         * can share it.
         */
        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new LocalLinkMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // Moves and cancels are not handled here, so they are not consumed.
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return false;
            }
            // Turns view coordinates into text coordinates by removing the padding and adding the
            // scroll offset.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            // With no link under the touch, any link highlight is cleared and false tells the view
            // the touch was not consumed.
            if (links.length == 0) {
                Selection.removeSelection(buffer);
                return false;
            }
            // A down highlights the first link's text as a selection; the up runs that link's
            // onClick.
            if (action == MotionEvent.ACTION_UP) {
                links[0].onClick(widget);
            } else {
                Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
            }
            if (widget instanceof TextViewFixTouchConsume) {
                ((TextViewFixTouchConsume) widget).mLinkHit = true;
            }
            return true;
        }
    }
}
