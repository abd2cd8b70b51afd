/*
 * Runs the daily issue download tasks against the local feed ReaderRun serves from a temporary
 * folder holding the sample EU issue, then checks what ContentBundleLoader reads back. pull starts
 * a PullDownloadTaskFactory task through TaskRunner and waits until the listener reports
 * completion or a failure; the listener only records into fields the tests assert on. Tests reach
 * the other paths by editing the served files, publishing a new date, pointing the feed at a
 * closed port or removing the active network.
 */
package com.priraro.darwin.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;

import com.priraro.darwin.activity.ReaderRun;
import com.priraro.darwin.analytics.DeliveryMethod;
import com.priraro.darwin.data.AlternateMessageProvider;
import com.priraro.darwin.data.ContentBundleLoader;
import com.priraro.darwin.model.ContentBundle;
import com.priraro.darwin.model.card.Brief;
import com.priraro.darwin.model.card.Card;
import com.priraro.darwin.service.ContentBundleService;
import com.priraro.darwin.service.AppConfigService;
import com.priraro.darwin.task.content.ContentChecker;
import com.priraro.darwin.task.download.PullDownloadTaskFactory;
import com.priraro.darwin.task.sync.TaskRunner;
import com.priraro.darwin.util.CardUtils;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The download of the daily issue against the feed stand-in with the sample issue: pull download
 * (splash), pull to refresh (table of contents).
 */
