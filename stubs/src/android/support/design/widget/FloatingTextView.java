// Small working replacement for the collapsing-header title view (android.support.design.widget.FloatingTextView),
// which no served library holds: a text view in a collapsing header that tells when it has scrolled away.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The header's own title. When the header collapses past it, the listener hears that the
 * toolbar's title is to show (onTitleVisibleChanged(true)); when it comes back, false.
 */
public class FloatingTextView extends AppCompatTextView implements AppBarLayout.OnOffsetChangedListener {

    private FloatingTextViewListener mListener;
    private Boolean mTitleVisible;

    public FloatingTextView(Context context) {
        super(context);
    }

    public FloatingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(FloatingTextViewListener listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppBarLayout appBar = findAppBar();
        if (appBar != null) {
            appBar.addOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        AppBarLayout appBar = findAppBar();
        if (appBar != null) {
            appBar.removeOnOffsetChangedListener(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Scrolled away once the header has moved up past this view's top
        boolean visible = -verticalOffset >= getTop();
        if (mTitleVisible == null || mTitleVisible != visible) {
            mTitleVisible = visible;
            if (mListener != null) {
                mListener.onTitleVisibleChanged(visible);
            }
        }
    }

    private AppBarLayout findAppBar() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof AppBarLayout)) {
            parent = parent.getParent();
        }
        return (AppBarLayout) parent;
    }

    public interface FloatingTextViewListener {
        void onTitleVisibleChanged(boolean visible);

        void onButtonVisibleChanged(boolean visible);

        void onPaddingChanged(int padding);
    }
}
