/*
 * Shows the table of contents for the content bundle that ContentBundleLoader provides: a
 * grayscale leader image, issue date labels, and article, headlines and optional markets sections
 * that open the cards screen at a chosen position. onCreate builds the view and starts the content
 * and subscription work, and onResume reloads the bundle and rebuilds the sections every time the
 * screen returns. Overlays from the splash screen, the settings screen and content updates are
 * shown over the header, and scrolling fades the header and switches the status bar.
 * Saved-credential login and subscription callbacks share a single progress dialog field. Fragment
 * pops are deferred through stateSaved and popWelcomeOnResume while instance state is saved.
 */
package com.priraro.darwin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.crittercism.app.Crittercism;
import com.priraro.darwin.MainApplication;
import com.priraro.darwin.R;
import com.priraro.darwin.activity.result.SplashScreenResult;
import com.priraro.darwin.analytics.Analytics;
import com.priraro.darwin.analytics.ScreenAnalytics;
import com.priraro.darwin.core.state.AdState;
import com.priraro.darwin.data.store.AlternateMessageStore;
import com.priraro.darwin.content.store.BundleStore;
import com.priraro.darwin.core.state.PageModel;
import com.priraro.darwin.data.AlternateMessageProvider;
import com.priraro.darwin.core.AnalyticsFactory;
import com.priraro.darwin.core.AuthRepository;
import com.priraro.darwin.provider.BusProvider;
import com.priraro.darwin.data.ContentBundleLoader;
import com.priraro.darwin.data.SubscriptionManager;
import com.priraro.darwin.model.AlternateMessage;
import com.priraro.darwin.model.AppConfig;
import com.priraro.darwin.model.ContentBundle;
import com.priraro.darwin.model.UserAccount;
import com.priraro.darwin.model.card.Brief;
import com.priraro.darwin.model.card.Card;
import com.priraro.darwin.model.card.Headlines;
import com.priraro.darwin.model.card.MarketsAndCurrencies;
import com.priraro.darwin.service.AccountProvider;
import com.priraro.darwin.service.AccountService;
import com.priraro.darwin.service.AppConfigService;
import com.priraro.darwin.service.AuthService;
import com.priraro.darwin.service.SubscriptionHelper;
import com.priraro.darwin.service.SubscriptionInfo;
import com.priraro.darwin.service.event.ContentUpdatedEvent;
import com.priraro.darwin.task.LoginTask;
import com.priraro.darwin.task.OfflineException;
import com.priraro.darwin.task.SalesforceLoginTask;
import com.priraro.darwin.task.content.ContentChecker;
import com.priraro.darwin.task.content.ContentTasks;
import com.priraro.darwin.task.sync.TaskRunner;
import com.priraro.darwin.ui.fragment.WelcomeExperienceFragment;
import com.priraro.darwin.ui.view.BriefItemView;
import com.priraro.darwin.ui.view.HeadlinesTOCItem;
import com.priraro.darwin.ui.view.MarketsTOCItem;
import com.priraro.darwin.ui.view.dialog.DialogFactory;
import com.priraro.darwin.ui.view.dialog.LoadingDialog;
import com.priraro.darwin.ui.view.overlay.AlternateMessageOverlay;
import com.priraro.darwin.ui.view.overlay.BaseOverlay;
import com.priraro.darwin.ui.view.overlay.DownloadFailedOverlay;
import com.priraro.darwin.ui.view.overlay.DownloadTimeoutOverlay;
import com.priraro.darwin.ui.view.overlay.OfflineOverlay;
import com.priraro.darwin.util.Callback;
import com.priraro.darwin.util.FixedParallaxScrollView;
import com.priraro.darwin.util.IssueDates;
import com.priraro.darwin.util.CardUtils;
import com.priraro.darwin.util.DateFormatter;
import com.priraro.darwin.util.PlayServicesUtils;
import com.priraro.darwin.util.NewSubscriptionProcessFlow;
import com.priraro.darwin.util.StatusBarHelper;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import timber.log.Timber;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.joda.time.base.AbstractDateTime;

/**
 * Content checks, content tasks, the login tasks, the welcome fragment, the scroll observer, the
 * refresh layout and the Play services client all call back into this one object, so these
 * callbacks share its fields.
 */
