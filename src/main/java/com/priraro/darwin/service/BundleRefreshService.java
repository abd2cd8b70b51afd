/*
 * Runs the same config sync as the job service, but from an IntentService. The visual flag and
 * issue date come from intent extras, and the task is launched with null job parameters. The
 * callbacks only close the analytics event and the crash-reporter user flow, and only for
 * non-visual runs.
 */
package com.priraro.darwin.service;

import android.app.IntentService;
import android.app.job.JobParameters;
import android.content.Intent;

import com.crittercism.app.Crittercism;
import com.priraro.darwin.MainApplication;
import com.priraro.darwin.analytics.AnalyticsTracker;
import com.priraro.darwin.provider.ConfigProvider;
import com.priraro.darwin.task.sync.ConfigSyncTask;
import com.priraro.darwin.task.sync.TaskRunner;

public class BundleRefreshService extends IntentService implements ConfigSyncTask.DownloadListener {

    boolean visualDownload;

    public BundleRefreshService() {
        super("BundleRefreshService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent counts as non-visual with no issue date.
        visualDownload = intent != null && intent.getBooleanExtra("extra_is_visual", false);
        if (!visualDownload) {
            AnalyticsTracker.startTimedEvent("DarwinBackgroundDownload");
            Crittercism.beginUserFlow("DarwinBackgroundDownload");
        }
        String issueDate = intent != null ? intent.getStringExtra("extra_issue_date") : null;
        // Null JobParameters are passed because there is no scheduled job to finish; these
        // callbacks ignore them.
        TaskRunner.execute(
                ConfigSyncTask.create(this,
                        this,
                        ConfigProvider.getInstance(MainApplication.getAppContext()).getConfig(),
                        true, true,
                        issueDate,
                        null));
    }

    /**
     * Unlike the job service, success and failure here only end tracking, and no retry is
     * requested.
     */
    @Override
    public void onDownloadSuccess(JobParameters params) {
        if (!visualDownload) {
            AnalyticsTracker.endTimedEvent("DarwinBackgroundDownload");
            Crittercism.endUserFlow("DarwinBackgroundDownload");
        }
    }

    @Override
    public void onDownloadFailure(JobParameters params, Exception e) {
        if (!visualDownload) {
            AnalyticsTracker.endTimedEvent("DarwinBackgroundDownload");
            Crittercism.failUserFlow("DarwinBackgroundDownload");
        }
    }
}
