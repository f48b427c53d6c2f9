/*
 * Builds one grid cell from a module model: the icon from its parsed URL, the title, and a red
 * mark shown when firstTip is 1. A tap reports both the cell and its model to the listener, which
 * can then call updateMarkView to hide the mark.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.model.ModuleModel;
import com.quaderel.news.util.CommonUtils;

/**
 * One cell of the drawer's module grid: the module's icon, its title and a red mark while its
 * first-time tip is on.
 */
public class MenuModuleView extends LinearLayout {

    public interface OnMenuModelClickListener {
        void onClick(MenuModuleView view, ModuleModel model);
    }

    private final View mMark;

    public MenuModuleView(Context context, final ModuleModel model, final OnMenuModelClickListener listener) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Inflating with this view as root places the layout's views inside this cell, so the
        // findViewById calls below search them.
        inflate(context, R.layout.view_menu_module, this);
        ((UnifyImageView) findViewById(R.id.module_icon)).setImageURI(CommonUtils.parseUri(model.icon));
        ((TextView) findViewById(R.id.module_title)).setText(model.title);
        mMark = findViewById(R.id.module_mark);
        // Any firstTip value other than 1 hides the mark.
        updateMarkView(model.firstTip == 1);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener leaves the cell tappable but without effect.
                if (listener != null) {
                    listener.onClick(MenuModuleView.this, model);
                }
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so a hidden mark takes up no space.
     */
    public void updateMarkView(boolean show) {
        mMark.setVisibility(show ? VISIBLE : GONE);
    }
}
