/*
 * Shows a chat room's messages in a list that does not scroll itself. setData hands a room state
 * to ChatUtils and starts it, and ChatUtils reports back through the Listener methods here.
 * Message and query callbacks replace the contents of the list the adapter holds and refresh it,
 * while session and query failures switch to the empty view. The remaining session callbacks and
 * the adapter's resend, report and unread hooks do nothing.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.model.ChatRoomStateModel;
import com.quaderel.news.model.MessageModel;
import com.quaderel.news.news.R;
import com.quaderel.news.news.adapter.MessageListAdapter;
import com.quaderel.news.util.ChatUtils;
import com.quaderel.news.view.EmptyView;
import com.ralvador.library.im.sdk.IMClient;
import com.ralvador.library.im.sdk.listener.IMSessionListener;

import java.util.ArrayList;
import java.util.List;

public class ChatView extends FrameLayout implements ChatUtils.Listener {
    EmptyView mEmptyView;
    RecyclerView mRecyclerView;
    MessageListAdapter adapter;
    ArrayList<MessageModel> data;
    ChatUtils chatUtils;

    public ChatView(Context context) {
        super(context);
        init(context);
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.twitter_view_chat, this, true);

        this.mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // Vertical scrolling is switched off on the layout manager, so the RecyclerView does not
        // scroll its rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setFocusableInTouchMode(false);
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);

        data = new ArrayList<>();
        // The adapter keeps this exact list, so later updates clear and refill it instead of
        // assigning a new one.
        adapter = new MessageListAdapter(getContext(), data, 0) {
            @Override
            public void onRefreshUnread(long chatroomId, int unreadCount) {

            }

            @Override
            public void onResend(MessageModel item) {

            }

            @Override
            public void report(MessageModel item) {

            }
        };

        mRecyclerView.setAdapter(adapter);
    }

    public void setData(ChatRoomStateModel item) {
        // A null state is replaced by a fixed placeholder room before starting.
        if (item == null) {
            item = new ChatRoomStateModel();
            item.chatroom_id = 2056026;
            item.logs = true;
            item.state = 2;
            item.message = "The chatroom is already closed~";
            item.peer_white = "0";
            item.peer_id = 52125116;
            item.peer_name = "sample_user";
            item.peer_avatar = "http://img.example//www//M00//24//DE//CggEnlmz49CAXfaMAAAXNkCo6mA253.png";
        }
        // ChatUtils is built once with the first state; later calls keep that instance and state
        // and only call start again.
        if (chatUtils == null) {
            chatUtils = new ChatUtils(getContext(), item, this);

        }
        chatUtils.start();
    }

    @Override
    public void onUserCountUpdate(int count) {

    }

    @Override
    public void onMessageReceived(List<MessageModel> rows, MessageModel messageModel) {
        // Each delivery replaces the whole list with rows, and null or empty rows leave it empty.
        data.clear();
        if (rows != null && rows.size() > 0) {
            data.addAll(rows);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSessionConnectSuccess(IMClient client) {

    }

    @Override
    public void onSessionConnectFailed(IMClient client, IMSessionListener.IMSessionFailedModel failedModel) {
        // A failed session shows the empty state and leaves the list contents as they were.
        if (mEmptyView != null) {
            mEmptyView.onEmpty();
        }
    }

    @Override
    public void onSessionPaused(IMClient client) {

    }

    @Override
    public void onSessionResume(IMClient client) {

    }

    @Override
    public void onSessionClosed(IMClient client) {

    }

    @Override
    public void onQuerySuccess(List<MessageModel> newList, List<MessageModel> list) {
        if (mEmptyView != null) {
            // Hides the empty view and shows newList in place of the old contents.
            mEmptyView.show(false);
        }
        data.clear();
        if (newList != null && newList.size() > 0) {
            data.addAll(newList);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onQueryFailed() {
        // A failed query shows the empty state, like a failed session.
        if (mEmptyView != null) {
            mEmptyView.onEmpty();
        }
    }

    @Override
    public void onError(int codeOrHttpCode) {

    }
}
