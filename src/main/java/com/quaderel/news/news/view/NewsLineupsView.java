/*
 * Draws a football pitch outline and places player entries, event markers and labelled overlays on
 * it. Its height is set to 1.2 times the measured width, and onDraw strokes the boundary, halfway
 * line, centre circle, penalty areas and goal areas with one shared Paint. In onLayout,
 * NewsLineupsItemView and NewsLineupsEventView children are positioned around a point from getXY,
 * which scales coordinates on a 0–101 grid into the top half for home and, mirrored, into the
 * bottom half for away; other children are pinned by their String tag.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.quaderel.news.util.CommonUtils;

/**
 * 阵容布局
 **/
public class NewsLineupsView extends FrameLayout {

    private Paint mPaint;
    /**
     * Grid size for player and event coordinates: 0 maps to the inner edge of the line, 101 to the
     * far edge of the half.
     */
    private static final int mProportion = 101;

    private int lineWidth = 1;//线宽dp
    private String mLineColor = "#80FFFFFF";

    public NewsLineupsView(Context context) {
        this(context, null);
    }

    public NewsLineupsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsLineupsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default; without this the pitch lines would not be drawn.
        setWillNotDraw(false);
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor(mLineColor));
        mPaint.setStrokeWidth(CommonUtils.dip2px(getContext(), (float) lineWidth));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height follows width, e.g. 1000 px wide gives 1200 px tall; super has already measured
        // the children against the incoming height spec, not this one.
        setMeasuredDimension(width, (int) (width * 1.2f));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cCount = getChildCount();
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            if (child instanceof NewsLineupsItemView) {//球员位置
                NewsLineupsItemView personItem = (NewsLineupsItemView) child;
                // The child is centred on its mapped point; only the top edge is clamped, so an
                // entry near the upper line cannot start above the view, while the other edges may
                // overflow.
                int[] xy = getXY(personItem.getPersonX(), personItem.getPersonY(), personItem.isAway());
                int cl = xy[0] - cWidth / 2;
                int ct = xy[1] - cHeight / 2;
                if (ct < 0) ct = 0;
                child.layout(cl, ct, cl + cWidth, ct + cHeight);
            } else if (child instanceof NewsLineupsEventView) {//事件位置
                NewsLineupsEventView eventView = (NewsLineupsEventView) child;
                int[] xy = getXY(eventView.getPositionX(), eventView.getPositionY(), eventView.isAway());
                // -1 marks an event position other than 1 or 2, and such children are not laid
                // out. Position 1 sits 5 dp right of and 36 dp above the point, position 2 5 dp
                // right and 4 dp above.
                int tL = -1;
                int tT = -1;
                if (eventView.getEventPosition() == 1) {
                    tL = xy[0] + CommonUtils.dip2px(getContext(), 5f);
                    tT = xy[1] - CommonUtils.dip2px(getContext(), 36f);
                } else if (eventView.getEventPosition() == 2) {
                    tL = xy[0] + CommonUtils.dip2px(getContext(), 5f);
                    tT = xy[1] - CommonUtils.dip2px(getContext(), 4f);
                }
                if (tL != -1 && tT != -1) {
                    child.layout(tL, tT, tL + cWidth, tT + cHeight);
                }

            } else {
                // Remaining children need a String tag or none, since a tag of another type fails
                // this cast. Weather and home prediction share the top-right corner and home
                // formation takes the top-left; the away variants use the same corners of the
                // lower half.
                String tag = (String) child.getTag();
                if ("weather".equals(tag)) {
                    //上半场的天气符号
                    int wl = width - getLineWidth() - CommonUtils.dip2px(getContext(), 6f) - cWidth;
                    int wt = getLineWidth() + CommonUtils.dip2px(getContext(), 3f);
                    child.layout(wl, wt, wl + cWidth, wt + cHeight);
                } else if ("home_formation".equals(tag)) {
                    int hl = getLineWidth() + CommonUtils.dip2px(getContext(), 6f);
                    int ht = getLineWidth() + CommonUtils.dip2px(getContext(), 3f);
                    child.layout(hl, ht, hl + cWidth, ht + cHeight);
                } else if ("away_formation".equals(tag)) {
                    int hl = getLineWidth() + CommonUtils.dip2px(getContext(), 6f);
                    int ht = height / 2 + getLineWidth() + CommonUtils.dip2px(getContext(), 3f);
                    child.layout(hl, ht, hl + cWidth, ht + cHeight);

                } else if ("home_prediction".equals(tag)) {
                    int wl = width - getLineWidth() - CommonUtils.dip2px(getContext(), 6f) - cWidth;
                    int wt = getLineWidth() + CommonUtils.dip2px(getContext(), 3f);
                    child.layout(wl, wt, wl + cWidth, wt + cHeight);

                } else if ("away_prediction".equals(tag)) {
                    int wl = width - getLineWidth() - CommonUtils.dip2px(getContext(), 6f) - cWidth;
                    int wt = height / 2 + getLineWidth() + CommonUtils.dip2px(getContext(), 3f);
                    child.layout(wl, wt, wl + cWidth, wt + cHeight);
                }
            }

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Inset by half the stroke so the whole line lies inside the view.
        canvas.drawRect(getLineWidth() / 2f, getLineWidth() / 2f, width - getLineWidth() / 2f, height - getLineWidth() / 2f, mPaint);//外围矩形
        canvas.drawLine(getLineWidth(), height / 2f, width - getLineWidth(), height / 2f, mPaint);//中线
        // The centre circle radius is one seventh of the width, about 143 px for a 1000 px view.
        canvas.drawCircle(width / 2f, height / 2f, width / 7f, mPaint);//中圈

        // The centre spot is filled with a fixed 8 px radius, then the style goes back to STROKE
        // because every later shape is an outline.
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(width / 2f, height / 2f, 8f, mPaint);//中点
        mPaint.setStyle(Paint.Style.STROKE);

        // Penalty areas span 3/14 to 11/14 of the width and reach 3/14 of the width deep; goal
        // areas span 11/28 to 17/28 and reach 1/14 deep. Only the side and inner edges are drawn,
        // as the goal line belongs to the outer rectangle.
        canvas.drawLine(width * 3 / 14f, getLineWidth(), width * 3 / 14f, width * 3 / 14f + getLineWidth(), mPaint);//上大禁区左
        canvas.drawLine(width * 11 / 14f, getLineWidth(), width * 11 / 14f, width * 3 / 14f + getLineWidth(), mPaint);//上大禁区右
        canvas.drawLine(width * 3 / 14f + getLineWidth() / 2f, width * 3 / 14f + getLineWidth() / 2f, width * 11 / 14f - getLineWidth() / 2f, width * 3 / 14f + getLineWidth() / 2f, mPaint);//上大禁区底

        canvas.drawLine(width * 11 / 28f, getLineWidth(), width * 11 / 28f, width / 14f + getLineWidth(), mPaint);//上小禁区左
        canvas.drawLine(width * 17 / 28f, getLineWidth(), width * 17 / 28f, width / 14f + getLineWidth(), mPaint);//上小禁区右
        canvas.drawLine(width * 11 / 28f + getLineWidth() / 2f, width / 14f + getLineWidth() / 2f, width * 17 / 28f - getLineWidth() / 2f, width / 14f + getLineWidth() / 2f, mPaint);//上小禁区底

        canvas.drawLine(width * 3 / 14f, height - getLineWidth(), width * 3 / 14f, height - width * 3 / 14f - getLineWidth(), mPaint);//下大禁区左
        canvas.drawLine(width * 11 / 14f, height - getLineWidth(), width * 11 / 14f, height - width * 3 / 14f - getLineWidth(), mPaint);//下大禁区右
        canvas.drawLine(width * 3 / 14f + getLineWidth() / 2f, height - width * 3 / 14f - getLineWidth() / 2f, width * 11 / 14f - getLineWidth() / 2f, height - width * 3 / 14f - getLineWidth() / 2f, mPaint);//下大禁区顶

        canvas.drawLine(width * 11 / 28f, height - getLineWidth(), width * 11 / 28f, height - width / 14f - getLineWidth(), mPaint);//下小禁区左
        canvas.drawLine(width * 17 / 28f, height - getLineWidth(), width * 17 / 28f, height - width / 14f - getLineWidth(), mPaint);//下小禁区右
        canvas.drawLine(width * 11 / 28f + getLineWidth() / 2f, height - width / 14f - getLineWidth() / 2f, width * 17 / 28f - getLineWidth() / 2f, height - width / 14f - getLineWidth() / 2f, mPaint);//下小禁区顶

    }

    private int getWidthWithoutLine() {
        return getMeasuredWidth() - getLineWidth() * 2;
    }

    /**
     * Height of one half minus both lines, e.g. 1200 px tall with a 3 px line gives 600 − 6 = 594.
     */
    private int getHeightWithoutLine() {
        return getMeasuredHeight() / 2 - getLineWidth() * 2;
    }

    private int getLineWidth() {
        return CommonUtils.dip2px(getContext(), (float) lineWidth);
    }

    /**
     * Integer maths, multiplying before dividing. For home with width 1000 and a 3 px line, x 50
     * gives 3 + 994·50/101 = 495 and y 20 gives 3 + 594·20/101 = 120. Away mirrors both axes (x 50
     * → 51, y 20 → 81) and shifts down half the height: y = 600 + 3 + 594·81/101 = 1079, so away
     * players face home across the halfway line.
     */
    private int[] getXY(int x, int y, boolean isAway) {
        int sCY;
        int offY = 0;
        if (isAway) {
            x = mProportion - x;
            y = mProportion - y;
            sCY = getHeightWithoutLine();
            offY = getMeasuredHeight() / 2;
        } else {
            sCY = getHeightWithoutLine();
        }
        int[] xy = {getLineWidth() + getWidthWithoutLine() * x / mProportion, offY + getLineWidth() + sCY * y / mProportion};
        return xy;
    }
}
