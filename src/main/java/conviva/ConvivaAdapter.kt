/*
 * Initializes the Conviva SDK from system properties each time an adapter is built, and builds one
 * video analytics object. The session methods report playback requested and playback ended on that
 * object. Both SDK calls get the application context, so an activity passed in is never what the
 * SDK receives.
 */
package conviva

import android.content.Context
import com.conviva.sdk.ConvivaAnalytics
import com.conviva.sdk.ConvivaSdkConstants
import com.conviva.sdk.ConvivaVideoAnalytics

/**
 * Holds the app's one Conviva video analytics instance; a session runs from startSession (or a
 * playback request) to endSession. Customer key and gateway URL are the settings conviva.customerKey
 * and conviva.gatewayUrl (no gateway but this machine's unless one is set).
 */
class ConvivaAdapter(context: Context) {

    val videoAnalytics: ConvivaVideoAnalytics?

    init {
        val settings = HashMap<String, Any>()
        settings[ConvivaSdkConstants.GATEWAY_URL] = System.getProperty("conviva.gatewayUrl", "http://127.0.0.1")
        ConvivaAnalytics.init(context.applicationContext, System.getProperty("conviva.customerKey", "darwin"), settings)
        // Built after init, which must come first. If this returns null, every session method does
        // nothing because of the safe calls.
        videoAnalytics = ConvivaAnalytics.buildVideoAnalytics(context.applicationContext)
    }

    /** Ends a running session, so the next playback request opens a new one. */
    fun resetSession() {
        videoAnalytics?.reportPlaybackEnded()
    }

    fun startSession(contentInfo: Map<String, Any?>) {
        videoAnalytics?.reportPlaybackRequested(contentInfo)
    }

    fun endSession() {
        videoAnalytics?.reportPlaybackEnded()
    }
}
