/*
 * Inflates the view_tw_bottom layout as this frame's content in either constructor; setData takes
 * no data and leaves the inflated layout as it is.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.quaderel.news.news.R;

public class TwitterBottomView extends FrameLayout {
    public TwitterBottomView(Context context) {
        super(context);
        init(context);
    }

    public TwitterBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_tw_bottom,this,true);
    }

    public void setData() {

    }
}
