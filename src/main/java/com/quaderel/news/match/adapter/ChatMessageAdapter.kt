/*
 * Feeds a RecyclerView with the chat messages held in a list shared with the caller, with an
 * optional spacer header row in front. Each row flows through four steps. getItemViewType sorts
 * the position into one of eight view types, onCreateViewHolder inflates and colours the matching
 * row by chatType, and onBindViewHolder fills it through IChatView.setupView and then reports it
 * via onMessageBound. Taps come back through chatViewListener, and a content tap opens a
 * QuickAction popup. That popup's ActionItemClickHandler hands the message to the subclass's
 * onResendMessage or onReportMessage.
 */
package com.quaderel.news.match.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaderel.news.R
import com.quaderel.news.config.AppGlobals
import com.quaderel.news.model.MessageModel
import com.quaderel.news.util.ActionItem
import com.quaderel.news.util.CommonUtils
import com.quaderel.news.util.QuickAction
import com.quaderel.news.util.TimeUtils
import com.quaderel.news.view.chat.AbsChatTextView
import com.quaderel.news.view.chat.IChatView
import com.quaderel.news.view.chat.IChatViewListener
import com.quaderel.news.view.chat.ReceiverChatGraphicView
import com.quaderel.news.view.chat.SenderChatGraphicView
import com.alnodor.news.core.scheme.ShowPicSchemer

/**
 * 聊天消息列表的适配器. 适用于6份不同原型的消息布局以及一份时间戳布局.
 */
