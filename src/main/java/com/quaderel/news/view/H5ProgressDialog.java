package com.quaderel.news.view;

import android.content.Context;

/**
 * The wheel that a web page's long task (saving or sharing a picture) shows.
 */
public class H5ProgressDialog extends ProgressDialog {

    public H5ProgressDialog(Context context) {
        super(context, true);
    }
}
