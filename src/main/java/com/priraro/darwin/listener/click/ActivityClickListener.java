/*
 * Launches the installed app with package "com.priraro.lamarr" and waits for its result under the
 * given request code.
 */
package com.priraro.darwin.listener.click;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Opens the weekly app, which must be installed, for a result.
 */
public class ActivityClickListener implements View.OnClickListener {

    private final Activity activity;
    private final int requestCode;

    public ActivityClickListener(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(View view) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher entry.
        final Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.priraro.lamarr");
        // With no intent the click does nothing and no result comes back.
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
