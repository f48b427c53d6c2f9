/*
 * Lists news entries in a RecyclerView on top of FooterAdapter. Positions that hold an entity are
 * type 1 news rows, and any other position is handed to FooterAdapter. A news row shows a
 * thumbnail and a title. It adds a summary cut to 40 characters, a video marker when nid is
 * "flash", and a comment count when it is positive. Rows are greyed when ReadStatusManager reports
 * the aid as read. Each row shares the click listener given to the constructor and carries its
 * holder as the view tag. setData swaps the list and redraws.
 */
package com.quaderel.news.news.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.adapter.FooterAdapter;
import com.quaderel.news.entity.NewsEntity;
import com.quaderel.news.news.R;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.ReadStatusManager;
import com.quaderel.news.view.UnifyImageView;

import java.util.List;

/**
 * 新闻列表adpater
 */
public class NewsListAdapter extends FooterAdapter {
    /**
     * Held by reference and may be null; getDataCount and getItem both treat null as empty.
     */
    List<NewsEntity> newsList;
    Context context;
    private Resources resources;
    private View.OnClickListener clickListener;

    public NewsListAdapter(Context context, List<NewsEntity> newsList, String channel, View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.resources = context.getResources();
        this.newsList = newsList;
        this.clickListener = clickListener;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setData(List<NewsEntity> newsList) {
        this.newsList = newsList;
        notifyDataSetChanged();
    }


    private void findViews(View view, NewsViewHolder holder) {
        holder.thumbnail = (UnifyImageView) view.findViewById(R.id.news_item_thumbnails);
        holder.title = (TextView) view.findViewById(R.id.news_item_title);
        holder.summary = (TextView) view.findViewById(R.id.news_item_summary);
        holder.videoThumbnail = (ImageView) view.findViewById(R.id.video_item_video_thumbnails);
        holder.commentCount = (TextView) view.findViewById(R.id.comment_item_count);
        holder.commentLayout = view.findViewById(R.id.comment_layout);
    }

    private void bindData(NewsViewHolder holder, int position, final NewsEntity model) {

        holder.thumbnail.setImageURI(CommonUtils.getImageUri(model.getLitpic()));
        // A nid of "flash" shows the video marker over the thumbnail.
        if (!TextUtils.isEmpty(model.getNid()) && (model.getNid().equals("flash"))) {
            holder.videoThumbnail.setVisibility(View.VISIBLE);
        } else {
            holder.videoThumbnail.setVisibility(View.GONE);
        }
        // Colours are set on every bind because holders are recycled. Without the else branch, a
        // reused row would keep the read grey.
        if (ReadStatusManager.getInstance().isRead(model.getAid())) {
            holder.title.setTextColor(resources.getColor(R.color.isread));
            holder.summary.setTextColor(resources.getColor(R.color.isread));
        } else {
            holder.title.setTextColor(resources.getColor(R.color.itemtitle_news));
            holder.summary.setTextColor(resources.getColor(R.color.news_item_sub_title));
        }
        // A null title becomes empty text, so a recycled row does not show the previous entry's
        // title.
        if (model.getTitle() != null) {
            holder.title.setText(model.getTitle());
        } else {
            holder.title.setText("");
        }

        // With a description, the title gets one line and the summary is cut to 40 by
        // setLimitedText. Without one, the summary is cleared and the title may take two lines.
        if (!TextUtils.isEmpty(model.getDescription())) {
            holder.title.setSingleLine(true);
            String  str = model.getDescription();
            CommonUtils.setLimitedText(context,  holder.summary, str, 40);
        } else {
            holder.summary.setText("");
            holder.title.setSingleLine(false);
            holder.title.setMaxLines(2);
        }

        if (model.getComments_total() > 0) {//评论总数大于0才显示
            holder.commentLayout.setVisibility(View.VISIBLE);
            // The count is turned into text by concatenation, so 12 becomes "12".
            holder.commentCount.setText(model.getComments_total() + "");
        } else {
            holder.commentLayout.setVisibility(View.GONE);
            holder.commentCount.setText("");
        }
    }

    @Override
    public int getDataCount() {
        // Only news entries are counted here; a null or empty list counts as 0.
        if (newsList == null || newsList.size() == 0) {
            return 0;
        } else {
            return newsList.size();
        }
    }

    public NewsEntity getItem(int pos) {
        // Out-of-range or null-list positions return null. getItemViewType and onBindViewHolder
        // use that null to send a position to FooterAdapter.
        if (newsList == null || pos < 0 || pos >= newsList.size()) {
            return null;
        } else {
            return newsList.get(pos);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any position with an entity is type 1, and every other position takes FooterAdapter's
        // type.
        NewsEntity item = getItem(position);
        if (item == null) {
            return super.getItemViewType(position);
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        NewsViewHolder viewHolder = null;
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. They are set explicitly
        // because inflating with a null parent drops the layout's root params.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(-1, -2);
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_news_common_layout, null);
                viewHolder = new NewsViewHolder(view);
                view.setTag(viewHolder);
                view.setLayoutParams(params);
                findViews(view, viewHolder);
                // Every news row gets the same listener, and the holder stored in the view's tag
                // lets it tell rows apart.
                view.setOnClickListener(clickListener);
                return viewHolder;
            case 100:
                return super.onCreateViewHolder(parent, viewType);
        }
        // Any view type other than 1 or 100 gets no holder.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        NewsEntity item = getItem(position);
        // A position without an entity is bound by FooterAdapter.
        if (item == null) {
            super.onBindViewHolder(viewHolder, position);
            return;
        }
        int type = getItemViewType(position);
        switch (type) {
            case 1:
                bindData((NewsViewHolder) viewHolder, position, item);
                break;
            case 100:
                super.onBindViewHolder(viewHolder, position);
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // Each item's id is its position.
        return position;
    }


    /**
     * The constructor only passes the view to the superclass. findViews fills the fields
     * afterwards, in onCreateViewHolder.
     */
    static class NewsViewHolder extends RecyclerView.ViewHolder {
        private UnifyImageView thumbnail;
        private TextView title;
        private TextView summary;
        private ImageView videoThumbnail;
        private TextView commentCount;
        private View commentLayout;


        NewsViewHolder(View v) {
            super(v);
        }

    }
}
