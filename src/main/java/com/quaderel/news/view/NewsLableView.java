/*
 * Rebuilds the line from scratch on each setData call: one bordered chip for each non-empty label,
 * then, only when the news has show_comments set and at least one comment, a plain text with the
 * count. All the texts share one small style from createText. The line is GONE when no text was
 * added, so an empty line takes up no space in the card.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.model.LabelsModel;
import com.quaderel.news.model.gson.NewsGsonModel;

/**
 * The line under a news card's title: the news' labels and, where the news shows them, its
 * number of comments. Hidden when there is neither.
 */
public class NewsLableView extends LinearLayout {

    public NewsLableView(Context context) {
        this(context, null);
    }

    public NewsLableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * @param cardType the card's type (0 feed, 1 cover, 6 picture, 8 video); the line looks the
     *                 same on each
     */
    public void setData(NewsGsonModel news, int cardType) {
        removeAllViews();
        // A null news item hides the line, and the views from the item before are already gone.
        if (news == null) {
            setVisibility(GONE);
            return;
        }
        if (news.labels != null) {
            for (LabelsModel label : news.labels) {
                // Null labels, and labels with a null or empty text, are left out, so they never
                // show as empty chips.
                if (label == null || label.label == null || label.label.isEmpty()) continue;
                TextView view = createText(label.label);
                view.setBackgroundResource(R.drawable.views_label_bg);
                addView(view);
            }
        }
        if (news.show_comments && news.comments_total > 0) {
            // The count is used both to choose the plural form and to fill the number, so 1 and 5
            // can read differently in each language.
            addView(createText(getResources().getQuantityString(R.plurals.views_comments, news.comments_total, news.comments_total)));
        }
        // Decided by the number of added views, so a news item whose labels are all empty and
        // which shows no count stays hidden.
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }

    private TextView createText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        view.setTextColor(getResources().getColor(R.color.views_footer_text));
        // The side padding is 4 dp turned into pixels, and the right margin of 8 dp keeps the
        // texts apart.
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.rightMargin = padding * 2;
        view.setLayoutParams(lp);
        return view;
    }
}
