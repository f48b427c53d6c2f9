package com.quaderel.news.view.chat;

import android.view.View;

/**
 * A tap on a picture in a chat or commentary row, with the picture's address.
 */
public interface IChatGraphicViewListener {
    void onImageClicked(View view, String url);
}
