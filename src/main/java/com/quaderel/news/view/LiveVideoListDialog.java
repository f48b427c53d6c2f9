/*
 * The constructor sets the content view and builds the rows immediately, so setData works before
 * show(). setData copies the given sources into its own list and rebuilds every row. The marked
 * row is the one at position mSelected, which is fixed when the dialog is built. A tap dismisses
 * the dialog and passes that source and its position to onItemClicked.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.model.MatchLiveModel;
import com.quaderel.news.view.wheel.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a match's live sources by title; the one playing (selected) is marked. A tap closes the
 * list and hands the source to onItemClicked.
 */
public abstract class LiveVideoListDialog extends BaseDialog implements DialogInterface.OnCancelListener {
    private final List<MatchLiveModel> mList = new ArrayList<>();
    private final int mSelected;
    private final LinearLayout mListLayout;

    public LiveVideoListDialog(Context context, List<MatchLiveModel> list, int selected) {
        super(context);
        mSelected = selected;
        setContentView(R.layout.dialog_live_video_list);
        resetWidth();
        mListLayout = findViewById(R.id.live_video_list);
        setOnCancelListener(this);
        setData(list);
    }

    public void setData(List<MatchLiveModel> list) {
        // The sources are copied into the dialog's own list; a null list gives no rows.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        mListLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mList.size(); i++) {
            // Final copies are captured by each row's click listener, so every row reports its own
            // source and position.
            final int position = i;
            final MatchLiveModel model = mList.get(i);
            // Inflating with the parent but attachToRoot false gives the row its layout params;
            // the row is added explicitly below.
            TextView item = (TextView) inflater.inflate(R.layout.item_live_video_list, mListLayout, false);
            item.setText(model.title);
            // A selected value outside the list, such as -1, marks no row.
            item.setSelected(position == mSelected);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    onItemClicked(v, model, position);
                }
            });
            mListLayout.addView(item);
        }
    }

    public abstract void onItemClicked(View v, MatchLiveModel entity, int position);

    /**
     * Cancelling with back only closes the list; onItemClicked is not called.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
