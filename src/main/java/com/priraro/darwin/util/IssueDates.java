/*
 * Formats a date as yyyy-MM-dd in that date's own time zone.
 */
package com.priraro.darwin.util;

import org.joda.time.DateTime;

/**
 * Issue dates as the feed names them.
 */
public final class IssueDates {

    private IssueDates() { }

    public static String toIssueDate(DateTime date) {
        return date.toString("yyyy-MM-dd");
    }
}
