package com.priraro.darwin.activity;

import android.content.Intent;
import android.os.Bundle;

import com.priraro.darwin.MainApplication;
import com.priraro.darwin.R;
import com.priraro.darwin.activity.result.SplashScreenResult;
import com.priraro.darwin.content.cache.ContentCache;
import com.priraro.darwin.ui.view.overlay.NoContentDownloadFailedOverlay;
import com.priraro.darwin.ui.view.overlay.NoContentDownloadTimeoutOverlay;
import com.priraro.darwin.ui.view.overlay.NoContentOfflineOverlay;
import com.priraro.darwin.util.ConnectionStatus;
import com.priraro.darwin.util.StatusBarHelper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Explains why no content is shown, chosen from the first splash result. The offline case returns
 * to the splash screen once a connection comes back.
 */
public class NoContentAvailableActivity extends DarwinActivity {

    private Timer offlineTimer;

    private void clearContentCache() {
        ContentCache.getInstance().clear();
    }

    /**
     * Together, NEW_TASK and CLEAR_TASK discard the whole task, so the splash screen starts on an
     * empty back stack.
     */
    private void goToSplash() {

        final Intent backToMain = new Intent(this, SplashScreenActivity.class);
        backToMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        backToMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(backToMain);
        finish();
    }

    private void showDownloadFailed() {

        final NoContentDownloadFailedOverlay overlay =
                findViewById(R.id.download_failed_overlay);
        overlay.show();

        // Clears the cached content so the next splash run starts with an empty cache.
        clearContentCache();
    }

    private void showDownloadTimeout() {

        final NoContentDownloadTimeoutOverlay overlay =
                findViewById(R.id.download_timeout_overlay);
        overlay.show();

        clearContentCache();
    }

    private void showOfflineOverlay() {

        final NoContentOfflineOverlay overlay =
                findViewById(R.id.offline_overlay);
        overlay.show();

        this.offlineTimer = new Timer();

        // Poll the connection and go back to the splash screen once online
        this.offlineTimer.scheduleAtFixedRate(
                new TimerTask() {

                    @Override
                    public void run() {

                        if (!ConnectionStatus.isOffline()) {
                            goToSplash();
                        }
                    }
                },
                0,
                2000
        );
    }

    @Override
    public void onBackPressed() {

        // super finishes this activity, and goToSplash then starts a fresh splash task.
        super.onBackPressed();
        goToSplash();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_no_content_available);
        StatusBarHelper.setStatusBarColor(getWindow(), R.color.agenda);

        List<SplashScreenResult> results = null;

        if (getIntent().getExtras() != null) {
            results = getIntent().getExtras().getParcelableArrayList("splash_screen_results");
        }

        // Only the first result counts. Missing extras, an empty list or an unlisted type all fall
        // back to the download-failed overlay, which also clears the cache.
        if (results != null && results.size() >= 1) {

            switch (results.get(0).getResultType()) {

                case OFFLINE:
                    showOfflineOverlay();
                    break;

                case DOWNLOAD_FAILED:
                    showDownloadFailed();
                    break;

                case DOWNLOAD_TIMEOUT:
                    showDownloadTimeout();
                    break;

                default:
                    showDownloadFailed();
            }

        } else {
            showDownloadFailed();
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        MainApplication.setForeground(false);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // The return value is ignored, so no screen view is tracked here.
        MainApplication.setForeground(true);
    }

    @Override
    protected void onRestart() {

        super.onRestart();

        // onStop cancelled the polling timer; it starts again when the screen comes back.
        if (this.offlineTimer != null) {
            showOfflineOverlay();
        }
    }

    @Override
    protected void onStop() {

        super.onStop();

        // The timer exists only if the offline overlay was shown.
        if (this.offlineTimer != null) {
            this.offlineTimer.cancel();
        }
    }
}
