/*
 * Lists the user's favourites of one kind, given as the "kind" argument, and lets each row be
 * removed. Every onResume fetches /favourites/list/<kind>, replaces mItems with the response's
 * data array, then refreshes the adapter and the empty view. showFlag flips mEditing, which the
 * adapter reads on each bind to show or hide a row's remove button. A remove click posts
 * /favourites/destroy/<id>; only in the success callback is the row dropped locally and
 * FavouriteListChangedEvent posted on the EventBus. mHttpRequester is created in onCreateView, so
 * load and remove rely on the view having been built first.
 */
package com.quaderel.news.user.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quaderel.news.R;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.http.callback.HttpCallback;
import com.quaderel.news.mvp.base.presenter.HttpRequester;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.EmptyView;
import com.alnodor.news.core.event.FavouriteListChangedEvent;
import com.android.volley.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the favourites: the user's favourite news or videos; in edit mode (showFlag) each row
 * can be removed.
 */
public class FavouriteListFragment extends Fragment {
    /**
     * Rows kept as raw JSON objects; getView reads each one's "title" and remove reads its "id".
     */
    private final List<JSONObject> mItems = new ArrayList<>();
    private HttpRequester mHttpRequester;
    private EmptyView mEmptyView;
    /**
     * Read by getView on every bind, so a notifyDataSetChanged after changing it updates all
     * visible rows at once.
     */
    private boolean mEditing;
    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, which is why the title, visibility and click listener are
            // all set again on every bind; the listener then always targets the row's current
            // item.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favourite, parent, false);
            final JSONObject item = mItems.get(position);
            ((TextView) view.findViewById(R.id.favourite_title)).setText(item.getString("title"));
            View delete = view.findViewById(R.id.favourite_delete);
            delete.setVisibility(mEditing ? View.VISIBLE : View.GONE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(item);
                }
            });
            return view;
        }
    };

    public static FavouriteListFragment newInstance(String kind) {
        Bundle args = new Bundle();
        args.putString("kind", kind);
        FavouriteListFragment fragment = new FavouriteListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notify_likes, container, false);
        mEmptyView = root.findViewById(R.id.view_list_empty_layout);
        ((ListView) root.findViewById(R.id.lv_list)).setAdapter(mAdapter);
        // The tag joins the class name and this instance's hash code, so each fragment instance
        // keeps its own requests apart from other instances'.
        mHttpRequester = new HttpRequester(getClass().getName() + hashCode());
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, not once, so changes made while the tab was hidden show when it
        // returns.
        load();
    }

    /** Edit mode on or off: the rows show their remove button. */
    public void showFlag(boolean editing) {
        mEditing = editing;
        mAdapter.notifyDataSetChanged();
    }

    private void load() {
        mHttpRequester.httpGetStr(ApiHosts.apiHost + "/favourites/list/" + getArguments().getString("kind"),
                CommonUtils.getHeaders(getContext()), false, new HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        // Cleared before parsing, so a malformed body leaves an empty list, not a
                        // stale one, and the empty view is shown below.
                        mItems.clear();
                        try {
                            mItems.addAll(JSON.parseObject(response).getJSONArray("data").toJavaList(JSONObject.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The response may arrive after the view is gone; mItems is still updated,
                        // but the adapter and the empty view are left alone then.
                        if (getView() == null) return;
                        mAdapter.notifyDataSetChanged();
                        if (mItems.isEmpty()) {
                            mEmptyView.onEmpty(getString(R.string.fav_empty));
                        } else {
                            mEmptyView.show(false);
                        }
                    }
                });
    }

    private void remove(final JSONObject item) {
        mHttpRequester.httpStr(Request.Method.POST, ApiHosts.apiHost + "/favourites/destroy/" + item.getString("id"), null,
                CommonUtils.getHeaders(getContext()), new HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        // Runs only after the server has accepted the delete; the list is not
                        // reloaded, just the one entry taken out, and the event tells other
                        // listeners that the favourites changed.
                        mItems.remove(item);
                        mAdapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new FavouriteListChangedEvent());
                    }
                }, false, null);
    }
}
