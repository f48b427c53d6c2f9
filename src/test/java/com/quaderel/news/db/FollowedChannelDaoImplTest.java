/*
 * Runs FollowedChannelDaoImpl against an in-memory Room database built from the test database
 * class. Setup makes Room run queries and transactions on the calling thread, so each write has
 * finished by the next line. LiveData results still arrive through the main looper, which the
 * tests idle explicitly. The first test covers inserts, REPLACE on channel_id, the sort order of
 * the live query and the IN-list delete. The second checks that replaceChannels overwrites a row
 * that is already stored.
 */
package com.quaderel.news.db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import com.quaderel.news.model.FollowedChannelModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The first commit's Room DAO code under Room 2.2's real names: rows go in through the insertion
 * adapter, come back sorted through a live query, and the IN-list delete takes them out again;
 * replacing the list overwrites a channel already stored.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowedChannelDaoImplTest {
    private FollowedChannelTestDatabase mDatabase;
    private FollowedChannelDaoImpl mDao;

    @Before
    public void setUp() {
        // A direct executor runs each submitted task at once on the caller, which makes Room's
        // background work synchronous for the test.
        Executor direct = Runnable::run;
        // allowMainThreadQueries is needed because the Robolectric test body runs on the main
        // thread, where Room otherwise rejects queries.
        mDatabase = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), FollowedChannelTestDatabase.class)
                .allowMainThreadQueries().setQueryExecutor(direct).setTransactionExecutor(direct).build();
        mDao = new FollowedChannelDaoImpl(mDatabase);
    }

    @After
    public void tearDown() {
        // Closing releases the in-memory database, so each test starts with an empty table.
        mDatabase.close();
    }

    /**
     * id is derived as channel_id times ten (channel 1 gives 10), so assertions can confirm that
     * non-key columns are read back.
     */
    private static FollowedChannelModel channel(int channelId, String type, String name, long sort) {
        FollowedChannelModel model = new FollowedChannelModel();
        model.channel_id = channelId;
        model.id = channelId * 10;
        model.type = type;
        model.name = name;
        model.sort = sort;
        return model;
    }

    @Test
    public void insertsQueriesAndDeletesThroughTheLiveQuery() {
        final List<List<FollowedChannelModel>> seen = new ArrayList<>();
        LiveData<List<FollowedChannelModel>> all = mDao.loadAll();
        // Every emitted list is recorded. Only the last one is asserted, because the initial empty
        // result and intermediate results also land here.
        all.observeForever(new Observer<List<FollowedChannelModel>>() {
            @Override
            public void onChanged(List<FollowedChannelModel> models) {
                seen.add(models);
            }
        });
        // Idling before the writes delivers the first value and lets the live query register with
        // the invalidation tracker.
        shadowOf(Looper.getMainLooper()).idle();

        mDao.insertChannels(Arrays.asList(channel(3, "team", "C", 30), channel(1, "team", null, 10),
                channel(2, "league", "B", 20)));
        // REPLACE keeps one row per channel_id
        mDao.insertChannel(channel(1, "team", "A", 5));
        // refreshVersionsSync makes the tracker notice the table change now. The idle that follows
        // delivers the re-run query to the observer.
        mDatabase.getInvalidationTracker().refreshVersionsSync();
        shadowOf(Looper.getMainLooper()).idle();

        // After the writes the stored rows are channel 1 (sort 5, name A, id 10), channel 2 (sort
        // 20, league) and channel 3 (sort 30), so the assertions expect ascending sort.
        List<FollowedChannelModel> rows = seen.get(seen.size() - 1);
        assertEquals(3, rows.size());
        assertEquals("A", rows.get(0).name);
        assertEquals(10, rows.get(0).id);
        assertEquals("league", rows.get(1).type);
        assertEquals(30, rows.get(2).sort);

        // The null entry is part of the delete's input; the result must still remove channels 1
        // and 3 and keep channel 2.
        mDao.deleteByChannelIds(Arrays.asList(1, null, 3));
        mDatabase.getInvalidationTracker().refreshVersionsSync();
        shadowOf(Looper.getMainLooper()).idle();
        rows = seen.get(seen.size() - 1);
        assertEquals(1, rows.size());
        assertEquals(2, rows.get(0).channel_id);
    }

    @Test
    public void replacingTheListOverwritesAChannelAlreadyStored() {
        mDao.insertChannel(channel(4, "team", "Old name", 40));
        // Channel 4 overlaps the stored row, so it should end up with the new name and sort 1,
        // ahead of channel 5 with sort 2.
        mDao.replaceChannels(Arrays.asList(channel(4, "team", "New name", 1), channel(5, "player", "E", 2)));

        LiveData<List<FollowedChannelModel>> all = mDao.loadAll();
        final List<List<FollowedChannelModel>> seen = new ArrayList<>();
        all.observeForever(seen::add);
        // This observer subscribes only after the writes, so its first emission already holds both
        // rows.
        shadowOf(Looper.getMainLooper()).idle();
        List<FollowedChannelModel> rows = seen.get(seen.size() - 1);
        assertEquals(2, rows.size());
        assertEquals("New name", rows.get(0).name);
        assertEquals(5, rows.get(1).channel_id);
    }
}
