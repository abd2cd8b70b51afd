/*
 * Exercises push handling, token registration, the bundle refresh job and the Edge panel by
 * starting the app's services and receivers as the platform would, under Robolectric. Each test
 * gets a fresh ReaderRun over a temporary data folder, with the sample EU issue widened to five
 * briefs, and a saved config whose token is EU, so EU pushes count as this reader's region.
 * deliver routes a messaging intent through the declared FirebaseMessageServiceExtension and then
 * runs the DarwinFirebaseMessagingService it starts. Pushes for the region schedule
 * BundleRefreshJobService, which runJob starts by hand and waits on. Notifications, pending jobs,
 * toasts and panel views are read back through Robolectric shadows.
 */
package com.priraro.darwin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.priraro.darwin.R;
import com.priraro.darwin.activity.SplashScreenActivity;
import com.priraro.darwin.activity.ReaderRun;
import com.priraro.darwin.data.ContentBundleLoader;
import com.priraro.darwin.model.AppConfig;
import com.priraro.darwin.pushNotifications.FirebaseMessageServiceExtension;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;


/**
 * Pushes, tokens, the refresh job and the Edge panel, run the way Android starts them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushRefreshEdgeTest {

    /**
     * JUnit gives each test a new folder and deletes it afterwards, so downloads and edits never
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    private ReaderRun run;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The sample issue with two more briefs, so the Edge panel has its five.
        run = new ReaderRun(folder.newFolder("data"));
        // Both files are patched: the manifest's hash list gains h2004 and h2005 after h2003, and
        // the bundle gets the two article entries before gobbet page 3001, so the two files list
        // the same articles.
        for (String file : new String[] {"EU/manifest.json", "EU/bundle/2024-03-15.json"}) {
            Path path = run.data.toPath().resolve(file);
            // String.replace leaves the text unchanged when the target is absent, so if the sample
            // files' exact text changes, the issue quietly keeps three briefs and only the panel's
            // brief5 check notices.
            String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8)
                    .replace("\"h2003\", \"h3001\"", "\"h2003\", \"h2004\", \"h2005\", \"h3001\"")
                    .replace("  {\"type\": \"gobbet_page\", \"id\": \"3001\"", brief(4, "Rail strike ends") + brief(5, "Wheat prices fall")
                            + "  {\"type\": \"gobbet_page\", \"id\": \"3001\"");
            Files.write(path, text.getBytes(StandardCharsets.UTF_8));
        }
        // With the token EU, pushes whose region is EU are treated as this reader's, and the token
        // test expects EU to be stored as push_token.
        new AppConfigService(context).save(new AppConfig.Builder().withToken("EU").build());
    }

    /** Sets the feed's base URL, if one is given, and returns the one before. */
    private String feedUrl(String url) {
        // Uses the same app_config feed_url preference that DailyIssueTest sets. commit writes
        // synchronously, so the new URL is in place before the next job runs.
        SharedPreferences prefs = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        String before = prefs.getString("feed_url", null);
        // A null argument only reads the current value, which lets a test save the URL and later
        // put it back.
        if (url != null) {
            prefs.edit().putString("feed_url", url).commit();
        }
        return before;
    }

    /**
     * Builds one article entry whose ids all come from n: brief(4, "Rail strike ends") gives id
     * and nid "2004", nhash "h2004" and body "<p>Rail strike ends.</p>". The entry ends with a
     * comma and newline so it can sit in front of the next entry.
     */
    private static String brief(int n, String headline) {
        return "  {\"type\": \"article\", \"id\": \"200" + n + "\", \"nid\": \"200" + n + "\", \"nhash\": \"h200" + n
                + "\", \"headline\": \"" + headline + "\", \"body\": \"<p>" + headline + ".</p>\", \"owner\": \"World\", \"tags\": \"\"},\n";
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, passed or failed, so the feed ReaderRun started is
        // always stopped.
        run.feed.stop();
    }

    private void run(Class<? extends Service> type, Intent intent) throws InterruptedException {
        // Creates the service and calls onStartCommand with flags 0 and start id 1, as a single
        // start from the system would.
        Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        // Returns only once the service has called stopSelf, so the work it handed to other
        // threads is done before the caller asserts.
        run.until("the service to stop", () -> shadowOf(service).isStoppedBySelf());
    }

    /** Firebase starts the service declared for the messaging event; it passes the message on. */
    private void deliver(Intent intent) throws Exception {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        // Resolving the messaging action through the package manager checks the manifest's routing
        // as Android would use it, not only the service class.
        String declared = context.getPackageManager().resolveService(event, 0).serviceInfo.name;
        assertEquals(FirebaseMessageServiceExtension.class.getName(), declared);
        run(FirebaseMessageServiceExtension.class, intent);
        // The extension is expected to start DarwinFirebaseMessagingService, and
        // getNextStartedService hands back that start intent so it can be run the same way.
        run(DarwinFirebaseMessagingService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /**
     * Takes keys and values in pairs: push("region", "EU", "type", "new") adds region=EU and
     * type=new. The argument count must be even, or reading the value after the last key throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Intent push(String... keysAndValues) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("google.message_id", "m-1");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        return intent;
    }

    private List<JobInfo> jobs() {
        // runJob always takes the first pending job, so tests expect a push to leave exactly the
        // one job they mean.
        return context.getSystemService(JobScheduler.class).getAllPendingJobs();
    }

    private List<Notification> notifications() {
        // Includes the group summary as well as the per-article notifications.
        return shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private BundleRefreshJobService runJob() throws InterruptedException {
        JobInfo job = jobs().get(0);
        // The service sees the scheduled job's id and extras, extra_is_visual among them; every
        // other field is null or false.
        JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null);
        // setupService creates the service and calls onCreate, the state the scheduler would leave
        // it in before onStartJob.
        BundleRefreshJobService service = Robolectric.setupService(BundleRefreshJobService.class);
        // true: the job goes on after onStartJob returns, so the scheduler waits for jobFinished
        assertTrue(service.onStartJob(params));
        // Waits until the service calls jobFinished; getIsRescheduleNeeded then reports the
        // reschedule flag it passed there.
        run.until("the job to finish", () -> shadowOf(service).getIsJobFinished());
        return service;
    }

    @Test
    public void pushForTheRegionPostsOneNotificationPerArticleThatOpensIt() throws Exception {
        // Two articles, numbered 0 and 1, each carry an alert, a preview and a hash beside the
        // issue-wide alert.
        deliver(push("region", "EU", "type", "new", "issue_date", "2024-03-15", "alert", "Today's Espresso",
                "article_alert_0", "Parliament passes the budget", "article_preview_0", "A long night", "article_hash_0", "h2001",
                "article_alert_1", "Chipmakers race", "article_preview_1", "New plants", "article_hash_1", "h2002"));

        List<Notification> posted = notifications();
        // Four notifications for two articles, among them the first article at id 1 and the group
        // summary at id 100.
        assertEquals(4, posted.size());
        Notification article = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(1);
        Spanned title = (Spanned) article.extras.getCharSequence(Notification.EXTRA_TITLE);
        assertEquals("Parliament passes the budget", title.toString());
        // Only the end of the first colour span is checked: it must reach the title's last
        // character.
        assertEquals(title.length(), title.getSpanEnd(title.getSpans(0, title.length(), ForegroundColorSpan.class)[0]));
        assertTrue((shadowOf(context.getSystemService(NotificationManager.class)).getNotification(100).flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        // Sending the content intent starts the activity as a tap would, which is then read back
        // from the application's started activities.
        article.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("h2001", opened.getStringExtra("hash"));
        assertTrue(opened.getBooleanExtra("is_from_push", false));
        assertEquals("2024-03-15", opened.getStringExtra("extra_issue_date"));
        // no issue stored yet: a visual refresh is scheduled
        assertEquals(1, jobs().get(0).getExtras().getInt("extra_is_visual"));
    }

    @Test
    public void pushForAnotherRegionPostsNothing() throws Exception {
        // The config's token is EU, so a US push must neither post a notification nor schedule a
        // download.
        deliver(push("region", "US", "type", "new", "issue_date", "2024-03-15", "alert", "Today's Espresso",
                "article_alert_0", "Parliament passes the budget", "article_hash_0", "h2001"));

        assertTrue(notifications().isEmpty());
        assertTrue(jobs().isEmpty());
    }

    @Test
    public void silentPushSchedulesTheJobThatDownloadsTheIssueOrAsksForARetry() throws Exception {
        // A push without alert keys posts nothing, and its job carries extra_is_visual 0.
        deliver(push("region", "EU", "type", "new", "issue_date", "2024-03-15"));
        assertTrue(notifications().isEmpty());
        assertEquals(0, jobs().get(0).getExtras().getInt("extra_is_visual"));
        // The first run downloads 2024-03-15 and finishes without asking for a reschedule.
        assertFalse(shadowOf(runJob()).getIsRescheduleNeeded());
        assertEquals("2024-03-15", ContentBundleLoader.load(context).getIssueDateString());

        // The next day's push while the feed is down: the job is retried until the feed lists it.
        deliver(push("region", "EU", "type", "new", "issue_date", "2024-03-16"));
        // Keeps the working URL so the retry below can go back to it.
        String feed = feedUrl(null);
        // Port 0 takes a free loopback port; once the socket closes at the end of the block
        // nothing listens there, so the job's requests fail.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            feedUrl("http://127.0.0.1:" + closed.getLocalPort());
        }
        // The feed could not be reached, so the job finished asking to be rescheduled.
        assertTrue(shadowOf(runJob()).getIsRescheduleNeeded());

        feedUrl(feed);
        // With the URL restored and 2024-03-16 published, the next run finds the issue and needs
        // no retry.
        run.publish("2024-03-16");
        assertFalse(shadowOf(runJob()).getIsRescheduleNeeded());
        assertEquals("2024-03-16", ContentBundleLoader.load(context).getIssueDateString());
    }

    @Test
    public void refreshJobForAChangedIssueUpdatesTheOpenCard() throws Exception {
        // Opens the table of contents and taps the first brief, so the cards screen is in front
        // when the refresh lands.
        run.launch();
        Activity toc = run.next("table of contents");
        ((ViewGroup) toc.findViewById(R.id.briefs)).getChildAt(0).performClick();
        Activity cards = run.next("cards");
        run.settle();
        // Changes the stored bundle's headline and the id the manifest lists, so the feed serves a
        // changed issue under the same date.
        ReaderRun.replace(run.data.toPath().resolve("EU/bundle/2024-03-15.json"), "Parliament passes the budget", "Budget passed at last");
        ReaderRun.replace(run.data.toPath().resolve("EU/manifest.json"), "c-2024-03-15-1", "c-2024-03-15-2");

        deliver(push("region", "EU", "type", "new", "issue_date", "2024-03-15"));
        runJob();
        run.settle();

        // The refresh shows the updated_issue toast, and the open card shows the new headline
        // without being reopened.
        assertEquals(context.getString(R.string.updated_issue), ShadowToast.getTextOfLatestToast());
        assertEquals("Budget passed at last", ((TextView) cards.findViewById(R.id.brief_headline)).getText().toString());
    }

    @Test
    public void newTokenIsRegisteredAndTheRegionStoredAsPushToken() throws Exception {
        // Firebase delivers a new token as this action with the token in the "token" extra.
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-1"));

        // What is stored as push_token is the config's region, not the messaging token; the token
        // itself is passed to AppsFlyer as the uninstall token.
        assertEquals("EU", context.getSharedPreferences("config_prefs", Context.MODE_PRIVATE).getString("push_token", null));
        assertTrue(context.getSharedPreferences("push_registrar", Context.MODE_PRIVATE).contains("registered_at"));
        assertTrue(AppsFlyerLib.getInstance().events.contains("uninstall_token fcm-token-1"));
    }

    @Test
    public void edgePanelShowsTheStoredIssueAndRefreshesAfterADownload() throws Exception {
        // Sends the panel update broadcast for panel id 7 to this app, and idling the main looper
        // lets the receiver run.
        context.sendBroadcast(new Intent("com.samsung.android.cocktail.v2.action.COCKTAIL_UPDATE")
                .setPackage(context.getPackageName()).putExtra("cocktailIds", new int[]{7}));
        shadowOf(Looper.getMainLooper()).idle();
        SlookCocktailManager edge = SlookCocktailManager.getInstance(context);
        // Nothing is stored yet, so the first brief slot is empty while the variant fetched with
        // true still shows its "Updated " line.
        assertEquals("", text(edge.getPanel(7, false), R.id.brief1));
        assertTrue(text(edge.getPanel(7, true), R.id.updated_date).startsWith("Updated "));

        deliver(push("region", "EU", "type", "new", "issue_date", "2024-03-15"));
        // The download alone must refresh the panel; no second update broadcast is sent.
        runJob();

        RemoteViews panel = edge.getPanel(7, false);
        assertEquals("Parliament passes the budget", text(panel, R.id.brief1));
        // brief5 is the second of the briefs added in setUp; without that patch the slot would be
        // empty.
        assertEquals("Wheat prices fall", text(panel, R.id.brief5));
        assertEquals("Rates held, a storm in the north and a new world record.", text(panel, R.id.headlines_summary_text));
        // The stored date 2024-03-15 appears as "March 15th".
        assertEquals("March 15th", text(panel, R.id.issue_date));
        // the issue image comes in later, in grey as the table of contents shows it
        run.until("the panel's image", () -> ((ImageView) edge.getPanel(7, false).apply(context, new FrameLayout(context))
                .findViewById(R.id.leader_image)).getDrawable() != null);
        ImageView image = edge.getPanel(7, false).apply(context, new FrameLayout(context)).findViewById(R.id.leader_image);
        int pixel = ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
        // Equal red, green and blue make the pixel grey, and a value above zero rules out black.
        assertTrue(Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel) && Color.blue(pixel) > 0);
    }

    private String text(RemoteViews views, int id) {
        // Inflates the RemoteViews into a throwaway FrameLayout on each call, so the text read is
        // what a host would show for that panel.
        View view = views.apply(context, new FrameLayout(context));
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
