/*
 * Shows one bracket match as two team slots and a score view, with connector lines drawn over the
 * children in dispatchDraw. onFinishInflate looks up the child containers and fills each slot with
 * an inflated icon-and-text item, so setText, setImage, setWinner and the listener setters only
 * work after inflation has finished. setDirectionType rebuilds the slots and, for the down
 * direction, moves the team row and score to the bottom once, which flips where dispatchDraw
 * starts its lines. setWinner fades the losing slot and stores a highlight type, then invalidates
 * so the next draw repaints that side's lines in the lighter colour.
 */
package com.quaderel.news.stats.view;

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

import com.quaderel.news.R;
import com.quaderel.news.model.data.DataModel;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.LocaleTextView;
import com.quaderel.news.view.UnifyImageView;

public class TreeItemNew extends RelativeLayout {
    /**
     * 分支竖线高度
     */
    private int mLineBranchHeight = 25;
    /**
     * 中间竖线高度
     */
    private int mLineTrunkHeight = 25;
    /**
     * Stroke width in pixels; its halves and full value also offset the line ends so that
     * horizontal and trunk strokes meet the vertical branches flush.
     */
    private int mLineWidth = 4;
    private boolean mMarginFlag = false;
    /**
     * Guards restoreChild so the bottom-alignment rules and the margin swap are applied only once,
     * however often the down direction is set.
     */
    private boolean isInverted = false;
    /**
     * Defaults to the left side, so before setWinner is called the left branch is drawn
     * highlighted.
     */
    private int mHighlightType = LINE_HIHGLIGHT_TYPE_LEFT;
    public int mDirectionType = LINE_DIRECTION_UP_TYPE;
    private static final String HIGGH_LIGHT_COLOR = "#606f80";
    private static final String HIGH_LIGHT_DEFAULT_COLOR = "#404c57";
    public static final int LINE_DIRECTION_UP_TYPE = 1;
    public static final int LINE_DIRECTION_DOWN_TYPE = 2;
    public static final String DEFAULT_MATCH_ID = "0";
    public static final int LINE_HIHGLIGHT_TYPE_NONE = 1;
    public static final int LINE_HIHGLIGHT_TYPE_LEFT = 2;
    public static final int LINE_HIHGLIGHT_TYPE_RIGHT = 3;
    public static final String ISLEFT = "left";
    public static final String ISRIGHT = "right";
    /**
     * 画笔对象
     */
    private Paint mPaint;
    LayoutInflater mLayoutInflater;

    private UnifyImageView mLeftIcon;
    private UnifyImageView mRightIcon;
    private TextView mLeftText;
    private TextView mRightText;
    private LinearLayout mLeftView;
    private LinearLayout mRightView;
    public LocaleTextView mScoreView;
    private LinearLayout mLlTeamIcon;
    /**
     * Gap in pixels between the team row and where the branch lines begin; it is applied downward
     * in the up direction and upward in the down direction.
     */
    public static final int LINE_MARGIN_TOP = 10;
    /**
     * icon size
     */
    private int mTeamIconSize;

    public TreeItemNew(Context context) {
        this(context, null);
    }

