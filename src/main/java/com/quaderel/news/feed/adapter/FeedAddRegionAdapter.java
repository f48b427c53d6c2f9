/*
 * Feeds an ExpandableListView with regions as groups and each region's competition_list as that
 * group's children. The group and child counts are read from whatever list is current, so setData
 * swaps the list and tells the view to redraw. A group row shows the region's title, icon and an
 * arrow that follows its expanded state. A child row hands its competition and the adapter's one
 * listener to a FeedAddCompetitionItemView.
 */
package com.quaderel.news.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaderel.news.feed.R;
import com.quaderel.news.model.FeedDataInfoModel;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.FeedAddCompetitionItemView;
import com.quaderel.news.view.FeedAddItemView;
import com.quaderel.news.view.UnifyImageView;

import java.util.List;

/**
 * The follow catalogue by region (group_type 2): a region per group, its competitions as children.
 */
public class FeedAddRegionAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    /**
     * May be null, in which case every count below reports zero.
     */
    private List<FeedDataInfoModel> mRegions;
    private FeedAddItemView.OnFeedClickListener mListener;

    public FeedAddRegionAdapter(Context context, List<FeedDataInfoModel> regions, FeedAddItemView.OnFeedClickListener listener) {
        mInflater = LayoutInflater.from(context);
        mRegions = regions;
        mListener = listener;
    }

    public void setData(List<FeedDataInfoModel> regions) {
        mRegions = regions;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mRegions == null ? 0 : mRegions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        FeedDataInfoModel region = getGroup(groupPosition);
        // A region without a competition_list reports zero children, so expanding it shows
        // nothing.
        return region == null || region.competition_list == null ? 0 : region.competition_list.size();
    }

    @Override
    public FeedDataInfoModel getGroup(int groupPosition) {
        // Positions outside the list give null instead of throwing, which getChildrenCount relies
        // on for its null check.
        return groupPosition >= 0 && groupPosition < getGroupCount() ? mRegions.get(groupPosition) : null;
    }

    @Override
    public FeedDataInfoModel getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).competition_list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are simply positions, so they shift whenever setData changes the list, which is why
        // hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so the title, icon and arrow are all set again on
        // every call.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_subscription_exlistview_groupview_header, parent, false);
        }
        // The arrow points up for an expanded region and down for a collapsed one.
        FeedDataInfoModel region = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.name)).setText(region.getTitle());
        ((UnifyImageView) convertView.findViewById(R.id.icon)).setImageURI(CommonUtils.formatImageUrl(region.thumb));
        ((ImageView) convertView.findViewById(R.id.arrow)).setImageResource(isExpanded ? R.drawable.feed_arrow_up : R.drawable.feed_arrow_down);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_subscription_listview_item, parent, false);
        }
        FeedAddCompetitionItemView competitionView = convertView.findViewById(R.id.feed_conpetition);
        competitionView.setData(getChild(groupPosition, childPosition), mListener);
        // Every child row is told to show its title.
        competitionView.showTitle(true);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // No child row is selectable through the list itself; each competition view gets the
        // listener directly instead.
        return false;
    }
}
