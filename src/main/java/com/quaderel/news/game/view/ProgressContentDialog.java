/*
 * Shows the progress dialog with a layout that puts the constructor's text under the wheel; the
 * text is read once, in onCreate.
 */
package com.quaderel.news.game.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.view.ProgressDialog;

/**
 * The progress wheel with a line of text under it.
 */
public class ProgressContentDialog extends ProgressDialog {
    private final String mContent;

    public ProgressContentDialog(Context context, String content) {
        super(context);
        mContent = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold a TextView with id progress_content for the next line to work.
        setContentView(R.layout.dialog_progress_content);
        ((TextView) findViewById(R.id.progress_content)).setText(mContent);
    }
}
