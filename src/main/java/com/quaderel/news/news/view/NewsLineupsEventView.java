/*
 * Holds placement data for one lineup event marker: the home or away side, an x/y position and
 * which corner the event sits at. It draws nothing and only stores and returns these values.
 */
package com.quaderel.news.news.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class NewsLineupsEventView extends LinearLayout {

    private String mPlace;
    private int mPositionX;
    private int mPositionY;

    private int mEventPosition;

    public final static int EVENT_RIGHT_TOP = 1;
    public final static int EVENT_RIGHT_BOTTOM = 2;

    public final static String PLACE_HOME = "home";
    public final static String PLACE_AWAY = "away";

    public NewsLineupsEventView(Context context) {
        this(context, null);
    }

    public NewsLineupsEventView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsLineupsEventView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPosition(int px, int py) {
        mPositionX = px;
        mPositionY = py;
    }

    public void setEventPosition(int eventPosition) {
        // Values other than EVENT_RIGHT_TOP and EVENT_RIGHT_BOTTOM are ignored, so the field keeps
        // its last valid value, or 0 if none was ever set.
        if(eventPosition < EVENT_RIGHT_TOP || eventPosition > EVENT_RIGHT_BOTTOM) {
            return;
        }
        mEventPosition = eventPosition;
    }

    public void setPlace(String place) {
        mPlace = place;
    }

    public boolean isAway() {
        // Returns true only for exactly "away". Null, empty, "home" and any other text count as
        // not away.
        return !TextUtils.isEmpty(mPlace) && mPlace.equals(NewsLineupsEventView.PLACE_AWAY);
    }

    public int getPositionX() {
        return mPositionX;
    }

    public int getPositionY() {
        return mPositionY;
    }

    public int getEventPosition() {
        return mEventPosition;
    }
}
