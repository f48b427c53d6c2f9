/*
 * Replays what the Airship SDK does with an arriving push, because no real push reaches a
 * Robolectric test. The app's AFNotificationFactory builds the notification, the test posts it
 * through NotificationManager, then broadcasts the SDK's push-received intent and afterwards its
 * notification-opened intent. After each broadcast the test expects a new entry in CommonUtils'
 * push records. On open it also expects an activity started for the push's url. Both intents are
 * addressed the way the SDK addresses them: to this package, with the package name as category.
 */
package com.quaderel.news.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import com.quaderel.news.util.CommonUtils;
import com.urbanairship.AirshipReceiver;
import com.urbanairship.push.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A push shows as the app's notification (title, big text) and is recorded; tapping it opens the
 * link it carries, which EmptySplashActivity handles.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /** What the Airship SDK does with an arriving push (none can arrive here): the app's factory builds it, the SDK posts it and tells the app's receiver. */
    private static Intent deliver(Context context, Bundle push, int id) {
        // The factory reads title and alert from the PushMessage wrapping the bundle. The same id
        // becomes the notification id, so the shadow lookup below finds it.
        Notification notification = new AFNotificationFactory(context).createNotification(new PushMessage(push), id);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
        // EXTRA_NOTIFICATION_POSTED set to true tells the receiver that the notification is
        // already shown.
        return airshipBroadcast(context, AirshipReceiver.ACTION_PUSH_RECEIVED, push, id)
                .putExtra(AirshipReceiver.EXTRA_NOTIFICATION_POSTED, true);
    }

    private static Intent airshipBroadcast(Context context, String action, Bundle push, int id) {
        // Setting the package and adding it as a category limits delivery to this app's receivers
        // that filter on that category.
        return new Intent(action).setPackage(context.getPackageName()).addCategory(context.getPackageName())
                .putExtra(PushMessage.EXTRA_PUSH_MESSAGE_BUNDLE, push)
                .putExtra(AirshipReceiver.EXTRA_NOTIFICATION_ID, id);
    }

    @Test
    public void pushShowsNotificationAndTapOpensItsLink() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle push = new Bundle();
        push.putString(PushMessage.EXTRA_TITLE, "Transfer news");
        push.putString(PushMessage.EXTRA_ALERT, "City sign a new striker on a five-year deal");
        push.putString("url", "quaderel://news/2");
        // This message id is what the push record stores as pushId, which is checked below.
        push.putString("google.message_id", "m-1");

        // sendBroadcast only queues the intent; the idle that follows dispatches it to the
        // receiver on the main looper.
        app.sendBroadcast(deliver(app, push, 7));
        shadowOf(Looper.getMainLooper()).idle();

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertNotNull(shown);
        // The title comes from EXTRA_TITLE. The alert text is expected as the big-text style
        // content.
        assertEquals("Transfer news", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("City sign a new striker on a five-year deal", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        List<CommonUtils.PushRecord> records = CommonUtils.getPushRecords(app);
        // Only the newest record is checked, so records written before this push do not affect the
        // test.
        assertEquals("RECEIVED", records.get(records.size() - 1).action);
        assertEquals("m-1", records.get(records.size() - 1).pushId);

        app.sendBroadcast(airshipBroadcast(app, AirshipReceiver.ACTION_NOTIFICATION_OPENED, push, 7));
        shadowOf(Looper.getMainLooper()).idle();

        // Returns the intent the receiver passed to startActivity when the open was handled.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("quaderel://news/2", opened.getDataString());
        // The Notifi extra marks the start as coming from a notification.
        assertTrue(opened.getBooleanExtra("Notifi", false));
        ResolveInfo handler = app.getPackageManager().resolveActivity(opened, 0);
        // targetActivity is set only when the intent resolves to an activity-alias, so this checks
        // that the link reaches an alias pointing at EmptySplashActivity.
        assertEquals("com.quaderel.news.EmptySplashActivity", handler.activityInfo.targetActivity);
        // records was read before the open, so index records.size() is the first entry added after
        // RECEIVED.
        assertEquals("OPENED", CommonUtils.getPushRecords(app).get(records.size()).action);
    }
}
