package com.priraro.darwin.content.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.priraro.darwin.MainApplication;

/**
 * The id of the issue the app last started a download for; empty when none.
 */
public class ContentCache {


    private final SharedPreferences prefs;

    private ContentCache(Context context) {
        prefs = context.getSharedPreferences("content_cache", Context.MODE_PRIVATE);
    }

    public static ContentCache getInstance() {
        return new ContentCache(MainApplication.getAppContext());
    }

    public String getIssueId() {
        return prefs.getString("issue_id", "");
    }

    public void setIssueId(String issueId) {
        prefs.edit().putString("issue_id", issueId).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
