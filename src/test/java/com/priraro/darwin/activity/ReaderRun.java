/*
 * Copies the sample feed tree into a per-test folder, serves it with FeedServer and writes the
 * served address into the app's "feed_url" preference before any activity exists. launch and start
 * build activities through Robolectric's full setup, and next builds whichever activity the
 * previous one fired, so a test walks the app one started intent at a time. until and settle move
 * the paused main looper forward in 50 ms steps while real threads get time to run. publish and
 * replace edit the copied files and push their modification times into the future.
 */
package com.priraro.darwin.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import feed.FeedServer;

/**
 * Runs the reader as a person would under Robolectric: the feed stand-in serves a copy of the sample
 * issue, the app starts from its launcher and each activity an activity starts is created in turn.
 */
public class ReaderRun {

    /**
     * Robolectric's application for the current test; its preferences and its queue of started
     * intents are what start, next and the tests all read.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Root of the copied feed tree; tests and publish resolve paths such as EU/manifest.json
     * against it.
     */
    public final File data;
    /**
     * Started in the constructor and never stopped here; the caller must call stop when the test
     * ends.
     */
    public FeedServer feed;

    public ReaderRun(File dir) throws Exception {
        data = dir;
        // Relative to the working directory, so the tests must run from the module root or the
        // walk finds nothing.
        Path source = Paths.get("stubs/feed/data");
        try (Stream<Path> files = Files.walk(source)) {
            // Files.walk lists a directory before anything inside it, so each directory is created
            // before its files are copied into it.
            for (Path path : (Iterable<Path>) files::iterator) {
                // The walk's first entry is the source root itself; it relativizes to an empty
                // path and resolves to data, whose createDirectories call does nothing because
                // data already exists.
                Path target = data.toPath().resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    // Copying without REPLACE_EXISTING throws if the target exists, so dir must
                    // start empty.
                    Files.copy(path, target);
                }
            }
        }
        // commit writes synchronously, so the preference is saved before the constructor returns
        // and before any activity is built.
        feed = new FeedServer(data);
        app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putString("feed_url", feed.start(0)).commit();
    }

    /** Puts the sample issue (the manifest's one item) on the feed again as the newest, of the given date (yyyy-MM-dd). */
    public void publish(String date) throws Exception {
        // publish copies the sample day's bundle under the new date and adds a matching item to
        // the manifest.
        Path eu = data.toPath().resolve("EU");
        // Every occurrence of the sample date inside the bundle is replaced, so the copy points at
        // its own date throughout.
        String bundle = new String(Files.readAllBytes(eu.resolve("bundle/2024-03-15.json")), StandardCharsets.UTF_8);
        Files.write(eu.resolve("bundle/" + date + ".json"), bundle.replace("2024-03-15", date).getBytes(StandardCharsets.UTF_8));
        String manifest = new String(Files.readAllBytes(eu.resolve("manifest.json")), StandardCharsets.UTF_8);
        // Takes the text from the first '{' to the last '}', which is exactly the one item only
        // while the manifest holds a single item.
        String item = manifest.substring(manifest.indexOf('{'), manifest.lastIndexOf('}') + 1).replace("2024-03-15", date);
        // The pattern escapes '[' because replaceFirst takes a regex; the copied item goes in just
        // after the opening bracket, so it is listed first.
        Files.write(eu.resolve("manifest.json"), manifest.replaceFirst("\\[", "[\n  " + item + ",").getBytes(StandardCharsets.UTF_8));
        // Two hours ahead, later than the one hour replace uses, so a publish after a replace
        // still leaves the manifest the newest file.
        eu.resolve("manifest.json").toFile().setLastModified(System.currentTimeMillis() + 7200_000);
    }

    /** Edits a feed file; the feed then serves it as modified. */
    public static void replace(Path file, String from, String to) throws Exception {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        Files.write(file, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
        // Moving the time an hour ahead makes the file newer than any copy fetched earlier in the
        // test, however fast the edit follows.
        file.toFile().setLastModified(System.currentTimeMillis() + 3600_000);
    }

    /** Starts the activity the launcher would start. */
    public Activity launch() throws Exception {
        // The launch intent names the launcher activity explicitly, which start needs in order to
        // find the class.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws Exception {
        // Only explicit intents work here: an intent without a component makes getComponent return
        // null and this line throw.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start, post-create, resume and becoming visible
        // before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper, with the clock, until the condition holds. */
    public void until(String what, BooleanSupplier condition) throws InterruptedException {
        // The 30-second limit is wall-clock time, unrelated to how far the looper's clock has
        // moved.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Each pass advances the looper clock 50 ms and runs whatever became due; the short
            // real sleep lets background threads, such as network fetches, make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** Waits for the next activity an activity starts and creates it. */
    public Activity next(String what) throws Exception {
        // A one-element array lets the lambda keep the intent it polled; getNextStartedActivity
        // removes it from the queue, so each call of next consumes exactly one started activity.
        Intent[] started = new Intent[1];
        until(what, () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return start(started[0]);
    }

    /**
     * Polls until 600 ms of real time pass; each pass adds 50 ms of looper time, so the looper
     * moves on 50 ms times however many passes fit into that time.
     */
    public void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 600;
        until("settle", () -> System.currentTimeMillis() > end);
    }

    /** Saves what the activity's window shows as PNG under target/screens/. */
    public static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screens.dir system property overrides the default folder.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + file);
    }
}
