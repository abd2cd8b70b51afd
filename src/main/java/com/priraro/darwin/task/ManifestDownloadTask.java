/*
 * A thin ContentTask whose run only fetches the manifest for the current issue id. It reads the
 * config from ConfigProvider when built and reports start, success or failure to its listener, all
 * on the main thread.
 */
package com.priraro.darwin.task;

import com.priraro.darwin.provider.ConfigProvider;
import com.priraro.darwin.MainApplication;
import com.priraro.darwin.util.CardUtils;

/**
 * Fetches today's manifest.
 */
public class ManifestDownloadTask extends ContentTask {

    public interface Listener {
        void onManifestStarted();

        void onManifestError(Exception e);

        void onManifestComplete();
    }

    private final Listener listener;

    private ManifestDownloadTask(Listener listener) {
        super(ConfigProvider.getInstance(MainApplication.getAppContext()).getConfig());
        this.listener = listener;
    }

    public static ManifestDownloadTask create(Listener listener) {
        return new ManifestDownloadTask(listener);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground, so the listener can show progress before
        // any network work starts.
        listener.onManifestStarted();
    }

    @Override
    protected void run() throws Exception {
        service.fetchManifest(CardUtils.getCurrentIssueId());
    }

    @Override
    protected void onPostExecute(Exception e) {
        if (e == null) {
            listener.onManifestComplete();
        } else {
            listener.onManifestError(e);
        }
    }
}
