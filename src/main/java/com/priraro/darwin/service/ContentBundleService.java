/*
 * Coordinates downloading, parsing and storing of issue content. fetchManifest saves an issue
 * manifest. fetchIssueBundle streams a bundle's JSON array into items, builds a ContentBundle from
 * them, saves it and broadcasts a refresh. refreshLatestIssue fetches the newest full issue named
 * by the stored manifest. The other methods read back the stored manifest and bundle and judge
 * whether they are missing, changed or stale, while each download reports its stages to
 * DownloadAnalytics with the end event sent from finally.
 */
package com.priraro.darwin.service;

import android.content.Intent;

import com.crittercism.app.Crittercism;
import com.priraro.darwin.MainApplication;
import com.priraro.darwin.analytics.DeliveryMethod;
import com.priraro.darwin.analytics.DownloadAnalytics;
import com.priraro.darwin.client.BundleFeedClient;
import com.priraro.darwin.content.BundleValidator;
import com.priraro.darwin.content.parser.BundleParser;
import com.priraro.darwin.content.parser.ManifestParser;
import com.priraro.darwin.content.store.BundleStore;
import com.priraro.darwin.content.store.ConfigRefresher;
import com.priraro.darwin.content.store.MessageStore;
import com.priraro.darwin.model.AlternateMessage;
import com.priraro.darwin.model.ContentBundle;
import com.priraro.darwin.model.IssueManifest;
import com.priraro.darwin.model.ManifestItem;
import com.priraro.darwin.model.json.ContentBundleItem;
import com.priraro.darwin.data.ManifestLoader;
import com.priraro.darwin.util.CardUtils;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Service that coordinates fetching of content. It downloads the issue manifest and the content
 * bundle of an issue, and stores them.
 */
public class ContentBundleService {

    private final BundleFeedClient feedClient;
    private final BundleStore bundleStore;
    private final ConfigRefresher manifestStore;
    private final MessageStore messageStore;
    /**
     * Fixed at construction; when true, fetchManifest reads the preview URL instead of the regular
     * issue reader.
     */
    private final Boolean preview;
    private final Gson gson;

    public ContentBundleService(BundleFeedClient feedClient,
                                BundleStore bundleStore,
                                ConfigRefresher manifestStore,
                                MessageStore messageStore,
                                Boolean preview) {
        this.feedClient = feedClient;
        this.bundleStore = bundleStore;
        this.manifestStore = manifestStore;
        this.messageStore = messageStore;
        this.preview = preview;
        this.gson = new Gson();
    }

    private void sendRefreshBroadcast() {
        // setPackage limits the broadcast to receivers in this app's own package.
        Intent intent = new Intent("com.priraro.darwin.edge.action.ACTION_REFRESH");
        intent.setPackage(MainApplication.getAppContext().getPackageName());
        MainApplication.getAppContext().sendBroadcast(intent);
    }

    public void clearBundle() {
        bundleStore.clear();
    }

    /**
     * Downloads and stores the manifest for issueDate. Preview mode uses fetchIfModified on a
     * preview URL; otherwise the regular issue reader is used. Any failure clears the stored
     * manifest and is rethrown as FetchException.
     */
    public void fetchManifest(String issueDate) throws FetchException {

        DownloadAnalytics.track("manifestDownloadStart");
        Reader reader = null;
        try {
            if (preview){
                reader = feedClient.fetchIfModified(new URL(new AppConfigService(MainApplication.getAppContext()).getFeedUrl() + "/issue-preview/"+issueDate+"/json"));
            } else {
                reader = feedClient.openIssueReader(issueDate);
            }

            // A null reader skips parsing and saving without error, leaving the stored manifest as
            // it was.
            if (reader != null) {
                DownloadAnalytics.track("manifestDownloadDataRetrieved");
                IssueManifest manifest = ManifestParser.parse(reader);
                DownloadAnalytics.track("manifestDownloadDataParsed");
                manifestStore.save(manifest);
                DownloadAnalytics.track("manifestDownloadDataSaved");
            }
        } catch (Exception e) {
            // The stored manifest is cleared on any failure, including a parse or save failure
            // after a successful download.
            manifestStore.clear();
            Crittercism.logHandledException(e);
            throw new FetchException(e);
        } finally {
            CardUtils.closeQuietly(reader);
            DownloadAnalytics.track("manifestDownloadEnd");
        }
    }

