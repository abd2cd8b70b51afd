/*
 * Shared base for background content downloads. doInBackground builds a ContentBundleService from
 * the config, refuses to start offline, then calls the subclass's run. run uses the protected
 * helpers to compare what was stored before a manifest fetch with what is stored after it. The
 * result is null on success or the exception, and each subclass's onPostExecute turns it into
 * listener calls on the main thread. The service field is set only inside doInBackground, so the
 * helpers work only from run, and logos loaded by loadAdvert reach the optional LogoListener
 * through publishProgress.
 */
package com.priraro.darwin.task;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.crittercism.app.Crittercism;
import com.priraro.darwin.MainApplication;
import com.priraro.darwin.client.BundleFeedClient;
import com.priraro.darwin.content.parser.ManifestParser;
import com.priraro.darwin.content.store.BundleStore;
import com.priraro.darwin.content.store.ConfigRefresher;
import com.priraro.darwin.content.store.MessageStore;
import com.priraro.darwin.data.AlternateMessageProvider;
import com.priraro.darwin.model.AlternateMessage;
import com.priraro.darwin.model.AppConfig;
import com.priraro.darwin.model.ContentBundle;
import com.priraro.darwin.model.IssueManifest;
import com.priraro.darwin.model.ManifestItem;
import com.priraro.darwin.service.AdvertService;
import com.priraro.darwin.service.AppConfigService;
import com.priraro.darwin.service.ContentBundleService;
import com.priraro.darwin.util.CardUtils;
import com.priraro.darwin.util.ConnectionStatus;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.io.File;
import java.net.URL;

/**
 * Base of the download tasks: runs in the background, reports advert logos as progress and
 * gives the failure to onPostExecute. A task run or failing while offline fails with an
 * OfflineException; a failure with no issue stored is a NoContentAvailableException.
 */
public abstract class ContentTask extends AsyncTask<Void, Drawable, Exception> {

    /**
     * Told of each advert logo the task loads.
     */
    public interface LogoListener {
        void onAdvertLogoLoaded(Drawable logo);
    }

    protected final AppConfig config;
    protected ContentBundleService service;
    /**
     * Null for tasks built with the one-argument constructor; their logo progress is then dropped.
     */
    private final LogoListener logoListener;

    protected ContentTask(AppConfig config) {
        this(config, null);
    }

    protected ContentTask(AppConfig config, LogoListener logoListener) {
        this.config = config;
        this.logoListener = logoListener;
    }

    @Override
    protected void onProgressUpdate(Drawable... logo) {
        if (logoListener != null) {
            logoListener.onAdvertLogoLoaded(logo[0]);
        }
    }

    /**
     * The feed of the config's content region (token), under the "feed_url" setting.
     */
    public static ContentBundleService createService(AppConfig config) throws Exception {
        // TextUtils.isEmpty is also true for null, so a missing token falls back to EU too; a
        // token of US gives the feed URL plus /US.
        String region = TextUtils.isEmpty(config.getToken()) ? "EU" : config.getToken();
        URL url = new URL(new AppConfigService(MainApplication.getAppContext()).getFeedUrl() + "/" + region);
        return new ContentBundleService(new BundleFeedClient(url), BundleStore.getInstance(),
                ConfigRefresher.getInstance(), MessageStore.getInstance(), config.isDebugMode());
    }

    protected abstract void run() throws Exception;

    @Override
    protected Exception doInBackground(Void... params) {
        try {
            // Built before the offline check; if creation throws, run is never called and the
            // error is handled below.
            service = createService(config);
            if (ConnectionStatus.isOffline()) {
                throw new OfflineException();
            }
            run();
            return null;
        } catch (Exception e) {
            Crittercism.logHandledException(e);
            // Connectivity is checked again, so a failure caused by going offline mid-download is
            // reported as an OfflineException rather than the raw error.
            Exception failure = ConnectionStatus.isOffline() ? new OfflineException() : e;
            // With nothing stored the failure is wrapped, so callers can tell a run that leaves
            // nothing to show from a failed refresh that leaves the old issue readable.
            return BundleStore.getInstance().isEmpty() ? new ContentBundleService.NoContentAvailableException(failure) : failure;
        }
    }

    /**
     * The stored manifest, or null.
     */
    protected IssueManifest storedManifest() throws Exception {
        return service.isManifestMissing() ? null : service.loadManifest();
    }

    /**
     * Whether the given manifest lists another version of the stored issue than the old one did.
     */
    protected boolean isIssueChanged(IssueManifest old) throws Exception {
        // Must run after fetchManifest: old is the manifest from before, and loadManifest returns
        // the new one. A null bundle or old manifest, or either manifest not listing the stored
        // issue's date, gives false before any checksum is compared.
        ContentBundle bundle = service.loadBundle();
        return bundle != null && old != null
                && old.getItemWithDate(bundle.getIssueDate()) != null
                && service.loadManifest().getItemWithDate(bundle.getIssueDate()) != null
                && service.isChecksumChanged(old);
    }

    /**
     * What a task changed from the issue stored before to the one after, as a ContentUpdatedEvent
     * type: 1 another issue, 3 today's issue updated, 4 an older issue updated, 5 a new alternate
     * message, 0 nothing.
     */
    protected static int updateType(ContentBundle before, ContentBundle after, String messageKey) {
        if (after != null && (before == null || !after.getIssueDate().equals(before.getIssueDate()))) {
            return 1;
        } else if (after != null && !after.getSignature().equals(before.getSignature())) {
            return before.getIssueDate().toLocalDate().equals(new DateTime(DateTimeZone.UTC).toLocalDate()) ? 3 : 4;
        }
        // Also reached when after is null; then only the alternate message key taken before the
        // task is compared with the current one.
        return messageKey.equals(CardUtils.getAlternateMessageKey()) ? 0 : 5;
    }

    /**
     * Whether the stored issue is the manifest's newest full issue in its listed version, and the
     * stored alternate message that of a newer message item (none without one).
     */
    protected static boolean isLatest(IssueManifest manifest, ContentBundle bundle) {
        ManifestItem issue = manifest.mostRecentFullIssue();
        ManifestItem newest = manifest.mostRecentItem();
        AlternateMessage message = AlternateMessageProvider.get(MainApplication.getAppContext());
        boolean messageStored = newest.equals(issue) ? message == null : message != null
                && TextUtils.equals(message.getTitle(), newest.getTitle()) && TextUtils.equals(message.getMessage(), newest.getMessage());
        // The stored signature must equal the issue date, the bundle's nid and the issue checksum
        // joined as strings, so a new checksum for the same issue fails this test.
        return messageStored && (issue.getIssueDate() + bundle.getNid() + issue.getIssueChecksum()).equals(bundle.getSignature());
    }

    /**
     * The manifest item of the issue with the given date (yyyy-MM-dd), or null.
     */
    protected ManifestItem itemWithDate(String issueDate) throws Exception {
        return service.loadManifest().getItemWithDate(ManifestParser.parseDate(issueDate));
    }

    /**
     * Refreshes the advert of the issue date; a failure here does not fail the download.
     */
    protected void loadAdvert(String issueDate) {
        try {
            File logo = AdvertService.getInstance().refresh(config, issueDate);
            if (logo != null) {
                publishProgress(Drawable.createFromPath(logo.getPath()));
            }
        } catch (Exception e) {
            // Logged and swallowed, so the issue already stored still counts as a successful
            // download.
            Crittercism.logHandledException(e);
        }
    }
}
