/*
 * Runs a config sync as a scheduled job. onStartJob reads the visual flag and issue date from the
 * job extras and launches ConfigSyncTask with this service as its listener, and the listener
 * callbacks finish the job. Non-visual runs are timed in analytics and tracked as a crash-reporter
 * user flow from start until a callback.
 */
package com.priraro.darwin.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.crittercism.app.Crittercism;
import com.priraro.darwin.MainApplication;
import com.priraro.darwin.analytics.AnalyticsTracker;
import com.priraro.darwin.provider.ConfigProvider;
import com.priraro.darwin.task.sync.ConfigSyncTask;
import com.priraro.darwin.task.sync.TaskRunner;

/**
 * Job run by the scheduler to refresh the content bundle.
 */
public class BundleRefreshJobService extends JobService implements ConfigSyncTask.DownloadListener {

    /**
     * Set in onStartJob and read by the callbacks to decide whether to close the timed event and
     * user flow.
     */
    private boolean visualDownload = false;

    @Override
    public boolean onStartJob(JobParameters params) {
        // The extra is an int, and only the value 1 counts as visual; a missing key reads as 0.
        visualDownload = params.getExtras().getInt("extra_is_visual") == 1;
        if (!visualDownload) {
            AnalyticsTracker.startTimedEvent("DarwinBackgroundDownload");
            Crittercism.beginUserFlow("DarwinBackgroundDownload");
        }
        String issueDate = params.getExtras().getString("extra_issue_date");
        TaskRunner.execute(
                ConfigSyncTask.create(this,
                        this,
                        ConfigProvider.getInstance(MainApplication.getAppContext()).getConfig(),
                        true, true,
                        issueDate,
                        params));
        // True tells the scheduler the work continues asynchronously, so the job stays open until
        // a callback calls jobFinished.
        return true;
    }


    @Override
    public boolean onStopJob(JobParameters params) {
        // False means a job stopped by the system is not rescheduled.
        return false;
    }

    @Override
    public void onDownloadSuccess(JobParameters params) {
        if (!visualDownload) {
            AnalyticsTracker.endTimedEvent("DarwinBackgroundDownload");
            Crittercism.endUserFlow("DarwinBackgroundDownload");
        }
        jobFinished(params, false);
    }

    @Override
    public void onDownloadFailure(JobParameters params, Exception e) {
        if (!visualDownload) {
            AnalyticsTracker.endTimedEvent("DarwinBackgroundDownload");
            Crittercism.failUserFlow("DarwinBackgroundDownload");
        }
        // Ask the scheduler to retry the job
        jobFinished(params, true);
    }
}
