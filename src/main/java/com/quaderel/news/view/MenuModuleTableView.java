/*
 * Rebuilds a grid of MenuModuleView cells from a module list, four to a row, each cell taking an
 * equal quarter of its row's width. Each call to setupView throws away the old grid first, and a
 * null list leaves the grid empty.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quaderel.news.model.ModuleModel;

import java.util.List;

/**
 * The drawer's module grid: rows of four MenuModuleView, built from the module list in the config.
 */
public class MenuModuleTableView extends LinearLayout {
    private static final int COLUMNS = 4;

    public MenuModuleTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The listener is handed to each cell unchanged and gets that cell's taps.
     */
    public void setupView(List<ModuleModel> models, MenuModuleView.OnMenuModelClickListener listener) {
        removeAllViews();
        if (models == null) {
            return;
        }
        LinearLayout row = null;
        for (int i = 0; i < models.size(); i++) {
            // A new row starts at every fourth module, so row is already set on the first pass (i
            // = 0) before any cell is added to it.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                // With a weight sum of 4 and a weight of 1 per cell, a short last row is not
                // stretched: six modules give one full row and a row of two quarter-width cells
                // with half the row left empty.
                row.setWeightSum(COLUMNS);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            row.addView(new MenuModuleView(getContext(), models.get(i), listener),
                    new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
