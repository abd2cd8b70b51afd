package com.priraro.darwin.analytics

import com.priraro.darwin.MainApplication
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
        assertEquals("TealiumAnalyticsModule", manager.nativeModules.single { it is TealiumManager }.getName())
        // The visitor id Tealium keeps for this account and profile was made by this start.
        val visitorId = app.getSharedPreferences("tealium.priraro.darwin", 0).getString("visitor_id", null)
        assertEquals(visitorId, Tealium["main"]!!.visitorId)
    }
}
