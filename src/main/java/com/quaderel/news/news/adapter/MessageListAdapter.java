/*
 * Feeds a RecyclerView chat list from a shared list of MessageModel, mapping each message's type,
 * emojiType and image to one of seven row layouts, plus an optional blank spacer at adapter
 * position 0. getItemViewType and getItem both shift positions by one while the spacer is on, so
 * list lookups go through getItem rather than the list directly. Chat rows share one
 * IChatViewListener that handles avatar, content and image taps. The resend, report and unread
 * callbacks are left abstract for a subclass. Graphic rows receive a runnable that rebinds the
 * whole list when run.
 */
package com.quaderel.news.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.model.MessageModel;
import com.quaderel.news.util.ActionItem;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.QuickAction;
import com.quaderel.news.util.TimeUtils;
import com.quaderel.news.view.chat.AbsChatTextView;
import com.quaderel.news.view.chat.IChatView;
import com.quaderel.news.view.chat.IChatViewListener;
import com.quaderel.news.view.chat.ReceiverChatGraphicView;
import com.quaderel.news.view.chat.SenderChatGraphicView;
import com.alnodor.news.core.scheme.ShowPicSchemer;

import java.util.ArrayList;

public abstract class MessageListAdapter extends RecyclerView.Adapter {
    /**
     * TYPE_MATCH and TYPE_COTERIE select the styling branch in onCreateViewHolder: timestamp
     * layout, text colours and timestamp background.
     */
    public final static int TYPE_MATCH = 0;
    public final static int TYPE_COTERIE = 1;
    private int type;
    private Context context;
    private ArrayList<MessageModel> data;
    /**
     * Handed to the graphic rows through initLimitWidth for them to run; running it calls
     * notifyDataSetChanged, rebinding every visible row.
     */
    private Runnable mNotifyRunnable = new Runnable() {
        @Override public void run() {
            notifyDataSetChanged();
        }
    };

    /**
     * When true, adapter position 0 is a spacer row and message i sits at position i + 1;
     * setHasTopView calls no notify method itself.
     */
    private boolean mHasTopView = false;

    public MessageListAdapter(Context context, ArrayList<MessageModel> data, int type) {
        this.context = context;
        this.data = data;
        this.type = type;
    }

    /**
     * View types are 7 for the spacer, 0/3/5 for sent text/emoji/graphic (model.type 0), 1/4/6 for
     * the received counterparts (model.type 1), and 2 for a timestamp (any other model.type).
     * emojiType 1 is checked before the image, so a sent emoji that also has an image is still
     * type 3.
     */
    @Override
    public int getItemViewType(int position) {
        MessageModel model = getItem(position);
        if (position == 0 && mHasTopView) {
            return 7;
        } else if (model.type == 0) {
            if (model.emojiType == 1) {
                return 3;
            } else if (model.image != null) {
                return 5;
            }
            return 0;
        } else if (model.type == 1) {
            if (model.emojiType == 1) {
                return 4;
            } else if (model.image != null) {
                return 6;
            }
            return 1;
        }
        return 2;
    }

