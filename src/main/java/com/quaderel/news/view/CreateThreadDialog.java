/*
 * Inflates dialog_create_thread in onCreate and wires the button there. The text, label and wheel
 * setters use views found in onCreate, so they work only once it has run. A button tap first
 * reports to the listener, if any, and then cancels the dialog. Touching outside does not close
 * it.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.view.wheel.BaseDialog;

/**
 * Shown while a post is sent: a text, an optional wheel and a button that cancels the sending.
 * The setters are called after show().
 */
public class CreateThreadDialog extends BaseDialog implements View.OnClickListener {

    private TextView mContent;
    private ProgressBar mProgress;
    private Button mConfirm;
    private DialogListener mListener;

    public CreateThreadDialog(Context context, DialogListener listener) {
        super(context);
        mListener = listener;
        // Keeps the sending dialog open when the user taps outside it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_create_thread);
        mContent = findViewById(R.id.content);
        mProgress = findViewById(R.id.progress);
        mConfirm = findViewById(R.id.confirm);
        mConfirm.setOnClickListener(this);
        resetWidth();
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    public void setConfirm(String confirm) {
        mConfirm.setText(confirm);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden wheel takes no space in the layout.
     */
    public void showProgress(boolean show) {
        mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // 按钮取消发送并关闭
    @Override
    public void onClick(View v) {
        // The listener is optional; cancel() runs even when none was given.
        if (mListener != null) {
            mListener.onCancel(v);
        }
        cancel();
    }

    public interface DialogListener {
        void onCancel(View v);
    }
}
