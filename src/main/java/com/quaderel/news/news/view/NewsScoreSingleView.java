/*
 * Card that scores a single option: it shows the article title and the first option's image and
 * passes the scoring itself to SingleScoreItemView. When that item confirms, the view forwards the
 * options map to the outer listener, adding the article id and the score model's id. Nothing is
 * forwarded without a listener, or while the participation count_list is null or has fewer than
 * five entries.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.model.gson.NewsVoteModel;
import com.quaderel.news.news.R;
import com.quaderel.news.view.UnifyImageView;

import java.util.Map;

public class NewsScoreSingleView extends ConstraintLayout {

    private TextView mTitle;
    private UnifyImageView mImage;
    private SingleScoreItemView mSingleScoreItemView;
    private NewsGsonModel mNewsGsonModel;
    private NewsVoteModel.NewsVoteOptionModel mNewsVoteOptionModel;
    protected NewsVoteModel mModel;

    public NewsScoreSingleView(Context context) {
        super(context);
    }

    public NewsScoreSingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsScoreSingleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitle = findViewById(R.id.title);
        mImage = findViewById(R.id.image);
        mSingleScoreItemView = findViewById(R.id.single_score);
    }

    public void setupData(Context context, OnScoreConfirmListener onScoreConfirmListener, NewsGsonModel newsGsonModel){
        if(newsGsonModel.score_info == null
                || newsGsonModel.score_info.participation_info == null
                || newsGsonModel.score_info.option_info == null
                || newsGsonModel.score_info.option_info.isEmpty()){
            return;
        }

        // Only the first option is shown; a null first entry stops setup before any view is
        // changed.
        mNewsVoteOptionModel = newsGsonModel.score_info.option_info.get(0);
        if(mNewsVoteOptionModel == null){
            return;
        }

        this.mNewsGsonModel = newsGsonModel;
        mTitle.setText(newsGsonModel.title);
        mModel = newsGsonModel.score_info;
        // Wraps the item's callback to add the article id and the score model id that the outer
        // listener needs.
        mSingleScoreItemView.setupData(context, new SingleScoreItemView.OnScoreConfirmListener() {
            @Override
            public void onConfirm(Context context, String articleId, Map<String, String> options) {
                if(mModel == null){
                    return;
                }

                // A null count_list, or one with fewer than five entries, stops the submission
                // from being passed on.
                if(mModel.participation_info.count_list == null
                        || mModel.participation_info.count_list.size() < 5) {
                    return;
                }

                if(onScoreConfirmListener!= null) {
                    onScoreConfirmListener.onConfirm(getContext(), String.valueOf(mNewsGsonModel.id), mModel.id, options);
                }
            }
        }, newsGsonModel.score_info);
        mImage.setImageURI(mNewsVoteOptionModel.image, false, true);
    }

    /**
     * Receives the article id, the id of the score model and the map of option scores; the multi
     * view fills that map with option id to score text.
     */
    public interface OnScoreConfirmListener{
        void onConfirm(Context context, String articleId, String optionId, Map<String, String> scores);
    }
}
