/*
 * Shows a confirmation dialog with a title, HTML-formatted content and confirm and cancel buttons,
 * and can confirm on its own after a countdown. The views are looked up in onCreate, so the
 * chained setters work only after the dialog has been created or shown. setConfirm starts a
 * runnable that reposts itself on the confirm button every second. A button click, the countdown
 * reaching zero, and any cancel or dismiss all end with that runnable removed, so no tick fires on
 * a closed dialog.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaderel.news.businessbase.R;
import com.quaderel.news.view.wheel.BaseDialog;

public class VideoConfirmDialog extends BaseDialog implements View.OnClickListener {

    Button mConfirm;
    TextView mContent;
    TextView mTitle;
    Button mCancel;
    View mDivider;
    private ConfirmDialogListener mListener;
    private String mConfirmContent;
    /**
     * Countdown seconds remaining; setConfirm resets it to 5 and each tick decrements it.
     */
    private int second = 5;

    public VideoConfirmDialog(Context context) {
        super(context);
    }

    public VideoConfirmDialog(Context context, ConfirmDialogListener listener) {
        super(context);
        mListener = listener;
    }

    // 倒计时结束后自动确认并关闭弹框
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Without a listener, or once the dialog is no longer showing, the chain stops without
            // rescheduling, so the label keeps its last text.
            if (mListener == null) {
                return;
            }
            if (!isShowing()) {
                return;
            }
            // Trace from second = 5: the ticks at 0 to 4 seconds show (5) down to (1), and the
            // tick at 5 seconds finds zero, confirms with the confirm button as the view, and
            // cancels the dialog.
            if (second <= 0) {
                mListener.onConfirm(mConfirm);
                cancel();
                return;
            }
            mConfirm.setText(mConfirmContent + " (" + second + ")");
            second--;
            mConfirm.postDelayed(this, 1000);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_video);
        // Before onCreate every view field is null, so every setter below depends on these lookups
        // having run.
        mConfirm = findViewById(R.id.confirm);
        mContent = findViewById(R.id.content);
        mTitle = findViewById(R.id.title);
        mCancel = findViewById(R.id.cancel);
        mDivider = findViewById(R.id.divider);
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        resetWidth();
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel() leads to both this and the dismiss listener; clearing the runnable in
                // both also covers a plain dismiss() that never goes through cancel.
                mConfirm.removeCallbacks(mRunnable);
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mConfirm.removeCallbacks(mRunnable);
            }
        });
    }

    public VideoConfirmDialog setContent(String content) {
        mContent.setText(Html.fromHtml(content));
        return this;
    }

    public VideoConfirmDialog setTitle(String title) {
        mTitle.setText(Html.fromHtml(title));
        return this;
    }

    /**
     * Sets plain text, unlike setContent, and adds 50 px of top and bottom padding; it returns
     * nothing, so it cannot be chained.
     */
    public void setContentAndPadding(String content) {
        mContent.setPadding(0, 50, 0, 50);
        mContent.setText(content);
    }

    public VideoConfirmDialog setConfirm(String content) {
        mConfirmContent=content;
        // Restarting at 5 lets a reused dialog count again; post runs the first tick on the next
        // pass of the UI loop, so the count appears on the button at once.
        second = 5;
        mConfirm.post(mRunnable);
        return this;
    }

    public VideoConfirmDialog setCancel(String content) {
        // A null or empty label hides the cancel button and its divider, leaving the confirm
        // button alone.
        if (TextUtils.isEmpty(content)) {
            mCancel.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);

        } else {
            mCancel.setText(content);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.confirm) {
            if (mListener != null) {
                mListener.onConfirm(v);
            }

        } else if (i == R.id.cancel) {
            if (mListener != null) {
                mListener.onCancel(v);
            }

        }
        // Runs for either button after the listener, so the dialog closes and the cancel listener
        // clears the countdown.
        cancel();
    }

    public void setCancleAndConfirmBtnStyle(String cancleText, String confirmText, int cancelAndConfirmTextColor, int cancelAndConfirmBgClolor) {
        mCancel.setText(cancleText);
        mConfirm.setText(confirmText);
    }

    public void setSingleButtonStyle(String confirmText) {
        mCancel.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
        mConfirm.setText(confirmText);
    }

    /**
     * The countdown checks this field on every tick, so setting it to null stops a running
     * countdown.
     */
    public void setConfirmDialogListener(ConfirmDialogListener listener) {
        mListener = listener;
    }

    /**
     * 弹框按钮事件监听
     */
    public interface ConfirmDialogListener {
        void onConfirm(View view);

        void onCancel(View view);
    }

}
