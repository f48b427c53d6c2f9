/*
 * Starts the app in language mode 1 with no country team saved, then opens the feed tab. It finds
 * the visible CupFeedFragment and checks the hub's CupAdapter rows by their item type. It clicks
 * the team head, builds SelectCupTeamActivity from the captured intent under its own controller,
 * and checks the grid header's position. It saves a screenshot, picks the sixth cell, presses done
 * and checks that the saved team is "902". tearDown destroys the picker, stops the app, cancels
 * queued WorkManager work and sets the static AppGlobals.enablePush back to true.
 */
package com.quaderel.news.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import com.quaderel.news.AppStart;
import com.quaderel.news.AppStartTest;
import com.quaderel.news.MainActivity;
import com.quaderel.news.R;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.feed.activity.SelectCupTeamActivity;
import com.quaderel.news.feed.adapter.CupAdapter;
import com.quaderel.news.feed.fragment.CupFeedFragment;
import com.quaderel.news.feed.model.CupUiModel;
import com.quaderel.news.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Job 11, from the app's start in the language mode without push: the feed tab is the World Cup hub with the day's
 * matches, news and the group table; its team head picks a national team (/worldcup/countrylist, /worldcup/setmyteam).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldCupTest {
    private Context mContext;
    /**
     * The picker is started only as an intent, so the test builds it and must destroy it itself.
     * It stays null if the test fails before that.
     */
    private ActivityController<SelectCupTeamActivity> mPicker;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // Clears any saved country team, so the "902" checked at the end can only come from this
        // pick.
        PreferenceUtil.saveCountryTeam(mContext, null);
        // the home screen turns push off in this language mode (MainActivity.setupTab)
        PreferenceUtil.putInt(mContext, "language_mode", 1);
    }

    @After
    public void tearDown() {
        if (mPicker != null) {
            mPicker.pause().stop().destroy();
        }
        AppStart.stop();
        WorkManager.getInstance(mContext).cancelAllWork();
        // The home screen turns this static flag off in language mode 1, so it is set back for the
        // tests that follow.
        AppGlobals.enablePush = true;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Linear scan that returns the index of the first row with the given type, or -1 when no row
     * has it.
     */
    private static int find(CupAdapter adapter, int itemType) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).itemType == itemType) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void feedTabIsTheCupHubAndItsTeamHeadPicksANationalTeam() throws Exception {
        MainActivity main = AppStart.home();
        // In this mode the news tab is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.news).getVisibility());
        main.findViewById(R.id.feed_layout).performClick();
        final CupFeedFragment[] hub = new CupFeedFragment[1];
        // The hub fragment is added asynchronously, so the fragment list is scanned again on every
        // poll. The wait ends only when a visible CupFeedFragment has rows.
        AppStart.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof CupFeedFragment && f.isVisible()) {
                    hub[0] = (CupFeedFragment) f;
                }
            }
            return hub[0] != null && hub[0].getAdapterCount() > 0;
        });
        AppStart.waitForText(main.getWindow().getDecorView(), main.getString(R.string.world_cup));
        RecyclerView list = hub[0].getView().findViewById(R.id.recyclerview);
        CupAdapter adapter = (CupAdapter) list.getAdapter();
        // the team head, the day's matches, the news, the group table and the scorers
        assertEquals(14, adapter.getItem(0).itemType);
        // The type-11 row carries the day's schedule of three matches.
        assertEquals(3, adapter.getItem(find(adapter, 11)).schedule.size());
        assertEquals("The late header from every angle", adapter.getItem(find(adapter, 13)).news.title);
        CupUiModel leader = adapter.getItem(find(adapter, 2));
        assertEquals("Northland", leader.stats.mDataModel.team_name);
        assertEquals(-1, leader.stats.matchLevelType);
        // The scorer checked is in the row straight after the first type-15 row.
        assertEquals("A. Striker", adapter.getItem(find(adapter, 15) + 1).goals.data.person_name);

        // the team head opens the picker
        layout(list);
        // Rows exist only after the layout above. The click lands on the head's R.id.linear child,
        // not on the row itself.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linear).performClick();
        // Robolectric does not launch the started activity, so its intent is read and built by
        // hand two lines down.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectCupTeamActivity.class.getName(), next.getComponent().getClassName());
        mPicker = Robolectric.buildActivity(SelectCupTeamActivity.class, next).setup();
        GridView grid = mPicker.get().findViewById(R.id.gridview);
        // Waits for more than eight grid children, so that cell 5, which is clicked below, exists
        // and more than one row is laid out.
        AppStart.waitFor(() -> grid.getChildCount() > 8);
        // the header's text lies above the first row of teams (saved in target/cup/picker.png)
        TextView header = AppStart.findText(grid, mPicker.get().getString(R.string.select_cup_team));
        int[] text = new int[2], cell = new int[2];
        header.getLocationOnScreen(text);
        grid.getChildAt(4).getLocationOnScreen(cell);
        // Compares screen y positions: the header's bottom (text[1] + height) must not fall below
        // the top of cell 4, the first team cell after the header's row of four.
        assertTrue(header.getHeight() > 0 && grid.getChildAt(4).isShown() && text[1] + header.getHeight() <= cell[1]);
        AppStartTest.save(mPicker.get().getWindow().getDecorView(), new File("target/cup/picker.png"));
        // the header takes the first row of four cells: Southland is the grid's sixth cell
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        mPicker.get().findViewById(R.id.done).performClick();
        // Done saves the pick and finishes the picker, and the saved team is read only after that.
        AppStart.waitFor(() -> mPicker.get().isFinishing());
        assertNotNull(PreferenceUtil.getCountryTeam(mContext));
        assertEquals("902", PreferenceUtil.getCountryTeam(mContext).team_id);
    }
}
