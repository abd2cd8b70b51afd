/*
 * Forwards each broadcast to JavaScript through RCTDeviceEventEmitter, using the intent's 'event'
 * string as name and its 'data' bundle, converted to a map, as payload, or null if absent.
 */
package app.reactnative.events

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * Receiver to propagate broadcast events back to react side
 */
class PlaybackEventReceiver(private val reactContext: ReactContext) : BroadcastReceiver() {

    companion object;

    override fun onReceive(context: Context, intent: Intent) {
        val eventName = intent.getStringExtra("event")
        val bundle = intent.getBundleExtra("data")
        val writableMap = if (bundle != null) Arguments.fromBundle(bundle) else null

        // An intent without an 'event' extra makes the !! throw NullPointerException.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(eventName!!, writableMap)
    }
}
