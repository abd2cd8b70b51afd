/*
 * Two factories for ContentTask subclasses bound to one issue date. create compares the manifest
 * item for that date before and after a fetch and downloads the bundle only when the item differs;
 * createRefreshTask only reloads the advert. Both pass their listener to the base class so advert
 * logos reach it as progress.
 */
package com.priraro.darwin.task.content;

import com.priraro.darwin.analytics.DeliveryMethod;
import com.priraro.darwin.model.AppConfig;
import com.priraro.darwin.model.IssueManifest;
import com.priraro.darwin.model.ManifestItem;
import com.priraro.darwin.task.ContentTask;
import com.priraro.darwin.util.CardUtils;

/**
 * Tasks on the issue shown: keeping it up to date (table of contents) and refreshing its advert
 * (settings, after an ad-region change).
 */
public class ContentTasks {

    public interface ContentListener extends ContentTask.LogoListener {
        void onUpdateFailed(Exception e);

        void onReload();
    }

    public interface Listener extends ContentTask.LogoListener {
        void onDownloadFinished();

        void onContentError(Exception e);

        void onSubscriptionSuccess();

        void onSubscriptionError(Exception e);

        void onFinished();
    }

    /**
     * Fetches the manifest; when it lists a new version of the issue of issueDate, downloads it
     * and asks for a reload. Then refreshes the advert.
     */
    public static ContentTask create(ContentListener listener, AppConfig config, String issueDate) {
        return new ContentTask(config, listener) {
            private boolean updated;

            @Override
            protected void run() throws Exception {
                IssueManifest old = storedManifest();
                service.fetchManifest(CardUtils.getCurrentIssueId());
                ManifestItem item = itemWithDate(issueDate);
                // A date missing from the new manifest skips the download; with no stored manifest
                // any listed item counts as new, and ManifestItem equality decides whether the
                // version changed.
                if (item != null && (old == null || !item.equals(old.getItemWithDate(item.getIssueDate())))) {
                    service.fetchIssueBundle(item, DeliveryMethod.PULL);
                    // Tells onPostExecute to ask for a reload; it stays false when nothing was
                    // downloaded, so a successful run with no change calls no listener.
                    updated = true;
                }
                loadAdvert(issueDate);
            }

            @Override
            protected void onPostExecute(Exception e) {
                if (e != null) {
                    listener.onUpdateFailed(e);
                } else if (updated) {
                    listener.onReload();
                }
            }
        };
    }

    public static ContentTask createRefreshTask(Listener listener, AppConfig config, String issueDate) {
        return new ContentTask(config, listener) {
            @Override
            protected void run() throws Exception {
                // loadAdvert swallows its own errors, so this task fails only when the service
                // cannot be built or the device is offline.
                loadAdvert(issueDate);
            }

            @Override
            protected void onPostExecute(Exception e) {
                if (e == null) {
                    listener.onSubscriptionSuccess();
                } else {
                    listener.onSubscriptionError(e);
                }
                // Called after either outcome, so the caller can end its progress state.
                listener.onFinished();
            }
        };
    }
}
