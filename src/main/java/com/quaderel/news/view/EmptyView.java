/*
 * Switches one placeholder view between loading, empty and error looks for a content area.
 * onFinishInflate looks up the child views by id. Each public method then toggles the empty
 * section (progress bar, text, subtext) against the error section (image, message, refresh button)
 * and sets the background. bgRes holds a color value passed directly to setBackgroundColor; while
 * it is 0, most methods fall back to a default color. mPaddingTop, set through setPaddingTop, also
 * shifts the error section when showNothingData runs.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaderel.news.R;

public class EmptyView extends LinearLayout{

    /**
     * Kept only so getmOnRefresh can return it; clicks are handled by the listener set on
     * mRefresh.
     */
    private View.OnClickListener mOnRefresh;
    private TextView mTextView;
    private TextView mSubTextView;
    private ProgressBar mProgressBar;
    /**
     * A color int, not a resource id; 0 means each method uses its own default background.
     */
    private int bgRes;
    private LinearLayout mErrorLayout;
    private ImageView mErrorImage;
    private TextView mErrorTextView;
    private TextView mRefresh;
    /**
     * Top padding in pixels, applied to the error section by showNothingData when it is above 0.
     */
    private int mPaddingTop;
    private LinearLayout empty_layout;

    public EmptyView(Context context) {
        super(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The view must be inflated from a layout that has these ids. mErrorLayout and
        // empty_layout are used without null checks, while the progress bar and main text are
        // checked in most methods.
        mTextView = findViewById(R.id.view_list_empty_text);
        mSubTextView = findViewById(R.id.empty_subtext);
        mProgressBar = findViewById(R.id.view_list_empty_progress);
        empty_layout = findViewById(R.id.empty_layout);
        mErrorLayout = findViewById(R.id.error_layout);
        mErrorImage = findViewById(R.id.error_image);
        mErrorTextView = findViewById(R.id.error_message);
        mRefresh = findViewById(R.id.refresh);
        super.onFinishInflate();
    }

    /**
     * Shows only the spinner and hides the text. Unlike onEmpty, it leaves the visibility of the
     * view itself and of empty_layout as they are.
     */
    public void onLoading() {
        mErrorLayout.setVisibility(GONE);
        if(mProgressBar!=null)
            mProgressBar.setVisibility(VISIBLE);
        if(mTextView!=null)
            mTextView.setVisibility(GONE);
        if (bgRes != 0) {
            setBackgroundColor(bgRes);
        } else {
            setBackgroundColor(getResources().getColor(R.color.lib_color_bg2));
        }
    }

    /**
     * Same as onLoading, but shows the given text next to the spinner.
     */
    public void onLoading(String text) {
        mErrorLayout.setVisibility(GONE);
        if(mProgressBar!=null)
            mProgressBar.setVisibility(VISIBLE);
        if(mTextView!=null) {
            if (mTextView.getVisibility() != VISIBLE) {
                mTextView.setVisibility(VISIBLE);
            }
            mTextView.setText(text);

        }
        if (bgRes != 0) {
            setBackgroundColor(bgRes);
        } else {
            setBackgroundColor(getResources().getColor(R.color.lib_color_bg2));
        }
    }


    public void onEmpty() {
        mErrorLayout.setVisibility(GONE);
        empty_layout.setVisibility(VISIBLE);
        // show(true) makes the whole view visible and hides the subtext; only onEmptyWithSubText
        // shows the subtext again.
        show(true);
        if(mProgressBar!=null)
            mProgressBar.setVisibility(GONE);
        if(mTextView!=null) {
            mTextView.setVisibility(VISIBLE);
            mTextView.setText(getContext().getString(R.string.no_data));
        }
        if (bgRes != 0) {
            setBackgroundColor(bgRes);
        } else {
            setBackgroundColor(getResources().getColor(R.color.lib_color_bg2));
        }
    }

    /**
     * Shows text and subtext without a spinner. A subtextColor of 0 keeps the subtext's current
     * color; any other value is used as a color int.
     */
    public void onEmptyWithSubText(String text, String subText, int subtextColor) {
        mErrorLayout.setVisibility(GONE);
        empty_layout.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        if(mProgressBar!=null)
            mProgressBar.setVisibility(GONE);
        if(mTextView!=null) {
            mTextView.setVisibility(VISIBLE);
            mTextView.setText(text);
            mTextView.setTextColor(getContext().getResources().getColor(R.color.match_empty_text_color));
        }
        if(mSubTextView!=null){
            mSubTextView.setVisibility(VISIBLE);
            mSubTextView.setText(subText);
            if (subtextColor!=0){
                mSubTextView.setTextColor(subtextColor);
            }
        }
        if (bgRes != 0) {
            setBackgroundColor(bgRes);
        } else {
            setBackgroundColor(getResources().getColor(R.color.lib_color_bg2));
        }
    }


    /**
     * Uses the main text view as an image holder: its text is cleared and its background is set to
     * the given drawable resource.
     */
    public void onEmptyWithBackgroud(int id) {
        mErrorLayout.setVisibility(GONE);
        if(mProgressBar!=null)
            mProgressBar.setVisibility(GONE);
        if (mTextView != null) {
            mTextView.setVisibility(VISIBLE);
            mTextView.setText("");
            mTextView.setBackgroundResource(id);
        }
        if (bgRes != 0) {
            setBackgroundColor(bgRes);
        } else {
            setBackgroundColor(getResources().getColor(R.color.lib_color_bg2));
        }
    }

    public TextView getTextView(){
        return mTextView;
    }


    /**
     * Runs the full onEmpty state, then overwrites its default no_data text and color.
     */
    public void onEmpty(String text) {
        mErrorLayout.setVisibility(GONE);
        empty_layout.setVisibility(VISIBLE);
        onEmpty();
        if(mTextView!=null) {
            mTextView.setText(text);
            mTextView.setTextColor(getContext().getResources().getColor(R.color.empty_text));
        }
    }

    public void onEmptyWithProgress(String text) {
        mErrorLayout.setVisibility(GONE);
        empty_layout.setVisibility(VISIBLE);
        if(mProgressBar!=null)
            mProgressBar.setVisibility(VISIBLE);
        if(mTextView!=null) {
            mTextView.setText(text);
            mTextView.setVisibility(VISIBLE);
        }
        if (bgRes != 0) {
            setBackgroundColor(bgRes);
        } else {
            // This state falls back to all_bg_color rather than lib_color_bg2.
            setBackgroundColor(getResources().getColor(R.color.all_bg_color));
        }
    }

    /**
     * Changes only the spinner and the text; the background and the view's own visibility stay as
     * they were.
     */
    public void onFailed(String text) {
        mErrorLayout.setVisibility(GONE);
        if(mProgressBar!=null)
            mProgressBar.setVisibility(GONE);
        if(mTextView!=null) {
            mTextView.setVisibility(VISIBLE);
            mTextView.setText(text);
        }
    }


    public void setEmptyBackgroundColor(int bgRes) {
        this.bgRes = bgRes;
    }

    public void show(boolean show) {
        mErrorLayout.setVisibility(GONE);
        empty_layout.setVisibility(VISIBLE);
        mSubTextView.setVisibility(GONE);
        // With a custom bgRes, showing applies it and hiding resets the default color. With bgRes
        // 0, the background is left alone.
        setVisibility(show ? VISIBLE : GONE);
        if (bgRes != 0) {
            if (show) {
                setBackgroundColor(bgRes);
            } else {
                setBackgroundColor(getResources().getColor(R.color.lib_color_bg2));
            }
        }
    }

    public void showLoading(boolean show){
        mErrorLayout.setVisibility(GONE);
        setVisibility(show? VISIBLE:GONE);
        if(show){
            // Showing also hides the text and reveals the spinner, using both views directly, so
            // they must exist in the layout.
            setBackgroundColor(bgRes != 0 ? bgRes : getResources().getColor(R.color.lib_color_bg2));
            empty_layout.setVisibility(VISIBLE);
            mProgressBar.setVisibility(VISIBLE);
            mTextView.setVisibility(GONE);
        }else{
            setBackgroundColor(getResources().getColor(R.color.lib_color_bg2));
        }
    }

    public void showBottom(boolean show) {
    }


    /**
     * true swaps to the error section. false returns to the spinner look and recolors only when
     * bgRes is set. The view's own visibility is not changed either way.
     */
    public void showNetworkNotGoodStatus(boolean show) {
        empty_layout.setVisibility(GONE);
        if (show) {
            mErrorLayout.setVisibility(VISIBLE);
        }else {
            empty_layout.setVisibility(VISIBLE);
            if (mProgressBar != null)
                mProgressBar.setVisibility(VISIBLE);
            if (mTextView != null)
                mTextView.setVisibility(GONE);
            if (bgRes != 0) {
                setBackgroundColor(bgRes);
            }
        }
    }

    /**
     * Resets every error child to visible, so showNothingData can then hide the ones it has no
     * content for.
     */
    private void showErrorLayout(){
        empty_layout.setVisibility(GONE);
        mErrorLayout.setVisibility(VISIBLE);
        mErrorTextView.setVisibility(VISIBLE);
        mErrorImage.setVisibility(VISIBLE);
        mRefresh.setVisibility(VISIBLE);
    }

    public void showNothingData(int image, String text, String buttonText) {
        setVisibility(VISIBLE);
        showErrorLayout();
        // A zero image or an empty string hides that part. For example, showNothingData(0, msg,
        // null) shows only the message.
        if (image == 0){
            mErrorImage.setVisibility(GONE);
        }else{
            mErrorImage.setImageResource(image);
        }
        if (TextUtils.isEmpty(text)){
            mErrorTextView.setVisibility(GONE);
        }else{
            mErrorTextView.setText(text);
        }
        if(TextUtils.isEmpty(buttonText)){
            mRefresh.setVisibility(GONE);
        }else{
            mRefresh.setText(buttonText);
        }
        // Weight 0 with wrap-content height stops the error section from stretching, so the
        // padding sets its distance from the top.
        if (mPaddingTop > 0) {
            LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 0;
            mErrorLayout.setPadding(0, mPaddingTop, 0, 0);
            mErrorLayout.setLayoutParams(params);
        }
    }

    public View.OnClickListener getmOnRefresh() {
        return mOnRefresh;
    }

    /**
     * mRefresh must already have been found, so this needs inflation to have finished.
     */
    public void setOnRefresh(View.OnClickListener mOnRefresh) {
        this.mOnRefresh = mOnRefresh;
        mRefresh.setOnClickListener(mOnRefresh);
    }

    public void setOnSubTextClick(View.OnClickListener onClickListener) {
        mSubTextView.setOnClickListener(onClickListener);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Also forces the empty state visible and pins empty_layout to wrap-content height with this
     * padding; showNothingData reuses the stored value.
     */
    public void setPaddingTop(int paddingTop) {
        this.mPaddingTop = paddingTop;
        mErrorLayout.setVisibility(GONE);
        empty_layout.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 0;
        empty_layout.setPadding(0, paddingTop, 0, 0);
        empty_layout.setLayoutParams(params);
    }
}
