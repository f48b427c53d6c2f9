/*
 * Builds one tappable label per ranking in the list, replacing any labels from an earlier call. A
 * ranking with a special value opens a stats detail screen built from the ranking and its label.
 * Any other ranking posts a BaseStandingsFragment.TabSelectEvent carrying its index on the default
 * EventBus.
 */
package com.quaderel.news.stats.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.news.model.gson.RankingGsonModel;
import com.quaderel.news.stats.fragment.BaseStandingsFragment;
import com.alnodor.news.core.scheme.StatsDetailScheme;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The rankings of one title in the standings panel; a tap selects that ranking's page, or opens a special
 * ranking's table (it has no sub tabs) on its own screen.
 */
public class RankingDataItemView extends LinearLayout {

    public RankingDataItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RankingDataItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setUpView(List<RankingGsonModel> list) {
        // Old labels go first, so a null list leaves the view empty.
        removeAllViews();
        if (list == null) {
            return;
        }
        for (final RankingGsonModel model : list) {
            TextView label = new TextView(getContext());
            label.setText(model.label);
            label.setTextColor(0xFF222222);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // 10dp is converted to pixels for the screen's density and applied on all four sides.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            label.setPadding(padding, padding, padding, padding);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A special ranking opens its own screen and returns, so no tab event is
                    // posted for it. When the scheme builds no intent, the tap does nothing.
                    if (!TextUtils.isEmpty(model.getSpecial())) {
                        Intent intent = new StatsDetailScheme.Builder().setTitle(model.label).setRanking(model).create().toIntent(getContext());
                        if (intent != null) {
                            getContext().startActivity(intent);
                        }
                        return;
                    }
                    // The ranking's index picks the tab to select.
                    EventBus.getDefault().post(new BaseStandingsFragment.TabSelectEvent(model.index));
                }
            });
            addView(label);
        }
    }
}
