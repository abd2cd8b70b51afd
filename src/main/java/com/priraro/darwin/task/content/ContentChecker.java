package com.priraro.darwin.task.content;

import android.content.Context;

import com.priraro.darwin.analytics.DeliveryMethod;
import com.priraro.darwin.model.AppConfig;
import com.priraro.darwin.model.ContentBundle;
import com.priraro.darwin.model.IssueManifest;
import com.priraro.darwin.task.ContentTask;
import com.priraro.darwin.util.CardUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Pull to refresh: fetches the manifest and downloads what changed. The update type tells what:
 * 0 nothing, 1 a new issue, 3 today's issue updated, 4 an older issue updated, 5 a new alternate
 * message.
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
                IssueManifest old = storedManifest();
                ContentBundle before = service.loadBundle();
                String messageKey = CardUtils.getAlternateMessageKey();
                service.fetchManifest(CardUtils.getCurrentIssueId());
                if (old == null || service.needsRefresh(old, true, CardUtils.getCurrentIssueId())) {
                    service.refreshLatestIssue(DeliveryMethod.PULL);
                    ContentBundle after = service.loadBundle();
                    if (before == null || after.getIssueDate().isAfter(before.getIssueDate())) {
                        type = 1;
                    }
                } else if (isIssueChanged(old)) {
                    service.fetchIssueBundle(service.loadManifest().getItemWithDate(before.getIssueDate()), DeliveryMethod.PULL);
                    boolean today = before.getIssueDate().toLocalDate().equals(new DateTime(DateTimeZone.UTC).toLocalDate());
                    type = today ? 3 : 4;
                }
                if (type == 0 && !messageKey.equals(CardUtils.getAlternateMessageKey())) {
                    type = 5;
                }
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
