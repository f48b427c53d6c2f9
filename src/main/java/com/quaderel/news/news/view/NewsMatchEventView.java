/*
 * Shows one match event row: a minute, a team name and up to six player slots, each an icon paired
 * with a name. onFinishInflate collects the six icon and six text views into two lists in the same
 * order, so index i pairs them. setupView relies on those lists being filled; it writes events
 * into the first slots and hides the rest.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaderel.news.model.NewsMatchListModel;
import com.quaderel.news.news.R;
import com.quaderel.news.view.UnifyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 比赛事件信息
 */
public class NewsMatchEventView extends ConstraintLayout {

    private TextView mTimeView;

    private TextView mTitleView;

    private View mLeftLineView;

    private View mRightLineView;

    /**
     * Holds six entries after inflation; setupView never fills more slots than this, so extra
     * events are not shown.
     */
    private List<UnifyImageView> mEventImageViews = new ArrayList<>();

    private List<TextView> mEventTextViews = new ArrayList<>();

    public NewsMatchEventView(Context context) {
        super(context);
    }

    public NewsMatchEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsMatchEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTimeView = findViewById(R.id.time);
        mTitleView = findViewById(R.id.title);
        mLeftLineView = findViewById(R.id.left_line);
        mRightLineView = findViewById(R.id.right_line);

        mEventImageViews.add((UnifyImageView) findViewById(R.id.event_icon_1));
        mEventImageViews.add((UnifyImageView) findViewById(R.id.event_icon_2));
        mEventImageViews.add((UnifyImageView) findViewById(R.id.event_icon_3));
        mEventImageViews.add((UnifyImageView) findViewById(R.id.event_icon_4));
        mEventImageViews.add((UnifyImageView) findViewById(R.id.event_icon_5));
        mEventImageViews.add((UnifyImageView) findViewById(R.id.event_icon_6));

        mEventTextViews.add((TextView) findViewById(R.id.event_text_1));
        mEventTextViews.add((TextView) findViewById(R.id.event_text_2));
        mEventTextViews.add((TextView) findViewById(R.id.event_text_3));
        mEventTextViews.add((TextView) findViewById(R.id.event_text_4));
        mEventTextViews.add((TextView) findViewById(R.id.event_text_5));
        mEventTextViews.add((TextView) findViewById(R.id.event_text_6));
    }

    /**
     * 设置视图
     * @param model 数据
     * @param max 没有数据时仍保留占位的事件条目数
     */
    public void setupView(NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel.EventListModel model, int min, int max) {
        List<NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel.EventListModel.EventModel> eventList;
        // A null or empty event_list is treated as no events; the model itself must not be null.
        if (model.event_list != null && !model.event_list.isEmpty()) {
            eventList = model.event_list;
        } else {
            eventList = new ArrayList<>();
        }

        int size = eventList.size();
        int count = mEventImageViews.size();
        // Slots past the event count stay INVISIBLE, keeping their space, while their index is
        // below max, and become GONE after that. E.g. 2 events with max 4: slots 0–1 show data,
        // 2–3 are invisible, 4–5 are gone.
        for (int i = 0; i < count; ++i) {
            if (i >= size) {
                if (i < max) {
                    mEventImageViews.get(i).setVisibility(INVISIBLE);
                    mEventTextViews.get(i).setVisibility(INVISIBLE);
                } else {
                    mEventImageViews.get(i).setVisibility(GONE);
                    mEventTextViews.get(i).setVisibility(GONE);
                }
            } else {
                NewsMatchListModel.DataModel.ExposedMatchModel.MatchEventModel.EventListModel.EventModel eventModel =
                        eventList.get(i);
                // Each filled slot is made visible again, undoing a hide left by an earlier call.
                mEventTextViews.get(i).setText(eventModel.person_name);
                mEventTextViews.get(i).setVisibility(VISIBLE);
                mEventImageViews.get(i).setImageURI(eventModel.logo);
                mEventImageViews.get(i).setVisibility(VISIBLE);
            }
        }

        // The minute is followed by an apostrophe, e.g. 67 reads 67'.
        mTimeView.setText(model.minute + "'");
        mTitleView.setText(model.team_name);
    }

}
