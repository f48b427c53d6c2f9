/*
 * A dialog built from a DataDTO passed to the constructor. onCreate puts the DTO's object name
 * into the message text and wires the follow and self buttons. onClick reports the tapped button
 * to the optional listener and then closes the dialog.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaderel.news.R;
import com.quaderel.news.model.TeamGuideFavoriteAlertModel;
import com.quaderel.news.view.wheel.BaseDialog;

/**
 * Offers to follow the team or player that the server suggests, or to pick favourites oneself.
 */
public class TeamFavoriteDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Must be non-null, because onCreate calls getObject_name on it.
     */
    private final TeamGuideFavoriteAlertModel.DataDTO mData;
    private final ConfirmDialogListener mListener;

    public TeamFavoriteDialog(Context context, TeamGuideFavoriteAlertModel.DataDTO data, ConfirmDialogListener listener) {
        super(context);
        mData = data;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_team_favorite);
        TextView content = findViewById(R.id.content);
        // The object name fills the placeholder in the views_team_favorite_content format string.
        content.setText(getContext().getString(R.string.views_team_favorite_content, mData.getObject_name()));
        findViewById(R.id.follow).setOnClickListener(this);
        findViewById(R.id.self).setOnClickListener(this);
        resetWidth();
    }

    /**
     * Tells the listener which button was tapped, then closes the dialog.
     */
    @Override
    public void onClick(View v) {
        // With no listener, a tap only closes the dialog.
        if (mListener != null) {
            if (v.getId() == R.id.follow) {
                mListener.onFollow(v);
            } else if (v.getId() == R.id.self) {
                mListener.onSelf(v);
            }
        }
        dismiss();
    }

    public interface ConfirmDialogListener {
        void onFollow(View v);

        void onSelf(View v);
    }
}
