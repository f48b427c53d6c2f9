package com.quaderel.news.stats.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.news.stats.entity.PlayerDataList;

import java.util.List;

/**
 * A player's statistics table: an optional title, then the values in rows of a given number of
 * columns, each cell its value over its title.
 */
public class PlayerStatisticsTableView extends LinearLayout {

    public PlayerStatisticsTableView(Context context) {
        this(context, null);
    }

    public PlayerStatisticsTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Fills the width it may have: a card in a list measures it with at most the list's width. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setupView(String title, List<PlayerDataList> list, int columns) {
        removeAllViews();
        if (!TextUtils.isEmpty(title)) {
            addView(cell(title, Color.parseColor("#2D2F32")));
        }
        if (list == null || columns <= 0) {
            return;
        }
        LinearLayout row = null;
        for (int i = 0; i < list.size(); i++) {
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            PlayerDataList data = list.get(i);
            row.addView(cell(data == null ? "" : data.value + "\n" + data.title, Color.parseColor("#2D2F32")),
                    new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // the last row keeps the column widths with empty cells
        while (list.size() % columns != 0 && row != null && row.getChildCount() < columns) {
            row.addView(cell("", Color.TRANSPARENT), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private TextView cell(String text, int color) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(color);
        textView.setText(text);
        return textView;
    }
}
