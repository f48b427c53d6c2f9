package com.quaderel.news.view.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.quaderel.news.model.MessageModel;

/**
 * A chat row of a quiz race: a quiz message shows its question, or its tips when it has none.
 */
public class RaceAbsChatTextView extends AbsChatTextView {

    public RaceAbsChatTextView(Context context) {
        super(context);
    }

    public RaceAbsChatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setupView(MessageModel model) {
        super.setupView(model);
        if (mContentView != null && model.isRaceMessage() && TextUtils.isEmpty(model.message)) {
            mContentView.setText(TextUtils.isEmpty(model.question) ? model.tips : model.question);
            mContentView.setVisibility(VISIBLE);
        }
    }
}
