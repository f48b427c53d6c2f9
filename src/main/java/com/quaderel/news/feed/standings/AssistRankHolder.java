package com.quaderel.news.feed.standings;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.model.data.StatisticDataModel;
import com.quaderel.news.model.data.StatisticUIModel;

/**
 * A row of the cup's scorers: rank, player, team and count, or the column titles when the row
 * has no data. The team column is left empty while a sidebar shows the teams.
 */
public class AssistRankHolder extends RecyclerView.ViewHolder {
    private TextView mRank;
    private TextView mName;
    private TextView mTeam;
    private TextView mCount;
    private boolean mSidebarVisible;

    /**
     * type is the ranking's layout (2 vertical, 3 horizontal); only the vertical one is drawn.
     */
    public AssistRankHolder(View itemView, int layoutFlag, boolean sidebarVisible, int type) {
        super(itemView);
        itemView.setLayoutDirection(layoutFlag == 1 ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        mSidebarVisible = sidebarVisible;
        mRank = itemView.findViewById(R.id.statistic_rank);
        mName = itemView.findViewById(R.id.statistic_name);
        mTeam = itemView.findViewById(R.id.statistic_team);
        mCount = itemView.findViewById(R.id.statistic_count);
    }

    public void bind(Context context, StatisticUIModel model) {
        if (model.data == null) {
            String[] header = model.header;
            mRank.setText(column(header, 0));
            mName.setText(column(header, 1));
            mTeam.setText(mSidebarVisible ? "" : column(header, 2));
            mCount.setText(column(header, 3));
            mRank.setSelected(false);
            return;
        }
        StatisticDataModel data = model.data;
        mRank.setText(data.rank);
        mName.setText(data.person_name);
        mTeam.setText(mSidebarVisible ? "" : data.team_name);
        mCount.setText(data.count);
        mRank.setSelected(model.top == 1);
    }

    private static String column(String[] header, int index) {
        return header != null && header.length > index ? header[index] : "";
    }
}
