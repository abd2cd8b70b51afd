/*
 * Walks the consent flows and the playback analytics in one scripted run, printing each call as JS
 * would make it just before making it natively. The popup helper runs a full round trip: it shows
 * the popup, starts the recorded activity, saves a screenshot, taps a label and hands the result
 * back. Then it prints and clears the recorded events, so every step starts from an empty list.
 * Stored consent is cleared before each consent flow because it decides what the popup shows.
 */
package start;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.conviva.sdk.ConvivaVideoAnalytics;
import com.priraro.darwin.MainApplication;
import com.priraro.darwin.activity.ReaderRun;
import com.priraro.darwin.conviva.ConvivaManager;
import com.tealium.core.Tealium;
import com.telnemex.views.consentactivity.ConsentActivity;
import com.telnemex.views.consentactivity.LamarrConsentManagement;
import com.telnemex.views.consentview.ConsentView;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The React Native host's part for the consent pieces and the analytics modules: JS calls the
 * LamarrConsentManagement and ConvivaManager modules and renders a LamarrConsentView; every event native
 * code sends back to JS is printed, each screen saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConsentStart {
  @Test
  public void consentAsJsUsesIt() throws Exception {
    // Keeps a gateway property given from outside and sets one only when none is present.
    if (System.getProperty("conviva.gatewayUrl") == null) System.setProperty("conviva.gatewayUrl", "http://127.0.0.1:9");
    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();
    ReactApplicationContext context = manager.createReactContext();
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    // Resumes the host before any popup is requested, as the module test also does.
    context.onHostResume(host);
    LamarrConsentManagement module = (LamarrConsentManagement) find(manager.getNativeModules(), "LamarrConsentManagement");

    js("LamarrConsentManagement.clearAll()");
    // Starting from cleared storage makes the first popup the consent message rather than the
    // privacy manager.
    module.clearAll();
    popup(module, context, host, "consent-popup", "Accept all");
    js("LamarrConsentManagement.getUserConsentFromLocalStorage(22, 'priraro.app', 'pm-gdpr', 3344, 'pm-usnat', cb)");
    // This callback only prints what the module answers.
    module.getUserConsentFromLocalStorage(22, "priraro.app", "pm-gdpr", 3344, "pm-usnat",
        args -> System.out.println("JS <- callback" + java.util.Arrays.toString(args)));
    // With a consent stored, the same call opens the privacy manager.
    popup(module, context, host, "consent-privacy-manager", "Reject all");

    js("LamarrConsentManagement.clearAll()");
    // Clears again so the view starts without a stored consent.
    module.clearAll();
    // The unchecked cast relies on the manager registered under this name producing ConsentView
    // instances.
    ViewManager<ConsentView> viewManager = (ViewManager<ConsentView>) findManager(manager.getViewManagers(), "LamarrConsentView");
    Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    ThemedReactContext viewContext = new ThemedReactContext(context, screen);
    ConsentView view = viewManager.createViewInstance(viewContext);
    view.setId(View.generateViewId());
    screen.setContentView(view);
    Map<String, Object> config = new HashMap<>();
    config.put("accountId", 22);
    config.put("propertyName", "priraro.app");
    config.put("privacyManagerId", "pm-gdpr");
    config.put("propertyId", 3344);
    config.put("usPrivacyManagerId", "pm-usnat");
    // Prints the map's toString, so the JSX line is a readable trace, not parsable markup.
    js("<LamarrConsentView config={" + config + "} />");
    viewManager.updateProperties(view, Map.of("config", Arguments.makeNativeMap(config)));
    tap(screen, "consent-view", "Reject all");
    js("UIManager.dispatchViewManagerCommand(tag, 'applyCustomGdprConsent', [['vendor-7'], ['purpose-3']])");
    // Looks the command id up in the manager's commands map instead of assuming a number, and
    // passes it as the string receiveCommand takes.
    viewManager.receiveCommand(view, String.valueOf(viewManager.getCommandsMap().get("applyCustomGdprConsent")),
        Arguments.makeNativeArray(List.of(List.of("vendor-7"), List.of("purpose-3"))));
    // The view's events are recorded on the themed context, so they are printed from it rather
    // than from the module context.
    printEvents(viewContext);

    ConvivaManager conviva = (ConvivaManager) find(manager.getNativeModules(), "ConvivaManager");
    ConvivaVideoAnalytics analytics = app.getAppComponent().convivaAdapter().getVideoAnalytics();
    // Map.of accepts at most ten pairs, so the last two entries are added with putAll; the HashMap
    // copy is needed because a Map.of result cannot be changed.
    Map<String, Object> playback = new HashMap<>(Map.of("articleId", "a1", "title", "The week", "duration", 125500,
        "url", "http://127.0.0.1/a1.mp3", "correlationId", "c-1", "collectionId", "daily", "cdnProvider", "local"));
    playback.putAll(Map.of("isStream", false, "customerId", "u-1"));
    js("ConvivaManager.updatePlayback(" + playback + ")");
    conviva.updatePlayback(Arguments.makeNativeMap(playback));
    // The session id is read after updatePlayback and again after stopPlayer, so the printout
    // shows the session changing.
    System.out.println("Conviva session " + session(analytics) + " " + analytics.getMetadataInfo());
    js("ConvivaManager.stopPlayer()");
    conviva.stopPlayer();
    System.out.println("Conviva session " + session(analytics));
    // Reads the visitor id of the Tealium instance registered under the name main.
    System.out.println("Tealium started, visitor " + Tealium.Companion.get("main").getVisitorId());
  }

  private static int session(ConvivaVideoAnalytics analytics) throws Exception {
    // Runs getSessionId on the analytics executor and blocks on the future, so the read happens on
    // that executor's thread and any failure surfaces as an ExecutionException.
    return analytics.getConvivaExecutor().submit(analytics::getSessionId).get();
  }

  private static void popup(LamarrConsentManagement module, ReactApplicationContext context, Activity host,
      String screen, String label) throws Exception {
    js("LamarrConsentManagement.showConsentPopup(22, 'priraro.app', 'pm-gdpr', 3344, 'pm-usnat')");
    module.showConsentPopup(22, "priraro.app", "pm-gdpr", 3344, "pm-usnat");
    // Takes the newest start-for-result recorded on the host; the popup activity is then built
    // from its intent by hand.
    ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
    ActivityController<ConsentActivity> popup = Robolectric.buildActivity(ConsentActivity.class, started.intent).setup();
    tap(popup.get(), screen, label);
    ShadowActivity result = shadowOf(popup.get());
    // The recorded request code routes the result back to the module that asked for it.
    context.onActivityResult(host, started.requestCode, result.getResultCode(), result.getResultIntent());
    printEvents(context);
    // Clearing keeps each step's printout limited to its own events.
    context.getJsCalls().clear();
  }

  private static NativeModule find(List<NativeModule> modules, String name) {
    // orElseThrow raises NoSuchElementException when no module has the name.
    return modules.stream().filter(m -> m.getName().equals(name)).findFirst().orElseThrow();
  }

  private static ViewManager<?> findManager(List<ViewManager<?>> managers, String name) {
    return managers.stream().filter(m -> m.getName().equals(name)).findFirst().orElseThrow();
  }

  private static void js(String call) {
    System.out.println("JS -> " + call);
  }

  private static void printEvents(ReactContext context) {
    // Each recorded call is a Kotlin Pair of call name and argument list.
    for (kotlin.Pair<String, List<Object>> call : context.getJsCalls()) {
      System.out.println("JS <- " + call.getFirst() + call.getSecond());
    }
  }

  /** Saves the screen, then taps the button with that label. */
  private static void tap(Activity activity, String name, String label) throws Exception {
    // Runs queued main-looper work first so the screenshot shows the finished layout.
    shadowOf(Looper.getMainLooper()).idle();
    ReaderRun.screenshot(activity, name);
    // button returns null when no label matches, so a wrong label throws a NullPointerException
    // here.
    button(activity.getWindow().getDecorView(), label).performClick();
  }

  /**
   * Searches depth-first in child order; the first button whose text equals the label wins, so a
   * duplicate label resolves to the earliest one.
   */
  private static Button button(View view, String label) {
    if (view instanceof Button && ((Button) view).getText().toString().equals(label)) return (Button) view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        Button found = button(((ViewGroup) view).getChildAt(i), label);
        if (found != null) return found;
      }
    }
    return null;
  }
}
