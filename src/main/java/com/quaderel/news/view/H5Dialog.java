/*
 * Inflates dialog_h5 in onCreate. Every setter uses the views found there, so the setters need
 * show() first. The text setters return this, so calls can be chained. Either button reports to
 * the listener by its id, and the dialog is then cancelled.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.view.wheel.BaseDialog;

/**
 * Dialog that a web page asks for: a title, a text and up to two buttons with their own colours.
 * The setters are called after show().
 */
public class H5Dialog extends BaseDialog implements View.OnClickListener {

    private TextView mTitle;
    private TextView mContent;
    private Button mCancel;
    private Button mConfirm;
    private View mDivider;
    private ConfirmDialogListener mListener;

    public H5Dialog(Context context, ConfirmDialogListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_h5);
        mTitle = findViewById(R.id.title);
        mContent = findViewById(R.id.content);
        mCancel = findViewById(R.id.cancel);
        mConfirm = findViewById(R.id.confirm);
        mDivider = findViewById(R.id.divider);
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        resetWidth();
    }

    public H5Dialog setTitle(String title) {
        mTitle.setText(title);
        // A null or empty title hides the title view entirely.
        mTitle.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public H5Dialog setContent(String content) {
        mContent.setText(content);
        return this;
    }

    public H5Dialog setCancel(String cancel) {
        mCancel.setText(cancel);
        return this;
    }

    public H5Dialog setConfirm(String confirm) {
        mConfirm.setText(confirm);
        return this;
    }

    // 颜色如 "#ff0000"
    public void setCancelColor(String color) {
        // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for a string it cannot read; nothing here catches it.
        mCancel.setTextColor(Color.parseColor(color));
    }

    public void setConfirmColor(String color) {
        mConfirm.setTextColor(Color.parseColor(color));
    }

    public void hideConfirmButton() {
        // The divider goes along with the button, so a lone cancel button is left with no
        // separator line.
        mConfirm.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // The button's id chooses the callback. Without a listener, a tap only closes the
            // dialog.
            if (v.getId() == R.id.confirm) {
                mListener.onConfirm(v);
            } else if (v.getId() == R.id.cancel) {
                mListener.onCancel(v);
            }
        }
        // cancel() notifies any OnCancelListener and then dismisses the dialog.
        cancel();
    }

    public interface ConfirmDialogListener {
        void onConfirm(View v);

        void onCancel(View v);
    }
}
