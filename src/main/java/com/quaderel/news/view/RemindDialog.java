package com.quaderel.news.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A plain notice with a title, its text and one button that closes it.
 */
public class RemindDialog extends AlertDialog {
    public RemindDialog(Context context, String reminder, String title) {
        super(context);
        setTitle(title);
        setMessage(reminder);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (OnClickListener) null);
    }
}
