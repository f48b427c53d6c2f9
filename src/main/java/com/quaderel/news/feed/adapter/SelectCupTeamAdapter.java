/*
 * Lists national teams for choosing one. setData replaces the list and redraws it. getView fills
 * each cell with the team's flag and name and sets the cell's activated state from isSelected.
 */
package com.quaderel.news.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaderel.news.feed.R;
import com.quaderel.news.model.CountryTeamModel;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.UnifyImageView;

import java.util.List;

/**
 * The national teams to choose from: flag and name, the chosen one marked (isSelected).
 */
public class SelectCupTeamAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Null until setData is called; getCount then reports zero.
     */
    private List<CountryTeamModel> mTeams;

    public SelectCupTeamAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<CountryTeamModel> teams) {
        mTeams = teams;
        notifyDataSetChanged();
    }

    /**
     * Returns false for every position, so each cell is drawn not activated.
     */
    public boolean isSelected(int position) {
        return false;
    }

    @Override
    public int getCount() {
        return mTeams == null ? 0 : mTeams.size();
    }

    @Override
    public CountryTeamModel getItem(int position) {
        return mTeams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.select_cup_team_item, parent, false);
        }
        CountryTeamModel team = getItem(position);
        UnifyImageView icon = convertView.findViewById(R.id.team_icon);
        TextView name = convertView.findViewById(R.id.team_name);
        // A null entry skips this step, so a recycled cell keeps whatever flag and name it already
        // showed.
        if (team != null) {
            icon.setImageURI(CommonUtils.toImageUri(team.team_icon));
            name.setText(team.team_name);
        }
        // activated, not selected: the grid sets each cell's selected state itself
        convertView.setActivated(isSelected(position));
        return convertView;
    }
}
