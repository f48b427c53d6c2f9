/*
 * Checks that a pager in a right-to-left locale shows logical page indexes through getCurrentItem
 * while its listeners receive mirrored raw positions, and that the tab row maps a raw position
 * back to the matching tab. With 5 pages, logical index i corresponds to raw position 4 - i.
 */
package com.quaderel.news.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quaderel.news.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RtlViewPagerTest {

    @Test
    public void rightToLeftPagerMirrorsTabPositions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the app's language is Arabic
        PreferenceUtil.saveLocationCode(activity, "ar");
        // The location code is saved before the pager is built, so the right-to-left setting is
        // already stored when the adapter arrives.
        RtlViewPager pager = new RtlViewPager(activity);
        final List<Integer> selected = new ArrayList<>();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps every position passed to listeners, in order, so the test can see the raw
                // values rather than the ones getCurrentItem reports.
                selected.add(position);
            }
        });
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 5;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = new View(container.getContext());
                container.addView(view);
                return view;
            }
        });
        // the first tab is the last page
        assertEquals(0, pager.getCurrentItem());
        // Selecting logical page 0 of 5 reports raw position 5 - 1 - 0 = 4.
        assertEquals(Arrays.asList(4), selected);

        pager.setCurrentItem(1, false);
        assertEquals(1, pager.getCurrentItem());
        // Logical page 1 reports raw position 5 - 1 - 1 = 3.
        assertEquals(3, (int) selected.get(selected.size() - 1));

        // the tab row marks the tab of that page
        TabItemLayout tabs = new TabItemLayout(activity);
        tabs.setupData(Arrays.asList("a", "b", "c", "d", "e"), 0);
        // Given raw position 3 of 5 tabs, the tab expected to be selected is 5 - 1 - 3 = 1.
        tabs.setRtlItemSelected(3);
        assertTrue(tabs.getTabItem(1).isSelected());
    }
}
