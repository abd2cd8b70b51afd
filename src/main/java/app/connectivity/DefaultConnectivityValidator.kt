/*
 * Decides whether a dispatch must be held back, based on live network state from the retriever and
 * on a metered-network requirement taken from library settings. The settings can be replaced at
 * runtime through the settings-listener callback, and each check reads whichever settings object
 * is current at that moment.
 */
package app.connectivity

import app.dispatch.Dispatch
import app.modules.LibrarySettingsListener
import app.network.ConnectivityRetriever
import app.settings.LibrarySettings

class DefaultConnectivityValidator (
    private val connectivityRetriever : ConnectivityRetriever,
    private var librarySettings: LibrarySettings

) : ConnectivityValidator, LibrarySettingsListener {
    private val name = "ConnectivityValidator"
    private var enabled = true

    override fun isEnabled(): Boolean = enabled


    override fun onLibrarySettingsUpdated(librarySettings: LibrarySettings) {
        this.librarySettings = librarySettings
    }


    override fun getName(): String {
        return name
    }

    override fun shouldBlockDispatch(dispatch: Dispatch): Boolean {
        val requiresMetered = librarySettings.requiresMetered()
        // If metered is required, a connected but unmetered network still blocks; otherwise only
        // being disconnected blocks.
        return if (requiresMetered) {
            !connectivityRetriever.isConnected() || !connectivityRetriever.isMetered()
        } else{
            !connectivityRetriever.isConnected()
        }

    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun shouldBypassDispatch(dispatch: Dispatch): Boolean =
        false
}
