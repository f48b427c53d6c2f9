/*
 * Notice list adapter: each row reuses the recycled view when there is one, else inflates
 * item_notify, then fills in the notice's title, text and time.
 */
package com.quaderel.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.model.gson.MsgnotifyGsonModel;

import java.util.List;

/**
 * The notices list: title, text and time of each notice.
 */
public class UserinfoNotifyAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<MsgnotifyGsonModel> mData;

    public UserinfoNotifyAdapter(Context context, List<MsgnotifyGsonModel> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // The list must not be null; it is read directly.
        return mData.size();
    }

    @Override
    public MsgnotifyGsonModel getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when notices are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is taken to be an item_notify row, the only layout this adapter
        // inflates.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_notify, parent, false);
        MsgnotifyGsonModel item = mData.get(position);
        ((TextView) view.findViewById(R.id.notify_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.message_text)).setText(item.content);
        ((TextView) view.findViewById(R.id.message_time)).setText(item.created_at);
        return view;
    }
}
