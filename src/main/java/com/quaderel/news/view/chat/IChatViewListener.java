package com.quaderel.news.view.chat;

import android.view.View;

import com.quaderel.news.model.MessageModel;

/**
 * Taps on a chat row's avatar, text and picture.
 */
public interface IChatViewListener {
    void onHeadClicked(View view, MessageModel message);

    void onContentClicked(View view, MessageModel message);

    void onImageClicked(View view, String imageUrl);

    /**
     * Empty callbacks: override the ones the list needs.
     */
    class BaseChatViewListeer implements IChatViewListener {
        @Override
        public void onHeadClicked(View view, MessageModel message) {
        }

        @Override
        public void onContentClicked(View view, MessageModel message) {
        }

        @Override
        public void onImageClicked(View view, String imageUrl) {
        }
    }
}
