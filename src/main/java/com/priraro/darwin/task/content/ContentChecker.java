/*
 * Builds an anonymous ContentTask that snapshots the stored manifest, bundle and alternate message
 * key, then fetches the current manifest. It then either refreshes to the newest issue or
 * downloads a changed version of the stored one. The computed update type is kept in a field and
 * delivered in onPostExecute.
 */
package com.priraro.darwin.task.content;

import android.content.Context;

import com.priraro.darwin.analytics.DeliveryMethod;
import com.priraro.darwin.model.AppConfig;
import com.priraro.darwin.model.ContentBundle;
import com.priraro.darwin.model.IssueManifest;
import com.priraro.darwin.task.ContentTask;
import com.priraro.darwin.util.CardUtils;

/**
 * Pull to refresh: fetches the manifest and downloads what changed; the listener gets the
 * ContentTask.updateType.
 */
public class ContentChecker {

    public interface CheckListener {
        void onContentUpdated(int type);

        void onLoadError(Exception e);
    }

    public static ContentTask create(Context context, CheckListener listener, AppConfig config) {
        return new ContentTask(config) {
            private int type;

            @Override
            protected void run() throws Exception {
                // Snapshots are taken before fetchManifest because the fetch replaces the stored
                // manifest, and updateType needs the earlier state.
                IssueManifest old = storedManifest();
                ContentBundle before = service.loadBundle();
                String messageKey = CardUtils.getAlternateMessageKey();
                service.fetchManifest(CardUtils.getCurrentIssueId());
                // With no earlier manifest, or when the service says a refresh is due, the newest
                // issue replaces the stored one; otherwise only a new version of the same issue is
                // fetched.
                if (old == null || service.needsRefresh(old, true, CardUtils.getCurrentIssueId())) {
                    service.refreshLatestIssue(DeliveryMethod.PULL);
                } else if (isIssueChanged(old)) {
                    service.fetchIssueBundle(service.loadManifest().getItemWithDate(before.getIssueDate()), DeliveryMethod.PULL);
                }
                type = updateType(before, service.loadBundle(), messageKey);
            }

            @Override
            protected void onPostExecute(Exception e) {
                if (e == null) {
                    listener.onContentUpdated(type);
                } else {
                    listener.onLoadError(e);
                }
            }
        };
    }
}
