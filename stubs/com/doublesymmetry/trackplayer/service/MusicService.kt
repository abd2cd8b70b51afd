// Stand-in for react-native-track-player's MusicService (npm-only): the audio service, told of the app's process lifecycle.
package com.doublesymmetry.trackplayer.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.lifecycle.Lifecycle

class MusicService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    companion object H {
        /** The app's last process lifecycle event. */
        var appLifecycleEvent: Lifecycle.Event? = null
            private set

        fun b(event: Lifecycle.Event) {
            appLifecycleEvent = event
        }
    }
}
