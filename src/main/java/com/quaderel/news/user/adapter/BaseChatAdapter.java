/*
 * Turns a list of MessageModel chat messages into RecyclerView rows of seven kinds: sent and
 * received text, emoji and graphic bubbles, timestamps, and an optional blank header row.
 * getItemViewType picks the kind from each message's type, emojiType and image. onCreateViewHolder
 * inflates and styles the matching view for the chatType given at construction, and
 * onBindViewHolder fills it through IChatView.setupView or the timestamp text. Every position
 * lookup goes through getMessageAt, which shifts indices by one when showHeader is set. Subclasses
 * implement onMessageShown, which is called each time a non-timestamp message is bound.
 */
package com.quaderel.news.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.model.MessageModel;
import com.quaderel.news.util.TimeUtils;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.chat.AbsChatTextView;
import com.quaderel.news.view.chat.IChatView;
import com.quaderel.news.view.chat.IChatViewListener;
import com.quaderel.news.view.chat.RaceAbsChatTextView;
import com.quaderel.news.view.chat.ReceiverChatGraphicView;
import com.quaderel.news.view.chat.SenderChatGraphicView;

import java.util.ArrayList;

public abstract class BaseChatAdapter extends RecyclerView.Adapter {
    /**
     * When true, adapter position 0 is a header row and message i sits at position i + 1.
     * getMessageAt, getItemViewType, onBindViewHolder and getItemCount all read it, so they agree
     * only if this flag changes together with a full refresh.
     */
    private boolean showHeader = false;
    private ArrayList<MessageModel> messages;
    private Context context;
    /**
     * Styling switch read only in onCreateViewHolder: 1 applies the fixed content colour and the
     * alternate timestamp background, while any other value keeps the layout defaults or the
     * send-content colour resource.
     */
    private int chatType;

    /**
     * Handed to every graphic bubble through initLimitWidth; whenever a view runs it, the whole
     * list rebinds.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    /**
     * One listener shared by all bubbles; its handlers are empty, so head, content and image
     * clicks do nothing here.
     */
    private IChatViewListener chatViewListener = new IChatViewListener() {
        @Override
        public void onHeadClicked(View view, MessageModel messageModel) {

        }

        @Override
        public void onContentClicked(View view, MessageModel messageModel) {

        }

        @Override
        public void onImageClicked(View view, String imgUrl) {

        }
    };

    /**
     * Called from onBindViewHolder with the message's messageId and its adapter position (header
     * included), each time a bubble is bound, including rebinds after scrolling.
     */
    public abstract void onMessageShown(long l, int i);

    public BaseChatAdapter(Context context, ArrayList<MessageModel> messages, int type) {
        this.context = context;
        this.messages = messages;
        this.chatType = type;
    }

    // 0/1: text send/receive, 2: timestamp, 3/4: emoji send/receive, 5/6: graphic send/receive, 7: header
    @Override
    public int getItemViewType(int position) {
        // For the header position this is null, but the header test below returns before msg is
        // read.
        MessageModel msg = getMessageAt(position);
        if (position == 0 && showHeader) {
            return 7;
        }
        // Type 0 rows are sending kinds and type 1 rows receiving kinds. Emoji takes priority over
        // an image, so a message with emojiType 1 and an image gets 3 or 4. Any other type becomes
        // a timestamp row.
        if (msg.type == 0) {
            if (msg.emojiType == 1) {
                return 3;
            }
            if (msg.image != null) {
                return 5;
            }
            return 0;
        }
        if (msg.type == 1) {
            if (msg.emojiType == 1) {
                return 4;
            }
            if (msg.image != null) {
                return 6;
            }
            return 1;
        }
        return 2;
    }

