/*
 * Describes one manifest entry: either an issue (type 1) with a bundle URI, nid, checksum and
 * child article ids, or a message entry (type 2) with a title and message text. The message
 * constructor delegates to the issue constructor and then overwrites type, so isIssue tells the
 * two apart. Equality and hash cover date, checksum, message, URI and title, but not nid, children
 * or type.
 */
package com.priraro.darwin.model;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

public class ManifestItem implements Serializable {

    private static final long serialVersionUID = 6717978781578822302L;

    private DateTime issueDate;
    private String issueChecksum;
    private String bundleUri;
    private String title;
    private String message;
    private String nid;
    /**
     * Article ids searched by containsArticle; may be null.
     */
    private List<String> nodeChild;
    /**
     * 1 marks an issue and 2 a message entry; only isIssue reads it.
     */
    private int type;

    public ManifestItem(DateTime issueDate, String bundleUri, String title, String message, List<String> nodeChild) {
        // Delegates with an empty nid and a null checksum; type is then changed from 1 to 2 below.
        this(issueDate, bundleUri, "", nodeChild, null);
        this.title = title;
        this.message = message;
        this.type = 2;
    }

    public ManifestItem(DateTime issueDate, String bundleUri, String nid, List<String> nodeChild, String checksum) {
        this.issueDate = issueDate;
        this.bundleUri = bundleUri;
        this.nid = nid;
        this.nodeChild = nodeChild;
        this.issueChecksum = checksum;
        this.type = 1;
    }

    /**
     * A null or empty child list returns false; otherwise this is a linear scan with exact string
     * equality.
     */
    public boolean containsArticle(String nid) {
        if (this.nodeChild == null || this.nodeChild.isEmpty()) {
            return false;
        }
        for(String node: this.nodeChild) {
            // A null element in the list would throw NullPointerException here.
            if (node.equals(nid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ManifestItem that = (ManifestItem) o;

        if (bundleUri != null ? !bundleUri.equals(that.bundleUri) : that.bundleUri != null)
            return false;
        if (issueDate != null ? !issueDate.equals(that.issueDate) : that.issueDate != null)
            return false;
        if (issueChecksum != null ? !issueChecksum.equals(that.issueChecksum) : that.issueChecksum != null)
            return false;
        if (message != null ? !message.equals(that.message) : that.message != null)
            return false;
        return title != null ? title.equals(that.title) : that.title == null;
    }

    public String getBundleUri() {
        return bundleUri;
    }

    public String getIssueChecksum() {
        return issueChecksum;
    }

    public DateTime getIssueDate() {
        return issueDate;
    }

    public String getIssueDateString() {
        // Year, month and day joined by hyphens; throws NullPointerException if issueDate is null.
        return issueDate.toString("YYYY-MM-dd");
    }

    public String getMessage() {
        return message;
    }

    public String getNid() {
        return nid;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, with nulls contributing 0.
        int result = issueDate != null ? issueDate.hashCode() : 0;
        result = 31 * result + (issueChecksum != null ? issueChecksum.hashCode() : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (bundleUri != null ? bundleUri.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }

    public boolean isIssue() {
        return type == 1;
    }
}
