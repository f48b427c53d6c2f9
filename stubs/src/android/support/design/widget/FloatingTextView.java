/*
 * Working replacement for the app's FloatingTextView (a design-library style title that floats in a
 * collapsing header), which is not served: a TextView that tells its listener when it scrolls out
 * of or back into sight, so the toolbar can show its own title meanwhile.
 */
package android.support.design.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class FloatingTextView extends TextView {

    public interface FloatingTextViewListener {
        void onTitleVisibleChanged(boolean visible);

        void onButtonVisibleChanged(boolean visible);

        void onPaddingChanged(int padding);
    }

    private FloatingTextViewListener mListener;
    private Boolean mShown;
    private final Rect mRect = new Rect();

    public FloatingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                boolean shown = getGlobalVisibleRect(mRect);
                if (mListener != null && (mShown == null || mShown != shown)) {
                    mShown = shown;
                    // the toolbar's title shows while this one is out of sight
                    mListener.onTitleVisibleChanged(!shown);
                }
                return true;
            }
        });
    }

    public void setListener(FloatingTextViewListener listener) {
        mListener = listener;
    }
}
