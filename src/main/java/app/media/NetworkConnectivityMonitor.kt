/*
 * Asks the system ConnectivityManager, looked up once from the application context, about the
 * active network on every isConnected call.
 */
package app.media

import android.content.Context
import android.net.ConnectivityManager

/** Tells whether the device has a connected network. */
class NetworkConnectivityMonitor(context: Context) {
    private val connectivityManager =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * activeNetworkInfo is null when there is no network; comparing with true turns that null into
     * false.
     */
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true
}
