/*
 * Pairs a chat-room presenter, which joins a room and sends messages, with a view that takes room
 * state, request errors and short toast messages. The presenter is typed to ChatRoomView, so its
 * results come back through that interface.
 */
package com.quaderel.news.match.contract

import com.quaderel.news.model.ChatRoomStateModel
import com.quaderel.news.model.MessageModel
import com.android.volley.VolleyError

import com.quaderel.news.mvp.base.contract.BasePresenter2
import com.quaderel.news.mvp.base.contract.MvpView

object ChatRoomContract {
    interface ChatRoomPresenter : BasePresenter2<ChatRoomView>{
        /**
         * 加入聊天室
         */
        fun joinChatRoom(id: String?, url: String?)

        /**
         * 发送消息
         */
        fun sendMessage(model: MessageModel?, state: ChatRoomStateModel?)
    }

    /**
     * Room state and Volley errors arrive through separate callbacks, and either argument may be
     * null.
     */
    interface ChatRoomView : MvpView{
        /**
         * 处理聊天室返回的数据
         */
        fun handResponseInfo(response: ChatRoomStateModel?)

        /**
         * 请求失败
         */
        fun onErrorResponseInfo(error: VolleyError?)

        /**
         * A short message (a send or report that failed)
         */
        fun showMessageToast(message: String?)

    }
}