@RunWith(RobolectricTestRunner.class)
public class DailyIssueTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    private ReaderRun run;

    /**
     * Called by the download task; each callback only records its argument for the assertions.
     */
    private final PullDownloadTaskFactory.Listener listener = new PullDownloadTaskFactory.Listener() {
        @Override
        public void onDownloadComplete() {
            completed = true;
        }

        @Override
        public void onLoadFailed(Exception e) {
            failure = e;
        }

        @Override
        public void onAdvertLogoLoaded(Drawable drawable) {
            logo = drawable;
        }
    };
    /**
     * pull resets completed and failure before each download, so a second pull waits for its own
     * outcome; logo is never reset.
     */
    private boolean completed;
    private Exception failure;
    private Drawable logo;

    @Before
    public void startFeed() throws Exception {
        run = new ReaderRun(folder.newFolder("data"));
        context = run.app;
    }

    @After
    public void stopFeed() {
        run.feed.stop();
    }

    private void setFeedUrl(String url) {
        // commit writes synchronously, so the next pull already reads the new URL.
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putString("feed_url", url).commit();
    }

    private void pull() throws InterruptedException {
        completed = false;
        failure = null;
        TaskRunner.execute(PullDownloadTaskFactory.create(listener, DeliveryMethod.PULL, false));
        // Either callback ends the wait, so tests must check failure as well as completed.
        run.until("the download", () -> completed || failure != null);
    }

    @Test
    public void pullDownloadStoresTheNewestIssueWithItsCardsInOrder() throws Exception {
        pull();

        assertNull(failure);
        assertTrue(completed);
        assertNotNull("advert logo", logo);
        ContentBundle bundle = ContentBundleLoader.load(context);
        assertEquals("2024-03-15", bundle.getIssueDateString());
        List<String> cards = new ArrayList<>();
        for (Card card : bundle.getCards()) {
            cards.add(card instanceof Brief ? ((Brief) card).getNid() : card.getType().name());
        }
        // Briefs appear by nid and every other card by its type name, so this string fixes both
        // the kinds of card and their order, with the advert after the first brief.
        assertEquals("[2001, Ad, 2002, 2003, Headlines, Markets, Done]", cards.toString());
        assertEquals(2, bundle.getHeadlines().getHeadlines().size());
        assertEquals("fxr1", bundle.getMarketsAndCurrencies().getRevertedCurrencyConversions().get(0).getId());
        // The leader image has been downloaded to a file on disk, not only referenced.
        assertTrue(bundle.getBriefs().get(0).getLeaderImage().isFile());
        // The sample manifest has no Message item, so no alternate message is stored.
        assertNull(AlternateMessageProvider.get(context));
    }

    @Test
    public void newestMessageItemIsStoredAndTheNewestFullIssueFetched() throws Exception {
        Path manifest = run.data.toPath().resolve("EU/manifest.json");
        String items = new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8).trim();
        // items.substring(1) drops the opening bracket of the trimmed array, so the Message item
        // dated 2024-03-16 becomes the array's first element, ahead of the issues.
        Files.write(manifest, ("[{\"type\": \"Message\", \"issueDate\": \"2024-03-16\", \"title\": \"Holiday\","
                + " \"message\": \"No issue today\"}, " + items.substring(1)).getBytes(StandardCharsets.UTF_8));

        pull();

        assertTrue(completed);
        assertEquals("No issue today", AlternateMessageProvider.get(context).getMessage());
        // The message is stored while the issue remains the newest full one, 2024-03-15.
        assertEquals("2024-03-15", ContentBundleLoader.load(context).getIssueDateString());
    }

    @Test
    public void unchangedFeedLeavesTheStoredIssue() throws Exception {
        pull();
        Path bundleFile = run.data.toPath().resolve("EU/bundle/2024-03-15.json");
        String json = new String(Files.readAllBytes(bundleFile), StandardCharsets.UTF_8);
        // The bundle changes only after the first pull, and clearing the request log leaves just
        // the second pull's requests to inspect.
        Files.write(bundleFile, json.replace("Parliament passes the budget", "Changed").getBytes(StandardCharsets.UTF_8));
        run.feed.requests.clear();

        pull();

        assertTrue(completed);
        // The issue's manifest request is answered 304 and no bundle file is requested, and the
        // stored headline is still the old one, so the changed bundle was never read.
        String manifestRequest = "/EU/issue/" + CardUtils.getCurrentIssueId() + "/json";
        assertTrue(run.feed.requests.toString(), run.feed.requests.contains(manifestRequest + " 304"));
        assertTrue(run.feed.requests.toString(), run.feed.requests.stream().noneMatch(r -> r.startsWith("/EU/bundle/")));
        assertEquals("Parliament passes the budget", ContentBundleLoader.load(context).getBriefs().get(0).getHeadline());
    }

    @Test
    public void pullToRefreshFindsANewIssue() throws Exception {
        pull();
        run.publish("2024-03-16");
        // A one-element array lets the anonymous listener write the result; -1 means it has not
        // been called yet.
        int[] type = {-1};

        TaskRunner.execute(ContentChecker.create(context, new ContentChecker.CheckListener() {
            @Override
            public void onContentUpdated(int updateType) {
                type[0] = updateType;
            }

            @Override
            public void onLoadError(Exception e) {
                failure = e;
            }
        }, new AppConfigService(context).getConfig()));
        run.until("the check", () -> type[0] != -1 || failure != null);

        // The check reports update type 1 and the store now holds the newly published 2024-03-16.
        assertEquals(1, type[0]);
        assertEquals("2024-03-16", ContentBundleLoader.load(context).getIssueDateString());
    }

    @Test
    public void unreachableFeedGivesNoContentAndOfflineGivesOffline() throws Exception {
        // Binding port 0 takes a free loopback port, and closing the socket leaves a port with
        // nothing listening on it.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            setFeedUrl("http://127.0.0.1:" + closed.getLocalPort());
        }

        pull();

        assertTrue(failure instanceof ContentBundleService.NoContentAvailableException);
        // The network is up but the feed refuses connections, so the failure is not caused by
        // OfflineException and nothing is stored.
        assertTrue(!(failure.getCause() instanceof OfflineException));
        assertNull(ContentBundleLoader.load(context));

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, and the same failure then carries
        // OfflineException as its cause.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        pull();

        assertTrue(failure instanceof ContentBundleService.NoContentAvailableException);
        assertTrue(failure.getCause() instanceof OfflineException);
    }
}
