package com.quaderel.news.view.wheel;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.quaderel.news.R;

/**
 * Base of the app's dialogs: no title, a transparent window and a width fitted to the screen.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.views_dialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Sets the window to 7/9 of the screen width; call after setContentView.
     */
    public void resetWidth() {
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = getContext().getResources().getDisplayMetrics().widthPixels * 7 / 9;
        getWindow().setAttributes(p);
    }
}
