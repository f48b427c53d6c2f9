/*
 * Lists the competitions of one FeedDataInfoModel, with one FeedAddCompetitionItemView row for
 * each entry in competition_list. Every row shares one view type, the model's group_type, and
 * onBindViewHolder uses it to hide the row title when it is 0 and show it otherwise. setData swaps
 * the whole model and redraws all rows.
 */
package com.quaderel.news.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.feed.R;
import com.quaderel.news.model.FeedDataInfoModel;
import com.quaderel.news.view.FeedAddCompetitionItemView;
import com.quaderel.news.view.FeedAddItemView;

public class FeedSubscriptionAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private FeedAddItemView.OnFeedClickListener listener;
    private FeedDataInfoModel data;

    public FeedSubscriptionAdapter(Context context,FeedAddItemView.OnFeedClickListener listener,FeedDataInfoModel model) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.data = model;
    }

    public void setData(FeedDataInfoModel infoModel){
        this.data = infoModel;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the RecyclerView layout params are set by hand to full
        // width and wrapped height.
        View view = inflater.inflate(R.layout.item_subscription_listview_item, null);
        view.setTag(new CompetitionHolder(view));
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new CompetitionHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CompetitionHolder competitionHolder = (CompetitionHolder) holder;
        competitionHolder.competitionView.setData(data.competition_list.get(position), this.listener);
        // Any group_type other than 0 shows the competition title.
        int type = getItemViewType(position);
        if(type == 0){
            competitionHolder.competitionView.showTitle(false);
        }else{
            competitionHolder.competitionView.showTitle(true);
        }



    }

    @Override
    public int getItemCount() {

        // Zero rows when the model or its competition_list is null.
        return data == null ? 0 : data.competition_list == null ? 0 : data.competition_list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The same type comes back for every position. RecyclerView asks only for positions below
        // getItemCount, which is zero unless data is non-null.
        return data.group_type;
    }


    @Override
    public long getItemId(int position) {
        // Position doubles as the item id, which matters only when stable ids are enabled.
        return position;
    }

    public static class CompetitionHolder extends RecyclerView.ViewHolder {
        public FeedAddCompetitionItemView competitionView;

        CompetitionHolder(View view) {
            super(view);
            competitionView = (FeedAddCompetitionItemView) view.findViewById(R.id.feed_conpetition);
        }
    }
}