    /**
     * Converts an adapter position to a list index and returns null outside the list. Example:
     * with the spacer on, position 3 reads data index 2, while position 0 gives index -1 and so
     * returns null.
     */
    public MessageModel getItem(int position) {
        if (mHasTopView) {
            position--;
        }
        if (position >= 0 && position < data.size()) return data.get(position);
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row fills the list width and wraps its content height.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (viewType) {
            // Sent text row: coterie lists use a fixed ARGB colour, match lists a colour resource.
            case 0: {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_send_normal, parent, false);
                v.setLayoutParams(layoutParams);
                AbsChatTextView itemview = (AbsChatTextView) v;
                itemview.setChatViewListener(mIChatViewListener);
                if (type == TYPE_COTERIE) {
                    itemview.setContentTextViewColor(0xFFD9D9D9);
                } else {
                    itemview.setContentTextViewColor(context.getResources().getColor(R.color.match_chat_send_content));
                }
                return new MessageViewHolder(v);
            }
            // Received rows change text colour only for coterie lists; match lists keep the
            // layout's own colour.
            case 1: {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_receive_normal, parent, false);
                v.setLayoutParams(layoutParams);
                AbsChatTextView itemview = (AbsChatTextView) v;
                itemview.setChatViewListener(mIChatViewListener);
                if (type == TYPE_COTERIE) {
                    itemview.setContentTextViewColor(0xFFFFFFFF);
                }
                return new MessageViewHolder(v);
            }
            case 2: {
                // Timestamp row: the layout is chosen by list type, and coterie lists also restyle
                // the chat_time view.
                View v = LayoutInflater.from(context).inflate(type == TYPE_MATCH ? R.layout.item_match_chat_timestamp : R.layout.item_coterie_chat_timestamp, parent, false);
                v.setLayoutParams(layoutParams);
                if (type == TYPE_COTERIE) {
                    TextView timeview = (TextView) v.findViewById(R.id.chat_time);
                    timeview.setBackgroundResource(R.drawable.chat_coterie_item_time_bg);
                    timeview.setTextColor(0xFFFFFFFF);
                }
                return new TimestampViewHolder(v);
            }
            case 3: {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_send_emoji, parent, false);
                v.setLayoutParams(layoutParams);
                AbsChatTextView itemview = (AbsChatTextView) v;
                itemview.setChatViewListener(mIChatViewListener);
                if (type == TYPE_COTERIE) {
                    itemview.setContentTextViewColor(0xFFD9D9D9);
                } else {
                    itemview.setContentTextViewColor(context.getResources().getColor(R.color.match_chat_send_content));
                }

