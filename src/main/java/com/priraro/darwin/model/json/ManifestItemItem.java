/*
 * Holds one manifest entry as read from JSON; isIssue classifies it by an exact match on the
 * capitalised "Issue".
 */
package com.priraro.darwin.model.json;

import java.util.List;

/**
 * JSON representation of one item from a manifest.
 */
public class ManifestItemItem {

    public String nid = "";
    public String type = "";
    public String title = "";
    public String message = "";
    public String issueDate = "";
    public String bundleUri = "";
    /**
     * Unlike the string fields, nodeChild has no default and stays null when the key is absent.
     */
    public List<String> nodeChild;
    public String updatedDate = "";
    public String issueChecksum = "";

    public boolean isIssue() {
        return type.equals("Issue");
    }
}
