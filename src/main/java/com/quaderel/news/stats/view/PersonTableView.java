/*
 * Lays out a list of players as a grid of two equal-width text cells per row. Each cell stacks
 * title, name and value, and each call replaces the previous grid.
 */
package com.quaderel.news.stats.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.news.stats.entity.TeamDataPersonEntity;

import java.util.List;

/**
 * A team's leading players, two a row: each cell the category, the player and the value.
 */
public class PersonTableView extends LinearLayout {
    private static final int COLUMNS = 2;

    public PersonTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setupView(List<TeamDataPersonEntity> list) {
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < list.size(); i++) {
            // Every even index opens a new row. With 5 players there are three rows, and the last
            // holds one cell that takes the full width.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            TeamDataPersonEntity person = list.get(i);
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.parseColor("#2D2F32"));
            // A null entry still gets an empty cell, so the cells after it keep their columns.
            if (person != null) {
                cell.setText(person.title + "\n" + person.person_name + "\n" + person.value);
            }
            // Width 0 and weight 1 share the row evenly between its cells.
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
