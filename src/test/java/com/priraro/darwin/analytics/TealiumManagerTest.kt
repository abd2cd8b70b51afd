/*
 * Checks that creating the React context from the application's React Native host starts the
 * Tealium module, and that starting it registers the Tealium instance under "main" with the app's
 * account, profile and production environment.
 */
package com.priraro.darwin.analytics

import com.priraro.darwin.MainApplication
import com.tealium.core.Environment
import com.tealium.core.Tealium
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TealiumManagerTest {
    @Test
    fun theHostStartingTheModuleInitialisesTealium() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        val manager = app.getReactNativeHost().getReactInstanceManager()
        manager.createReactContext()
        // single fails unless exactly one native module is a TealiumManager, so a missing or
        // doubly registered module fails here, before the config is read.
        manager.nativeModules.single { it is TealiumManager }
        // The module's start created the app's Tealium instance for its account and profile.
        val config = Tealium["main"]!!.config
        assertEquals(listOf("priraro", "darwin", Environment.PROD), listOf(config.accountName, config.profileName, config.environment))
    }
}
