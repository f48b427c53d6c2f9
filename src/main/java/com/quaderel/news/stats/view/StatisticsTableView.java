/*
 * Renders a team's statistics entity as rows, each a key filling the width with an optional value
 * at its end. setData reports whether there was anything to show and hides the view when there
 * wasn't.
 */
package com.quaderel.news.stats.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.news.stats.entity.TeamDescriptionEntity;
import com.quaderel.news.stats.entity.TeamDataSatisticsEntity;

/**
 * A team's season statistics: the title, then one "label  value" line each.
 */
public class StatisticsTableView extends LinearLayout {

    public StatisticsTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Returns false and hides itself when there are no lines. */
    public boolean setData(TeamDataSatisticsEntity entity) {
        removeAllViews();
        // Old rows are removed first, so a null or empty entity leaves the view hidden and empty.
        if (entity == null || entity.data == null || entity.data.isEmpty()) {
            setVisibility(GONE);
            return false;
        }
        // Made visible again, since an earlier empty call may have hidden it.
        setVisibility(VISIBLE);
        // The title row passes a null value, so it has no value cell.
        addView(line(entity.title, null));
        for (TeamDescriptionEntity item : entity.data) {
            // Null items are skipped, though they count toward the emptiness check above.
            if (item != null) {
                addView(line(item.key, item.value));
            }
        }
        return true;
    }

    private LinearLayout line(String key, String value) {
        LinearLayout row = new LinearLayout(getContext());
        TextView keyView = new TextView(getContext());
        keyView.setTextColor(Color.parseColor("#2D2F32"));
        keyView.setText(key);
        // Weight 1 on the key pushes the value to the row's end.
        row.addView(keyView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (value != null) {
            TextView valueView = new TextView(getContext());
            valueView.setTextColor(Color.parseColor("#2D2F32"));
            valueView.setText(value);
            row.addView(valueView);
        }
        return row;
    }
}
