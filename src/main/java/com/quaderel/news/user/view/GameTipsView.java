package com.quaderel.news.user.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The race's rules before it starts, a line each; the numbers in a line have a colour of their own.
 */
public class GameTipsView extends LinearLayout {
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    public GameTipsView(Context context) {
        this(context, null);
    }

    public GameTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The three lists are aligned by index; a colour that can't be read leaves white.
     */
    public void setTips(List<String> tips, List<String> colors, List<String> numberColors) {
        removeAllViews();
        for (int i = 0; i < tips.size(); i++) {
            String tip = tips.get(i) == null ? "" : tips.get(i);
            SpannableString text = new SpannableString(tip);
            Matcher m = NUMBER.matcher(tip);
            while (m.find()) {
                text.setSpan(new ForegroundColorSpan(color(numberColors.get(i))), m.start(), m.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            TextView line = new TextView(getContext());
            line.setTextColor(color(colors.get(i)));
            line.setText(text);
            addView(line);
        }
    }

    private static int color(String value) {
        try {
            return Color.parseColor(value);
        } catch (Exception e) {
            return Color.WHITE;
        }
    }
}
