/*
 * Dialog listing race winners as rows of amount, username, avatar and an optional unit icon. The
 * constructor prepares the list, and onCreate binds it to a ListView through an inner adapter,
 * sizing the list and the window from the screen. At most ten winners get rows, followed by a
 * single "more" row when there are ten or more. The cancel button calls cancel(), which reaches
 * the OnCancelListener this dialog registers for itself.
 */
package com.quaderel.news.user.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.model.MessageModel;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.UnifyImageView;
import com.quaderel.news.view.wheel.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class RaceResultDialog extends BaseDialog implements DialogInterface.OnCancelListener, View.OnClickListener {
    private List<MessageModel.RaceEntity> mData;
    private ListView mListView;
    private TextView mTitle;
    private String unit;

    public abstract void onItemClicked(View view, String str, int i);

    /**
     * A null list becomes an empty one, and a non-null list is used as given, not copied, so the
     * null appended at ten or more entries also lands in the caller's list. That null marks the
     * "more" row: 12 winners become 13 items, shown as ten winner rows plus the more row at
     * position 10.
     */
    public RaceResultDialog(Context context, List<MessageModel.RaceEntity> rL, String img) {
        super(context);
        setCanceledOnTouchOutside(false);
        List<MessageModel.RaceEntity> data = null;
        if (rL == null) {
            data = new ArrayList<>();
        } else {
            data = rL;
        }
        unit = img;
        mData = data;
        if (mData != null && mData.size() >= 10) {
            mData.add(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_race_result_list);
        mListView = (ListView) findViewById(R.id.list_view);
        mTitle = (TextView) findViewById(R.id.title);
        findViewById(R.id.cancel).setOnClickListener(this);
        // An empty list shows the empty text and a title built from "0". setTitle only works from
        // here on, since mTitle is assigned just above.
        if (mData == null || mData.isEmpty()) {
            findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
            findViewById(R.id.list_view).setVisibility(View.GONE);
            setTitle("0");
        } else {
            findViewById(R.id.tv_empty).setVisibility(View.GONE);
            findViewById(R.id.list_view).setVisibility(View.VISIBLE);
        }
        mListView.setAdapter(adapter);
        // The list is capped at half the screen height beyond 3 items in landscape or 5 otherwise,
        // and the count includes the appended null.
        if ((getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && mData.size() > 3)
                || (getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE && mData.size() > 5)) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mListView.getLayoutParams();
            lp.height = getContext().getResources().getDisplayMetrics().heightPixels / 2;
            mListView.setLayoutParams(lp);
        }
        setOnCancelListener(this);
        // The window is stretched to the full display width.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(lp);
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // At most 11 rows: ten winners plus the more row.
            return mData == null ? 0 : (mData.size() > 10 ? 11 : mData.size());
        }

        @Override
        public MessageModel.RaceEntity getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is the more row, used for the appended null and for every position from 10
            // on.
            return mData.get(position) == null || position >= 10 ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 0) {
                MessageModel.RaceEntity entity = getItem(position);
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.race_item_question_result, null);
                TextView money = (TextView) convertView.findViewById(R.id.money);
                TextView username = (TextView) convertView.findViewById(R.id.username);
                ImageView coin = (ImageView) convertView.findViewById(R.id.coin);
                UnifyImageView head = (UnifyImageView) convertView.findViewById(R.id.avatar);
                money.setText(entity.getAmount());
                username.setText(entity.getUsername());
                head.setImageURI(CommonUtils.parseUri(entity.getAvatar()));
                // The unit "coin" or "soc" chooses the icon and an empty unit hides it. Any other
                // value leaves the icon as the layout defines it.
                if (TextUtils.isEmpty(unit)) {
                    coin.setVisibility(View.GONE);
                } else if (unit.equals("coin")) {
                    coin.setVisibility(View.VISIBLE);
                    coin.setImageResource(R.drawable.race_coin);
                } else if (unit.equals("soc")) {
                    coin.setVisibility(View.VISIBLE);
                    coin.setImageResource(R.drawable.race_soc);
                }
            } else {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.race_item_question_more, null);
            }
            return convertView;
        }
    };

    @Override
    public void onClick(View v) {
        cancel();
    }

    /**
     * Does nothing before onCreate has found the title view. The text is the race_winner string
     * with the given title as its argument.
     */
    public void setTitle(String title) {
        if (mTitle == null || getContext() == null) {
            return;
        }
        mTitle.setText(getContext().getString(R.string.race_winner, title));
    }
}
