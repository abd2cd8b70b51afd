/*
 * Steps the reader app from launch to its first card, waiting on each screen and saving a
 * screenshot at every stop. ReaderRun holds the served feed, launches the app and hands over each
 * newly opened activity. settle is called after every transition before the screen is captured.
 */
package start;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priraro.darwin.R;
import com.priraro.darwin.activity.ReaderRun;
import com.priraro.darwin.ui.view.BriefItemView;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command for the reader: the feed stand-in serves the sample issue, the app starts from
 * its launcher, the splash downloads the issue and opens the table of contents, a tap opens the first
 * card. Each screen is saved as PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderStart {

    @Test
    public void startReader() throws Exception {
        // The feed is served from a fresh temporary directory on every run.
        ReaderRun run = new ReaderRun(Files.createTempDirectory("feed").toFile());
        System.out.println("Feed stand-in at " + run.feed.getBaseUrl());

        Activity splash = run.launch();
        ImageView background = splash.findViewById(R.id.splash_background_image);
        // Waits until the background drawable is set, so the splash screenshot is not empty.
        run.until("splash background", () -> background.getDrawable() != null);
        ReaderRun.screenshot(splash, "reader-1-splash");
        System.out.println("Screen: " + splash.getClass().getSimpleName());

        // next waits for the activity the splash opens after downloading the issue.
        Activity toc = run.next("table of contents");
        run.settle();
        // A first run opens the welcome pager over the table of contents; Back closes it.
        ReaderRun.screenshot(toc, "reader-2-welcome");
        toc.onBackPressed();
        run.settle();
        ReaderRun.screenshot(toc, "reader-3-table-of-contents");
        System.out.println("Screen: " + toc.getClass().getSimpleName());

        LinearLayout items = toc.findViewById(R.id.items);
        // Takes the first child of the briefs list and clicks it, which opens the cards screen.
        View brief = ((LinearLayout) items.findViewById(R.id.briefs)).getChildAt(0);
        ((BriefItemView) brief).performClick();
        Activity cards = run.next("cards");
        run.settle();
        ReaderRun.screenshot(cards, "reader-4-first-card");
        System.out.println("Screen: " + cards.getClass().getSimpleName());
        // Stops the feed server once the last screen is captured.
        run.feed.stop();
    }
}
