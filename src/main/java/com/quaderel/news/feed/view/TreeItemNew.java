/*
 * Renders one match of a knockout bracket: two team slots, each filled with an inflated
 * icon-and-name item, plus a score view. After the children are drawn, it paints connector lines
 * from each slot's center to the score's center, and then a trunk line onward. onFinishInflate
 * looks up the child views and fills both slots, and setDirectionType refills them and pins the
 * team row and score to the bottom. Lines grow downward below the slots for LINE_DIRECTION_UP_TYPE
 * and upward above the team row for any other value. setWinner dims one slot and picks which
 * branch is repainted in the second color.
 */
package com.quaderel.news.feed.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaderel.news.feed.R;
import com.quaderel.news.model.data.DataModel;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.LocaleTextView;
import com.quaderel.news.view.UnifyImageView;

public class TreeItemNew extends RelativeLayout {

    public static final String DEFAULT_MATCH_ID = "0";


    /**
     * 竖线高度
     */
    private int mLineBranchHeight = 25;
    /**
     * 在分支上的长度 默认25
     */
    private int mLineTrunkHeight = 25;
    /**
     * 粗细
     */
    private int mLineWidth = 4;
    /**
     * Color a selected branch and the trunk are repainted in, drawn over the base lines.
     */
    private static final String HIGGH_LIGHT_COLOR = "#e2e5e9";
    /**
     * Base color for every line; dispatchDraw sets it again at the start of each draw.
     */
    private static final String HIGH_LIGHT_DEFAULT_COLOR = "#ccd1d7";

    /**
     * Any value other than LINE_DIRECTION_UP_TYPE takes the downward-facing branch in
     * dispatchDraw.
     */
    public static final int LINE_DIRECTION_UP_TYPE = 1;
    public static final int LINE_DIRECTION_DOWN_TYPE = 2;

    /**
     * setWinner maps a left winner to LINE_HIHGLIGHT_TYPE_RIGHT and a right winner to
     * LINE_HIHGLIGHT_TYPE_LEFT.
     */
    public static final int LINE_HIHGLIGHT_TYPE_NONE = 1;         // 线条不描边
    public static final int LINE_HIHGLIGHT_TYPE_LEFT = 2;         // 左边分支描边
    public static final int LINE_HIHGLIGHT_TYPE_RIGHT = 3;        // 右边分支描边

    /**
     * Compared with equals in setWinner, so any other string, including null, gives full opacity
     * to both slots and no highlight.
     */
    public static final String ISLEFT = "left";                         //决胜队伍在左边
    public static final String ISRIGHT = "right";                       //决胜队伍在右边
    /**
     * Gap in raw pixels, not dp, between a slot's edge and the start of its branch line.
     */
    public static final int LINE_MARGIN_TOP = 10;

    /**
     * Shared by all lines; a highlight pass leaves it in the second color, which is why
     * dispatchDraw resets it first.
     */
    private Paint mPaint;
    public TreeItemNew(Context context) {
        this(context, null);
    }

