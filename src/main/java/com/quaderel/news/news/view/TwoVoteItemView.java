/*
 * A two-option poll card that shows two colored option buttons with a participant count, and after
 * a vote turns them into result bars sized by each option's share, with counts underneath.
 * onFinishInflate finds the child views and snapshots the inflated constraints, so setupData must
 * only be called after inflation. While the poll status is "0", setupData styles the buttons and
 * restores that snapshot. A click on either button then updates counts in the shared model, marks
 * the option, sets the status to "1", calls vote and notifies the listener. For any other status,
 * and from update, vote draws the results directly.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.model.gson.NewsVoteModel;
import com.quaderel.news.news.R;
import com.quaderel.news.util.CommonUtils;
import com.alnodor.news.core.model.OnePageModel;

import java.util.ArrayList;
import java.util.List;

public class TwoVoteItemView extends ConstraintLayout {

    /**
     * Snapshot of the constraints as inflated; setupData reapplies it so a view that previously
     * showed result bars gets its button layout back.
     */
    private ConstraintSet mConstraintSet = new ConstraintSet();

    private View mLeftBtnBgView;
    private View mRightBtnBgView;
    private TextView mLeftBtnView;
    private TextView mRightBtnView;
    private TextView mDescTextView;
    protected NewsGsonModel mModel;

    public TwoVoteItemView(Context context) {
        super(context);
    }

    public TwoVoteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoVoteItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLeftBtnBgView = findViewById(R.id.left_btn_bg);
        mRightBtnBgView = findViewById(R.id.right_btn_bg);
        mLeftBtnView = findViewById(R.id.left_btn);
        mRightBtnView = findViewById(R.id.right_btn);
        mDescTextView = findViewById(R.id.desc);
        // Cloned here, once the children exist, so the snapshot holds the original button layout
        // before vote rewrites any constraints.
        mConstraintSet.clone(this);
    }

    /**
     * voteModel must be non-null because it is dereferenced at once. Without participation_info or
     * at least two options, nothing changes and the view keeps what it showed before. Only the
     * first two options are used. The model is mutated: empty colors are filled in, and clicks
     * change counts, selection and status.
     */
    public void setupData(Context context, OnVoteConfirmListener listener, NewsVoteModel voteModel) {
        final NewsVoteModel voteModel_ = voteModel;
        if (voteModel_.participation_info != null && voteModel_.option_info != null && !voteModel_.option_info.isEmpty()
                && voteModel_.option_info.size() >= 2) {
            final NewsVoteModel.NewsVoteOptionModel leftOptionModel = voteModel_.option_info.get(0);
            final NewsVoteModel.NewsVoteOptionModel rightOptionModel = voteModel_.option_info.get(1);
            // Defaults are written back into the option models, so later vote and update calls see
            // the same colors. Color.parseColor throws IllegalArgumentException on an unparseable
            // string.
            if (TextUtils.isEmpty(leftOptionModel.button_color)) {
                leftOptionModel.button_color = "#FB7E7E";
            }
            if (TextUtils.isEmpty(rightOptionModel.button_color)) {
                rightOptionModel.button_color = "#63A7E4";
            }
            mLeftBtnView.setTextColor(Color.parseColor(leftOptionModel.button_color));
            mLeftBtnView.setText(leftOptionModel.option);
            mRightBtnView.setTextColor(Color.parseColor(rightOptionModel.button_color));
            mRightBtnView.setText(rightOptionModel.option);
            if (!TextUtils.isEmpty(voteModel.participation_info.count_desc)) {
                // count_desc is a format pattern filled with the total, e.g. "%d voted" with count
                // 12 gives "12 voted". If it is empty, the previous text stays.
                mDescTextView.setText(String.format(voteModel.participation_info.count_desc, voteModel.participation_info.count));
            }
            mLeftBtnBgView.setBackground(CommonUtils.createBackgroundDrawable(context, leftOptionModel.button_color));
            mRightBtnBgView.setBackground(CommonUtils.createBackgroundDrawable(context, rightOptionModel.button_color));
            // Only status "0" is treated as open; any other value, including null, goes straight
            // to the results display.
            if ("0".equals(voteModel_.status)) {
                mLeftBtnBgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both handlers share voteModel_, so once either click sets status to "1",
                        // every later click on either button is ignored.
                        if (voteModel_ != null && "0".equals(voteModel_.status)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                // Starting the transition before the changes below animates the
                                // switch from buttons to bars.
                                TransitionManager.beginDelayedTransition(TwoVoteItemView.this);
                            }
                            // The option count and the total are both raised before vote runs, so
                            // the share is computed from the new numbers. For example, left 3 of 9
                            // becomes 4 of 10, giving a weight of 40.
                            leftOptionModel.count++;
                            voteModel.participation_info.count++;
                            if (!TextUtils.isEmpty(voteModel.participation_info.count_desc)) {
                                mDescTextView.setText(String.format(voteModel.participation_info.count_desc, voteModel.participation_info.count));
                            }
                            leftOptionModel.is_select = "true";
                            voteModel_.status = "1";
                            // The results are drawn before the listener runs. The listener gets
                            // the poll id and a one-element list holding the chosen option's id.
                            vote(voteModel_, leftOptionModel, rightOptionModel);
                            if (listener != null) {
                                List<String> options = new ArrayList<>();
                                options.add(leftOptionModel.id);
                                listener.onConfirm(voteModel_.id, options);
                            }
                        }
                    }
                });
                // Mirrors the left handler but credits and marks the right option.
                mRightBtnBgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (voteModel_ != null && "0".equals(voteModel_.status)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                TransitionManager.beginDelayedTransition(TwoVoteItemView.this);
                            }
                            rightOptionModel.count++;
                            voteModel.participation_info.count++;
                            if (!TextUtils.isEmpty(voteModel.participation_info.count_desc)) {
                                mDescTextView.setText(String.format(voteModel.participation_info.count_desc, voteModel.participation_info.count));
                            }
                            rightOptionModel.is_select = "true";
                            voteModel_.status = "1";
                            vote(voteModel_, leftOptionModel, rightOptionModel);
                            if (listener != null) {
                                List<String> options = new ArrayList<>();
                                options.add(rightOptionModel.id);
                                listener.onConfirm(voteModel_.id, options);
                            }
                        }
                    }
                });
                // Restores the button look that vote replaces: a round drawable in the option
                // color, WRAP_CONTENT height, 14dp text, zero width (match constraints in
                // ConstraintLayout), no check icon and 5dp padding.
                mLeftBtnBgView.setBackground(CommonUtils.createRoundDrawable(context, leftOptionModel.button_color, CommonUtils.dip2px(getContext(), 18.0f)));
                mLeftBtnBgView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                mLeftBtnView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                mLeftBtnView.getLayoutParams().width = 0;
                mLeftBtnView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mLeftBtnView.setPadding(CommonUtils.dip2px(getContext(), 5), CommonUtils.dip2px(getContext(), 5), CommonUtils.dip2px(getContext(), 5), CommonUtils.dip2px(getContext(), 5));
                mRightBtnBgView.setBackground(CommonUtils.createRoundDrawable(context, rightOptionModel.button_color, CommonUtils.dip2px(getContext(), 18.0f)));
                mRightBtnBgView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                mRightBtnView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                mRightBtnView.getLayoutParams().width = 0;
                mRightBtnView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mRightBtnView.setPadding(CommonUtils.dip2px(getContext(), 5), CommonUtils.dip2px(getContext(), 5), CommonUtils.dip2px(getContext(), 5), CommonUtils.dip2px(getContext(), 5));
                // Reapplying the inflation snapshot undoes vote's constraint changes, such as the
                // weights, top margins and label anchors.
                mConstraintSet.applyTo(this);
            } else {
                // Clearing the listeners keeps a view that was earlier bound to an open poll from
                // registering a vote on this closed one.
                mLeftBtnBgView.setOnClickListener(null);
                mRightBtnBgView.setOnClickListener(null);
                vote(voteModel_, leftOptionModel, rightOptionModel);
            }
        }
    }

    /**
     * Switches both options to result bars and count labels. participation_info must be non-null,
     * and both button colours must be empty (the defaults of setupData) or parseable.
     */
    private void vote(NewsVoteModel voteModel_, NewsVoteModel.NewsVoteOptionModel leftOptionModel, NewsVoteModel.NewsVoteOptionModel rightOptionModel) {
        // Each bar becomes a 10dp-high solid fill. An empty color falls back to the same defaults
        // setupData uses.
        mLeftBtnBgView.getLayoutParams().height = CommonUtils.dip2px(getContext(), 10);
        mLeftBtnBgView.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(leftOptionModel.button_color) ? "#FB7E7E" : leftOptionModel.button_color));
        mRightBtnBgView.getLayoutParams().height = CommonUtils.dip2px(getContext(), 10);
        mRightBtnBgView.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(rightOptionModel.button_color) ? "#63A7E4" : rightOptionModel.button_color));

        mLeftBtnView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mLeftBtnView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        // The labels now show raw option counts instead of option text.
        mLeftBtnView.setText(String.valueOf(leftOptionModel.count));
        mRightBtnView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mRightBtnView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        mRightBtnView.setText(String.valueOf(rightOptionModel.count));
        // Cloned from the current layout rather than mConstraintSet, so it starts from whatever
        // state setupData or an earlier vote left.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        // Share of the left option in percent; the two bars split 100 between them
        float f = 0;
        // A zero total avoids dividing by zero and gives weights of 0 and 100. For example, left 1
        // of 4 gives 25 and 75.
        if (voteModel_.participation_info.count == 0) {
            f = 0f;
        } else {
            f = (float) ((float) leftOptionModel.count * 100 / (float) voteModel_.participation_info.count);
        }
        constraintSet.setHorizontalWeight(R.id.left_btn_bg, f);
        constraintSet.setHorizontalWeight(R.id.right_btn_bg, 100 - f);
        // The bars are pinned to the parent top with a 10dp margin. Their bottom constraints are
        // cleared so they keep the fixed 10dp height instead of stretching.
        constraintSet.setMargin(R.id.left_btn_bg, ConstraintSet.TOP, CommonUtils.dip2px(getContext(), 10));
        constraintSet.setMargin(R.id.right_btn_bg, ConstraintSet.TOP, CommonUtils.dip2px(getContext(), 10));
        constraintSet.connect(R.id.left_btn_bg, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(R.id.right_btn_bg, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.clear(R.id.left_btn_bg, ConstraintSet.BOTTOM);
        constraintSet.clear(R.id.right_btn_bg, ConstraintSet.BOTTOM);
        // Each count label sits 5dp below its bar, the left one at the parent's left edge and the
        // right one at the right edge. Clearing the opposite side lets the WRAP_CONTENT labels hug
        // their edges.
        constraintSet.connect(R.id.left_btn, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, CommonUtils.dip2px(getContext(), 0));
        constraintSet.connect(R.id.left_btn, ConstraintSet.TOP, R.id.left_btn_bg, ConstraintSet.BOTTOM, CommonUtils.dip2px(getContext(), 5));
        constraintSet.clear(R.id.left_btn, ConstraintSet.RIGHT);
        constraintSet.connect(R.id.right_btn, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, CommonUtils.dip2px(getContext(), 0));
        constraintSet.connect(R.id.right_btn, ConstraintSet.TOP, R.id.right_btn_bg, ConstraintSet.BOTTOM, CommonUtils.dip2px(getContext(), 5));
        constraintSet.clear(R.id.right_btn, ConstraintSet.LEFT);
        // is_select "true" marks the chosen option. Its check icon goes on the inner side, right
        // of the left label and left of the right label, and is tinted with the option color. If
        // the color fails to parse, the icon stays untinted.
        if ("true".equals(leftOptionModel.is_select)) {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.icon_news_vote_red_selected);
            if (!TextUtils.isEmpty(leftOptionModel.button_color)) {
                try {
                    drawable.setColorFilter(Color.parseColor(leftOptionModel.button_color), PorterDuff.Mode.SRC_ATOP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mLeftBtnView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            mLeftBtnView.setCompoundDrawablePadding(CommonUtils.dip2px(getContext(), 5));
        } else {
            mLeftBtnView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if ("true".equals(rightOptionModel.is_select)) {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.icon_news_vote_blue_selected);
            if (!TextUtils.isEmpty(rightOptionModel.button_color)) {
                try {
                    drawable.setColorFilter(Color.parseColor(rightOptionModel.button_color), PorterDuff.Mode.SRC_ATOP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mRightBtnView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            mRightBtnView.setCompoundDrawablePadding(CommonUtils.dip2px(getContext(), 5));
        } else {
            mRightBtnView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // Clears the 5dp padding that setupData gives the labels in button mode.
        mLeftBtnView.setPadding(0, 0, 0, 0);
        mRightBtnView.setPadding(0, 0, 0, 0);
        constraintSet.applyTo(this);
    }

    /**
     * onConfirm is called from a click handler once per vote, with the poll id and the ids of the
     * chosen options.
     */
    public interface OnVoteConfirmListener {
        void onConfirm(String id, List<String> options);
    }

    /**
     * Redraws the results from another page's vote model after checking every level for null,
     * including both option entries. It calls vote whatever the status is and leaves the click
     * listeners unchanged. Colors are not written back here, so vote's own fallbacks apply.
     */
    public void update(OnePageModel onePageModel) {
        if (onePageModel != null && onePageModel.entities != null && onePageModel.entities.vote != null && onePageModel.entities.vote.option_info != null
                && onePageModel.entities.vote.participation_info != null
                && !onePageModel.entities.vote.option_info.isEmpty() && onePageModel.entities.vote.option_info.size() >= 2
                && onePageModel.entities.vote.option_info.get(0) != null && onePageModel.entities.vote.option_info.get(1) != null) {
            vote(onePageModel.entities.vote, onePageModel.entities.vote.option_info.get(0), onePageModel.entities.vote.option_info.get(1));
        }
    }
}
