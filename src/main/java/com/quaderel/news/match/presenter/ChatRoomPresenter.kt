/*
 * Talks to the chat service for one screen: joinChatRoom fetches a room's state for the view, and
 * sendMessage posts a message report and toasts the server's reply. Both go through the
 * HttpRequester built in the constructor, and every callback checks isViewAttached first so
 * nothing reaches a detached view. Cache and not-modified callbacks are empty, so only live
 * responses and errors reach the view.
 */
package com.quaderel.news.match.presenter

import android.text.TextUtils
import com.quaderel.news.BaseApplication
import com.quaderel.news.R
import com.quaderel.news.config.ApiHosts
import com.quaderel.news.entity.ErrorEntity
import com.quaderel.news.match.contract.ChatRoomContract
import com.quaderel.news.model.ChatRoomStateModel
import com.quaderel.news.model.MessageModel
import com.quaderel.news.mvp.base.presenter.BasePresenter
import com.quaderel.news.mvp.base.presenter.HttpRequester
import com.quaderel.news.net.Http
import com.quaderel.news.util.CommonUtils
import com.android.volley.VolleyError
import org.json.JSONObject

class ChatRoomPresenter : BasePresenter<ChatRoomContract.ChatRoomView>, ChatRoomContract.ChatRoomPresenter {
    /**
     * The room path is userName followed directly by authRoomID, with nothing between them; the
     * parsed model, which may be null, goes to handResponseInfo.
     */
    override fun joinChatRoom(userName: String?, authRoomID: String?) {
        val url = ApiHosts.apiHost + "/v2/im/info/room/" + userName + authRoomID
        mHttpHelper?.httpGet(url, ChatRoomStateModel::class.java, object : Http.ResponseCallback<ChatRoomStateModel?> {
            override fun onCache(response: ChatRoomStateModel?) {}
            override fun onResponse(response: ChatRoomStateModel?) {
                if (isViewAttached) {
                    getView()?.handResponseInfo(response)
                }
            }

            override fun onErrorResponse(error: VolleyError) {
                if (isViewAttached) {
                    getView()?.onErrorResponseInfo(error)
                }
            }

            override fun onNotModify() {}
        })
    }

    override fun sendMessage(content: MessageModel?, roomStateModel: ChatRoomStateModel?) {
        val url = ApiHosts.apiHost + "/v2/im/report/msg"
        // Every value is sent as a string form field; a missing message, username or uuid falls
        // back to an empty string.
        val params = HashMap<String, String>()
        params["message"] = content?.message ?: ""
        params["username"] = content?.username ?: ""
        params["roomid"] = "" + roomStateModel?.chatroom_id
        params["timestamp"] = content?.timestamp.toString()
        params["messageid"] = "" + content?.messageId
        params["uuid"] = content?.uuid ?: ""
        mHttpHelper?.httpPostStr(url, params, false, object : Http.HttpCallback<String> {
            override fun onCache(response: String) {}
            override fun onResponse(response: String) {
                if (!isViewAttached) return
                // A toast appears only when the body is JSON with a non-empty message field; an
                // empty body, a missing field or a parse failure leaves message empty and shows
                // nothing.
                var message = ""
                if (!TextUtils.isEmpty(response)) {
                    try {
                        val jsonObject = JSONObject(response)
                        if (jsonObject.has("message")) {
                            message = jsonObject.getString("message")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (!TextUtils.isEmpty(message)) {
                    getView()?.showMessageToast(message)
                }
            }

            override fun onErrorResponse(error: VolleyError) {
                if (!isViewAttached) return
                // Prefers the server's error message read from the Volley error; if none can be
                // read, uses the chat_report_failed string formatted with the sender's username.
                val errorEntity: ErrorEntity? = CommonUtils.getErrorEntity(error)
                val message = if (errorEntity != null) {
                    errorEntity.message
                } else {
                    BaseApplication.getCurrentApplication().getString(R.string.chat_report_failed, content?.username)
                }
                getView()?.showMessageToast(message)
            }

            override fun onNotModify() {}
        })
    }

    /**
     * Created in the constructor from the same request tag given to BasePresenter.
     */
    private var mHttpHelper: HttpRequester? = null

    constructor(requestTag: String?) : super(requestTag) {
        mHttpHelper = HttpRequester(requestTag)
    }
}
