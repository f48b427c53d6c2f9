/*
 * Card that lets the user score several options of one article and then submit all the scores
 * together. setupData inflates one MultiScoreItemView per option, and the confirm button appears
 * once every option has a non-zero selected_score. Confirm works only while status is "0"; it sets
 * status to "1", adds each chosen score to the option's count_list, raises the participant count,
 * switches the rows to results with score(), and sends the scores to the listener. The views are
 * looked up in onFinishInflate, so setupData must run after inflation.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.os.Build;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.model.gson.NewsVoteModel;
import com.quaderel.news.news.R;
import com.quaderel.news.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class NewsScoreMultiView extends ConstraintLayout {

    private TextView mTitleView;
    private TextView mCountView;
    private LinearLayout mLinearLayout;
    private TextView mConfirmView;
    private TextView mDescView;
    private ConstraintSet mConstraintSet = new ConstraintSet();
    private NewsGsonModel mNewsGsonModel;
    /**
     * Uses the listener interface declared in NewsScoreSingleView.
     */
    private NewsScoreSingleView.OnScoreConfirmListener mOnScoreConfirmListener;
    protected NewsVoteModel mModel;

    public NewsScoreMultiView(Context context) {
        super(context);
    }

    public NewsScoreMultiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsScoreMultiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mConstraintSet.clone(this);
        mTitleView = findViewById(R.id.title);
        mCountView = findViewById(R.id.count);
        mConfirmView = findViewById(R.id.confirm);
        mDescView= findViewById(R.id.desc);
        mLinearLayout= findViewById(R.id.layout);

        mConfirmView.setBackground(CommonUtils.getBackgroundDrawable(getContext(), "#CFEFD7"));
        mConfirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting status to "1" right away makes later taps return here, so the scores are
                // counted only once.
                if(mModel == null || !"0".equals(mModel.status)){
                    return;
                }

                mModel.status = "1";
                for(NewsVoteModel.NewsVoteOptionModel model: mModel.option_info){
                   if(model.selected_score == 0){
                       continue;
                   }

                   if(model.count_list == null || model.count_list.size() < 5){
                       continue;
                   }

                   // count_list runs from the highest score down
                   int pos = 5 - model.selected_score;
                   // Example: selected_score 4 gives pos 1, so count_list[1] goes up by one; a
                   // score above 5 gives a negative pos and is skipped.
                   if(pos < 0 || pos > 5){
                       continue;
                   }

                   int num = model.count_list.get(pos);
                   model.count_list.set(pos, num+1);
                }
                mModel.participation_info.count += 1;
                // count_desc is used as a format string that takes the new participant count.
                mCountView.setText(String.format(mModel.participation_info.count_desc, mModel.participation_info.count));
                score();

                if(mOnScoreConfirmListener != null){
                    // Maps each option id to its selected score as text; options that share an id
                    // overwrite each other.
                    Map<String, String> map = new HashMap<>();
                    for(NewsVoteModel.NewsVoteOptionModel model: mModel.option_info){
                        map.put(model.id, String.valueOf(model.selected_score));
                    }

                    mOnScoreConfirmListener.onConfirm(getContext(), String.valueOf(mNewsGsonModel.id), mModel.id, map);
                }
            }
        });
    }

    /**
     * Returns without changes if score_info or any of its required parts is missing; newsGsonModel
     * itself must not be null.
     */
    public void setupData(Context context, NewsScoreSingleView.OnScoreConfirmListener onScoreConfirmListener, NewsGsonModel newsGsonModel){
        if(newsGsonModel.score_info == null
                || newsGsonModel.score_info.participation_info == null
                || newsGsonModel.score_info.option_info == null
                || newsGsonModel.score_info.option_info.isEmpty()){
            return;
        }

        this.mNewsGsonModel = newsGsonModel;
        this.mOnScoreConfirmListener = onScoreConfirmListener;
        mModel = newsGsonModel.score_info;
        mTitleView.setText(newsGsonModel.title);
        mCountView.setText("");
        mCountView.setText(String.format(mModel.participation_info.count_desc, mModel.participation_info.count));

        mLinearLayout.removeAllViews();
        boolean isScored = true;
        for(NewsVoteModel.NewsVoteOptionModel opModel: mModel.option_info){
            // The cast needs the root of item_news_score_multi_option to be a MultiScoreItemView.
            MultiScoreItemView opView = (MultiScoreItemView) LayoutInflater.from(context).inflate(R.layout.item_news_score_multi_option, mLinearLayout, false);
            // After each selection every option is checked again; the change is animated, and once
            // all options are scored the hint is hidden and confirm is shown, with no path back.
            opView.setOnScoreSelectedListener(new MultiScoreItemView.OnScoreSelectedListener() {
                @Override
                public void onSelected() {
                    boolean isScored = true;
                    for(NewsVoteModel.NewsVoteOptionModel optionModel: mModel.option_info){
                        if(optionModel.selected_score == 0){
                            isScored = false;
                        }
                    }

                    // TransitionManager is available only from API 19, so older devices switch
                    // without animation.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        TransitionManager.beginDelayedTransition(NewsScoreMultiView.this);
                    }
                    if(isScored){
                        ConstraintSet constraintSet = new ConstraintSet();
                        constraintSet.clone(NewsScoreMultiView.this);
                        constraintSet.setVisibility(R.id.desc, INVISIBLE);
                        constraintSet.setVisibility(R.id.confirm, VISIBLE);
                        constraintSet.applyTo(NewsScoreMultiView.this);
                    }
                }
            });
            if(opModel.selected_score == 0){
                isScored = false;
            }
            opView.init(opModel, mModel.participation_info, mModel.status);
            mLinearLayout.addView(opView);
        }

        // Any status other than "0" means the scores are already in, so the rows go straight to
        // results.
        if(!"0".equals(mModel.status)){
            score();
            return;
        }

        // Shows confirm at once if every option already carries a score.
        if(isScored){
            mDescView.setVisibility(View.INVISIBLE);
            mConfirmView.setVisibility(View.VISIBLE);
        }else{
            mDescView.setVisibility(View.VISIBLE);
            mConfirmView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Removes confirm and the hint from the layout with GONE and tells every MultiScoreItemView
     * row to show its result.
     */
    private void score(){
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        constraintSet.setVisibility(R.id.confirm, View.GONE);
        constraintSet.setVisibility(R.id.desc, View.GONE);
        constraintSet.applyTo(this);

        int childCount = mLinearLayout.getChildCount();
        for(int i = 0 ; i < childCount ;i++){
            View child = mLinearLayout.getChildAt(i);
            if(!(child instanceof MultiScoreItemView)){
                continue;
            }

            ((MultiScoreItemView)child).score();
        }
    }
}