    /**
     * Converts an adapter position into a list index: with the header on, position 3 reads
     * messages.get(2). Returns null for anything outside the list, including the header position
     * itself.
     */
    public MessageModel getMessageAt(int index) {
        if (showHeader) {
            index--;
        }
        if (index < 0 || index >= messages.size()) {
            return null;
        }
        return messages.get(index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Built per call, so each new row gets its own full-width, wrap-height params.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);

        switch (viewType) {
            case 0:
                View chatSend = LayoutInflater.from(context).inflate(R.layout.race_item_chat_send_normal, parent, false);
                chatSend.setLayoutParams(layoutParams);
                RaceAbsChatTextView sendTextView = (RaceAbsChatTextView) chatSend;
                sendTextView.setChatViewListener(chatViewListener);
                // chatType 1 uses the fixed colour; otherwise the sent text takes the send-content
                // colour resource. The receive branches below set a colour only for chatType 1.
                if (chatType == 1) {
                    sendTextView.setContentTextViewColor(-2500135);
                } else {
                    sendTextView.setContentTextViewColor(context.getResources().getColor(R.color.match_chat_send_content));
                }
                viewHolder = new ChatViewHolder(chatSend);
                break;
            case 1:
                View chatReceive = LayoutInflater.from(context).inflate(R.layout.race_item_chat_receive_normal, parent, false);
                chatReceive.setLayoutParams(layoutParams);
                RaceAbsChatTextView receiveTextView = (RaceAbsChatTextView) chatReceive;
                receiveTextView.setChatViewListener(chatViewListener);
                if (chatType == 1) {
                    receiveTextView.setContentTextViewColor(-2500135);
                }
                viewHolder = new ChatViewHolder(chatReceive);
                break;
            case 2:
                // chatType 0 picks the match timestamp layout; any other value, including 1, picks
                // the coterie layout, and chatType 1 also restyles the time text.
                View timeView = LayoutInflater.from(context).inflate(chatType == 0 ? R.layout.item_match_chat_timestamp : R.layout.item_coterie_chat_timestamp, parent, false);
                timeView.setLayoutParams(layoutParams);
                if (chatType == 1) {
                    TextView time = (TextView) timeView.findViewById(R.id.chat_time);
                    time.setBackgroundResource(R.drawable.chat_coterie_item_time_bg);
                    time.setTextColor(-1);
                }
                viewHolder = new TimestampViewHolder(timeView);
                break;
            case 3:
                View emojiSend = LayoutInflater.from(context).inflate(R.layout.item_chat_send_emoji, parent, false);
                emojiSend.setLayoutParams(layoutParams);
                AbsChatTextView emojiSendTextView = (AbsChatTextView) emojiSend;
                emojiSendTextView.setChatViewListener(chatViewListener);
                if (chatType == 1) {
                    emojiSendTextView.setContentTextViewColor(-2500135);
                } else {
                    emojiSendTextView.setContentTextViewColor(context.getResources().getColor(R.color.match_chat_send_content));
                }
                viewHolder = new ChatViewHolder(emojiSend);
                break;
            case 4:
                View emojiReceive = LayoutInflater.from(context).inflate(R.layout.item_chat_receive_emoji, parent, false);
                emojiReceive.setLayoutParams(layoutParams);
                AbsChatTextView emojiReceiveTextView = (AbsChatTextView) emojiReceive;
                emojiReceiveTextView.setChatViewListener(chatViewListener);
                if (chatType == 1) {
                    emojiReceiveTextView.setContentTextViewColor(-2500135);
                }
                viewHolder = new ChatViewHolder(emojiReceive);
                break;
            case 5:
                View graphicSend = LayoutInflater.from(context).inflate(R.layout.item_chat_send_graphic, parent, false);
                graphicSend.setLayoutParams(layoutParams);
                SenderChatGraphicView senderChatGraphicView = (SenderChatGraphicView) graphicSend;
                senderChatGraphicView.setChatViewListener(chatViewListener);
                if (chatType == 1) {
                    senderChatGraphicView.setContentTextViewColor(-2500135);
                } else {
                    senderChatGraphicView.setContentTextViewColor(context.getResources().getColor(R.color.match_chat_send_content));
                }
                // Graphic bubbles get the refresh callback so they can trigger a full rebind; see
                // refreshRunnable.
                senderChatGraphicView.initLimitWidth(refreshRunnable);
                ((SenderChatGraphicView) graphicSend).initLimitWidth(refreshRunnable);
                viewHolder = new ChatViewHolder(graphicSend);
                break;
            case 6:
                View graphicReceive = LayoutInflater.from(context).inflate(R.layout.item_chat_receive_graphic, parent, false);
                graphicReceive.setLayoutParams(layoutParams);
                AbsChatTextView receiveGraphicTextView = (AbsChatTextView) graphicReceive;
                receiveGraphicTextView.setChatViewListener(chatViewListener);
                if (chatType == 1) {
                    receiveGraphicTextView.setContentTextViewColor(-2500135);
                }
                ((ReceiverChatGraphicView) graphicReceive).initLimitWidth(refreshRunnable);
                viewHolder = new ChatViewHolder(graphicReceive);
                break;
            default:
                // Type 7 gets a plain empty View whose height is set at bind time; an unknown type
                // leaves viewHolder null.
                if (viewType == 7) {
                    View headerView = new View(context);
                    viewHolder = new ChatViewHolder(headerView);
                }
                break;
        }
        return viewHolder;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row except the header takes this branch; a null message (position past the list)
        // binds nothing.
        if (position != 0 || !showHeader) {
            MessageModel msg = getMessageAt(position);
            if (msg != null) {
                // Non-timestamp holders are ChatViewHolder instances whose view implements
                // IChatView, as created in onCreateViewHolder.
                if (!(holder instanceof TimestampViewHolder)) {
                    ((IChatView) ((ChatViewHolder) holder).contentView).setupView(msg);
                    onMessageShown(msg.messageId, position);
                } else {
                    ((TimestampViewHolder) holder).timeView.setText(TimeUtils.formatTime(msg.timestamp));
                }
            }
        } else {
            // The header is 1 px tall when more than two messages exist and the first message row
            // is a timestamp, otherwise 35 dp. Example: messages [timestamp, text, text] with the
            // header on give getItemViewType(1) == 2, so height goes 1 → 0 → 1 px.
            int height = 1;
            if (messages.size() > 2 && getItemViewType(1) == 2) {
                height = 0;
            }
            RecyclerView.LayoutParams layoutParams;
            if (height == 0) {
                height = 1;
            } else {
                height = CommonUtils.dpToPx(context, 35.0f);
            }
            layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
            ((ChatViewHolder) holder).contentView.setLayoutParams(layoutParams);
        }
    }

    public int getItemCount() {
        // An empty or null list yields zero rows, so the header never shows alone.
        if (messages == null || messages.isEmpty()) {
            return 0;
        }
        return !showHeader ? messages.size() : messages.size() + 1;
    }

    /**
     * Uses the position itself as the id, so ids shift when rows are inserted above.
     */
    public long getItemId(int position) {
        return position;
    }

    public boolean hasHeader() {
        return showHeader;
    }

    static class ChatViewHolder extends RecyclerView.ViewHolder {
        View contentView;

        ChatViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
        }
    }

    static class TimestampViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;

        TimestampViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.chat_time);
        }
    }

}
