/*
 * Drives AppContentProvider through the application's ContentResolver under Robolectric, using the
 * URI constants the provider exposes. The first test inserts four news rows of type 1 with indexes
 * 1 to 4. It reads them back through the news, count and nextTop URIs, then clears everything
 * through the cache-delete URI. The second test registers an observer on the circle URI for user
 * 7, inserts through that URI and expects one notification and one stored row.
 */
package com.quaderel.news.db2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The provider of football.db answers through the app's content resolver: cached news are stored,
 * listed by index, counted per type, read from an offset on, and cleared with the cache; a circle
 * stored under a user's link tells that user's observers.
 */
@RunWith(RobolectricTestRunner.class)
public class AppContentProviderTest {

    /**
     * Only id and index vary between rows. type is fixed at 1, so the count query for type 1 sees
     * all four rows.
     */
    private static ContentValues news(int id, int index) {
        ContentValues v = new ContentValues();
        v.put("_id", id);
        v.put("type", 1);
        v.put("title", "News " + id);
        v.put("_news_index", index);
        v.put("redirect", true);
        return v;
    }

    @Test
    public void cachedNewsAreListedCountedAndCleared() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (int i = 1; i <= 4; i++) {
            // insert returns the new row's URI; a null result would mean the provider rejected the
            // values.
            assertNotNull(resolver.insert(AppContentProvider.NewsUris.newsUri, news(10 + i, i)));
        }

        // With 2 appended to the news URI the cursor holds two rows, and the first is News 11, the
        // row with _news_index 1.
        try (Cursor c = resolver.query(ContentUris.withAppendedId(AppContentProvider.NewsUris.newsUri, 2), null, null, null, null)) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("News 11", c.getString(c.getColumnIndex("title")));
        }
        // The appended 1 matches the type that news() gives every row, and the count in the first
        // column is 4.
        try (Cursor c = resolver.query(ContentUris.withAppendedId(AppContentProvider.NewsUris.countUri, 1), null, null, null, null)) {
            c.moveToFirst();
            assertEquals(4, c.getInt(0));
        }
        // the news after the first two: OFFSET needs a LIMIT in SQLite
        try (Cursor c = resolver.query(ContentUris.withAppendedId(AppContentProvider.NewsUris.nextTopUri, 2), null, null, null, null)) {
            // An offset of 2 skips ids 11 and 12, leaving 13 and 14, so the first row read is 13.
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals(13, c.getInt(c.getColumnIndex("_id")));
        }

        // The returned count only has to be at least the four rows inserted above.
        assertTrue(resolver.delete(AppContentProvider.deleteCacheUri, null, null) >= 4);
        // The plain news URI with no appended number must then return an empty cursor.
        try (Cursor c = resolver.query(AppContentProvider.NewsUris.newsUri, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void circleInsertedForAUserNotifiesThatUser() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        final int[] changes = {0};
        // notifyForDescendants is false, so only a notification for exactly the user-7 URI
        // increments the counter.
        resolver.registerContentObserver(ContentUris.withAppendedId(AppContentProvider.CoterieListUris.contentUri, 7), false,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        changes[0]++;
                    }
                });
        ContentValues circle = new ContentValues();
        circle.put("_id", 3);
        circle.put("groups_id", 12);
        circle.put("title", "Derby fans");
        assertNotNull(resolver.insert(ContentUris.withAppendedId(AppContentProvider.CoterieListUris.contentUri, 7), circle));
        // Idling drains any notification that was posted to the main looper before the counter is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changes[0]);
        // Querying the base circle URI with a groups_id selection shows the row was stored, even
        // though it was inserted through the user's URI.
        try (Cursor c = resolver.query(AppContentProvider.CoterieListUris.contentUri, null, "groups_id = ?", new String[]{"12"}, null)) {
            assertEquals(1, c.getCount());
        }
    }
}
