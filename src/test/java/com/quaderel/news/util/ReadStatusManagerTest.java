/*
 * Checks ReadStatusManager's read marks against storage. Each test reloads the marks with init, so
 * the assertions see what was persisted rather than only what is in memory.
 */
package com.quaderel.news.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadStatusManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A mark survives a reload from storage; text and number ids are the same article. */
    @Test
    public void marksPersistAcrossInit() {
        // The manager is a shared instance, and init loads it from this test's fresh storage.
        ReadStatusManager manager = ReadStatusManager.getInstance();
        manager.init(context);
        assertFalse(manager.isRead("42"));
        // Marked as the number 42, then looked up below as the text "42" and as the number.
        manager.markRead(context, 42);
        manager.recordRead(context, "abc");
        // Reloading from storage shows that the marks were saved.
        manager.init(context);
        assertTrue(manager.isRead("42"));
        assertTrue(manager.isRead(42));
        assertTrue(manager.isReadById("abc"));
        assertFalse(manager.isRead("43"));
        // A null id counts as not read.
        assertFalse(manager.isRead((String) null));
    }

    /** Only the newest MAX_SIZE ids are kept; marking again makes an id newest. */
    @Test
    public void oldestMarksDropBeyondLimit() {
        ReadStatusManager manager = ReadStatusManager.getInstance();
        manager.init(context);
        // Marking "first" again moves it after "second".
        manager.markRead(context, "first");
        manager.markRead(context, "second");
        manager.markRead(context, "first");
        // These MAX_SIZE - 1 marks make MAX_SIZE + 1 distinct ids, so only the oldest, "second",
        // falls out.
        for (int i = 0; i < ReadStatusManager.MAX_SIZE - 1; i++) {
            manager.markRead(context, "n" + i);
        }
        manager.init(context);
        assertFalse(manager.isRead("second"));
        assertTrue(manager.isRead("first"));
        assertTrue(manager.isRead("n0"));
    }
}
