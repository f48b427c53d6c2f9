/*
 * Checks that each of the title bar's four clickable views calls only its own listener method. The
 * clicks go left, title, right1, right, and the joined log must match that order exactly, so a
 * swapped or doubled callback fails the test.
 */
package com.quaderel.news.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.quaderel.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitleViewTest {

    @Test
    public void buttonsReportTheirOwnClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TitleView titleView = new TitleView(activity);
        final StringBuilder calls = new StringBuilder();
        titleView.setTitleViewListener(new TitleView.BaseTitleViewListener() {
            @Override
            public void onLeftClicked() {
                calls.append("left,");
            }

            @Override
            public void onRightClicked() {
                calls.append("right,");
            }

            @Override
            public void onRight1Clicked() {
                calls.append("right1,");
            }

            @Override
            public void onTitleClicked() {
                calls.append("title,");
            }
        });
        // Every button gets an image or a label before it is clicked: the left and right1 buttons
        // a drawable, the right one a text.
        titleView.setLeftButton(R.drawable.views_mark);
        titleView.setRightButton("Edit");
        titleView.setRight1Button(R.drawable.views_mark);
        titleView.setTitle("News");

        titleView.findViewById(R.id.title_view_left).performClick();
        titleView.findViewById(R.id.title_view_title).performClick();
        titleView.findViewById(R.id.title_view_right1).performClick();
        titleView.findViewById(R.id.title_view_right).performClick();

        // Trailing commas make each call a separate entry, so an extra or missing call changes the
        // string.
        assertEquals("left,title,right1,right,", calls.toString());
    }
}
