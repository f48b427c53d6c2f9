/*
 * Fills the discussions card from a NewsGsonModel and makes the whole card open the
 * all-discussions screen. onFinishInflate finds the title, count and list views, gives the list a
 * linear layout manager and registers the card as its own click listener. setupView then sets the
 * title, shows the chat count only when it is positive and puts the summaries into a new
 * SubCommentAdapter.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnodor.news.core.scheme.CommentChatAllSchemer;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.news.R;
import com.quaderel.news.news.adapter.SubCommentAdapter;

/**
 * The discussions card of the headline list: the module title, the number of people chatting and
 * the latest discussions; a tap opens all discussions.
 */
public class NewsSubCommentView extends LinearLayout implements View.OnClickListener {

    private TextView mTitleView;
    private TextView mCountView;
    private RecyclerView mRecyclerView;

    public NewsSubCommentView(Context context) {
        super(context);
    }

    public NewsSubCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsSubCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleView = findViewById(R.id.title);
        mCountView = findViewById(R.id.count);
        mRecyclerView = findViewById(R.id.recycler_view);
        // Without a layout manager the RecyclerView lays out no rows.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The listener is set on the card view itself, so onClick receives the card as its view.
        setOnClickListener(this);
    }

    public void setupView(NewsGsonModel model) {
        // When the model has no title module, the title from an earlier bind is kept.
        if (model.modulesTitleModel != null) {
            mTitleView.setText(model.modulesTitleModel.text);
        }
        mCountView.setVisibility(model.mChatCount > 0 ? VISIBLE : GONE);
        mCountView.setText(String.valueOf(model.mChatCount));
        // Each call builds a new adapter that replaces what the list held, so rebinding a reused
        // card needs no clearing first.
        SubCommentAdapter adapter = new SubCommentAdapter(getContext(), model.mSummaryCommentModels);
        // The adapter is told to display at most three summaries.
        adapter.setDisplayLimit(3);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The schemer may return no intent; the tap then does nothing.
        Intent intent = new CommentChatAllSchemer().toIntent(getContext());
        if (intent != null) {
            getContext().startActivity(intent);
        }
    }
}
