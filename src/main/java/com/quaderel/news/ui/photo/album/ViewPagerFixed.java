package com.quaderel.news.ui.photo.album;

import android.content.Context;
import android.util.AttributeSet;

import com.quaderel.news.view.MyViewPager;

/**
 * The album's pager: the touch-safe MyViewPager under the name the album's layout uses.
 */
public class ViewPagerFixed extends MyViewPager {

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
