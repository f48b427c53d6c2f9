package com.quaderel.news.view.chat;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A sent chat row with a picture (layout item_chat_send_graphic).
 */
public class SenderChatGraphicView extends AbsChatTextView {

    public SenderChatGraphicView(Context context) {
        super(context);
    }

    public SenderChatGraphicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
