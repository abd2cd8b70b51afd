/*
 * Decides at each app start whether the current issue must be downloaded, then opens the table of
 * contents (ToC), an article position in it, or a no-content screen. initApp sets up
 * configuration, crash and analytics reporting and deep-link state. It then either launches at
 * once or shows an animated splash view and starts the manifest and issue downloads. The download
 * tasks and the splash view call back through the listener interfaces; those callbacks set the
 * flags that canFinish reads and build launchIntent, which launchTableOfContents starts before
 * finishing. Running tasks are cancelled on destroy, or when the splash loops more than seven
 * times before the manifest starts.
 */
package com.priraro.darwin.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import com.crittercism.app.Crittercism;
import com.crittercism.app.CrittercismConfig;
import com.priraro.darwin.MainApplication;
import com.priraro.darwin.R;
import com.priraro.darwin.activity.result.SplashScreenResult;
import com.priraro.darwin.analytics.AnalyticsTracker;
import com.priraro.darwin.analytics.DeliveryMethod;
import com.priraro.darwin.content.cache.ContentCache;
import com.priraro.darwin.data.AdvertLoader;
import com.priraro.darwin.data.AlternateMessageProvider;
import com.priraro.darwin.core.AnalyticsFactory;
import com.priraro.darwin.data.ContentBundleLoader;
import com.priraro.darwin.data.DeviceInfo;
import com.priraro.darwin.data.ManifestLoader;
import com.priraro.darwin.data.SubscriptionManager;
import com.priraro.darwin.model.AdvertBundle;
import com.priraro.darwin.model.AlternateMessage;
import com.priraro.darwin.model.AppConfig;
import com.priraro.darwin.model.ContentBundle;
import com.priraro.darwin.model.IssueManifest;
import com.priraro.darwin.model.ManifestItem;
import com.priraro.darwin.model.UserAccount;
import com.priraro.darwin.service.AccountProvider;
import com.priraro.darwin.service.AccountService;
import com.priraro.darwin.service.AdvertService;
import com.priraro.darwin.service.AppConfigService;
import com.priraro.darwin.service.ContentBundleService;
import com.priraro.darwin.service.SubscriptionHelper;
import com.priraro.darwin.task.ManifestDownloadTask;
import com.priraro.darwin.task.OfflineException;
import com.priraro.darwin.task.download.IssueDownloadTaskFactory;
import com.priraro.darwin.task.download.PullDownloadTaskFactory;
import com.priraro.darwin.task.sync.TaskRunner;
import com.priraro.darwin.ui.view.SplashScreen;
import com.priraro.darwin.util.AppConfigHolder;
import com.priraro.darwin.util.Callback;
import com.priraro.darwin.util.CardUtils;
import com.priraro.darwin.util.ConfigPrefs;
import com.priraro.darwin.util.StatusBarHelper;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.taplytics.sdk.Taplytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

import bolts.AppLinks;
import timber.log.Timber;

/**
 * Listener for the pull, manifest and issue downloads and for the splash animation; most callbacks
 * only update fields, and the way on to another screen is launchTableOfContents.
 */
