package com.iflytek.utils.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Dates and durations as the screens show them. */
public final class DateUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
    /** Day of each month from which the next sign starts (Jan 20 Aquarius ... Dec 22 Capricorn). */
    private static final int[] SIGN_START_DAY = {20, 19, 21, 20, 21, 21, 23, 23, 23, 24, 23, 22};

    private DateUtils() {
    }

    /** text read with pattern, or null when it does not match. */
    public static Date parse(String text, String pattern) {
        if (text == null) return null;
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date parseDate(String text, String pattern) {
        return parse(text, pattern);
    }

    /** Full years from birthday to now; 0 when either is missing. */
    public static int getAge(Date birthday, Date now) {
        if (birthday == null || now == null) return 0;
        Calendar from = Calendar.getInstance();
        from.setTime(birthday);
        Calendar to = Calendar.getInstance();
        to.setTime(now);
        int age = to.get(Calendar.YEAR) - from.get(Calendar.YEAR);
        if (to.get(Calendar.MONTH) < from.get(Calendar.MONTH) || (to.get(Calendar.MONTH) == from.get(Calendar.MONTH)
                && to.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH))) age--;
        return Math.max(age, 0);
    }

    public static int calculateAge(Date birthday, Date now) {
        return getAge(birthday, now);
    }

    /** The date as yyyy-MM-dd; "" for null. */
    public static String format(Date date) {
        return date == null ? "" : new SimpleDateFormat(DATE_PATTERN, Locale.US).format(date);
    }

    public static String formatDate(Date date) {
        return format(date);
    }

    /** Now, in the given pattern. */
    public static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    public static String getConstellation(Date date) {
        if (date == null) return "";
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int month = c.get(Calendar.MONTH);
        int index = c.get(Calendar.DAY_OF_MONTH) < SIGN_START_DAY[month] ? month : (month + 1) % 12;
        return CONSTELLATIONS[index];
    }

    /** Milliseconds as mm:ss. */
    public static String formatTime(int ms) {
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatDuration(int ms) {
        return formatTime(ms);
    }
}
