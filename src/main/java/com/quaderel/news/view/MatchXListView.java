package com.quaderel.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaderel.news.R;

/**
 * The match lists' XListView: a head row asks for the earlier page (when there is one), the footer
 * for the later one; the footer can show a message of its own.
 */
public class MatchXListView extends XListView {
    private final View mHeaderView;
    private OnMatchXListViewListener mMatchListener;
    private boolean mRefreshEnable;

    public MatchXListView(Context context) {
        this(context, null);
    }

    public MatchXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the head row sits in a frame: a ListView still gives a hidden (GONE) row its height, an empty frame has none
        FrameLayout holder = new FrameLayout(context);
        mHeaderView = LayoutInflater.from(context).inflate(R.layout.match_list_header, holder, false);
        holder.addView(mHeaderView);
        mHeaderView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRefreshEnable && mMatchListener != null) {
                    mMatchListener.onRefresh();
                }
            }
        });
        addHeaderView(holder, null, false);
        mHeaderView.setVisibility(GONE);
    }

    public void setXListViewListener(final OnMatchXListViewListener listener) {
        mMatchListener = listener;
        super.setXListViewListener(listener == null ? null : new OnXListViewListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }
        });
    }

    @Override
    public void setPullRefreshEnable(boolean enable) {
        mRefreshEnable = enable;
        mHeaderView.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * The footer's text in place of its load-more hint.
     */
    public void setMessage(String message) {
        TextView hint = findViewById(R.id.footer_hint);
        if (hint != null) {
            hint.setText(message);
        }
    }

    public interface OnMatchXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
