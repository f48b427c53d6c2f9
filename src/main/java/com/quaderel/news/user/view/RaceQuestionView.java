/*
 * Shows one quiz question with three answer views. It switches between a live mode with a
 * countdown ring and a lookup mode that shows a result indicator or a cup image. refreshData binds
 * each new question: it stops the tips animation, clears the previous selection and rewires the
 * answer click listeners. setTimeRemainSeconds drives the countdown and, at zero or below, sets
 * mIsFinish, which makes later clicks log a "finished" event instead of selecting. A click stores
 * one answer in mSelected and passes it to the AnswerListener, while showTips swaps the question
 * for a tips panel with a looping flip animation.
 */
package com.quaderel.news.user.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.R;
import com.quaderel.news.user.helper.AnswerListener;
import com.quaderel.news.user.helper.RaceDataCenter;
import com.quaderel.news.user.model.RaceAnswerEntity;
import com.quaderel.news.user.model.RaceQuestionEntity;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.view.RoundProgressBar;
import com.quaderel.news.view.UnifyImageView;

public class RaceQuestionView extends FrameLayout {
    private RaceQuestionEntity mQuestion;
    private boolean mIsSelected = false;
    /**
     * Answer picked for the current question. It stays null until the first accepted click and is
     * reset to null by refreshData, so each binding accepts one answer at most.
     */
    private RaceAnswerEntity mSelected = null;
    private AnswerListener mCallback;
    /**
     * Copied from refreshData's isReBirth. When true, a wrong answer in lookup mode shows the
     * rebirth icon instead of the error icon.
     */
    private boolean mReBirthStyle;
    private UnifyImageView mTipsImage;
    private ScrollView mTipScrollView;
    private View mTipsImageLayout;
    /**
     * Looping tips animation built by startTipsAnima, kept so that refreshData can stop it when
     * the next question is bound.
     */
    private AnimatorSet set;

    public RaceQuestionView(@NonNull Context context) {
        super(context);
        init();
    }

    public RaceQuestionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RaceQuestionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RaceQuestionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public RaceAnswerEntity getSelected() {
        return mSelected;
    }

    /**
     * The layout is added as a child before the lookups, so the findViewById call on this view can
     * already find the scroll view. The tips image starts on the waiting drawable.
     */
    private void init() {
        View root = View.inflate(getContext(), R.layout.race_item_question, null);
        addView(root);
        mTipsImage = (UnifyImageView) root.findViewById(R.id.tip_image);
        mTipsImage.setImageResource(R.drawable.race_ic_waiting);
        mTipScrollView = (ScrollView) findViewById(R.id.tip_scroll);
        mTipsImageLayout = root.findViewById(R.id.tip_image_layout);
        if (isInEditMode()) {
        }
    }

    /**
     * True once the countdown has reached zero or below; while it is set, answer clicks log a
     * finished event and select nothing. Only live-mode refreshData resets it to false, so lookup
     * mode keeps whatever value it had before.
     */
    private boolean mIsFinish = false;

