/*
 * A job-driven ContentTask. Its run throttles itself with the last_sync time in the config_sync
 * preferences, then fetches the manifest for the pushed date or for the current issue id. When
 * downloadContent is set, it also picks an issue to fetch, computes the update type and loads the
 * advert. last_sync is written only when run reaches its end. onPostExecute announces the type
 * through CardUtils on success, then reports to the optional listener with the JobParameters the
 * task was built with.
 */
package com.priraro.darwin.task.sync;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.SharedPreferences;

import com.priraro.darwin.analytics.DeliveryMethod;
import com.priraro.darwin.model.AppConfig;
import com.priraro.darwin.model.ContentBundle;
import com.priraro.darwin.model.IssueManifest;
import com.priraro.darwin.model.ManifestItem;
import com.priraro.darwin.task.ContentTask;
import com.priraro.darwin.util.CardUtils;

import java.io.FileNotFoundException;

import scheduling.Clock;

/**
 * Background sync with the feed: the manifest, then the issue of a pushed date (or the newest one
 * when the feed lists something new), then its advert; open screens are told what changed. A
 * pushed date the feed does not list fails. Without skipIntervalCheck it runs at most once in 15
 * minutes.
 */
public class ConfigSyncTask extends ContentTask {

    public interface DownloadListener {
        void onDownloadSuccess(JobParameters params);

        void onDownloadFailure(JobParameters params, Exception e);
    }

    /**
     * 15 * 60 is 900, in the units of Clock.now, since it is compared with the difference of two
     * Clock.now readings.
     */
    private static final long MIN_INTERVAL = 15 * 60;

    private final SharedPreferences prefs;
    private final DownloadListener listener;
    private final boolean downloadContent;
    private final boolean skipIntervalCheck;
    private final String issueDate;
    private final JobParameters params;
    private int type;

    private ConfigSyncTask(Context context, DownloadListener listener, AppConfig config, boolean downloadContent,
                           boolean skipIntervalCheck, String issueDate, JobParameters params) {
        super(config);
        this.prefs = context.getApplicationContext().getSharedPreferences("config_sync", Context.MODE_PRIVATE);
        this.listener = listener;
        this.downloadContent = downloadContent;
        this.skipIntervalCheck = skipIntervalCheck;
        this.issueDate = issueDate;
        this.params = params;
    }

    public static ConfigSyncTask create(Context context, DownloadListener listener, AppConfig config, boolean downloadContent,
                                        boolean skipIntervalCheck, String issueDate, JobParameters params) {
        return new ConfigSyncTask(context, listener, config, downloadContent, skipIntervalCheck, issueDate, params);
    }

    @Override
    protected void run() throws Exception {
        long now = Clock.now();
        // For example, last_sync 1000 and now 1500 give 500 < 900, so run returns early; that
        // counts as success, and onPostExecute still reports type 0.
        if (!skipIntervalCheck && now - prefs.getLong("last_sync", 0L) < MIN_INTERVAL) {
            return;
        }
        IssueManifest old = storedManifest();
        String messageKey = CardUtils.getAlternateMessageKey();
        service.fetchManifest(issueDate != null ? issueDate : CardUtils.getCurrentIssueId());
        if (downloadContent) {
            ContentBundle bundle = service.loadBundle();
            ManifestItem item = issueDate != null ? itemWithDate(issueDate) : null;
            if (issueDate != null && item == null) {
                throw new FileNotFoundException("The feed lists no issue of " + issueDate);
            } else if (item != null) {
                // The pushed issue is fetched when nothing is stored, when another date is stored,
                // or when the same date has a new version.
                if (bundle == null || !item.getIssueDate().equals(bundle.getIssueDate()) || isIssueChanged(old)) {
                    service.fetchIssueBundle(item, DeliveryMethod.PUSH);
                }
            } else if (old == null || service.needsRefresh(old, true, issueDate) || isIssueChanged(old)) {
                // Without a pushed date, the newest issue is fetched when there was no old
                // manifest, a refresh is due, or the stored issue changed.
                service.refreshLatestIssue(DeliveryMethod.PULL);
            }
            ContentBundle after = service.loadBundle();
            // bundle was read before any issue download, so it is the before state that updateType
            // needs.
            type = updateType(bundle, after, messageKey);
            loadAdvert(after.getIssueDateString());
        }
        // A failed run leaves the old time, so the next job is not throttled.
        prefs.edit().putLong("last_sync", now).apply();
    }

    @Override
    protected void onPostExecute(Exception e) {
        if (e == null) {
            CardUtils.onBundleRefreshed(type);
        }
        if (listener == null) {
            return;
        }
        if (e == null) {
            listener.onDownloadSuccess(params);
        } else {
            listener.onDownloadFailure(params, e);
        }
    }
}