    /**
     * Uses the manifest item for both the bundle URI and the checksum stored with the bundle.
     * Failures other than OutOfMemoryError propagate unchanged, and nothing is cleared.
     */
    public void fetchIssueBundle(ManifestItem manifestItem, DeliveryMethod method) throws Exception {
        DownloadAnalytics.track("issueDownloadStart");
        Reader reader = null;
        try {
            reader = feedClient.fetchUrl(manifestItem.getBundleUri());
            DownloadAnalytics.track("issueDownloadDataRetrieved");
            if (reader != null) {
                // Stream the bundle's JSON array item by item
                JsonReader jReader = new JsonReader(reader);

                List<ContentBundleItem> items = new ArrayList<>();
                // The top-level JSON value must be an array; beginArray throws otherwise, and each
                // element is bound to a ContentBundleItem in turn.
                jReader.beginArray();
                while (jReader.hasNext()) {
                    ContentBundleItem nextItem = gson.fromJson(jReader, ContentBundleItem.class);
                    items.add(nextItem);
                }
                jReader.endArray();
                BundleValidator.validate(items);
                ContentBundle.Builder builder = new ContentBundle.Builder();
                BundleParser.parse(items, builder);
                builder.setDeliveryMethod(method);
                builder.setChecksum(manifestItem.getIssueChecksum());
                DownloadAnalytics.track("issueDownloadDataParsed");
                // Order matters: the bundle is saved before the refresh broadcast, and cleanUp
                // runs last, only after the save has returned.
                bundleStore.save(builder.build());
                sendRefreshBroadcast();
                DownloadAnalytics.track("issueDownloadDataSaved");
                bundleStore.cleanUp();
            } else {
                // Unlike in fetchManifest, a null reader is treated as an error here.
                throw new Exception("Bundle reader is null");
            }

        } catch (OutOfMemoryError error) {
            // Out-of-memory is logged and replaced by a plain Exception with no message, so
            // callers handle it like any other failure.
            Crittercism.logHandledException(error);
            throw new Exception();
        } finally {
            CardUtils.closeQuietly(reader);
            DownloadAnalytics.track("issueDownloadEnd");
        }
    }

    public void refreshLatestIssue(DeliveryMethod method) throws FetchException {
        // The alternate message is cleared first, so only one saved by this refresh can remain,
        // even if the fetch then fails.
        messageStore.clear();
        try {
            IssueManifest manifest = loadManifest();
            ManifestItem newestItem = manifest.mostRecentItem();
            ManifestItem newestIssue = manifest.mostRecentFullIssue();
            // When the newest manifest entry is not a full issue, its title and message are saved
            // as an alternate message, while the bundle still comes from the newest full issue.
            if (!newestItem.equals(newestIssue)) {
                AlternateMessage alternateMessage = new AlternateMessage(newestItem.getTitle(), newestItem.getMessage());
                messageStore.save(alternateMessage);
            }
            fetchIssueBundle(newestIssue, method);
        } catch (Exception e) {
            // Every failure is logged and wrapped as FetchException, including the exception that
            // fetchIssueBundle raises for an out-of-memory error.
            Crittercism.logHandledException(e);
            throw new FetchException(e);
        }
    }

    public ContentBundle loadBundle() throws ClassNotFoundException, IOException {
        return bundleStore.load();
    }

    public IssueManifest loadManifest() throws ClassNotFoundException, IOException {
        return manifestStore.load();
    }

    public boolean isBundleMissing() {
        return bundleStore.isEmpty();
    }

    public boolean isManifestMissing() {
        return !manifestStore.exists();
    }

    /**
     * Returns true at once when no bundle is stored. Otherwise it finds the entry for the stored
     * bundle's issue date, both in the manifest ManifestLoader loads and in the given one, and
     * compares their checksums: local "a1" against remote "b2" gives true.
     */
    public boolean isChecksumChanged(IssueManifest manifest) throws IOException, ClassNotFoundException {
        if (bundleStore.isEmpty()) {
            return true;
        }
        IssueManifest localManifest = ManifestLoader.load(MainApplication.getAppContext());

        ContentBundle contentBundle = loadBundle();
        DateTime bundleDate = contentBundle.getIssueDate();
        String checksumLocal = localManifest.getItemWithDate(bundleDate).getIssueChecksum();
        String checksumRemote = manifest.getItemWithDate(bundleDate).getIssueChecksum();
        return !checksumLocal.equals(checksumRemote);
    }

    /**
     * True when no bundle is stored, when the stored manifest's newest item is dated after the
     * given manifest's newest item, or, with checkBundleDate set, when that stored date is after
     * the stored bundle's issue date. Because && binds tighter than ||, loadBundle runs only when
     * the first two tests fail and checkBundleDate is true.
     */
    public boolean needsRefresh(IssueManifest manifest, boolean checkBundleDate, String key)
            throws IOException, ClassNotFoundException {
        IssueManifest localManifest = manifestStore.load();
        ManifestItem localItem = localManifest.mostRecentItem();
        DateTime localItemDate = localItem.getIssueDate();
        return bundleStore.isEmpty()
                || localItemDate.isAfter(manifest.mostRecentItem().getIssueDate())
                || checkBundleDate && localItemDate.isAfter(loadBundle().getIssueDate());
    }

    public class FetchException extends Exception {
        public FetchException(Throwable cause) {
            super(cause);
        }
    }

    public static class NoContentAvailableException extends Exception {
        public NoContentAvailableException(Exception cause) {
            super(cause);
        }
    }

}
