/*
 * Handles raw touches on a view. Down records the point and presses the view, and cancel unpresses
 * it. Up unpresses it and, if the finger stayed within the touch slop and a team id is set, starts
 * the team page intent built from that id.
 */
package com.quaderel.news.listener;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.alnodor.news.core.scheme.TeamSchemer;

/**
 * Opens a team's page when the touched view is tapped (pressed and let go without moving). The
 * view shows its pressed state meanwhile; a drag is left to the list around it.
 */
public class TeamOnTouchListener implements View.OnTouchListener {

    private final String mTeamId;
    private final Context mContext;
    private float mDownX;
    private float mDownY;

    public TeamOnTouchListener(String teamId, Context context) {
        mTeamId = teamId;
        mContext = context;
    }

    // 0 is no team
    public TeamOnTouchListener(long teamId, Context context) {
        // Zero or a negative id becomes null, so taps on the view open nothing.
        this(teamId > 0 ? String.valueOf(teamId) : null, context);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                v.setPressed(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                break;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                int slop = ViewConfiguration.get(mContext).getScaledTouchSlop();
                // With a slop of 16 px, a release 10 px from the down point counts as a tap, while
                // one 16 px away does not.
                if (Math.abs(event.getX() - mDownX) < slop && Math.abs(event.getY() - mDownY) < slop && !TextUtils.isEmpty(mTeamId)) {
                    Intent intent = new TeamSchemer.SchemeRouterBuilder().teamId(mTeamId).build().toIntent(mContext);
                    if (intent != null) {
                        mContext.startActivity(intent);
                    }
                }
                break;
        }
        // Returning true consumes every event, so the view's own onTouchEvent does not run.
        return true;
    }
}
