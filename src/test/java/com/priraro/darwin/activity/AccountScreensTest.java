/*
 * Robolectric tests that drive the account screens as a reader would: login errors, email routing
 * under remote values, the web login callback, password reset, feedback links, the welcome pager,
 * settings, log out, the paywall and purchases. Each test gets a ReaderRun over a fresh data
 * folder, plus a local sign-in server over a copy of the sample users, and the app's config points
 * at that server. run.next hands over the next started activity, and run.until waits for a
 * condition, naming what it waits for.
 */
package com.priraro.darwin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.priraro.darwin.R;
import com.priraro.darwin.model.AppConfig;
import com.priraro.darwin.service.AccountService;
import com.priraro.darwin.service.AppConfigService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import auth.AuthServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Accounts as users meet them, against the sign-in stand-in serving a copy of stubs/auth/data
 * (lapsed@ has no subscription, web@ signs in on the web without the entitlement; a test that needs
 * a subscriber writes its own users) and the feed stand-in's sample issue.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountScreensTest {

    /**
     * Fresh folders for each test, deleted afterwards, so user edits and app data never reach the
     * next test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ReaderRun run;
    private AuthServer auth;
    private File authData;
    private String authUrl;

    @Before
    public void startServers() throws Exception {
        run = new ReaderRun(folder.newFolder("data"));
        authData = folder.newFolder("auth");
        // Copied so that users() can overwrite users.json without touching the sample files. The
        // path is relative to the working directory; if the folder is missing, listFiles returns
        // null and setup fails.
        for (File file : new File("stubs/auth/data").listFiles()) {
            Files.copy(file.toPath(), new File(authData, file.getName()).toPath());
        }
        auth = new AuthServer(authData);
        // Port 0 lets the system choose a free port; the returned base URL is what the app is
        // pointed at.
        authUrl = auth.start(0);
        // Both the server and lookup URLs go to the local server; commit writes synchronously, so
        // the app reads them when it launches.
        run.app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putString("server_url", authUrl).putString("lookup_url", authUrl).commit();
        // The billing service keeps purchases in static state, which would otherwise carry over
        // between tests.
        InAppBillingService.reset();
    }

    @After
    public void stopServers() {
        run.feed.stop();
        auth.stop();
        InAppBillingService.reset();
    }

    private Activity tableOfContents() throws Exception {
        run.launch();
        return run.next("table of contents");
    }

    /** Replaces the sign-in stand-in's users with the test's own (' for "). */
    private void users(String json) throws Exception {
        // Lets JSON be written in Java strings without escapes: {'active':true} becomes
        // {"active":true}. An apostrophe inside a value would also turn into a quote.
        Files.write(new File(authData, "users.json").toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    private String dialogAfter(View button) throws Exception {
        // The dialog showing before the click is remembered, so a dialog left from an earlier step
        // is not read again as the answer.
        AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        button.performClick();
        // Progress dialogs shown during the request are skipped; only a new, showing, non-progress
        // dialog ends the wait.
        run.until("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    private void onboarded() {
        // Goes through AppConfigService so that the change is saved where the app reads it on
        // launch.
        AppConfigService configs = new AppConfigService(run.app);
        AppConfig config = configs.load();
        config.markSubscribed();
        configs.save(config);
    }

    @Test
    public void loginSaysWhatIsWrongWithTheEmailOrPassword() throws Exception {
        // setup runs create, start and resume, so the button and fields respond.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.login_button);
        // A credential Smart Lock saved in another test may have filled the fields.
        type(login, R.id.email_field, "");

        // Each step expects a different message: an empty email, an email without an at sign, a
        // wrong password, then the right password for a user without a subscription.
        assertEquals(login.getString(R.string.email_required_message), dialogAfter(button));
        type(login, R.id.email_field, "reader.news.example");
        assertEquals(login.getString(R.string.valid_email_required_message), dialogAfter(button));
        type(login, R.id.email_field, "lapsed@news.example");
        type(login, R.id.password_field, "latte");
        assertEquals(login.getString(R.string.login_failed_message), dialogAfter(button));
        type(login, R.id.email_field, "lapsed@news.example");
        type(login, R.id.password_field, "espresso");
        assertEquals(login.getString(R.string.non_subscriber_error_message), dialogAfter(button));
        // None of these attempts leaves the reader logged in.
        assertFalse(new AccountService(run.app).isLoggedIn());
    }

    @Test
    public void withTheSampleRemoteValuesTheEmailDecidesBetweenPasswordAndWebLogin() throws Exception {
        // The property points remote config at the sample values file. finally removes the
        // property and fetches with zero cache expiry, so later tests do not keep these values.
        System.setProperty("remoteconfig.file", "stubs/com/google/firebase/remoteconfig/values.json");
        try {
            paywalledCards().findViewById(R.id.subscribe_overlay).findViewById(R.id.login_button).performClick();
            Activity login = run.next("login");
            // With these values, the password field stays hidden until an email decides the mode.
            assertEquals(View.GONE, login.findViewById(R.id.password_field).getVisibility());

            type(login, R.id.email_field, "web@news.example");
            login.findViewById(R.id.login_button).performClick();
            // A one-element array, so the lambda can store the intent it found.
            Intent[] web = new Intent[1];
            run.until("web login", () -> (web[0] = shadowOf(run.app).getNextStartedActivity()) != null);
            assertEquals(WebActivity.class.getName(), web[0].getComponent().getClassName());
            assertTrue(web[0].getStringExtra("url").startsWith(authUrl + "/services/oauth2/authorize/expid_econespresso?"));
            // The email arrives as the login hint, URL-encoded with %40 in place of the at sign.
            assertTrue(web[0].getStringExtra("url").endsWith("login_hint=web%40news.example"));

            type(login, R.id.email_field, "lapsed@news.example");
            login.findViewById(R.id.login_button).performClick();
            // The lapsed user's email switches the screen back to password login.
            run.until("password mode", () -> login.findViewById(R.id.password_field).getVisibility() == View.VISIBLE);
        } finally {
            System.clearProperty("remoteconfig.file");
            FirebaseRemoteConfig.getInstance().fetch(0);
            FirebaseRemoteConfig.getInstance().activate();
        }
    }

    @Test
    public void theWebLoginCallbackLogsInThroughTheTableOfContents() throws Exception {
        onboarded();
        // A web user whose entitlement has not expired, so the callback can log in.
        users("[{'email':'web@news.example','password':'espresso','provider':'FCX','contact_id':'0035000001',"
                + "'entitlements':[{'code':'TE.APP','expires':'2099-12-31T00:00:00Z'}]}]");
        String callback = "com.priraro.darwin://www.news.example/com.priraro.darwin/login-callback";
        // Redirects are not followed, so the Location header keeps the app's callback URL along
        // with what the server added; try-with-resources closes the response.
        try (Response web = new OkHttpClient.Builder().followRedirects(false).build().newCall(new Request.Builder()
                .url(authUrl + "/services/oauth2/authorize/expid_econespresso")
                .post(new FormBody.Builder().add("email", "web@news.example").add("password", "espresso")
                        .add("redirect_uri", callback).build()).build()).execute()) {
            callback = web.header("Location");
        }

        // The callback reaches the splash screen as a VIEW intent, the way it would arrive from
        // the browser.
        run.start(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)).setClassName(run.app, SplashScreenActivity.class.getName()));
        run.next("table of contents");
        AccountService account = new AccountService(run.app);
        // Login completes after the table of contents appears, so the test waits for it.
        run.until("login", account::isLoggedIn);
        assertEquals("web@news.example", account.getUserId());
    }

    @Test
    public void resetPasswordSaysWhetherTheLinkWentOut() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.reset_password).performClick();
        Activity reset = run.next("reset password");
        View button = reset.findViewById(R.id.reset_password_button);
        // Disabled until an email is typed.
        assertFalse(button.isEnabled());

        type(reset, R.id.email_field, "lapsed@news.example");
        assertEquals(reset.getString(R.string.reset_password_message), dialogAfter(button));
        // The server records each reset request; there must be exactly one, for the typed email.
        assertEquals(Collections.singletonList("lapsed@news.example"), auth.resets);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Dismissing the confirmation finishes the reset screen.
        run.settle();
        assertTrue(reset.isFinishing());

        reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        // With the server stopped, the request fails and the screen reports that it is offline.
        auth.stop();
        type(reset, R.id.email_field, "reader@news.example");
        assertEquals(reset.getString(R.string.offline_error_message), dialogAfter(reset.findViewById(R.id.reset_password_button)));
    }

    @Test
    public void feedbackShowsTheHelpAndTheServiceCentresWithTheirLinks() throws Exception {
        onboarded();
        tableOfContents().findViewById(R.id.settings_cog).performClick();
        run.next("settings").findViewById(R.id.feedback_button).performClick();
        Activity feedback = run.next("feedback");

        assertTrue(((TextView) feedback.findViewById(R.id.feedback_help)).getText().toString().startsWith("Help"));
        View uk = feedback.findViewById(R.id.united_kingdom_contact);
        assertEquals(feedback.getString(R.string.united_kingdom_service_center_name),
                ((TextView) uk.findViewById(R.id.service_center_name)).getText().toString());
        URLSpan phone = link(uk, R.id.service_center_phone);
        assertEquals("tel:" + feedback.getString(R.string.united_kingdom_service_center_phone_number), phone.getURL());
        URLSpan mail = link(uk, R.id.service_center_email);
        assertTrue(mail.getURL().startsWith("mailto:" + feedback.getString(R.string.united_kingdom_service_center_email)));
        // The mail link carries the reader's subscription type; a reader without a subscription is
        // a Non Subscriber.
        assertTrue(mail.getURL().contains("Subscription Type: Non Subscriber"));

        phone.onClick(uk.findViewById(R.id.service_center_phone));
        // Clicking the span starts a VIEW intent on the tel URI, which the test takes from the
        // application's started activities.
        Intent dial = shadowOf(run.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
    }

    private static URLSpan link(View parent, int id) {
        CharSequence text = ((TextView) parent.findViewById(id)).getText();
        URLSpan[] spans = ((Spanned) text).getSpans(0, text.length(), URLSpan.class);
        // Each field must hold exactly one link.
        assertEquals(1, spans.length);
        return spans[0];
    }

    @Test
    public void theWelcomePagerRunsThroughItsPagesOnFirstRun() throws Exception {
        Activity toc = tableOfContents();
        run.settle();
        View welcome = toc.findViewById(R.id.tutorial_overlay);
        androidx.viewpager.widget.ViewPager pager = welcome.findViewById(R.id.pager);
        // A first run, without onboarded(), shows three welcome pages.
        assertEquals(3, pager.getAdapter().getCount());

        welcome.findViewById(R.id.next_btn).performClick();
        run.settle();
        assertEquals(1, pager.getCurrentItem());
        // Robolectric then reports the permission as granted, so the automatic choice does not
        // need to ask for it.
        shadowOf(run.app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        welcome.findViewById(R.id.automatic_btn).performClick();
        run.settle();
        assertEquals(2, pager.getCurrentItem());
        TextView free = welcome.findViewById(R.id.free_articles_text);
        // A fresh account starts with three free articles.
        assertEquals("3 " + toc.getString(R.string.free_articles_left), free.getText().toString());

        welcome.findViewById(R.id.start_reading_btn).performClick();
        run.settle();
        // Start reading removes the welcome fragment and saves onboarding as completed.
        assertTrue(((androidx.fragment.app.FragmentActivity) toc).getSupportFragmentManager()
                .findFragmentByTag("welcome_experience") == null);
        assertTrue(new AppConfigService(run.app).load().isOnboardingCompleted());
    }

    @Test
    public void theWelcomePagerCountsTheLastFreeArticle() throws Exception {
        // One article left gives the singular wording, not the count followed by the plural
        // resource.
        run.app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putInt("free_articles_left", 1).commit();
        Activity toc = tableOfContents();
        run.settle();
        ((androidx.viewpager.widget.ViewPager) toc.findViewById(R.id.pager)).setCurrentItem(2);
        run.settle();
        assertEquals("1 free article left", ((TextView) toc.findViewById(R.id.free_articles_text)).getText().toString());
    }

    @Test
    public void settingsChangesWhatItShowsAndSavesIt() throws Exception {
        onboarded();
        tableOfContents().findViewById(R.id.settings_cog).performClick();
        Activity settings = run.next("settings");

        android.widget.Spinner fonts = settings.findViewById(R.id.font_size_spinner);
        // Index 2 of the spinner maps to FontSize.values()[2]; changing it saves the size and
        // leaves settings open.
        fonts.setSelection(2);
        run.settle();
        assertFalse(settings.isFinishing());
        assertEquals(AppConfig.FontSize.values()[2], new AppConfigService(run.app).load().getFontSize());

        boolean notifications = ((android.widget.CompoundButton) settings.findViewById(R.id.notifications_switch)).isChecked();
        boolean downloads = ((android.widget.CompoundButton) settings.findViewById(R.id.download_switch)).isChecked();
        // Each holder click flips its switch, and pausing saves. A switch that was on is saved as
        // off: notifications true before gives isNotificationsOff true.
        settings.findViewById(R.id.notifications_holder).performClick();
        settings.findViewById(R.id.download_holder).performClick();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(settings);
        AppConfig saved = new AppConfigService(run.app).load();
        assertEquals(notifications, saved.isNotificationsOff());
        assertEquals(downloads, saved.isAutoDownloadOff());

        try {
            // Night mode is process-wide static state, so finally restores following the system
            // for later tests.
            settings.findViewById(R.id.night_mode_holder).performClick();
            assertEquals(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES,
                    androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode());
        } finally {
            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    @Test
    public void settingsRedownloadsForANewRegionAndOpensAPastIssue() throws Exception {
        onboarded();
        tableOfContents().findViewById(R.id.settings_cog).performClick();
        Activity settings = run.next("settings");

        ViewGroup issues = settings.findViewById(R.id.previous_issues);
        assertTrue(issues.getChildCount() > 0);
        // The feed's request count before the click; a later count above it shows that the issue's
        // download began.
        int before = run.feed.requests.size();
        issues.getChildAt(0).performClick();
        Activity shown = settings;
        run.until("the issue's download", () -> run.feed.requests.size() > before);
        // The download runs behind the splash screen inside settings.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.splash_screen).getVisibility());
        settings = run.start(new Intent(run.app, SettingsActivity.class));
        ((android.widget.Spinner) settings.findViewById(R.id.content_region_spinner)).setSelection(1);
        // Region index 1 makes the feed requests use the /AP/ path.
        run.until("a download for Asia", () -> run.feed.requests.stream().anyMatch(r -> r.contains("/AP/")));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.splash_screen).getVisibility());
        // The feed has no issue for Asia: the splash gives up and settings closes with a failure.
        run.until("the failed download to end", settings::isFinishing);
        assertEquals(101, shadowOf(settings).getResultCode());

    }

    @Test
    public void settingsLogsOut() throws Exception {
        onboarded();
        // A saved account makes the log out button visible.
        new AccountService(run.app).saveAccount("reader@news.example", "digital-annual", "receipt", "espresso");
        tableOfContents().findViewById(R.id.settings_cog).performClick();
        Activity settings = run.next("settings");

        View logOut = settings.findViewById(R.id.log_out_button);
        assertEquals(View.VISIBLE, logOut.getVisibility());
        logOut.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog logs out and closes settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.settle();
        assertFalse(new AccountService(run.app).isLoggedIn());
        assertTrue(settings.isFinishing());
    }
    /** A returning reader with no free article left opens a brief: the paywall comes up. */
    private Activity paywalledCards() throws Exception {
        onboarded();
        // With onboarding done and zero free articles left, opening a brief shows the paywall.
        run.app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putInt("free_articles_left", 0).commit();
        ((ViewGroup) tableOfContents().findViewById(R.id.briefs)).getChildAt(0).performClick();
        Activity cards = run.next("cards");
        // The overlay appears asynchronously, so the test waits for it.
        run.until("paywall", () -> cards.findViewById(R.id.subscribe_overlay).getVisibility() == View.VISIBLE);
        return cards;
    }

    @Test
    public void loginWithAKnownUserUnlocksTheCards() throws Exception {
        users("[{'email':'reader@news.example','password':'espresso','provider':'Legacy','active':true,"
                + "'subscription_id':'SUB-1001','product_id':'digital-annual'}]");
        Activity cards = paywalledCards();
        cards.findViewById(R.id.subscribe_overlay).findViewById(R.id.login_button).performClick();
        // peek leaves the intent in the queue for run.next, and the test keeps it to send the
        // login result back to the cards.
        Intent request = shadowOf(run.app).peekNextStartedActivity();
        Activity login = run.next("login");
        type(login, R.id.email_field, "reader@news.example");
        type(login, R.id.password_field, "espresso");
        login.findViewById(R.id.login_button).performClick();
        run.until("login", login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("reader@news.example", new AccountService(run.app).getUserId());
        // Delivers the result the cards would get on return; a logged-in subscriber no longer sees
        // the overlay.
        shadowOf(cards).receiveResult(request, Activity.RESULT_OK, null);
        assertFalse(cards.findViewById(R.id.subscribe_overlay).getVisibility() == View.VISIBLE);

        // Smart Lock saved the login: the next login screen is filled in.
        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        run.settle();
        // The saved credential fills in the password on the next login screen.
        assertEquals("espresso", ((EditText) again.findViewById(R.id.password_field)).getText().toString());
    }

    /** Play's purchase screen for the paywall's subscribe button; returns its result to the cards. */
    private void buy(Activity cards) throws Exception {
        cards.findViewById(R.id.subscribe_overlay).findViewById(R.id.subscribe_button).performClick();
        run.settle();
        // Subscribing launches the purchase through an IntentSender, whose request code routes the
        // store's result back.
        org.robolectric.shadows.ShadowActivity.IntentSenderRequest request = shadowOf(cards).getLastIntentSenderRequest();
        Activity store = run.next("purchase screen");
        // The store's result code and intent go back to the cards the way the platform would
        // return them.
        shadowOf(cards).callOnActivityResult(request.requestCode, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        run.settle();
    }

    @Test
    public void subscribingEndsUnpaidUnlessTheStoreSells() throws Exception {
        Activity cards = paywalledCards();
        buy(cards);
        // With no purchase set, the store returns without a sale: the paywall stays and the reader
        // is not a subscriber.
        assertEquals(View.VISIBLE, cards.findViewById(R.id.subscribe_overlay).getVisibility());
        assertFalse(com.priraro.darwin.data.prefs.PrefsStore.getInstance(run.app).isSubscriber());

        // Now the store sells the trial product with a purchase token, and the cards unlock.
        InAppBillingService.setPurchase(com.priraro.darwin.service.SubscriptionHelper.TRIAL_PRODUCT_ID, "play-token-1");
        buy(cards);
        run.until("unlocked", () -> cards.findViewById(R.id.subscribe_overlay).getVisibility() != View.VISIBLE);
        assertTrue(com.priraro.darwin.data.prefs.PrefsStore.getInstance(run.app).isSubscriber());
    }
}
