/*
 * Turns incoming data push messages into phone and wearable notifications and schedules background
 * refreshes of the content bundle. onMessageReceived tracks every push, then drops messages whose
 * region or type don't match. If there is no alert or notifications are off, it may only schedule
 * a refresh. Otherwise it builds one notification per article entry plus one for the main alert,
 * posts them under ids counted from 0, and then posts a group-summary notification under id 100.
 * The resources field is set in onMessageReceived before any builder reads it through
 * buildOpenOnPhoneAction. onNewToken re-registers for push and copies the config token into
 * preferences.
 */
package com.priraro.darwin.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.PersistableBundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.crittercism.app.Crittercism;
import com.crittercism.app.CrittercismConfig;
import com.priraro.darwin.MainApplication;
import com.priraro.darwin.R;
import com.priraro.darwin.activity.SplashScreenActivity;
import com.priraro.darwin.analytics.DownloadAnalytics;
import com.priraro.darwin.data.local.PushRegistrar;
import com.priraro.darwin.core.AnalyticsFactory;
import com.priraro.darwin.data.ContentBundleLoader;
import com.priraro.darwin.model.AppConfig;
import com.priraro.darwin.model.ContentBundle;
import com.priraro.darwin.util.ConfigPrefs;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class DarwinFirebaseMessagingService extends FirebaseMessagingService {

   /**
    * Assigned in onMessageReceived just before notifications are built; buildOpenOnPhoneAction
    * reads it, so calling that method before the assignment would dereference null.
    */
   private Resources resources;

   /**
    * The splash screen receives the article hash (null for the main alert), a from-push flag, the
    * message id and the issue date as extras.
    */
   private Intent buildArticleIntent(String hash, String messageId, String issueDate) {
      Intent intent = new Intent(this, SplashScreenActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.putExtra("hash", hash);
      intent.putExtra("is_from_push", true);
      intent.putExtra("extra_message_id", messageId);
      intent.putExtra("extra_issue_date", issueDate);
      return intent;
   }

   /**
    * Looks up keys article_alert_i, article_preview_i and article_hash_i for each index i,
    * building one notification per non-empty alert. Only indices from data.size() - 1 down to 0
    * are tried, and that size counts every key in the message. For example, keys region, type,
    * alert, issue_date and two article triples at 0 and 2 make 10 keys, so i runs 9 to 0 and the
    * list comes out as [article 2, article 0].
    */
   private List<Notification> buildArticleNotifications(Map<String, String> data, String messageId, String issueDate) {

      List<Notification> notifications = new ArrayList<>();

      try {
         // iterate from the highest index down
         for (int i = data.size() - 1; i >= 0; i--) {

            // An index with no alert key is skipped without logging.
            if (!data.containsKey("article_alert_" + i)) {
               continue;
            }
            String alert = data.get("article_alert_" + i);
            String preview = data.get("article_preview_" + i);
            String hash = data.get("article_hash_" + i);

            // An alert key that is present but empty is logged as a handled exception and gets no
            // notification.
            if (TextUtils.isEmpty(alert)) {
               Crittercism.logHandledException(new JSONException("Invalid wearable notification."));
            } else {
               // Request code i gives each article its own PendingIntent. PendingIntent matching
               // ignores extras, so with one shared code FLAG_UPDATE_CURRENT would rewrite a
               // single intent and every page would open the last hash.
               PendingIntent pendingIntent = PendingIntent.getActivity(this, i, buildArticleIntent(hash, messageId, issueDate),
                       PendingIntent.FLAG_UPDATE_CURRENT);

               NotificationCompat.Action openOnPhoneAction = buildOpenOnPhoneAction(pendingIntent);

               Notification pageNotification = buildArticleNotification(openOnPhoneAction, alert, preview);
               notifications.add(pageNotification);
            }
         }
      } catch (Exception e) {
         // Notifications built so far are still returned
      }
      return notifications;
   }

   /**
    * Builds one article page: the alert as a dark grey title, the preview as expandable big text,
    * a tap opening the action's intent, and the same action shown inline on a wearable with a hint
    * that it launches an activity.
    */
   private Notification buildArticleNotification(NotificationCompat.Action openOnPhoneAction, String alert, String preview) {

      NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();
      NotificationCompat.Action.Builder openOnPhoneActionBuilder = new NotificationCompat.Action.Builder(openOnPhoneAction);
      // Set options for the openOnPhone action
      NotificationCompat.Action.WearableExtender openOnPhoneWearableOptions = new NotificationCompat.Action.WearableExtender();
      openOnPhoneWearableOptions.setHintDisplayActionInline(true);
      openOnPhoneWearableOptions.setHintLaunchesActivity(true);

      openOnPhoneActionBuilder.extend(openOnPhoneWearableOptions);
      // Add the action for opening on the phone
      wearableExtender.addAction(openOnPhoneActionBuilder.build());

      // A null preview becomes empty big text; the main alert page always passes null.
      if (preview == null) {
         preview = "";
      }
      SpannableStringBuilder sb = new SpannableStringBuilder(alert);
      // The span covers the whole alert so the entire title is dark grey. Callers pass only
      // non-empty alerts, so alert.length() does not meet null here.
      sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.dark_grey)), 0, alert.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

      // Create a NotificationCompat.Builder to build a standard notification then extend it
      NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "darwin_daily_push")
              .setVisibility(Notification.VISIBILITY_PUBLIC)
              .setSmallIcon(R.drawable.icon_notification)
              .setContentIntent(openOnPhoneAction.getActionIntent());

      // Create a big text style
      NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
      // Set the big text info
      bigTextStyle.bigText(preview);

      // Extend the notification builder with the wearable extender
      return builder
              .setStyle(bigTextStyle)
              .setContentTitle(sb)
              .setGroup("espresso")
              .extend(wearableExtender)
              .build();
   }

   /**
    * Wraps the PendingIntent in an action with the wear icon and the open_on_phone label read
    * through the resources field.
    */
   private NotificationCompat.Action buildOpenOnPhoneAction(PendingIntent pendingIntent) {
      String label = resources.getString(R.string.open_on_phone);
      return new NotificationCompat.Action.Builder(R.drawable.wear_notif, label, pendingIntent).build();
   }

   /**
    * Builds the group summary: the same dark grey title and tap intent as the alert page,
    * setGroupSummary(true) in the shared group, the agenda accent color, and a wearable background
    * when the image loads.
    */
   private Notification buildWearBackgroundNotification(NotificationCompat.Action openOnPhoneAction, String alert) {

      NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();

      Bitmap bitmap = null;
      try {
         com.bumptech.glide.BitmapTypeRequest<Integer> bmLoader = Glide.with(MainApplication.getAppContext())
                 .load(R.drawable.wear_notif_bg).asBitmap();
         bmLoader.dontTransform();
         // get() blocks until Glide decodes the drawable at its original size. An interrupt, load
         // failure or out-of-memory error is logged and leaves bitmap null, so the summary is
         // built without a background.
         bitmap = bmLoader.into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
      } catch (InterruptedException | ExecutionException | OutOfMemoryError e) {
         Crittercism.logHandledException(e);
      }

      if (bitmap != null) {
         wearableExtender.setBackground(bitmap);
      }
      SpannableStringBuilder sb = new SpannableStringBuilder(alert);
      sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.dark_grey)), 0, alert.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

      // Create a NotificationCompat.Builder to build a standard notification then extend it
      NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "darwin_daily_push")
              .setVisibility(Notification.VISIBILITY_PUBLIC)
              .setSmallIcon(R.drawable.icon_notification)
              .setContentIntent(openOnPhoneAction.getActionIntent())
              .setContentTitle(sb)
              .setGroup("espresso")
              .setGroupSummary(true)
              .setColor(ContextCompat.getColor(this, R.color.agenda))
              .extend(wearableExtender);

      return builder.build();
   }

   private void scheduleBundleRefresh(String issueDate, boolean isVisual) {
      ComponentName jobComponent = new ComponentName(this, BundleRefreshJobService.class);
      // Job id 0 is fixed, so each call replaces any pending job with that id instead of queueing
      // another.
      JobInfo.Builder builder = new JobInfo.Builder(0, jobComponent);

      // The job waits for any network but runs at the latest after 10000 ms (10 s) even if that
      // constraint is unmet.
      builder.setOverrideDeadline(10000L);
      builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
      PersistableBundle extras = new PersistableBundle();
      extras.putString("extra_issue_date", issueDate);
      // The visual flag is stored as 1 or 0 in the job extras.
      extras.putInt("extra_is_visual", isVisual ? 1 : 0);
      builder.setExtras(extras);

      JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
      jobScheduler.schedule(builder.build());
   }

   private boolean hasAlert(Map<String, String> data) {
      // True only for non-null data whose alert value is non-empty; a missing key and an empty
      // string both give false.
      return data != null && data.containsKey("alert") && !TextUtils.isEmpty(data.get("alert"));
   }

   @Override
   public void onMessageReceived(RemoteMessage remoteMessage) {
      super.onMessageReceived(remoteMessage);
      if (!TextUtils.isEmpty("YOUR_CRITTERCISM_APP_ID")) {
         final CrittercismConfig crittercismConfig = new CrittercismConfig();
         crittercismConfig.setVersionCodeToBeIncludedInVersionString(true);
         Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID", crittercismConfig);
      }

      Map<String, String> data = remoteMessage.getData();
      AppConfig appConfig = new AppConfigService(this).getConfig();
      final String token = appConfig.getToken();

      boolean hasAlert = hasAlert(data);
      String messageId = remoteMessage.getMessageId();
      // Null data gives an empty issue date; a message without issue_date gives null.
      String issueDate = data != null ? data.get("issue_date") : "";
      // Tracking happens before any check, so even rejected messages are counted.
      AnalyticsFactory.getInstance().trackPush(messageId, hasAlert, issueDate);

      // region must equal the AppConfig token and type must be exactly "new"; anything else is
      // tracked as regionCheckFailed and logged, with no notification and no refresh.
      if (data == null || !data.containsKey("region") || !data.containsKey("type")
              || !data.get("region").equals(token) || !data.get("type").equals("new")) {
         DownloadAnalytics.track("regionCheckFailed");
         Crittercism.logHandledException(new Exception());
         return;
      }

      // Nothing is shown if there is no alert or notifications are off. A refresh is scheduled
      // only when auto-download is on.
      if (!hasAlert || appConfig.isNotificationsOff()) {
         // Without a shown alert, only refresh the bundle in the background
         if (!appConfig.isAutoDownloadOff()) {
            // Background-only path: the visual flag is 0.
            scheduleBundleRefresh(issueDate, false);
         } else {
            DownloadAnalytics.track("autoDownloadCheckFailed");
         }
         return;
      }

      // Must precede buildArticleNotifications and buildOpenOnPhoneAction below, which both read
      // this field.
      resources = getResources();

      // notification
      ContentBundle contentBundle = ContentBundleLoader.load(this);
      // The bundle counts as current only when it loads and its issue date string equals the
      // push's. Otherwise a refresh is scheduled with the visual flag 1.
      boolean isVisual = contentBundle != null && contentBundle.getIssueDateString().equals(issueDate);
      if (!isVisual) {
         scheduleBundleRefresh(issueDate, true);
      }

      List<Notification> notifications = buildArticleNotifications(data, messageId, issueDate);
      // Request code -1 keeps this intent apart from the article intents, which use 0 and up; its
      // hash extra is null.
      PendingIntent openOnPhonePendingIntent = PendingIntent.getActivity(this, -1, buildArticleIntent(null, messageId, issueDate),
              PendingIntent.FLAG_UPDATE_CURRENT);
      NotificationCompat.Action openOnPhoneAction = buildOpenOnPhoneAction(openOnPhonePendingIntent);
      // Added last, so its notification id equals the number of article pages. With two article
      // pages, for example, the ids are 0 and 1 and the alert gets 2.
      notifications.add(buildArticleNotification(openOnPhoneAction, data.get("alert"), null));

      NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
      int size = notifications.size();
      for (int j = 0; j < size; j++) {
         Notification pageNotification = notifications.get(j);
         // Ids restart at 0 for each message, so a new push replaces whatever is shown under the
         // same ids.
         notificationManager.notify(j, pageNotification);
      }

      Notification backgroundNotification = buildWearBackgroundNotification(openOnPhoneAction, data.get("alert"));
      // The fixed id 100 means each push replaces the previous summary instead of adding a second
      // one.
      notificationManager.notify(100, backgroundNotification);
   }

   /**
    * The token passed in goes only to AppsFlyer for uninstall tracking. The value copied into
    * ConfigPrefs is the AppConfig token, and only when a config exists and its token is non-empty.
    */
   @Override
   public void onNewToken(String token) {
      super.onNewToken(token);
      AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
      PushRegistrar.getInstance().register();
      AppConfigService service = new AppConfigService(this);
      if (service.getConfig() != null && !TextUtils.isEmpty(service.getConfig().getToken())) {
         ConfigPrefs.getInstance().setPushToken(service.getConfig().getToken());
      }
   }
}
