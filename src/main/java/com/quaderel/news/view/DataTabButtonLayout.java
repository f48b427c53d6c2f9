/*
 * Shows a row of text tabs, one per RankingTabModel, each carrying its url as its tag. setupView
 * rebuilds the children with the first tab selected. A click on an unselected tab passes its url
 * to the registered OnDataTabClickListener and then moves the selection to that tab. Without a
 * listener, taps leave the selection unchanged.
 */
package com.quaderel.news.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.news.businessbase.R;
import com.quaderel.news.model.data.RankingTabModel;

import java.util.List;

/**
 * the layout of data tab button layout
 */
public class DataTabButtonLayout extends LinearLayout {
    private OnDataTabClickListener mListener;

    private View.OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the tab that is already selected does nothing, so the listener fires only on
            // a real switch.
            if (v.isSelected()) {
                return;
            }

            Object Tag = v.getTag();
            if (!(Tag instanceof String)) {
                return;
            }

            // Without a listener the click is ignored entirely, including the selection change
            // below.
            if (mListener == null) {
                return;
            }
            mListener.onClicked((String) Tag);

            // Clears every child and then marks the tapped one, so exactly one tab ends up
            // selected.
            for (int i = 0, n = getChildCount(); i < n; i++) {
                getChildAt(i).setSelected(false);
            }
            v.setSelected(true);
        }
    };

    public DataTabButtonLayout(Context context) {
        super(context);
    }

    public DataTabButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DataTabButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DataTabButtonLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setupView(List<RankingTabModel> list) {
        // A null or empty list leaves the current tabs in place; any other list replaces all
        // children.
        if (list == null || list.isEmpty()) {
            return;
        }

        removeAllViews();
        if (list.size() == 1) {
            RankingTabModel sub = list.get(0);
            if (null == sub) return;
            TextView view = createButton(sub, R.layout.item_data_title_center);
            view.setSelected(true);
            addView(view);
        } else {
            RankingTabModel sub = list.get(0);
            // A null entry stops the build at that point, so no later tabs are added; at index 0
            // this leaves the layout empty.
            if (null == sub) return;
            TextView view = createButton(sub, R.layout.item_data_title_center);
            view.setSelected(true);
            addView(view);
            // Later tabs use the right-hand layout and start unselected.
            for (int a = 1, count = list.size(); a < count; a++) {
                sub = list.get(a);
                if (null == sub) return;
                view = createButton(sub, R.layout.item_data_title_right);
                view.setSelected(false);
                addView(view);
            }
        }
    }

    private TextView createButton(RankingTabModel sub, int resourceId) {
        // Inflated against this layout without attaching it, so the layout params from the XML
        // apply before addView.
        TextView view = (TextView) LayoutInflater.from(getContext()).inflate(resourceId, this, false);
        view.setText(sub.title);
        view.setTag(sub.url);
        view.setOnClickListener(mOnClickListener);
        return view;
    }

    public void setListener(OnDataTabClickListener l) {
        mListener = l;
    }

    /**
     * onDataTabClickListener
     */
    public interface OnDataTabClickListener {
        void onClicked(String url);
    }

}
