/*
 * Drives the app from its launcher through each screen against a fresh copy of the sample feed and
 * checks what a user would see: texts, child counts, pager positions, overlay visibility and
 * toasts. Every test builds its own ReaderRun, and run.next consumes started intents in the order
 * the app fires them, so each test must take the screens in that order. Touch input comes from
 * drag, which sends a down, ten moves and an up; offline states come from clearing the active
 * network info or from pointing feed_url at an unused port. Some conditions are set directly on
 * the app's singletons, such as AdState, ContentCache and ConfigRefresher.
 */
package com.priraro.darwin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.priraro.darwin.R;
import com.priraro.darwin.activity.result.SplashScreenResult;
import com.priraro.darwin.content.cache.ContentCache;
import com.priraro.darwin.content.store.ConfigRefresher;
import com.priraro.darwin.core.state.AdState;
import com.priraro.darwin.data.store.LastActivityStore;
import com.priraro.darwin.model.IssueManifest;
import com.priraro.darwin.ui.view.CardViewPager;
import com.priraro.darwin.ui.view.SplashScreen;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import scheduling.Clock;

/**
 * The reader as users meet it, from the launcher: splash, table of contents, card reader and the
 * no-content screen, against the feed stand-in serving the sample issue (cards: 2001, Ad, 2002,
 * 2003, Headlines, Markets, Done).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderScreensTest {

    /**
     * Gives each test an empty directory that is deleted afterwards, which ReaderRun's copy step
     * requires.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ReaderRun run;

    @Before
    public void startFeed() throws Exception {
        // A new run per test keeps feed edits made by one test from reaching another.
        run = new ReaderRun(folder.newFolder("data"));
    }

    @After
    public void stopFeed() {
        run.feed.stop();
    }

    /**
     * launch returns the splash, which is not kept; next then waits for the intent the splash
     * fires and builds that activity.
     */
    private Activity tableOfContents() throws Exception {
        run.launch();
        Activity toc = run.next("table of contents");
        assertTrue(toc instanceof TableOfContentsActivity);
        return toc;
    }

    private View brief(Activity toc, int index) {
        // index counts the briefs container's children in layout order; the sample issue has
        // three, so 0 to 2 are valid.
        return ((ViewGroup) toc.findViewById(R.id.briefs)).getChildAt(index);
    }

    /**
     * Coordinates are in the view's own space; the gesture lasts 110 ms, with moves 10 ms apart,
     * each covering a tenth of the distance.
     */
    private static void drag(View view, float fromX, float toX, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        // The up lands on the last move's point, so there is no jump before the release.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static void swipeLeft(View view) {
        // On a 480-pixel-wide view this drags from x 432 to x 48 at mid-height, 38.4 pixels per
        // move.
        drag(view, view.getWidth() * 0.9f, view.getWidth() * 0.1f, view.getHeight() / 2f, view.getHeight() / 2f);
    }

    @Test
    public void launchShowsTheIssueAndATapReadsItsCards() throws Exception {
        Activity toc = tableOfContents();

        assertEquals("Friday", ((TextView) toc.findViewById(R.id.issue_day)).getText().toString());
        assertEquals("March 15th", ((TextView) toc.findViewById(R.id.issue_date)).getText().toString());
        // Three items and three briefs, one for each news card 2001, 2002 and 2003.
        assertEquals(3, ((ViewGroup) toc.findViewById(R.id.items)).getChildCount());
        assertEquals(3, ((ViewGroup) toc.findViewById(R.id.briefs)).getChildCount());

        // The second brief is card 2002, which sits at pager index 2 because the ad occupies index
        // 1 between 2001 and 2002.
        brief(toc, 1).performClick();
        Activity cards = run.next("cards");
        CardViewPager pager = cards.findViewById(R.id.pager);
        run.settle();
        assertEquals(2, pager.getCurrentItem());

        swipeLeft(pager);
        run.settle();
        // One swipe moves from 2002 to 2003 at index 3.
        assertEquals(3, pager.getCurrentItem());
        // The ad owed since the app started shows on the first swipe; back closes it, then the cards.
        assertEquals(View.VISIBLE, cards.findViewById(R.id.ad_overlay).getVisibility());
        cards.onBackPressed();
        // The first back only closes the ad overlay, so the activity keeps running.
        assertFalse(cards.isFinishing());
        cards.onBackPressed();
        assertTrue(cards.isFinishing());
    }

    @Test
    public void pendingAdShowsOverTheCardsAndAFlingDismissesIt() throws Exception {
        Activity toc = tableOfContents();
        // Set after the contents screen is up, so only the brief click's intent can pick up the
        // pending ad.
        AdState.getInstance().setAdPending(true);

        brief(toc, 0).performClick();
        // peek leaves the intent in the queue, so run.next still builds the cards from it.
        Intent intent = shadowOf(run.app).peekNextStartedActivity();
        assertTrue(intent.getBooleanExtra("show_ad", false));
        Activity cards = run.next("cards");
        View ad = cards.findViewById(R.id.ad_overlay);
        assertEquals(View.VISIBLE, ad.getVisibility());

        // Settling lets the overlay get a real width before the drag, which goes from 20% to 80%
        // of that width.
        run.settle();
        drag(ad, ad.getWidth() * 0.2f, ad.getWidth() * 0.8f, 300, 300);
        assertEquals(View.INVISIBLE, ad.getVisibility());
        cards.onBackPressed();
        assertTrue(cards.isFinishing());
    }

    @Test
    public void anImageInABriefZoomsAndAFlingClosesIt() throws Exception {
        brief(tableOfContents(), 0).performClick();
        Activity cards = run.next("cards");
        run.settle();

        View overlay = cards.findViewById(R.id.image_overlay);
        // The brief's image view appears only after loading, so the test polls for it rather than
        // looking it up at once.
        run.until("brief image", () -> cards.findViewById(R.id.brief_leader_image) != null);
        cards.findViewById(R.id.brief_leader_image).performClick();
        run.settle();
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // A downward drag at x 100, from 30% to 80% of the overlay's height.
        drag(overlay, 100, 100, overlay.getHeight() * 0.3f, overlay.getHeight() * 0.8f);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }

    @Test
    public void pullToRefreshWithAChangedFeedSaysSoAndReloads() throws Exception {
        Activity toc = tableOfContents();
        Path bundle = run.data.toPath().resolve("EU/bundle/2024-03-15.json");
        Path manifest = run.data.toPath().resolve("EU/manifest.json");
        // Both edits push the file times ahead: the bundle gets a new headline and the manifest a
        // new content id.
        ReaderRun.replace(bundle, "Parliament passes the budget", "Budget passed at last");
        ReaderRun.replace(manifest, "c-2024-03-15-1", "c-2024-03-15-2");

        SwipeRefreshLayout refresh = toc.findViewById(R.id.swipe_refresh_layout);
        // An 800-pixel pull from near the top starts the refresh spinner.
        drag(refresh, 200, 200, 100, 900);
        assertTrue(refresh.isRefreshing());
        // The layout tells its listener at the end of the spinner animation, which Robolectric
        // does not play; the test tells it instead.
        ((SwipeRefreshLayout.OnRefreshListener) toc).onRefresh();
        // The toast marks the end of the refresh, so the test waits for it before reading the
        // reloaded briefs.
        run.until("refresh", () -> ShadowToast.getLatestToast() != null);

        assertEquals(toc.getString(R.string.updated_issue), ShadowToast.getTextOfLatestToast());
        // The first brief showing the edited headline proves the bundle was fetched again, not
        // only the manifest.
        assertEquals("Budget passed at last", ((TextView) brief(toc, 0).findViewById(R.id.brief_headline)).getText().toString());
    }

    @Test
    public void backInTheForegroundWithANewIssueOnTheFeedTheCardLeavesForIt() throws Exception {
        Activity toc = tableOfContents();
        brief(toc, 0).performClick();
        Activity cards = run.next("cards");
        run.settle();
        // Published while the card reader is open, so the new issue is on the feed before the app
        // comes back to the foreground.
        run.publish("2024-03-16");

        // A minute away, then back: the foreground sync finds the new issue.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(cards);
        // Saved between pause and resume, so the resume finds a last-activity time earlier than
        // now.
        new LastActivityStore(run.app).save(Clock.now() - 60);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(cards);
        // The card reader finishing is the sign that the new issue was found; the test waits for
        // it.
        run.until("new issue", cards::isFinishing);

        assertEquals(cards.getString(R.string.new_issue), ShadowToast.getTextOfLatestToast());
        // The contents screen, still alive under the cards, now shows the new issue's day and
        // date.
        assertEquals("Saturday", ((TextView) toc.findViewById(R.id.issue_day)).getText().toString());
        assertEquals("March 16th", ((TextView) toc.findViewById(R.id.issue_date)).getText().toString());
    }

    @Test
    public void offlineALaunchAndAPullWithAnIssueStoredShowTheOfflineBanner() throws Exception {
        Activity toc = tableOfContents();
        ConnectivityManager connectivity = (ConnectivityManager) run.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app's connectivity checks see the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        ((SwipeRefreshLayout.OnRefreshListener) toc).onRefresh();
        run.until("offline banner", () -> toc.findViewById(R.id.offline_overlay).getVisibility() == View.VISIBLE);
        // The spinner is stopped even though the refresh failed.
        assertFalse(((SwipeRefreshLayout) toc.findViewById(R.id.swipe_refresh_layout)).isRefreshing());

        toc.finish();
        // The next day's first launch downloads, and fails offline.
        ContentCache.getInstance().setIssueId("2024-03-15");
        Activity again = tableOfContents();
        assertEquals(View.VISIBLE, again.findViewById(R.id.offline_overlay).getVisibility());
    }

    @Test
    public void offlineWithNothingStoredShowsNoContentUntilOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) run.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored later in the test.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The socket takes a free loopback port only long enough to record it; after the try block
        // closes it, feed_url points at a port that socket no longer holds, so no feed is
        // reachable and nothing is stored.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            run.app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                    .putString("feed_url", "http://127.0.0.1:" + closed.getLocalPort()).commit();
        }

        run.launch();
        Activity noContent = run.next("no content");
        // An exact class match, not instanceof, so a subclass would fail.
        assertEquals(NoContentAvailableActivity.class, noContent.getClass());
        assertEquals(View.VISIBLE, noContent.findViewById(R.id.offline_overlay).getVisibility());

        // The user leaves the app and comes back before the connection does.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(noContent);
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(noContent);
        // The connection returns only after onRestart has run; the splash intent is then awaited
        // by polling.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        Activity splash = run.next("splash again");
        assertTrue(splash instanceof SplashScreenActivity);
    }

    @Test
    public void articleDeepLinkAndPushOpenTheirCard() throws Exception {
        Activity toc = tableOfContents();
        toc.finish();
        // The brief is searched even when no manifest is stored.
        ConfigRefresher manifests = ConfigRefresher.getInstance();
        IssueManifest manifest = manifests.load();
        // The loaded manifest is kept in a local so it can be saved back before the push case.
        manifests.clear();

        // The class is set explicitly because run.start finds the activity by its component's
        // class name.
        run.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://live.espresso.priraro.com/article/h2003"))
                .setClassName(run.app, SplashScreenActivity.class.getName()));
        run.next("table of contents");
        Activity cards = run.next("cards");
        // The link names card 2003, which sits at pager index 3 behind the ad.
        assertEquals(3, ((CardViewPager) cards.findViewById(R.id.pager)).getCurrentItem());

        manifests.save(manifest);
        // Card 2002 is at pager index 2.
        run.start(new Intent(run.app, SplashScreenActivity.class).putExtra("hash", "h2002").putExtra("is_from_push", true));
        // Peeked rather than consumed, so the flag can be checked on the intent the splash fired
        // and run.next still builds it.
        Intent tocIntent = shadowOf(run.app).peekNextStartedActivity();
        assertTrue(tocIntent.getBooleanExtra("is_from_push", false));
        run.next("table of contents");
        cards = run.next("cards");
        assertEquals(2, ((CardViewPager) cards.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void deepLinkToAnArticleNoLongerInTheFeedSaysSo() throws Exception {
        // Finishing the contents screen makes the deep link start again from the splash.
        tableOfContents().finish();

        run.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://live.espresso.priraro.com/article/gone"))
                .setClassName(run.app, SplashScreenActivity.class.getName()));
        Activity toc = run.next("table of contents");
        // Settling gives the toast time to be shown before it is read.
        run.settle();

        assertNotNull(toc);
        assertEquals(toc.getString(R.string.article_no_longer_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSplashScreenBuiltAfterAnotherLeavesTheFirstItsOwnBackground() throws Exception {
        Activity splash = run.launch();
        // Both views use the splash activity as context with no attributes; they are measured and
        // laid out at 480 by 800 so each has a size.
        SplashScreen first = new SplashScreen(splash, null);
        SplashScreen second = new SplashScreen(splash, null);
        for (SplashScreen screen : new SplashScreen[]{first, second}) {
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 480, 800);
        }
        // Only the first screen is set up; the splash activity serves as its animation listener.
        first.setupSplashBackground((SplashScreen.SplashAnimationListener) splash);
        run.until("the first screen's background", () ->
                ((ImageView) first.findViewById(R.id.splash_background_image)).getDrawable() != null);
        // The second screen, built later, has no background image of its own.
        assertNull(((ImageView) second.findViewById(R.id.splash_background_image)).getDrawable());
    }

    @Test
    public void splashResultsChainTheirBannersAndFirstRunOpensTheWelcomeWhereverItStands() throws Exception {
        tableOfContents().finish();
        ArrayList<SplashScreenResult> results = new ArrayList<>();
        // The results are listed as download failed, offline, first run; that order decides which
        // banner shows first.
        for (SplashScreenResult.ResultType type : new SplashScreenResult.ResultType[]{
                SplashScreenResult.ResultType.DOWNLOAD_FAILED, SplashScreenResult.ResultType.OFFLINE,
                SplashScreenResult.ResultType.FIRST_RUN}) {
            results.add(new SplashScreenResult(type));
        }

        TableOfContentsActivity toc = (TableOfContentsActivity) run.start(new Intent(run.app, TableOfContentsActivity.class)
                .putParcelableArrayListExtra("splash_screen_results", results));
        View failed = toc.findViewById(R.id.download_failed_overlay);
        assertEquals(View.VISIBLE, failed.getVisibility());
        // The welcome fragment is present at once even though first run is the last result in the
        // list.
        assertNotNull(toc.getSupportFragmentManager().findFragmentByTag("welcome_experience"));

        // Closing the first banner brings up the next one in the chain, the offline banner.
        failed.findViewById(R.id.close_button).performClick();
        assertEquals(View.GONE, failed.getVisibility());
        assertEquals(View.VISIBLE, toc.findViewById(R.id.offline_overlay).getVisibility());
    }
}
