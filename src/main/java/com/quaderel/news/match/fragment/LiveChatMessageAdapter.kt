/*
 * Chat message adapter for the live chat fragment that hands report actions to the fragment
 * presenter's sendMessage and resend actions to the fragment's send method.
 */
package com.quaderel.news.match.fragment

import androidx.fragment.app.FragmentActivity
import com.quaderel.news.match.adapter.ChatMessageAdapter
import com.quaderel.news.model.MessageModel

class LiveChatMessageAdapter(private val fragment: MatchLiveChatFragment, ctx: FragmentActivity, models: ArrayList<MessageModel>?) : ChatMessageAdapter(ctx, models, 0) {
    override fun onReportMessage(message: MessageModel?) {
        // Reporting is skipped when either the message or the fragment's chatStateModel is null.
        if (message != null && fragment.chatStateModel != null) {
            fragment.getMvpPresenter()?.sendMessage(message, fragment.chatStateModel)
        }
    }

    override fun onResendMessage(message: MessageModel?) {
        fragment.send(message)
    }

    override fun onMessageBound(pos: Long, position: Int) {}

}
