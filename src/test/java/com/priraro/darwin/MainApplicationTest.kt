package com.priraro.darwin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import bridge.AppReactPackage
import bridge.ReactInstanceRegistry
import com.doublesymmetry.trackplayer.service.MusicService
import com.google.android.exoplayer2.audio.AudioCapabilities
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {

    @Test
    fun androidStartsTheAppAndItsHostHandsOutTheAppPackage() {
        // Robolectric creates the application named in the manifest and runs onCreate.
        val app = RuntimeEnvironment.getApplication() as MainApplication
        assertSame(app, MainApplication.requireInstance())
        // Android starts the process lifecycle from the manifest's provider; the app hands its events on.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        assertEquals(Lifecycle.Event.ON_CREATE, MusicService.appLifecycleEvent)

        val manager = app.getReactNativeHost().getReactInstanceManager()
        assertSame(manager, ReactInstanceRegistry.reactInstanceManager)
        assertTrue(manager.packages.any { it is AppReactPackage })

        // ExoPlayer reads the sticky HDMI broadcast through the application with no receiver.
        assertNotNull(AudioCapabilities.getCapabilities(app))
    }
}
