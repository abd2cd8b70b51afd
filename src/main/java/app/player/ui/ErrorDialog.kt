/*
 * Shows an alert with a title, a message, an optional Retry button and a Close button, each
 * running its optional callback before dismissing.
 */
package app.player.ui

import android.app.AlertDialog
import android.content.Context
import com.priraro.darwin.R

/**
 * Title and message default to the generic error strings, and a null callback leaves the button
 * only dismissing.
 */
fun Context.showErrorDialog(
    errorTitle: String = getString(R.string.txt_generic_error_title),
    errorMessage: String = getString(R.string.txt_generic_error_message),
    retry: Boolean = true,
    positiveAction: (() -> Unit)? = null,
    negativeAction: (() -> Unit)? = null
) {

    val alertBuilder = AlertDialog.Builder(this)
        .setTitle(errorTitle)
        .setMessage(errorMessage)

    // Offer a retry button when requested
    if (retry) {
        alertBuilder.setPositiveButton(getString(R.string.txt_retry)) { dialog, _ ->
            positiveAction?.invoke()
            dialog.dismiss()
        }
    }

    alertBuilder.setNegativeButton(getString(R.string.txt_close)) { dialog, _ ->
        negativeAction?.invoke()
        dialog.dismiss()
    }.show()
}