    /**
     * A null question hides the whole view and leaves all other state as it was. When canRace is
     * false, the answers get disabled backgrounds and, outside lookup mode, clicks show a toast
     * instead of selecting. isReBirth and aListener are stored for the indicator and for later
     * clicks.
     */
    public void refreshData(final RaceQuestionEntity questionModel, final boolean canRace, boolean isReBirth, final AnswerListener aListener) {
        if (questionModel == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mTipsImage.clearAnimation();
        mTipsImageLayout.setVisibility(GONE);
        // Listeners are removed before cancel because cancelling an AnimatorSet also reports
        // onAnimationEnd, and the listener added in startTipsAnima would restart the set from
        // there.
        if (set != null) {
            set.removeAllListeners();
            set.cancel();
        }
        mSelected = null;
        mReBirthStyle = isReBirth;
        mCallback = aListener;
        mQuestion = questionModel;
        // Lookup mode is read-only: answers are shown in their lookup state and clicks can never
        // select one.
        final boolean mIsSelectable = !questionModel.isLookupMode();
        final RaceAnswerView r1 = (RaceAnswerView) findViewById(R.id.r1);
        final RaceAnswerView r2 = (RaceAnswerView) findViewById(R.id.r2);
        final RaceAnswerView r3 = (RaceAnswerView) findViewById(R.id.r3);
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        findViewById(R.id.tips_layout).setVisibility(GONE);
        findViewById(R.id.question_layout).setVisibility(VISIBLE);
        findViewById(R.id.cup).setVisibility(GONE);
        // Lookup mode replaces the countdown with an indicator image, chosen from whether the
        // player can still race and whether this question was answered right.
        if (questionModel.isLookupMode()) {
            findViewById(R.id.container_indicator).setVisibility(VISIBLE);
            findViewById(R.id.container_countdown).setVisibility(GONE);
            ImageView ivIndicator = (ImageView) findViewById(R.id.iv_indicator);
            if (canRace) {
                tvContent.setText(questionModel.seq + ": " + questionModel.question);
                if (!TextUtils.isEmpty(questionModel.uiContent)) {
                }
                // A right answer shows the cup instead of the correct icon when RaceDataCenter
                // reports the final answer as right. A wrong answer shows the rebirth icon when
                // rebirth style is on, and otherwise the error icon.
                if (questionModel.isRight()) {
                    if (RaceDataCenter.getInstance().isFinalRight()) {
                        showCup();
                    } else {
                        ivIndicator.setImageResource(R.drawable.race_ic_correct);
                    }
                } else {
                    if (mReBirthStyle) {
                        ivIndicator.setImageResource(R.drawable.race_when_rebirth);
                    } else {
                        ivIndicator.setImageResource(R.drawable.race_ic_error);
                    }
                }
            } else {
                // A player who can no longer race sees the just-answered icon whatever the
                // outcome.
                tvContent.setText(questionModel.seq + ": " + questionModel.question);
                ivIndicator.setImageResource(R.drawable.race_ic_just_answer);
            }
        } else {
            tvContent.setText(questionModel.seq + ": " + questionModel.question);
            findViewById(R.id.container_indicator).setVisibility(GONE);
            findViewById(R.id.container_countdown).setVisibility(VISIBLE);
            mIsFinish = false;
        }
        // The backgrounds mark whether the player is still in the race and are set in both modes.
        if (canRace) {
            r1.setBackgroundResource(R.drawable.race_bg_answer_1);
            r2.setBackgroundResource(R.drawable.race_bg_answer_1);
            r3.setBackgroundResource(R.drawable.race_bg_answer_1);
        } else {
            r1.setBackgroundResource(R.drawable.race_bg_answer_disable);
            r2.setBackgroundResource(R.drawable.race_bg_answer_disable);
            r3.setBackgroundResource(R.drawable.race_bg_answer_disable);
        }
        // Answers are bound only when there are exactly three, one per answer view. Any other
        // count binds nothing, clears the click listeners and logs the count or "null".
        boolean anwserNotEmpty = questionModel.answer_list != null && questionModel.answer_list.size() == 3;
        if (anwserNotEmpty) {
            r1.setData(questionModel.answer_list.get(0), questionModel.isLookupMode());
            r2.setData(questionModel.answer_list.get(1), questionModel.isLookupMode());
            r3.setData(questionModel.answer_list.get(2), questionModel.isLookupMode());
            // The selected state is cleared because the same three answer views are reused for
            // every question.
            r1.setSelected(false);
            r2.setSelected(false);
            r3.setSelected(false);
            // At click time the listener reads mQuestion, the question of the latest refreshData,
            // while questionModel and canRace are the values captured for this binding. Checks run
            // in order. Out of the race and not in lookup, it shows a toast and logs "out". After
            // time is up, it logs "finished". Otherwise, the first click in live mode selects
            // answer 0, marks r1, notifies the listener and logs "success". Later clicks do
            // nothing because mSelected is no longer null.
            r1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!canRace && !mQuestion.is_lookup) {
                        CommonUtils.showToast(getContext().getString(R.string.race_out_select_toast));
                        new SensorsTracker.SensorsEventBuilder()
                                .setEventName("af_prize_quiz")
                                .put("question", questionModel.qid)
                                .put("answer_number", "1")
                                .put("answer", "out")
                                .send(BaseApplication.getCurrentApplication());
                        return;
                    }
                    if (mIsFinish) {
                        new SensorsTracker.SensorsEventBuilder()
                                .setEventName("af_prize_quiz")
                                .put("question", questionModel.qid)
                                .put("answer_number", "1")
                                .put("answer", "finished")
                                .send(BaseApplication.getCurrentApplication());
                        return;
                    }
                    if (mIsSelectable && mSelected == null) {
                        RaceQuestionView.this.mSelected = questionModel.answer_list.get(0);
                        r1.setSelected(true);
                        if (mCallback != null) {
                            mCallback.onAnswerSelected(questionModel, mSelected);
                        }
                        new SensorsTracker.SensorsEventBuilder()
                                .setEventName("af_prize_quiz")
                                .put("question", questionModel.qid)
                                .put("answer_number", "1")
                                .put("answer", "success")
                                .send(BaseApplication.getCurrentApplication());
                    }
                }
            });
            // Same checks as the first listener, for the second answer with answer_number 2.
            r2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!canRace && !mQuestion.is_lookup) {
                        CommonUtils.showToast(getContext().getString(R.string.race_out_select_toast));
                        new SensorsTracker.SensorsEventBuilder()
                                .setEventName("af_prize_quiz")
                                .put("question", questionModel.qid)
                                .put("answer_number", "2")
                                .put("answer", "out")
                                .send(BaseApplication.getCurrentApplication());
                        return;
                    }
                    if (mIsFinish) {
                        new SensorsTracker.SensorsEventBuilder()
                                .setEventName("af_prize_quiz")
                                .put("question", questionModel.qid)
                                .put("answer_number", "2")
                                .put("answer", "finished")
                                .send(BaseApplication.getCurrentApplication());
                        return;
                    }
                    if (mIsSelectable && mSelected == null) {
                        RaceQuestionView.this.mSelected = questionModel.answer_list.get(1);
                        r2.setSelected(true);
                        if (mCallback != null) {
                            mCallback.onAnswerSelected(questionModel, mSelected);
                        }
                        new SensorsTracker.SensorsEventBuilder()
                                .setEventName("af_prize_quiz")
                                .put("question", questionModel.qid)
                                .put("answer_number", "2")
                                .put("answer", "success")
                                .send(BaseApplication.getCurrentApplication());
                    }
                }
            });
            // Same checks again, for the third answer with answer_number 3.
            r3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!canRace && !mQuestion.is_lookup) {
                        CommonUtils.showToast(getContext().getString(R.string.race_out_select_toast));
                        new SensorsTracker.SensorsEventBuilder()
                                .setEventName("af_prize_quiz")
                                .put("question", questionModel.qid)
                                .put("answer_number", "3")
                                .put("answer", "out")
                                .send(BaseApplication.getCurrentApplication());
                        return;
                    }
                    if (mIsFinish) {
                        new SensorsTracker.SensorsEventBuilder()
                                .setEventName("af_prize_quiz")
                                .put("question", questionModel.qid)
                                .put("answer_number", "3")
                                .put("answer", "finished")
                                .send(BaseApplication.getCurrentApplication());
                        return;
                    }
                    if (mIsSelectable && mSelected == null) {
                        RaceQuestionView.this.mSelected = questionModel.answer_list.get(2);
                        r3.setSelected(true);
                        if (mCallback != null) {
                            mCallback.onAnswerSelected(questionModel, mSelected);
                        }
                        new SensorsTracker.SensorsEventBuilder()
                                .setEventName("af_prize_quiz")
                                .put("question", questionModel.qid)
                                .put("answer_number", "3")
                                .put("answer", "success")
                                .send(BaseApplication.getCurrentApplication());
                    }
                }
            });
        } else {
            // Clearing the listeners stops clicks from selecting answers captured by the listeners
            // of a previous question.
            r1.setOnClickListener(null);
            r2.setOnClickListener(null);
            r3.setOnClickListener(null);
            new SensorsTracker.SensorsEventBuilder()
                    .setEventName("af_prize_quiz")
                    .put("question", questionModel.qid)
                    .put("answer_list", questionModel.answer_list == null ? "null" : String.valueOf(
                            questionModel.answer_list.size()))
                    .send(BaseApplication.getCurrentApplication());
        }
    }

    /**
     * Divisor and scale for setTimeRemainSeconds: its argument is compared with multiples of this
     * value and divided by it for display.
     */
    private static final int TIME = 1000;

    /**
     * Values at or below 2 * TIME take the first color, values up to 5 * TIME the second and
     * larger ones the third, and zero or below also sets mIsFinish. With 4500, the middle color is
     * used, the text reads 4500 / 1000 = 4 and the ring shows 10000 - 4500 = 5500 of 10000.
     */
    public void setTimeRemainSeconds(int seconds) {
        TextView tvCountDown = (TextView) findViewById(R.id.tv_count_down);
        RoundProgressBar round = (RoundProgressBar) findViewById(R.id.progress_bar_time);
        if (seconds <= 0) {
            mIsFinish = true;
        }
        if (seconds <= 2 * TIME) {
            round.setCricleColor(Color.parseColor("#ff4d4d"));
            tvCountDown.setTextColor(Color.parseColor("#ff4d4d"));
        } else if (seconds <= 5 * TIME) {
            round.setCricleColor(Color.parseColor("#ffbf00"));
            tvCountDown.setTextColor(Color.parseColor("#ffbf00"));
        } else {
            round.setCricleColor(Color.parseColor("#16b13a"));
            tvCountDown.setTextColor(Color.parseColor("#16b13a"));
        }
        tvCountDown.setText(seconds / TIME + "");
        round.setMax(10 * TIME);
        round.setProgress(10 * TIME - seconds);
    }

    /**
     * Swaps the countdown for the indicator showing the waiting image, leaving the question text
     * and answers as they are.
     */
    public void showWaiting() {
        findViewById(R.id.container_indicator).setVisibility(VISIBLE);
        findViewById(R.id.container_countdown).setVisibility(GONE);
        ImageView ivIndicator = (ImageView) findViewById(R.id.iv_indicator);
        ivIndicator.setImageResource(R.drawable.race_ic_waiting);
    }

    /**
     * Calls showWaiting first so the indicator is already in the waiting state behind the tips.
     * The question layout becomes INVISIBLE rather than GONE, so it keeps its space. A null
     * content shows as empty text, and the scroll view returns to the top for each new tip.
     */
    public void showTips(String content) {
        showWaiting();
        findViewById(R.id.tips_layout).setVisibility(VISIBLE);
        findViewById(R.id.question_layout).setVisibility(INVISIBLE);
        findViewById(R.id.cup).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tips)).setText(content == null ? "" : content);
        mTipScrollView.scrollTo(0, 0);
        mTipsImageLayout.setVisibility(VISIBLE);
        startTipsAnima(mTipsImage);
    }

    /**
     * Shows the rebirth indicator in place of the countdown and hides the cup.
     */
    public void showReBirth() {
        findViewById(R.id.container_indicator).setVisibility(VISIBLE);
        findViewById(R.id.container_countdown).setVisibility(GONE);
        findViewById(R.id.cup).setVisibility(View.GONE);
        ImageView ivIndicator = (ImageView) findViewById(R.id.iv_indicator);
        ivIndicator.setImageResource(R.drawable.race_when_rebirth);
    }

    /**
     * Hides both the indicator and the countdown so the cup image stands in their place.
     */
    public void showCup() {
        findViewById(R.id.container_indicator).setVisibility(GONE);
        findViewById(R.id.container_countdown).setVisibility(GONE);
        ImageView ivCup = (ImageView) findViewById(R.id.cup);
        ivCup.setVisibility(VISIBLE);
        ivCup.setImageResource(R.drawable.last_is_right);
    }


    /**
     * Builds a 3000 ms cycle: rotate from 0 to 180 in 500 ms, hold 1000 ms, rotate back in 500 ms,
     * then hold 1000 ms. The alpha animators go from 1 to 1, so they change nothing and act only
     * as timed pauses. The set is stored in the field and restarts itself from onAnimationEnd,
     * looping until refreshData removes the listener and cancels it.
     */
    private void startTipsAnima(View v) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "rotation"
                , new float[]{0, 180});   //0~180
        anim.setDuration(500);
        ObjectAnimator animStay = ObjectAnimator.ofFloat(v, "alpha"
                , new float[]{1, 1});
        animStay.setDuration(1000);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(v, "rotation", 180, 0);
        anim2.setDuration(500);
        set = new AnimatorSet();
        ObjectAnimator last = ObjectAnimator.ofFloat(v, "alpha"
                , new float[]{1, 1});
        last.setDuration(1000);
        set.playSequentially(anim, animStay, anim2, last);
        //循环翻转动画添加在最后一个集合最后一个动画播放完开始,而不是anim执行完开始
        set.start();
        // Adding the listener after start still catches the first end, which comes 3000 ms later.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                set.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

}
