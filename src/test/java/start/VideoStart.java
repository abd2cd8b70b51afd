/*
 * Renders the video carousel through its view manager against a local playlist server. It checks
 * that a reader without the core entitlement gets a playback request sent to JS but no player.
 * Endpoints and API keys reach the app through system properties set before the React host is
 * created. Main-looper idling mixed with real sleeps lets network answers arrive between layout
 * passes, and waitFor bounds that loop.
 */
package start;

import android.os.Looper;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.priraro.darwin.MainApplication;
import com.priraro.darwin.R;
import com.priraro.darwin.activity.ReaderRun;
import com.priraro.darwin.video.VideoCarousel;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import playlist.PlaylistServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The React Native host's part for the video carousel: JS renders a VideoCarouselView against the
 * playlist stand-in (stubs/playlist/data) for a reader without the video entitlement, who taps a
 * card: JS is asked for playback and the player stays closed. Events native code sends to JS are
 * printed, each screen saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoStart {
  @Test
  public void videoCarouselAsJsUsesIt() throws Exception {
    PlaylistServer server = new PlaylistServer(new File("stubs/playlist/data"));
    // start returns the base address that the property settings below are built from.
    String base = server.start(0);
    // Renames the two key fields of keys.json and reuses the same keys for dev, staging and prod,
    // so every environment resolves to them.
    String keys = new String(Files.readAllBytes(new File("stubs/playlist/data/keys.json").toPath()))
        .replace("\"api_key\"", "\"api_secret_key\"").replace("\"secret_key\"", "\"iap_secret_key\"");
    System.setProperty("video.baseUrl", base + "/");
    System.setProperty("video.apiKeys", "{\"dev\":" + keys + ",\"staging\":" + keys + ",\"prod\":" + keys + "}");
    // Analytics traffic goes to the same local server.
    System.setProperty("conviva.gatewayUrl", base);

    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();
    ReactApplicationContext context = manager.createReactContext();
    AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    ThemedReactContext viewContext = new ThemedReactContext(context, host);
    @SuppressWarnings("unchecked")
    ViewManager<VideoCarousel> viewManager = (ViewManager<VideoCarousel>) manager.getViewManagers().stream()
        .filter(m -> m.getName().equals("VideoCarouselView")).findFirst().orElseThrow();
    VideoCarousel view = viewManager.createViewInstance(viewContext);
    view.setId(View.generateViewId());
    // hasCoreEntitlement false is the case under test; the immutable map is only read by
    // updateProperties.
    Map<String, Object> props = Map.of("playlistId", "vertical", "contactId", "contact-1", "clientId", "client-1",
        "hasCoreEntitlement", false, "lastRefreshTimestamp", "1");
    js("<VideoCarouselView " + props + " onPlaybackRequested={...} />");
    viewManager.updateProperties(view, props);
    host.setContentView(view);
    save(host, "video-carousel-loading");

    RecyclerView cards = view.findViewById(R.id.rv_video_carousel);
    // Waits until the list is on screen and the second card is bound, because the tap below
    // targets adapter position 1.
    waitFor(() -> cards.isShown() && cards.findViewHolderForAdapterPosition(1) != null);
    // Fifty rounds of 10 ms looper time plus a 10 ms sleep give images and layout about half a
    // second before the screenshot.
    for (int i = 0; i < 50; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      Thread.sleep(10);
    }
    save(host, "video-carousel");
    System.out.println("user taps card 2");
    // Adapter position 1 is the second card, the one announced as card 2.
    cards.findViewHolderForAdapterPosition(1).itemView.performClick();
    // Waits for any recorded call whose arguments include onPlaybackRequested.
    waitFor(() -> viewContext.getJsCalls().stream().anyMatch(call -> call.getSecond().contains("onPlaybackRequested")));
    for (kotlin.Pair<String, List<Object>> call : viewContext.getJsCalls()) {
      System.out.println("JS <- " + call.getFirst() + call.getSecond());
    }
    // Gives the looper 100 ms more so that a player opened by the tap would already be attached
    // when checked.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    if (player(host) != null) throw new AssertionError("the player opened without the entitlement");
    System.out.println("no entitlement: the player stays closed; playlist server saw " + server.requests);
    server.stop();
  }

  private static DialogFragment player(AppCompatActivity host) {
    // Returns null when no fragment has that tag.
    return (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("VerticalVideoScreen");
  }

  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Gives up after 3000 rounds, each 10 ms of looper time plus a 2 ms sleep: 30 s of looper time
    // and at least 6 s of wall time.
    for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      Thread.sleep(2);
    }
    // Checks once more after the loop and throws if the condition still fails.
    if (!condition.getAsBoolean()) throw new AssertionError("the screen did not get there");
  }

  private static void js(String call) {
    System.out.println("JS -> " + call);
  }

  private static void save(AppCompatActivity host, String name) throws Exception {
    // Drains the main looper first so the capture shows the current state.
    shadowOf(Looper.getMainLooper()).idle();
    ReaderRun.screenshot(host, name);
  }
}
