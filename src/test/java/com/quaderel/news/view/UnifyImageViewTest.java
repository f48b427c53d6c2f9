/*
 * Checks that the image view measures its height as an exact width divided by its aspect ratio
 * when the height is unconstrained.
 */
package com.quaderel.news.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnifyImageViewTest {

    @Test
    public void heightFollowsWidthByAspectRatio() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnifyImageView view = new UnifyImageView(activity);
        view.setAspectRatio(1.6f);
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(320, view.getMeasuredWidth());
        // 320 / 1.6 = 200, with the width kept at the exact 320 passed in.
        assertEquals(200, view.getMeasuredHeight());
    }
}
