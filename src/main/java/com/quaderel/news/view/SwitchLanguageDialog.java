/*
 * A dialog whose name and flag views are looked up in onCreate and filled later by setNation. The
 * click handler sends the confirm button to onConfirm and every other clicked view to onCancel,
 * then dismisses in both cases.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.wheel.BaseDialog;

/**
 * Asks to confirm the switch to the chosen language, showing its flag and name. Each button
 * reports to the listener and closes the dialog. setNation is called after show().
 */
public class SwitchLanguageDialog extends BaseDialog implements View.OnClickListener {

    public interface ConfirmDialogListener {
        void onConfirm(View v);

        void onCancel(View v);
    }

    /**
     * Must be non-null: onClick calls it without a check.
     */
    private final ConfirmDialogListener mListener;
    private TextView mName;
    private UnifyImageView mLogo;

    public SwitchLanguageDialog(Context context, ConfirmDialogListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_switch_language);
        mName = findViewById(R.id.language_name);
        mLogo = findViewById(R.id.language_logo);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        resetWidth();
    }

    /**
     * mName and mLogo are only set in onCreate, so calling this before the dialog is created
     * throws a NullPointerException.
     */
    public void setNation(String name, String logo) {
        mName.setText(name);
        mLogo.setImageURI(CommonUtils.parseUri(logo));
    }

    @Override
    public void onClick(View v) {
        // Any view other than the confirm button, which here is only cancel, counts as a cancel.
        if (v.getId() == R.id.confirm) {
            mListener.onConfirm(v);
        } else {
            mListener.onCancel(v);
        }
        dismiss();
    }
}
