/*
 * Runs the settings screen. It builds its controls from the stored app config, and writes changes
 * back either at once or in onPause. Picking a content or advert region, or tapping a previous
 * issue, shows the splash screen and starts a background download. The task callbacks then set the
 * activity result and the finished flag, and the activity closes when the splash reports it is
 * done. A pending region change is held in pendingConfig and is saved only when a finish or
 * subscription-success callback arrives. Sign-in, subscription purchase and log-out go through the
 * subscription helper and the account service.
 */
package com.priraro.darwin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.appsflyer.AppsFlyerLib;
import com.apptentive.android.sdk.Apptentive;
import com.crittercism.app.Crittercism;
import com.priraro.darwin.MainApplication;
import com.priraro.darwin.R;
import com.priraro.darwin.adapter.SettingsSpinnerAdapter;
import com.priraro.darwin.analytics.DeliveryMethod;
import com.priraro.darwin.data.AlternateMessageProvider;
import com.priraro.darwin.core.AnalyticsFactory;
import com.priraro.darwin.data.ContentBundleLoader;
import com.priraro.darwin.data.ManifestLoader;
import com.priraro.darwin.data.SubscriptionManager;
import com.priraro.darwin.model.AppConfig;
import com.priraro.darwin.model.ContentBundle;
import com.priraro.darwin.model.IssueManifest;
import com.priraro.darwin.model.ManifestItem;
import com.priraro.darwin.model.Region;
import com.priraro.darwin.model.UserAccount;
import com.priraro.darwin.service.AccountProvider;
import com.priraro.darwin.service.AccountService;
import com.priraro.darwin.service.AppConfigService;
import com.priraro.darwin.service.SubscriptionHelper;
import com.priraro.darwin.service.SubscriptionInfo;
import com.priraro.darwin.storage.prefs.AdvertDatePrefs;
import com.priraro.darwin.content.store.ConfigRefresher;
import com.priraro.darwin.data.prefs.PrefsStore;
import com.priraro.darwin.task.OfflineException;
import com.priraro.darwin.task.content.ContentTasks;
import com.priraro.darwin.task.download.IssueDownloadTaskFactory;
import com.priraro.darwin.task.download.PullDownloadTaskFactory;
import com.priraro.darwin.task.sync.TaskRunner;
import com.priraro.darwin.ui.fragment.DatePickerFragment;
import com.priraro.darwin.ui.view.IssueView;
import com.priraro.darwin.ui.view.SplashScreen;
import com.priraro.darwin.util.Callback;
import com.priraro.darwin.util.CardUtils;
import com.priraro.darwin.util.ConfigPrefs;
import com.priraro.darwin.util.IssueDates;
import com.priraro.darwin.util.NewSubscriptionProcessFlow;
import com.priraro.darwin.util.StatusBarHelper;
import com.facebook.appevents.AppEventsLogger;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import timber.log.Timber;

