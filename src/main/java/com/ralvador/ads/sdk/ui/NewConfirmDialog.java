/*
 * Shows a confirmation dialog, 7/9 of the screen wide, with HTML or plain content and confirm and
 * cancel buttons. Views are bound in onCreate, so setters that touch them need the dialog to be
 * created first, for example after show(). Either button calls the matching listener method and
 * then cancels the dialog.
 */
package com.ralvador.ads.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralvador.ads.sdk.R;

public class NewConfirmDialog extends Dialog implements android.view.View.OnClickListener {

    Button mCancel;
    Button mConfirm;
    TextView mContent;

    /**
     * Set in the constructor or later; while it is null, button taps do nothing and the dialog
     * stays open.
     */
    private ConfirmDialogListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_dialog_confirm_new);
        mConfirm = findViewById(R.id.confirm);
        mContent = findViewById(R.id.content);
        mCancel = findViewById(R.id.cancel);
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        resetWidth();
    }

    public NewConfirmDialog(Context context, ConfirmDialogListener listener) {
        super(context, R.style.ads_style_dialog);
        this.mListener = listener;
    }

    public NewConfirmDialog setContent(String content) {
        // The content is parsed as HTML before display.
        mContent.setText(Html.fromHtml(content));
        return this;
    }

    public void setContentAndPadding(String content) {
        // Shows the text as given, without HTML parsing, with 50 px of top and bottom padding.
        mContent.setPadding(0, 50, 0, 50);
        mContent.setText(content);
    }

    public String getContent() {
        return mContent.getText().toString();
    }

    public NewConfirmDialog setConfirm(String confirm) {
        mConfirm.setText(confirm);
        // Setting the text also makes the button visible.
        showConfirm(true);
        return this;
    }

    public NewConfirmDialog setCancel(String cancel) {
        mCancel.setText(cancel);
        showCancel(true);
        return this;
    }

    public NewConfirmDialog showConfirm(boolean isShow) {
        mConfirm.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    public NewConfirmDialog showCancel(boolean isShow) {
        mCancel.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }


    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.confirm) {
            mListener.onConfirm(v);
        } else if (id == R.id.cancel) {
            mListener.onCancel(v);
        }
        // Cancels after the listener runs, for either button.
        cancel();
    }

    public void setCancleAndConfirmBtnStyle(String cancelStr,
                                            String confirmStr, int cancelColor, int confirmColor) {
        mCancel.setText(cancelStr);
        mConfirm.setText(confirmStr);
    }

    public void setConfirmDialogListener(ConfirmDialogListener mListener) {
        this.mListener = mListener;
    }

    public interface ConfirmDialogListener {
        void onConfirm(View v);

        void onCancel(View v);
    }

    public void resetWidth() {
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Example: a 1080 px wide screen gives 1080*7/9=840 px. Needs the dialog's window, so it
        // is called from onCreate.
        p.width = getContext().getResources().getDisplayMetrics().widthPixels * 7 / 9;
        getWindow().setAttributes(p);
    }
}
