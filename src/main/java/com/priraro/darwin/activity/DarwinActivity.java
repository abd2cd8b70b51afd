package com.priraro.darwin.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.priraro.darwin.MainApplication;
import com.priraro.darwin.R;
import com.priraro.darwin.data.store.LastActivityStore;
import com.priraro.darwin.core.AnalyticsFactory;
import scheduling.Clock;
import com.priraro.darwin.provider.ConfigProvider;
import com.priraro.darwin.model.AppConfig;
import com.priraro.darwin.task.sync.ConfigSyncTask;
import com.priraro.darwin.task.sync.TaskRunner;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Base activity. Each pause stores a timestamp, and on return the gap decides whether the app
 * restarts, resyncs config or does nothing.
 */
public class DarwinActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Static, so it spans instances. It is set just before an onCreate restart and cleared by the
     * next onCreate.
     */
    public static boolean relaunchPending = false;
    protected GoogleApiClient googleApiClient;
    private LastActivityStore lastActivityStore;

    public static void clearNotifications(Context context) {
        ((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).cancelAll();
    }

    protected Boolean isLoginShortcutAllowed() {
        return isDebuggable() && isDebugMode();
    }

    private void saveTimestamp() {
        long now = Clock.now();
        new LastActivityStore(this).save(now);
    }

    protected void startNoContentActivity() {

        startActivity(new Intent(this, NoContentAvailableActivity.class));
    }

    protected boolean isDebugMode() {
        return MainApplication.isEnabled();
    }

    /**
     * Relaunches the launcher entry on a cleared task. It copies this intent's data and extras so
     * a deep link survives the restart. This assumes the package has a launch intent.
     */
    protected void restartApp() {

        Intent restartIntent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());

        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        if (getIntent() != null) {
            restartIntent.setData(getIntent().getData());
            if (getIntent().getExtras() != null) {
                restartIntent.putExtras(getIntent().getExtras());
            }
        }

        startActivity(restartIntent);

        finish();
        // Zero for both resources turns off the exit animation of the finishing activity.
        overridePendingTransition(0, 0);
    }

    protected void onStartupComplete() { }

    protected boolean isDebuggable() {
        return MainApplication.isDebuggable();
    }

    protected void syncConfig(final boolean skipIntervalCheck) {

        final AppConfig config = ConfigProvider.getInstance(this).getConfig();

        if (!config.isAutoDownloadOff()) {
            final ConfigSyncTask task =
                    ConfigSyncTask.create(this,
                            null,
                            config,
                            true,
                            skipIntervalCheck,
                            null,
                            null);
            TaskRunner.execute(task);
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Clears the flag set by the instance that triggered this restart.
        DarwinActivity.relaunchPending = false;

        final boolean portraitOnly = getResources().getBoolean(R.bool.portrait_only);
        if (portraitOnly) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        lastActivityStore = new LastActivityStore(this);
        final Long lastTimestamp = lastActivityStore.getTimestamp();

        // Relaunch from scratch when the app was last active too long ago
        if (lastTimestamp != 0 && (Clock.now() - lastTimestamp > 21600L)) {
            // A fresh timestamp is saved before restarting, so the relaunched instance sees a
            // short gap and does not restart again.
            saveTimestamp();
            DarwinActivity.relaunchPending = true;
            restartApp();
        } else {

            if(!isDebuggable()){

                AppEventsLogger.activateApp(this.getApplication(), getResources().getString(R.string.facebook_ap_id));
            }

            // Subclasses run their startup here, inside super.onCreate and before their own
            // setContentView. The restart path never reaches it.
            onStartupComplete();
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        saveTimestamp();
        AnalyticsFactory.getInstance().pauseSession();
    }

    @Override
    protected void onResume() {

        super.onResume();
        AnalyticsFactory.getInstance().resumeSession();
        final Long lastTimestamp = lastActivityStore.getTimestamp();

        // Zero means no timestamp is stored yet. onPause always saves one, so the gap measures
        // time spent away.
        if (lastTimestamp != 0) {

            clearNotifications(getApplicationContext());

            final long diff = Clock.now() - lastTimestamp;

            // Gaps above 21600 restart and gaps below 5 do nothing more. In between, a config sync
            // runs, or a restart if one is still pending.
            if (diff > 21600L) {
                restartApp();
            } else if (diff >= 5L) {

                if (relaunchPending) {
                    restartApp();
                } else {
                    syncConfig(false);
                }
            }
        }
    }

    @Override public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    public enum Request {
        START_CARDS_ACTIVITY,
        START_SETTINGS_ACTIVITY,
        START_LOGIN_ACTIVITY,
        SUBSCRIPTION,
        WEEKEND_ACTIVITY
    }
}