    public TreeItemNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * initAttr runs before anything else so mTeamIconSize is ready when onFinishInflate sizes the
     * icons.
     */
    public TreeItemNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);

        // 使构件关闭硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The stroke width is copied once from mLineWidth, 4 px, so later changes to that field do
        // not reach the paint.
        mPaint = new Paint();
        setPaintColor(HIGH_LIGHT_DEFAULT_COLOR);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mLineWidth);
    }

    /**
     * Pixel width and height forced onto both team icons; read from team_icon_size, falling back
     * to 20 dp converted with CommonUtils.dpToPx.
     */
    private int mTeamIconSize;

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TreeItemNew);
        // getDimension returns pixels, and the fallback 10 is raw pixels that replace the field's
        // initial 25; mLineTrunkHeight and mLineWidth have no attribute and keep 25 and 4.
        mLineBranchHeight = (int) ta.getDimension(R.styleable.TreeItemNew_line_height_vertical, 10);
        mTeamIconSize = (int) ta.getDimension(R.styleable.TreeItemNew_team_icon_size, CommonUtils.dpToPx(context, 20.0F));
        ta.recycle();
    }


    private UnifyImageView mLeftIcon;
    private UnifyImageView mRightIcon;

    private TextView mLeftText;
    private TextView mRightText;

    private LinearLayout mLlTeamIcon;
    private LinearLayout mLeftView;
    private LinearLayout mRightView;
    public LocaleTextView mScoreView;
    LayoutInflater mLayoutInflater;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The ids left, right, score and ll_team_icon must exist in the inflated layout, since
        // dispatchDraw and the setters use these views without null checks.
        mLeftView = findViewById(R.id.left);
        mRightView = findViewById(R.id.right);
        mScoreView = findViewById(R.id.score);
        mLlTeamIcon = findViewById(R.id.ll_team_icon);
        // Fills the slots for the default up direction; setDirectionType repeats this.
        setTreeIconText();
    }

    private boolean mMarginFlag = false;

    private boolean isInverted = false;

    private int mHighlightType = LINE_HIHGLIGHT_TYPE_LEFT;

    public int mDirectionType = LINE_DIRECTION_UP_TYPE;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the lines land on top of them.
        super.dispatchDraw(canvas);
        setPaintColor(HIGH_LIGHT_DEFAULT_COLOR);
        if (mDirectionType == LINE_DIRECTION_UP_TYPE) {
            // Example: left slot at left 0, width 100, bottom 60 gives x 50, a branch from y 70 to
            // 80 with the default 10 px height, and a horizontal bar at y 78.
            int start_left = mLeftView.getLeft() + mLeftView.getMeasuredWidth() / 2;
            int start_leftY = mLeftView.getBottom() + LINE_MARGIN_TOP;
            int end_leftY = start_leftY + mLineBranchHeight;

            int start_right = mScoreView.getLeft() + mScoreView.getMeasuredWidth() / 2;

            canvas.drawLine(start_left, start_leftY, start_left, end_leftY, mPaint);
            // Shifting the bar up by half the stroke width puts its lower edge at the branch's
            // end, so the corner meets flush.
            canvas.drawLine(start_left, end_leftY - mLineWidth / 2, start_right, end_leftY - mLineWidth / 2, mPaint);

            int start_rightX = mRightView.getLeft() + mRightView.getMeasuredWidth() / 2;
            int start_rightY = start_leftY;
            int end_rightY = start_rightY + mLineBranchHeight;


            canvas.drawLine(start_rightX, start_rightY, start_rightX, end_rightY, mPaint);
            canvas.drawLine(start_rightX, end_rightY - mLineWidth / 2, start_right, end_rightY - mLineWidth / 2, mPaint);

            int startX = start_right;
            // The trunk starts at the bar's upper edge (y 76 in the example) and runs to end_leftY
            // plus 25, covering the bar where they cross.
            int startY = end_leftY - mLineWidth;
            int endX = startX;
            int endY = end_leftY + mLineTrunkHeight;
            canvas.drawLine(startX, startY, endX, endY, mPaint);

            // Repaints one branch and the trunk in the second color over the base lines; a NONE
            // type leaves only the base lines.
            if (mHighlightType == LINE_HIHGLIGHT_TYPE_LEFT) {
                setPaintColor(HIGGH_LIGHT_COLOR);
                canvas.drawLine(start_left, start_leftY, start_left, end_leftY, mPaint);
                canvas.drawLine(start_left, end_leftY - mLineWidth / 2, start_right, end_leftY - mLineWidth / 2, mPaint);
                canvas.drawLine(startX, end_leftY - mLineWidth, endX, endY, mPaint);
            } else if (mHighlightType == LINE_HIHGLIGHT_TYPE_RIGHT) {
                setPaintColor(HIGGH_LIGHT_COLOR);
                canvas.drawLine(start_rightX, start_rightY, start_rightX, end_rightY, mPaint);
                canvas.drawLine(start_rightX, end_rightY - mLineWidth / 2, start_right, end_rightY - mLineWidth / 2, mPaint);
                canvas.drawLine(startX, end_leftY - mLineWidth, endX, endY, mPaint);
            }
        } else {
            int start_left = mLeftView.getLeft() + mLeftView.getMeasuredWidth() / 2;
            // Lines start above the team row rather than below the slots, and every offset below
            // flips sign.
            int start_leftY = mLlTeamIcon.getTop() - LINE_MARGIN_TOP;
            int end_leftY = start_leftY - mLineBranchHeight;

            int start_right = mScoreView.getLeft() + mScoreView.getMeasuredWidth() / 2;

            canvas.drawLine(start_left, start_leftY, start_left, end_leftY, mPaint);
            // The bar moves down by half the stroke width so its upper edge meets the upward
            // branch's end.
            canvas.drawLine(start_left, end_leftY + mLineWidth / 2, start_right, end_leftY + mLineWidth / 2, mPaint);

            int start_rightX = mRightView.getLeft() + mRightView.getMeasuredWidth() / 2;
            int start_rightY = start_leftY;
            int end_rightY = start_rightY - mLineBranchHeight;


            canvas.drawLine(start_rightX, start_rightY, start_rightX, end_rightY, mPaint);
            canvas.drawLine(start_rightX, end_rightY + mLineWidth / 2, start_right, end_rightY + mLineWidth / 2, mPaint);

            int startX = start_right;
            // The trunk starts at the bar's lower edge and runs upward by mLineTrunkHeight.
            int startY = end_leftY + mLineWidth;
            int endX = startX;
            int endY = end_leftY - mLineTrunkHeight;
            canvas.drawLine(startX, startY, endX, endY, mPaint);

            if (mHighlightType == LINE_HIHGLIGHT_TYPE_LEFT) {
                setPaintColor(HIGGH_LIGHT_COLOR);
                canvas.drawLine(start_left, start_leftY, start_left, end_leftY, mPaint);
                canvas.drawLine(start_left, end_leftY + mLineWidth / 2, start_right, end_leftY + mLineWidth / 2, mPaint);
                canvas.drawLine(startX, end_leftY + mLineWidth, endX, endY, mPaint);
            } else if (mHighlightType == LINE_HIHGLIGHT_TYPE_RIGHT) {
                setPaintColor(HIGGH_LIGHT_COLOR);
                canvas.drawLine(start_rightX, start_rightY, start_rightX, end_rightY, mPaint);
                canvas.drawLine(start_rightX, end_rightY + mLineWidth / 2, start_right, end_rightY + mLineWidth / 2, mPaint);
                canvas.drawLine(startX, end_leftY + mLineWidth, endX, endY, mPaint);
            }
        }
    }


    /**
     * Clears both slots and inflates one fresh item into each, re-caching the icon and text views;
     * any text or image set on the old items is discarded.
     */
    private void setTreeIconText() {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(getContext());
        }
        mLeftView.removeAllViews();
        mRightView.removeAllViews();
        if (mDirectionType == LINE_DIRECTION_UP_TYPE) {
            // Inflated with no root, so the item gets default parameters from addView.
            View leftItem = mLayoutInflater.inflate(R.layout.cup_item_tree_view_up_new, null);
            mLeftView.addView(leftItem);
            mLeftIcon = (UnifyImageView) leftItem.findViewById(R.id.icon);
            setTeamIconSize(mLeftIcon);
            mLeftText = (TextView) leftItem.findViewById(R.id.text);

            View rightItem = mLayoutInflater.inflate(R.layout.cup_item_tree_view_up_new, null);
            mRightView.addView(rightItem);
            mRightIcon = (UnifyImageView) rightItem.findViewById(R.id.icon);
            setTeamIconSize(mRightIcon);
            mRightText = (TextView) rightItem.findViewById(R.id.text);
        } else {
            View leftItem = mLayoutInflater.inflate(R.layout.cup_item_tree_view_up_new, null);
            mLeftView.addView(leftItem);
            mLeftIcon = (UnifyImageView) leftItem.findViewById(R.id.icon);
            setTeamIconSize(mLeftIcon);
            mLeftText = (TextView) leftItem.findViewById(R.id.text);

            View rightItem = mLayoutInflater.inflate(R.layout.cup_item_tree_view_up_new, null);
            mRightView.addView(rightItem);
            mRightIcon = (UnifyImageView) rightItem.findViewById(R.id.icon);
            setTeamIconSize(mRightIcon);
            mRightText = (TextView) rightItem.findViewById(R.id.text);
        }
    }

    /**
     * Assumes the icon sits directly in a LinearLayout. The parameters are edited in place without
     * setLayoutParams, which works because the item was just added and still awaits layout.
     */
    private void setTeamIconSize(UnifyImageView imageView){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.width = params.height = mTeamIconSize;
    }

    /**
     * Call before setText and setImage, since the slots are rebuilt here.
     */
    public void setDirectionType(int directionType) {
        this.mDirectionType = directionType;
        setTreeIconText();
        restoreChild();
    }

    /**
     * Runs for any direction value: pins the team row and score to the parent's bottom and centers
     * the score horizontally.
     */
    private void restoreChild() {
        isInverted = true;

        LayoutParams layoutParams = (LayoutParams) mLlTeamIcon.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mLlTeamIcon.setLayoutParams(layoutParams);

        LayoutParams scoreParams = (LayoutParams) mScoreView.getLayoutParams();
        scoreParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        scoreParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Moves the score's top margin to the bottom, so the same gap is now kept from the
        // parent's bottom edge.
        scoreParams.setMargins(0, 0, 0, scoreParams.topMargin);
        mScoreView.setLayoutParams(scoreParams);
    }

    private void setPaintColor(String hexString) {
        // Color.parseColor throws IllegalArgumentException on a malformed string; only the two
        // constants are passed here.
        int color = Color.parseColor(hexString);
        mPaint.setColor(color);
    }


    /**
     * Needs onFinishInflate to have run; writes into the items currently in the slots.
     */
    public void setText(String left_text, String right_text) {
        mLeftText.setText(left_text);
        mRightText.setText(right_text);
    }

    public void setImage(String left_image, String right_image) {
        mLeftIcon.setImageURI(CommonUtils.toUri(left_image));
        mRightIcon.setImageURI(CommonUtils.toUri(right_image));
    }


    /**
     * Example: "left" keeps the left slot opaque, halves the right slot's alpha, and selects the
     * right branch for the second color.
     */
    public void setWinner(String winner) {
        if (ISLEFT.equals(winner)) {
            mLeftView.setAlpha(1);
            mRightView.setAlpha(0.5f);
            mHighlightType = LINE_HIHGLIGHT_TYPE_RIGHT;
        } else if (ISRIGHT.equals(winner)) {
            mLeftView.setAlpha(0.5f);
            mRightView.setAlpha(1);
            mHighlightType = LINE_HIHGLIGHT_TYPE_LEFT;
        } else {
            mRightView.setAlpha(1);
            mLeftView.setAlpha(1);
            mHighlightType = LINE_HIHGLIGHT_TYPE_NONE;
        }
        // Stores the type again and schedules a redraw.
        drawLineLight(mHighlightType);
    }

    public void setScoreViewLarge() {
        if (mScoreView != null) {
            // Only tags the score view with a string; the null check covers calls made before
            // onFinishInflate has found it.
            mScoreView.setTag("score_size_large");
        }
    }


    public void setMarginFlag(){
        this.mMarginFlag = true;
    }

    /**
     * Accepts any int; values other than the LEFT and RIGHT constants draw no highlight, and
     * invalidate makes dispatchDraw run again.
     */
    public void drawLineLight(int type) {
        mHighlightType = type;
        invalidate();
    }

    /**
     * Returns this for chaining; each call replaces the slot's previous listener. A click reports
     * team_A_id only when dataModel.hasTeamA() is true.
     */
    public TreeItemNew setLeftListener(final OnTreeClickListener listener, final DataModel dataModel) {
        mLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataModel.hasTeamA()) {
                    listener.onTeamClick(dataModel.team_A_id);
                }
            }
        });
        return this;
    }


    /**
     * Mirrors setLeftListener for the right slot, reporting team_B_id when dataModel.hasTeamB() is
     * true.
     */
    public TreeItemNew setRightListener(final OnTreeClickListener listener, final DataModel dataModel) {
        mRightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataModel.hasTeamB()) {
                    listener.onTeamClick(dataModel.team_B_id);
                }
            }
        });
        return this;
    }


    /**
     * Fires on every score click, passing the whole DataModel captured here.
     */
    public TreeItemNew setScoreListener(final OnTreeClickListener listener, final DataModel dataModel) {
        mScoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMatchClick(dataModel);
            }
        });
        return this;
    }

    /**
     * onTeamClick receives a team id string; onMatchClick receives the match model bound to the
     * score view.
     */
    public interface OnTreeClickListener {
        void onTeamClick(String team);

        void onMatchClick(DataModel dataModel);
    }
}
