/*
 * Wraps a single manifest item in a ContentTask that fetches its bundle with the given delivery
 * method and then its advert. Success calls onBriefLoaded and then onDownloadComplete; failure
 * calls onLoadFailed.
 */
package com.priraro.darwin.task.download;

import com.priraro.darwin.analytics.DeliveryMethod;
import com.priraro.darwin.model.AppConfig;
import com.priraro.darwin.model.ManifestItem;
import com.priraro.darwin.task.ContentTask;

/**
 * Downloads the issue of one manifest item, then its advert.
 */
public class IssueDownloadTaskFactory {

    public interface Listener extends PullDownloadTaskFactory.Listener {
        /**
         * The issue is stored; onDownloadComplete follows.
         */
        default void onBriefLoaded() {
        }
    }

    public static ContentTask create(Listener listener, ManifestItem item, AppConfig config, DeliveryMethod method) {
        return new ContentTask(config, listener) {
            @Override
            protected void run() throws Exception {
                service.fetchIssueBundle(item, method);
                // Reached only once the bundle is stored, since a failed fetch throws first; an
                // advert failure does not fail the task.
                loadAdvert(item.getIssueDateString());
            }

            @Override
            protected void onPostExecute(Exception e) {
                if (e == null) {
                    listener.onBriefLoaded();
                    listener.onDownloadComplete();
                } else {
                    listener.onLoadFailed(e);
                }
            }
        };
    }
}
