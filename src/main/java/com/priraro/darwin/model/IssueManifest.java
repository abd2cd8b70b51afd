/*
 * Wraps an immutable list of manifest items and offers lookups over it, treating index 0 as the
 * most recent item. Items whose isIssue is true count as full issues. getAvailableIssues,
 * getItemWithDate and mostRecentFullIssue consider only those items, while mostRecentItem and
 * getAllItems see every item.
 */
package com.priraro.darwin.model;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

public class IssueManifest implements Serializable {

    private static final long serialVersionUID = 2519862113578118031L;

    private final ImmutableList<ManifestItem> manifestItems;

    public IssueManifest(ImmutableList<ManifestItem> manifestItems) {
        this.manifestItems = manifestItems;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IssueManifest that = (IssueManifest) o;

        return manifestItems.equals(that.manifestItems);
    }

    public ImmutableList<ManifestItem> getAllItems() {
        return manifestItems;
    }

    /**
     * Returns a new list of only the issue items, keeping their order.
     */
    public ImmutableList<ManifestItem> getAvailableIssues() {
        Iterable<ManifestItem> filter = Iterables.filter(manifestItems, new Predicate<ManifestItem>() {
            @Override
            public boolean apply(ManifestItem item) {
                return item.isIssue();
            }
        });
        ImmutableList.Builder<ManifestItem> builder = new ImmutableList.Builder<>();
        return builder.addAll(filter)
                .build();
    }

    public ManifestItem getItemWithDate(final DateTime date) {
        ImmutableList<ManifestItem> availableIssues = getAvailableIssues();
        // Only the first six issues are searched, so a date belonging to a later issue returns
        // null.
        Iterable<ManifestItem> take = Iterables.limit(availableIssues, 6);
        List<ManifestItem> taken = Lists.newArrayList(take);
        // Scanning in reverse means that, if two of those six share a date, the one further down
        // the list wins.
        List<ManifestItem> result = Lists.reverse(taken);
        for (ManifestItem item : result) {
            // Joda DateTime equality also compares chronology and time zone, so the same instant
            // in another zone does not match.
            if (item.getIssueDate().equals(date)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int hashCode() {
        return manifestItems.hashCode();
    }

    public ManifestItem mostRecentFullIssue() {
        // Iterables.find throws NoSuchElementException when no item is an issue.
        return Iterables.find(manifestItems, new Predicate<ManifestItem>() {
            @Override
            public boolean apply(ManifestItem item) {
                return item.isIssue();
            }
        });
    }

    public ManifestItem mostRecentItem() {
        // Throws IndexOutOfBoundsException on an empty manifest.
        return manifestItems.get(0);
    }
}
