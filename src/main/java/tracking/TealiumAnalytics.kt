/*
 * Creates a Tealium instance for the production environment from the React context's application,
 * under the shared instance name.
 */
package tracking

import android.app.Application
import com.facebook.react.bridge.ReactApplicationContext
import com.tealium.core.Environment
import com.tealium.core.Tealium
import com.tealium.core.TealiumConfig

/**
 * Starts the app's Tealium instance for the React Native side.
 */
class TealiumAnalytics {
    fun initialize(context: ReactApplicationContext) {
        // The application context of a React context is the Application, which the cast requires;
        // any other object would throw ClassCastException.
        val config = TealiumConfig(context.applicationContext as Application, ACCOUNT, PROFILE, Environment.PROD)
        Tealium.create(INSTANCE_NAME, config)
    }

    companion object {
        const val INSTANCE_NAME = "main"
        private const val ACCOUNT = "priraro"
        private const val PROFILE = "darwin"
    }
}
