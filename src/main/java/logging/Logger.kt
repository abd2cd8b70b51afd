/*
 * Sends messages to logcat at info, debug, warning and error levels, all under one tag.
 */
package logging

import android.util.Log

/** The app's one logger, writing to logcat under one tag. */
object Logger {
    private const val TAG = "Darwin"

    fun log(message: String) {
        Log.i(TAG, message)
    }

    fun d(message: String) {
        Log.d(TAG, message)
    }

    fun debug(message: String) {
        Log.d(TAG, message)
    }

    fun error(message: String) {
        Log.e(TAG, message)
    }

    fun error(throwable: Throwable) {
        Log.e(TAG, throwable.toString(), throwable)
    }

    fun exception(throwable: Throwable) {
        Log.e(TAG, "Exception", throwable)
    }

    /**
     * JvmStatic lets Java call Logger.warn directly; the methods without it need Logger.INSTANCE
     * from Java.
     */
    @JvmStatic
    fun warn(format: String, vararg args: Any?) {
        // Formats with the default locale; a pattern that does not match its arguments throws
        // before anything is logged.
        Log.w(TAG, String.format(format, *args))
    }

    @JvmStatic
    fun error(throwable: Throwable, message: String) {
        Log.e(TAG, message, throwable)
    }
}
