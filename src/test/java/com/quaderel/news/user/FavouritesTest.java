/*
 * Signs a user in, adds two favourites directly over HTTP, then opens the favourites screen and
 * checks three things: its first pager page lists one entry, the title bar's right button turns on
 * edit mode, and the row's delete control empties the list. The static helpers signIn and waitFor
 * come from EmailLoginTest. waitFor polls a condition, so each asynchronous load finishes before
 * the assertion that follows it.
 */
package com.quaderel.news.user;

import static com.quaderel.news.user.EmailLoginTest.signIn;
import static com.quaderel.news.user.EmailLoginTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alnodor.news.core.scheme.MyCollectionSchemer;
import com.quaderel.news.AppStart;
import com.quaderel.news.R;
import com.quaderel.news.user.activity.FavouriteListActivity;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

/** Favourites (af://my_collection): the news tab lists the user's favourite; in edit mode it can be removed. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    /**
     * JUnit applies this rule around each test method, so each test gets its own run of it.
     */
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void favouriteListedThenRemovedInEditMode() throws Exception {
        signIn("alice", "secret1");
        // alice kept article 1 (news) and 3 (video) earlier
        favourite(1);
        // Two favourites are created, but page 0 is expected to list only one of them.
        favourite(3);

        FavouriteListActivity favourites = Robolectric.buildActivity(FavouriteListActivity.class,
                new MyCollectionSchemer().toIntent(mContext)).setup().get();
        ViewPager pager = favourites.findViewById(R.id.base_tournament_container);
        // A one-element array lets the lambda given to waitFor store the list it finds, since a
        // plain local would have to be effectively final.
        ListView[] news = new ListView[1];
        // The lookup runs inside the condition, so the array holds the list that satisfied it when
        // the count reached 1.
        waitFor(() -> (news[0] = (ListView) pager.getChildAt(0).findViewById(R.id.lv_list)).getAdapter().getCount() == 1);
        View row = news[0].getAdapter().getView(0, null, news[0]);
        assertEquals("City win the derby in the last minute",
                ((TextView) row.findViewById(R.id.favourite_title)).getText().toString());

        // The row is built again after this click because the earlier row view was made before
        // edit mode was on.
        favourites.findViewById(R.id.title_view_right).performClick();
        row = news[0].getAdapter().getView(0, null, news[0]);
        assertEquals(View.VISIBLE, row.findViewById(R.id.favourite_delete).getVisibility());
        row.findViewById(R.id.favourite_delete).performClick();
        waitFor(() -> news[0].getAdapter().getCount() == 0);
        assertEquals(0, news[0].getAdapter().getCount());
    }

    /**
     * POSTs to /favourites/create/{id} with the signed-in user's access_token header, so signIn
     * must have run first; any status other than 200 fails the test.
     */
    private void favourite(int id) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + "/favourites/create/" + id).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("access_token", PreferenceUtil.getUser(mContext).getAccess_token());
        assertEquals(200, c.getResponseCode());
    }
}
