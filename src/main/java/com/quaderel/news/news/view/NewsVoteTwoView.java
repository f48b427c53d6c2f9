/*
 * Binds a two-option vote to a title and a TwoVoteItemView. setupData sets the title and hands the
 * item view a listener that adds the news id in front of what it reports. OnVoteConfirmListener is
 * declared here and also reused by the multi-option card.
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
 * Two-option vote card of the news list: the news title over a TwoVoteItemView, which does the
 * voting; a vote is reported with the news id.
 */
public class NewsVoteTwoView extends ConstraintLayout {

    private TextView mTitle;
    private TwoVoteItemView mVoteItemView;

    public NewsVoteTwoView(Context context) {
        super(context);
    }

    public NewsVoteTwoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsVoteTwoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitle = findViewById(R.id.title);
        mVoteItemView = findViewById(R.id.vote);
    }

    public void setupData(Context context, final OnVoteConfirmListener listener, final NewsGsonModel news) {
        // Without news or vote info nothing is bound and the old title stays.
        if (news == null || news.vote_info == null) {
            return;
        }
        mTitle.setText(news.title);
        mVoteItemView.setupData(context, new TwoVoteItemView.OnVoteConfirmListener() {
            @Override
            public void onConfirm(String id, List<String> options) {
                // A null listener drops the vote silently.
                if (listener != null) {
                    listener.onConfirm(String.valueOf(news.id), id, options);
                }
            }
        }, news.vote_info);
    }

    /**
     * Receives the news id, the vote id from the item view and the ids of the chosen options.
     */
    public interface OnVoteConfirmListener {
        void onConfirm(String newsId, String actionId, List<String> ids);
    }
}
