package com.quaderel.news.user.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quaderel.news.user.model.RaceAnswerEntity;

/**
 * One answer of a quiz question. Once the answer is out it also shows how many took it, the right
 * one in green and the player's wrong pick in red.
 */
public class RaceAnswerView extends TextView {

    public RaceAnswerView(Context context) {
        super(context);
    }

    public RaceAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(RaceAnswerEntity answer, boolean lookup) {
        if (!lookup) {
            setText(answer.option);
            setTextColor(Color.parseColor("#333333"));
            return;
        }
        setText(answer.option + "   " + (answer.display == null ? answer.percent + "%" : answer.display));
        if (answer.isRight) {
            setTextColor(Color.parseColor("#16b13a"));
        } else if (answer.isMyAnswer) {
            setTextColor(Color.parseColor("#ff4d4d"));
        } else {
            setTextColor(Color.parseColor("#333333"));
        }
    }
}
