package com.quaderel.news.listener;

import com.quaderel.news.view.expression.ExpressionSelectView;

/**
 * The screen that holds the expression panel, for the input views that open it.
 */
public interface ExpressionPanelController {
    /**
     * Sets the panel up for this listener.
     *
     * @return whether there is any emoji to show
     */
    boolean init(ExpressionSelectView.OnExpressionClickListener listener);

    void show();

    void hide();

    boolean isShowing();

    int getViewHeight();
}
