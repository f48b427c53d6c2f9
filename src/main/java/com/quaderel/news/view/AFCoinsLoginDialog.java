/*
 * A full-width dialog pinned to the bottom of the window that offers a login action and a
 * share-without-login action. The layout and listeners are set in onCreate, so the views exist
 * only once the dialog has been created. The caller supplies the share callback through
 * setListener.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.quaderel.news.businessbase.R;
import com.quaderel.news.view.wheel.BaseDialog;
import com.alnodor.news.core.scheme.Login;

public class AFCoinsLoginDialog extends BaseDialog implements View.OnClickListener{
    private Button loginBtn;
    private Button shareDirectlyBtn;
    private OnDirectlyClickListener mListener;

    public AFCoinsLoginDialog(Context context) {
        super(context);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_login);
        initDialog();
        initViews();
        initListener();
    }

    private void initDialog() {
        Window dialogWindow = getWindow();
        // These attributes are applied after setContentView so that the window ends up full width,
        // wrap height and bottom-aligned.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
    }

    private void initViews() {
        loginBtn = findViewById(R.id.login_btn);
        shareDirectlyBtn = findViewById(R.id.share_directly);
    }

    private void initListener() {
        loginBtn.setOnClickListener(this);
        shareDirectlyBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.login_btn) {
            // Login opens the login screen but leaves this dialog showing.
            Login scheme = new Login.Builder().build();
            Intent intent = scheme.toIntent(getContext());
            getContext().startActivity(intent);
        } else if (id == R.id.share_directly) {
            // Share dismisses the dialog first and then calls the listener if one is set. With no
            // listener, the tap only closes the dialog.
            if (isShowing()) {
                dismiss();
            }
            if (mListener != null) {
                mListener.onClick(view);
            }
        }
    }

    public void showDialog() {
        // Guards against calling show() on a dialog that is already visible.
        if (!isShowing()) {
            show();
        }
    }

    public void setListener(OnDirectlyClickListener listener) {
        this.mListener = listener;
    }

    public interface OnDirectlyClickListener{
        void onClick(View view);
    }
}
