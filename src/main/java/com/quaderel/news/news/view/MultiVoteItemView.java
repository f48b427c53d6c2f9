/*
 * Builds a poll from one inflated row per option plus a trailing participant-count line, and turns
 * the rows into result bars. setupView rebuilds the rows from a NewsVoteModel. While status is
 * "0", a tap on a row marks that option, sets status to "1", raises the counts, animates the
 * results through vote and reports the choice to OnVoteConfirmListener. A poll already voted on
 * goes straight to results without animation, and update redraws them from a refreshed model.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.quaderel.news.model.gson.NewsVoteModel;
import com.quaderel.news.news.R;
import com.quaderel.news.util.CommonUtils;
import com.alnodor.news.core.model.OnePageModel;

import java.util.ArrayList;
import java.util.List;

public class MultiVoteItemView extends LinearLayout {


    public MultiVoteItemView(Context context) {
        this(context, null);
    }

    public MultiVoteItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiVoteItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Clears earlier rows first, so calling it again rebuilds the poll. With no option list the
     * view stays empty.
     */
    public void setupView(OnVoteConfirmListener onVoteConfirmListener, final NewsVoteModel voteModel) {
        this.removeAllViews();

        if(voteModel.option_info == null) {
            return;
        }

        // The count line is created before the loop so every row's click handler can update it.
        final TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(Color.parseColor("#ff8c9399"));
        LinearLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = CommonUtils.dp2px(getContext(), 10.0f);
        for(final NewsVoteModel.NewsVoteOptionModel optionModel : voteModel.option_info) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_news_vote_multi_option, this, false);
            TextView title = (TextView) itemView.findViewById(R.id.title);
            title.setText(optionModel.option);

            this.addView(itemView);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an unvoted poll accepts a tap. Setting status to "1" below makes every
                    // later tap on any row stop here.
                    if(!"0".equals(voteModel.status)) {
                        return;
                    }

                    optionModel.is_select = "true";
                    voteModel.status = "1";
                    optionModel.count ++;
                    if(voteModel.participation_info != null) {
                        voteModel.participation_info.count ++;
                        if(!TextUtils.isEmpty(voteModel.participation_info.count_desc)) {
                            // count_desc is a format string filled with the participant count,
                            // which already includes this vote.
                            textView.setText(String.format(voteModel.participation_info.count_desc, voteModel.participation_info.count));
                        }
                    }

                    vote(voteModel, true);

                    if(onVoteConfirmListener != null) {
                        List<String> options = new ArrayList<>();
                        options.add(optionModel.id);
                        onVoteConfirmListener.onConfirm(voteModel.id, options);
                    }
                }
            });
        }
        // Added after all option rows, so children 0 to n-1 stay aligned with option_info entries
        // 0 to n-1 in vote.
        this.addView(textView, lp);
        if(voteModel.participation_info != null) {
            if(!TextUtils.isEmpty(voteModel.participation_info.count_desc)) {
                textView.setText(String.format(voteModel.participation_info.count_desc, voteModel.participation_info.count));
            }
        }
        if("0".equals(voteModel.status)) {
            // not vote
        } else {
            // vote needs getWidth() to cap the title width, and the width is 0 before the first
            // layout. Drawing therefore waits for a posted run, which is skipped if the view has
            // been detached by then (the attachment check exists from KitKat on).
            if(this.getWidth() <= 0) {
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || isAttachedToWindow()) {
                            vote(voteModel, false);
                        }
                    }
                });
            } else {
                vote(voteModel, false);
            }
        }
    }

    private void vote(NewsVoteModel voteModel, boolean animation) {
        int countChildren = getChildCount();
        for(int i = 0; i < countChildren; i ++) {
            // Only ConstraintLayout children are treated as option rows, so the count TextView is
            // skipped.
            if(getChildAt(i) instanceof ConstraintLayout) {
                ConstraintLayout layout = (ConstraintLayout) getChildAt(i);
                if(animation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    TransitionManager.beginDelayedTransition(layout);
                }
                // Row i is paired with entry i, so option_info needs at least as many entries as
                // there are rows.
                NewsVoteModel.NewsVoteOptionModel optionModel = voteModel.option_info.get(i);
                ConstraintSet set = new ConstraintSet();
                set.clone(layout);
                set.connect(R.id.title, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                set.clear(R.id.title, ConstraintSet.RIGHT);
                set.constrainWidth(R.id.title, ConstraintSet.WRAP_CONTENT);
                // The title is moved to the left edge and capped at the row width minus 80dp,
                // which leaves room for the count.
                set.constrainMaxWidth(R.id.title, getWidth() - CommonUtils.dp2px(getContext(), 80.0f));
                set.setVisibility(R.id.count, ConstraintSet.VISIBLE);
                TextView title = (TextView) layout.findViewById(R.id.title);
                final ProgressBar bg = (ProgressBar) layout.findViewById(R.id.bg);
                if("true".equals(optionModel.is_select)) {
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_news_vote_selected, 0);
                    title.setTextColor(Color.parseColor("#FF2D2F32"));
                    bg.setProgressDrawable(getResources().getDrawable(R.drawable.progress_vote_selected));
                } else {
                    title.setTextColor(Color.parseColor("#FF606369"));
                    bg.setProgressDrawable(getResources().getDrawable(R.drawable.progress_vote_normal));
                }
                // Percentage of all participants. For example, 3 of 8 gives 37 after truncation. A
                // total of 0 makes 0/0 NaN, which casts to 0. Without participation info the bar stays at 0.
                final int progress = voteModel.participation_info == null ? 0
                        : (int) (optionModel.count * 100 / ((voteModel.participation_info.count * 1.0f)));
                if(animation) {
                    Animation progressAni = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            super.applyTransformation(interpolatedTime, t);
                            // The anticipate-overshoot curve goes below 0 and above 1, so the bar
                            // dips and passes its target before settling. ProgressBar clamps
                            // values to its range.
                            bg.setProgress((int) (progress * interpolatedTime));
                        }
                    };
                    progressAni.setDuration(1000);
                    progressAni.setInterpolator(new AnticipateOvershootInterpolator());
                    bg.startAnimation(progressAni);
                } else {
                    bg.setProgress(progress);
                }
                ((TextView)layout.findViewById(R.id.count)).setText(String.valueOf(optionModel.count));
                set.applyTo(layout);
            }
        }
    }

    /**
     * Does nothing when any link down to the vote is null. The refreshed vote must list its
     * options in the same order as the existing rows.
     */
    public void update(OnePageModel updateOnePage) {
        if(updateOnePage != null && updateOnePage.entities != null && updateOnePage.entities.vote != null) {
            vote(updateOnePage.entities.vote, true);
        }
    }

    public interface OnVoteConfirmListener {
        void onConfirm(String voteId, List<String> options);
    }

}
