/*
 * Feeds a ListView from a list of chat studio messages, where each model's type field picks the
 * row layout. Type 0 is a message view, to which the adapter gives a shared image-click listener
 * and a runnable that refreshes the whole list. Type 1 is a fixed opening row. Type 2 is a
 * live-status banner whose image is scaled to screen width and which shows an animated clock while
 * live or a marker once ended. Tapping an image in a message opens a picture screen.
 */
package com.quaderel.news.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.model.ChatStudioMessageModel;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.UnifyImageView;
import com.quaderel.news.view.chat.ChatStudioGraphicView;
import com.quaderel.news.view.chat.IChatViewListener;
import com.alnodor.news.core.scheme.ShowPicSchemer;

import java.util.List;

public class ChatRoomAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the caller's list reference, so changes the caller makes to the list show up after
     * notifyDataSetChanged.
     */
    private List<ChatStudioMessageModel> mList;

    public ChatRoomAdapter(Context context, List<ChatStudioMessageModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 rows, so getItem is not reached for a null list.
        if (mList == null || mList.isEmpty()) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public ChatStudioMessageModel getItem(int i) {
        return mList.get(i);
    }


    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // This must cover every value of model.type. ListView requires getItemViewType to be below
        // this count, so only 0, 1 and 2 are valid.
        return 3;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;
        LivingViewHolder livingViewHolder;
        // ListView recycles views only within the same type. For type 1, any non-null view is
        // therefore reused as it is.
        int type = getItemViewType(i);
        switch (type) {
            case 1:
                if (v == null) {
                    v = LayoutInflater.from(mContext).inflate(R.layout.item_chat_room_begin, null);
                }
                break;
            case 0:
                ChatStudioMessageModel model = getItem(i);
                ChatStudioGraphicView chatSuioGraphicView;
                // The instanceof check guards the cast when a recycled view is not a
                // ChatStudioGraphicView.
                if (v == null || (!(v instanceof ChatStudioGraphicView))) {
                    chatSuioGraphicView = (ChatStudioGraphicView) LayoutInflater.from(mContext).inflate(R.layout.item_chat_room, null);
                    v = chatSuioGraphicView;
                } else {
                    chatSuioGraphicView = (ChatStudioGraphicView) v;
                }
                // The listener is set before setupView binds the model. initLimitWidth receives
                // mNotifyRunnable, so the view can trigger a refresh of every row.
                chatSuioGraphicView.setChatViewlistener(mChatViewListener);
                chatSuioGraphicView.setupView(model);
                chatSuioGraphicView.initLimitWidth(mNotifyRunnable);
                break;
            case 2:
                if (v == null) {
                    v = LayoutInflater.from(mContext).inflate(R.layout.item_chat_room_living, null);
                    livingViewHolder = new LivingViewHolder(v);
                    DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
                    int screenWidth = metrics.widthPixels;
                    // Keeps a 640:250 ratio with integer division. For example, a width of 1080
                    // gives 1080 * 250 / 640 = 421 pixels. This is computed only on inflation, and
                    // the holder is stored in the view's tag.
                    int screenHeight = screenWidth * 250 / 640;
                    ViewGroup.LayoutParams lp = livingViewHolder.head.getLayoutParams();
                    lp.width = screenWidth;
                    lp.height = screenHeight;
                    livingViewHolder.head.setLayoutParams(lp);
                    v.setTag(livingViewHolder);
                } else {
                    livingViewHolder = (LivingViewHolder) v.getTag();
                }
                ChatStudioMessageModel liveModel = getItem(i);
                // Live: the clock is shown and its animation started if its background is an
                // AnimationDrawable, the point is hidden, and the text reads living. Ended: the
                // reverse, with the live_end text. Visibility is changed only when it differs.
                if (liveModel.state) {
                    if (livingViewHolder.clock.getVisibility() != View.VISIBLE) {
                        livingViewHolder.clock.setVisibility(View.VISIBLE);
                    }
                    Drawable background = livingViewHolder.clock.getBackground();
                    if (background != null && background instanceof AnimationDrawable) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) background;
                        if (!animationDrawable.isRunning()) {
                            animationDrawable.start();
                        }
                    }
                    if (livingViewHolder.point.getVisibility() != View.GONE) {
                        livingViewHolder.point.setVisibility(View.GONE);
                    }
                    livingViewHolder.text.setText(R.string.living);
                } else {

                    if (livingViewHolder.clock.getVisibility() != View.GONE) {
                        livingViewHolder.clock.setVisibility(View.GONE);
                    }
                    if (livingViewHolder.point.getVisibility() != View.VISIBLE) {
                        livingViewHolder.point.setVisibility(View.VISIBLE);
                    }
                    livingViewHolder.text.setText(R.string.live_end);
                }
                // The banner image is set from liveModel.url in both states.
                livingViewHolder.head.setImageURI(CommonUtils.getImageUri(liveModel.url));
                break;
        }
        return v;
    }

    @Override
    public int getItemViewType(int position) {
        // The position must be within the list, and the returned type comes straight from the
        // model.
        ChatStudioMessageModel model = getItem(position);
        return model.type;
    }

    /**
     * An empty or null URL is ignored, and a null intent is skipped. The cast requires mContext to
     * be an Activity, or it throws ClassCastException.
     */
    private IChatViewListener.BaseChatViewListeer mChatViewListener = new IChatViewListener.BaseChatViewListeer() {

        @Override
        public void onImageClicked(View view, String localUrl) {
            if (TextUtils.isEmpty(localUrl)) {
                return;
            }
            Intent intent = new ShowPicSchemer.Builder().setUrl(localUrl).build().buildIntent(mContext);
            if (intent != null) {
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.show_picture_anim_in, 0);
            }
        }
    };

    /**
     * Passed to every message view, so that a message view can ask for a full list refresh.
     */
    private Runnable mNotifyRunnable = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    /**
     * Caches the banner's four child views and lives in the row's tag, so they are looked up once
     * per inflated row.
     */
    static class LivingViewHolder {
        UnifyImageView head;
        ImageView clock;
        ImageView point;
        TextView text;

        LivingViewHolder(View v) {
            head = v.findViewById(R.id.head);
            clock = v.findViewById(R.id.clock);
            point = v.findViewById(R.id.point);
            text = v.findViewById(R.id.text);
        }
    }
}
