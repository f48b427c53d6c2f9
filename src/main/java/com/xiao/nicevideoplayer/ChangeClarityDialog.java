/*
 * Shows a vertical list of definition names and reports the user's choice through
 * OnClarityChangedListener. setClarityGrade() rebuilds the rows and remembers the checked index; a
 * row tap either recolors the rows and reports the new index or, for the row already checked,
 * reports no change. Tapping the area outside the rows, or pressing back, also reports no change.
 * Nothing is reported while no listener is set.
 */
package com.xiao.nicevideoplayer;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Lists the video's definitions and reports the one the user picks; closing it without a pick
 * reports that nothing changed.
 */
public class ChangeClarityDialog extends Dialog {

    public interface OnClarityChangedListener {
        void onClarityChanged(int clarityIndex);

        void onClarityNotChanged();
    }

    private LinearLayout mLinearLayout;
    /**
     * Index of the row shown as checked; each tap is compared with it to choose between reporting
     * a change and reporting none.
     */
    private int mCurrentCheckedIndex;
    private OnClarityChangedListener mListener;

    public ChangeClarityDialog(Context context) {
        super(context, R.style.VideoPlayerDialogStyle);
        mLinearLayout = new LinearLayout(context);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setGravity(Gravity.CENTER);
        // A click on the layout itself, not on a row, counts as closing without a pick; rows have
        // their own listeners and take their own clicks.
        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClarityNotChanged();
                }
                dismiss();
            }
        });
        setContentView(mLinearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * One row a definition; defaultChecked is the one playing now.
     */
    public void setClarityGrade(List<String> items, int defaultChecked) {
        // removeAllViews() makes a repeated call replace the rows instead of appending to them,
        // and the checked index starts again at defaultChecked.
        mCurrentCheckedIndex = defaultChecked;
        mLinearLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView itemView = new TextView(getContext());
            itemView.setText(items.get(i));
            itemView.setTextSize(16);
            itemView.setGravity(Gravity.CENTER);
            itemView.setPadding(0, PlayerUtils.dpToPx(getContext(), 8), 0, PlayerUtils.dpToPx(getContext(), 8));
            // Orange marks the checked row and white the others; a defaultChecked outside
            // 0..size-1 leaves every row white.
            itemView.setTextColor(i == defaultChecked ? 0xFFFF6600 : 0xFFFFFFFF);
            // The tag carries the row's index so the click handler can read back which row was
            // tapped.
            itemView.setTag(i);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    // Without a listener a tap changes neither the colors nor the checked index
                    // and only closes the dialog.
                    if (mListener != null) {
                        if (index != mCurrentCheckedIndex) {
                            // Only a different row recolors: with rows A, B, C and B checked,
                            // tapping C turns C orange and B white, stores 2 and reports 2;
                            // tapping B again reports no change.
                            for (int j = 0; j < mLinearLayout.getChildCount(); j++) {
                                ((TextView) mLinearLayout.getChildAt(j))
                                        .setTextColor(j == index ? 0xFFFF6600 : 0xFFFFFFFF);
                            }
                            mCurrentCheckedIndex = index;
                            mListener.onClarityChanged(index);
                        } else {
                            mListener.onClarityNotChanged();
                        }
                    }
                    dismiss();
                }
            });
            mLinearLayout.addView(itemView);
        }
    }

    public void setOnClarityCheckedListener(OnClarityChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onBackPressed() {
        // Back counts as closing without a pick, reported before the default back handling runs.
        if (mListener != null) {
            mListener.onClarityNotChanged();
        }
        super.onBackPressed();
    }
}
