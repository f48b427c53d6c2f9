/*
 * Shows sub-comments as message rows through NewsSubCommentMessageView, and shows only the first
 * displayLimit of them when that limit is positive.
 */
package com.quaderel.news.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.model.gson.SummaryCommentModel;
import com.quaderel.news.news.R;
import com.quaderel.news.news.view.NewsSubCommentMessageView;

import java.util.List;

public class SubCommentAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SummaryCommentModel> comments;
    /**
     * Zero, the default, or a negative value means no cap.
     */
    private int displayLimit;

    public SubCommentAdapter(Context context, List<SummaryCommentModel> comments) {
        this.comments = comments;
        this.context  = context;
    }

    /**
     * Does not notify the adapter, so the new limit takes effect on the next refresh.
     */
    public void setDisplayLimit(int displayLimit) {
        this.displayLimit = displayLimit;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_news_sub_comment_chat_msg, parent, false);
        return new RecyclerView.ViewHolder(view) {
            @Override
            public String toString() {
                return super.toString();
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SummaryCommentModel comment = comments.get(position);
        holder.itemView.setTag(comment);
        // Only the first row is flagged, and only when a limit is set.
        boolean singleMatch = displayLimit > 0 && position == 0;
        ((NewsSubCommentMessageView) holder.itemView).setupView(comment, singleMatch);
    }

    @Override
    public int getItemCount() {
        if (comments == null) {
            return 0;
        } else {
            // A positive limit caps the number of shown comments.
            if (displayLimit > 0 && comments.size() > displayLimit) {
                // Example: a limit of 2 with 5 comments shows 2 rows, while a limit of 5 with 3
                // comments shows 3.
                return displayLimit;
            } else {
                return comments.size();
            }
        }
    }
}
