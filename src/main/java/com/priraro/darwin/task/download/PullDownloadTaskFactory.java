/*
 * Two factories share the private PullDownloadTask and differ in the listener methods
 * onPostExecute calls and in checkForLatestEdition. run fetches the manifest for the current issue
 * id, then either fetches the issue already shown again or, when the bundle is missing or isLatest
 * says it is out of date, refreshes to the newest issue. Finally it loads the advert of whatever
 * bundle is then stored.
 */
package com.priraro.darwin.task.download;

import com.priraro.darwin.MainApplication;
import com.priraro.darwin.analytics.DeliveryMethod;
import com.priraro.darwin.model.AppConfig;
import com.priraro.darwin.model.ContentBundle;
import com.priraro.darwin.model.IssueManifest;
import com.priraro.darwin.model.ManifestItem;
import com.priraro.darwin.provider.ConfigProvider;
import com.priraro.darwin.task.ContentTask;
import com.priraro.darwin.task.content.ContentTasks;
import com.priraro.darwin.util.CardUtils;

/**
 * Pull download: fetches today's manifest and, unless the stored issue and alternate message are
 * the manifest's newest, the newest full issue and the message of a newer message item; then the
 * issue's advert.
 */
public class PullDownloadTaskFactory {

    public interface Listener extends ContentTask.LogoListener {
        void onDownloadComplete();

        void onLoadFailed(Exception e);
    }

    public static ContentTask create(Listener listener, DeliveryMethod method, boolean isFromPush) {
        AppConfig config = ConfigProvider.getInstance(MainApplication.getAppContext()).getConfig();
        // A download started by a push is always recorded as PUSH, whatever method was passed, and
        // always looks for the latest edition.
        return new PullDownloadTask(config, listener, isFromPush ? DeliveryMethod.PUSH : method, true) {
            @Override
            protected void onPostExecute(Exception e) {
                if (e == null) {
                    listener.onDownloadComplete();
                } else {
                    listener.onLoadFailed(e);
                }
            }
        };
    }

    /**
     * The settings screen's download after a content-region change. Without checkForLatestEdition
     * the issue shown stays the one downloaded, when the feed still lists it.
     */
    public static ContentTask create(ContentTasks.Listener listener, DeliveryMethod method, AppConfig config,
                                     boolean userInitiated, boolean checkForLatestEdition) {
        return new PullDownloadTask(config, listener, method, checkForLatestEdition) {
            @Override
            protected void onPostExecute(Exception e) {
                if (e == null) {
                    listener.onDownloadFinished();
                } else {
                    listener.onContentError(e);
                }
            }
        };
    }

    private static class PullDownloadTask extends ContentTask {
        private final DeliveryMethod method;
        private final boolean checkForLatestEdition;

        PullDownloadTask(AppConfig config, ContentTask.LogoListener listener, DeliveryMethod method,
                         boolean checkForLatestEdition) {
            super(config, listener);
            this.method = method;
            this.checkForLatestEdition = checkForLatestEdition;
        }

        @Override
        protected void run() throws Exception {
            service.fetchManifest(CardUtils.getCurrentIssueId());
            IssueManifest manifest = service.loadManifest();
            ContentBundle bundle = service.loadBundle();
            // The new manifest's item for the stored bundle's date, or null when there is no
            // bundle or that date is no longer listed.
            ManifestItem shown = bundle == null ? null : manifest.getItemWithDate(bundle.getIssueDate());
            if (!checkForLatestEdition && shown != null) {
                // Downloads the shown issue again in its listed version instead of moving to the
                // newest one.
                service.fetchIssueBundle(shown, method);
            } else if (service.isBundleMissing() || !isLatest(manifest, bundle)) {
                service.refreshLatestIssue(method);
            }
            // The bundle is loaded again because either branch may have replaced it; the advert
            // follows the issue now stored.
            loadAdvert(service.loadBundle().getIssueDateString());
        }
    }
}
