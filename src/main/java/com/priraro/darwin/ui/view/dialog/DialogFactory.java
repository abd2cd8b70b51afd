/*
 * Static builders for plain alert dialogs with a title, a message and an OK button; the caller
 * decides when to show the dialog.
 */
package com.priraro.darwin.ui.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.priraro.darwin.R;

/**
 * Builds the app's message dialogs, each closed with an OK button.
 */
public final class DialogFactory {

    /**
     * No instances; only the static methods are used.
     */
    private DialogFactory() { }

    public static AlertDialog create(Context context, String title, String message) {
        // A null listener on the OK button means the tap just closes the dialog.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /** Tells the user a purchase is still being processed. */
    public static AlertDialog createPendingResultDialog(Context context) {
        // The strings are read at call time, so they follow the context's current locale.
        return create(context, context.getString(R.string.pending_result_title),
                context.getString(R.string.pending_result_message));
    }
}
