/*
 * Shows a three-way choice with content, confirm and cancel texts and a close button, and passes
 * each tap to a ConfirmDialogListener. The dialog does not dismiss itself on any tap; what follows
 * a tap is left to the listener.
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
 * Asked when a home module is closed: change the followed teams (confirm), remove the module
 * (cancel) or keep it (the close button). The views exist only after onCreate, so the setters are
 * called after show().
 */
public class ModuleCloseDialog extends BaseDialog implements View.OnClickListener {

    private Button mCancel;
    private Button mConfirm;
    private TextView mContent;
    private final ConfirmDialogListener mListener;

    public ModuleCloseDialog(Context context, ConfirmDialogListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_dialog_module_close);
        mContent = findViewById(R.id.content);
        mConfirm = findViewById(R.id.confirm);
        mCancel = findViewById(R.id.cancel);
        // Only these three views are registered, so onClick only ever sees confirm, cancel or
        // close.
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        resetWidth();
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    public void setConfirm(String confirm) {
        mConfirm.setText(confirm);
    }

    public void setCancel(String cancel) {
        mCancel.setText(cancel);
    }

    @Override
    public void onClick(View v) {
        // Without a listener all three buttons do nothing, and the dialog stays open.
        if (mListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.confirm) {
            mListener.onConfirm(v);
        } else if (id == R.id.cancel) {
            mListener.onCancel(v);
        } else {
            mListener.onClose(v);
        }
    }

    public interface ConfirmDialogListener {
        void onConfirm(View view);

        void onCancel(View view);

        void onClose(View view);
    }
}