public class SettingsActivity extends DarwinActivity
    implements View.OnClickListener,
    IssueDownloadTaskFactory.Listener,
    IssueView.OnIssueClickedListener,
    SplashScreen.SplashAnimationListener,
    PullDownloadTaskFactory.Listener,
    ContentTasks.Listener,
    DatePickerFragment.Listener {
  /**
   * Every settings read goes through getAppConfig, which asks this store to load. Each read
   * therefore reflects what was last saved, not edits held elsewhere in the activity.
   */
  private AppConfigService configStore;
  /**
   * Spinner position of a content-region change that is waiting for its download, or -1 if there
   * is none. It is kept in the saved instance state so onCreate can apply the change again after
   * recreation.
   */
  private int selectedRegion = -1;
  /**
   * Purchase flow handed back by a successful startSubscription. onActivityResult uses it to
   * process the returned purchase data.
   */
  private NewSubscriptionProcessFlow pendingFlow;

  /**
   * Issue whose download is running. It is saved in instance state so onCreate can restart the
   * download after recreation, and it is cleared on completion or load failure.
   */
  private ManifestItem selectedItem;
  /**
   * Config carrying a region change that has not been saved yet. onDownloadFinished and
   * onSubscriptionSuccess save it, and error handling drops it.
   */
  private AppConfig pendingConfig;
  private AsyncTask downloadTask;
  /**
   * Set by the first issue tap. Later taps in the same activity instance start no second download.
   */
  private boolean manifestSelected;
  /**
   * Filled in asynchronously by the subscription-info fetch in onCreate. It stays false until that
   * callback succeeds.
   */
  private boolean canSubscribe;

  /**
   * Returned by canFinish. Completion and error callbacks set it once the background work has
   * ended.
   */
  private boolean finished;
  /**
   * Set when onLoadFailed starts a retry, so that the next generic error in handleDownloadError
   * leaves the result it already set alone.
   */
  private boolean retried;
  private AsyncTask refreshTask;
  private SubscriptionHelper subscriptionManager;
  private AccountService accountService;
  private AccountProvider bundleHolder;
  /**
   * Holds "on" or "off" for an explicit choice. Any other value means the system night mode is
   * followed.
   */
  private String nightModeSetting;
  private SwitchCompat nightModeSwitch;
  /**
   * Checked first in the night-mode listener. It is set only after the switch has its initial
   * state.
   */
  private boolean listeningNightMode = false;
  private SwitchCompat adEndpointSwitch;
  private SwitchCompat downloadSwitch;
  private SwitchCompat notificationsSwitch;
  /**
   * Counts non-null advert logos received. Only the first one reaches the splash screen.
   */
  private int advertLogoCount;

  /**
   * Does nothing when the chosen advert region equals the stored one. This includes the selection
   * the spinner reports when it first lays out, so setup alone starts no download. Otherwise it
   * stages a config with the new region and starts a content refresh.
   */
  private void saveAdRegion(Region.AdRegions region) {
    String newRegion = region.getValue();
    if (!newRegion.equals(getAppConfig().getRegion())) {
      pendingConfig = getAppConfig();
      pendingConfig.setRegion(newRegion);
      startContentDownload(pendingConfig);
    }
  }

  /**
   * Skips tasks that were never started. cancel(false) lets a running background step finish but
   * stops its result callbacks.
   */
  private void cancelTasks() {
    for (AsyncTask task : Arrays.asList(refreshTask, downloadTask)) {
      if (task != null) {
        task.cancel(false);
      }
    }
  }

  /**
   * position indexes Region.regionNames, and the name is then turned into a region code. If that
   * code equals the stored one, nothing happens.
   */
  private void applyContentRegion(Integer position) {
    String newRegionName = Region.regionNames.get(position);
    String newRegion = Region.toRegionCode(newRegionName);
    // A config without a content region reads Europe's issue (ContentTask), as the spinner shows.
    String token = getAppConfig().getToken();
    if (!newRegion.equals(token == null ? "EU" : token)) {
      // Recorded before the download starts, so a recreation in the middle of the download can
      // replay this change from the saved state.
      selectedRegion = position;
      pendingConfig = getAppConfig();
      pendingConfig.setToken(newRegion);
      ConfigRefresher.getInstance().refresh();
      startPullDownload(pendingConfig);
    }
  }

  /**
   * Each of these views gets this activity as its click listener. A new clickable row needs an
   * entry here and a case in onClick.
   */
  private List<View> collectButtons() {
    return Arrays.asList(
        findViewById(R.id.subscribe_button),
        findViewById(R.id.login_button),
        findViewById(R.id.sign_in_button),
        findViewById(R.id.log_out_button),
        findViewById(R.id.manage_subscriptions_button),
        findViewById(R.id.about_button),
        findViewById(R.id.faq_button),
        findViewById(R.id.privacy_policy_button),
        findViewById(R.id.rate_us_button),
        findViewById(R.id.feedback_button),
        findViewById(R.id.notifications_holder),
        findViewById(R.id.download_holder),
        findViewById(R.id.night_mode_holder),
        findViewById(R.id.ad_endpoint_holder),
        findViewById(R.id.notifications_switch),
        findViewById(R.id.download_switch),
        findViewById(R.id.advert_date_section));
  }

  private AppConfig getAppConfig() {
    return configStore.load();
  }

  /**
   * Fetches the account provider singleton on first use and caches it. Later calls ask the same
   * provider for its current account.
   */
  private UserAccount getSubscriptionState() {
    if (bundleHolder == null) {
      bundleHolder = AccountProvider.getInstance();
    }
    return bundleHolder.getAccount();
  }

  /**
   * Example: with no stored choice and a system configuration whose night bits equal
   * UI_MODE_NIGHT_YES, the result is true.
   */
  private boolean isNightModeOn() {
    switch (nightModeSetting) {
      case "on":
        return true;

      case "off":
        return false;

      default:
        // No explicit choice stored: follow the system night mode
        int uiMode = getResources().getConfiguration().uiMode;
        return (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
  }

  private void showLogOutDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialog);
    builder.setTitle(R.string.log_out);
    builder.setMessage(R.string.log_out_warning);

    builder.setPositiveButton(
        R.string.ok,
        new DialogInterface.OnClickListener() {
          // Logs out first, then clears the logged-in flag in the saved config and closes the
          // screen.
          public void onClick(DialogInterface dialog, int id) {
            accountService.logOut();
            AppConfig config = getAppConfig();
            config.setLoggedIn(false);
            configStore.save(config);
            finish();
          }
        });

    builder.setNegativeButton(
        R.string.cancel,
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
          }
        });

    AlertDialog alertDialog = builder.create();
    alertDialog.show();
  }

  /**
   * Builds a refresh task for the given config and for the issue date of the bundle currently
   * loaded. The task is kept in refreshTask so that cancelTasks can stop it.
   */
  private void startContentDownload(AppConfig config) {
    showSplash();
    Context context = MainApplication.getAppContext();
    ContentBundle bundle = ContentBundleLoader.load(context);
    DateTime displayedIssueDate = bundle.getIssueDate();
    refreshTask =
        TaskRunner.execute(
            ContentTasks.createRefreshTask(this, config, IssueDates.toIssueDate(displayedIssueDate)));
  }

  /**
   * Marked as user-initiated, and it does not look for a newer edition. The task is kept in
   * downloadTask so cancelTasks can stop it.
   */
  private void startPullDownload(AppConfig config) {
    showSplash();
    boolean userInitiated = true;
    boolean checkForLatestEdition = false;
    downloadTask =
        TaskRunner.execute(
            PullDownloadTaskFactory.create(
                this,
                DeliveryMethod.PULL,
                config,
                userInitiated,
                checkForLatestEdition));
    // Signs in again with the stored username and password alongside the download. The callback
    // outcome is only logged and does not change the download.
    subscriptionManager.signIn(
        this,
        getSubscriptionState().getUsername(),
        getSubscriptionState().getPassword(),
        new AccountService(this),
        new Callback<Void>() {
          @Override
          public void onFailure(Exception e) {
            Timber.w(e, "Subscription is failed");
          }

          @Override
          public void onSuccess(Void item) {
            Timber.d("Subscription is success");
          }
        });
  }

  /**
   * Clears any staged region change so it is never saved, then maps the exception to a result
   * code: 102 when offline, 103 when cancelled or interrupted, 101 otherwise.
   */
  private void handleDownloadError(Exception exception) {
    finished = true;
    if (pendingConfig != null) {
      pendingConfig = null;
    }
    if (exception instanceof OfflineException) {
      setResult(102);
    } else if (exception instanceof CancellationException || exception instanceof InterruptedException) {
      setResult(103);
    } else {
      // Example: a generic load failure sets retried and result 101 and starts a retry. If the
      // retry also fails, this branch skips setResult and resets retried to false.
      if (!retried) {
        setResult(101);
      }
      retried = false;
    }
  }

  /**
   * The switch shows the inverse of the stored notifications-off flag, and onPause writes it back
   * inverted the same way. The two must change together.
   */
  private void updateNotificationsSwitch() {
    AppConfig config = getAppConfig();
    boolean notificationsOff = config.isNotificationsOff();
    notificationsSwitch = findViewById(R.id.notifications_switch);
    notificationsSwitch.setChecked(!notificationsOff);
  }

  /**
   * Mirrors the stored ad-endpoint debug flag directly, with no inversion. onPause and the holder click
   * write it back.
   */
  private void updateAdEndpointSwitch() {
    AppConfig config = getAppConfig();
    boolean adEndpointSwitchState = config.isAdEndpointDebug();
    adEndpointSwitch = findViewById(R.id.ad_endpoint_switch);
    adEndpointSwitch.setChecked(adEndpointSwitchState);
  }

  /**
   * Shown only when the config is offline-ready. A stored timestamp of zero counts as unset and is
   * first filled with the current bundle's issue date, so the row always shows a date.
   */
  private void updateAdvertDate() {
    View advertDateCard = findViewById(R.id.advert_date_section);
    if (configStore.load().isOfflineReady()) {
      advertDateCard.setVisibility(View.VISIBLE);
      AdvertDatePrefs prefs = AdvertDatePrefs.getInstance();
      if (prefs.getTimestamp() == 0L) {
        prefs.setTimestamp(
            ContentBundleLoader.load(MainApplication.getAppContext()).getIssueDate().getMillis());
      }
      showAdvertDate(new DateTime(prefs.getTimestamp()));
    }
  }

  /**
   * Shows the ad endpoint row and the advert region row only for offline-ready configs. onResume
   * runs this again, which rebuilds the adapter and the listener each time.
   */
  private void setupAdRegionSpinner() {
    View adRegionSection = findViewById(R.id.advert_region_section);
    View adEndpointSection = findViewById(R.id.ad_endpoint_holder);
    if (configStore.load().isOfflineReady()) {
      adEndpointSection.setVisibility(View.VISIBLE);
      adRegionSection.setVisibility(View.VISIBLE);
      final AppCompatSpinner spinner = findViewById(R.id.advert_region_spinner);
      ArrayAdapter<Region.AdRegions> adapter =
          new SettingsSpinnerAdapter<>(
              this, android.R.layout.simple_spinner_item, Region.AdRegions.values());
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spinner.setAdapter(adapter);
      String adRegion = configStore.load().getRegion();
      // The selection is the enum position of the stored region as AdRegions.adRegion maps it. The
      // values() order used here must match the order in the adapter.
      spinner.setSelection(
          Arrays.asList(Region.AdRegions.values()).indexOf(Region.AdRegions.adRegion(adRegion)));

      spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
          saveAdRegion((Region.AdRegions) spinner.getSelectedItem());
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {}
      });
    }
  }

  /**
   * The switch shows the inverse of the stored auto-download-off flag, and onPause writes it back
   * inverted. The two must change together.
   */
  private void updateDownloadSwitch() {
    AppConfig config = getAppConfig();
    boolean autoDownloadOff = config.isAutoDownloadOff();
    downloadSwitch = findViewById(R.id.download_switch);
    downloadSwitch.setChecked(!autoDownloadOff);
  }

  /**
   * The adapter lists Region.regionNames, but the initial position is looked up in
   * Region.regionCodes. The two lists must stay in the same order.
   */
  private void setupContentRegionSpinner() {
    final AppCompatSpinner spinner = findViewById(R.id.content_region_spinner);
    ArrayAdapter<String> adapter =
        new SettingsSpinnerAdapter<>(this, android.R.layout.simple_spinner_item, Region.regionNames);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner.setAdapter(adapter);
    String currentlySelectedRegion = getAppConfig().getToken();
    // Passing false sets the position without the selection animation. The listener added below is
    // guarded by the equality check in applyContentRegion.
    spinner.setSelection(Region.regionCodes.indexOf(currentlySelectedRegion), false);

    spinner.setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(
              AdapterView<?> adapterView, View view, int position, long id) {
            applyContentRegion(position);
          }

          @Override
          public void onNothingSelected(AdapterView<?> adapterView) {}
        });
  }

  /**
   * The list position is used as an index into FontSize.values(), and the initial selection is the
   * stored size's ordinal. FontSize.names() must list the constants in enum order. Each pick is
   * saved at once.
   */
  private void setupFontSizeSpinner() {
    final AppCompatSpinner spinner = findViewById(R.id.font_size_spinner);
    ArrayAdapter<String> adapter =
        new SettingsSpinnerAdapter<>(
            this, android.R.layout.simple_spinner_item, AppConfig.FontSize.names());
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner.setAdapter(adapter);
    spinner.setSelection(getAppConfig().getFontSize().ordinal());

    spinner.setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(
              AdapterView<?> adapterView, View view, int position, long id) {
            AppConfig config = getAppConfig();
            config.setFontSize(AppConfig.FontSize.values()[position]);
            configStore.save(config);
          }

          @Override
          public void onNothingSelected(AdapterView<?> adapterView) {
          }
        });
  }

  /**
   * The initial state comes from isNightModeOn, and the listener is attached only afterwards.
   * Toggling stores the explicit choice, applies it as the app-wide default night mode, and
   * recreates the activity.
   */
  private void setupNightModeSwitch() {
    nightModeSwitch = findViewById(R.id.night_mode_switch);
    nightModeSwitch.setChecked(isNightModeOn());
    listeningNightMode = true;

    nightModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (!listeningNightMode) {
          return;
        }

        if (checked) {
          nightModeSetting = "on";
          AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
          nightModeSetting = "off";
          AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        // recreate runs onPause, which saves nightModeSetting, and onStop, which cancels tasks.
        // The new instance reads the choice back in onCreate.
        getWindow().setWindowAnimations(R.style.NightModeTransitionAnimation);
        recreate();
      }
    });
  }

  /**
   * Makes the splash screen visible and starts it, with early exit allowed and the slow-loading
   * message faded in. It is called before every download this screen starts.
   */
  private void showSplash() {
    SplashScreen splashScreen = findViewById(R.id.splash_screen);
    splashScreen.allowEarlyExit();
    splashScreen.setVisibility(View.VISIBLE);
    splashScreen.setupSplashBackground(this);
    splashScreen.requestStart();

    splashScreen.fadeInSlowMessage();
    Apptentive.engage(this, "show_splash");
  }

  private void showAdvertDate(DateTime dateTime) {
    ((TextView) findViewById(R.id.advert_date_value))
        .setText(dateTime.toString(DateTimeFormat.shortDate()));
  }

  /**
   * Wires click listeners, lists previous issues, then sets up every spinner and switch from the
   * stored config. onPause reads the switch fields assigned here, so this must run in onCreate
   * first.
   */
  private void setupViews() {

    Context context = this.getApplicationContext();

    IssueManifest manifest = ManifestLoader.load(context);
    ContentBundle bundle = ContentBundleLoader.load(context);

    for (View button : collectButtons()) {
      button.setOnClickListener(this);
    }

    final ViewGroup previousIssueHolder = findViewById(R.id.previous_issues);
    previousIssueHolder.removeAllViews();

    if (manifest != null) {
      // Takes at most the first six available issues and reverses them. Example: available A to H
      // gives A to F, which are shown as F, E, D, C, B, A.
      List<ManifestItem> previousIssues =
          Lists.reverse(Lists.newArrayList(Iterables.limit(manifest.getAvailableIssues(), 6)));
      for (ManifestItem item : previousIssues) {
        IssueView issueView = new IssueView(this);
        issueView.setIssue(item);
        issueView.setOnIssueClickedListener(this);
        ((ViewGroup) findViewById(R.id.previous_issues)).addView(issueView);
        // Issue dates are compared by their string form. The view that matches the loaded bundle's
        // date is marked as current.
        if (item.getIssueDate().toString().equals(bundle.getIssueDate().toString())) {
          issueView.markAsCurrent();
        }
      }
    }

    setupContentRegionSpinner();
    setupFontSizeSpinner();
    setupNightModeSwitch();
    updateNotificationsSwitch();
    updateDownloadSwitch();
    updateAdEndpointSwitch();
    setupAdRegionSpinner();
    updateAdvertDate();

    TextView text = findViewById(R.id.subscribe_text);
    // The subscribe label is a format string filled with the configured price.
    text.setText(String.format(getString(R.string.subscribe_button_text), configStore.load().getPrice()));
  }

  /**
   * A logged-in account takes precedence over a store subscription. If neither holds, this method
   * changes no visibility.
   */
  private void updateSubscriptionButtons() {
    if (accountService.isLoggedIn()) {
      findViewById(R.id.subscribe_section).setVisibility(View.GONE);
      findViewById(R.id.log_out_button).setVisibility(View.VISIBLE);
    } else if (accountService.isPlaySubscriber()) {
      findViewById(R.id.subscribe_section).setVisibility(View.GONE);
      findViewById(R.id.manage_subscriptions_button).setVisibility(View.VISIBLE);
    }
  }

  /**
   * Logs the failure as handled and forgets the selected issue. Offline, cancellation and a null
   * exception end the work with results 102, 103 and 101. Any other exception sets 101 and retries
   * with a pull download.
   */
  @Override
  public void onLoadFailed(Exception exception) {
    selectedItem = null;
    Crittercism.logHandledException(exception);

    if (exception instanceof OfflineException) {
      finished = true;
      setResult(102);

    } else if (exception instanceof CancellationException
        || exception instanceof InterruptedException) {
      finished = true;
      setResult(103);
    } else if (exception == null) {
      finished = true;
      setResult(101);
    } else {
      // The retry keeps finished false, so canFinish keeps reporting false until the retry's own
      // callback arrives.
      retried = true;
      setResult(101);
      startPullDownload(getAppConfig());
    }
  }

  @Override
  public void onLoop(int loopCount) {}

  @Override
  public void onFinished() {}

  /**
   * Reports whether background work has ended. The completion and error callbacks are the only
   * places that set this to true.
   */
  @Override
  public boolean canFinish() {
    return finished;
  }

  /**
   * Synchronized so that the check and the increment on advertLogoCount cannot interleave between
   * callers. Example: the first non-null logo sees a count of 0 and is shown, and later logos find
   * the count at 1 or more and are dropped.
   */
  @Override
  public synchronized void onAdvertLogoLoaded(final Drawable logo) {
    if (logo == null) {
      return;
    }
    if (advertLogoCount < 1) {
      // Posted to the UI thread because the splash view may only be changed there.
      runOnUiThread(
          new Runnable() {
            @Override
            public void run() {
              SplashScreen splashScreen = findViewById(R.id.splash_screen);
              splashScreen.setAdvertLogo(logo);
            }
          });
    }
    advertLogoCount++;
  }

  @Override
  public void onDownloadComplete() {
    selectedItem = null;
    CardUtils.dismissProgress();
    finished = true;
  }

  /**
   * Saves any staged region change, records its content region in the prefs, and clears it.
   * Resetting selectedRegion stops a later recreation from replaying the change.
   */
  @Override
  public void onDownloadFinished() {
    selectedRegion = -1;
    CardUtils.dismissProgress();
    if (pendingConfig != null) {
      configStore.save(pendingConfig);
      ConfigPrefs.getInstance().setContentRegion(pendingConfig.getToken());
      pendingConfig = null;
    }
    // Result 104 replaces any earlier result when the alternate message provider has something for
    // this context.
    if (AlternateMessageProvider.get(this) != null) {
      setResult(104);
    }
    finished = true;

    cancelTasks();
  }

  /**
   * Logs the error as handled, then shares the result-code mapping used for content errors.
   */
  @Override
  public void onSubscriptionError(Exception e) {
    Crittercism.logHandledException(e);
    handleDownloadError(e);
  }

  /**
   * Acts only on RESULT_OK and only after startSubscription has produced a flow. Both outcomes
   * refresh the subscription buttons.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      if (pendingFlow != null) {
        pendingFlow.processPurchaseResult(
            data,
            getSubscriptionState().getUserId(),
            new Callback<Void>() {
              @Override
              public void onFailure(Exception e) {
                Timber.w(e, "Cannot process a new subscription");
                updateSubscriptionButtons();
              }

              @Override
              public void onSuccess(Void item) {
                Timber.d("Finished processing a new subscription");
                updateSubscriptionButtons();
              }
            });
      }
    }
  }

  /**
   * Back is ignored while the splash screen is showing, so a running download cannot be left
   * without its callbacks closing the screen.
   */
  @Override
  public void onBackPressed() {
    SplashScreen splashScreen = findViewById(R.id.splash_screen);
    if (splashScreen.getVisibility() != View.VISIBLE) {
      super.onBackPressed();
      overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.log_out_button:
        showLogOutDialog();
        break;

      case R.id.about_button:
        startActivity(new Intent(SettingsActivity.this, AboutActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        break;

      case R.id.manage_subscriptions_button:
        startActivity(
            new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(
                    "https://play.google.com/store/account/subscriptions?sku=com.priraro.darwin.onemonth.v1&package=com.priraro.darwin")));
        break;

      case R.id.faq_button:
        Intent intent = new Intent(SettingsActivity.this, WebActivity.class);
        intent.putExtra("url", "http://www.publisher.example/redirect/app/help");
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        break;

      case R.id.privacy_policy_button:
        intent = new Intent(SettingsActivity.this, WebActivity.class);
        intent.putExtra("url", "http://www.publisher.example/redirect/app/termsofuse");
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        break;

      case R.id.feedback_button:
        startActivity(new Intent(SettingsActivity.this, FeedbackActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        break;

      // The progress dialog stays up until startSubscription reports back. The flow it returns is
      // kept for onActivityResult.
      case R.id.subscribe_button:
        final ProgressDialog dialog = CardUtils.createProgressDialog(this);
        dialog.show();

        subscriptionManager.startSubscription(
            this,
            getSubscriptionState().getUserId(),
            canSubscribe,
            new Callback<NewSubscriptionProcessFlow>() {
              @Override
              public void onFailure(Exception e) {
                dialog.dismiss();
                CardUtils.showErrorDialog(SettingsActivity.this);
                Timber.e(e);
              }

              @Override
              public void onSuccess(NewSubscriptionProcessFlow item) {
                dialog.dismiss();
                pendingFlow = item;
              }
            });
        break;

      // Tapping the row flips the switch itself. The new state is only tracked here and is saved
      // in onPause.
      case R.id.download_holder:
        downloadSwitch.setChecked(!downloadSwitch.isChecked());
        AnalyticsFactory.getInstance().trackAutoDownloadChanged(downloadSwitch.isChecked());
        break;

      // The switch toggles itself, so only the new state is tracked.
      case R.id.download_switch:
        AnalyticsFactory.getInstance().trackAutoDownloadChanged(downloadSwitch.isChecked());
        break;

      case R.id.notifications_holder:
        notificationsSwitch.setChecked(!notificationsSwitch.isChecked());
        AnalyticsFactory.getInstance().trackNotificationsChanged(notificationsSwitch.isChecked());
        break;

      // Unlike the other rows, this flag is saved at once as well as again in onPause.
      case R.id.ad_endpoint_holder:
        adEndpointSwitch.setChecked(!adEndpointSwitch.isChecked());
        AppConfig config = getAppConfig();
        config.setAdEndpointDebug(adEndpointSwitch.isChecked());
        configStore.save(config);
        break;

      case R.id.advert_date_section:
        new DatePickerFragment().show(getSupportFragmentManager(), "datePicker");
        break;

      // Flipping the switch fires its change listener, which stores the choice and recreates the
      // activity.
      case R.id.night_mode_holder:
        nightModeSwitch.setChecked(!nightModeSwitch.isChecked());
        break;

      case R.id.notifications_switch:
        AnalyticsFactory.getInstance().trackNotificationsChanged(notificationsSwitch.isChecked());
        break;

      case R.id.login_button:
        startActivity(new Intent(SettingsActivity.this, LoginActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        break;

      case R.id.sign_in_button:
        subscriptionManager.signIn(
            this,
            getSubscriptionState().getUsername(),
            getSubscriptionState().getPassword(),
            new AccountService(this),
            new Callback<Void>() {
              @Override
              public void onFailure(Exception e) {
                Timber.e(e, "Subscription is failed");
                CardUtils.showErrorDialog(SettingsActivity.this);
              }

              @Override
              public void onSuccess(Void item) {
                Timber.d("Subscription is success");
                CardUtils
                        .showToast(getApplicationContext(), R.string.logging_in);
                updateSubscriptionButtons();
              }
            });
        break;

      // Opens the store app first. If no activity handles that link, the failure is logged and the
      // web store page is opened instead.
      case R.id.rate_us_button:
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        try {
          startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException exception) {
          Crittercism.logHandledException(exception);
          startActivity(
              new Intent(
                  Intent.ACTION_VIEW,
                  Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
        break;

      default:
    }
  }

  /**
   * Order matters here. The stores and nightModeSetting must exist before setupViews, and state
   * restore comes after setupViews, so any replayed issue download or region change runs against
   * built views.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_settings);
    Toolbar toolbar = findViewById(R.id.toolbar);
    if (toolbar != null) {
      View backButton = toolbar.findViewById(R.id.back_button);
      backButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              onBackPressed();
            }
          });
    }

    Context context = this.getApplicationContext();

    accountService = new AccountService(context);
    configStore = new AppConfigService(context);
    nightModeSetting = configStore.load().getNightMode();
    subscriptionManager = SubscriptionManager.get(context);
    StatusBarHelper.setStatusBarColor(getWindow(), android.R.color.transparent);


    final PrefsStore prefs = PrefsStore.getInstance(MainApplication.getAppContext());

    // Runs asynchronously. canSubscribe becomes true only if a trial is available and the stored
    // prefs do not mark a subscriber, and a null result leaves it false.
    subscriptionManager.fetchSubscriptionInfo(
        context,
        getSubscriptionState().getUserId(),
        new Callback<SubscriptionInfo>() {
          @Override
          public void onFailure(Exception e) {
            Timber.w(e, "Error occured");
          }

          @Override
          public void onSuccess(SubscriptionInfo item) {
            if (item == null) {
              Timber.w("Subscription is null.");
              return;
            }
            canSubscribe = item.isTrialAvailable() && !prefs.isSubscriber();
          }
        });

    setupViews();

    // Restores the pending issue and region saved by onSaveInstanceState. The code below restarts
    // whichever was in progress.
    if (savedInstanceState != null) {
      selectedItem = (ManifestItem) savedInstanceState.getSerializable("selected_manifest_item");
      selectedRegion = savedInstanceState.getInt("selected_content_region", -1);
    }

    if (selectedItem != null) {
      onIssueSelected(selectedItem);
    }
    if (selectedRegion != -1) {
      applyContentRegion(selectedRegion);
    }

    AppsFlyerLib.getInstance().sendDeepLinkData(this);
  }

  /**
   * Writes the switch states back. The download and notifications switches are stored inverted as
   * off flags, and the night-mode choice is saved as well.
   */
  @Override
  protected void onPause() {
    super.onPause();
    AppConfig config = getAppConfig();
    config.setAutoDownloadOff(!downloadSwitch.isChecked());
    config.setNotificationsOff(!notificationsSwitch.isChecked());
    config.setAdEndpointDebug(adEndpointSwitch.isChecked());
    config.setNightMode(nightModeSetting);
    configStore.save(config);
    MainApplication.setForeground(false);
  }

  /**
   * The advert sections are rebuilt because offline readiness may have changed while the screen
   * was away. The foreground event is tracked only when setForeground(true) returns true.
   */
  @Override
  protected void onResume() {
    super.onResume();
    setupAdRegionSpinner();
    updateAdvertDate();
    AppEventsLogger.activateApp(getApplication());
    updateSubscriptionButtons();
    if (MainApplication.setForeground(true)) {
      AnalyticsFactory.getInstance().trackAppForeground();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable("selected_manifest_item", selectedItem);
    outState.putInt("selected_content_region", selectedRegion);
  }

  /**
   * Cancels both tasks before the activity stops, including on recreation. A restored selection
   * starts them again.
   */
  @Override
  protected void onStop() {
    cancelTasks();
    super.onStop();
  }

  /**
   * Saves any staged region change. Unlike onDownloadFinished, this leaves pendingConfig set.
   */
  @Override
  public void onSubscriptionSuccess() {
    if (pendingConfig != null) {
      configStore.save(pendingConfig);
    }
    finished = true;
  }

  /**
   * Closes the screen with the splash fade animations. The result set by the earlier callbacks
   * goes back to the caller.
   */
  @Override
  public void onSplashFinished() {
    finish();
    overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
  }

  /**
   * Ignored after the first call in this activity instance. Otherwise it records the issue, shows
   * the splash screen, starts its download, and signs in with the stored credentials in parallel.
   */
  @Override
  public void onIssueSelected(ManifestItem manifestItem) {
    if (!manifestSelected) {
      selectedItem = manifestItem;
      manifestSelected = true;
      showSplash();
      downloadTask =
          TaskRunner.execute(
              IssueDownloadTaskFactory.create(
                  this,
                  manifestItem,
                  getAppConfig(),
                  DeliveryMethod.PULL));

      subscriptionManager.signIn(
          this,
          getSubscriptionState().getUsername(),
          getSubscriptionState().getPassword(),
          new AccountService(this),
          new Callback<Void>() {
            @Override
            public void onFailure(Exception e) {
              Timber.w(e, "Subscription is failed");
            }

            @Override
            public void onSuccess(Void item) {
              Timber.d("Subscription is success");
              updateSubscriptionButtons();
            }
          });
    }
  }

  /**
   * Stores the picked date in milliseconds, which updateAdvertDate reads back, and shows it
   * straight away.
   */
  @Override
  public void onAdvertDateSelected(DateTime dateTime) {
    AdvertDatePrefs.getInstance().setTimestamp(dateTime.getMillis());
    showAdvertDate(dateTime);
  }

  /**
   * Forgets the pending region, logs the error, maps it to a result code, and then cancels both
   * tasks.
   */
  @Override
  public void onContentError(Exception exception) {
    selectedRegion = -1;
    Crittercism.logHandledException(exception);
    handleDownloadError(exception);

    cancelTasks();
  }
}
