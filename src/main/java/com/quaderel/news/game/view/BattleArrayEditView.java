/*
 * Lays out eleven position views on a green pitch from fractional coordinates; each view is a head
 * image above a one-line name. Tapping a position checks and highlights it, unless checking is
 * locked. setPlayerHeadImageAndName then writes a head bitmap, a name and a player into the
 * checked position, and mPlayers keeps each position's player. Callers read the checked view and
 * its player, lock checking with lockCurrentElement, and clear the check with clearCheckedState.
 */
package com.quaderel.news.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.game.model.TeamAndPlayerListModel.PlayersEntity;

/**
 * The pitch of the lineup editor: eleven positions (4-4-2). Tapping a position checks it; a player
 * placed then goes to the checked position. A locked position keeps its check while a player flies
 * in.
 */
public class BattleArrayEditView extends ViewGroup implements View.OnClickListener {
    /** Centre of each position as fractions of the pitch, goalkeeper first. */
    private static final float[][] POSITIONS = {
            {0.5f, 0.88f},
            {0.14f, 0.68f}, {0.38f, 0.68f}, {0.62f, 0.68f}, {0.86f, 0.68f},
            {0.14f, 0.44f}, {0.38f, 0.44f}, {0.62f, 0.44f}, {0.86f, 0.44f},
            {0.34f, 0.18f}, {0.66f, 0.18f}};
    /**
     * Indexed like POSITIONS and the child views; a null entry is a position with no player.
     */
    private final PlayersEntity[] mPlayers = new PlayersEntity[POSITIONS.length];
    /**
     * Index of the checked position; -1 means none is checked.
     */
    private int mCurrent = -1;
    private boolean mLocked;

    public BattleArrayEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#2E7D32"));
        for (int i = 0; i < POSITIONS.length; i++) {
            LinearLayout element = new LinearLayout(context);
            element.setOrientation(LinearLayout.VERTICAL);
            element.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView head = new ImageView(context);
            head.setImageResource(R.drawable.battle_position);
            element.addView(head, new LinearLayout.LayoutParams(dp(40), dp(40)));
            TextView name = new TextView(context);
            name.setTextColor(Color.WHITE);
            name.setTextSize(11);
            name.setSingleLine(true);
            element.addView(name, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // The tag holds the index, so onClick maps the tapped view back to its position.
            element.setTag(i);
            element.setOnClickListener(this);
            addView(element);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels, rounded to the nearest pixel: dp(40) at density 2.625 gives 105 +
        // 0.5, which truncates to 105.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The pitch takes its own size from super; each child may be at most 80dp wide and as tall
        // as it needs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(dp(80), MeasureSpec.AT_MOST);
        int childHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Centres the child on its fractional point: on a pitch 1000 pixels wide, the
            // goalkeeper's centre is at 500, so left is 500 minus half the child's width.
            int left = (int) (POSITIONS[i][0] * width) - child.getMeasuredWidth() / 2;
            int top = (int) (POSITIONS[i][1] * height) - child.getMeasuredHeight() / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public void onClick(View v) {
        // While locked, taps are ignored, so the checked position cannot change.
        if (mLocked) {
            return;
        }
        setCurrent((Integer) v.getTag());
    }

    private void setCurrent(int index) {
        mCurrent = index;
        for (int i = 0; i < getChildCount(); i++) {
            // Repaints every child, so at most one is highlighted; an index of -1 clears all the
            // highlights.
            getChildAt(i).setBackgroundColor(i == index ? Color.parseColor("#66FFFFFF") : Color.TRANSPARENT);
        }
    }

    public boolean isCheckElement() {
        return mCurrent >= 0;
    }

    public View getCurrentElement() {
        return mCurrent < 0 ? null : getChildAt(mCurrent);
    }

    public PlayersEntity getCurrentElementPlayerEntity() {
        return mCurrent < 0 ? null : mPlayers[mCurrent];
    }

    public void lockCurrentElement(boolean lock) {
        mLocked = lock;
    }

    /** Puts the player at the checked position; head may be null (a view never drawn). */
    public void setPlayerHeadImageAndName(Bitmap head, String name, PlayersEntity player) {
        // With no checked position, nothing is placed.
        if (mCurrent < 0) {
            return;
        }
        LinearLayout element = (LinearLayout) getChildAt(mCurrent);
        // Bitmap.copy gives the position its own immutable ARGB_8888 bitmap; when head is null,
        // the earlier image stays.
        if (head != null) {
            ((ImageView) element.getChildAt(0)).setImageBitmap(head.copy(Bitmap.Config.ARGB_8888, false));
        }
        ((TextView) element.getChildAt(1)).setText(name);
        // Replaces any player placed earlier at this position.
        mPlayers[mCurrent] = player;
    }

    public void clearCheckedState() {
        // Clears only the check and highlight; the players already placed stay.
        setCurrent(-1);
    }
}
