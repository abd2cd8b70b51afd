/*
 * Robolectric tests of start-up. They cover the app's single instance, the process lifecycle
 * reaching MusicService, the React host and its package, and the flags on receivers registered
 * through the app.
 */
package com.priraro.darwin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {

    @Test
    fun androidStartsTheAppAndItsHostHandsOutTheAppPackage() {
        // Robolectric creates the application named in the manifest and runs onCreate.
        val app = RuntimeEnvironment.getApplication() as MainApplication
        // requireInstance must return the object Robolectric created, not a second one.
        assertSame(app, MainApplication.requireInstance())
        // Android starts the process lifecycle from the manifest's provider; the app hands its events on.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        // Setting up the initializer makes the process lifecycle dispatch ON_CREATE, and the app
        // hands that event to MusicService's static field.
        assertEquals(Lifecycle.Event.ON_CREATE, MusicService.appLifecycleEvent)

        val manager = app.getReactNativeHost().getReactInstanceManager()
        // The host's manager and the registry's must be the same object, so code that reads the
        // registry reaches the running React instance.
        assertSame(manager, ReactInstanceRegistry.reactInstanceManager)
        assertTrue(manager.packages.any { it is AppReactPackage })

        // ExoPlayer reads the sticky HDMI broadcast through the application with no receiver.
        assertNotNull(AudioCapabilities.getCapabilities(app))
    }

    @Test
    fun receiversRegisteredThroughTheAppAreNotExported() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {}
        }
        app.registerReceiver(receiver, IntentFilter(Intent.ACTION_HEADSET_PLUG))
        // single fails unless exactly one registration holds this receiver.
        val flags = shadowOf(app).registeredReceivers.single { it.broadcastReceiver === receiver }.flags
        // Masking with both export bits isolates them. With only RECEIVER_NOT_EXPORTED (4) set,
        // the result is 4; a registration with no flag gives 0 and fails.
        assertEquals(Context.RECEIVER_NOT_EXPORTED, flags and (Context.RECEIVER_EXPORTED or Context.RECEIVER_NOT_EXPORTED))
    }
}
