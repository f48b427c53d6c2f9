/*
 * Shows a five-star score card from a NewsVoteModel in one of two states, chosen by its status.
 * With status "0" the star input is shown: star clicks record selected_score on the first option,
 * fill the stars, and reveal the confirm button and a caption taken from the participation
 * count_list. Confirm switches to the results, marks status "1", adds one vote to the option's
 * count_list and passes the option id and score to OnScoreConfirmListener. After 200 ms it
 * recomputes the average and redraws. Any other status shows the results at once; update redraws
 * them from an OnePageModel.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;

import com.quaderel.news.model.gson.NewsVoteModel;
import com.quaderel.news.news.R;
import com.quaderel.news.util.CommonUtils;
import com.alnodor.news.core.model.OnePageModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleScoreItemView  extends ConstraintLayout{

    /**
     * Callback for a confirmed score: fid is the vote model id, and dataMap maps the option id to
     * the chosen score as a string.
     */
    public interface OnScoreConfirmListener {
        void onConfirm(Context context, String fid, Map<String, String> dataMap);
    }

    private ImageView mStarBtn1;
    private ImageView mStarBtn2;
    private ImageView mStarBtn3;
    private ImageView mStarBtn4;
    private ImageView mStarBtn5;
    private TextView mDesc;
    private TextView mDesc1;
    private TextView mConfirm;
    /**
     * Result views, shown when status is not "0".
     */
    private Group mGroup;
    /**
     * Star input views, shown while status is "0".
     */
    private Group mGroup1;
    private TextView mResultDesc;
    private TextView mResultView;
    /**
     * First entry of option_info. Every handler reads and updates its selected_score, vote counts
     * and displayed score.
     */
    private NewsVoteModel.NewsVoteOptionModel mNewsVoteOptionModel;

    private OnScoreConfirmListener mOnScoreConfirmListener;

    /**
     * Set by setupData. Its status string decides whether the stars still accept clicks.
     */
    protected NewsVoteModel mModel;

    public SingleScoreItemView(Context context) {
        super(context);
    }

    public SingleScoreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleScoreItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mStarBtn1 = (ImageView) findViewById(R.id.star_btn_1);
        mStarBtn2 = (ImageView) findViewById(R.id.star_btn_2);
        mStarBtn3 = (ImageView) findViewById(R.id.star_btn_3);
        mStarBtn4 = (ImageView) findViewById(R.id.star_btn_4);
        mStarBtn5 = (ImageView) findViewById(R.id.star_btn_5);
        mDesc = (TextView) findViewById(R.id.desc);
        mDesc1 = (TextView) findViewById(R.id.desc1);
        mConfirm = (TextView) findViewById(R.id.confirm);
        mGroup = (Group) findViewById(R.id.group);
        mGroup1 = (Group) findViewById(R.id.group1);
        mResultDesc = (TextView) findViewById(R.id.result_desc);
        mResultView = (TextView) findViewById(R.id.result);
        // Each star carries its 1-based position as an Integer tag, which the star listener stores
        // as selected_score.
        mStarBtn1.setOnClickListener(mOnClickListener);
        mStarBtn1.setTag(1);
        mStarBtn2.setOnClickListener(mOnClickListener);
        mStarBtn2.setTag(2);
        mStarBtn3.setOnClickListener(mOnClickListener);
        mStarBtn3.setTag(3);
        mStarBtn4.setOnClickListener(mOnClickListener);
        mStarBtn4.setTag(4);
        mStarBtn5.setOnClickListener(mOnClickListener);
        mStarBtn5.setTag(5);

        mConfirm.setBackground(CommonUtils.createRoundedDrawable(this.getContext(), "#FFCFEFD7", CommonUtils.dip2px(this.getContext(), 18.0F)));
        mConfirm.setOnClickListener(mConfirmListener);
    }

    /**
     * A null model or empty option_info returns before anything is stored, leaving the previous
     * binding in place. A null first option returns after the listener and model have already been
     * replaced.
     */
    public void setupData(Context context, OnScoreConfirmListener listener, NewsVoteModel model) {
        if (model == null || model.option_info == null
                || model.option_info.isEmpty()){
            return;
        }
        mOnScoreConfirmListener = listener;
        mModel = model;
        mNewsVoteOptionModel = mModel.option_info.get(0);
        if (mNewsVoteOptionModel == null) {
            return;
        }
        mDesc1.setVisibility(GONE);
        // Any status other than "0" draws the results with the option's stored score, without
        // recomputing it from the counts.
        if (!"0".equals(mModel.status)) {
            mGroup.setVisibility(VISIBLE);
            mGroup1.setVisibility(INVISIBLE);
            mDesc1.setVisibility(INVISIBLE);
            mDesc.setVisibility(INVISIBLE);
            score(mNewsVoteOptionModel, model.participation_info);
        } else {
            mGroup.setVisibility(INVISIBLE);
            mGroup1.setVisibility(VISIBLE);
            // A score chosen before rebinding is restored along with the stars, confirm button and
            // caption. The caption index is 5 minus the score, so 5 stars read entry 0 and 1 star
            // reads entry 4; a list that is too short leaves the caption hidden.
            if (mNewsVoteOptionModel.selected_score > 0) {
                mStarBtn1.setImageResource(mNewsVoteOptionModel.selected_score >= 1 ? R.drawable.icon_star_selected : R.drawable.icon_star_normal);
                mStarBtn2.setImageResource(mNewsVoteOptionModel.selected_score >= 2 ? R.drawable.icon_star_selected : R.drawable.icon_star_normal);
                mStarBtn3.setImageResource(mNewsVoteOptionModel.selected_score >= 3 ? R.drawable.icon_star_selected : R.drawable.icon_star_normal);
                mStarBtn4.setImageResource(mNewsVoteOptionModel.selected_score >= 4 ? R.drawable.icon_star_selected : R.drawable.icon_star_normal);
                mStarBtn5.setImageResource(mNewsVoteOptionModel.selected_score >= 5 ? R.drawable.icon_star_selected : R.drawable.icon_star_normal);
                mDesc.setVisibility(INVISIBLE);
                mConfirm.setVisibility(VISIBLE);
                if (mModel.participation_info != null && mModel.participation_info.count_list != null
                        && (5 - mNewsVoteOptionModel.selected_score >= 0)
                        && mModel.participation_info.count_list.size() > 5 - mNewsVoteOptionModel.selected_score) {
                    mDesc1.setText(mModel.participation_info.count_list.get(5 - mNewsVoteOptionModel.selected_score));
                    mDesc1.setVisibility(VISIBLE);
                }
            } else {
                mStarBtn1.setImageResource(R.drawable.icon_star_normal);
                mStarBtn2.setImageResource(R.drawable.icon_star_normal);
                mStarBtn3.setImageResource(R.drawable.icon_star_normal);
                mStarBtn4.setImageResource(R.drawable.icon_star_normal);
                mStarBtn5.setImageResource(R.drawable.icon_star_normal);
                // count_desc is a format string filled with the participant count. Without it the
                // caption keeps its previous text but is still made visible.
                if (model.participation_info != null && !TextUtils.isEmpty(model.participation_info.count_desc)) {
                    mDesc.setText(String.format(model.participation_info.count_desc, model.participation_info.count));
                }
                mDesc.setVisibility(VISIBLE);
                mConfirm.setVisibility(INVISIBLE);
                mDesc1.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Ignored once a score has been submitted (status not "0") or when the tag is not an Integer.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mModel == null ||!"0".equals(mModel.status) ||mNewsVoteOptionModel == null
                    || !(v.getTag() instanceof Integer)) {
                return;
            }
            mNewsVoteOptionModel.selected_score = (int) v.getTag();
            mStarBtn1.setImageResource(mNewsVoteOptionModel.selected_score >= 1 ? R.drawable.icon_star_selected : R.drawable.icon_star_normal);
            mStarBtn2.setImageResource(mNewsVoteOptionModel.selected_score >= 2 ? R.drawable.icon_star_selected : R.drawable.icon_star_normal);
            mStarBtn3.setImageResource(mNewsVoteOptionModel.selected_score >= 3 ? R.drawable.icon_star_selected : R.drawable.icon_star_normal);
            mStarBtn4.setImageResource(mNewsVoteOptionModel.selected_score >= 4 ? R.drawable.icon_star_selected : R.drawable.icon_star_normal);
            mStarBtn5.setImageResource(mNewsVoteOptionModel.selected_score >= 5 ? R.drawable.icon_star_selected : R.drawable.icon_star_normal);
            // Visibility changes go through a ConstraintSet cloned from the current layout. So
            // when no caption entry exists for the chosen score, desc1 keeps its cloned visibility
            // and its old text.
            ConstraintSet set = new ConstraintSet();
            set.clone(SingleScoreItemView.this);
            set.setVisibility(R.id.desc, ConstraintSet.INVISIBLE);
            set.setVisibility(R.id.confirm, ConstraintSet.VISIBLE);
            if (mModel.participation_info != null && mModel.participation_info.count_list != null
                    && ((5 - mNewsVoteOptionModel.selected_score) >= 0)
                    && mModel.participation_info.count_list.size() > 5 - mNewsVoteOptionModel.selected_score) {
                mDesc1.setText(mModel.participation_info.count_list.get(5 - mNewsVoteOptionModel.selected_score));
                set.setVisibility(R.id.desc1, ConstraintSet.VISIBLE);
            }
            set.applyTo(SingleScoreItemView.this);
        }
    };

    private View.OnClickListener mConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The guard reads the option's own count_list, not the participation list used for
            // captions, and needs at least five counts.
            if (mModel == null || mNewsVoteOptionModel == null || mNewsVoteOptionModel.count_list == null
            || mNewsVoteOptionModel.count_list.size() < 5) {
                return;
            }
            // count_list is ordered from five stars down to one star
            int scoreIndex = 5 - mNewsVoteOptionModel.selected_score;
            // A selected_score of 0, meaning no star was picked, gives index 5 and is rejected
            // here, as is any score above 5.
            if (scoreIndex < 0 || scoreIndex > 4) {
                return;
            }
            mGroup.setVisibility(VISIBLE);
            mGroup1.setVisibility(INVISIBLE);
            mDesc1.setVisibility(INVISIBLE);
            mDesc1.setText("");
            mConfirm.setVisibility(INVISIBLE);
            // The vote is counted locally before the listener is called, so both the listener and
            // the delayed redraw see the incremented list. For example, choosing 4 stars adds one
            // to index 1.
            mModel.status = "1";
            mNewsVoteOptionModel.count_list.set(scoreIndex, mNewsVoteOptionModel.count_list.get(scoreIndex) + 1);
            if (mOnScoreConfirmListener != null) {
                Map<String, String> requestData = new HashMap<>();
                requestData.put(mNewsVoteOptionModel.id, String.valueOf(mNewsVoteOptionModel.selected_score));
                mOnScoreConfirmListener.onConfirm(getContext(), mModel.id, requestData);
            }
            // The redraw waits 200 ms, then derives score from the updated counts and animates the
            // bars. It reads the fields at that moment, so a rebind in between draws the new
            // model.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNewsVoteOptionModel.score = getTotalScore(mNewsVoteOptionModel.count_list);
                    score(mNewsVoteOptionModel, mModel.participation_info);
                }
            }, 200);
        }
    };

    /**
     * Draws the results: the score text, five star icons and five bar widths. Bars rate1 to rate5
     * follow count_list order, five stars down to one, and each width is that count's share of the
     * total, truncated to thousandths. Counts 1, 2, 0, 0, 0 total 3, giving 333 and 666 per mille,
     * so widths 0.333 and 0.666. A zero total or a list shorter than five leaves every bar at 0.
     */
    private void score(NewsVoteModel.NewsVoteOptionModel score, NewsVoteModel.NewsVoteParticipationModel participationModel) {
        final ConstraintLayout mRateLayout1 = (ConstraintLayout) findViewById(R.id.rate_bg1);
        float rate1 = 0, rate2 = 0, rate3 = 0,  rate4 = 0, rate5 = 0;
        if (score.count_list != null && !score.count_list.isEmpty() && score.count_list.size() >= 5) {
            long totalCount = 0;
            for (int i = 0; i < 5; i++){
                totalCount += score.count_list.get(i);
            }
            if (totalCount > 0){
                for (int i = 0; i < 5; i++){
                    float rate = (int)(score.count_list.get(i) * 1000 / totalCount) / 1000f;
                    switch (i){
                        case 0:
                            rate1 = rate;
                            break;
                        case 1:
                            rate2 = rate;
                            break;
                        case 2:
                            rate3 = rate;
                            break;
                        case 3:
                            rate4 = rate;
                            break;
                        case 4:
                            rate5 = rate;
                            break;
                    }
                }
            }
        }

        if (participationModel != null && !TextUtils.isEmpty(participationModel.count_desc)) {
            mResultDesc.setText(String.format(participationModel.count_desc, participationModel.count));
        }
        // 10 is printed without a decimal; other values use Float's string form, such as 8.6.
        mResultView.setText(score.score == 10f ? "10" : String.valueOf(score.score));
        // Each result star covers two points of the ten-point score: star n is empty up to 2n-2,
        // half below 2n-1 and full from there. For example, 6.5 gives three full stars, a half
        // fourth star and an empty fifth. The first star is empty only at exactly 0.
        ImageView resultStar1 = (ImageView) findViewById(R.id.result_star_1);
        if (score.score == 0f) {
            resultStar1.setImageResource(R.drawable.icon_star_unselect);
        } else if (score.score < 1f) {
            resultStar1.setImageResource(R.drawable.icon_star_selected_harf);
        } else {
            resultStar1.setImageResource(R.drawable.icon_star_selected);
        }
        ImageView resultStar2 = (ImageView) findViewById(R.id.result_star_2);
        if (score.score <= 2f) {
            resultStar2.setImageResource(R.drawable.icon_star_unselect);
        } else if (score.score < 3f) {
            resultStar2.setImageResource(R.drawable.icon_star_selected_harf);
        } else {
            resultStar2.setImageResource(R.drawable.icon_star_selected);
        }
        ImageView resultStar3 = (ImageView) findViewById(R.id.result_star_3);
        if (score.score <= 4f) {
            resultStar3.setImageResource(R.drawable.icon_star_unselect);
        } else if (score.score < 5f) {
            resultStar3.setImageResource(R.drawable.icon_star_selected_harf);
        } else {
            resultStar3.setImageResource(R.drawable.icon_star_selected);
        }
        ImageView resultStar4 = (ImageView) findViewById(R.id.result_star_4);
        if (score.score <= 6f) {
            resultStar4.setImageResource(R.drawable.icon_star_unselect);
        } else if (score.score < 7f) {
            resultStar4.setImageResource(R.drawable.icon_star_selected_harf);
        } else {
            resultStar4.setImageResource(R.drawable.icon_star_selected);
        }
        ImageView resultStar5 = (ImageView) findViewById(R.id.result_star_5);
        if (score.score <= 8f) {
            resultStar5.setImageResource(R.drawable.icon_star_unselect);
        } else if (score.score < 9f) {
            resultStar5.setImageResource(R.drawable.icon_star_selected_harf);
        } else {
            resultStar5.setImageResource(R.drawable.icon_star_selected);
        }
        // Starting a delayed transition before applyTo animates the width change. Each bar sits in
        // its own layout, so each gets its own transition and ConstraintSet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            TransitionManager.beginDelayedTransition(mRateLayout1);
        }
        ConstraintSet set = new ConstraintSet();
        set.clone(mRateLayout1);
        set.constrainPercentWidth(R.id.rate1, rate1);
        set.applyTo(mRateLayout1);

        final ConstraintLayout mRateLayout2 = (ConstraintLayout) findViewById(R.id.rate_bg2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            TransitionManager.beginDelayedTransition(mRateLayout2);
        }
        ConstraintSet set2 = new ConstraintSet();
        set2.clone(mRateLayout2);
        set2.constrainPercentWidth(R.id.rate2, rate2);
        set2.applyTo(mRateLayout2);

        final ConstraintLayout mRateLayout3 = (ConstraintLayout) findViewById(R.id.rate_bg3);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            TransitionManager.beginDelayedTransition(mRateLayout3);
        }
        ConstraintSet set3 = new ConstraintSet();
        set3.clone(mRateLayout3);
        set3.constrainPercentWidth(R.id.rate3, rate3);
        set3.applyTo(mRateLayout3);

        final ConstraintLayout mRateLayout4 = (ConstraintLayout) findViewById(R.id.rate_bg4);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            TransitionManager.beginDelayedTransition(mRateLayout4);
        }
        ConstraintSet set4 = new ConstraintSet();
        set4.clone(mRateLayout4);
        set4.constrainPercentWidth(R.id.rate4, rate4);
        set4.applyTo(mRateLayout4);

        final ConstraintLayout mRateLayout5 = (ConstraintLayout) findViewById(R.id.rate_bg5);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            TransitionManager.beginDelayedTransition(mRateLayout5);
        }
        ConstraintSet set5 = new ConstraintSet();
        set5.clone(mRateLayout5);
        set5.constrainPercentWidth(R.id.rate5, rate5);
        set5.applyTo(mRateLayout5);
    }

    // Average star rating on a ten-point scale, rounded to one decimal
    public float getTotalScore(List<Integer> countList) {
        // Fewer than five counts, or no votes at all, give 0, which score shows as an empty first
        // star.
        if (countList == null || countList.isEmpty() || countList.size() < 5) {
            return 0f;
        }
        // Weights run from 5 for index 0 down to 1 for index 4. The average is doubled to a
        // ten-point scale, truncated at hundredths, then rounded to tenths. For example, counts 1,
        // 0, 0, 0, 2 give 7 points over 3 votes: 1400/3 = 466, then 46.6, rounded to 47, returned
        // as 4.7.
        long totalScore = 0;
        long totalCount = 0;
        for (int i = 0; i < 5; i++) {
            totalScore += (5 - i) * countList.get(i);
            totalCount += countList.get(i);
        }
        if (totalCount == 0) {
            return 0f;
        }
        float result = (int) (totalScore * 100 * 2 / totalCount) / 10f;
        return (float) Math.round(result) / 10;
    }

    /**
     * Redraws only the results from an OnePageModel's score entity and does nothing if any link in
     * that chain is null or empty. The star input group and status are not touched.
     */
    public void update(OnePageModel model){
        if (model != null
                && model.entities != null
                && model.entities.score != null
                && model.entities.score.option_info != null
                && !model.entities.score.option_info.isEmpty()
                && model.entities.score.option_info.get(0) != null) {
            score(model.entities.score.option_info.get(0), model.entities.score.participation_info);
        }
    }
}
