/*
 * Formats a day number with its English ordinal suffix.
 */
package com.priraro.darwin.util;

/**
 * Day of month with its English ordinal suffix, e.g. 1st, 12th, 23rd.
 */
public final class DateFormatter {

    /**
     * Indexed by the day's last digit.
     */
    private static final String[] SUFFIXES = {"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};

    private DateFormatter() { }

    public static String formatDay(int day) {
        final int tens = day % 100;
        // Example: 112 has tens 12, so it gives "112th"; 21 takes index 1 and gives "21st". A
        // negative day gives a negative index and throws.
        return day + (tens >= 11 && tens <= 13 ? "th" : SUFFIXES[day % 10]);
    }
}