                return new MessageViewHolder(v);
            }
            case 4: {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_receive_emoji, parent, false);
                v.setLayoutParams(layoutParams);
                AbsChatTextView itemview = (AbsChatTextView) v;
                itemview.setChatViewListener(mIChatViewListener);
                if (type == TYPE_COTERIE) {
                    itemview.setContentTextViewColor(0xFFD9D9D9);
                }
                return new MessageViewHolder(v);
            }
            // Graphic rows additionally get mNotifyRunnable through initLimitWidth.
            case 5: {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_send_graphic, parent, false);
                v.setLayoutParams(layoutParams);
                SenderChatGraphicView itemview = (SenderChatGraphicView) v;
                itemview.setChatViewListener(mIChatViewListener);
                if (type == TYPE_COTERIE) {
                    itemview.setContentTextViewColor(0xFFFFFFFF);
                } else {
                    itemview.setContentTextViewColor(context.getResources().getColor(R.color.match_chat_send_content));
                }

                itemview.initLimitWidth(mNotifyRunnable);
                itemview.initLimitWidth(mNotifyRunnable);
                return new MessageViewHolder(v);
            }
            case 6: {
                View v = LayoutInflater.from(context).inflate(R.layout.item_chat_receive_graphic, parent, false);
                v.setLayoutParams(layoutParams);
                AbsChatTextView itemview = (AbsChatTextView) v;
                itemview.setChatViewListener(mIChatViewListener);
                if (type == TYPE_COTERIE) {
                    itemview.setContentTextViewColor(0xFFFFFFFF);
                }

                ((ReceiverChatGraphicView) v).initLimitWidth(mNotifyRunnable);
                return new MessageViewHolder(v);
            }
            // The spacer is a bare View; its height is set in onBindViewHolder.
            case 7:
                View topView = new View(context);
                return new MessageViewHolder(topView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0 && mHasTopView) {
            // The top spacer shrinks to 1px only when a longer list starts with a timestamp row
            boolean shouldShow = data.size() <= 2 || getItemViewType(1) != 2;
            // Height is 35 dp when shouldShow is true, otherwise 1 px. Example: five messages
            // whose first is a timestamp make getItemViewType(1) return 2, so the spacer is 1 px;
            // with only two messages it stays 35 dp.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, shouldShow ? CommonUtils.dp(context, 35.0F) :  1);
            (((MessageViewHolder) holder).itemView).setLayoutParams(layoutParams);
            return;
        }

        // The position is passed unshifted because getItem applies the spacer offset.
        MessageModel model = getItem(position);
        if (model == null) {
            return;
        }
        // Chat rows are filled by their IChatView and reported through onRefreshUnread with the
        // adapter position, which includes the spacer offset; timestamp rows only format
        // model.timestamp.
        if (model.type != 2) {
            ((IChatView) (((MessageViewHolder) holder).itemView)).setupView(model);
            onRefreshUnread(model.messageId, position);
        } else {
            ((TimestampViewHolder) holder).timeView.setText(TimeUtils.formatTime(model.timestamp));
        }

    }

    @Override
    public int getItemCount() {
        // An empty or null list gives zero rows, so the spacer never shows on its own.
        if (data == null || data.isEmpty()) return 0;
        return data.size() + (mHasTopView ? 1 : 0);
    }

    /**
     * Holder for all chat rows and the spacer; onBindViewHolder casts itemView to IChatView for
     * chat rows.
     */
    static class MessageViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        MessageViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    /**
     * Caches the chat_time text view, found once when the holder is created.
     */
    static class TimestampViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;

        TimestampViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.chat_time);
        }
    }

    public boolean isHasTopView() {
        return mHasTopView;
    }

    public void setHasTopView(boolean hasTopView) {
        this.mHasTopView = hasTopView;
    }

    /**
     * Ids equal adapter positions, so they shift when rows are inserted or the spacer is toggled.
     */
    @Override public long getItemId(int position) {
        return position;
    }


    /**
     * One listener instance shared by every chat row created in onCreateViewHolder.
     */
    private IChatViewListener mIChatViewListener = new IChatViewListener() {
        @Override public void onHeadClicked(View view, final MessageModel message) {
            // Avatar taps open the profile only while AppGlobals.enablePush is set.
            if (AppGlobals.enablePush) {
                CommonUtils.openUserProfile(context, "", message.userid, message.avatar);

            }
        }

        @Override public void onContentClicked(View view, final MessageModel message) {
            // Builds a one-item popup: a sent message with sendStatus 2 offers resend (action id
            // 1), other sent messages return before any popup, and any other message type offers
            // report (action id 0).
            int id = 0;
            String title = "";
            QuickAction action = new QuickAction(context, 0);
            if (message.type == 0 && message.sendStatus == 2) {
                id = 1;
                title = context.getString(R.string.resend);
            } else if (message.type == 0) {
                return;
            } else {
                title = context.getString(R.string.report);
            }

            ActionItem item = new ActionItem(id, title, null);
            action.addActionItem(item);
            action.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                @Override public void onActionItemClick(QuickAction source, int pos, int actionId) {
                    // Action id 1 routes to onResend; every other id, here 0, routes to report.
                    if (actionId == 1) {
                        onResend(message);
                    } else {
                        report(message);
                    }
                }
            });
            action.show(view);
            action.setAnimStyle(4);
        }

        @Override public void onImageClicked(View view, String imageUrl) {
            // If ShowPicSchemer builds no intent, the click is ignored. The cast below requires the
            // context to be an Activity.
            Intent intent = new ShowPicSchemer.Builder().withUrl(imageUrl).build().createIntent(context);
            if (intent != null) {
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.show_picture_anim_in, 0);
            }
        }
    };

    /**
     * Called from onBindViewHolder for each bound chat row with its message id and adapter
     * position.
     */
    public abstract void onRefreshUnread(long messageId, int pos);

    /**
     * Invoked from the popup's resend item for a sent message whose sendStatus is 2.
     */
    public abstract void onResend(MessageModel message);

    /**
     * Invoked from the popup's report item for messages that are not sent ones.
     */
    public abstract void report(MessageModel message);
}
