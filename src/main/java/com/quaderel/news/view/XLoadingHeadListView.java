package com.quaderel.news.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Chat history list: an XListView whose listener loads older messages.
 */
public class XLoadingHeadListView extends XListView {

    public XLoadingHeadListView(Context context) {
        super(context);
    }

    public XLoadingHeadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnXListViewListener extends XListView.OnXListViewListener {
    }
}
