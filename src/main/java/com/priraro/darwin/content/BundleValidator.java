/*
 * Counts issue and article items in one pass, checking each issue's date with ManifestParser as it
 * goes. It then throws InvalidBundleException unless there is exactly one issue and at least one
 * article. BundleParser expects items that passed this check, since it reads the issue item and
 * its date directly.
 */
package com.priraro.darwin.content;

import com.priraro.darwin.content.parser.ManifestParser;
import com.priraro.darwin.model.json.ContentBundleItem;

import java.util.List;

/**
 * A bundle is complete with one dated issue item and at least one article.
 */
public class BundleValidator {

    public static void validate(List<ContentBundleItem> items) throws InvalidBundleException {
        int issues = 0;
        int articles = 0;
        for (ContentBundleItem item : items) {
            if (item.isIssue()) {
                issues++;
                // The date is checked here so later parsing cannot fail on it; the first bad date
                // ends the loop with an exception.
                try {
                    ManifestParser.parseDate(item.issueDate);
                } catch (IllegalArgumentException e) {
                    throw new InvalidBundleException("Bad issue date: " + item.issueDate);
                }
            } else if (item.isArticle()) {
                articles++;
            }
        }
        // Two issues with five articles, or one issue with no articles, throws with both counts in
        // the message. An empty list gives 0 and 0.
        if (issues != 1 || articles == 0) {
            throw new InvalidBundleException("Bundle has " + issues + " issue items and " + articles + " articles");
        }
    }

    public static class InvalidBundleException extends Exception {
        public InvalidBundleException(String message) {
            super(message);
        }
    }
}
