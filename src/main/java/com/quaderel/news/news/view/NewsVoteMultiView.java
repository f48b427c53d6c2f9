/*
 * Binds a multi-option vote to a title and a MultiVoteItemView. setupData, called after inflation,
 * sets the title and wraps the caller's NewsVoteTwoView listener in a MultiVoteItemView listener.
 * A confirmed vote therefore arrives with the news id placed before the vote id and the chosen
 * options.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.news.R;

import java.util.List;

/**
 * Multi-option vote card of the news list: the news title over a MultiVoteItemView, which does the
 * voting; a vote is reported with the news id through the two-option card's listener.
 */
public class NewsVoteMultiView extends ConstraintLayout {

    private TextView mTitle;
    private MultiVoteItemView mVoteItemView;

    public NewsVoteMultiView(Context context) {
        super(context);
    }

    public NewsVoteMultiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsVoteMultiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitle = findViewById(R.id.title);
        mVoteItemView = findViewById(R.id.vote);
    }

    public void setupData(final NewsVoteTwoView.OnVoteConfirmListener listener, final NewsGsonModel news) {
        // Without news or vote info the card is left as it was, including its old title.
        if (news == null || news.vote_info == null) {
            return;
        }
        mTitle.setText(news.title);
        mVoteItemView.setupView(new MultiVoteItemView.OnVoteConfirmListener() {
            @Override
            public void onConfirm(String voteId, List<String> options) {
                // A null listener is allowed; the vote is then not reported.
                if (listener != null) {
                    // The news id goes out as text through String.valueOf, while the vote id and
                    // options pass through unchanged.
                    listener.onConfirm(String.valueOf(news.id), voteId, options);
                }
            }
        }, news.vote_info);
    }
}
