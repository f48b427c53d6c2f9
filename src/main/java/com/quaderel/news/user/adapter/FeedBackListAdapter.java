/*
 * Shows a feedback conversation as a RecyclerView with three row kinds: the user's own messages,
 * replies and system notices. getItemViewType maps each FeedBackListEntity to a kind,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills in text or an image
 * thumbnail and decides whether to show the row's time. A time label appears only when it lies
 * more than five minutes after the previous row's time, as compared by isTimeGapExceeded with the
 * shared timeFormat. updateList and addItem change the backing list and notify the adapter, and
 * tapping an image opens its message string through openScheme.
 */
package com.quaderel.news.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.entity.FeedBackListEntity;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.TextUtil;
import com.quaderel.news.view.UnifyImageView;
import com.alnodor.news.core.scheme.ShowPicSchemer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedBackListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<FeedBackListEntity> feedbackList;
    /**
     * Parses the simple_created_at strings. The pattern has no year, so both sides of a comparison
     * parse into the same default year, and only month, day, hour and minute count.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

    public FeedBackListAdapter(List<FeedBackListEntity> list, Context context) {
        this.feedbackList = list;
        this.context = context;
    }

    /**
     * Holder for view type 0, the user's own messages.
     */
    class MyMessageViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;
        private TextView textView;
        private UnifyImageView imageView;

        public MyMessageViewHolder(View v) {
            super(v);
            timeView = (TextView) v.findViewById(R.id.message_time);
            textView = (TextView) v.findViewById(R.id.message_text);
            imageView = (UnifyImageView) v.findViewById(R.id.message_image);
        }
    }

    /**
     * Holder for view type 1, inflated from item_feedback_accept.
     */
    class AcceptMessageViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;
        private TextView textView;
        private UnifyImageView imageView;

        public AcceptMessageViewHolder(View v) {
            super(v);
            timeView = (TextView) v.findViewById(R.id.message_time);
            textView = (TextView) v.findViewById(R.id.message_text);
            imageView = (UnifyImageView) v.findViewById(R.id.message_image);
        }
    }

    /**
     * Holder for type 3 entities (view type 2), which have only a time and text.
     */
    class SystemViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;
        private TextView textView;

        public SystemViewHolder(View v) {
            super(v);
            timeView = (TextView) v.findViewById(R.id.message_time);
            textView = (TextView) v.findViewById(R.id.message_text);
        }
    }

    /**
     * feed back list
     *
     * @param list
     * @param isRefresh is need to clear list
     */
    public void updateList(List<FeedBackListEntity> list, boolean isRefresh) {
        // A null list is ignored without notifying. With isRefresh the list is replaced; otherwise
        // the new items go before the existing ones, so a page loaded later appears above earlier
        // rows.
        if (list != null) {
            // Created lazily so that an adapter built with a null list can still be filled by
            // updateList.
            if (feedbackList == null) {
                feedbackList = new ArrayList<>();
            }
            if (isRefresh) {
                feedbackList.clear();
                feedbackList.addAll(list);
            } else {
                feedbackList.addAll(0, list);
            }
            notifyDataSetChanged();
        }
    }

    public void addItem(FeedBackListEntity entity) {
        // Requires feedbackList to be non-null. The new row is appended, so the inserted position
        // is the last index, e.g. 4 when the list grows to five.
        feedbackList.add(entity);
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 3 always maps to system rows regardless of status. Every other entity uses its
        // status as the view type, so status 0 gives an own-message row and 1 a reply row.
        if (feedbackList.get(position).getType() == 3) {
            return 2;
        }
        return feedbackList.get(position).getStatus();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 0:
                View myView = LayoutInflater.from(context).inflate(R.layout.item_feedback_my,
                        viewGroup, false);
                return new MyMessageViewHolder(myView);
            case 1:
                View acceptView = LayoutInflater.from(context).inflate(R.layout.item_feedback_accept,
                        viewGroup, false);
                return new AcceptMessageViewHolder(acceptView);
            case 2:
                View systemView = LayoutInflater.from(context).inflate(R.layout.item_feedback_system,
                        viewGroup, false);
                return new SystemViewHolder(systemView);
            // Any other status value has no layout here and yields null.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final FeedBackListEntity entity = feedbackList.get(position);
        if (holder instanceof SystemViewHolder) {
            SystemViewHolder systemViewHolder = (SystemViewHolder) holder;
            // Hides the time when it is empty, and also when it lies within five minutes of the
            // previous row's time.
            if (!TextUtils.isEmpty(entity.getSimple_created_at())) {
                systemViewHolder.timeView.setText(entity.getSimple_created_at());
                systemViewHolder.timeView.setVisibility(View.VISIBLE);
                if (position > 0 && feedbackList.get(position - 1) != null) {
                    FeedBackListEntity lastEntity = feedbackList.get(position - 1);
                    //timestamp在上一条超过5分钟
                    if (!isTimeGapExceeded(entity.getSimple_created_at(), lastEntity.getSimple_created_at())) {
                        systemViewHolder.timeView.setVisibility(View.GONE);
                    }
                }
            } else {
                systemViewHolder.timeView.setVisibility(View.GONE);
            }
        } else if (holder instanceof AcceptMessageViewHolder) {
            AcceptMessageViewHolder acceptMessageViewHolder = (AcceptMessageViewHolder) holder;
            // Type 1 shows text, type 2 shows the thumbnail and clears the text, and anything else
            // shows neither. Visibility is set on every bind because holders are reused.
            if (entity.getType() == 1) {
                acceptMessageViewHolder.imageView.setVisibility(View.GONE);
                TextUtil.setText(acceptMessageViewHolder.textView, !TextUtils.isEmpty(entity.getMessage()) ? entity.getMessage() : "");
            } else if (entity.getType() == 2) {
                acceptMessageViewHolder.imageView.setVisibility(View.VISIBLE);
                acceptMessageViewHolder.textView.setText("");
                // Reply thumbnails go through CommonUtils.getThumbUrl, while own-message
                // thumbnails below use the raw thumb value.
                acceptMessageViewHolder.imageView.setImageURI(CommonUtils.getThumbUrl(entity.getThumb()));
                acceptMessageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // For image messages the message field holds the scheme that openScheme
                        // launches.
                        openScheme(entity.getMessage());
                    }
                });
            } else {
                acceptMessageViewHolder.imageView.setVisibility(View.GONE);
                acceptMessageViewHolder.textView.setText("");
            }
            if (!TextUtils.isEmpty(entity.getSimple_created_at())) {
                acceptMessageViewHolder.timeView.setText(entity.getSimple_created_at());
                acceptMessageViewHolder.timeView.setVisibility(View.VISIBLE);
                if (position > 0 && feedbackList.get(position - 1) != null) {
                    FeedBackListEntity lastEntity = feedbackList.get(position - 1);
                    //timestamp在上一条超过5分钟
                    if (!isTimeGapExceeded(entity.getSimple_created_at(), lastEntity.getSimple_created_at())) {
                        acceptMessageViewHolder.timeView.setVisibility(View.GONE);
                    }
                }
            } else {
                acceptMessageViewHolder.timeView.setVisibility(View.GONE);
            }
        } else {
            // Any holder not matched above is treated as an own-message holder, which holds as
            // long as onCreateViewHolder makes only these three kinds.
            MyMessageViewHolder myMessageViewHolder = (MyMessageViewHolder) holder;
            if (entity.getType() == 1) {
                myMessageViewHolder.imageView.setVisibility(View.GONE);
                TextUtil.setText(myMessageViewHolder.textView, !TextUtils.isEmpty(entity.getMessage()) ? entity.getMessage() : "");
            } else if (entity.getType() == 2) {
                myMessageViewHolder.imageView.setVisibility(View.VISIBLE);
                myMessageViewHolder.imageView.setImageURI(entity.getThumb());
                myMessageViewHolder.textView.setText("");
                myMessageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openScheme(entity.getMessage());
                    }
                });
            } else {
                myMessageViewHolder.imageView.setVisibility(View.GONE);
                myMessageViewHolder.textView.setText("");
            }
            if (!TextUtils.isEmpty(entity.getSimple_created_at())) {
                myMessageViewHolder.timeView.setText(entity.getSimple_created_at());
                myMessageViewHolder.timeView.setVisibility(View.VISIBLE);
                if (position > 0 && feedbackList.get(position - 1) != null) {
                    FeedBackListEntity lastEntity = feedbackList.get(position - 1);
                    //timestamp在上一条超过5分钟
                    if (!isTimeGapExceeded(entity.getSimple_created_at(), lastEntity.getSimple_created_at())) {
                        myMessageViewHolder.timeView.setVisibility(View.GONE);
                    }
                }
            } else {
                myMessageViewHolder.timeView.setVisibility(View.GONE);
            }
        }
    }

    public void openScheme(String scheme) {
        if (!TextUtils.isEmpty(scheme)) {
            // Empty schemes are skipped, and no activity starts when the schemer returns no
            // intent.
            Intent intent = new ShowPicSchemer.Builder().setUri(scheme).build().createIntent(context);
            if (intent != null) {
                // context must be an Activity here, since it is cast for the enter animation right
                // after starting.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.show_picture_anim_in, 0);
            }
        }
    }

    @Override
    public int getItemCount() {
        return feedbackList == null ? 0 : feedbackList.size();
    }

    private boolean isTimeGapExceeded(String currentTimeStamp, String lastTimeStamp) {
        // A missing time on either side counts as a large gap, so the label stays visible.
        if (TextUtils.isEmpty(currentTimeStamp) || TextUtils.isEmpty(lastTimeStamp)) {
            return true;
        }

        Date currentDate;
        Date lastDate;
        try {
            currentDate = timeFormat.parse(currentTimeStamp);
            lastDate = timeFormat.parse(lastTimeStamp);

            long currentTimeMills = currentDate.getTime();
            long lastTimeMills = lastDate.getTime();

            // Example: "03-01 10:06" after "03-01 10:00" differs by 360000 ms, over the 300000 ms
            // limit, so this returns true; "10:04" gives 240000 and false. A later row with an
            // earlier time gives a negative difference and false.
            if (currentTimeMills - lastTimeMills > 5 * 60 * 1000) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            // Unparseable times return false, which hides the label.
            e.printStackTrace();
            return false;
        }
    }

}
