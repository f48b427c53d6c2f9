/*
 * Timeline adapter: one row per TimeLineListEntity, followed by one footer text row while the
 * footer is on. Each row shows the profile user's name with the item's comment text, time and
 * article title. The footer reads loading for state 2 and no-more for any other state. The setters
 * only store their values and never redraw, so the caller notifies the adapter after them.
 */
package com.quaderel.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.entity.ProfileUser;
import com.quaderel.news.entity.TimeLineListEntity;

import java.util.List;

/**
 * A user's timeline: what they wrote and the article it was on, and a footer with the paging state
 * (2 more to load, 3 nothing more). Items take the fragment's click listener.
 */
public class PersonalTimeLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private final Context mContext;
    private final List<TimeLineListEntity> mData;
    private final View.OnClickListener mListener;
    private ProfileUser mProfileUser;
    private boolean mShowFooter;
    private int mFooterState;

    public PersonalTimeLineAdapter(Context context, List<TimeLineListEntity> data, ProfileUser profileUser,
                                   View.OnClickListener listener) {
        mContext = context;
        mData = data;
        mProfileUser = profileUser;
        mListener = listener;
    }

    public void setProfileUser(ProfileUser profileUser) {
        mProfileUser = profileUser;
    }

    public void setShowFooter(boolean showFooter) {
        mShowFooter = showFooter;
    }

    public void setFooterState(int state) {
        mFooterState = state;
    }

    /** The item at the adapter position; null for the footer or a position outside the list. */
    public TimeLineListEntity getItem(int position) {
        // With 10 items, position 10 (the footer) and position -1 both give null.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the footer; with 10 items and the footer on, the
        // count is 11.
        return mData.isEmpty() ? 0 : mData.size() + (mShowFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the data is the footer; only one can exist, at mData.size().
        return position < mData.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The footer is later cast to TextView as a whole, so the root of item_coins_footer has to
        // be a TextView.
        View view = LayoutInflater.from(mContext).inflate(
                viewType == TYPE_ITEM ? R.layout.item_personal_timeline : R.layout.item_coins_footer, parent, false);
        if (viewType == TYPE_ITEM) {
            // The listener is set once when an item view is created, not at each bind, so one
            // listener instance serves every item row.
            view.setOnClickListener(mListener);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((TextView) view).setText(mFooterState == 2 ? R.string.coins_loading : R.string.coins_no_more);
            return;
        }
        // A missing comment leaves the text and time empty, and a missing profile user leaves the
        // name empty.
        TimeLineListEntity item = mData.get(position);
        String who = mProfileUser == null ? "" : mProfileUser.username;
        ((TextView) view.findViewById(R.id.timeline_user)).setText(who);
        ((TextView) view.findViewById(R.id.timeline_content)).setText(item.comment == null ? "" : item.comment.content);
        ((TextView) view.findViewById(R.id.timeline_time)).setText(item.comment == null ? "" : item.comment.created_at);
        // a reply on something other than an article (a tweet) has no article box
        view.findViewById(R.id.timeline_article).setVisibility(item.article == null ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.timeline_article)).setText(item.article == null ? "" : item.article.title);
    }
}
