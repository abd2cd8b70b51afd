/*
 * A spinner-style ProgressDialog with no progress value to update.
 */
package com.priraro.darwin.ui.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Indeterminate progress dialog shown while logging in.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        // Indeterminate, so callers only set the message and call show or dismiss.
        setIndeterminate(true);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }
}
