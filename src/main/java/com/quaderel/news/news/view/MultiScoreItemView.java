/*
 * Shows one scoring option as a row with a title, five star images, an optional description and a
 * score label, in one of two modes. In tap mode, init binds the option and participation models;
 * when type is "0", a star tap writes selected_score into the option model, fills the stars up to
 * the tapped one, reveals the matching description and notifies OnScoreSelectedListener. In
 * summary mode, score() turns the option's five vote counts into a 10-point average via
 * getTotalScore, draws full, half or empty stars from it and rebuilds the constraints into a
 * single row ending in the score. Both modes use the child views found in onFinishInflate, so they
 * only work after inflation.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.os.Build;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.quaderel.news.model.gson.NewsVoteModel;
import com.quaderel.news.news.R;
import com.quaderel.news.util.CommonUtils;

import java.util.List;

public class MultiScoreItemView extends ConstraintLayout {

    private TextView mTitleView;
    private TextView mDescView;
    private TextView mScoreView;
    /**
     * Star k (1 to 5) means a rating of k in tap mode and the band from 2k-2 to 2k points in
     * score().
     */
    private ImageView starBtn1;
    private ImageView starBtn2;
    private ImageView starBtn3;
    private ImageView starBtn4;
    private ImageView starBtn5;

    /**
     * Shared by the click handler, init and score(). A tap writes selected_score into this object,
     * so the caller's model is what records the rating. It must be set through init or score(...)
     * before a tap or a call to score().
     */
    private NewsVoteModel.NewsVoteOptionModel optionModel;
    /**
     * May be null. Its count_list is indexed from the top rating down, so entry 0 goes with five
     * stars and entry 4 with one.
     */
    private NewsVoteModel.NewsVoteParticipationModel participationModel;

    private OnScoreSelectedListener mOnScoreSelectedListener;

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views without a String tag are ignored. For a star, the tag text is parsed as the
            // rating it stands for.
            if(v.getTag() instanceof String) {
                int score = Integer.parseInt((String) v.getTag());
                optionModel.selected_score = score;
                // Stars up to and including the tapped one are filled and the rest are cleared, so
                // tapping a lower star after a higher one shrinks the filled run.
                starBtn1.setImageResource(score >= 1 ? R.drawable.icon_star_selected : R.drawable.icon_star_normal);
                starBtn2.setImageResource(score >= 2 ? R.drawable.icon_star_selected : R.drawable.icon_star_normal);
                starBtn3.setImageResource(score >= 3 ? R.drawable.icon_star_selected : R.drawable.icon_star_normal);
                starBtn4.setImageResource(score >= 4 ? R.drawable.icon_star_selected : R.drawable.icon_star_normal);
                starBtn5.setImageResource(score >= 5 ? R.drawable.icon_star_selected : R.drawable.icon_star_normal);
                if(participationModel != null && participationModel.count_list != null) {
                    // A score of 4 gives index 1 and a score of 5 gives index 0. A list with no
                    // entry at that index leaves the description unchanged.
                    int index = 5 - score;
                    if(index >= 0 && participationModel.count_list.size() > index) {
                        mDescView.setText(participationModel.count_list.get(index));
                        // The delayed transition must begin before the ConstraintSet is applied
                        // for the description's appearance to animate. The transition API exists
                        // only from KitKat on, so older devices show it without animation.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            TransitionManager.beginDelayedTransition(MultiScoreItemView.this);
                        }
                        // Cloning the current constraints keeps every other child in place and
                        // changes only the description's visibility.
                        ConstraintSet set = new ConstraintSet();
                        set.clone(MultiScoreItemView.this);
                        set.setVisibility(R.id.desc, ConstraintSet.VISIBLE);
                        set.applyTo(MultiScoreItemView.this);
                    }
                }
                // The listener runs after the model and stars are updated, so it can read the new
                // selected_score from the model.
                if(mOnScoreSelectedListener != null) {
                    mOnScoreSelectedListener.onSelected();
                }
            }
        }
    };

    public MultiScoreItemView(Context context) {
        this(context, null);
    }

    public MultiScoreItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiScoreItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleView = (TextView) findViewById(R.id.title);
        mDescView = (TextView) findViewById(R.id.desc);
        mScoreView = (TextView) findViewById(R.id.score);
        starBtn1 = (ImageView) this.findViewById(R.id.star_btn_1);
        starBtn2 = (ImageView) this.findViewById(R.id.star_btn_2);
        starBtn3 = (ImageView) this.findViewById(R.id.star_btn_3);
        starBtn4 = (ImageView) this.findViewById(R.id.star_btn_4);
        starBtn5 = (ImageView) this.findViewById(R.id.star_btn_5);
    }

    public void init(NewsVoteModel.NewsVoteOptionModel optionModel, NewsVoteModel.NewsVoteParticipationModel participationModel, String type) {
        this.optionModel = optionModel;
        this.participationModel = participationModel;

        // Only type "0" wires the stars to the tap handler. Other types show a saved rating, but
        // this call attaches no listeners.
        if ("0".equals(type)) {
            starBtn1.setOnClickListener(onClickListener);
            starBtn2.setOnClickListener(onClickListener);
            starBtn3.setOnClickListener(onClickListener);
            starBtn4.setOnClickListener(onClickListener);
            starBtn5.setOnClickListener(onClickListener);
        }

        mTitleView.setText(optionModel.option);
        mDescView.setVisibility(GONE);
        // Lets the bound option be read back from the view with getTag().
        this.setTag(optionModel);
        // A selected_score of 0 or less counts as not rated, and the star images are left as they
        // are.
        if(optionModel.selected_score > 0) {
            starBtn1.setImageResource(optionModel.selected_score >= 1 ? R.drawable.icon_star_selected : R.drawable.icon_star_normal);
            starBtn2.setImageResource(optionModel.selected_score >= 2 ? R.drawable.icon_star_selected : R.drawable.icon_star_normal);
            starBtn3.setImageResource(optionModel.selected_score >= 3 ? R.drawable.icon_star_selected : R.drawable.icon_star_normal);
            starBtn4.setImageResource(optionModel.selected_score >= 4 ? R.drawable.icon_star_selected : R.drawable.icon_star_normal);
            starBtn5.setImageResource(optionModel.selected_score >= 5 ? R.drawable.icon_star_selected : R.drawable.icon_star_normal);
            if(participationModel != null) {
                // This is the same lookup as the tap handler, entry 5 - selected_score, so a saved
                // 3 shows entry 2. It shows the description without animation.
                if (participationModel.count_list != null && 5 - optionModel.selected_score >= 0 && participationModel.count_list.size() > 5 - optionModel.selected_score) {
                    mDescView.setText(participationModel.count_list.get(5 - optionModel.selected_score));
                    mDescView.setVisibility(VISIBLE);
                }
            }
        }
    }

    public void score(NewsVoteModel.NewsVoteOptionModel optionModel, NewsVoteModel.NewsVoteParticipationModel participationModel) {
        this.optionModel = optionModel;
        this.participationModel = participationModel;

        score();
    }

    /**
     * optionModel must already be bound, because its count_list supplies the votes.
     */
    public void score() {
        mDescView.setVisibility(GONE);
        float score = this.getTotalScore(optionModel.count_list);
        // Only exactly 10 gets special text, "10" instead of the "10.0" that String.valueOf gives.
        // Other values print with one decimal, such as "8.7".
        mScoreView.setText(score == 10 ? "10" : String.valueOf(score));
        // Each star is empty up to its lower bound, half-filled up to one point more and full
        // beyond that. For 6.4, stars 1 to 3 are full, star 4 is half (6 < 6.4 <= 7) and star 5 is
        // empty.
        if (score == 0) {
            starBtn1.setImageResource(R.drawable.icon_star_unselect);
        } else if (score <= 1) {
            starBtn1.setImageResource(R.drawable.icon_star_selected_harf);
        } else {
            starBtn1.setImageResource(R.drawable.icon_star_selected);
        }
        starBtn1.setPadding(0, 0, 0, 0);
        // The 14dp size is written into the existing layout params before set.clone(this), so the
        // clone captures it and applyTo keeps it instead of restoring the old size.
        ConstraintLayout.LayoutParams lp1 = (LayoutParams) starBtn1.getLayoutParams();
        lp1.width = CommonUtils.dp2px(getContext(), 14.0f);
        lp1.height = CommonUtils.dp2px(getContext(), 14.0f);
        if (score <= 2) {
            starBtn2.setImageResource(R.drawable.icon_star_unselect);
        } else if (score <= 3) {
            starBtn2.setImageResource(R.drawable.icon_star_selected_harf);
        } else {
            starBtn2.setImageResource(R.drawable.icon_star_selected);
        }
        starBtn2.setPadding(0, 0, 0, 0);
        ConstraintLayout.LayoutParams lp2 = (LayoutParams) starBtn2.getLayoutParams();
        lp2.width = CommonUtils.dp2px(getContext(), 14.0f);
        lp2.height = CommonUtils.dp2px(getContext(), 14.0f);
        if (score <= 4) {
            starBtn3.setImageResource(R.drawable.icon_star_unselect);
        } else if (score <= 5) {
            starBtn3.setImageResource(R.drawable.icon_star_selected_harf);
        } else {
            starBtn3.setImageResource(R.drawable.icon_star_selected);
        }
        starBtn3.setPadding(0, 0, 0, 0);
        ConstraintLayout.LayoutParams lp3 = (LayoutParams) starBtn3.getLayoutParams();
        lp3.width = CommonUtils.dp2px(getContext(), 14.0f);
        lp3.height = CommonUtils.dp2px(getContext(), 14.0f);
        if (score <= 6) {
            starBtn4.setImageResource(R.drawable.icon_star_unselect);
        } else if (score <= 7) {
            starBtn4.setImageResource(R.drawable.icon_star_selected_harf);
        } else {
            starBtn4.setImageResource(R.drawable.icon_star_selected);
        }
        starBtn4.setPadding(0, 0, 0, 0);
        ConstraintLayout.LayoutParams lp4 = (LayoutParams) starBtn4.getLayoutParams();
        lp4.width = CommonUtils.dp2px(getContext(), 14.0f);
        lp4.height = CommonUtils.dp2px(getContext(), 14.0f);
        if (score <= 8) {
            starBtn5.setImageResource(R.drawable.icon_star_unselect);
        } else if (score <= 9) {
            starBtn5.setImageResource(R.drawable.icon_star_selected_harf);
        } else {
            starBtn5.setImageResource(R.drawable.icon_star_selected);
        }
        starBtn5.setPadding(0, 0, 0, 0);
        ConstraintLayout.LayoutParams lp5 = (LayoutParams) starBtn5.getLayoutParams();
        lp5.width = CommonUtils.dp2px(getContext(), 14.0f);
        lp5.height = CommonUtils.dp2px(getContext(), 14.0f);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition(this);
        }

        ConstraintSet set = new ConstraintSet();
        set.clone(this);
        set.setVisibility(R.id.score, ConstraintSet.VISIBLE);

        // The score is pinned to the right edge, and each star is tied by its right side to the
        // left of the next star. The row is therefore built right to left: score, stars 5 down to
        // 1, then the title ending 10dp before star 1. The old left constraints are cleared so
        // they do not pull against this chain.
        set.connect(R.id.score, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        set.clear(R.id.score, ConstraintSet.LEFT);
        set.clear(R.id.star_btn_1, ConstraintSet.LEFT);
        set.clear(R.id.star_btn_2, ConstraintSet.LEFT);
        set.clear(R.id.star_btn_3, ConstraintSet.LEFT);
        set.clear(R.id.star_btn_4, ConstraintSet.LEFT);
        set.clear(R.id.star_btn_5, ConstraintSet.LEFT);
        set.connect(R.id.star_btn_1, ConstraintSet.TOP, R.id.title, ConstraintSet.TOP);
        set.connect(R.id.star_btn_1, ConstraintSet.BOTTOM, R.id.title, ConstraintSet.BOTTOM);
        set.connect(R.id.star_btn_2, ConstraintSet.TOP, R.id.title, ConstraintSet.TOP);
        set.connect(R.id.star_btn_2, ConstraintSet.BOTTOM, R.id.title, ConstraintSet.BOTTOM);
        set.connect(R.id.star_btn_3, ConstraintSet.TOP, R.id.title, ConstraintSet.TOP);
        set.connect(R.id.star_btn_3, ConstraintSet.BOTTOM, R.id.title, ConstraintSet.BOTTOM);
        set.connect(R.id.star_btn_4, ConstraintSet.TOP, R.id.title, ConstraintSet.TOP);
        set.connect(R.id.star_btn_4, ConstraintSet.BOTTOM, R.id.title, ConstraintSet.BOTTOM);
        set.connect(R.id.star_btn_5, ConstraintSet.TOP, R.id.title, ConstraintSet.TOP);
        set.connect(R.id.star_btn_5, ConstraintSet.BOTTOM, R.id.title, ConstraintSet.BOTTOM);
        set.connect(R.id.star_btn_1, ConstraintSet.RIGHT,
                R.id.star_btn_2, ConstraintSet.LEFT, CommonUtils.dp2px(getContext(), 4.0f));
        set.connect(R.id.star_btn_2, ConstraintSet.RIGHT,
                R.id.star_btn_3, ConstraintSet.LEFT, CommonUtils.dp2px(getContext(), 4.0f));
        set.connect(R.id.star_btn_3, ConstraintSet.RIGHT,
                R.id.star_btn_4, ConstraintSet.LEFT, CommonUtils.dp2px(getContext(), 4.0f));
        set.connect(R.id.star_btn_4, ConstraintSet.RIGHT,
                R.id.star_btn_5, ConstraintSet.LEFT, CommonUtils.dp2px(getContext(), 4.0f));
        set.connect(R.id.star_btn_5, ConstraintSet.RIGHT,
                R.id.score, ConstraintSet.LEFT, CommonUtils.dp2px(getContext(), 8.0f));

        // The title now sets the row height, with 10dp above and below it, and the divider is
        // removed.
        set.connect(R.id.title, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(R.id.title, ConstraintSet.RIGHT,
                R.id.star_btn_1, ConstraintSet.LEFT, CommonUtils.dp2px(getContext(), 10.0f));
        set.setMargin(R.id.title, ConstraintSet.TOP, CommonUtils.dp2px(getContext(), 10.0f));
        set.setMargin(R.id.title, ConstraintSet.BOTTOM, CommonUtils.dp2px(getContext(), 10.0f));
        set.setMargin(R.id.star_btn_1, ConstraintSet.BOTTOM, 0);
        set.setVisibility(R.id.line, ConstraintSet.GONE);

        set.applyTo(this);
    }

    /**
     * 根据投票数据计算得分
     *
     * @return 如果数据异常，返回0。<br></br>如果计算结果介于两个值之间，返回靠近的值。
     */
    public float getTotalScore(List<Integer> voteDatas) {
        // Missing data, fewer than five counts or zero votes in total all give 0. Entries after
        // the fifth are ignored.
        if (voteDatas == null || voteDatas.isEmpty()) {
            return 0;
        }

        if (voteDatas.size() < 5) {
            return 0;
        }

        // Entry i counts as 5 - i stars. For counts [1, 2, 0, 0, 0], the numerator is 1*5 + 2*4 =
        // 13 and the denominator is 3. Then 13*200/3 truncates to 866, and 86.6 rounds to 87,
        // which gives 8.7.
        long numerator = 0;
        long denominator = 0;
        for (int i = 0; i < 5; i++) {
            numerator += voteDatas.get(i) * (5 - i);
            denominator += voteDatas.get(i);
        }

        if (denominator == 0) {
            return 0;
        }

        // 五星制平均分换算为十分制，保留一位小数（四舍五入）
        return (float) Math.round((int) (numerator * 100 * 2 / denominator) / 10.0f) / 10.0f;
    }

    public void setOnScoreSelectedListener(OnScoreSelectedListener onScoreSelectedListener) {
        this.mOnScoreSelectedListener = onScoreSelectedListener;
    }

    /**
     * Called after each accepted star tap. It takes no arguments because the new rating is in the
     * option model.
     */
    public interface OnScoreSelectedListener {
        void onSelected();
    }

}
