package com.quaderel.news.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times as the screens show them. Server times ("start_play", "created_at") are UTC text in
 * "yyyy-MM-dd HH:mm:ss" or unix time; they are shown in the device's time zone. A number below
 * 10^11 is taken as seconds, a larger one as milliseconds.
 */
public class TimeUtils {
    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    private static SimpleDateFormat format(String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(zone);
        return format;
    }

    private static SimpleDateFormat local(String pattern) {
        return format(pattern, TimeZone.getDefault());
    }

    static long toMillis(long time) {
        return time < 100000000000L ? time * 1000 : time;
    }

    /** A server time (UTC text or unix time) in milliseconds; -1 when it can't be read. */
    public static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) return -1;
        time = time.trim();
        if (time.matches("\\d+")) return toMillis(Long.parseLong(time));
        String[] patterns = {FULL, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                format.setLenient(false);
                return format.parse(time).getTime();
            } catch (ParseException ignored) {
            }
        }
        return -1;
    }

    /** A server time as a Date; null when it can't be read. */
    public static Date parseDate(String time) {
        long millis = parseTime(time);
        return millis < 0 ? null : new Date(millis);
    }

    /** A UTC server time as local "yyyy-MM-dd HH:mm:ss"; unreadable text comes back as it was. */
    public static String localTime(String time) {
        long millis = parseTime(time);
        if (millis < 0) return time;
        return local(FULL).format(new Date(millis));
    }

    public static String convertToLocal(String time) {
        return localTime(time);
    }

    /** The local date "yyyy-MM-dd" of a server time; "" when it can't be read. */
    public static String formatDate(String time) {
        long millis = parseTime(time);
        return millis < 0 ? "" : local("yyyy-MM-dd").format(new Date(millis));
    }

    /** A date as the screens show it ("dd/MM/yyyy"; "dd/MM" without the year). */
    public static String formatDate(String time, boolean withYear, boolean withTime, boolean is24Hour, boolean toLocal) {
        long millis = parseTime(time);
        if (millis < 0) return time == null ? "" : time;
        String pattern = withYear ? "dd/MM/yyyy" : "dd/MM";
        if (withTime) pattern += is24Hour ? " HH:mm" : " h:mm a";
        // Dates without a time are calendar days: shown as given, not moved to the local zone.
        TimeZone zone = toLocal ? TimeZone.getDefault() : TimeZone.getTimeZone("UTC");
        return format(pattern, zone).format(new Date(millis));
    }

    public static String formatDate(Context context, long millis) {
        return local("dd/MM/yyyy").format(new Date(millis));
    }

    /** Chat times: "HH:mm" today, else "yyyy-MM-dd HH:mm". */
    public static String formatTime(long time) {
        long millis = toMillis(time);
        String pattern = DateUtils.isToday(millis) ? "HH:mm" : "yyyy-MM-dd HH:mm";
        return local(pattern).format(new Date(millis));
    }

    /** As formatTime(long); "" for none. */
    public static String formatTime(Long time) {
        return time == null ? "" : formatTime(time.longValue());
    }

    public static String formatTimestamp(long time) {
        return formatTime(time);
    }

    /**
     * How long ago: "just now" under a minute, then minutes, hours and up to 7 days ago, after
     * that the date.
     */
    public static String formatTime(Context context, long time) {
        long millis = toMillis(time);
        long now = System.currentTimeMillis();
        long diff = now - millis;
        if (diff < DateUtils.MINUTE_IN_MILLIS && diff >= 0) {
            return DateUtils.getRelativeTimeSpanString(millis, now, 0).toString();
        }
        if (diff >= 0 && diff < 7 * DateUtils.DAY_IN_MILLIS) {
            return DateUtils.getRelativeTimeSpanString(millis, now, DateUtils.MINUTE_IN_MILLIS).toString();
        }
        return local("yyyy-MM-dd").format(new Date(millis));
    }

    public static String formatTimestamp(Context context, long time) {
        return formatTime(context, time);
    }

    /** A comment's time: relative (see formatTime(Context, long)) or local "yyyy-MM-dd HH:mm". */
    public static String formatTime(Context context, String time, boolean relative) {
        long millis = parseTime(time);
        if (millis < 0) return time == null ? "" : time;
        return relative ? formatTime(context, millis) : local("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    public static String formatCommentTime(Context context, String time, boolean relative) {
        return formatTime(context, time, relative);
    }

    /** A kickoff's local "HH:mm" in the given locale's digits. */
    public static String formatTime(String time, Locale locale) {
        long millis = parseTime(time);
        if (millis < 0) return time == null ? "" : time;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", locale == null ? Locale.getDefault() : locale);
        format.setTimeZone(TimeZone.getDefault());
        return format.format(new Date(millis));
    }

    /** A kickoff's local "dd/MM HH:mm" (or only the time). */
    public static String formatTime(Context context, String time, Locale locale, boolean timeOnly) {
        long millis = parseTime(time);
        if (millis < 0) return time == null ? "" : time;
        SimpleDateFormat format = new SimpleDateFormat(timeOnly ? "HH:mm" : "dd/MM HH:mm", locale == null ? Locale.getDefault() : locale);
        format.setTimeZone(TimeZone.getDefault());
        return format.format(new Date(millis));
    }

    private static String clock(boolean is24Hour) {
        return is24Hour ? "HH:mm" : "h:mm a";
    }

    /**
     * A kickoff in local time: the date part "dd/MM" (with the weekday when asked) and the time
     * part in the 24 or 12 hour clock.
     */
    public static String formatMatchTime(String time, boolean showDate, boolean showTime, boolean is24Hour, boolean showWeek) {
        long millis = parseTime(time);
        if (millis < 0) return time == null ? "" : time;
        StringBuilder pattern = new StringBuilder();
        if (showWeek) pattern.append("EEE ");
        if (showDate) pattern.append("dd/MM");
        if (showTime) {
            if (pattern.length() > 0) pattern.append(' ');
            pattern.append(clock(is24Hour));
        }
        return local(pattern.toString().trim()).format(new Date(millis));
    }

    public static String formatMatchTime(String time, boolean showDate, boolean showTime, boolean is24Hour) {
        return formatMatchTime(time, showDate, showTime, is24Hour, false);
    }

    public static String formatTimestamp(long time, boolean showDate, boolean showTime, boolean is24Hour, boolean showWeek) {
        return formatMatchTime(String.valueOf(toMillis(time)), showDate, showTime, is24Hour, showWeek);
    }

    /** A kickoff's local time of day. */
    public static String formatMatchTime(Context context, String time, boolean is24Hour) {
        return formatMatchTime(time, false, true, is24Hour, false);
    }

    /** The days from a match's kickoff (from) to another kickoff (time): a coming match's "Days"; "" when either is unknown. */
    public static String formatMatchTime(String from, String time) {
        long start = parseTime(from), millis = parseTime(time);
        return start < 0 || millis < 0 ? "" : String.valueOf(daysBetween(start, millis));
    }

    /** A match not yet started shows its local kickoff time. */
    public static String formatStartTime(Context context, String time, boolean is24Hour) {
        return formatMatchTime(time, false, true, is24Hour, false);
    }

    public static String formatStartTime(String time, boolean is24Hour) {
        return formatMatchTime(time, false, true, is24Hour, false);
    }

    /** Date and kickoff: "dd/MM HH:mm". */
    public static String formatKickoffTime(Context context, String time, boolean is24Hour) {
        return formatMatchTime(time, true, true, is24Hour, false);
    }

    public static String formatMatchDate(Context context, String time, boolean is24Hour) {
        return formatMatchTime(time, true, true, is24Hour, false);
    }

    public static String formatFixtureTime(Context context, String time, boolean is24Hour, boolean showWeek) {
        return formatMatchTime(time, true, true, is24Hour, showWeek);
    }

    /**
     * A day header for a local "yyyy-MM-dd ..." time: "Today", "Tomorrow", "Yesterday" (in the
     * app's language), else the weekday and date.
     */
    public static String dateHeader(Context context, String localTime) {
        if (TextUtils.isEmpty(localTime)) return "";
        Date date;
        try {
            date = local("yyyy-MM-dd").parse(localTime.split(" ")[0]);
        } catch (ParseException e) {
            return localTime;
        }
        long now = System.currentTimeMillis();
        long days = daysBetween(now, date.getTime());
        if (days >= -1 && days <= 1) {
            return DateUtils.getRelativeTimeSpanString(date.getTime(), startOfDay(now), DateUtils.DAY_IN_MILLIS).toString();
        }
        return local("EEEE dd/MM/yyyy").format(date);
    }

    public static String formatDateTitle(Context context, String localTime) {
        return dateHeader(context, localTime);
    }

    /** A hot-news day ("yyyy-MM-dd") as a header. */
    public static String formatDay(Context context, String day) {
        return dateHeader(context, day);
    }

    /** A saved local "yyyy-MM-dd HH:mm:ss" as "dd/MM/yyyy HH:mm"; "" for none. */
    public static String getFormattedTime(Context context, String localTime) {
        if (TextUtils.isEmpty(localTime)) return "";
        try {
            return local("dd/MM/yyyy HH:mm").format(local(FULL).parse(localTime));
        } catch (ParseException e) {
            return localTime;
        }
    }

    private static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static long daysBetween(long from, long to) {
        return Math.round((startOfDay(to) - startOfDay(from)) / (double) DateUtils.DAY_IN_MILLIS);
    }

    /** Unix seconds as local "yyyy-MM-dd HH:mm:ss". */
    public static String formatDateTime(long seconds) {
        return local(FULL).format(new Date(toMillis(seconds)));
    }

    /** Now as a UTC server time. */
    public static String getCurrentTime() {
        SimpleDateFormat format = new SimpleDateFormat(FULL, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** The local date offset days from today, "yyyy-MM-dd". */
    public static String getDate(int offsetDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, offsetDays);
        return local("yyyy-MM-dd").format(c.getTime());
    }

    public static String getOffsetDate(int offsetDays) {
        return getDate(offsetDays);
    }

    public static String getDateByOffset(int offsetDays) {
        return getDate(offsetDays);
    }

    public static Calendar getCalendar(Context context) {
        return Calendar.getInstance(TimeZone.getDefault(), LocaleUtil.getLocale(context));
    }

    public static TimeZone getTimeZone(Context context) {
        return TimeZone.getDefault();
    }

    /** The device's UTC offset as "+08:00". */
    public static String getTimeZone() {
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = offset < 0 ? '-' : '+';
        offset = Math.abs(offset);
        return String.format(Locale.US, "%c%02d:%02d", sign, offset / 60, offset % 60);
    }

    public static String getTimezoneId() {
        return TimeZone.getDefault().getID();
    }

    /** Whole years since a birth date; 0 when it can't be read. */
    public static int getAge(String birthday) {
        long millis = parseTime(birthday);
        if (millis < 0) return 0;
        Calendar birth = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        birth.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) age--;
        return Math.max(age, 0);
    }

    public static int getAgeFromBirthday(String birthday) {
        return getAge(birthday);
    }
}
