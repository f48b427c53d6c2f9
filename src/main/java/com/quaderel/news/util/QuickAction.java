/*
 * Builds a popup with one text view per added ActionItem, set inside a rounded dark LinearLayout,
 * and places it by hand on screen. addActionItem adds to the item list and the layout together, so
 * an item's list index equals its child index and is the position reported on a tap. Both show
 * methods measure the layout first and then centre it horizontally on the anchor. A tap calls the
 * listener, when one is set, and then closes the popup.
 */
package com.quaderel.news.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A small popup menu of ActionItems in a row (orientation 0) or a column, shown above its anchor
 * (or at a given y). A tap reports the item and closes the menu.
 */
public class QuickAction {
    /**
     * pos is the tapped item's index in add order; actionId comes from that item's ActionItem.
     */
    public interface OnActionItemClickListener {
        void onActionItemClick(QuickAction source, int pos, int actionId);
    }

    /**
     * Any other orientation value gives a vertical layout.
     */
    public static final int HORIZONTAL = 0;

    private final Context mContext;
    private final PopupWindow mWindow;
    private final LinearLayout mTrack;
    private final List<ActionItem> mItems = new ArrayList<>();
    private OnActionItemClickListener mListener;

    public QuickAction(Context context, int orientation) {
        this(context, orientation, false);
    }

    /** dismissOnTouchOutside: a tap outside the menu closes it. */
    public QuickAction(Context context, int orientation, boolean dismissOnTouchOutside) {
        mContext = context;
        mTrack = new LinearLayout(context);
        mTrack.setOrientation(orientation == HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#E6222222"));
        background.setCornerRadius(CommonUtils.dip2px(context, 4f));
        mTrack.setBackground(background);
        mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touch and focus follow the same flag, so with false an outside tap does not
        // close the popup and the popup does not take focus.
        mWindow.setOutsideTouchable(dismissOnTouchOutside);
        mWindow.setFocusable(dismissOnTouchOutside);
    }

    public void addActionItem(ActionItem item) {
        // Read before the add, so the first item gets 0 and the second 1; the click handler
        // reports this fixed index.
        final int pos = mItems.size();
        final ActionItem action = item;
        mItems.add(item);
        TextView view = new TextView(mContext);
        int padH = CommonUtils.dip2px(mContext, 14f);
        int padV = CommonUtils.dip2px(mContext, 8f);
        view.setPadding(padH, padV, padH, padV);
        view.setTextColor(Color.WHITE);
        view.setTextSize(14);
        view.setGravity(Gravity.CENTER);
        view.setText(item.getTitle());
        // An icon is drawn to the left of the title at its intrinsic size.
        if (item.getIcon() != null) {
            view.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the items were added still
                // gets their taps.
                if (mListener != null) mListener.onActionItemClick(QuickAction.this, pos, action.getActionId());
                dismiss();
            }
        });
        mTrack.addView(view);
    }

    public ActionItem getActionItem(int pos) {
        // A pos outside 0..count-1 makes the list throw.
        return mItems.get(pos);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mListener = listener;
    }

    public void setAnimStyle(int style) {
        // 4 picks the platform dialog animation; every other value picks the default window
        // animation.
        mWindow.setAnimationStyle(style == 4 ? android.R.style.Animation_Dialog : android.R.style.Animation);
    }

    /** Shows the menu centred above the anchor (below it when there is no room above). */
    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Measured with no size limit, so its width and height are known before it is placed.
        mTrack.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Example: an anchor at screen x 100 and 200 wide with a menu 120 wide gives x = 100 +
        // (200 - 120) / 2 = 140.
        int x = location[0] + (anchor.getWidth() - mTrack.getMeasuredWidth()) / 2;
        int y = location[1] - mTrack.getMeasuredHeight();
        // A menu 60 tall over an anchor at screen y 40 gives y = -20, so the menu goes just below
        // the anchor instead.
        if (y < 0) y = location[1] + anchor.getHeight();
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(x, 0), y);
    }

    /** Shows the menu centred horizontally on the anchor, above the screen y given. */
    public void show(View anchor, int y) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        mTrack.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = location[0] + (anchor.getWidth() - mTrack.getMeasuredWidth()) / 2;
        // With y 300 and a menu 60 tall, the menu's top lands at 240; both coordinates are kept at
        // 0 or more.
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(x, 0), Math.max(y - mTrack.getMeasuredHeight(), 0));
    }

    public boolean isShowing() {
        return mWindow.isShowing();
    }

    public void dismiss() {
        // Does nothing when the popup is already closed.
        if (mWindow.isShowing()) mWindow.dismiss();
    }
}
