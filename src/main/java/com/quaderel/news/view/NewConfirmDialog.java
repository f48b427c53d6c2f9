/*
 * Shows a confirm dialog with content text and confirm and cancel buttons whose texts are set
 * after show(). Most setters return the dialog so that calls can be chained. Each button tap first
 * tells the listener, then cancels the dialog, so a caller never has to close it.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.view.wheel.BaseDialog;

/**
 * Confirm dialog whose buttons report to a ConfirmDialogListener and then close it. The views
 * exist only after onCreate, so the setters are called after show().
 */
public class NewConfirmDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Package-private, so classes in this package can reach these views directly once onCreate has
     * run.
     */
    Button mCancel;
    Button mConfirm;
    TextView mContent;
    View mDivider;

    private ConfirmDialogListener mListener;

    public NewConfirmDialog(Context context, ConfirmDialogListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_new);
        mConfirm = findViewById(R.id.confirm);
        mContent = findViewById(R.id.content);
        mCancel = findViewById(R.id.cancel);
        mDivider = findViewById(R.id.divider);
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        resetWidth();
    }

    /**
     * Returns this dialog so that setContent, setConfirm and setCancel can be chained.
     */
    public NewConfirmDialog setContent(String content) {
        mContent.setText(content);
        return this;
    }

    public void setContentAndPadding(String content) {
        // The padding is given in raw pixels, 50 above and 50 below with none at the sides, and it
        // stays for any later setContent call.
        mContent.setPadding(0, 50, 0, 50);
        mContent.setText(content);
    }

    public NewConfirmDialog setConfirm(String confirm) {
        mConfirm.setText(confirm);
        // Setting a text also shows the button, so a button hidden earlier, such as by
        // setSingleButtonStyle, comes back.
        mConfirm.setVisibility(View.VISIBLE);
        return this;
    }

    public NewConfirmDialog setCancel(String cancel) {
        mCancel.setText(cancel);
        mCancel.setVisibility(View.VISIBLE);
        return this;
    }

    public void setCancleAndConfirmBtnStyle(String cancelStr, String confirmStr, int cancelColor, int confirmColor) {
        mCancel.setText(cancelStr);
        mConfirm.setText(confirmStr);
    }

    // 只留确认按钮
    public void setSingleButtonStyle(String confirmText) {
        // The divider is hidden along with the cancel button, so no line is left beside the lone
        // confirm button.
        mCancel.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
        mConfirm.setText(confirmText);
    }

    /**
     * Tells the listener which button was tapped, then closes the dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (mListener != null) {
            if (id == R.id.confirm) {
                mListener.onConfirm(v);
            } else if (id == R.id.cancel) {
                mListener.onCancel(v);
            }
        }
        // This runs even with no listener or for an unknown id, so every tap closes the dialog;
        // cancel() also fires any OnCancelListener set on the dialog.
        cancel();
    }

    /**
     * 弹框按钮事件监听
     */
    public interface ConfirmDialogListener {
        void onConfirm(View view);

        void onCancel(View view);
    }
}