public class TableOfContentsActivity extends DarwinActivity implements
        View.OnClickListener, WelcomeExperienceFragment.WelcomeExperienceListener,
        ViewTreeObserver.OnScrollChangedListener, SwipeRefreshLayout.OnRefreshListener,
        ContentChecker.CheckListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ContentTasks.ContentListener, SalesforceLoginTask.SalesforceListener {

    private AccountProvider accountProvider;
    private AppConfigService configStore;
    private ContentBundle contentBundle;
    private List<Brief> briefs;
    private SubscriptionHelper subscriptionService;
    private Bus bus;
    private Analytics analytics;
    /**
     * Set to true when cards or settings are opened and cleared in onResume, so repeated taps
     * before the next screen appears start only one activity.
     */
    private boolean navigating;
    private ProgressDialog progressDialog;
    private BundleStore bundleStore;
    private PageModel pageModel;
    /**
     * Holds the last value passed to updateStatusBar. onScrollChanged compares against it so the
     * color is changed only when a scroll crosses the header boundary.
     */
    private boolean statusBarTransparent;
    private FixedParallaxScrollView scrollView;
    /**
     * Alpha of the logo, the settings cog and the gradient. It is recomputed from the scroll
     * offset and kept across recreation under the "alpha" key.
     */
    private float headerAlpha;
    private View logo;
    private View settingsCog;
    private View tocGradient;
    /**
     * Set when the welcome fragment must be removed while a fragment transaction cannot run, for
     * example after login or subscription. onResumeFragments consumes it.
     */
    private boolean popWelcomeOnResume;
    private SwipeRefreshLayout swipeRefresh;
    private DownloadTimeoutOverlay downloadTimeoutOverlay;
    private DownloadFailedOverlay downloadFailedOverlay;
    private OfflineOverlay offlineOverlay;
    /**
     * True from onSaveInstanceState until onResumeFragments. It tells onLoginResult to defer
     * popping the welcome fragment.
     */
    private boolean stateSaved;
    /**
     * Header height in pixels, used as the divisor that turns the scroll offset into the header
     * fade ratio.
     */
    private int scrollDistance;
    /**
     * Set when the launch intent carries position -1. onResume shows a toast, and
     * showArticleUnavailable clears the flag so the toast appears once.
     */
    private boolean articleMissing;
    /**
     * Set when a deep-linked cards screen returns. The next onResume then backs out of this screen
     * instead of staying on it.
     */
    private boolean closeAfterCards;
    private boolean deepLinked;
    private AccountService userSession;
    private boolean landscape;
    /**
     * Flow returned by a successful startSubscription call. onActivityResult uses it to process
     * the purchase result of the SUBSCRIPTION request.
     */
    private NewSubscriptionProcessFlow subscriptionFlow;
    /**
     * Both tasks are kept only so onDestroy can cancel them. Either one may still be null at that
     * point.
     */
    private AsyncTask contentCheckTask;
    private AsyncTask downloadTask;
    /**
     * True while a credential resolution screen is open. It stops resolveStatus from starting a
     * second one and is cleared when request code 6 returns.
     */
    private boolean resolutionPending = false;

    /**
     * In landscape one label reads weekday, " - ", then month and day, for example "Monday - March
     * " followed by DateFormatter.formatDay(3). In portrait the weekday goes to issue_day and
     * issue_date gets only the month and day. Locale.UK keeps English names whatever the device
     * locale.
     */
    private void updateDateLabels() {
        AbstractDateTime issueDate = contentBundle.getIssueDate();
        String date;
        if (landscape) {
            date = issueDate.toString("EEEE", Locale.UK)
                + " - "
                + issueDate.toString("MMMM ", Locale.UK)
                + DateFormatter.formatDay(issueDate.getDayOfMonth());
            ((TextView) findViewById(R.id.issue_date)).setText(date);
        } else {
            ((TextView) findViewById(R.id.issue_day)).setText(issueDate.toString("EEEE", Locale.UK));
            // The "MMMM " pattern ends with a space, which separates the month name from the
            // formatted day.
            date = issueDate.toString("MMMM ", Locale.UK) + DateFormatter.formatDay(issueDate.getDayOfMonth());
            ((TextView) findViewById(R.id.issue_date)).setText(date);

        }
    }

    private void buildSections() {
        LinearLayout sections = findViewById(R.id.items);
        // Sections are rebuilt on every resume and on each reload, so the old views must be
        // removed first or the sections would be added again below them.
        sections.removeAllViews();

        // The bundle decides whether headlines or articles come first. loadLeaderImage reads the
        // same flag to choose its image.
        if (contentBundle.showHeadlinesAtFirstPosition()) {
            sections.addView(createHeadlinesSection());
            sections.addView(createArticlesSection());
        } else {
            sections.addView(createArticlesSection());
            sections.addView(createHeadlinesSection());
        }

        // Markets are appended last and only when the bundle enables them.
        if (contentBundle.showMarketsAndCurrencies()) {
            sections.addView(createMarketsSection());
        }
    }

    /**
     * Loads the top image with Glide, turns it grayscale and then refreshes the date labels.
     * Callers therefore need to call only this method to get both the image and the dates.
     */
    private void loadLeaderImage() {
        ImageView leaderImage = findViewById(R.id.leader_image);
        File topImageFile = contentBundle.getIssueImage();

        // When headlines lead the page, the leader image is the headlines image instead of the
        // issue image.
        if (contentBundle.showHeadlinesAtFirstPosition()) {
            topImageFile = contentBundle.getHeadlines().getImage();
        }

        DrawableTypeRequest<File> request = Glide.with(getApplicationContext()).load(topImageFile);

        // The bundle signature is part of Glide's cache key, so a new bundle that reuses the same
        // file path does not get a stale cached image.
        request.signature(new StringSignature(contentBundle.getSignature()));
        // RESULT caches the decoded and center-cropped result, so later loads skip the
        // transformation.
        request.diskCacheStrategy(DiskCacheStrategy.RESULT);
        request.centerCrop();
        request.dontAnimate();
        request.into(leaderImage);

        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 removes all color, so every leader image is drawn in grayscale.
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        leaderImage.setColorFilter(filter);
        updateDateLabels();
    }

    /**
     * Reports whether the alternate message key differs from the one stored last time, and stores
     * the new key as a side effect. A second call with an unchanged key therefore returns false,
     * so each change is reported once.
     */
    private boolean alternateMessageChanged() {
        AlternateMessageStore store = AlternateMessageStore.getInstance();
        String lastKey = store.getLastKey();

        String newKey = CardUtils.getAlternateMessageKey();
        store.setLastKey(newKey);

        return !lastKey.equals(newKey);
    }

    private void showAlternateMessageIfChanged() {
        if (!alternateMessageChanged()) {
            return;
        }

        // The status bar is made transparent before the overlay is shown so the overlay can cover
        // it.
        updateStatusBar(true);
        AlternateMessage message = AlternateMessageProvider.get(this);
        AlternateMessageOverlay overlay = getAlternateOverlay();
        overlay.setMessage(message);
        overlay.show();
    }

    /**
     * Shows the overlays listed by the splash screen in order. The first overlay is shown here,
     * and each close listener shows the next one.
     */
    private void showSplashResults() {
        if (getIntent().getExtras() == null) return;

        // The list arrives as a Parcelable array in the launch intent. A missing or empty list
        // means there is nothing to show.
        List<SplashScreenResult> results =
            getIntent().getExtras().getParcelableArrayList("splash_screen_results");

        if (results == null || results.isEmpty()) {
            return;
        }

        // Only HOLIDAY results do anything in showResult: they load their message into the
        // alternate overlay before the chain can show it.
        for (SplashScreenResult result : results) {
            showResult(result);
        }

        // FIRST_RUN has no overlay: it only marks that the welcome experience opens at the end,
        // so it is taken out of the chain wherever it stands.
        boolean welcomeOverlayShown = results.remove(new SplashScreenResult(SplashScreenResult.ResultType.FIRST_RUN));

        // Links each overlay to the one after it. For [OFFLINE, HOLIDAY], closing the offline
        // overlay runs the listener, which shows the holiday overlay only if the message key has
        // changed.
        for (int i = 0; i < results.size() - 1; i++) {
            final BaseOverlay overlay1 = overlayFor(results.get(i));
            final BaseOverlay overlay2 = overlayFor(results.get(i + 1));

            overlay1.setOnCloseListener(new BaseOverlay.CloseListener() {
                @Override
                public void onClose() {
                    // A queued alternate overlay is skipped when its message key has not changed
                    // since the last check.
                    if (overlay2 instanceof AlternateMessageOverlay && !alternateMessageChanged()) {
                        return;
                    }

                    // An opaque status bar is set before each chained overlay is shown.
                    updateStatusBar(false);
                    overlay2.show();
                }
            });
        }

        // The first remaining result decides which overlay is shown now. The list is empty when
        // FIRST_RUN was the only entry.
        BaseOverlay overlay = results.isEmpty() ? null : overlayFor(results.get(0));

        // On a first run for a subscribed user, neither the overlays nor the welcome experience
        // are shown.
        if (welcomeOverlayShown && configStore.getConfig().isSubscribed()) {
            return;
        }

        if (overlay != null) {
            // The offline, download-failed and timeout overlays are anchored at the header box.
            // Other overlays are shown as full overlays with a matching status bar.
            if (overlay instanceof OfflineOverlay || overlay instanceof DownloadFailedOverlay || overlay instanceof DownloadTimeoutOverlay) {
                overlay.showAt(findViewById(R.id.table_of_contents_header_box));
            } else {
                boolean isAlternate = (overlay instanceof AlternateMessageOverlay);

                // Returning here for an unchanged alternate message also skips the welcome
                // experience below.
                if (isAlternate && !alternateMessageChanged()) {
                    return;
                }

                updateStatusBar(isAlternate);
                overlay.show();
            }
        }

        if (welcomeOverlayShown) showWelcomeExperience();
    }

    /**
     * Adds the welcome fragment only when no fragment with its tag exists, so repeated calls add
     * it once.
     */
    private void showWelcomeExperience() {
        WelcomeExperienceFragment fragment = (WelcomeExperienceFragment)
            getSupportFragmentManager().findFragmentByTag("welcome_experience");

        if (fragment == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            ft.replace(R.id.tutorial_overlay,
                    new WelcomeExperienceFragment(),
                    "welcome_experience");
            // The back stack entry lets a back press or popWelcomeFragment remove the fragment
            // again.
            ft.addToBackStack(null);
            ft.commit();

            // Running the transaction right away makes the fragment findable by tag at once, so
            // isWelcomeShowing in onCreate already sees it.
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Opens settings with a fade and sets navigating, so a second tap before onResume is ignored.
     */
    private void openSettings() {
        if (navigating) {
            return;
        }

        // The request code is the ordinal of Request.START_SETTINGS_ACTIVITY, and onActivityResult
        // maps the settings result codes back to overlays by that ordinal.
        startActivityForResult(new Intent(this, SettingsActivity.class),
            Request.START_SETTINGS_ACTIVITY.ordinal());

        overridePendingTransition(
            R.anim.fade_in, R.anim.fade_out);

        navigating = true;
    }

    /**
     * Restarts from the splash screen as the root of a new task, clearing every activity above it,
     * and finishes this one.
     */
    private void relaunchSplash() {
        Intent intent = new Intent(this, SplashScreenActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
        finish();
    }

    /**
     * Hides only the first visible overlay out of offline, timeout and failed on each call.
     * Because it runs on every scroll event, any further visible overlays are hidden on later
     * events.
     */
    private void hideOverlays() {
        if (offlineOverlay.getVisibility() == View.VISIBLE) {
            offlineOverlay.hideAt(findViewById(R.id.table_of_contents_header_box));
        } else if (downloadTimeoutOverlay.getVisibility() == View.VISIBLE) {
            downloadTimeoutOverlay.hideAt(findViewById(R.id.table_of_contents_header_box));
        } else if (downloadFailedOverlay.getVisibility() == View.VISIBLE) {
            downloadFailedOverlay.hideAt(findViewById(R.id.table_of_contents_header_box));
        }
    }

    /**
     * While an alternate message exists, the issue is not reloaded and only the alternate overlay
     * is considered. A null bundle sends the user to the no-content screen.
     */
    private void reloadIssue(int resId, boolean showNotification) {
        if (AlternateMessageProvider.get(this) != null) {
            showAlternateMessageIfChanged();
            return;
        }

        contentBundle = ContentBundleLoader.load(this);

        if (contentBundle != null) {
            briefs = contentBundle.getBriefs();
            loadLeaderImage();
            buildSections();

            // resId is used only when showNotification is true, so onReload can pass 0.
            if (showNotification) {
                CardUtils.showToast(getApplicationContext(), resId);
            }
        } else {
            startNoContentActivity();
        }
    }

    /**
     * Cancels the content check and the download with interruption. Null entries are skipped,
     * because the check exists only after a refresh and the download is not started on every
     * onCreate path.
     */
    private void cancelTasks() {
        List<AsyncTask> tasks = Arrays.asList(contentCheckTask, downloadTask);

        for (AsyncTask task : tasks) {
            if (task != null) {
                task.cancel(true);
            }
        }
    }

    /**
     * Landscape always gets black whatever the flag says, but the flag is still recorded so scroll
     * logic stays consistent. The values are color resource ids passed to StatusBarHelper.
     */
    private void updateStatusBar(boolean transparent) {
        statusBarTransparent = transparent;

        int color = 0;

        if (landscape) {
            color = android.R.color.black;
        } else if (transparent) {
            color = android.R.color.transparent;
        } else {
            color = R.color.agenda;
        }

        StatusBarHelper.setStatusBarColor(this, color);
    }

    private void startContentCheck() {
        // The task is kept for cancelTasks. Its results come back through this activity as
        // listener.
        contentCheckTask = TaskRunner.execute(ContentChecker.create(getApplicationContext(), this, configStore.getConfig()));
    }

    /**
     * Asks for saved credentials only for users not logged in and only when smart lock has not
     * been requested yet.
     */
    private void promptSmartLock() {
        if (!userSession.isLoggedIn() && !configStore.getConfig().isSmartLockRequested()) {
            // The non-subscriber property is recorded before credentials are requested.
            // onLoginResult later overwrites it with the subscriber type.
            FirebaseAnalytics.getInstance(MainApplication.getAppContext()).setUserProperty("SMART_LOCK_LOGIN_TYPE", "non_subscriber");
            requestCredentials();
        }
    }

    /**
     * Only HOLIDAY has setup work: its message is put into the alternate overlay, which the chain
     * shows later. Other result types do nothing here.
     */
    private void showResult(SplashScreenResult result) {
        switch(result.getResultType()) {
            case HOLIDAY:
                AlternateMessageOverlay overlay = getAlternateOverlay();
                overlay.setMessage(result.getMessage());
                break;
        }
    }

    /**
     * Clearing the flag keeps the toast from showing again on later resumes.
     */
    private void showArticleUnavailable() {
        CardUtils.showToast(this, R.string.article_no_longer_available);
        articleMissing = false;
    }

    /**
     * Maps a splash result to its overlay view. Any type not listed, such as FIRST_RUN, yields
     * null.
     */
    private BaseOverlay overlayFor(SplashScreenResult result) {
        switch(result.getResultType()) {
            case HOLIDAY:
                return getAlternateOverlay();
            case OFFLINE:
                return getOfflineOverlay();
            case DOWNLOAD_FAILED:
                return getDownloadFailedOverlay();
            case DOWNLOAD_TIMEOUT:
                return findViewById(R.id.download_timeout_overlay);
            default:
                return null;
        }
    }

    private AlternateMessageOverlay getAlternateOverlay() {
        return findViewById(R.id.alternate_message_overlay);
    }

    /**
     * Builds the article rows eagerly into a LinearLayout, using the adapter only as a view
     * factory. Each row gets a fresh view because no convert view is passed.
     */
    private View createArticlesSection() {
        View view = LayoutInflater.from(this).inflate(R.layout.articles_toc_section, null);

        LinearLayout layout = view.findViewById(R.id.briefs);
        BriefAdapter adapter = new BriefAdapter(this, briefs);

        for (int i = 0, n = adapter.getCount(); i < n; i++) {
            BriefItemView briefView = (BriefItemView) adapter.getView(i, null, layout);

            // Hides the divider of the last row only. With three briefs, index 2 hides its
            // divider.
            hideLastDivider(n, i, briefView);
            layout.addView(briefView);
        }

        return view;
    }

    private UserAccount getAccount() {
        return accountProvider.getAccount();
    }

    private DownloadFailedOverlay getDownloadFailedOverlay() {
        return findViewById(R.id.download_failed_overlay);
    }

    /**
     * Binds the bundle's headlines to the section item with this activity as the host, and colors
     * the section header.
     */
    private View createHeadlinesSection() {
        Headlines headlines = contentBundle.getHeadlines();
        View section = LayoutInflater.from(this).inflate(R.layout.headlines_toc_section, null);
        HeadlinesTOCItem headlineView =
            section.findViewById(R.id.headlines_toc_item);

        headlineView.bindHeadlines(headlines, this);

        TextView header = section.findViewById(R.id.headlines_header);

        header.setBackgroundColor(ContextCompat.getColor(this, R.color.headlines));

        return section;
    }

    /**
     * Same layout pattern as the headlines section, using the bundle's markets data and the
     * markets color.
     */
    private View createMarketsSection() {
        MarketsAndCurrencies markets = contentBundle.getMarketsAndCurrencies();
        View section = LayoutInflater.from(this).inflate(R.layout.markets_toc_section, null);
        MarketsTOCItem marketsView =
            section.findViewById(R.id.markets_toc_item);

        marketsView.bindMarkets(markets, this);

        TextView header = section.findViewById(R.id.markets_header);

        header.setBackgroundColor(ContextCompat.getColor(this, R.color.markets));

        return section;
    }

    private OfflineOverlay getOfflineOverlay() {
        return findViewById(R.id.offline_overlay);
    }

    /**
     * Pops the top back stack entry only when the welcome fragment exists. The pop is immediate,
     * so callers avoid it after state is saved and defer it through popWelcomeOnResume.
     */
    private void popWelcomeFragment() {
        WelcomeExperienceFragment fragment = (WelcomeExperienceFragment)
            getSupportFragmentManager().findFragmentByTag("welcome_experience");

        if (fragment != null) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Used only in portrait, so in landscape scrollView stays null and this activity never
     * receives scroll callbacks. The leader image moves at the parallax rate.
     */
    private void setupParallax() {
        scrollView = findViewById(R.id.scroll_view);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this);

        scrollView.addParallaxView(scrollView.findViewById(R.id.leader_image));
    }

    private void setupSwipeRefresh() {
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.agenda);
        swipeRefresh.setOnRefreshListener(this);
    }

    /**
     * Applies headerAlpha at once, so after recreation the header keeps the fade it had before.
     */
    private void setupHeader() {
        logo = findViewById(R.id.logo);
        settingsCog = findViewById(R.id.settings_cog);
        tocGradient = findViewById(R.id.toc_gradient);

        logo.setAlpha(headerAlpha);
        settingsCog.setAlpha(headerAlpha);
        tocGradient.setAlpha(headerAlpha);

        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.agenda_dark));
    }

    private boolean isWelcomeShowing() {
        return getSupportFragmentManager().findFragmentByTag("welcome_experience") != null;
    }

    /**
     * Updates are ignored while the app is in the background. Types 1 and 2 reset the issue state
     * and reload, with 2 showing no toast. Types 3 and 4 differ only in their message. Other
     * values do nothing.
     */
    private void handleContentUpdate(int type) {
        if (!MainApplication.isInForeground()) {
            return;
        }

        // The update type decides which message is shown after reloading
        switch(type) {
            case 1:
                CardUtils.resetIssueState();
                reloadIssue(R.string.new_issue, true);
                break;
            case 2:
                CardUtils.resetIssueState();
                reloadIssue(R.string.new_issue, false);
                break;
            case 3:
                reloadIssue(R.string.updated_issue_today, true);
                break;
            case 4:
                reloadIssue(R.string.updated_issue, true);
                break;
            case 5:
                showAlternateMessageIfChanged();
                break;
        }
    }

    /**
     * Shows a non-cancelable dialog that onLoginResult or onLoginFailed dismisses. The task holds
     * only a weak callback, so it does not keep the activity alive.
     */
    private void signIn(String username, String password) {
        progressDialog = new LoadingDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(R.string.logging_in);
        progressDialog.setMessage(getString(R.string.loggin_in_progress_message));
        progressDialog.show();
        // The device id comes from the current account and is sent along with the credentials.
        String deviceId = getAccount().getDeviceId();

        analytics.trackLoginStarted();

        LoginTask task = LoginTask.create(new WeakActivityCallback(this), username,
                                          password, deviceId);

        task.execute();
    }

    private void hideLastDivider(int itemCount, int index, ViewGroup itemView) {
        if (index == itemCount - 1) {
            itemView.findViewById(R.id.divider).setVisibility(View.GONE);
        }
    }

    /**
     * The requested flag is saved before the client check, so the prompt is marked as done even
     * when Play services are unavailable and never runs.
     */
    private void requestCredentials() {
        AppConfig config = configStore.getConfig();
        config.setSmartLockRequested(true);
        configStore.saveConfig(config);

        if (googleApiClient == null) {
            return;
        }

        CredentialRequest.Builder builder = new CredentialRequest.Builder();
        // Password credentials are requested, which gives an id and password that signIn can use
        // directly.
        builder.setPasswordLoginSupported(true);
        CredentialRequest request = builder.build();

        Auth.CredentialsApi.request(googleApiClient, request)
                .setResultCallback(new ResultCallback<CredentialRequestResult>() {
                    @Override
                    public void onResult(CredentialRequestResult result) {
                        Status status = result.getStatus();

                        // A single saved credential signs in straight away. RESOLUTION_REQUIRED
                        // opens the system picker with request code 6, whose result
                        // onActivityResult handles.
                        if (status.isSuccess()) {
                            Credential credential = result.getCredential();
                            signIn(credential.getId(), credential.getPassword());
                        } else if (status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
                            // Resolution required: let the user pick a saved credential
                            resolveStatus(status, 6);
                        } else {
                            Timber.w("Unexpected status code: %s", status.getStatusCode());
                        }
                    }
                });
    }

    /**
     * Starts at most one resolution at a time. The pending flag is set only after the start
     * succeeds, so a failed send leaves the flag clear for a later attempt. Statuses without a
     * resolution are ignored.
     */
    private void resolveStatus(Status status, int requestCode) {
        if (resolutionPending) {
            return;
        }

        if (status.hasResolution()) {
            try {
                status.startResolutionForResult(this, requestCode);
                resolutionPending = true;
            } catch (IntentSender.SendIntentException e) {
                Timber.w(e, "STATUS: Failed to send resolution.");
            }
        }
    }

    /**
     * Starts two independent calls: a subscription sign-in that removes the welcome fragment on
     * success, and a subscription info fetch that saves the subscription type in the config.
     */
    private void setupSubscription() {
        subscriptionService.signIn(
            this,
            getAccount().getUserId(),
            getAccount().getDeviceId(),
            new AccountService(this),
            new Callback<Void>() {
                @Override
                public void onFailure(Exception e) {
                    Timber.e(e, "Subscription is failed");
                }

                @Override
                public void onSuccess(Void result) {
                    Timber.d("Subscription is success");
                    popWelcomeFragment();
                }
            });

        subscriptionService.fetchSubscriptionInfo(
            this,
            getAccount().getAccountId(),
            new Callback<SubscriptionInfo>() {
                @Override
                public void onFailure(Exception e) {
                    Timber.w(e, "Error occured");
                }

                @Override
                public void onSuccess(SubscriptionInfo info) {
                    // A null info is logged and leaves the stored subscription type unchanged.
                    if (info == null) {
                        Timber.w("Subscription is null.");
                        return;
                    }

                    AppConfig config = configStore.getConfig();
                    config.setSubscriptionType(info.getType());
                    configStore.saveConfig(config);
                }
            });
    }

    /**
     * Tracks the issue by its formatted date and makes the status bar transparent.
     */
    @Override
    public void onStartReading() {
        analytics.trackIssue(contentBundle.getFormattedIssueDate());
        updateStatusBar(true);
    }

    /**
     * Called through WeakActivityCallback only while the activity is not finishing. It saves the
     * account, records the subscriber type and removes the welcome fragment now or on the next
     * resume.
     */
    public void onLoginResult(String email, AuthService.PurchaseInfo info) {
        userSession.saveAccount(info.getSubscriptionId(),
                                info.getProductId(),
                                info.getReceipt(),
                                info.getName());

        analytics.trackLoginComplete();
        FirebaseAnalytics.getInstance(MainApplication.getAppContext()).setUserProperty("SMART_LOCK_LOGIN_TYPE", userSession.isPlaySubscriber() ? "play_subscriber" : "subscriber");

        // The dialog is dismissed only while the activity is alive. The welcome pop below still
        // runs or is deferred either way.
        if (!isFinishing()) {
            updateStatusBar(true);
            progressDialog.dismiss();
        }

        // A fragment pop after onSaveInstanceState is not allowed, so the pop waits for
        // onResumeFragments.
        if (isStateSaved()) {
            popWelcomeOnResume = true;
        } else {
            popWelcomeFragment();
        }
    }

    /**
     * Fades in the completion overlay from its current alpha to 1 over 400 ms. The listener
     * receives the overlay for its end handling.
     */
    @Override
    public void onIntroComplete() {
        if (!isFinishing()) {
            View overlay = findViewById(R.id.tutorial_completed_overlay);
            overlay.setVisibility(View.VISIBLE);
            overlay.animate().alpha(1.0f).setDuration(400)
                    .setListener(new TutorialCompletedListener(this, overlay))
                    .start();
        }
    }

    /**
     * Opens the cards screen at a bundle position. A pending ad is handed over as show_ad and both
     * ad flags are cleared, so each pending ad is passed on once.
     */
    public void openCards(int position) {
        Intent intent = new Intent(this, CardsActivity.class);

        intent.putExtra("position", position);

        if (AdState.getInstance().isAdPending()) {
            intent.putExtra("show_ad", true);
            AdState.getInstance().setAdPending(false);
            AdState.getInstance().setAdLoaded(false);
        }

        startActivityForResult(intent,
            Request.START_CARDS_ACTIVITY.ordinal());

        overridePendingTransition(
            R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onLastPageReached() {
        promptSmartLock();
    }

    /**
     * Converts the card to its bundle position and guards with navigating, so a double tap opens
     * one cards screen.
     */
    public void openCardsOnce(Card card) {
        if (navigating) {
            return;
        }

        openCards(contentBundle.positionOf(card));
        navigating = true;
    }

    /**
     * Returns false until onResume sets pageModel or when no bundle is loaded. The key includes the
     * issue nid, so state from another issue does not match.
     */
    public boolean isCardStored(Card card) {
        // pageModel is created in onResume from the bundle loaded there.
        PageModel state = pageModel;

        if (state != null && this.contentBundle != null) {
            return state.contains(CardUtils.getCardId(card, this.contentBundle.getNid()));
        }

        return false;
    }

    /**
     * Builds the credentials client once, and only when Play services are available. Auto-manage
     * ties its connection to this activity's lifecycle.
     */
    @Override
    protected void onStartupComplete() {
        if (!PlayServicesUtils.isAvailable(this)) {
            return;
        }

        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.CREDENTIALS_API)
                    .build();
        }
    }

    @Override
    public void onSkip() {
        syncConfig(false);
    }

    /**
     * A RESULT_OK from login removes the welcome fragment on the next resume, through
     * onActivityResult.
     */
    @Override
    public void onLogin() {
        startActivityForResult(new Intent(this, LoginActivity.class),
            Request.START_LOGIN_ACTIVITY.ordinal());

        overridePendingTransition(
            R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Shows a progress dialog until the subscription flow is created. On success the flow is
     * stored for the SUBSCRIPTION result, and on failure an error dialog is shown.
     */
    @Override
    public void onSubscribe() {
        final ProgressDialog dialog = CardUtils.createProgressDialog(this);

        dialog.show();

        subscriptionService.startSubscription(
            this,
            getAccount().getAccountId(),
            true,
            new Callback<NewSubscriptionProcessFlow>() {
                @Override
                public void onSuccess(NewSubscriptionProcessFlow result) {
                    subscriptionFlow = result;
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Exception e) {
                    Timber.e(e);
                    dialog.dismiss();
                    CardUtils.showErrorDialog(TableOfContentsActivity.this);
                }
            });
    }

    /**
     * On success a logging-in toast is shown and onBackPressed runs, which takes the welcome
     * fragment off the back stack while it is showing.
     */
    @Override
    public void onSignIn() {
        subscriptionService.signIn(
            this,
            getAccount().getUserId(),
            getAccount().getDeviceId(),
            new AccountService(this),
            new Callback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    Timber.d("Subscription is success");
                    CardUtils.showToast(getApplicationContext(), R.string.logging_in);
                    onBackPressed();
                }

                @Override
                public void onFailure(Exception e) {
                    Timber.e(e, "Subscription is failed");
                    CardUtils.showErrorDialog(TableOfContentsActivity.this);
                }
            });
    }

    /**
     * Same as onSubscribe except that false is passed to startSubscription.
     */
    @Override
    public void onDismiss() {
        final ProgressDialog dialog = CardUtils.createProgressDialog(this);

        dialog.show();

        subscriptionService.startSubscription(
            this,
            getAccount().getAccountId(),
            false,
            new Callback<NewSubscriptionProcessFlow>() {
                @Override
                public void onSuccess(NewSubscriptionProcessFlow result) {
                    subscriptionFlow = result;
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Exception e) {
                    Timber.e(e);
                    dialog.dismiss();
                    CardUtils.showErrorDialog(TableOfContentsActivity.this);
                }
            });
    }

    @Override
    public void onAdvertLogoLoaded(Drawable logo) {
    }

    /**
     * Stops the refresh spinner for any error. Only an OfflineException shows the offline overlay
     * at the header, and other errors are only logged as handled exceptions.
     */
    @Override
    public void onLoadError(Exception e) {
        Crittercism.logHandledException(e);
        swipeRefresh.setRefreshing(false);

        if (e instanceof OfflineException) {
            offlineOverlay.showAt(findViewById(R.id.table_of_contents_header_box));
        }
    }

    /**
     * Stops the spinner first, then handles the update like a bus event.
     */
    @Override
    public void onContentUpdated(int type) {
        swipeRefresh.setRefreshing(false);
        handleContentUpdate(type);
    }

    public boolean isStateSaved() {
        return stateSaved;
    }

    /**
     * Logs the failure and, while the activity is alive, replaces the login dialog with a failure
     * dialog.
     */
    public void onLoginFailed(Exception e) {
        Crittercism.logHandledException(e);

        if (!isFinishing()) {
            progressDialog.dismiss();

            DialogFactory.create(this,
                    getString(R.string.login_failed_title),
                    getString(R.string.login_failed_message)).show();
        }
    }

    @Override
    public void onUpdateFailed(Exception e) {
    }

    /**
     * Pulling to refresh starts a new content check and replaces the stored task reference.
     */
    @Override
    public void onRefresh() {
        startContentCheck();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful purchase, the stored flow processes the result data when it exists.
        // The welcome fragment is removed on resume in either case.
        if (requestCode == Request.SUBSCRIPTION.ordinal()
                && resultCode == Activity.RESULT_OK) {
            if (subscriptionFlow != null) {

                subscriptionFlow.processPurchaseResult(
                    data,
                    getAccount().getAccountId(),
                    new Callback<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            Timber.d("Finished processing a new subscription");
                        }

                        @Override
                        public void onFailure(Exception e) {
                            Timber.e(e, "Cannot process a new subscription");
                        }
                    });

            }

            popWelcomeOnResume = true;
            updateStatusBar(true);
        }

        if (requestCode == Request.START_LOGIN_ACTIVITY.ordinal()
                && resultCode == Activity.RESULT_OK) {
            this.popWelcomeOnResume = true;
            updateStatusBar(true);
        }

        // Result code 100 from the cards screen restarts the app from the splash screen.
        if (requestCode == Request.START_CARDS_ACTIVITY.ordinal()
                && resultCode == 100) {
            relaunchSplash();
        }

        // Result code 101 from cards marks an ad as pending, so the next openCards passes show_ad.
        if (requestCode == Request.START_CARDS_ACTIVITY.ordinal()
                && resultCode == 101) {
            AdState.getInstance().setAdPending(true);
        }

        // Any result from a deep-linked cards screen makes the next onResume leave this screen.
        if (requestCode == Request.START_CARDS_ACTIVITY.ordinal() && this.deepLinked) {
            this.closeAfterCards = true;
        }

        // Settings result codes 101, 102 and 103 show the download-failed, offline and timeout
        // overlays at the header, and 104 shows the alternate message if its key changed.
        if (requestCode == Request.START_SETTINGS_ACTIVITY.ordinal() && resultCode == 101) {
            getDownloadFailedOverlay().showAt(findViewById(R.id.table_of_contents_header_box));
        }

        if (requestCode == Request.START_SETTINGS_ACTIVITY.ordinal() && resultCode == 102) {
            getOfflineOverlay().showAt(findViewById(R.id.table_of_contents_header_box));
        }

        if (requestCode == Request.START_SETTINGS_ACTIVITY.ordinal() && resultCode == 103) {
            ((DownloadTimeoutOverlay) findViewById(R.id.download_timeout_overlay)).showAt(findViewById(R.id.table_of_contents_header_box));
        }

        if (requestCode == Request.START_SETTINGS_ACTIVITY.ordinal() && resultCode == 104) {
            showAlternateMessageIfChanged();
        }

        // Any result from the weekend screen dismisses the alternate overlay and makes the status
        // bar transparent.
        if (requestCode == Request.WEEKEND_ACTIVITY.ordinal()) {
            getAlternateOverlay().dismiss();
            updateStatusBar(true);
        }

        // Request code 6 is the credential picker started by resolveStatus. A chosen credential
        // signs in, and the pending flag is cleared whatever the result so later resolutions can
        // run.
        if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK) {
                Credential credential =
                        data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                if (credential != null) {
                    this.signIn(credential.getId(), credential.getPassword());
                }
            }

            resolutionPending = false;
        }
    }

    /**
     * A visible alternate overlay is dismissed first, unless the welcome fragment is showing, in
     * which case the normal back handling pops it.
     */
    @Override
    public void onBackPressed() {
        AlternateMessageOverlay overlay = getAlternateOverlay();

        if (!isWelcomeShowing() && overlay.getVisibility() == View.VISIBLE) {
            overlay.dismiss();
            updateStatusBar(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // The cog responds only while its alpha is above 0.1. With scrollDistance 200, a scroll of
        // 180 gives alpha 0.1 and the tap is ignored.
        if (view.getId() == R.id.settings_cog && view.getAlpha() > 0.1f) {
            openSettings();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Bus events arrive only between onStart and onStop, while this activity is registered.
     */
    @Subscribe
    public void onContentUpdatedEvent(ContentUpdatedEvent event) {
        handleContentUpdate(event.getType());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_table_of_contents);

        // The layout resources decide landscape mode, which changes the date labels, the status
        // bar color and whether parallax is set up.
        landscape = getResources().getBoolean(R.bool.is_landscape);
        userSession = new AccountService(this);

        Context context = getApplicationContext();

        downloadTimeoutOverlay = findViewById(R.id.download_timeout_overlay);
        downloadFailedOverlay = findViewById(R.id.download_failed_overlay);
        offlineOverlay = findViewById(R.id.offline_overlay);
        bus = BusProvider.get();
        // The screen starts with a transparent status bar, which matches the window setup below.
        statusBarTransparent = true;
        analytics = AnalyticsFactory.getInstance();
        bundleStore = BundleStore.getInstance();
        contentBundle = ContentBundleLoader.load(context);

        // Returning here leaves configStore, accountProvider and subscriptionService unset.
        // onResume then finds no bundle and starts the no-content screen before those fields are
        // used.
        if (contentBundle == null) {
            return;
        }

        configStore = new AppConfigService(context);
        accountProvider = AccountProvider.getInstance();
        subscriptionService = SubscriptionManager.get(context);

        // Bundle loading is tracked once per bundle: onResume marks the store as tracked
        // afterwards.
        if (!bundleStore.isTracked()) {
            analytics.trackBundleLoaded(contentBundle);
        }

        // Restores the header fade after recreation. A fresh start shows the header fully opaque.
        if (savedInstanceState != null) {
            headerAlpha = savedInstanceState.getFloat("alpha");
        } else {
            headerAlpha = 1.0f;
        }

        scrollDistance = StatusBarHelper.getHeaderHeight(getResources());

        if (!landscape) {
            setupParallax();
        }

        StatusBarHelper.setupWindow(getWindow(),
            landscape ? android.R.color.black : android.R.color.transparent);

        setupSwipeRefresh();
        setupHeader();

        // The position extra defaults to -2 when absent. Zero or more opens the cards at once and
        // skips the rest of setup, including splash overlays, smart lock, content tasks and the
        // subscription setup. -1 marks a missing article for onResume.
        int position = getIntent().getIntExtra("position", -2);

        if (position >= 0) {
            if (getIntent().getBooleanExtra("is_deeplink", false)) {
                this.deepLinked = true;
            }

            openCards(position);

            return;
        } else if (position == -1) {
            articleMissing = true;
        }

        showSplashResults();

        // Smart lock and the paywall settings screen are skipped while the welcome experience
        // covers the screen.
        if (!isWelcomeShowing()) {
            promptSmartLock();

            if (getIntent().getBooleanExtra("show_paywall", false)) {
                openSettings();
            }
        }

        // With check_content the config is synced. Otherwise a content task runs for the loaded
        // issue date and is kept for cancelTasks.
        if (getIntent().getBooleanExtra("check_content", false)) {
            syncConfig(getIntent().getBooleanExtra("is_from_push", false));
        } else {
            downloadTask = TaskRunner.execute(
                    ContentTasks.create(
                        this,
                        configStore.getConfig(),
                        IssueDates.toIssueDate(contentBundle.getIssueDate())));
        }

        stateSaved = false;
        setupSubscription();
        AppsFlyerLib.getInstance().sendDeepLinkData(this);

        // A Salesforce login code starts the login task and the shared progress dialog, which
        // onSalesforceLogin or onOfflineError dismisses.
        String salesforceLoginCode = getIntent().getStringExtra("salesforce_login_code");
        if (salesforceLoginCode != null) {
            new SalesforceLoginTask(this, AuthRepository.AuthRepositoryHolder.getInstance(), salesforceLoginCode).execute();

            progressDialog = new LoadingDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setTitle(R.string.logging_in);
            progressDialog.setMessage(getString(R.string.loggin_in_progress_message));
            progressDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any running content task and flushes queued analytics before the activity is
        // gone.
        cancelTasks();
        analytics.flush();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the foreground flag makes handleContentUpdate ignore updates until the next
        // resume.
        MainApplication.setForeground(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenAnalytics.trackScreen(this, null);
        // The bundle is reloaded and the sections are rebuilt on every resume, so content changed
        // while away is shown. A missing bundle leaves for the no-content screen.
        contentBundle = ContentBundleLoader.load(this);

        if (contentBundle == null) {
            startNoContentActivity();
            return;
        }

        pageModel = PageModel.create(this, contentBundle);
        briefs = contentBundle.getBriefs();
        loadLeaderImage();
        buildSections();

        settingsCog.setOnClickListener(this);

        AppEventsLogger.activateApp(getApplication());

        // Backs out before navigating is cleared, so a deep-linked visit ends here without further
        // setup.
        if (this.closeAfterCards) {
            super.onBackPressed();
            return;
        }

        if (articleMissing) {
            showArticleUnavailable();
        }

        navigating = false;

        bundleStore.markTracked();

        // A pending result dialog is shown once, and the account flag is cleared after showing it.
        if (userSession.hasPendingResult()) {
            DialogFactory.createPendingResultDialog(this).show();
            userSession.setPendingResult(false);
        }

        // setForeground reports whether the issue should be tracked on this resume.
        boolean shouldLogAnalytics = MainApplication.setForeground(true);

        if (contentBundle != null && shouldLogAnalytics) {
            analytics.trackIssue(contentBundle.getFormattedIssueDate());
        }
    }

    @Override
    protected void onResumeFragments() {
        // Fragment transactions are allowed again from here, so any deferred welcome pop runs
        // after the fragments resume.
        stateSaved = false;
        super.onResumeFragments();

        if (popWelcomeOnResume) {
            popWelcomeFragment();
            popWelcomeOnResume = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Set before the superclass saves state, so callbacks from here until onResumeFragments
        // defer fragment changes.
        stateSaved = true;
        outState.putFloat("alpha", headerAlpha);
        super.onSaveInstanceState(outState);
    }

    /**
     * With scrollDistance 200, a scroll of 50 gives ratio 0.25 and alpha 0.75, and a scroll of 300
     * gives ratio 1.5 and an opaque status bar. At scroll 0, alpha returns to 1 and the status bar
     * is left unchanged.
     */
    @Override
    public void onScrollChanged() {
        int scroll = scrollView.getScrollY();

        headerAlpha = 1.0f;

        if (scroll > 0) {
            // Float division, so a zero header height yields Infinity instead of throwing, and the
            // bar turns opaque on any scroll.
            float ratio = (float) scroll / scrollDistance;
            headerAlpha = 1.0f - ratio;

            // Any scroll starts hiding the header overlays, one per event.
            hideOverlays();

            if (ratio > 1.0f && statusBarTransparent) {
                updateStatusBar(false);
            } else if (ratio <= 1.0f && !statusBarTransparent) {
                updateStatusBar(true);
            }
        }

        logo.setAlpha(headerAlpha);
        settingsCog.setAlpha(headerAlpha);
        tocGradient.setAlpha(headerAlpha);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so bus events reach only a started activity.
        bus.register(this);

        if(PlayServicesUtils.isAvailable(this)) {
            PlayServicesUtils.init(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        bus.unregister(this);
    }

    /**
     * Reloads without a toast, so the resource id 0 is never used.
     */
    @Override
    public void onReload() {
        reloadIssue(0, false);
    }

    /**
     * Shares the login dialog, dismissing it while the activity is alive and showing the offline
     * message.
     */
    @Override
    public void onOfflineError(Exception e) {
        if (!isFinishing()) {
            progressDialog.dismiss();

            DialogFactory.create(this,
                    getString(R.string.login_failed_title),
                    getString(R.string.offline_error_message)).show();
        }
    }

    /**
     * An active purchase saves the subscription and records the subscriber type. An inactive one
     * shows the non-subscriber error dialog instead.
     */
    @Override
    public void onSalesforceLogin(AuthService.PurchaseInfo info) {
        if (!isFinishing()) {
            progressDialog.dismiss();
        }

        if (info.isActive()) {
            userSession.saveSubscription(
                    info.getSubscriptionId(),
                    info.getProductId(),
                    info.getToken()
            );

            analytics.trackLoginComplete();
            FirebaseAnalytics.getInstance(MainApplication.getAppContext()).setUserProperty("SMART_LOCK_LOGIN_TYPE", userSession.isPlaySubscriber() ? "play_subscriber" : "subscriber");
        } else {
            DialogFactory.create(this,
                    getString(R.string.non_subscriber_error_title),
                    getString(R.string.non_subscriber_error_message)).show();
        }
    }

    /**
     * Static and holding only a weak reference, so a running login task does not keep a destroyed
     * activity in memory.
     */
    static class WeakActivityCallback implements LoginTask.LoginListener {
        private WeakReference<TableOfContentsActivity> activityRef;

        public WeakActivityCallback(TableOfContentsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Returns null when the activity was collected or is finishing. Callbacks in that case are
         * dropped without effect.
         */
        private TableOfContentsActivity getActivity() {
            TableOfContentsActivity activity = activityRef.get();

            if (activity == null || activity.isFinishing()) {
                return null;
            } else {
                return activity;
            }
        }

        @Override
        public void onLoginResult(String email, AuthService.PurchaseInfo info) {
            if (this.getActivity() != null) {
                this.getActivity().onLoginResult(email, info);
            }
        }

        @Override
        public void onLoginFailed(Exception e) {
            if (this.getActivity() != null) {
                this.getActivity().onLoginFailed(e);
            }
        }
    }

    /**
     * Inner class so rows can bind to the enclosing activity. Only getCount and getView are used,
     * by createArticlesSection, so getItem and getItemId return placeholder values.
     */
    private class BriefAdapter extends BaseAdapter {
        private final Context context;
        private final List<Brief> briefs;

        public BriefAdapter(Context context, List<Brief> list) {
            this.context = context;
            this.briefs = list;
        }

        @Override
        public int getCount() {
            return briefs.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Ignores the convert view and creates a new row for each index, binding the brief with
         * this activity as host.
         */
        @Override
        public View getView(int index, View view, ViewGroup viewGroup) {
            BriefItemView briefView = new BriefItemView(context);

            briefView.bind(briefs.get(index), TableOfContentsActivity.this);

            return briefView;
        }
    }

}
