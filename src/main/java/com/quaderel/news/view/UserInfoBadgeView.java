/*
 * The constructor styles the badge and inserts it into the target's parent, right after the
 * target. The badge starts hidden; show and hide only toggle its visibility. The text that the
 * badge displays is set by the caller.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaderel.news.R;

/**
 * A red count badge placed right after its target view (a tab's title).
 */
public class UserInfoBadgeView extends TextView {

    public UserInfoBadgeView(Context context, View target) {
        super(context);
        setBackgroundResource(R.drawable.user_red_dot);
        setTextColor(0xFFFFFFFF);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        // 16 dp minimum width, e.g. 48 px at density 3.0, so a one-digit count still gets the full
        // badge width.
        setMinWidth((int) (16 * getResources().getDisplayMetrics().density));
        setVisibility(GONE);
        // If the target is null or not inside a ViewGroup, the badge is not attached; the caller
        // has to add it to a layout.
        if (target != null && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            // Index plus one puts the badge directly after the target among its siblings.
            parent.addView(this, parent.indexOfChild(target) + 1,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
