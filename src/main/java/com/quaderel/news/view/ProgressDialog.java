package com.quaderel.news.view;

import android.content.Context;
import android.os.Bundle;

import com.quaderel.news.R;
import com.quaderel.news.view.wheel.BaseDialog;

/**
 * A spinning wheel over the screen while a request runs.
 */
public class ProgressDialog extends BaseDialog {

    public ProgressDialog(Context context) {
        this(context, true);
    }

    /**
     * @param cancelable whether back closes the wheel
     */
    public ProgressDialog(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
    }
}
