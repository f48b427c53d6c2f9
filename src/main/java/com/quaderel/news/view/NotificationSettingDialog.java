/*
 * An abstract dialog that shows a caller-supplied title and description with a confirm button and
 * a close button. Subclasses supply onConfirm. Touches outside do not close it, and either button
 * cancels it, with confirm calling onConfirm first.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaderel.news.businessbase.R;
import com.quaderel.news.view.wheel.BaseDialog;

public abstract class NotificationSettingDialog extends BaseDialog implements View.OnClickListener {

    private Button mConfirmBtn;
    private TextView mDescTextView;
    private ImageView mCloseBtn;
    private String mDesc;
    private String mTitle;
    private TextView mTitleTextView;

    public NotificationSettingDialog(Context context, String title, String desc) {
        super(context);
        // Kept until onCreate, because the text views only exist once the content view is set.
        mTitle = title;
        mDesc = desc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dialog_notification_setting);
        mConfirmBtn = (Button) this.findViewById(R.id.notification_button_confirm);
        mDescTextView = (TextView) this.findViewById(R.id.notification_desc);
        mTitleTextView = (TextView) this.findViewById(R.id.notification_title);
        mCloseBtn = (ImageView) this.findViewById(R.id.notification_button_close);
        mTitleTextView.setText(mTitle);
        mDescTextView.setText(mDesc);
        mConfirmBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        resetWidth();
    }

    @Override
    public void onClick(View v) {
        // The close branch is empty, so close only cancels the dialog, while confirm calls
        // onConfirm before cancel() runs.
        if (v.getId() == R.id.notification_button_confirm) {
            onConfirm();
        } else if (v.getId() == R.id.notification_button_close) {
        }
        cancel();
    }

    public abstract void onConfirm();
}