    public TreeItemNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TreeItemNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before the paint is set up; the stroke width itself comes from the
        // field default, not from XML.
        initAttr(context, attrs);
        // 使用软件绘制层
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mPaint = new Paint();
        setPaintColor(HIGH_LIGHT_DEFAULT_COLOR);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mLineWidth);
    }

    /**
     * 初始化参数
     *
     * @param context
     * @param attrs
     */
    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.TreeItemNew);
        // getDimension returns pixels as a float and the cast truncates. The fallback of 10 is
        // taken as raw pixels, so it replaces the field's initial 25 whenever the attribute is
        // absent.
        mLineBranchHeight = (int) mTypedArray.getDimension(R.styleable.TreeItemNew_line_height_vertical, 10.0F);
        // The fallback is 20dp converted to pixels, so icons keep the same physical size across
        // screen densities.
        mTeamIconSize = (int) mTypedArray.getDimension(R.styleable.TreeItemNew_team_icon_size, CommonUtils.dpToPx(context, 20.0F));
        // The TypedArray must be recycled once its values are read.
        mTypedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups must succeed before setTreeIconText runs, because it clears and fills both
        // containers.
        mLeftView = (LinearLayout) findViewById(R.id.left);
        mRightView = (LinearLayout) findViewById(R.id.right);
        mScoreView = (LocaleTextView) findViewById(R.id.score);
        mLlTeamIcon = (LinearLayout) findViewById(R.id.ll_team_icon);
        setTreeIconText();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the connector lines appear on top of them.
        super.dispatchDraw(canvas);

        // The colour is reset on every pass because a previous highlight pass leaves the paint set
        // to the highlight colour.
        setPaintColor(HIGH_LIGHT_DEFAULT_COLOR);
        if (mDirectionType == LINE_DIRECTION_UP_TYPE) {
            // 绘制对阵连线
            int paddingLeft = mLeftView.getLeft() + mLeftView.getMeasuredWidth() / 2;
            // Both branches start below the left container's bottom, so the two containers are
            // expected to share a bottom edge. Example: left bottom 100 gives a start of 110 and,
            // with a branch height of 25, an end of 135.
            int startLineTop = mLeftView.getBottom() + LINE_MARGIN_TOP;
            int leftEndTop = startLineTop + mLineBranchHeight;
            int rightEndLeft = mScoreView.getLeft()
                    + mScoreView.getMeasuredWidth() / 2;

            // 前4个参数分别是起始点的x,y坐标，结束点的x,y坐标
            //左侧竖线
            canvas.drawLine(paddingLeft, startLineTop,
                    paddingLeft, leftEndTop, mPaint);
            //左侧横线
            canvas.drawLine(paddingLeft, leftEndTop - mLineWidth / 2,
                    rightEndLeft, leftEndTop - mLineWidth / 2, mPaint);

            int paddingLeft1 = mRightView.getLeft() + mRightView.getMeasuredWidth() / 2;
            int rightEndTop = startLineTop + mLineBranchHeight;
            //右侧竖线 参数分别是画线起始位置 坐标，结束位置坐标，y依然竖线是左侧的顶部，x是右侧的中间点的x坐标   结束位置是由竖线和右侧横线决定
            canvas.drawLine(paddingLeft1, startLineTop,
                    paddingLeft1, rightEndTop, mPaint);
            //右侧横线
            canvas.drawLine(paddingLeft1, rightEndTop - mLineWidth / 2,
                    rightEndLeft, rightEndTop - mLineWidth / 2, mPaint);
            //中间竖线
            int centerEndTop = leftEndTop + mLineTrunkHeight;
            // The horizontal is drawn at 135 - 2 = 133, so a 4px stroke covers 131 to 135.
            // Starting the trunk at 131 makes it cover the full thickness of that horizontal, and
            // it then runs down to 160.
            canvas.drawLine(rightEndLeft, leftEndTop - mLineWidth,
                    rightEndLeft, centerEndTop, mPaint);
            // The chosen side is redrawn in the highlight colour over the default strokes; the
            // none type leaves every line in the default colour.
            if (this.mHighlightType == LINE_HIHGLIGHT_TYPE_LEFT) {
                // 左侧高亮
                setPaintColor(HIGGH_LIGHT_COLOR);
                // 左侧
                canvas.drawLine(paddingLeft, startLineTop,
                        paddingLeft, leftEndTop, mPaint);
                //横线
                canvas.drawLine(paddingLeft, leftEndTop - mLineWidth / 2,
                        rightEndLeft, leftEndTop - mLineWidth / 2, mPaint);
                //中间竖线
                canvas.drawLine(rightEndLeft, leftEndTop - mLineWidth,
                        rightEndLeft, centerEndTop, mPaint);
            } else if (this.mHighlightType == LINE_HIHGLIGHT_TYPE_RIGHT) {
                // 右侧高亮
                setPaintColor(HIGGH_LIGHT_COLOR);
                //右侧竖线
                canvas.drawLine(paddingLeft1, startLineTop,
                        paddingLeft1, rightEndTop, mPaint);
                //横线
                canvas.drawLine(paddingLeft1, rightEndTop - mLineWidth / 2,
                        rightEndLeft, rightEndTop - mLineWidth / 2, mPaint);
                //中间竖线
                canvas.drawLine(rightEndLeft, leftEndTop - mLineWidth,
                        rightEndLeft, centerEndTop, mPaint);
            }

        } else {
            // This is the mirror of the up case. The lines start above the team row and grow
            // upward, so the offsets are added instead of subtracted.
            int paddingLeft = mLeftView.getLeft()
                    + mLeftView.getMeasuredWidth() / 2;
            // Example: an icon row top of 200 gives a start of 190, a branch end of 165, a
            // horizontal at 167 spanning 165 to 169, and a trunk from 169 up to 140.
            int startLineTop = mLlTeamIcon.getTop()
                    - LINE_MARGIN_TOP;
            int leftEndTop = startLineTop - mLineBranchHeight;
            int rightEndLeft = mScoreView.getLeft()
                    + mScoreView.getMeasuredWidth() / 2;

            canvas.drawLine(paddingLeft, startLineTop,
                    paddingLeft, leftEndTop, mPaint);
            canvas.drawLine(paddingLeft, leftEndTop + mLineWidth / 2,
                    rightEndLeft, leftEndTop + mLineWidth / 2, mPaint);

            int paddingLeft1 = mRightView.getLeft()
                    + mRightView.getMeasuredWidth() / 2;
            int rightEndTop = startLineTop
                    - mLineBranchHeight;

            canvas.drawLine(paddingLeft1, startLineTop,
                    paddingLeft1, rightEndTop, mPaint);
            canvas.drawLine(paddingLeft1, rightEndTop + mLineWidth / 2,
                    rightEndLeft, rightEndTop + mLineWidth / 2, mPaint);

            int centerEndTop = leftEndTop - mLineTrunkHeight;

            canvas.drawLine(rightEndLeft, leftEndTop + mLineWidth,
                    rightEndLeft, centerEndTop, mPaint);
            if (this.mHighlightType == LINE_HIHGLIGHT_TYPE_LEFT) {
                // 左侧高亮
                setPaintColor(HIGGH_LIGHT_COLOR);
                // 左侧
                canvas.drawLine(paddingLeft, startLineTop, paddingLeft,
                        leftEndTop, mPaint);
                // 梯形(左)
                canvas.drawLine(paddingLeft, leftEndTop + mLineWidth / 2,
                        rightEndLeft, leftEndTop + mLineWidth / 2, mPaint);
                canvas.drawLine(rightEndLeft, leftEndTop + mLineWidth,
                        rightEndLeft, centerEndTop, mPaint);
            } else if (this.mHighlightType == LINE_HIHGLIGHT_TYPE_RIGHT) {
                // 右侧高亮
                setPaintColor(HIGGH_LIGHT_COLOR);
                // 右侧
                canvas.drawLine(paddingLeft1, startLineTop,
                        paddingLeft1, rightEndTop, mPaint);
                // 梯形(右)
                canvas.drawLine(paddingLeft1, rightEndTop + mLineWidth / 2,
                        rightEndLeft, rightEndTop + mLineWidth / 2, mPaint);
                // 竖线
                canvas.drawLine(rightEndLeft, leftEndTop + mLineWidth,
                        rightEndLeft, centerEndTop, mPaint);
            }
        }
    }

    private void setTreeIconText() {
        // The inflater is created lazily on the first call and reused when the direction changes.
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(getContext());
        }
        // Clearing first makes repeated calls replace the slot contents instead of stacking new
        // items.
        mLeftView.removeAllViews();
        mRightView.removeAllViews();
        // Both directions inflate the same item layout; only the placement of the team row in
        // restoreChild differs.
        if (mDirectionType == LINE_DIRECTION_UP_TYPE) {
            // The item is inflated without a parent, so its sizing comes from the container it is
            // added to.
            View itemView = mLayoutInflater.inflate(
                    R.layout.item_tree_view_up_new, null);
            mLeftView.addView(itemView);
            mLeftIcon = (UnifyImageView) itemView
                    .findViewById(R.id.icon);
            setTeamIconSize(mLeftIcon);
            mLeftText = (TextView) itemView.findViewById(R.id.text);
            itemView = mLayoutInflater.inflate(
                    R.layout.item_tree_view_up_new, null);
            mRightView.addView(itemView);
            mRightIcon = (UnifyImageView) itemView
                    .findViewById(R.id.icon);
            setTeamIconSize(mRightIcon);
            mRightText = (TextView) itemView.findViewById(R.id.text);
        } else {
            View itemView = mLayoutInflater.inflate(
                    R.layout.item_tree_view_up_new, null);
            mLeftView.addView(itemView);
            mLeftIcon = (UnifyImageView) itemView
                    .findViewById(R.id.icon);
            setTeamIconSize(mLeftIcon);
            mLeftText = (TextView) itemView.findViewById(R.id.text);
            itemView = mLayoutInflater.inflate(
                    R.layout.item_tree_view_up_new, null);
            mRightView.addView(itemView);
            mRightIcon = (UnifyImageView) itemView
                    .findViewById(R.id.icon);
            setTeamIconSize(mRightIcon);
            mRightText = (TextView) itemView.findViewById(R.id.text);
        }

    }

    private void setTeamIconSize(UnifyImageView icon) {
        // The cast requires the icon's parent inside the item layout to be a LinearLayout. The
        // params object is changed in place, and the new size is picked up when the freshly
        // inflated icon is measured.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) icon.getLayoutParams();
        layoutParams.height = layoutParams.width = mTeamIconSize;
    }

    /**
     * 设置上下翻转
     *
     * @param directionType
     */
    public void setDirectionType(int directionType) {
        this.mDirectionType = directionType;
        // Rebuilding the slots discards any text and images set earlier, so setText and setImage
        // must be called after this. Click listeners survive because they sit on the outer
        // containers.
        setTreeIconText();
        // restoreChild runs only for the down direction.
        if (directionType != LINE_DIRECTION_UP_TYPE) {
            // Nothing undoes this move if the direction is later set back to up.
            restoreChild();
        }
    }

    private void restoreChild() {
        if (isInverted) {
            return;
        }
        isInverted = true;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlTeamIcon.getLayoutParams();
        // Pinning the team row to the bottom lets the down-direction lines start above it.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mLlTeamIcon.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams scoreParams = (RelativeLayout.LayoutParams) mScoreView.getLayoutParams();
        scoreParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        scoreParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The score's top margin becomes its bottom margin, and its left, right and top margins
        // become zero, so it keeps its gap from the bottom edge.
        scoreParams.setMargins(0, 0, 0, scoreParams.topMargin);
        mScoreView.setLayoutParams(scoreParams);
    }

    private void setPaintColor(String hex) {
        // The colour string is parsed on every call, including each draw pass.
        this.mPaint.setColor(Color.parseColor(hex));
    }

    /**
     * 设置文字
     *
     * @param leftText
     * @param rightText
     */
    public void setText(String leftText, String rightText) {
        // Both text views exist only after onFinishInflate or setDirectionType has filled the
        // slots.
        mLeftText.setText(leftText);
        mRightText.setText(rightText);
    }

    /**
     * 设置图片 Obj
     *
     * @param leftImage
     * @param rightImage
     */
    public void setImage(String leftImage, String rightImage) {
        // Each string is converted to a Uri by the shared helper before it is loaded.
        mLeftIcon.setImageURI(CommonUtils.toUri(leftImage));
        mRightIcon.setImageURI(CommonUtils.toUri(rightImage));
    }

    public void setWinner(String isWinner) {
        // Calling equals on the constant keeps a null argument safe; null or any other value falls
        // through to the case with no winner.
        if (ISLEFT.equals(isWinner)) {
            mLeftView.setAlpha(1.0f);
            mRightView.setAlpha(0.5f);
            this.mHighlightType = LINE_HIHGLIGHT_TYPE_LEFT;
        } else if (ISRIGHT.equals(isWinner)) {
            mLeftView.setAlpha(0.5f);
            mRightView.setAlpha(1.0f);
            this.mHighlightType = LINE_HIHGLIGHT_TYPE_RIGHT;
        } else {
            mRightView.setAlpha(1.0f);
            mLeftView.setAlpha(1.0f);
            this.mHighlightType = LINE_HIHGLIGHT_TYPE_NONE;
        }
        // Stores the highlight type again and schedules a redraw so the new line colours appear.
        drawLineLight(this.mHighlightType);
    }

    public void setScoreViewLarge() {
        if (mScoreView != null) {
            // Only marks the view with a tag; the score text size itself is not changed here.
            mScoreView.setTag("score_size_large");
        }
    }

    public void setMarginFlag() {
        mMarginFlag = true;
    }

    public void drawLineLight(int highTpye) {
        this.mHighlightType = highTpye;
        // invalidate makes dispatchDraw run again with the new highlight type.
        invalidate();
    }

    public interface TreeItemClickListener {
        void onTeamClick(String teamId);

        void onScoreClick(DataModel dataModel);
    }

    /**
     * The team click is forwarded only when the model reports team A. The method returns this so
     * the three setters can be chained.
     */
    public TreeItemNew setLeftListener(final TreeItemClickListener listener, final DataModel model) {
        mLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.hasTeamA()) {
                    listener.onTeamClick(model.team_A_id);
                }
            }
        });
        return this;
    }

    public TreeItemNew setRightListener(final TreeItemClickListener listener, final DataModel model) {
        mRightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.hasTeamB()) {
                    listener.onTeamClick(model.team_B_id);
                }
            }
        });
        return this;
    }

    public TreeItemNew setScoreListener(final TreeItemClickListener listener, final DataModel model) {
        mScoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Score clicks are always forwarded with the whole model, unlike team clicks.
                listener.onScoreClick(model);
            }
        });
        return this;
    }
}