public class SplashScreenActivity extends DarwinActivity
        implements
        PullDownloadTaskFactory.Listener,
        SplashScreen.SplashAnimationListener,
        ManifestDownloadTask.Listener,
        IssueDownloadTaskFactory.Listener {

    /**
     * Created in initApp and handed to AppConfigHolder; its loaded config supplies onboarding
     * state, night mode and the config given to issue downloads.
     */
    private AppConfigService configService;

    /**
     * Sent to the ToC as the check_content extra; it becomes true only when startAppFlow takes the
     * advert branch and starts no downloads.
     */
    private boolean checkContent = false;

    /**
     * Set by onManifestStarted; while it is still false after more than seven splash loops, onLoop
     * treats the launch as timed out.
     */
    private boolean manifestStarted;

    /**
     * Set once a load error or loaded content has produced launchIntent; one of the three flags
     * canFinish waits for together.
     */
    private boolean contentReady;

    private boolean downloadFinished;

    /**
     * Set when the fetch completes, successful or not, or forced true by onLoop so that a slow
     * fetch cannot hold the splash.
     */
    private boolean remoteConfigFetched;

    /**
     * Set by onLoop only after the timeout intent is built, so canFinish then passes with that
     * intent ready.
     */
    private boolean timedOut;

    /**
     * True when a deep-link URI was given but tryOpenArticle did not handle it; the ToC then gets
     * position -1 and is_deeplink, unless briefPosition replaces the position.
     */
    private boolean isDeeplink;

    /**
     * Read from the is_from_push extra; tracked as a push open and passed on to the pull download
     * and the ToC.
     */
    private boolean isFromPush;

    /**
     * Set when a deep-linked article is in the stored brief but content still needs downloading;
     * canFinish then passes at once and handleContentReady launches straight to the article.
     */
    private boolean isBriefOpen;

    /**
     * Counts logos delivered to onAdvertLogoLoaded; only the first is applied to the splash view.
     */
    private int advertLogoCount;

    /**
     * ToC position to open, -1 meaning none; a position extra is added only for other values.
     */
    private int briefPosition;

    /**
     * Taken from the hash extra, then replaced by the last path segment of a deep-link URI in
     * tryOpenArticle.
     */
    private String articleHash;

    /**
     * Started when the splash ends; built lazily by launchTableOfContents or setPositionExtra when
     * no callback has built it first.
     */
    private Intent launchIntent;

    /**
     * Null when no splash is shown, which is why the lifecycle methods check it.
     */
    private SplashScreen splashScreen;

    /**
     * These task handles are kept only so cancelTasks can cancel each download; any of them may
     * stay null.
     */
    private ManifestDownloadTask manifestDownloadTask;

    private AsyncTask issueDownloadTask;

    private AsyncTask articleDownloadTask;

    /**
     * Obtained in showSplashScreen, so startAppFlow, which signs in through it, must run after
     * that.
     */
    private SubscriptionHelper subscriptionService;

    /**
     * Marks the fetch as done even on failure so canFinish is not blocked; fetched values are
     * activated only on success.
     */
    private OnCompleteListener<Void> remoteConfigListener = new OnCompleteListener<Void>() {
        @Override
        public void onComplete(final Task<Void> task) {
            remoteConfigFetched = true;
            if (task.isSuccessful()) {
                FirebaseRemoteConfig.getInstance().activate();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When other activities sit below this one in the task and it was started plainly from the
        // launcher, this copy closes and the running task stays in front; a type extra such as
        // show_paywall still lets it through.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intentAction) && !intent.hasExtra("type")) {
                finish();
                return;
            }
        }

        // During a pending relaunch no setup or launch happens here.
        if (DarwinActivity.relaunchPending) {
            return;
        }

        initApp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any download still running once the activity is gone.
        cancelTasks();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching the listener stops splash callbacks while paused; onResume attaches it again.
        if (splashScreen != null) {
            splashScreen.clearListener();
        }
        MainApplication.setInForeground(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (splashScreen != null) {
            splashScreen.setAnimationListener(this);
        }
        MainApplication.setInForeground(true);
    }

    @Override
    public void onSplashFinished() {
        launchTableOfContents();
        // Must follow the startActivity and finish inside launchTableOfContents to apply to that
        // transition.
        overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
    }

    private void initApp() {
        // initUserConfig and applyNightModeSetting read configService, so it is created and loaded
        // first.
        AppConfigHolder.init(configService = new AppConfigService(getApplicationContext()));
        initUserConfig();
        createNotificationChannel();
        applyNightModeSetting();

        // Crash reporting is set up only when the login shortcut is not allowed; the opt-out reads
        // apteligent_enabled as currently active, before this launch's fetch, since
        // configureRemoteConfig runs afterwards.
        if (!isLoginShortcutAllowed()) {
            final CrittercismConfig config = new CrittercismConfig();
            config.setVersionCodeToBeIncludedInVersionString(true);
            Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID", config);
            FirebaseCrashlytics.getInstance().setUserId(DeviceInfo.getId());
            Crittercism.setOptOutStatus(!FirebaseRemoteConfig.getInstance().getBoolean("apteligent_enabled"));
        }
        setTaplyticsUserAttributes();
        configureRemoteConfig();
        // Reset to none before extras and deep links may set it.
        briefPosition = -1;

        StatusBarHelper.setStatusBarColor(getWindow(), android.R.color.transparent);

        // Setup deep links
        articleHash = getIntent().getStringExtra("hash");
        isFromPush = getIntent().getBooleanExtra("is_from_push", false);

        // Tracked with the message id, issue date and hash extras, any of which may be null.
        if (isFromPush) {
            final String messageId = getIntent().getStringExtra("extra_message_id");
            final String issueDate = getIntent().getStringExtra("extra_issue_date");
            AnalyticsFactory.getInstance().trackPushOpened(messageId, issueDate, articleHash);
        }

        // The URI from AppLinks.getTargetUrl is used first, falling back to the intent's data URI.
        Uri uri = AppLinks.getTargetUrl(getIntent());

        if (uri == null) {
            uri = getIntent().getData();
        }

        // Login URIs recognised by CardUtils are not articles; launchTableOfContents passes them
        // on as salesforce_login_code instead.
        if (uri != null && !CardUtils.isSalesforceLoginUri(uri.toString())) {
            // Open the deep linked article if the content is already downloaded
            if (tryOpenArticle(uri.toString())) {
                return; // article detected - don't continue with launch
            } else {
                // The launch continues, and articleHash now holds the URI's last segment for the
                // lookup below.
                isDeeplink = true;
            }
        }

        // If a hash extra is given, look for the hash in the TOC - get the brief position,
        // and set an extra
        ContentBundle bundle = ContentBundleLoader.load(this);

        // A hash found in the stored brief gives its position; tryOpenArticle treats -1 from
        // getBriefPosition as not found.
        if (articleHash != null && !articleHash.isEmpty() && bundle != null) {
            briefPosition = bundle.getBriefPosition(articleHash);
        }

        // screenToOpen overrides the hash: firstArticle gives 0, while headlines and markets come
        // from the stored bundle, or -1 without one; other values leave briefPosition unchanged.
        String screenToOpenMode = getIntent().getStringExtra("screenToOpen");
        if (!TextUtils.isEmpty(screenToOpenMode)) {
            switch (screenToOpenMode) {
                case "firstArticle":
                    briefPosition = 0;
                    break;
                case "headlines":
                    briefPosition = (bundle != null) ? bundle.getHeadlinesPosition() : -1;
                    break;
                case "markets":
                    briefPosition = (bundle != null) ? bundle.getMarketsPosition() : -1;
                    break;
            }
        }

        // Content must be downloaded when the cached issue is not the current one or no
        // manifest is stored.
        if (needsContentDownload()) {
            // The splash must exist before startAppFlow, which uses splashScreen and the
            // subscription helper set there.
            showSplashScreen();
            startAppFlow();
        } else {
            // Content is current, so no splash is shown and the ToC opens at once.
            proceedWithoutBundle();
        }
    }

    private void initUserConfig() {
        // Loads the stored config, then copies its preferences into the shared ConfigPrefs
        // instance.
        configService.load();
        ConfigPrefs.getInstance().update(configService.getConfig().getPreferences());
    }

    private void setTaplyticsUserAttributes() {
        // Sends the subscriber type and, when known, the user id; if a put fails, the attributes
        // added so far are still sent.
        final JSONObject userAttributes = new JSONObject();
        final AccountService accountService = new AccountService(this);
        try {
            userAttributes.put("subscriberType", CardUtils.getSubscriberType(accountService));

            if (!TextUtils.isEmpty(accountService.getUserId())) {
                userAttributes.put("userId ", accountService.getUserId());
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        Taplytics.setUserAttributes(userAttributes);
    }

    private void createNotificationChannel() {
        // Notification channels exist only from Android 8.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;

        // Low importance means edition notices arrive without sound.
        final NotificationChannel pushChannel = new NotificationChannel("darwin_daily_push",
                "New Edition",
                NotificationManager.IMPORTANCE_LOW);

        final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // getSystemService may return null, so the channel is created only when the manager
        // exists.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(pushChannel);
        }
    }

    /**
     * Perform actions for a new brief
     */
    private void startAppFlow() {
        // Restarts the animation with the slow-loading message and a fresh loop count, so onLoop's
        // seven-loop limit counts from here.
        if (splashScreen != null) {
            splashScreen.fadeInSlowMessage();
            splashScreen.resetLoopCount();
            splashScreen.requestStart();
        }

        // Stores the current issue as the cached one; needsContentDownload compares against it on
        // later starts.
        ContentCache.getInstance().setIssueId(CardUtils.getCurrentIssueId());
        AnalyticsFactory.getInstance().trackAppStart();
        CardUtils.onAppStart();

        // The trace and the user flow started here both end in launchTableOfContents.
        AnalyticsTracker.startTrace("DarwinAppStart");

        Crittercism.beginUserFlow("DarwinAppStart");

        // With a current brief whose advert is absent or unexpired, only the advert logo is
        // fetched and check_content is set true for the ToC.
        if (hasValidAdvert()) {
            checkContent = true;
            // The stored brief is current, so only the advert logo is loaded
            final AdvertService advertService = AdvertService.getInstance();
            final SimpleTarget<Bitmap> advertTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                    onAdvertLogoLoaded(new BitmapDrawable(getResources(), resource));
                }
            };
            // The logo version serves as the cache signature, so a new version bypasses Glide's
            // cached bitmap.
            final BitmapTypeRequest<File> request = Glide.with(getApplicationContext()).load(advertService.getLogoSource()).asBitmap();
            request.signature(new StringSignature(advertService.getLogoVersion()));
            request.into(advertTarget);
        } else {
            // No adverts, so just download manifest and editorial content
            startManifestDownload();
            issueDownloadTask = TaskRunner.execute(PullDownloadTaskFactory.create(this, DeliveryMethod.PULL, isFromPush));
        }
        // getAccount must return an account here; the sign-in result is only logged and does not
        // hold the launch.
        final UserAccount account = AccountProvider.getInstance().getAccount();
        subscriptionService.signIn(this, account.getUserId(), account.getAccessToken(), new AccountService(this), new Callback<Void>() {
            @Override
            public void onFailure(Exception error) {
                Timber.e(error, "Subscription is failed");
            }

            @Override
            public void onSuccess(Void response) {
                Timber.d("Subscription is success");
            }
        });

        // Any Firebase Auth session is signed out on every start that loads content.
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Launch the manifest download to complete the app launch
     */
    private void startManifestDownload() {
        // The created task is kept so cancelTasks can stop it.
        manifestDownloadTask = ManifestDownloadTask.create(this);
        manifestDownloadTask.execute();
    }

    /**
     * Launch the prepared intent: the ToC, or the no-content screen after a failed download
     */
    private void launchTableOfContents() {
        // Make sure the launch intent exists
        if (launchIntent == null) {
            // Built from the startup results when no callback has set an intent.
            Set<SplashScreenResult> splashScreenResults = new LinkedHashSet<>();
            addStartupResults(splashScreenResults);
            launchIntent = buildTocIntent(splashScreenResults);
        }

        // Deep-link extras come first so a found briefPosition replaces the -1; for example,
        // isDeeplink with briefPosition 4 opens position 4.
        if (isDeeplink) {
            launchIntent.putExtra("position", -1);
            launchIntent.putExtra("is_deeplink", true);
        }
        if (briefPosition != -1) {
            launchIntent.putExtra("position", briefPosition);
        }
        launchIntent.putExtra("check_content", checkContent);
        launchIntent.putExtra("is_from_push", isFromPush);
        // True only when the launching intent's type extra equals show_paywall; a missing intent
        // or extra gives false.
        launchIntent.putExtra("show_paywall", "show_paywall".equals(getIntent() == null ? null : getIntent().getStringExtra("type")));

        // A code is extracted only from login URIs; any other data URI gives a null extra.
        if (getIntent() != null && getIntent().getDataString() != null) {
            final String dataString = getIntent().getDataString();
            launchIntent.putExtra("salesforce_login_code", CardUtils.isSalesforceLoginUri(dataString) ? CardUtils.getSalesforceLoginCode(dataString) : null);
        }

        AnalyticsTracker.stopTrace("DarwinAppStart");

        Crittercism.endUserFlow("DarwinAppStart");

        // Finishing removes the splash from the back stack, so Back from the ToC does not return
        // here.
        startActivity(launchIntent);
        finish();
    }

    private void addStartupResults(Set<SplashScreenResult> splashScreenResults) {
        // Adds FIRST_RUN when onboarding is unfinished and nobody is logged in, and HOLIDAY with
        // the alternate message when one is provided.
        final AppConfig config = configService.getConfig();
        final AccountService accountService = new AccountService(getApplicationContext());

        if (!config.isOnboardingCompleted() && !accountService.isLoggedIn()) {
            splashScreenResults.add(new SplashScreenResult(SplashScreenResult.ResultType.FIRST_RUN));
        }

        final AlternateMessage message = AlternateMessageProvider.get(this);
        if (message != null) {
            splashScreenResults.add(new SplashScreenResult(SplashScreenResult.ResultType.HOLIDAY, message));
        }
    }

    private void launchWithBriefPosition() {
        // Recomputes the position from articleHash and launches; a stored bundle is required,
        // since a null one throws here.
        final ContentBundle bundle = ContentBundleLoader.load(this);
        briefPosition = bundle.getBriefPosition(articleHash);
        setPositionExtra(briefPosition);
        launchTableOfContents();
    }

    /**
     * Set up the Remote Config service
     */
    private void configureRemoteConfig() {
        FirebaseRemoteConfigSettings settings;

        // Release builds keep the default minimum fetch interval; other builds use 0 so that every
        // start fetches fresh values.
        if (MainApplication.isReleaseBuild()) {
            settings = new FirebaseRemoteConfigSettings.Builder().build();
        } else {
            final FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
            builder.setMinimumFetchIntervalInSeconds(0L);
            settings = builder.build();
        }

        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(settings);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);

        // 43200 seconds is 12 hours. When the minimum fetch interval is 0, 0 is passed instead.
        long cacheExpiration = FirebaseRemoteConfig.getInstance().getInfo().getConfigSettings().getMinimumFetchIntervalInSeconds() == 0 ? 0 : 43200;
        // Performance collection follows the value active now, not the one this start fetches.
        if (FirebaseRemoteConfig.getInstance().getBoolean("firebase_performance_enabled")) {
            FirebasePerformance.getInstance().setPerformanceCollectionEnabled(true);
        } else {
            FirebasePerformance.getInstance().setPerformanceCollectionEnabled(false);
        }

        // The listener sets remoteConfigFetched, which canFinish waits for.
        FirebaseRemoteConfig.getInstance().fetch(cacheExpiration).addOnCompleteListener(remoteConfigListener);
    }

    @Override
    public void onLoop(int loopCount) {
        // From loopCount 8, a manifest that never started means timeout: handleLoadError turns the
        // CancellationException into a ToC intent with DOWNLOAD_TIMEOUT. If the manifest did
        // start, only the remote config answer is given up on, so canFinish then waits just for
        // content and the download.
        if (loopCount > 7 && !manifestStarted) {
            final CancellationException exception = new CancellationException("Manifest took too long to download");
            // Order matters: onLoadFailed builds the timeout intent (CancellationException maps to
            // DOWNLOAD_TIMEOUT) before timedOut lets canFinish() pass and the tasks are cancelled.
            onLoadFailed(exception);
            Crittercism.logHandledException(exception);
            timedOut = true;
            cancelTasks();
        } else if (loopCount > 7 && !remoteConfigFetched) {
            remoteConfigFetched = true;
        }
    }

    @Override
    public void onManifestStarted() {
        manifestStarted = true;
    }

    @Override
    public void onManifestError(Exception e) {
        // Unlike onLoadFailed, a manifest error launches at once with the error intent instead of
        // waiting for the splash to end.
        handleLoadError(e);
        launchTableOfContents();
    }

    @Override
    public boolean canFinish() {
        // Any one suffices: a current advert, all three download signals, a timeout, or a
        // deep-linked article already in the stored brief.
        return hasValidAdvert() || (contentReady && downloadFinished && remoteConfigFetched) || timedOut || isBriefOpen;
    }

    @Override
    public synchronized void onAdvertLogoLoaded(final Drawable drawable) {
        if (drawable == null)
            return;

        if (advertLogoCount < 1) // only the first logo is applied
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (splashScreen != null)
                        splashScreen.setAdvertLogo(drawable);
                }
            });
        advertLogoCount++;
    }

    @Override
    public void onManifestComplete() {
        downloadFinished = true;
    }

    @Override
    public void onLoadFailed(Exception e) {
        // Only prepares the error intent and marks content ready; the launch waits for canFinish
        // and the end of the splash.
        handleLoadError(e);
    }

    private void showSplashScreen() {
        // Inflates the splash layout and wires the view; from here splashScreen is non-null, which
        // tryOpenArticle and startAppFlow rely on.
        setContentView(R.layout.act_splash_screen);
        subscriptionService = SubscriptionManager.get(getApplicationContext());
        splashScreen = findViewById(R.id.splash_screen);
        splashScreen.setupSplashBackground(this);
    }

    /**
     * Proceed with launch without having to download a new brief
     */
    private void proceedWithoutBundle() {
        // Only FIRST_RUN is considered here; unlike addStartupResults, no HOLIDAY message is
        // added.
        Set<SplashScreenResult> splashScreenResults = new LinkedHashSet<>();
        final AppConfig config = configService.getConfig();
        final AccountService accountService = new AccountService(getApplicationContext());

        if (!config.isOnboardingCompleted() && !accountService.isLoggedIn()) {
            splashScreenResults.add(new SplashScreenResult(SplashScreenResult.ResultType.FIRST_RUN));
        }
        launchIntent = buildTocIntent(splashScreenResults);
        launchTableOfContents();
    }

    /**
     * Handle a content loading error by preparing the launch intent with the error results:
     * the no-content screen when no content is available, otherwise the ToC
     */
    private void handleLoadError(Exception e) {
        // Ignored once finishing, which leaves contentReady and launchIntent as they were.
        if (isFinishing()) return;

        Crittercism.logHandledException(e);

        Set<SplashScreenResult> splashScreenResults = new HashSet<>();
        // For a no-content failure the cause picks the result; an offline cause shows OFFLINE on
        // the no-content screen, for example.
        if (e instanceof ContentBundleService.NoContentAvailableException) {
            Throwable cause = e.getCause();

            addErrorResult(splashScreenResults, cause);
            launchIntent = buildNoContentIntent(splashScreenResults);
        } else {
            addErrorResult(splashScreenResults, e);
            launchIntent = buildTocIntent(splashScreenResults);
        }

        // Lets canFinish pass once the download and remote config flags are set too.
        contentReady = true;
    }

    /**
     * Prepare the ToC launch intent with the startup results (e.g. 'first run') once content is ready
     */
    private void handleContentReady() {
        // Ignored once finishing; otherwise the ToC intent gets the startup results.
        if (isFinishing()) return;

        Set<SplashScreenResult> splashScreenResults = new LinkedHashSet<>();
        addStartupResults(splashScreenResults);
        launchIntent = buildTocIntent(splashScreenResults);

        // A pending deep-linked article launches straight away at its position.
        if (isBriefOpen) {
            launchWithBriefPosition();
        }
        contentReady = true;
    }

    @Override
    public void onBriefLoaded() {
        // Builds the ToC intent, then launches at articleHash's position right away, without
        // waiting for canFinish.
        handleContentReady();
        launchWithBriefPosition();
    }

    @Override
    public void onDownloadComplete() {
        handleContentReady();
    }

    /**
     * Returns true when it takes over the launch, either because the article is in the stored
     * brief or because an issue containing it is downloading; false lets initApp go on with a
     * normal launch.
     */
    private boolean tryOpenArticle(final String url) {
        // A URI ending in /news/abc gives the hash abc.
        articleHash = lastPathSegment(url);

        final ContentBundle bundle = ContentBundleLoader.load(this);
        if (bundle != null) {
            final IssueManifest manifest = ManifestLoader.load(this);
            // Without a stored manifest only the downloaded brief is searched.
            final List<ManifestItem> editorialItems = manifest != null
                    ? manifest.getAvailableIssues() : Collections.<ManifestItem>emptyList();
            briefPosition = bundle.getBriefPosition(articleHash);
            // Found in the stored brief; the launch now depends only on whether content is
            // current.
            if (briefPosition != -1) {
                if (needsContentDownload()) {
                    // Show splash screen and then launch directly from there
                    showSplashScreen();
                    splashScreen.requestStart();
                    isBriefOpen = true;
                } else {
                    launchWithBriefPosition();
                }
                return true; // the article is in the downloaded brief
            }

            // Otherwise the first available issue listing the article is downloaded behind the
            // splash.
            for (final ManifestItem item : editorialItems) {
                if (item.containsArticle(articleHash)) {
                    articleDownloadTask = TaskRunner.execute(IssueDownloadTaskFactory.create(this, item, configService.getConfig(), DeliveryMethod.PULL));
                    showSplashScreen();
                    splashScreen.requestStart();
                    return true; // successfully launched the downloader
                }
            }
        }
        return false;
    }

    private String lastPathSegment(String url) {
        // With no slash, lastIndexOf gives -1 and the whole string is returned; a trailing slash
        // gives an empty hash.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    private void setPositionExtra(int position) {
        // Builds the ToC intent first if no callback has, so the position is never lost.
        if (launchIntent == null) {
            Set<SplashScreenResult> splashScreenResults = new LinkedHashSet<>();
            addStartupResults(splashScreenResults);
            launchIntent = buildTocIntent(splashScreenResults);
        }

        launchIntent.putExtra("position", position);
    }

    private Intent buildTocIntent(Set<SplashScreenResult> splashScreenResults) {
        final Intent intent = new Intent(this, TableOfContentsActivity.class);
        // CLEAR_TOP reuses a ToC already in the task by removing the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        ArrayList<SplashScreenResult> splashScreenResultArrayList = new ArrayList<>(splashScreenResults);
        // Sorting gives the receiver a fixed order whatever set collected the results, such as the
        // HashSet from handleLoadError.
        Collections.sort(splashScreenResultArrayList);
        intent.putParcelableArrayListExtra("splash_screen_results", splashScreenResultArrayList);
        return intent;
    }

    private Intent buildNoContentIntent(Set<SplashScreenResult> splashScreenResults) {
        // Carries the same sorted results as the ToC intent, but sets no flags.
        final Intent intent = new Intent(this, NoContentAvailableActivity.class);
        ArrayList<SplashScreenResult> splashScreenResultArrayList = new ArrayList<>(splashScreenResults);
        Collections.sort(splashScreenResultArrayList);
        intent.putParcelableArrayListExtra("splash_screen_results", splashScreenResultArrayList);
        return intent;
    }

    private void addErrorResult(Set<SplashScreenResult> splashScreenResults, Throwable e) {
        // Maps a failure to a single result; a null cause matches no instanceof check and gives
        // DOWNLOAD_FAILED.
        if (e instanceof OfflineException) {
            splashScreenResults.add(new SplashScreenResult(SplashScreenResult.ResultType.OFFLINE));
        } else if (e instanceof CancellationException || e instanceof InterruptedException) {
            splashScreenResults.add(new SplashScreenResult(SplashScreenResult.ResultType.DOWNLOAD_TIMEOUT));
        } else {
            splashScreenResults.add(new SplashScreenResult(SplashScreenResult.ResultType.DOWNLOAD_FAILED));
        }
    }

    private boolean hasValidAdvert() {
        // True when the stored brief is dated today or later and no advert exists or it is
        // unexpired for that date. An issue dated today at 05:00 is after today's midnight and
        // counts; yesterday's does not.
        final ContentBundle bundle = ContentBundleLoader.load(this);

        if (bundle != null) {
            final DateTime issueDate = bundle.getIssueDate();
            final DateTime now = new DateTime().withTimeAtStartOfDay();
            if (issueDate.isEqual(now) || issueDate.isAfter(now)) {
                final AdvertBundle advertBundle = AdvertLoader.load();
                if (advertBundle == null || advertBundle.getAdvert() == null || !advertBundle.getAdvert().isExpired(issueDate)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean needsContentDownload() {
        // The cached issue id must not be null. After startAppFlow stores the current id, only a
        // missing manifest makes this true.
        if (!ContentCache.getInstance().getIssueId().equals(CardUtils.getCurrentIssueId()) || ManifestLoader.load(this) == null)
            return true;

        return false;
    }

    private void cancelTasks() {
        // Arrays.asList accepts the null handles, which the loop skips; cancel(true) may interrupt
        // a running task.
        final List<AsyncTask> tasks = Arrays.asList(
                manifestDownloadTask,
                issueDownloadTask,
                articleDownloadTask
        );

        for (final AsyncTask task : tasks) {
            if (task != null) {
                task.cancel(true);
            }
        }
    }

    private void applyNightModeSetting() {
        // Unknown values fall back to the system setting; a null value throws, as any switch on a
        // String does.
        String setting = configService.getConfig().getNightMode();
        switch (setting) {
            case "on":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case "off":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
        }
    }
}
