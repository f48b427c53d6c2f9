/*
 * Checks TimeUtils' conversion of server times, given in UTC, to local strings. The default zone
 * and locale are fixed so that each expected string is exact.
 */
package com.quaderel.news.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {
    private TimeZone mZone;
    private Locale mLocale;

    /**
     * Shanghai is UTC+8 with no daylight saving, and US formatting fixes the AM/PM output.
     */
    @Before
    public void setUp() {
        mZone = TimeZone.getDefault();
        mLocale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        Locale.setDefault(Locale.US);
    }

    /**
     * The default zone and locale are JVM-wide, so they are restored for tests that run after this
     * one.
     */
    @After
    public void tearDown() {
        TimeZone.setDefault(mZone);
        Locale.setDefault(mLocale);
    }

    /** Server kickoff times are UTC; screens show them in local time, across midnight too. */
    @Test
    public void kickoffShownInLocalTime() {
        // 18:00 UTC plus 8 hours is 02:00 on the next day, so the date also moves from 05-01 to
        // 05-02.
        assertEquals("2020-05-02 02:00:00", TimeUtils.localTime("2020-05-01 18:00:00"));
        assertEquals("2020-05-02", TimeUtils.formatDate("2020-05-01 18:00:00"));
        assertEquals("02:00", TimeUtils.formatMatchTime("2020-05-01 18:00:00", false, true, true, false));
        // The US locale gives a 12-hour time without a leading zero.
        assertEquals("2:00 AM", TimeUtils.formatStartTime("2020-05-01 18:00:00", false));
        // This format puts day before month, so 2 May shows as "02/05".
        assertEquals("02/05 02:00", TimeUtils.formatKickoffTime(null, "2020-05-01 18:00:00", true));
        // A string that cannot be parsed comes back unchanged.
        assertEquals("bad", TimeUtils.localTime("bad"));
    }

    /** Unix times below 10^11 are seconds, larger ones milliseconds. */
    @Test
    public void secondsAndMillisAreTheSameTime() {
        // 1588356000 is below 10^11 and is read as seconds, so it is the same instant as
        // 1588356000000 milliseconds.
        assertEquals(TimeUtils.formatDateTime(1588356000L), TimeUtils.formatDateTime(1588356000000L));
        // 1588356000 seconds is 2020-05-01 18:00 UTC, which is 02:00 on 2 May in Shanghai.
        assertEquals("2020-05-02 02:00:00", TimeUtils.formatDateTime(1588356000L));
        // parseTime returns milliseconds for a text value given in seconds.
        assertEquals(1588356000000L, TimeUtils.parseTime("1588356000"));
    }
}
