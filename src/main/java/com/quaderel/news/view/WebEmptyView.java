/*
 * Acts as a placeholder area over a page that switches between loading, empty, failed and
 * poor-network states. Its child views are found in onFinishInflate, so it must be inflated from a
 * layout that contains those ids; the text and progress views are null-checked, but the bottom
 * view, the stub and the empty layout are not. The poor-network panel is a ViewStub that is
 * inflated on first use and then shown in place of the empty layout. Most state methods also reset
 * the background, using the resource from setEmptyBackground when one is set and otherwise the
 * share_bg color.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaderel.news.businessbase.R;

public class WebEmptyView extends LinearLayout {

    private TextView mTextView;
    private ProgressBar progressImageView;
    private View bottomView;
    private LinearLayout empty_layout;
    private ViewStub newtwork;
    /**
     * Background resource for the state methods; 0 means none set and selects the share_bg color
     * instead.
     */
    private int bgRes;
    private int progress;
    /**
     * True once the stub has been inflated; a ViewStub can be inflated only once and a second
     * inflate throws, so this flag guards both callers.
     */
    private boolean isInflate;

    public WebEmptyView(Context context) {
        super(context);
    }

    public WebEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Called only when the view is inflated from XML; with the code-only constructors all
        // these fields stay null.
        mTextView = (TextView) this.findViewById(R.id.view_list_empty_text);
        progressImageView = (ProgressBar) this.findViewById(R.id.progress);
        bottomView = this.findViewById(R.id.bottom_view);
        empty_layout = (LinearLayout) this.findViewById(R.id.empty_layout);
        newtwork = (ViewStub) this.findViewById(R.id.newtwork);
        super.onFinishInflate();
    }

    public void onLoading() {
        if (progressImageView != null)
            progressImageView.setVisibility(View.VISIBLE);
        if (mTextView != null) {
            mTextView.setVisibility(View.GONE);
        }
        if (bgRes != 0) setBackgroundResource(bgRes);
        else
            setBackgroundColor(getResources().getColor(R.color.share_bg));
    }

    /**
     * Unlike onLoading(), keeps the message visible next to the spinner and sets its text.
     */
    public void onLoading(String msg) {
        if (progressImageView != null)
            progressImageView.setVisibility(View.VISIBLE);
        if (mTextView != null) {
            if (mTextView.getVisibility() != View.VISIBLE)
                mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(msg);
        }
        if (bgRes != 0) setBackgroundResource(bgRes);
        else
            setBackgroundColor(getResources().getColor(R.color.share_bg));
    }

    /**
     * Leaves the progress bar as it is, whereas onEmptyData also hides it.
     */
    public void onEmpty() {
        if (mTextView != null) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(getContext().getString(R.string.no_data));

        }
        if (bgRes != 0) setBackgroundResource(bgRes);
        else
            setBackgroundColor(getResources().getColor(R.color.share_bg));
    }

    public void onEmptyData() {
        if (progressImageView != null)
            progressImageView.setVisibility(View.GONE);
        if (mTextView != null) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(getContext().getString(R.string.no_data));
        }
        if (bgRes != 0) setBackgroundResource(bgRes);
        else
            setBackgroundColor(getResources().getColor(R.color.share_bg));
    }

    /**
     * Clears the message text and paints the given drawable on the text view itself, while the
     * container background still follows bgRes.
     */
    public void onEmptyWithBackgroud(int res) {
        if (mTextView != null) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText("");
            mTextView.setBackgroundResource(res);
        }
        if (bgRes != 0) setBackgroundResource(bgRes);
        else
            setBackgroundColor(getResources().getColor(R.color.share_bg));
    }

    /**
     * 显示或隐藏bottom_view
     */
    public void showBottom(boolean visible) {
        // There is no null check here, so this needs a bottom_view child in the inflated layout.
        bottomView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void onEmpty(String msg) {
        // Reuses onEmpty for visibility and background, then replaces the default no-data text
        // with msg.
        onEmpty();
        if (mTextView != null) mTextView.setText(msg);
        if (bgRes != 0) setBackgroundResource(bgRes);
        else
            setBackgroundColor(getResources().getColor(R.color.share_bg));
    }

    /**
     * Changes only the message, so the spinner and background stay as the previous state left
     * them.
     */
    public void onFailed(String msg) {
        if (mTextView != null) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(msg);
        }
    }

    /**
     * Only stores the value for getProgress; nothing on screen changes.
     */
    public void onProgressChanged(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public void setEmptyBackground(int res) {
        this.bgRes = res;
    }

    public void show(boolean show) {
        // With bgRes 0 the background is left as it is; otherwise showing applies bgRes and hiding
        // switches back to the share_bg color.
        setVisibility(show ? View.VISIBLE : View.GONE);

        if (bgRes != 0) {
            if (show) {
                setBackgroundResource(bgRes);
            } else {
                setBackgroundColor(getResources().getColor(R.color.share_bg));
            }
        }
    }

    public void showNetworkNotGoodStatus(boolean show) {
        if (show) {
            if (!isInflate) {
                // After inflation the stub's setVisibility acts on the inflated layout, so this
                // same field keeps toggling the panel.
                newtwork.inflate();
                isInflate = true;
            }
            newtwork.setVisibility(VISIBLE);
            empty_layout.setVisibility(GONE);
            // Looked up again on every call, after the stub has been inflated.
            ImageView iv = (ImageView) this.findViewById(R.id.image);
            Button reload = (Button) findViewById(R.id.refresh);
            TextView message = (TextView) findViewById(R.id.message);
            iv.setImageResource(R.drawable.no_network);
            reload.setText(getContext().getString(R.string.refresh_retry));
            message.setText(getContext().getString(R.string.network_not_good));
        } else {
            // Returns to the loading state: shows this view, the spinner and the empty layout.
            show(true);
            onLoading();
            empty_layout.setVisibility(VISIBLE);
            // If the stub was never inflated, GONE only hides the stub and does not inflate it.
            newtwork.setVisibility(GONE);

        }

    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void showNetworkNotGoodStatus(String msg, int iconId) {
        // Makes the container visible before showing the panel, which the boolean overload does
        // not do.
        show(true);
        if (!isInflate) {
            newtwork.inflate();
            isInflate = true;
        }
        newtwork.setVisibility(VISIBLE);
        empty_layout.setVisibility(GONE);
        TextView message = (TextView) findViewById(R.id.message);

        message.setText(msg);
        ImageView iv = (ImageView) this.findViewById(R.id.image);
        iv.setImageResource(iconId);
    }

    public void showNothingData(String msg, String reloadName) {
        // Reuses the network panel for a no-data message: the icon set here is hidden right after,
        // and the reload button gets the given label.
        showNetworkNotGoodStatus(msg, R.drawable.ic_launcher);
        findViewById(R.id.image).setVisibility(GONE);
        Button reload = (Button) findViewById(R.id.refresh);
        reload.setText(reloadName);

    }
}
