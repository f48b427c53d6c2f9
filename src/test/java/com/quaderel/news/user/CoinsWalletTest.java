/*
 * Opens the coins wallet on the stub server and waits until the total reads "120". It then checks
 * the list: two records plus the end-of-list footer.
 */
package com.quaderel.news.user;

import static com.quaderel.news.user.EmailLoginTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.AppStart;
import com.quaderel.news.R;
import com.quaderel.news.user.activity.AFCoinsWalletActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The coins wallet shows the total and the records of the server's last page (cursor "-1"). */
@RunWith(RobolectricTestRunner.class)
public class CoinsWalletTest {
    @Rule
    public final AppStart.Server mServer = new AppStart.Server();
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void walletShowsTotalAndRecords() throws Exception {
        // setup() runs the activity through create, start and resume, and that is what starts the
        // wallet's load.
        AFCoinsWalletActivity wallet = Robolectric.buildActivity(AFCoinsWalletActivity.class).setup().get();
        TextView count = wallet.findViewById(R.id.coins_count);
        // The total arrives asynchronously, so the test polls until it matches before asserting
        // it.
        waitFor(() -> "120".equals(count.getText().toString()));
        assertEquals("120", count.getText().toString());
        // The list's item count is read right after the total appears, without a wait of its own.
        RecyclerView list = wallet.findViewById(R.id.list);
        // two records and the "no more" footer
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
