package com.quaderel.news.view.chat;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A received chat row with a picture (layout item_chat_receive_graphic).
 */
public class ReceiverChatGraphicView extends AbsChatTextView {

    public ReceiverChatGraphicView(Context context) {
        super(context);
    }

    public ReceiverChatGraphicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
