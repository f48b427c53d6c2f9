/*
 * Checks FooterAdapter's extra last row and how the footer state changes the footer view.
 */
package com.quaderel.news.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.R;
import com.quaderel.news.adapter.FooterAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FooterAdapterTest {

    @Test
    public void footerFollowsTheRowsAndShowsTheLoadState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An anonymous subclass supplies two data rows.
        FooterAdapter adapter = new FooterAdapter(activity) {
            @Override
            public int getDataCount() {
                return 2;
            }
        };
        // Two data rows plus the footer make three items.
        assertEquals(3, adapter.getItemCount());
        // The footer sits at the index equal to the data count, here 2.
        assertTrue(adapter.isFooterPosition(2));
        assertEquals(FooterAdapter.TYPE_FOOTER, adapter.getItemViewType(2));

        RecyclerView.ViewHolder footer = adapter.onCreateViewHolder(new FrameLayout(activity), FooterAdapter.TYPE_FOOTER);
        // Footer state 3 binds the "no more" hint text.
        adapter.setFooterState(3);
        adapter.onBindViewHolder(footer, 2);
        assertEquals(activity.getString(R.string.views_footer_no_more),
                ((android.widget.TextView) footer.itemView.findViewById(R.id.footer_hint)).getText().toString());

        // Footer state 2 shows the progress view.
        adapter.setFooterState(2);
        adapter.onBindViewHolder(footer, 2);
        assertEquals(View.VISIBLE, footer.itemView.findViewById(R.id.footer_progress).getVisibility());

        // Footer state 6 hides the whole footer row.
        adapter.setFooterState(6);
        adapter.onBindViewHolder(footer, 2);
        assertEquals(View.GONE, footer.itemView.getVisibility());
    }
}
