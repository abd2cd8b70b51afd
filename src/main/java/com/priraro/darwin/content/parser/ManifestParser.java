/*
 * Turns the feed's manifest JSON into an IssueManifest. Gson maps the array onto ManifestItemItem
 * records, and each date is parsed as ISO-8601 in UTC. Each record then becomes one of two
 * ManifestItem shapes, and the immutable list keeps the feed's order.
 */
package com.priraro.darwin.content.parser;

import com.priraro.darwin.model.IssueManifest;
import com.priraro.darwin.model.ManifestItem;
import com.priraro.darwin.model.json.ManifestItemItem;
import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;

import java.io.Reader;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Reads the feed's manifest, a JSON array of items, newest first.
 */
public class ManifestParser {

    public static IssueManifest parse(Reader reader) {
        // Gson reads the whole array in one pass, so the reader is consumed to its end before any
        // item is converted.
        ManifestItemItem[] items = new Gson().fromJson(reader, ManifestItemItem[].class);
        ImmutableList.Builder<ManifestItem> builder = new ImmutableList.Builder<>();
        for (ManifestItemItem item : items) {
            DateTime date = parseDate(item.issueDate);
            // isIssue picks the shape: an issue keeps its nid and checksum, while any other item
            // keeps a title and message for display instead.
            builder.add(item.isIssue()
                    ? new ManifestItem(date, item.bundleUri, item.nid, item.nodeChild, item.issueChecksum)
                    : new ManifestItem(date, item.bundleUri, item.title, item.message, item.nodeChild));
        }
        return new IssueManifest(builder.build());
    }

    /**
     * Issue dates are read in UTC, so a manifest item and its bundle give equal dates.
     */
    public static DateTime parseDate(String date) {
        // An offset in the string is honoured while parsing, and the result is then shown in UTC,
        // so "2020-01-02T01:00+02:00" becomes 2020-01-01T23:00Z.
        return ISODateTimeFormat.dateTimeParser().withZoneUTC().parseDateTime(date);
    }
}
