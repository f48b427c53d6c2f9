/*
 * Covers several static helpers of CommonUtils against Robolectric's application context. The
 * helpers split scheme paths, schedule a local notification as an alarm, keep a capped list of
 * push records on the device, and read or clear the signed-in user's token. Storage-backed checks
 * start from a fresh application, so the first reads find nothing saved.
 */
package com.quaderel.news.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.quaderel.news.common.model.LocalNotificationModel;
import com.quaderel.news.entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Scheme paths: splitPath always gives {type, target}; splitString every segment. */
    @Test
    public void splitsSchemePaths() {
        // splitPath cuts only at the first slash, so "news/123/x" keeps "123/x" as the target, and
        // "home" has no slash and gets an empty target.
        assertArrayEquals(new String[]{"news", "123"}, CommonUtils.splitString("news/123"));
        assertArrayEquals(new String[]{"news", "123/x"}, CommonUtils.splitPath("news/123/x"));
        assertArrayEquals(new String[]{"home", ""}, CommonUtils.splitPath("home"));
        // quaderel:///race/42: the type after the leading slash
        assertArrayEquals(new String[]{"race", "42"}, CommonUtils.splitPath("/race/42"));
    }

    /** A local notification becomes an alarm at push_time carrying the model for the receiver. */
    @Test
    public void localNotificationScheduledAsAlarm() {
        LocalNotificationModel model = new LocalNotificationModel();
        model.id = 7;
        // push_time is given in seconds.
        model.push_time = 2000000000L;
        model.title = "Kickoff";
        model.scheme = "quaderel://match/1";
        CommonUtils.scheduleLocalNotification(context, model);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm time is push_time in milliseconds: 2000000000 × 1000 = 2000000000000.
        assertEquals(2000000000000L, alarm.getTriggerAtMs());
        // The alarm's PendingIntent is read back through its shadow to get the broadcast intent it
        // wraps.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(CommonUtils.ACTION_ALARM_TASK, intent.getAction());
        // The model travels as parcel bytes in the "DATA" extra and is rebuilt with its CREATOR.
        LocalNotificationModel back = CommonUtils.unmarshall(intent.getByteArrayExtra("DATA"), LocalNotificationModel.CREATOR);
        assertEquals(7, back.id);
        assertEquals("Kickoff", back.title);
        assertEquals("quaderel://match/1", back.scheme);
        // Null bytes give a null model rather than an exception.
        assertNull(CommonUtils.unmarshall(null, LocalNotificationModel.CREATOR));
    }

    /** Push events are kept on the device (newest last, at most MAX_PUSH_RECORDS); a kept one counts 1. */
    @Test
    public void pushRecordsKeptNewestLast() {
        // A fresh device has no cached record.
        assertNull(CommonUtils.getCachedRecord(context));
        // The loop runs from 0 to MAX_PUSH_RECORDS inclusive, one more insert than the cap, and
        // each insert reports 1.
        for (int i = 0; i <= CommonUtils.MAX_PUSH_RECORDS; i++) {
            assertEquals(1, CommonUtils.insertPushRecord(context, "airship_job", "quaderel://news/" + i, "OPENED", "p" + i, null, 0, i));
        }
        assertEquals(CommonUtils.MAX_PUSH_RECORDS, CommonUtils.getPushRecords(context).size());
        // The extra insert pushes out the oldest, p0, so the list starts at p1 and ends at p
        // followed by MAX_PUSH_RECORDS.
        assertEquals("p1", CommonUtils.getPushRecords(context).get(0).pushId);
        assertEquals("p" + CommonUtils.MAX_PUSH_RECORDS, CommonUtils.getPushRecords(context).get(CommonUtils.MAX_PUSH_RECORDS - 1).pushId);
    }

    /** A saved user with a token is signed in and its token goes with requests; signing out drops both. */
    @Test
    public void signedInUserTokenInHeaders() {
        // A fresh application has no saved user, so requests carry no token.
        assertFalse(CommonUtils.isLogin(context));
        assertFalse(CommonUtils.getHeaders(context).containsKey("access_token"));
        UserEntity user = new UserEntity();
        user.id = "5";
        user.access_token = "tok";
        PreferenceUtil.saveUser(context, user);
        assertTrue(CommonUtils.isLogin(context));
        // The saved id "5" is a string, and getUserId returns it as the number 5.
        assertEquals(5, CommonUtils.getUserId(context));
        assertEquals("tok", CommonUtils.getHeaders(context).get("access_token"));
        // Passing false asks for headers without the token even while signed in.
        assertFalse(CommonUtils.getHeaders(context, false).containsKey("access_token"));
        CommonUtils.clearLoginInfo(context);
        assertFalse(CommonUtils.isLogin(context));
        assertFalse(CommonUtils.getHeaders(context).containsKey("access_token"));
    }
}