abstract class ChatMessageAdapter(
    private val context: Context,
    private val messages: ArrayList<MessageModel>?,
    private val chatType: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder.
     * ITEM_SEND_TEXT is 0, which is also the starting value inside getItemViewType.
     */
    companion object {
        /** 发出的文本消息  */
        private val ITEM_SEND_TEXT = 0

        /** 收到的文本消息  */
        private val ITEM_RECEIVE_TEXT = 1

        /** 时间戳  */
        private val ITEM_TIMESTAMP = 2

        /** 发出的emoji消息  */
        private val ITEM_SEND_EMOJI = 3

        /** 收到的emoji消息  */
        private val ITEM_RECEIVE_EMOJI = 4

        /** 发出的图片消息  */
        private val ITEM_SEND_GRAPHIC = 5

        /** 收到的图片消息  */
        private val ITEM_RECEIVE_GRAPHIC = 6

        /** 头部  */
        private val ITEM_HEAD = 7
    }
    /**
     * When true, adapter position 0 is a spacer and every message sits one position later than its
     * list index.
     */
    private var hasHeader: Boolean = false

    /**
     * Wraps a full refresh so the graphic rows can be handed something to run when the list must
     * be redrawn.
     */
    @SuppressLint("NotifyDataSetChanged")
    private val notifyRunnable = Runnable { notifyDataSetChanged() }

    /**
     * Sent messages (type 0) and received messages (type 1) are split by emojiType == 1 first,
     * then by a non-null image, and fall back to text. Any other type, or a missing model, becomes
     * a timestamp row.
     */
    override fun getItemViewType(position: Int): Int {
        val model: MessageModel? = getItem(position)
        var itemType = 0
        if (position == 0 && hasHeader) {
            itemType = ITEM_HEAD
        } else if (model != null && model.type == 0) {
            if (model.emojiType == 1) {
                itemType = ITEM_SEND_EMOJI
            } else if (null != model.image) {
                itemType = ITEM_SEND_GRAPHIC
            } else {
                itemType = ITEM_SEND_TEXT
            }
        } else {
            if (model != null && model.type == 1) {
                itemType = ITEM_RECEIVE_TEXT
            }
            // Here 0 means no received type was picked, which works only because ITEM_RECEIVE_TEXT
            // is 1. For a model of type 2, itemType stays 0 and the row becomes ITEM_TIMESTAMP.
            if (itemType != 0) {
                if (model!!.emojiType == 1) {
                    itemType = ITEM_RECEIVE_EMOJI
                } else if (null != model.image) {
                    itemType = ITEM_RECEIVE_GRAPHIC
                } else {
                    itemType = ITEM_RECEIVE_TEXT
                }
            } else {
                itemType = ITEM_TIMESTAMP
            }
        }
        return itemType
    }

    /**
     * Maps an adapter position to a list index, or returns null when it falls outside the list.
     * With a header, position 3 reads messages[2] and position 0 maps to -1, giving null.
     */
    private fun getItem(position: Int): MessageModel? {
        var position_var = position
        val count = getMessageCount()
        if (hasHeader) position_var--
        return if (position_var >= 0 && position_var < count && null != messages) messages[position_var] else null
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Overrides the inflated root's params so every row spans the full width and wraps its
        // height.
        val params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        var holder: RecyclerView.ViewHolder? = null
        when (viewType) {
            ITEM_SEND_TEXT -> {
                val sendTextView = LayoutInflater.from(context).inflate(R.layout.item_chat_send_normal, viewGroup, false)

                sendTextView.layoutParams = params

                // The cast requires the layout's root view to be an AbsChatTextView; any other
                // root throws a ClassCastException here.
                val chatView = sendTextView as AbsChatTextView
                chatView.setChatViewListener(chatViewListener)
                // Chat type 1 uses a fixed colour for content text. Otherwise sent rows take
                // R.color.match_chat_send_content, and received rows keep their layout's colour.
                if (chatType == 1) {
                    chatView.setContentTextViewColor(-0x262627)
                } else {
                    chatView.setContentTextViewColor(context.resources.getColor(R.color.match_chat_send_content))
                }

                holder = ItemViewHolder(sendTextView)
            }

            ITEM_RECEIVE_TEXT -> {
                val receiveTextView = LayoutInflater.from(context).inflate(R.layout.item_chat_receive_normal, viewGroup, false)

                receiveTextView.layoutParams = params

                val chatView = receiveTextView as AbsChatTextView
                chatView.setChatViewListener(chatViewListener)
                if (chatType == 1) {
                    chatView.setContentTextViewColor(-0x262627)
                }

                holder = ItemViewHolder(receiveTextView)
            }

            ITEM_TIMESTAMP -> {
                // Only chatType 0 uses the match layout; every other value, including 1, gets the
                // coterie layout.
                val layout = if (chatType == 0) R.layout.item_match_chat_timestamp else R.layout.item_coterie_chat_timestamp
                val view = LayoutInflater.from(context).inflate(layout, viewGroup, false)

                view.layoutParams = params

                if (chatType == 1) {
                    val textView = view.findViewById<View>(R.id.chat_time) as TextView
                    textView.setBackgroundResource(R.drawable.chat_coterie_item_time_bg)
                    textView.setTextColor(-0x1)
                }

                holder = ChatTimeViewHolder(view)
            }

            ITEM_SEND_EMOJI -> {
                val sendEmojiView = LayoutInflater.from(context).inflate(R.layout.item_chat_send_emoji, viewGroup, false)

                sendEmojiView.layoutParams = params

                val chatView = sendEmojiView as AbsChatTextView
                chatView.setChatViewListener(chatViewListener)
                if (chatType == 1) {
                    chatView.setContentTextViewColor(-0x262627)
                } else {
                    chatView.setContentTextViewColor(context.resources.getColor(R.color.match_chat_send_content))
                }

                holder = ItemViewHolder(sendEmojiView)
            }

            ITEM_RECEIVE_EMOJI -> {
                val receiveEmojiView = LayoutInflater.from(context).inflate(R.layout.item_chat_receive_emoji, viewGroup, false)

                receiveEmojiView.layoutParams = params

                val chatView = receiveEmojiView as AbsChatTextView
                chatView.setChatViewListener(chatViewListener)
                if (chatType == 1) {
                    chatView.setContentTextViewColor(-0x262627)
                }

                holder = ItemViewHolder(receiveEmojiView)
            }

            ITEM_SEND_GRAPHIC -> {
                val sendImageView = LayoutInflater.from(context).inflate(R.layout.item_chat_send_graphic, viewGroup, false)

                sendImageView.layoutParams = params

                val chatView = sendImageView as SenderChatGraphicView
                chatView.setChatViewListener(chatViewListener)
                if (chatType == 1) {
                    chatView.setContentTextViewColor(-0x262627)
                } else {
                    chatView.setContentTextViewColor(context.resources.getColor(R.color.match_chat_send_content))
                }

                // Passes the shared refresh runnable to the view so it can trigger a full list
                // redraw.
                chatView.initLimitWidth(notifyRunnable)
                chatView.initLimitWidth(notifyRunnable)

                holder = ItemViewHolder(sendImageView)
            }

            ITEM_RECEIVE_GRAPHIC -> {
                val receiveImageView = LayoutInflater.from(context).inflate(R.layout.item_chat_receive_graphic, viewGroup, false)

                receiveImageView.layoutParams = params

                val chatView = receiveImageView as AbsChatTextView
                chatView.setChatViewListener(chatViewListener)
                if (chatType == 1) {
                    chatView.setContentTextViewColor(-0x262627)
                }

                (receiveImageView as ReceiverChatGraphicView).initLimitWidth(notifyRunnable)

                holder = ItemViewHolder(receiveImageView)
            }

            // The header is an empty plain View; its height is set only in onBindViewHolder.
            ITEM_HEAD -> {
                val head = View(context)
                holder = ItemViewHolder(head)
            }
        }
        // Throws if viewType matches none of the ids above.
        return holder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var bindPosition = position
         if (position == 0 && hasHeader) {
            val head: View = (holder as ItemViewHolder).itemView
            // Looks at what follows the header to size it. With 2 or fewer messages it takes 35dp.
            // With 3 messages, position 1 maps to messages[0]; if that is a timestamp, the header
            // shrinks to 1px.
            val nextType = if (getMessageCount() <= 2) ITEM_HEAD else getItemViewType(1)
            val height = if (nextType == ITEM_TIMESTAMP) 1 else CommonUtils.dip2px(context, 35.0f)
            val params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            head.layoutParams = params
        } else {
            // A position with no model is left unbound.
            val model = getItem(bindPosition) ?: return
            // Type 2 always maps to ITEM_TIMESTAMP in getItemViewType, so the ChatTimeViewHolder
            // cast holds for it.
            if (model.type == 2) {
                (holder as ChatTimeViewHolder).getTimeView().setText(TimeUtils.formatTimestamp(model.timestamp))
            } else {
                val view = (holder as ItemViewHolder).itemView
                (view as IChatView).setupView(model)
                // Reports the adapter position, which counts the header, not the list index.
                onMessageBound(model.messageId, position)
            }
        }
    }

    private fun getMessageCount(): Int {
        return if (messages == null) 0 else messages.size
    }

    /**
     * An empty or null list gives 0 rows, so the header never shows on its own.
     */
    override fun getItemCount(): Int {
        val count = getMessageCount()
        return if (null == messages || messages.isEmpty()) {
            0
        } else count + if (hasHeader) 1 else 0
    }

    /**
     * Ids follow position, so a message's id changes whenever rows are inserted or removed before
     * it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    private val chatViewListener = object : IChatViewListener {
        override fun onHeadClicked(view: View, model: MessageModel) {
            // Avatar taps are ignored unless AppGlobals.enablePush is set.
            if (!AppGlobals.enablePush) {
                return
            }
            CommonUtils.openUserPage(context, "", model.userid, model.avatar)
        }

        override fun onContentClicked(view: View, model: MessageModel) {
            val quickAction = QuickAction(context, 0)
            val text: String
            var actionId = 0
            // A sent message with sendStatus 2 gets a resend item with actionId 1. Other sent
            // messages get no popup, and received messages get a report item with actionId 0.
            if (model.type == 0 && model.sendStatus == 2) {
                actionId++
                text = context.getString(R.string.resend)
            } else {
                if (model.type == 0) {
                    return
                }

                text = context.getString(R.string.report)
            }

            quickAction.addActionItem(ActionItem(actionId, text, null))
            quickAction.setOnActionItemClickListener(ActionItemClickHandler(model))
            quickAction.show(view)
            quickAction.setAnimStyle(4)
        }

        // toIntent may yield null, in which case nothing opens. The context must be an Activity,
        // or the transition cast throws.
        override fun onImageClicked(view: View, url: String) {
            val ac = ShowPicSchemer.Builder()
                .setUrl(url).build().toIntent(context)
            ac?.let {
                context.startActivity(it)
                (context as Activity).overridePendingTransition(R.anim.show_picture_anim_in, 0)
            }
        }
    }

    /**
     * Keeps the tapped message so the chosen action can be applied to it later.
     */
    internal inner class ActionItemClickHandler(private val message: MessageModel) : QuickAction.OnActionItemClickListener {

        @SuppressLint("NotifyDataSetChanged")
        override fun onActionItemClick(source: QuickAction, pos: Int, actionId: Int) {
            // With no network, only a toast is shown and neither callback runs.
            if (!CommonUtils.isNetworkAvailable(context)) {
                CommonUtils.showToast(context, context.getString(R.string.communicating_failed))
                return
            }
            // Tests the message's state rather than actionId, so the choice follows the same rule
            // that built the popup.
            if (message.type == 0 && message.sendStatus == 2) {
                // Removes the failed row from the shared list and redraws before the status is set
                // to 1 and onResendMessage runs.
                messages?.remove(message)
                notifyDataSetChanged()
                message.setSendStatus(1)
                onResendMessage(message)
            } else {
                onReportMessage(message)
            }
        }
    }

    /** 报告消息  */
    abstract fun onReportMessage(message: MessageModel?)

    /** 重新发送消息  */
    abstract fun onResendMessage(message: MessageModel?)

    /**
     * 当消息绑定完成后的回调.
     * @param messageId 绑定消息的id
     * @param adapterPosition 刷新布局后位置（包括头部）
     */
    abstract fun onMessageBound(messageId: Long, adapterPosition: Int)

}
