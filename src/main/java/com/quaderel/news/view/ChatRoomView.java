/*
 * A scrolling list of chat rooms built from a state model. setChatRoomStateModel rebuilds a
 * container with a tips header followed by one tappable text row per room. The container and
 * inflater are set in onFinishInflate, so the setter only works after inflation. Tapping a row
 * hides this whole view and passes that row's room to the registered ChatRoomListener, if there is
 * one.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.quaderel.news.businessbase.R;
import com.quaderel.news.model.ChatRoomModel;
import com.quaderel.news.model.ChatRoomStateModel;
import com.quaderel.news.util.CommonUtils;

import java.util.ArrayList;

public class ChatRoomView extends NestedScrollView {

    Context mContext;

    ArrayList<ChatRoomModel> mChatRoomList;

    LinearLayout mChatRoomContainer;

    LayoutInflater mLayoutInflater;

    /**
     * Holds the last model passed to the setter; setViews reads its argument, not this field.
     */
    ChatRoomStateModel chatRoomStateModel;

    public ChatRoomView(Context context) {
        this(context, null);
    }

    public ChatRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLayoutInflater = LayoutInflater.from(getContext());
        mChatRoomContainer = findViewById(R.id.chat_room_lay);
    }

    public void setChatRoomStateModel(ChatRoomStateModel chatRoomStateModel){
        this.chatRoomStateModel = chatRoomStateModel;
        setViews(chatRoomStateModel);
    }

    /**
     * A null model, rooms or list hides the view. An empty list keeps the view visible but leaves
     * the container cleared, with no header. For example, three rooms yield four children: the
     * header and then the rooms in list order.
     */
    private void setViews(ChatRoomStateModel chatRoomStateModel){

        if (chatRoomStateModel == null || chatRoomStateModel.rooms == null
                || chatRoomStateModel.rooms.list == null) {
            this.setVisibility(GONE);
            return;
        }

        this.setVisibility(VISIBLE);
        String tile = chatRoomStateModel.rooms.tips;
        // Clearing before adding means repeated calls replace the rows instead of appending
        // duplicates.
        mChatRoomContainer.removeAllViews();
        mChatRoomList = chatRoomStateModel.rooms.list;
        if (mChatRoomList == null || mChatRoomList.size() == 0) return;

        // Inflated without a parent, so the layout params are given explicitly in addView; the
        // header gets 10dp of margin above and below.
        TextView titleView = (TextView) mLayoutInflater.inflate(R.layout.item_chat_rooms_title, null);
        titleView.setText(tile);
        LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpTitle.topMargin = CommonUtils.dpToPx(getContext(),10f);
        lpTitle.bottomMargin = CommonUtils.dpToPx(getContext(),10f);
        mChatRoomContainer.addView(titleView, lpTitle);
        for (int i = 0; i < mChatRoomList.size(); i++) {

            ChatRoomModel chatRoomModel = mChatRoomList.get(i);
            TextView title = (TextView) mLayoutInflater.inflate(R.layout.chat_room_item, null);
            title.setText(chatRoomModel.getTitle());
            // Each row gets its own listener holding its own room, so a click reports the room of
            // that row; the tag holds the same model for code that reads it from the view.
            title.setOnClickListener(new ChatRoomClickListener(chatRoomModel));
            title.setTag(mChatRoomList.get(i));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Rows get only a top margin, which spaces them 10dp apart and 10dp below the header's
            // bottom margin.
            lp.topMargin = CommonUtils.dpToPx(getContext(),10f);
            mChatRoomContainer.addView(title, lp);

        }

    }

    /**
     * A non-static inner class, so it can hide the outer view and reads the outer listener field
     * at click time; a listener set after the rows were built still receives clicks.
     */
    class ChatRoomClickListener implements View.OnClickListener {

        ChatRoomModel chatRoomModel;

        public ChatRoomClickListener(ChatRoomModel chatRoomModel){
            this.chatRoomModel = chatRoomModel;
        }

        @Override
        public void onClick(View v) {
            // Hides the entire room list, not just the tapped row, before notifying the listener.
            setVisibility(GONE);
            if (listener != null){
                listener.onClicked(chatRoomModel);
            }

        }
    }

    public  interface  ChatRoomListener{
        void onClicked(ChatRoomModel chatRoomModel);
    }


    /**
     * Null until setChatRoomListener is called; until then a tap only hides the view.
     */
    private ChatRoomListener listener;


    public void setChatRoomListener(ChatRoomListener listener) {
        this.listener = listener;
    }
}
